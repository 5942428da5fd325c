/*
 * Shows a web page in a WebView, with an optional audio player bar under it, a share action in the
 * title bar and a watchdog that reloads slow pages. onCreate reads launch flags and builds the
 * title bar and player. initWebSite then sets up the no-network views and the connectivity
 * receiver, resolves the start URL through initUrlData and loads it through initData. When a page
 * finishes, a worker thread looks up audio for an "aid=" parameter and posts the answer to
 * MyHandler, which shows or hides the player bar. The title-bar back button and the hardware back
 * key run the same exit chain, so the two must be changed together.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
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
import com.eldevan.fumubang.FmbMainActivity;
import com.eldevan.fumubang.FumubangMainNew;
import com.eldevan.fumubang.FumubangSharedPreference;
import com.eldevan.help.FumubangApplication;
import com.eldevan.help.R;
import com.eldevan.help.account.AccountMainActivity;
import com.eldevan.help.common.HttpManager;
import com.eldevan.help.common.LocalSharedPreference;
import com.eldevan.help.common.ShareModel;
import com.eldevan.help.config.FumubangAPI;
import com.eldevan.help.common.MyLog;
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
 * Also takes the shared PlayerService's prepared, progress and completion callbacks, and ignores
 * any that are not for the audio URI of the current page.
 */
