/*
 * Hosts one WebView page opened from an intent or a push message, with a title bar, a share
 * action, offline and load-failure overlays, and an optional audio player bar under the page.
 * onCreate resolves the start URL and request method through initUrlData. initData then configures
 * the WebView, installs its clients and starts a 120-second load timer whose ticks trigger reloads
 * until a page finishes with a real title. When a finished page address carries an aid parameter,
 * a background thread looks up audio for it and posts the result to MyHandler, which shows the
 * player bar and drives the shared PlayerService. The service's prepared, progress and completion
 * callbacks update the bar only for the matching audio URI, and all UI changes run on the main
 * looper.
 */
package com.eldevan.fumubang.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.CommonShareView;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.fumubang.FumubangMainNew;
import com.eldevan.fumubang.FumubangSharedPreference;
import com.eldevan.help.FumubangApplication;
import com.eldevan.help.R;
import com.eldevan.help.common.HttpManager;
import com.eldevan.help.common.ShareModel;
import com.eldevan.help.config.FumubangAPI;
import com.eldevan.help.popPlaying.PlayerService;
import com.eldevan.help.scanQrCode.CaptureActivity;
import com.eldevan.help.umengPush.MessageDialogActivity;
import com.eldevan.help.umengPush.PushMessageModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

/**
 * Implements the player-service listener interfaces so the one shared PlayerService can report
 * preparation, progress and completion back to this page; the listeners are attached in onResume.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebSiteSub extends Activity implements PlayerService.OnPlayerPreparedListener,
        PlayerService.OnPlayerProgressListener,
        PlayerService.OnPlayerCompletion {
    /**
     * Message code for CountDownHandler; it equals GET_SHARE_MODEL, but the two are read by
     * different handlers, so they never mix.
     */
    public static final int CODE_RELOAD = 1;
    /**
     * 扫描二维码的请求码
     */
    private static final int REQUEST_CODE_SCAN = 0;
    /**
     * @Description:分享主内容
     */
    private static final int GET_SHARE_MODEL = 1;
    /**
     * 显示播放UI
     */
    private static final int SHOW_AUDIO_LAYOUT = 2;
    /**
     * 销毁webview
     */
    private static final int DESTORY_WEBVIEW = 3;
    public String TAG = WebSiteSub.class.getName();
    /**
     * Intent key for the start URL; the back handlers also compare the current page against this
     * same extra to decide when to leave.
     */
    public static String EXTRA_HTML = "extra_url";
    /**
     * 用于webview请求方式的传递
     */
    public static String EXTRA_IS_POST = "extra_is_post";
    /**
     * 文件选择（图片上传）的请求码
     */
    private int FILECHOOSER_RESULTCODE = 1;
    /**
     * Bound to the main looper so the share and audio lookup threads can hand their results back
     * for UI work; it also carries the delayed WebView destroy, which arrives after onDestroy.
     */
    private final MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());
    /**
     * 播放音频有关
     */
    private boolean mSeeking = false;
    /**
     * 服务对象
     */
    private PlayerService mPlayerService;
    /**
     * 播放语音的界面特征
     */
    private Handler mPlayerHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };
    /**
     * 播放语音有关（URL）
     */
    private Uri mYuyinUri;
    /**
     * 播放总时长
     */
    private int mDuration;
    /**
     * 进度条
     */
    private SeekBar mSeekBar;
    /**
     * 播放按钮
     */
    private ImageButton mMusicButton;
    /**
     * 播放的进度
     */
    private TextView mLeftInfoView;
    /**
     * 播放总时长的界面显示
     */
    private TextView mRightInfoView;
    /**
     * 播放界面的整体布局
     */
    private FrameLayout mPlayerLayout;
    /**
     * @Description:webview
     */
    private FrameLayout mWebViewLayout;
    /**
     * @Description:要分享的内容
     */
    private HashMap<String, ShareModel> mShareMap = new HashMap<>();
    /**
     * @Description:判断用mMusicButton的要触发的功能
     */
    private PlayAction mMusicAction;
    /**
     * @Description:传递过来的url内容
     */
    private String urlInit = null;
    /**
     * @Description:消息参数.
     */
    private PushMessageModel pushMessageModel;
    /**
     * @Description:要返回的规定主页面地址。
     */
    private String returnMainUrl;

    /**
     * False by default; taken from the EXTRA_IS_POST extra, then overwritten by any KEY_Is_Post
     * entry in the extras or push data, where only the text "1" means true.
     */
    private boolean isPost;
    /**
     * Becomes true only together with a non-empty returnMainUrl; when the WebView has no history
     * left, back then reloads that main page instead of closing.
     */
    private boolean isReturnToMain = false;
    /**
     * When true, every exit through back also starts FumubangMainNew with the clear-top and
     * clear-task flags before this activity finishes.
     */
    private boolean isLaunchApp;
    /**
     * Pending file-chooser callbacks: the single-URI form comes from the openFileChooser variants,
     * the array form from onShowFileChooser; each is answered once and then set back to null.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private final BroadcastReceiver mBroadcastReceiver = new MyBroadcastReceiver();
    /**
     * Shown by onReceivedError; hidden by the refresh button, by connectivity broadcasts while
     * online, and by a page finishing with a title.
     */
    private RelativeLayout mNonetworkLayout;
    /**
     * Set by onReceivedTitle for a title without "blank"; onPageFinished treats a load as
     * successful only when this is set, and initData resets it for each new load.
     */
    private boolean isRecievedTitle;
    WebView mWebView;
    ProgressBar mProgressBar;
    private GiftTitleBarView mTopbar;
    /**
     * Shown when the load timer reaches its 5-second check with the page unfinished and again when
     * the full timer runs out; hidden at each initData call and each successful finish.
     */
    private RelativeLayout mNetworkFailLayout;
    /**
     * Length of the load watch in seconds; the tick checks in WebViewLoadTimer are measured back
     * from this value, so changing it shifts them too.
     */
    private int countDownTotal = 120;
    /**
     * Counts down 120 000 ms in 1 000 ms ticks; created once with the activity and restarted by
     * initData for every load.
     */
    WebViewLoadTimer mTimer = new WebViewLoadTimer(countDownTotal * 1000, 1000);
    /**
     * Built on the first mobile-data play tap and reused afterwards.
     */
    private LeleDialog mPlayConfirmDialog;
    /**
     * Read by the timer and CountDownHandler to decide whether to keep reloading.
     */
    private boolean isLoadedCompleted;
    /**
     * Runs the repeating reload loop; clearing all of its messages is how tel: links, a titled
     * page finish and the timer's end stop that loop.
     */
    private CountDownHandler mHandler = new CountDownHandler(Looper.getMainLooper());
    /**
     * Time of the last play tap that reached the mobile-data check; because it starts at 0, the
     * first such tap falls outside the 10-second window and shows the dialog.
     */
    private long clickPlayerFirstTime = 0;

    /**
     * Prepared once in onCreate; MyHandler switches the WebView between full height and a bottom
     * margin equal to the player bar's height.
     */
    FrameLayout.LayoutParams webViewLpFull;
    FrameLayout.LayoutParams webViewLpMarginBottom;
    FrameLayout.LayoutParams playerLp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_website_fumubang);
        // The player service is a shared instance, so audio can outlive this page; listeners are
        // attached in onResume rather than here.
        mPlayerService = PlayerService.getInstance();
        mWebViewLayout = (FrameLayout) findViewById(R.id.webviewContent);
        mWebView = (WebView) findViewById(R.id.webview);
        isPost = getIntent().getBooleanExtra(EXTRA_IS_POST, false);
        isLaunchApp = getIntent().getBooleanExtra(WebBrowserMain.EXTRA_IS_LAUNCH_APP, false);
        initTitleBarView();
        // Must run before startPlay, which resets the seek bar and button found here.
        initPlayerUI();
        startPlay();
        // Looked up before initData below, which sets its visibility right away.
        mNetworkFailLayout = (RelativeLayout) findViewById(R.id.networkFail);
        mNetworkFailLayout.setVisibility(View.GONE);
        // Player bar height is the screen height times 70 / 647 in integer math; a 1294-pixel-tall
        // display gives 90580 / 647 = 140 pixels, used for both the bar and the WebView's bottom
        // margin.
        int playerLayoutHeight = getResources().getDisplayMetrics().heightPixels * 70 / 647;

        webViewLpFull = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webViewLpMarginBottom = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webViewLpMarginBottom.bottomMargin = playerLayoutHeight;

        playerLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                playerLayoutHeight);
        // Pins the bar to the bottom of the frame, under the space the WebView's margin leaves
        // free.
        playerLp.gravity = Gravity.BOTTOM;

        mNonetworkLayout = (RelativeLayout) findViewById(R.id.nonetworkLayout);
        mNonetworkLayout.setVisibility(View.GONE);
        TextView refreshNetwork = (TextView) findViewById(R.id.refreshNetwork);
        refreshNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when a connection exists; taps while offline leave the overlay in
                // place.
                if (HttpUtilities.isNetworkConnected(WebSiteSub.this)) {
                    mNonetworkLayout.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                    if (mWebView != null) {
                        try {
                            mWebView.reload();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        TextView checkNetwork = (TextView) findViewById(R.id.checkNetwork);
        checkNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the system Wi-Fi settings by action string; any failure to start it is
                    // caught, so the tap then does nothing.
                    Intent intentWifi = new Intent("android.settings.WIFI_SETTINGS");
                    startActivity(intentWifi);
                } catch (NullPointerException e) {

                } catch (ActivityNotFoundException e) {

                } catch (Exception e) {

                }
            }
        });
        // Any of these connectivity changes makes MyBroadcastReceiver reload the page when the
        // device is online.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction("android.net.conn.INET_CONDITION_ACTION");
        registerReceiver(mBroadcastReceiver, filter);
        mProgressBar = (ProgressBar) findViewById(R.id.loadingview);
        mProgressBar.setMax(100);
        // Stays invisible until onPageStarted; onProgressChanged feeds it values from 0 to 100,
        // matching this maximum.
        mProgressBar.setVisibility(View.INVISIBLE);
        // initUrlData must run first because it fills urlInit, isPost and returnMainUrl, which
        // initData and the back handlers read.
        initUrlData(false);
        initData(urlInit);
    }

    /**
     * Configures the title bar; its operation callback opens sharing, and its back callback
     * follows the same exit rules as onKeyUp.
     */
    private void initTitleBarView() {
        mTopbar = (GiftTitleBarView) findViewById(R.id.topBarView);
        mTopbar.setTitleSize(FontManagerImpl.getInstance(this).getGeneralSizeNewsCenter(FontManagerImpl.TEXT_LEVEL_3));
        mTopbar.setTitleMidText("详情");
        mTopbar.setTitleMidTextColor(getResources().getColor(R.color.black));
        mTopbar.setTitleOperationShow(false);
        mTopbar.setRightText(R.string.share);
        mTopbar.seRightTextColor(getResources().getColor(R.color.color_share));
        mTopbar.setTitleBackground(R.color.common_color_tint_white, true);
        mTopbar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
        mTopbar.setTitleOperaImageRes(R.drawable.icon_option_pressed);
        mTopbar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
            @Override
            public void onTitleOperationClickListener() {
                toShareMain();
            }

            @Override
            public void onTitleBackClickListener() {
                // Leaves when the current address contains the start URL, for example a start URL
                // of /a and a current page of /a?x=1; the contains test also matches longer
                // addresses that include it.
                if (getIntent().getStringExtra(EXTRA_HTML) != null && mWebView.getUrl() != null &&
                        mWebView.getUrl().contains(getIntent().getStringExtra(EXTRA_HTML))) {
                    if (isLaunchApp) {
                        Intent intentL = new Intent();
                        intentL.setClass(WebSiteSub.this, FumubangMainNew.class);
                        intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intentL);
                    }
                    finish();
                } else if (returnMainUrl != null && returnMainUrl.length() != 0 &&
                        mWebView.getUrl() != null && mWebView.getUrl().equals(returnMainUrl)) {
                    if (isLaunchApp) {
                        Intent intentL = new Intent();
                        intentL.setClass(WebSiteSub.this, FumubangMainNew.class);
                        intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intentL);
                    }
                    finish();
                } else {
                    // Otherwise steps back through WebView history; with none left it either
                    // reloads the main page or exits.
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        if (isReturnToMain) {
                            // Cache and history are cleared before the reload, so once the address
                            // equals returnMainUrl the next back takes the second branch above and
                            // leaves.
                            mWebView.clearCache(true);
                            mWebView.clearHistory();
                            if (returnMainUrl != null && returnMainUrl.length() != 0) {
                                initData(returnMainUrl);
                            } else {
                                initData(urlInit);
                            }
                        } else {
                            if (isLaunchApp) {
                                Intent intentL = new Intent();
                                intentL.setClass(WebSiteSub.this, FumubangMainNew.class);
                                intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intentL);
                            }
                            finish();
                        }
                    }
                }
            }
        });
    }

    /**
     * Resolves the start URL in priority order: the EXTRA_HTML extra, then a
     * WebBrowserMain.EXTRA_URL entry among all intent extras, then the push message's extra map;
     * each later source is read only while no URL has been found.
     */
    @SuppressLint("NewApi")
    private void initUrlData(boolean isCalledOnCreate) {
        // Read on every call so a push-opened page can fall back to the message's own extras.
        pushMessageModel = (PushMessageModel) getIntent().getSerializableExtra(MessageDialogActivity.EXTRA_MESSAGE);
        urlInit = getIntent().getStringExtra(EXTRA_HTML);
        if (urlInit == null || urlInit.length() == 0) {
            Bundle bun = getIntent().getExtras();
            if (bun != null) {
                Set<String> keySet = bun.keySet();
                Iterator<String> iterator = keySet.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Bundle.getString returns null for extras stored as other types, so such
                    // entries cannot supply a URL or switch POST on.
                    String value = bun.getString(key);
                    if (key.equals(WebBrowserMain.EXTRA_URL)) {
                        urlInit = value;
                        continue;
                    } else if (key.equals(PushMessageModel.KEY_Is_Post)) {
                        // Only the exact text "1" enables POST; "0", "true" or null all give
                        // false.
                        isPost = value != null && value.equals("1") ? true : false;
                    } else if (key.equals(PushMessageModel.KEY_AD_Main_Url)) {
                        returnMainUrl = value;
                        // An empty main URL is stored but leaves isReturnToMain unchanged.
                        if (returnMainUrl != null && returnMainUrl.length() != 0) {
                            isReturnToMain = true;
                        }
                    }
                }
            }
        }
        // The push data is consulted only when the intent extras gave no URL; its keys then
        // overwrite isPost and returnMainUrl set above.
        if ((urlInit == null || urlInit.length() == 0) && pushMessageModel != null) {
            Set<String> keySet = pushMessageModel.getExtra().keySet();
            Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = pushMessageModel.getExtra().get(key);
                if (key.equals(PushMessageModel.KEY_EXTRA_URL)) {
                    urlInit = value;
                } else if (key.equals(PushMessageModel.KEY_Is_Post)) {
                    isPost = value != null && value.equals("1") ? true : false;
                } else if (key.equals(PushMessageModel.KEY_AD_Main_Url)) {
                    returnMainUrl = value;
                    if (returnMainUrl != null && returnMainUrl.length() != 0) {
                        isReturnToMain = true;
                    }
                }
            }
        }
    }

    /**
     * Starts a fresh load of url: resets the load flags, restarts the 120-second timer, applies
     * WebView settings, loads by GET or POST, and installs new WebView and Chrome clients on each
     * call.
     */
    private void initData(String url) {
        isRecievedTitle = false;
        isLoadedCompleted = false;
        mNetworkFailLayout.setVisibility(View.GONE);
        // Cancel then start so each load is watched from a full 120 seconds, including reloads
        // started from the back handlers.
        try {
            mTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTimer.start();
        // A null or empty url still starts the timer but loads nothing, so after 120 seconds the
        // network-fail overlay appears.
        if (url != null && url.length() > 0) {
            WebSettings wSet = mWebView.getSettings();
            wSet.setJavaScriptEnabled(true);
            wSet.setUseWideViewPort(true);// 设置此属性，可任意比例缩放。
            wSet.setLoadWithOverviewMode(true);// 可扩大比例缩放
            wSet.setAllowFileAccess(true); // 设置可以访问文件

            wSet.setJavaScriptEnabled(true);//设置是否运行JavaScript，默认为false
            wSet.setLoadsImagesAutomatically(true); //支持自动加载图片
            wSet.setUseWideViewPort(true); //将图片调整到适合webview的大小
            wSet.setLoadWithOverviewMode(false); //缩放至屏幕的大小
            wSet.setSaveFormData(true); //设置webview保存表单数据
            wSet.setSavePassword(false);//设置webview不保存密码
            wSet.setDefaultZoom(WebSettings.ZoomDensity.valueOf(WebSettings.ZoomDensity.MEDIUM.toString()));//设置中等像素密度
            wSet.setUserAgentString("");
            wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
            // Cookies are accepted through the process-wide CookieManager, so the setting covers
            // every WebView in the app, not just this one.
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            wSet.setSupportZoom(true);//支持缩放
            wSet.setSupportMultipleWindows(false);//多窗口
            wSet.setTextSize(WebSettings.TextSize.NORMAL);//普通字体大小
            wSet.setAppCacheEnabled(false);//是否使用缓存
            wSet.setDatabaseEnabled(false);//关闭database storage API功能
            wSet.setDomStorageEnabled(true);//开启DOM storage API 功能
            // With isPost the page is requested by POST with the device identifier as an imei form
            // field; otherwise a plain GET is made.
            if (isPost) {
                String postData = "imei=" + ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
                mWebView.postUrl(url, EncodingUtils.getBytes(postData, "BASE64"));
            } else {
                mWebView.loadUrl(url);
            }
            // Both clients are replaced on every initData call, and each new instance works on
            // this activity's shared fields.
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // tel: links open the dialer instead of navigating; the load watch and reload
                    // loop are stopped so the page is not reloaded in the background.
                    if (url.startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        mTimer.cancel();
                        mHandler.removeCallbacksAndMessages(null);
                        return true;
                    } else if (url.contains("scanQrCode") && !url.contains("aid=")) {
                        Intent intentC = new Intent();
                        intentC.setClass(WebSiteSub.this, CaptureActivity.class);
                        startActivityForResult(intentC, REQUEST_CODE_SCAN);
                        return true;
                    } else {
                        // Everything else is left to the WebView, which loads it in place.
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // The WebView is hidden while each page loads and shown again in
                    // onPageFinished, with the progress bar in its place.
                    mWebView.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);

                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // A finish counts as success only when a real title arrived; then the timer
                    // and reload loop stop and both overlays are hidden.
                    if (isRecievedTitle) {
                        isLoadedCompleted = true;
                        mTimer.cancel();
                        mHandler.removeCallbacksAndMessages(null);
                        isRecievedTitle = false;
                        isLoadedCompleted = false;
                        mNetworkFailLayout.setVisibility(View.GONE);
                        mNonetworkLayout.setVisibility(View.GONE);
                    }
                    // Shown on every finish, titled or not, so the page is visible even when the
                    // load did not count as successful.
                    mWebView.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                    super.onPageFinished(view, url);
                    if (mWebView.getTitle() != null) {
                        mTopbar.setTitleMidText(mWebView.getTitle());
                    }
                    // The audio id is everything after the last aid= to the end; for
                    // page?id=3&aid=42 the id sent is 42.
                    if (url.contains("aid=")) {
                        final String aid = url.substring(url.lastIndexOf("aid=") + 4, url.length());
                        // The lookup runs on its own thread and hands its result to MyHandler,
                        // because the player bar may only be changed on the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject resultJson = HttpUtils.getAudioRs(WebSiteSub.this, aid);
                                if (resultJson != null) {
                                    try {
                                        String audioUri = null;
                                        // A result that is not a number throws and is caught, so
                                        // no message is sent and the player bar keeps its current
                                        // state.
                                        int result = Integer.valueOf(resultJson.getString("result"));
                                        // Only result 1 supplies an audio address, built from
                                        // URL_UPLOADS plus the video field; arg1 carries the code
                                        // so MyHandler can hide the bar on 0.
                                        if (result == 1) {
                                            audioUri = FumubangAPI.URL_UPLOADS + resultJson.getString("video");
                                        }
                                        Message msg = new Message();
                                        msg.obj = audioUri;
                                        msg.arg1 = result;
                                        msg.what = SHOW_AUDIO_LAYOUT;
                                        mMyHandler.sendMessage(msg);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }).start();
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Any load error shows the no-network overlay on top of the page.
                    mNonetworkLayout.setVisibility(View.VISIBLE);
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            });
            mWebView.setWebChromeClient(new WebChromeClient() {
                // Each chooser variant stores its callback and opens a chooser for any openable
                // file type; onActivityResult answers the stored callback.
                public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                    Log.e(TAG, "openFileChoose(ValueCallback<Uri> uploadMsg)");
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("*/*");
                    startActivityForResult(
                            Intent.createChooser(i, "File Chooser"),
                            FILECHOOSER_RESULTCODE);
                }

                public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                    Log.e(TAG, "openFileChoose( ValueCallback uploadMsg, String acceptType )");
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("*/*");
                    startActivityForResult(
                            Intent.createChooser(i, "File Browser"),
                            FILECHOOSER_RESULTCODE);
                }

                // For Android 4.1
                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                    Log.e(TAG, "4.1 openFileChoose(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("*/*");
                    startActivityForResult(Intent.createChooser(i, "File Browser"),
                            FILECHOOSER_RESULTCODE);
                }

                @Override   // For Android 5.0+
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                        FileChooserParams fileChooserParams) {
                    Log.e(TAG, "5.0 onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
                    // Returning true tells the WebView the callback will be answered here, by
                    // onActivityResultAboveL or, if still pending, by onResume.
                    mUploadCallbackAboveL = filePathCallback;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("*/*");
                    startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
                    return true;
                }

                public void onProgressChanged(WebView view, int newProgress) {
                    // Receives values from 0 to 100, the range set in onCreate.
                    mProgressBar.setProgress(newProgress);
                }

                public void onReceivedTitle(WebView view, String title) {
                    // Titles containing blank do not count as a real page, so onPageFinished will
                    // not mark that load as successful.
                    if (title != null && !title.contains("blank")) {
                        isRecievedTitle = true;
                    }
                    super.onReceivedTitle(view, title);
                }
            });
        }
    }

    /**
     * Finds the player views and wires the play button; the bar starts hidden until MyHandler
     * shows it for a page with audio.
     */
    private void initPlayerUI() {
        mPlayerLayout = (FrameLayout) findViewById(R.id.playerLayout);
        mPlayerLayout.setVisibility(View.GONE);
        mSeekBar = (SeekBar) findViewById(R.id.seekbar);
        mMusicButton = (ImageButton) findViewById(R.id.play);
        mMusicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps check for a connection first, then pause or play depending on what the
                // shared service reports for this page's URI.
                if (!HttpUtilities.isNetworkConnected(WebSiteSub.this)) {
                    RuyiToast.show(WebSiteSub.this, "当前无网络");
                } else if (mPlayerService.isPlaying(mYuyinUri)) {
                    // Pausing clears the saved playing article and cancels all of this app's
                    // notifications, then records RESUME_MP3 so the next tap continues rather than
                    // preparing again.
                    FumubangSharedPreference.getInstance(WebSiteSub.this).savePlayingArticleUrl(null);
                    FumubangSharedPreference.getInstance(WebSiteSub.this).savePlayingArticleTitle(null);
                    NotificationManager notificationManager = (NotificationManager) FumubangApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                    mPlayerService.pause(mYuyinUri);
                    mMusicButton.setImageResource(R.drawable.btn_play);
                    mMusicAction = PlayAction.RESUME_MP3;
                    mPlayerService.removeCallbacksAndMessages(mYuyinUri);
                } else {
                    long secondTime = System.currentTimeMillis();
                    // On mobile data, a tap more than 10 seconds after the previous one only shows
                    // the Wi-Fi dialog; tapping again within 10 seconds plays anyway. Example: a
                    // tap at 0 s shows the dialog, a tap at 3 s gives 3000 ms, not over 10000, so
                    // playback starts.
                    if (HttpUtilities.isNetworkGprs(WebSiteSub.this) && secondTime - clickPlayerFirstTime > 10000) {
                        clickPlayerFirstTime = secondTime;
                        shoPlayConfirmDialog();
                    } else {
                        clickPlayerFirstTime = secondTime;
                        // DOWNLOAD_MP3 prepares the source from scratch and RESUME_MP3 continues
                        // paused audio; in any other state, such as PAUSE_MP3 while the service
                        // reports not playing, the tap does nothing.
                        if (mMusicAction == PlayAction.DOWNLOAD_MP3) {
                            try {
                                mPlayerService.setDataSourceAndPrepare(mYuyinUri);
                                mMusicButton.setImageResource(R.drawable.btn_pause);
                                mMusicAction = PlayAction.PAUSE_MP3;
                                // The article URL and title are saved while playing and cleared
                                // again on pause and on completion.
                                FumubangSharedPreference.getInstance(WebSiteSub.this).savePlayingArticleUrl(urlInit);
                                FumubangSharedPreference.getInstance(WebSiteSub.this).savePlayingArticleTitle(mWebView.getTitle());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        } else if (mMusicAction == PlayAction.RESUME_MP3) {
                            try {
                                mPlayerService.start(mYuyinUri);
                                mMusicButton.setImageResource(R.drawable.btn_pause);
                                mMusicAction = PlayAction.PAUSE_MP3;
                                FumubangSharedPreference.getInstance(WebSiteSub.this).savePlayingArticleUrl(urlInit);
                                FumubangSharedPreference.getInstance(WebSiteSub.this).savePlayingArticleTitle(mWebView.getTitle());
                            } catch (Exception ex) {
                            }

                        }
                    }
                }

            }
        });
        mLeftInfoView = (TextView) findViewById(R.id.leftInfo);
        mRightInfoView = (TextView) findViewById(R.id.rightInfo);
    }

    /**
     * Puts the controls in their initial state: progress 0, play icon, and DOWNLOAD_MP3, so the
     * next tap prepares the audio.
     */
    private void startPlay() {
        mMusicAction = PlayAction.DOWNLOAD_MP3;
        mPlayerHandler.removeCallbacksAndMessages(null);
        mSeekBar.setProgress(0);
        mMusicButton.setImageResource(R.drawable.btn_play);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 播放服务只保留一个监听，回到本页时重新设置
        mPlayerService.setOnPlayerCompletionListener(this);
        mPlayerService.setOnPlayerPreparedListener(this);
        mPlayerService.setOnPlayerProgressListener(this);
        // A file callback still pending when the page resumes is answered with null; after a
        // normal pick, onActivityResult runs before onResume and has already cleared it.
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        try {
            if (mWebView != null) {
                // Lets the WebView resume the work it paused in onPause; exceptions are caught so
                // a failed WebView call cannot stop the resume.
                mWebView.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the new intent so later getIntent calls, including the back handlers' start-URL
        // check, read it; the page is not reloaded here.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (mWebView != null) {
                mWebView.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mBroadcastReceiver);
        if (mWebView != null) {
            if (mWebView != null) {
                // Zoom controls are enabled and the view hidden, and the destroy itself is posted
                // to MyHandler after the zoom-controls timeout plus one second, so it runs once
                // any zoom controls have timed out, after this activity is gone.
                mWebView.getSettings().setBuiltInZoomControls(true);
                mWebView.setVisibility(View.GONE);
                long timeout = ViewConfiguration.getZoomControlsTimeout() + 1000;
                mMyHandler.sendEmptyMessageDelayed(DESTORY_WEBVIEW, timeout);
            }
        }
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // Nothing is waiting for a file, so the result is dropped.
            if (null == mUploadMessage && null == mUploadCallbackAboveL)
                return;
            Uri result = null;
            // A cancelled or empty pick yields null, which is still delivered so the page's file
            // input is released.
            if (data != null && resultCode == RESULT_OK)
                result = data.getData();

            // The array callback takes priority; which one is set depends on which chooser hook
            // the WebView called.
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        } else if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Builds the URI array: with several selected files the ClipData items fill it, but a non-null
     * data string then replaces it with that single URI; any result other than RESULT_OK sends
     * null.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILECHOOSER_RESULTCODE || mUploadCallbackAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Answered and then cleared, so onResume does not answer the same callback a second time.
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
        return;
    }

    /**
     * @Description:获取分享内容，未缓存时在后台线程请求。
     */
    private void toShareMain() {
        // Read here on the main thread, because WebView methods must not be called from the worker
        // thread below; it is also the cache key.
        final String originalUrl = mWebView.getUrl();
        if (mShareMap.get(originalUrl) != null) {
            toShareWithShareModel();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A null share model is still posted; MyHandler then falls back to the common
                    // share.
                    ShareModel tmp = HttpManager.getShareMessage(WebSiteSub.this, originalUrl);
                    Message msg = new Message();
                    msg.obj = tmp;
                    msg.what = GET_SHARE_MODEL;
                    mMyHandler.sendMessage(msg);
                }
            }).start();
        }
    }

    /**
     * @Description:处理分享数据、音频界面和webview销毁的消息。
     */
    private class MyHandler extends Handler {
        public MyHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Caches a fetched model under the page address at the moment the message is
                // handled, then shares; a null model is not cached, so the next share tap fetches
                // again.
                case GET_SHARE_MODEL:
                    ShareModel tmp = (ShareModel) msg.obj;
                    if (tmp != null) {
                        mShareMap.put(mWebView.getUrl(), tmp);
                    }
                    toShareWithShareModel();
                    break;
                case SHOW_AUDIO_LAYOUT:
                    String uriStr = String.valueOf(msg.obj);
                    int result = msg.arg1;
                    // Code 0 hides the bar and restores the full-height WebView; any other code
                    // shows the bar over the bottom margin and points mYuyinUri at the address in
                    // obj.
                    if (result == 0) {
                        mPlayerLayout.setVisibility(View.GONE);
                        mWebView.setLayoutParams(webViewLpFull);
                    } else {
                        mYuyinUri = Uri.parse(uriStr);
                        mPlayerLayout.setVisibility(View.VISIBLE);
                        mPlayerLayout.setLayoutParams(playerLp);
                        mWebView.setLayoutParams(webViewLpMarginBottom);
                        // If the service is already playing this audio, for example after the page
                        // was reopened, the button, seek range and total time are restored at once
                        // instead of waiting for a prepared callback.
                        if (mPlayerService.isPlaying(mYuyinUri)) {
                            updatePlayPause();
                            mSeekBar.setMax(mPlayerService.getDuration(mYuyinUri));
                            mRightInfoView.setText(PlayerService.getShifenmiao(WebSiteSub.this, mPlayerService.getDuration(mYuyinUri)));
                        }
                    }
                    break;
                case DESTORY_WEBVIEW:
                    try {
                        // Runs after the delay set in onDestroy; a failure here is caught and only
                        // logged.
                        mWebView.destroy();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
    /**
     * @Description:客户端分享
     */
    public void toShareWithShareModel() {
        // Uses the cached model for the current page; without one it falls back to
        // toShareByCommon.
        if (mShareMap.get(mWebView.getUrl()) != null) {
            ShareModel currentModel = mShareMap.get(mWebView.getUrl());
            // An empty share title, or the literal text null, is replaced by the page title, or by
            // the fixed detail title when the page has none; the change is written into the cached
            // model, so later shares reuse it.
            if (currentModel.shareTitle == null || currentModel.shareTitle.length() == 0 || currentModel.shareTitle.equalsIgnoreCase("null")) {
                String webTitle = mWebView.getTitle();
                if (webTitle != null && webTitle.length() != 0) {
                    currentModel.shareTitle = webTitle;
                } else {
                    currentModel.shareTitle = "详情";
                }
            }
            try {
                String shareBodyConent = currentModel.shareContent;
                String title = currentModel.shareTitle;
                // CommonShareView receives two titles, three descriptions and two links, each
                // array repeating the same value.
                String[] titles = {title, title};
                String[] descriptions = {shareBodyConent, shareBodyConent, shareBodyConent};
                String link = currentModel.shareUrl;
                String[] urls = {link, link};
                if (currentModel.shareIconUrl == null || currentModel.shareIconUrl.length() == 0) {
                    BitmapUtil.createRsToBitmap(this, R.drawable.icon_share);
                }
                // The icon is given by shareIconUrl with a null bitmap; toShareByCommon instead
                // passes a bitmap and no icon URL.
                CommonShareView popup = new CommonShareView(this, titles, getPackageName(), descriptions, urls, null, 1, currentModel.shareIconUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            toShareByCommon();
        }

    }

    /**
     * @Description:app通用分享的内容。
     */
    private void toShareByCommon() {
        // Shares the app's fixed link with string-resource text; the page title is used when
        // present, otherwise the share_title resource.
        String titleWeb = mWebView.getTitle();
        try {
            String shareBodyConent = getString(R.string.share_message);
            if (titleWeb == null || titleWeb.length() == 0) {
                titleWeb = getString(R.string.share_title);
            }
            String shareContent = getString(R.string.share_message);
            String[] titles = {titleWeb, titleWeb};
            String[] descriptions = {shareBodyConent, shareBodyConent, shareContent};
            String link = FumubangAPI.URL_SHARE;
            String[] urls = {link, link};
            Bitmap bitmap = BitmapUtil.createRsToBitmap(this, R.drawable.icon_share);
            CommonShareView popup = new CommonShareView(this, titles, getPackageName(), descriptions, urls, bitmap, 1, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * What the next play tap does: DOWNLOAD_MP3 prepares new audio, RESUME_MP3 restarts paused
     * audio, and PAUSE_MP3 marks audio that is playing.
     */
    public static enum PlayAction {
        DOWNLOAD_MP3, PAUSE_MP3, RESUME_MP3
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back follows the same rules as the title bar's back button: leave on the start page or
        // the main page, otherwise go back in history, otherwise reload the main page or leave.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (getIntent().getStringExtra(EXTRA_HTML) != null && mWebView.getUrl() != null &&
                        mWebView.getUrl().contains(getIntent().getStringExtra(EXTRA_HTML))) {
                    if (isLaunchApp) {
                        Intent intentL = new Intent();
                        intentL.setClass(WebSiteSub.this, FumubangMainNew.class);
                        intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intentL);
                    }
                    finish();
                } else if (returnMainUrl != null && returnMainUrl.length() != 0 &&
                        mWebView.getUrl() != null && mWebView.getUrl().equals(returnMainUrl)) {
                    if (isLaunchApp) {
                        Intent intentL = new Intent();
                        intentL.setClass(WebSiteSub.this, FumubangMainNew.class);
                        intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intentL);
                    }
                    finish();
                } else {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        if (isReturnToMain) {
                            mWebView.clearCache(true);
                            mWebView.clearHistory();
                            if (returnMainUrl != null && returnMainUrl.length() != 0) {
                                initData(returnMainUrl);
                            } else {
                                initData(urlInit);
                            }
                        } else {
                            if (isLaunchApp) {
                                Intent intentL = new Intent();
                                intentL.setClass(WebSiteSub.this, FumubangMainNew.class);
                                intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intentL);
                            }
                            finish();
                        }
                    }
                }
                break;
        }
        // Every key-up is reported as handled, whatever the key.
        return true;
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Matches the same three actions registered in onCreate, compared without regard to
            // case.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action)
                    || WifiManager.NETWORK_STATE_CHANGED_ACTION.equalsIgnoreCase(action)
                    || "android.net.conn.INET_CONDITION_ACTION".equalsIgnoreCase(action)) {
                // While online, the page is reloaded on every matching broadcast, even when the
                // connection never dropped.
                if (HttpUtilities.isNetworkConnected(context)) {
                    mNonetworkLayout.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                    mWebView.reload();
                }
            }
        }
    }

    /**
     * Builds the Wi-Fi reminder dialog once and keeps it; later calls only show the cached
     * instance.
     */
    private void shoPlayConfirmDialog() {
        if (mPlayConfirmDialog != null) {
            mPlayConfirmDialog.dialogShow();
        } else {
            mPlayConfirmDialog = new LeleDialog(this);
            mPlayConfirmDialog.setDialogHeadTitle("提醒");
            mPlayConfirmDialog.setDialogBodyMessage("您当前正处于3G数据网络下，请切换到WIFI再使用");
            mPlayConfirmDialog.setDialogBottomTitle("打开WIFI");
            mPlayConfirmDialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {
                @Override
                public void dialogBottomClickListener(int position) {
                    try {
                        // The dialog button opens Wi-Fi settings; failures are caught as with the
                        // check button in onCreate.
                        Intent intentWifi = new Intent("android.settings.WIFI_SETTINGS");
                        startActivity(intentWifi);
                    } catch (NullPointerException e) {

                    } catch (ActivityNotFoundException e) {

                    } catch (Exception e) {

                    }
                }
            });
            mPlayConfirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
        }
    }

    //当Player创建成功后，统一处理表现（自动播放或者暂停）
    private void updatePlayPause() {
        // Shows the pause icon while the service plays this URI and the play icon otherwise,
        // clearing mPlayerHandler's queue in that case.
        if (mPlayerService != null) {
            if (mPlayerService.isPlaying(mYuyinUri)) {
                mMusicButton.setImageResource(R.drawable.btn_pause);
            } else {
                mMusicButton.setImageResource(R.drawable.btn_play);
                mPlayerHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Reports every player error as handled.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return true;
    }

    /**
     * Level 1 gives normal text and 2 larger; every other value, including 0 or 3, gives the
     * largest. The page reloads so the new size takes effect.
     */
    public void resetFontSize(int sizeLevel) {
        WebSettings settings = mWebView.getSettings();

        if (sizeLevel == 1) {
            settings.setTextSize(WebSettings.TextSize.NORMAL);
        } else if (sizeLevel == 2) {
            settings.setTextSize(WebSettings.TextSize.LARGER);
        } else {
            settings.setTextSize(WebSettings.TextSize.LARGEST);
        }
        mWebView.reload();
    }

    /**
     * Compares by string form so different Uri objects for the same address match; a null on
     * either side means no match, which filters out service callbacks meant for other audio.
     */
    private boolean isSameAudioUri(Uri audioUri) {
        return mYuyinUri != null && audioUri != null && audioUri.toString() != null
                && audioUri.toString().equals(mYuyinUri.toString());
    }

    @Override
    public void OnPlayerPrepared(Uri audioUri, int duration) {
        if (isSameAudioUri(audioUri)) {
            // A zero duration leaves the previous seek range and total time in place.
            if (duration != 0) {
                mDuration = duration;
                mSeekBar.setMax(duration);
                mRightInfoView.setText(PlayerService.getShifenmiao(this, duration));
            }
            // The seek listener is attached only once audio is prepared, so dragging before then
            // does not seek.
            mSeekBar.setOnSeekBarChangeListener(mSeekListener);
            updatePlayPause();
        }
    }

    @Override
    public void OnPlayerProgress(Uri audioUri, int progress) {
        if (isSameAudioUri(audioUri)) {
            // Progress and the seek bar move together, both in the service's time units, shown as
            // text by getShifenmiao.
            mLeftInfoView.setText(PlayerService.getShifenmiao(this, progress));
            mSeekBar.setProgress(progress);
        }
    }

    @Override
    public void OnPlayerCompletion(Uri audioUri) {
        if (isSameAudioUri(audioUri)) {
            //播放完毕，恢复到初始状态
            mSeekBar.setProgress(0);
            mLeftInfoView.setText("00:00");
            // Back to DOWNLOAD_MP3, so the next tap prepares the audio again rather than resuming.
            mMusicAction = PlayAction.DOWNLOAD_MP3;
            updatePlayPause();
            FumubangSharedPreference.getInstance(this).savePlayingArticleUrl(null);
            FumubangSharedPreference.getInstance(this).savePlayingArticleTitle(null);
            NotificationManager notificationManager = (NotificationManager) FumubangApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }
    }

    /**
     * Only user drags seek: the progress updates from OnPlayerProgress also fire
     * onProgressChanged, but with fromuser false, so they do not loop back into a seek.
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            mSeeking = true;
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (fromuser) {
                mLeftInfoView.setText(PlayerService.getShifenmiao(WebSiteSub.this, progress));
                mPlayerService.seekTo(mYuyinUri, progress);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            mSeeking = false;
        }
    };


    /**
     * Runs the reload loop: each CODE_RELOAD reloads the page and schedules another in 10 seconds
     * while the load is incomplete; clearing mHandler's messages ends it.
     */
    private class CountDownHandler extends Handler {
        public CountDownHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CODE_RELOAD:
                    if (mWebView != null) {
                        try {
                            mWebView.reload();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!isLoadedCompleted) {
                        mHandler.sendEmptyMessageDelayed(CODE_RELOAD, 10 * 1000);
                    }
                    break;
            }
        }
    }

    /**
     * Watches each load for 120 seconds: about 5 seconds in it shows the fail overlay and reloads
     * once, about 20 seconds in it starts the 10-second reload loop, and at the end it shows the
     * fail overlay and stops the loop.
     */
    class WebViewLoadTimer extends CountDownTimer {

        public WebViewLoadTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mNetworkFailLayout.setVisibility(View.VISIBLE);
            // Ends the reload loop once the whole watch has run out.
            mHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            long secondsLeft = millisUntilFinished / 1000;
            // With countDownTotal 120, this band holds only 115 whole seconds left, about 5
            // seconds after start; integer division means any tick from 115 999 down to 115 000 ms
            // qualifies.
            if (secondsLeft >= countDownTotal - 5 && secondsLeft < countDownTotal - 4) {
                if (!isLoadedCompleted) {
                    mNetworkFailLayout.setVisibility(View.VISIBLE);
                    if (mWebView != null) {
                        try {
                            mWebView.reload();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (secondsLeft >= countDownTotal - 20 && secondsLeft < countDownTotal - 19) {
                if (!isLoadedCompleted) {//首次加载未完成时重新加载
                    // Fires at 100 whole seconds left, about 20 seconds in; the first CODE_RELOAD
                    // reloads immediately and then repeats every 10 seconds.
                    mHandler.sendEmptyMessage(CODE_RELOAD);
                }
            }
        }
    }
}