@SuppressLint("SetJavaScriptEnabled") public class WebSite extends Activity implements
        PlayerService.OnPlayerPreparedListener, PlayerService.OnPlayerProgressListener,
        PlayerService.OnPlayerCompletion {
    /**
     * Intent extra key for the start URL. Back handling also compares the current page against
     * this value to decide whether the user is still on the first page.
     */
    public static String EXTRA_HTML = "extra_url";
    public static String EXTRA_USER_JID = "extra_userjid";
    /**
     * Boolean extra. When true, initData posts device data to the URL instead of a plain GET.
     * Push-message extras read in initUrlData can override it.
     */
    public static String EXTRA_IS_POST = "extra_is_post";

    public String TAG = WebSite.class.getName();
    private boolean isPost;
    /**
     * Set only by onReceivedTitle when a usable title arrives. onPageFinished counts a load as
     * complete only while this is set.
     */
    private boolean isRecievedTitle;
    /**
     * Read by the watchdog timer and CountDownHandler to decide whether another reload is still
     * needed.
     */
    private boolean isLoadedCompleted; // 单页面加载完成
    /**
     * When true, leaving from the start or return page opens FumubangMainNew in a cleared task
     * instead of just finishing.
     */
    private boolean isLaunchApp;

    /**
     * Message code for CountDownHandler: reload the page, then post itself again 10 seconds later
     * until the page counts as loaded.
     */
    public static final int CODE_RELOAD = 1; // 重新加载
    WebView mWebView;
    ProgressBar mProgressBar;
    private GiftTitleBarView mTopbar;
    /**
     * Pending callback from onShowFileChooser, which takes an array of URIs. It is answered and
     * set to null in onActivityResultAboveL, so each chooser request gets exactly one reply.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Pending callback from the older openFileChooser overloads, which take a single URI.
     * onActivityResult takes this path only when the array callback is null.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Request code for the file chooser. It is 1, which keeps it apart from REQUEST_CODE_SCAN (0)
     * and REQUEST_CODE_ACCOUNT (2) in onActivityResult.
     */
    private int FILECHOOSER_RESULTCODE = 1;

    // player view
    private FrameLayout mPlayerLayout;
    private SeekBar mSeekBar;
    private TextView mLeftInfoView;// 播放时间
    private ImageButton mMusicButton;// 播放按键
    private TextView mRightInfoView;// 总时间

    /**
     * Singleton shared by the whole process. Playback can outlive this screen, which is why the
     * play button also saves the playing article and clears notifications.
     */
    private PlayerService mPlayerService;
    /**
     * What the next play tap does. DOWNLOAD_MP3 prepares the stream from scratch, RESUME_MP3
     * restarts a paused stream, and PAUSE_MP3 marks it as playing, so a tap only pauses if the
     * service reports playback.
     */
    private PlayAction mMusicAction;// 播放状态
    /**
     * Audio URI of the current page, set by MyHandler. isSameAudioUri compares every player
     * callback against it.
     */
    private Uri mYuyinUri;
    /**
     * Last nonzero duration reported in OnPlayerPrepared, in the same units the seek bar uses.
     */
    private int mDuration;
    private FrameLayout mWebViewLayout;
    /**
     * The three layout params are built once in initWebSite. MyHandler swaps the WebView between
     * the full and bottom-margin params as the player bar is hidden or shown.
     */
    FrameLayout.LayoutParams playerLp;
    FrameLayout.LayoutParams webViewLpFull;
    FrameLayout.LayoutParams webViewLpMarginBottom;
    /**
     * Bound to the main looper, so share and audio results that worker threads post here are
     * applied on the UI thread.
     */
    private final MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());
    /**
     * True only while the user is dragging the seek bar.
     */
    private boolean mSeeking = false;
    private Handler mPlayerHandler = new Handler(){
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };
    /**
     * Built lazily by shoPlayConfirmDialog on first use and reused after that.
     */
    private LeleDialog mPlayConfirmDialog;

    /**
     * Share data cached by the page URL that getUrl returns when the fetch completes. A failed
     * fetch (null) is not stored, so the next share tap tries again.
     */
    private HashMap<String, ShareModel> mShareMap = new HashMap<String, ShareModel>();
    /**
     * Start URL resolved by initUrlData. It is also the reload target on back when there is no
     * return URL, and it is saved as the playing article's URL.
     */
    private String urlInit = null;
    /**
     * Page at which back finishes this screen. With isReturnToMain it is also the page reloaded
     * once history runs out.
     */
    private String returnMainUrl = null;
    public enum PlayAction {
        DOWNLOAD_MP3, PAUSE_MP3, RESUME_MP3
    }
    private RelativeLayout mNetworkFailLayout;

    /**
     * When true, back with no history left reloads a main page instead of finishing. It is set
     * from an intent flag or from a non-empty return URL in the extras.
     */
    private boolean isReturnToMain = false;
    private PushMessageModel pushMessageModel;
    private RelativeLayout mNonetworkLayout;
    /**
     * Registered in initWebSite and unregistered in onDestroy. The two calls must stay paired.
     */
    private final BroadcastReceiver mBroadcastReceiver = new  MyBroadcastReceiver();
    /**
     * Watchdog length in seconds. The thresholds in WebViewLoadTimer.onTick are offsets from this
     * value.
     */
    private int countDownTotal = 2 * 60; // 秒
    WebViewLoadTimer mTimer; // 加载页面倒计时计数器
    private CountDownHandler mHandler;
    /*********************************初始化数据*****************************************************************/
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_website_fumubang);

        // Both the handler and the timer must exist before initWebSite calls initData, which
        // cancels and starts the timer.
        mHandler = new CountDownHandler(Looper.getMainLooper());
        // 120 seconds times 1000 gives 120000 ms in total, ticking once per second.
        mTimer = new WebViewLoadTimer(countDownTotal*1000, 1000);
        // player
        mPlayerService = PlayerService.getInstance();

        mWebViewLayout = (FrameLayout)findViewById(R.id.webviewContent);
        mWebView = (WebView)findViewById(R.id.webview);
        // These launch flags can still be overridden by push extras when initUrlData runs later
        // inside initWebSite.
        isPost = getIntent().getBooleanExtra(EXTRA_IS_POST, false);
        isReturnToMain = getIntent().getBooleanExtra(WebBrowserMain.EXTRA_IS_RETURN_FUMUBANGMAIN, false);
        returnMainUrl = getIntent().getStringExtra(WebBrowserMain.EXTRA_RETURN_MAIN_URL);
        isLaunchApp = getIntent().getBooleanExtra(WebBrowserMain.EXTRA_IS_LAUNCH_APP, false);

        // The order matters: startPlay resets the seek bar and play button that initPlayerUI looks
        // up, and initWebSite needs the title bar and player views that exist by then.
        initTitleBarView();

        // 初始化播放器UI
        initPlayerUI();

        // 初始化播放器信息
        startPlay();

        initWebSite();

    }


    private void initTitleBarView(){
        mTopbar = (GiftTitleBarView)findViewById(R.id.topBarView);
        /******************************标题栏数据*****************************************/
        mTopbar.setTitleSize(FontManagerImpl.getInstance(this)
                .getGeneralSizeNewsCenter(FontManagerImpl.TEXT_LEVEL_3));
        // Placeholder title. onPageFinished replaces it with the page's own title once one is
        // available.
        mTopbar.setTitleMidText("\u8be6\u60c5");
        mTopbar.setTitleMidTextColor(getResources().getColor(R.color.black));
        // Share action stays hidden until onPageFinished sees a page that is not an account,
        // agreement or public page.
        mTopbar.setTitleOperationShow(false);
        mTopbar.seRightTextColor(getResources().getColor(R.color.color_share));
        mTopbar.setTitleBackground(R.color.common_color_tint_white, true);
        mTopbar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
        mTopbar.setTitleOperaImageRes(R.drawable.icon_option_pressed);

        mTopbar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
            @Override
            public void onTitleOperationClickListener() {
                // Uses the cached share data for the current URL if present, otherwise fetches it
                // first.
                toShareMain();
            }

            @Override
            public void onTitleBackClickListener() {
                Log.e("webtrace", "onTitleBackClickListener  EXTRA_HTML=" + getIntent().getStringExtra(EXTRA_HTML)+",mWebView.getUrl()="+mWebView.getUrl()+",isLaunchApp="+isLaunchApp);
                String extraUrl = getIntent().getStringExtra(EXTRA_HTML);
                String webUrl = mWebView.getUrl();
                // First exit case: the app was launched through this screen and the current page
                // still contains, or case-insensitively equals, the start URL. For example, a
                // start URL "page/1" and a current URL "host/page/1?x=2" match, so the home screen
                // opens in a cleared task.
                if (extraUrl != null && webUrl != null && (webUrl.contains(extraUrl) || webUrl.equalsIgnoreCase(extraUrl)) && isLaunchApp ) {
                    Intent intentL = new Intent();
                    intentL.setClass(WebSite.this, FumubangMainNew.class);
                    intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intentL);
                    finish();
                } else {
                    // Sitting exactly on the return URL closes this screen, after opening the home
                    // screen if the app was launched here.
                    if (returnMainUrl != null && returnMainUrl.length() != 0
                            && mWebView.getUrl() != null && mWebView.getUrl().equals(returnMainUrl)) {

                        if (isLaunchApp) {
                            Intent intentL = new Intent();
                            intentL.setClass(WebSite.this, FumubangMainNew.class);
                            intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intentL);
                        }
                        finish();
                    } else if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else if (isReturnToMain) {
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
                            intentL.setClass(WebSite.this, FumubangMainNew.class);
                            intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intentL);
                        }
                        finish();
                    }

                }
            }
        });
    }
    /**
     * ****** 初始化url地址 ****
     */
    private void initUrlData(boolean isCalledOnCreate){
        // URL lookup order: the EXTRA_HTML extra first, then an EXTRA_URL key in the extras
        // bundle, then the push message's KEY_EXTRA_URL. Each later source is read only while the
        // URL is still null or empty.
        pushMessageModel = (PushMessageModel)getIntent().getSerializableExtra(MessageDialogActivity.EXTRA_MESSAGE);
        urlInit = getIntent().getStringExtra(EXTRA_HTML);
        if(urlInit == null || urlInit.length() == 0){
            Bundle bun = getIntent().getExtras();
            if(bun != null){
                String k,v;
                Iterator<String> it;
                Set<String> keySet = bun.keySet();
                it = keySet.iterator();
                while (it.hasNext()){
                    k = it.next();
                    // Bundle.getString gives null for keys whose values are not strings, so the
                    // checks below treat those keys as absent.
                    v = bun.getString(k);

                    // Once the URL key matches, continue skips the post and return-URL checks for
                    // that key.
                    if(k.equals(WebBrowserMain.EXTRA_URL)) {
                        urlInit = v;
                        continue;
                    }
                    if(k.equals(PushMessageModel.KEY_Is_Post)) {
                        // Only the exact string "1" turns posting on. Any other value, including
                        // null, turns it off.
                        isPost = v != null && v.equals("1");
                    }
                    else if(k.equals(PushMessageModel.KEY_AD_Main_Url)) {
                        returnMainUrl = v;
                        // An empty return URL leaves isReturnToMain as it came from the launch
                        // intent.
                        if(returnMainUrl != null && returnMainUrl.length() != 0) {
                            isReturnToMain = true;
                        }
                    }
                }
            }
        }

        // The push model is read only if no URL was found so far. Its post and return-URL keys
        // then override anything set from the bundle.
        if(urlInit == null || urlInit.length() == 0){
            if(pushMessageModel != null) {
                String k,v;
                Iterator<String> it;
                Set<String> keySet = pushMessageModel.getExtra().keySet();
                it = keySet.iterator();
                while (it.hasNext()) {
                    k = it.next();
                    v = pushMessageModel.getExtra().get(k);
                    if (k.equals(PushMessageModel.KEY_EXTRA_URL)) {
                        urlInit = v;
                    } else if (k.equals(PushMessageModel.KEY_Is_Post)) {
                        isPost = v != null && v.equals("1");
                    } else if(k.equals(PushMessageModel.KEY_AD_Main_Url)) {
                        returnMainUrl = v;
                        if(returnMainUrl != null && returnMainUrl.length() != 0) {
                            isReturnToMain = true;
                        }
                    }
                }
            }
        }
    }


    //webview 初始化数据
    private void initData(String url){
        // Reset per load, so the watchdog judges each new page on its own.
        isRecievedTitle = false; //设置这些状态为初始
        isLoadedCompleted = false;
        mNetworkFailLayout.setVisibility(RelativeLayout.GONE);
        // 启动检测倒计时
        try { // 防止计数器有问题
            // Cancelling before starting restarts the full 120-second countdown on every call,
            // including the reloads triggered by back. With a null or empty URL the timer still
            // runs, and the fail layout appears when it ends.
            mTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTimer.start();

        if(url != null && url.length() > 0){

            // Settings and clients below are applied again on every initData call.
            WebSettings wSet = mWebView.getSettings();

            // 设置Web视图支持插入JavaScript本地代码位置1
            wSet.setJavaScriptEnabled(true);

            wSet.setUseWideViewPort(true); // 设置此属性，可任意比例缩放
            wSet.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

            wSet.setAllowFileAccess(true); // 设置可以访问文件
            wSet.setJavaScriptEnabled(true); // 设置支持javascript脚本
            wSet.setLoadsImagesAutomatically(true); // 检查并允许加载网络图片

            wSet.setUseWideViewPort(true);
            // The later call wins, so overview mode ends up off even though it was switched on
            // above.
            wSet.setLoadWithOverviewMode(false);
            wSet.setSaveFormData(true);
            wSet.setSavePassword(false); //不保存密码
            wSet.setDefaultZoom(WebSettings.ZoomDensity
                    .valueOf(WebSettings.ZoomDensity.MEDIUM.toString()));

            wSet.setUserAgentString("");
            // With LOAD_NO_CACHE every load goes to the network, which is what the watchdog
            // reloads rely on.
            wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
            CookieManager.getInstance().setAcceptCookie(true);


            wSet.setSupportZoom(true);//支持缩放
            wSet.setSupportMultipleWindows(false);

            wSet.setTextSize(WebSettings.TextSize.NORMAL);
            wSet.setAppCacheEnabled(false);
            wSet.setDatabaseEnabled(false);
            wSet.setDomStorageEnabled(true);

            // Post body is "imei=<device id>&platFormType=2", turned into bytes by
            // EncodingUtils.getBytes before being posted to the URL.
            if(isPost) {
                new LocalSharedPreference(this);
                String postData = "imei=" + ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                postData += "&platFormType=2";
                mWebView.postUrl(url, EncodingUtils.getBytes(postData, "BASE64"));
            }else {
                // Plain GET for every load that is not a post.
                mWebView.loadUrl(url);
            }

            // 设置Web视图

            mWebView.setDownloadListener(new MyWebViewDownLoadListener());
            // Returning true from shouldOverrideUrlLoading stops the WebView from loading the URL
            // itself. bOverride starts true, and only the branches that call super hand the
            // decision back.
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view,
                                                        String url) {

                    boolean bOverride = true;
                    // tel: links open the dialer. The watchdog and reload loop stop because no
                    // page load follows.
                    if (url.startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse(url));
                        try {
                            WebSite.this.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        mTimer.cancel();
                        mHandler.removeCallbacksAndMessages(null);
                    } else if(url.equals(FumubangAPI.URL_LOGIN)||
                            url.startsWith(FumubangAPI.URL_BIND_MOBILE)){
                        Intent intent = new Intent();
                        intent.setClass(WebSite.this,AccountMainActivity.class);
                        WebSite.this.startActivityForResult(intent, REQUEST_CODE_ACCOUNT);
                        bOverride = super.shouldOverrideUrlLoading(view, url);
                    }else if (url.contains("ByBrowser")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(url);
                            intent.setData(content_url);
                            WebSite.this.startActivity(intent);
                            return bOverride;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else if(url.contains("scanQrCode") && !url.contains("aid=")){
                        Intent intentC = new Intent();
                        intentC.setClass(WebSite.this, CaptureActivity.class);
                        startActivityForResult(intentC, REQUEST_CODE_SCAN);
                        return bOverride;
                    }
                    else {
                        bOverride = super.shouldOverrideUrlLoading(view, url);
                    }

                    return bOverride;
                }

                public void onPageStarted(WebView view, String url,
                                          Bitmap favicon) {
                    MyLog.d(TAG, "onPageStarted url" + url);
                    // Reaching the main static URL leaves the WebView: FmbMainActivity opens with
                    // clear-top and no welcome screen, and this screen finishes without calling
                    // super.
                    if(url.contains(FumubangAPI.URL_MAIN_STATIC)){
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setClass(WebSite.this, FmbMainActivity.class);
                        intent.putExtra(WebBrowserMain.EXTRA_SHOW_WELCOME,false);
                        WebSite.this.startActivity(intent);
                        finish();
                    } else {
                        // The WebView stays hidden behind the progress bar until onPageFinished
                        // shows it again.
                        mWebView.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.VISIBLE);
                        super.onPageStarted(view, url, favicon);
                    }
                }

                public void onPageFinished(WebView view, String url) {
                    MyLog.d(TAG, "onPageFinished url" + url);
                    // A page counts as loaded only if a title arrived. In that case the watchdog
                    // timer and reload loop stop and both error layouts are hidden. Otherwise they
                    // keep running.
                    if(isRecievedTitle) {
                        isLoadedCompleted = true;
                        mTimer.cancel();
                        mHandler.removeCallbacksAndMessages(null);
                        isRecievedTitle = false; //设置这些状态为初始
                        isLoadedCompleted = false;
                        mNetworkFailLayout.setVisibility(RelativeLayout.GONE);
                        mNonetworkLayout.setVisibility(RelativeLayout.GONE);
                    }


                    mWebView.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                    super.onPageFinished(view, url);
                    // Account, agreement and public pages hide the share action. Every other page
                    // shows it.
                    if(url.startsWith(FumubangAPI.URL_LOGIN)||
                            url.startsWith(FumubangAPI.URL_BIND_MOBILE)||
                            url.startsWith(FumubangAPI.URL_USER_XIEYI)||
                            url.startsWith(FumubangAPI.URL_PUBLIC)){
                        mTopbar.setTitleOperationShow(false);

                        if(url.startsWith(FumubangAPI.URL_USER_XIEYI)){
                        } else if(url.startsWith(FumubangAPI.URL_PUBLIC)){
                        }
                    }else{
                        mTopbar.setTitleOperationShow(true);
                    }
                    if(mWebView.getTitle()!=null)
                        mTopbar.setTitleMidText(mWebView.getTitle());
                    if(url.contains("aid=")) {
                        // Takes everything after the last "aid=" to the end of the URL, so
                        // "...?aid=42" gives "42".
                        String aid = url.substring(url.lastIndexOf("aid=") + 4, url.length());
                        // The network call runs off the main thread. Its outcome reaches the UI
                        // only through mMyHandler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject resultJson = HttpUtils.getAudioRs(WebSite.this, aid);
                                if(resultJson != null) {
                                    String videoUrl = null;
                                    int result;
                                    try {
                                        // "result" is 0 when the page has no audio and 1 when it
                                        // has audio. For 1, the audio URL is URL_UPLOADS joined
                                        // with the "video" field. A parse error or a null response
                                        // posts nothing, so the player bar keeps its previous
                                        // state.
                                        result = Integer.valueOf(resultJson.getString("result"));//0:无音频扩展 1：有;
                                        if(result == 1) {
                                            videoUrl = FumubangAPI.URL_UPLOADS + resultJson.getString("video");
                                        }
                                        Message msg = new Message();
                                        msg.obj = videoUrl;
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
                    // Shows the no-network layout. The refresh button or MyBroadcastReceiver hides
                    // it again once the device is connected.
                    mNonetworkLayout.setVisibility(RelativeLayout.VISIBLE);
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

            });

            mWebView.setWebChromeClient(new WebChromeClient() {

                // The three openFileChooser overloads do the same thing: store the single-URI
                // callback and open a chooser for any MIME type under FILECHOOSER_RESULTCODE.
                public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                    Log.e(TAG, "openFileChoose(ValueCallback<Uri> uploadMsg)");
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("*/*");
                    WebSite.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
                }


                public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                    Log.e(TAG, "openFileChoose( ValueCallback uploadMsg, String acceptType )");
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("*/*");
                    WebSite.this.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
                }

                //For Android 4.1
                @Override
                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                    Log.e(TAG, "4.1 openFileChoose(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("*/*");
                    WebSite.this.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);

                }

                // Returning true tells the WebView that the callback will be answered.
                // onActivityResultAboveL must always call it, with null on cancel.
                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                    Log.e(TAG, "5.0 onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
                    mUploadCallbackAboveL = filePathCallback;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("*/*");
                    WebSite.this.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
                    return true;
                }

                public void onProgressChanged(WebView view, int newProgress) {

                    // Progress runs from 0 to 100, which matches the bar's maximum set in
                    // initWebSite.
                    mProgressBar.setProgress(newProgress);
                }

                @Override
                public void onReceivedTitle(WebView view, final String title) {
                    // Titles containing "blank" do not count, so a placeholder title cannot mark
                    // the load as complete.
                    if (title != null && !title.contains("blank")) {
                        isRecievedTitle = true;
                    }
                    super.onReceivedTitle(view, title);
                }
            });
        }
    }
    /**
     * ***** 初始化player view
     */
    private void initPlayerUI() {
        // player view
        mPlayerLayout = (FrameLayout) findViewById(R.id.playerLayout);
        // Hidden until MyHandler receives a result of 1 for the page's audio.
        mPlayerLayout.setVisibility(View.GONE);

        mSeekBar = (SeekBar) findViewById(R.id.seekbar);

        mMusicButton = (ImageButton) findViewById(R.id.play);
        mMusicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!HttpUtilities.isNetworkConnected(WebSite.this)) {
                    RuyiToast.show(WebSite.this, "\u5f53\u524d\u65e0\u7f51\u7edc");
                } else {
                    // When this URI is playing, the tap pauses it: it clears the saved playing
                    // article, cancels all of the app's notifications, sets RESUME_MP3 for the
                    // next tap and removes the service's pending callbacks for this URI.
                    if (mPlayerService.isPlaying(mYuyinUri)) {
                        FumubangSharedPreference.getInstance(WebSite.this).savePlayingArticleUrl(null);
                        FumubangSharedPreference.getInstance(WebSite.this).savePlayingArticleTitle(null);
                        NotificationManager notificationManager = (NotificationManager) FumubangApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancelAll();

                        mPlayerService.pause(mYuyinUri);
                        mMusicButton.setImageResource(R.drawable.btn_play);
                        mMusicAction = PlayAction.RESUME_MP3;
                        mPlayerService.removeCallbacksAndMessages(mYuyinUri);

                    } else {
                        long secondTime = System.currentTimeMillis();
                        // On mobile data, a tap more than 10 s after the previous tap shows the
                        // Wi-Fi dialog instead of playing. For example, the first tap (previous
                        // time 0) shows the dialog, and a tap 4 s later (4000 ms ≤ 10000) plays.
                        if(HttpUtilities.isNetworkGprs(WebSite.this) && (secondTime - clickPlayerFirstTime > 10000) ) {
                            clickPlayerFirstTime = secondTime;
                            shoPlayConfirmDialog();
                        }else{
                            clickPlayerFirstTime = secondTime;
                            if (mMusicAction == PlayAction.DOWNLOAD_MP3)  {//如果播放失败，就重新下载
                                try {
                                    // Prepares from scratch. OnPlayerPrepared later sets the seek
                                    // bar's maximum and attaches the seek listener.
                                    mPlayerService.setDataSourceAndPrepare(mYuyinUri);
                                    mMusicButton.setImageResource(R.drawable.btn_pause);
                                    mMusicAction = PlayAction.PAUSE_MP3;
                                    // Saved URL and title mark this article as the one playing.
                                    FumubangSharedPreference.getInstance(WebSite.this).savePlayingArticleUrl(urlInit);
                                    FumubangSharedPreference.getInstance(WebSite.this).savePlayingArticleTitle(mWebView.getTitle());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else if (mMusicAction == PlayAction.RESUME_MP3) {
                                try {
                                    mPlayerService.start(mYuyinUri);
                                    mMusicButton.setImageResource(R.drawable.btn_pause);
                                    mMusicAction = PlayAction.PAUSE_MP3;
                                    FumubangSharedPreference.getInstance(WebSite.this).savePlayingArticleUrl(urlInit);
                                    FumubangSharedPreference.getInstance(WebSite.this).savePlayingArticleTitle(mWebView.getTitle());
                                } catch (Exception e) {
                                }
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
     * Starts at 0, so on mobile data the first tap always shows the Wi-Fi dialog, because the
     * current time in milliseconds is far above 10000.
     */
    private long clickPlayerFirstTime = 0;
    private void startPlay() {
        // Every page visit starts with a fresh prepare and a play icon.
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
        // Answers a file-chooser callback that is still pending with null. Normally
        // onActivityResult, which runs before onResume, has already cleared it.
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        try {
            if(mWebView!=null) {
                mWebView.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Later getIntent reads, in back handling and initUrlData, see the new extras. Nothing is
        // reloaded here.
        setIntent(intent);

        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if(mWebView!=null) {
                mWebView.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in initWebSite.
        unregisterReceiver(mBroadcastReceiver);
        if (mWebView != null) {
            // 关闭放大缩小按钮，等缩放控件消失后再延迟销毁WebView
            if (mWebView != null) {
                mWebView.getSettings().setBuiltInZoomControls(true);
                mWebView.setVisibility(View.GONE);

                // The delay is the zoom-control timeout plus 1000 ms. mMyHandler runs on the main
                // looper, so DESTORY_WEBVIEW still arrives after this screen is gone.
                long timeout = ViewConfiguration.getZoomControlsTimeout() + 1000;// 获取消失的时间
                mMyHandler.sendEmptyMessageDelayed(DESTORY_WEBVIEW, timeout);
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage && null == mUploadCallbackAboveL) return;
            // null stands for a cancelled pick or a missing data intent.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            // The array callback takes priority. The single-URI callback is answered only when the
            // array one is absent.
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }else if(REQUEST_CODE_SCAN == requestCode) {
            if(resultCode == RESULT_OK) {
                finish();
            }
        }else if(REQUEST_CODE_ACCOUNT == requestCode) {
            // 登录结果（EXTRA_HTML / EXTRA_USER_JID）交给网页首页打开
            if(resultCode == RESULT_OK && data != null) {
                // The returned intent keeps its extras but is sent to FmbMainActivity, with the
                // welcome screen turned off.
                data.setClass(WebSite.this, FmbMainActivity.class);
                data.putExtra(WebBrowserMain.EXTRA_SHOW_WELCOME, false);
                startActivity(data);
            }
        }


    }

    @SuppressLint("NewApi")
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILECHOOSER_RESULTCODE
                || mUploadCallbackAboveL == null) {
            return;
        }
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
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }

    /**
     * Downloads go to whatever app handles ACTION_VIEW for the URL. If no app does, the exception
     * is printed and nothing else happens.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            try {
                // 用系统功能下载
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                WebSite.this.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Message codes for MyHandler and request codes for onActivityResult are separate spaces, so
     * SHOW_AUDIO_LAYOUT and REQUEST_CODE_ACCOUNT can both be 2.
     */
    private static final int GET_SHARE_MODEL = 1;
    private static final int SHOW_AUDIO_LAYOUT = 2;
    private static final int DESTORY_WEBVIEW = 3;
    private static final int REQUEST_CODE_SCAN = 0;
    private static final int REQUEST_CODE_ACCOUNT = 2;
    /**
     * A cached entry shares at once. Otherwise HttpManager fetches on a worker thread, and
     * MyHandler caches the result and calls toShareWithShareModel.
     */
    private void toShareMain() {
        final String originalUrl = mWebView.getUrl();
        if (mShareMap.get(originalUrl) != null) {
            toShareWithShareModel();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ShareModel tmp = HttpManager.getShareMessage(WebSite.this, originalUrl);
                    Message msg = new Message();
                    msg.obj = tmp;
                    msg.what = GET_SHARE_MODEL;
                    mMyHandler.sendMessage(msg);
                }
            }).start();
        }

    }
    /**
     * Uses the cached model for the current URL. A missing, empty or "null" share title is
     * replaced by the page title or a fixed fallback. The share view gets two titles, three
     * descriptions, two URLs and the icon URL. Without a cached model it falls back to
     * toShareByCommon.
     */
    public void toShareWithShareModel() {

        if (mShareMap.get(mWebView.getUrl()) != null) {
            ShareModel currentModel = mShareMap.get(mWebView.getUrl());

            if (currentModel.shareTitle == null || currentModel.shareTitle.length() == 0 ||
                    currentModel.shareTitle.equalsIgnoreCase("null")) {
                String webTitle = mWebView.getTitle();
                if (webTitle != null && webTitle.length() != 0) {
                    currentModel.shareTitle = webTitle;
                } else {
                    currentModel.shareTitle = "\u8be6\u60c5";
                }
            }

            try {
                String shareBodyConent = currentModel.shareContent;

                String[] titles = {currentModel.shareTitle, currentModel.shareTitle};

                String[] descriptions = {shareBodyConent, shareBodyConent, shareBodyConent};
                String[] urls = {currentModel.shareUrl, currentModel.shareUrl};
                if (currentModel.shareIconUrl == null || currentModel.shareIconUrl.length() == 0) {
                    BitmapUtil.createRsToBitmap(this, R.drawable.icon_share);
                }

                new CommonShareView(this, titles, getPackageName(), descriptions, urls, null, 1, currentModel.shareIconUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            toShareByCommon();
        }
    }
    /**
     * Generic share: the page title, or the share_title string if the page title is empty, plus
     * the app's URL_SHARE link and the bundled share icon.
     */
    private void toShareByCommon() {
        String titleWeb = mWebView.getTitle();

        try {
            String shareBodyConent = getString(R.string.share_message);

            if (titleWeb == null || titleWeb.length() == 0) {
                titleWeb = getString(R.string.share_title);
            }
            String shareContent = getString(R.string.share_message);

            String[] titles = {titleWeb, titleWeb};
            String[] descriptions = {shareBodyConent, shareBodyConent, shareContent};
            String[] urls = {FumubangAPI.URL_SHARE, FumubangAPI.URL_SHARE};

            Bitmap bitmap = BitmapUtil.createRsToBitmap(this, R.drawable.icon_share);

            new CommonShareView(this, titles, getPackageName(), descriptions, urls, bitmap, 1, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Same exit chain as the title-bar back button, except that only "contains" is
                // checked against the start URL here.
                if(getIntent().getStringExtra(WebSite.EXTRA_HTML) != null && mWebView.getUrl() != null && mWebView.getUrl().contains(getIntent().getStringExtra(WebSite.EXTRA_HTML))&& isLaunchApp ){ //从后台恢复应用程序
                    Intent intentL = new Intent();
                    intentL.setClass(WebSite.this, FumubangMainNew.class);
                    intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intentL);
                    finish();
                } else  if (returnMainUrl != null && returnMainUrl.length() != 0
                        && mWebView.getUrl() !=null && mWebView.getUrl().equals(returnMainUrl)) {

                    if (isLaunchApp) {
                        Intent intentL = new Intent();
                        intentL.setClass(this, FumubangMainNew.class);
                        intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intentL);
                    }
                    finish();
                } else if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else if (isReturnToMain) {
                    mWebView.clearCache(true);
                    mWebView.clearHistory();
                    if (returnMainUrl != null && returnMainUrl.length() != 0) {
                        initData(returnMainUrl);
                    } else {
                        initData(urlInit);
                    }
                } else {
                    if(isLaunchApp) {
                        Intent intentL = new Intent();
                        intentL.setClass(this, FumubangMainNew.class);
                        intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intentL);
                    }
                    finish();
                }
                break;
        }
        // Always true, so every key-up is consumed, not only the back key.
        return true;
    }


    /**
     * Reuses the dialog after it is first built. Its bottom button opens Wi-Fi settings, and any
     * exception from that is swallowed.
     */
    private void shoPlayConfirmDialog() {
        if(mPlayConfirmDialog != null){
            mPlayConfirmDialog.dialogShow();
        }else{
            mPlayConfirmDialog = new LeleDialog(this);
            mPlayConfirmDialog.setDialogHeadTitle("\u63d0\u9192");
            mPlayConfirmDialog.setDialogBodyMessage("\u60a8\u5f53\u524d\u6b63\u5904\u4e8e3G\u6570\u636e\u7f51\u7edc\u4e0b\uff0c\u8bf7\u5207\u6362\u5230WIFI\u518d\u4f7f\u7528");
            mPlayConfirmDialog.setDialogBottomTitle("\u6253\u5f00WIFI");
            mPlayConfirmDialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {
                @Override
                public void dialogBottomClickListener(int position) {
                    try {
                        Intent intentWifi = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intentWifi);
                    } catch (final NullPointerException npe) {
                    } catch (final ActivityNotFoundException anf) {
                    } catch (Exception anf){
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

    /**
     * Applies results that worker threads post, on the main thread.
     */
    private class MyHandler extends Handler {
        public MyHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case GET_SHARE_MODEL:
                    ShareModel tmp = (ShareModel) msg.obj;
                    if (tmp != null) {
                        // Cached under the URL current when the result arrives. A null model is
                        // not cached, and toShareWithShareModel then takes the generic path.
                        mShareMap.put(mWebView.getUrl(), tmp);
                    }
                    toShareWithShareModel();
                    break;
                case SHOW_AUDIO_LAYOUT:
                    // String.valueOf turns a null obj into "null", but that value is used only
                    // when result is nonzero, in which case the URL was set.
                    String uriStr = String.valueOf(msg.obj);
                    int result = msg.arg1;
                    if(result == 0){//网页没有带音频扩展，那么就隐藏播放条，并且恢复mWebView的底部为屏幕底部
                        mPlayerLayout.setVisibility(View.GONE);
                        mWebView.setLayoutParams(webViewLpFull);
                    }else{
                        // Shows the bar above the page with the bottom-margin params. If this URI
                        // is already playing, the button and seek bar maximum are synced right
                        // away.
                        mYuyinUri = Uri.parse(uriStr);
                        mPlayerLayout.setVisibility(View.VISIBLE);
                        mPlayerLayout.setLayoutParams(playerLp);
                        mWebView.setLayoutParams(webViewLpMarginBottom);
                        if (mPlayerService.isPlaying(mYuyinUri)) {
                            updatePlayPause();
                            mSeekBar.setMax(mPlayerService.getDuration(mYuyinUri));
                        }
                    }
                    break;
                case DESTORY_WEBVIEW:
                    try {
                        // Runs after the delay set in onDestroy.
                        mWebView.destroy();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }

        }
    }

    /**
     * Compares string forms. A null on either side means no match, so all player callbacks are
     * ignored until a page supplies audio.
     */
    private boolean isSameAudioUri(Uri audioUri) {
        return mYuyinUri != null && audioUri != null && audioUri.toString() != null
                && audioUri.toString().equals(mYuyinUri.toString());
    }

    private void updatePlayPause() {
        if (mPlayerService != null) {
            if (mPlayerService.isPlaying(mYuyinUri)) {
                mMusicButton.setImageResource(R.drawable.btn_pause);
            } else {
                mMusicButton.setImageResource(R.drawable.btn_play);
                // Not playing also clears any pending player-handler messages.
                mPlayerHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        return true;
    }


    /**
     * Level 1 gives NORMAL, 2 gives LARGER, and any other value, including 0 or 3, gives LARGEST.
     * The reload applies the new size.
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

    @Override
    public void OnPlayerPrepared(Uri audioUri, int duration) {
        if (isSameAudioUri(audioUri)) {
            if (duration != 0) {
                mDuration = duration;
                mSeekBar.setMax(duration);
                mRightInfoView.setText(PlayerService.getShifenmiao(this, duration));
            }
            mSeekBar.setOnSeekBarChangeListener(mSeekListener);
            updatePlayPause();
        }
    }
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            mSeeking = true;
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // Only drags by the user seek the service. Progress set from OnPlayerProgress arrives
            // with fromuser false, so it does not seek back and cause a loop.
            if (fromuser) {
                mLeftInfoView.setText(PlayerService.getShifenmiao(WebSite.this, progress));
                mPlayerService.seekTo(mYuyinUri, progress);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            mSeeking = false;
        }
    };

    @Override
    public void OnPlayerProgress(Uri audioUri, int progress) {
        // Updates the elapsed label and seek position for this page's audio only.
        if(isSameAudioUri(audioUri)) {
            mLeftInfoView.setText(PlayerService.getShifenmiao(WebSite.this, progress));
            mSeekBar.setProgress(progress);
        }
    }

    @Override
    public void OnPlayerCompletion(Uri audioUri) {
        if(isSameAudioUri(audioUri)) {
            mSeekBar.setProgress(0);
            mLeftInfoView.setText("00:00");
            // Resetting to DOWNLOAD_MP3 makes the next tap prepare the stream again instead of
            // resuming it.
            mMusicAction = PlayAction.DOWNLOAD_MP3;
            updatePlayPause();
            // Clears the saved playing article and the notifications, the same as pausing does.
            FumubangSharedPreference.getInstance(WebSite.this).savePlayingArticleUrl(null);
            FumubangSharedPreference.getInstance(WebSite.this).savePlayingArticleTitle(null);
            NotificationManager notificationManager = (NotificationManager) FumubangApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }
    }



    /**
     * Runs the 10-second reload loop. onPageFinished after a titled page, the timer's onFinish and
     * tel: links stop it by clearing this handler.
     */
    private class CountDownHandler extends Handler{
        public CountDownHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case CODE_RELOAD :
                    // 刷新当前页面
                    if(mWebView != null) {
                        try {
                            mWebView.reload();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // 再次检测
                    if(!isLoadedCompleted) {
                        mHandler.sendEmptyMessageDelayed(CODE_RELOAD, 10000);
                    }
                    break;
            }
        }
    }

    /**
     * Watchdog started by initData. It acts at two moments in the countdown and at the end.
     */
    class WebViewLoadTimer extends CountDownTimer {

        /**
         * @param millisInFuture millisecond
         * @param countDownInterval millisecond
         */
        public WebViewLoadTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // After the full 120 s, the fail layout shows and the reload loop stops.
            mNetworkFailLayout.setVisibility(RelativeLayout.VISIBLE);
            mHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 104999 ms left counts as 104 s.
            long secondsLeft = millisUntilFinished / 1000;

            // With countDownTotal 120 this matches only secondsLeft == 105, about 15 s after the
            // start: it shows the retry layout and reloads once if the page is not yet loaded.
            if(secondsLeft >= countDownTotal - 15 && secondsLeft < countDownTotal - 14){ // 页面没有加载完成 显示重试按钮
                if(!isLoadedCompleted) {
                    mNetworkFailLayout.setVisibility(RelativeLayout.VISIBLE);
                    if(mWebView != null) {
                        try {
                            mWebView.reload();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }else if(secondsLeft >= countDownTotal - 30 && secondsLeft < countDownTotal - 29){ // 执行刷新操作
                if(!isLoadedCompleted) {
                    mHandler.sendEmptyMessage(CODE_RELOAD);
                }
            }


        }
    }

    /**
     * Whenever the network is connected after one of these three broadcasts, it hides the
     * no-network layout and reloads the page, even if no error was shown.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.net.conn.CONNECTIVITY_CHANGE".equalsIgnoreCase(action) ||
                    "android.net.wifi.STATE_CHANGE".equalsIgnoreCase(action) ||
                    "android.net.conn.INET_CONDITION_ACTION".equalsIgnoreCase(action) ) {

                if (HttpUtilities.isNetworkConnected(context)) {
                    mNonetworkLayout.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                    mWebView.reload();
                }
            }
        }
    }

    private void initWebSite(){

        mNetworkFailLayout = (RelativeLayout)findViewById(R.id.networkFail);
        mNetworkFailLayout.setVisibility(RelativeLayout.GONE);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenHeightPx = dm.heightPixels;
        // Player height scales with screen height using integer math. For example, 1294 px gives
        // 70*1294/647 = 140 px, and 1920 px gives 207 px after truncation.
        int playerHeight = 70 * screenHeightPx / 647;

        webViewLpFull =  new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webViewLpMarginBottom = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The margin equals the player height, so the bar sits under the page instead of covering
        // it.
        webViewLpMarginBottom.bottomMargin = playerHeight;
        playerLp =  new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,playerHeight);
        playerLp.gravity = Gravity.BOTTOM;

        //无网络
        mNonetworkLayout = (RelativeLayout)findViewById(R.id.nonetworkLayout);
        mNonetworkLayout.setVisibility(RelativeLayout.GONE);
        TextView refreshNetwork = (TextView)findViewById(R.id.refreshNetwork);
        // Retry does nothing while there is still no network.
        refreshNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HttpUtilities.isNetworkConnected(WebSite.this)) {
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

        TextView checkNetwork = (TextView)findViewById(R.id.checkNetwork);
        checkNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intentWifi = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intentWifi);
                } catch (final NullPointerException npe) {
                } catch (final ActivityNotFoundException anf) {
                } catch (Exception anf){
                }
            }
        });

        // Listens for the same three actions that MyBroadcastReceiver checks.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.conn.INET_CONDITION_ACTION");
        registerReceiver(mBroadcastReceiver, filter);

        // This must be found before initData runs, because the page callbacks show and hide it.
        // Its maximum of 100 matches the WebView progress range.
        mProgressBar = (ProgressBar) findViewById(R.id.loadingview);
        mProgressBar.setMax(100);
        mProgressBar.setVisibility(View.INVISIBLE);

        //first init data init url data
        initUrlData(false);
        //second init data  and webview data
        initData(urlInit);//init data init webview data;
    }
}
