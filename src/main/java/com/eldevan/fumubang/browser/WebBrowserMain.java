/*
 * Hosts one WebView that loads a URL taken from the launching intent, a later intent or a push
 * message, and surrounds it with a title bar, share actions, an optional app-download bar,
 * network-error layouts, a banner ad and a bottom audio player. Page events arrive through the
 * overridden callbacks onPageStarted, onPageFinished and onPageLoadFailed, and they drive a
 * 120-second load watchdog that reloads a stalled page. Background threads fetch the sub-main URL
 * list, share data and article audio, and hand their results to the main thread as MyHandler
 * messages. Back navigation, from the Back key or the title bar, runs one ordered chain of checks.
 * That chain either steps back in history, loads a return URL or finishes, and it can first
 * relaunch FumubangMainNew.
 */
package com.eldevan.fumubang.browser;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.webkit.WebView.WebViewTransport;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.CommonDownloadDialog;
import com.eldevan.common.widget.CommonShareView;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.LeleDialog.OnDialogBottomClickListener;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.fumubang.FumubangMainNew;
import com.eldevan.fumubang.FumubangSharedPreference;
import com.eldevan.help.FumubangApplication;
import com.eldevan.help.R;
import com.eldevan.help.common.HttpManager;
import com.eldevan.help.common.LocalSharedPreference;
import com.eldevan.help.common.MyLog;
import com.eldevan.help.common.ShareModel;
import com.eldevan.help.config.FumubangAPI;
import com.eldevan.help.config.ThirdPartyConfig;
import com.eldevan.help.popPlaying.PlayerService;
import com.eldevan.help.umengPush.MessageDialogActivity;
import com.eldevan.help.umengPush.PushMessageModel;
import com.iflytek.voiceads.AdError;
import com.iflytek.voiceads.IFLYAdListener;
import com.iflytek.voiceads.IFLYAdSize;
import com.iflytek.voiceads.IFLYBannerAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

/**
 * Implements the three PlayerService listener interfaces so the shared player reports prepare,
 * progress and completion events to this screen's bottom player; onResume registers them again
 * each time the screen returns.
 */
@TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
public class WebBrowserMain extends WebBaseActivity implements PlayerService.OnPlayerPreparedListener, PlayerService.OnPlayerProgressListener,
        PlayerService.OnPlayerCompletion {
	public static final int OPEN_BOOKMARKS_HISTORY_ACTIVITY = 0;
	public static final int OPEN_DOWNLOADS_ACTIVITY = 1;
	public static final int OPEN_FILE_CHOOSER_ACTIVITY = 2;
	/**
	 * CODE_RELOAD is also the message code CountDownHandler uses for its repeating reload loop.
	 */
	public static final int CODE_RELOAD = 1;

	/**
	 * Message codes for MyHandler; they share one switch with DESTORY_WEBVIEW and WEB_RELOAD, so
	 * each value must stay distinct within that set.
	 */
	private static final int SHOW_AUDIO_LAYOUT = 2;
	private static final int GET_SHARE_MODEL = 3;

	private static final int WEB_RELOAD = 4;
	private static final int DESTORY_WEBVIEW = 5;
	
	/**
	 * onCreate assigns the newest instance here, and nothing in this class resets it.
	 */
	public static WebBrowserMain INSTANCE = null;
	public String TAG = WebBrowserMain.class.getName();
	private boolean mFindDialogVisible = false;
	/**
	 * With BOTH, isSwitchTabsByButtonsEnabled returns true.
	 */
	private SwitchTabsMethod mSwitchTabsMethod = SwitchTabsMethod.BOTH;
	ProgressBar mProgressBar;
	GiftTitleBarView mTopBarView;
	String mCurrentTitle;
	/**
	 * addTab binds this to R.id.webview; almost every method dereferences it, so addTab must run
	 * before any navigation.
	 */
	public CustomWebView mCurrentWebView;
	private RelativeLayout mAppDownloadLayout;
	/**
	 * Read from EXTRA_APP_DOWNLOAD_PN in onCreate; whether it is present decides if the download
	 * bar is shown.
	 */
	private String mAppDownloadPn;
	private Button mAppDownloadBtn;
	
	private Context mContext;
	// fullscreen camcer video
	private Bitmap mDefaultVideoPoster = null;
	private View mVideoProgressView = null;
	private FrameLayout mFullscreenContainer;
	private CustomViewCallback mCustomViewCallback;
	
	/**
	 * Read from EXTRA_IS_POST; when true, navigateToUrl sends a POST with a device-id body instead
	 * of a GET.
	 */
	private boolean isPost = false;
	
	private RelativeLayout mNonetworkLayout;
	
	private RelativeLayout mNetworkFailLayout;
	/**
	 * onReceivedTitle raises isRecievedTitle and onPageFinished checks it; a page counts as loaded
	 * only then. The timer and CountDownHandler check isLoadedCompleted to decide whether to keep
	 * reloading.
	 */
	private boolean isRecievedTitle;// 是否收到标题
	private boolean isLoadedCompleted;// 是否加载完成

	/**
	 * Keys are page URLs as returned by mCurrentWebView.getUrl(). A successful fetch is reused for
	 * later shares of the same URL, but a null result is not stored, so it is fetched again next
	 * time.
	 */
	private HashMap<String, ShareModel> mShareMap = new HashMap<String, ShareModel>();//分享数据缓存

	protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

	/**
	 * Extra keys read from the launching intent; updateUrlData also looks up EXTRA_URL in a push
	 * message's extra map.
	 */
	public static String EXTRA_URL = "extra_url";

	public static String EXTRA_TITLE = "extra_title";

	public static String EXTRA_PN = "extra_packagename";

	public static String EXTRA_ARTICLE_ID = "extra_article_id";

	public static String EXTRA_ARTICLE_IMG_URL = "extra_article_img_url";

	public static String EXTRA_LOAD_AD = "extra_load_ad";

	public static String EXTRA_FROM = "extra_from";

	public static String EXTRA_APP_DOWNLOAD_PN = "extra_appdown_pn";

	public static String EXTRA_IS_POST = "extra_is_post";

	public static String EXTRA_IS_FUMUBANG = "extra_is_fumubang";

	public static String EXTRA_SHOW_WELCOME = "extra_show_welcome";

	public static String EXTRA_IS_RETURN_FUMUBANGMAIN = "extra_return_fumbuangmain";

	public static String EXTRA_RETURN_MAIN_URL = "extra_return_mainurl";

	public static String EXTRA_NOT_SHOWAD_LIST = "extra_not_showad_list";

	/**
	 * The receiver registered in onCreate matches ACTION_DOWNLOAD, ACTION_SHOW_DIALOG and
	 * ACTION_GO_BACK against these values.
	 */
	public static String ACTION_SHOW_DIALOG = "action_show_dialog";

	public static String ACTION_DOWNLOAD = "action_app_download";

	/**
	 * Extra key for the URL carried by an ACTION_SHOW_DIALOG broadcast.
	 */
	public static String ACTION_EXTRA_URL = "action_extra_url";

	public static String ACTION_DOWNLOAD_LAUNCHER = "action_launcher_download";

	public static String ACTION_DOWNLOAD_LAUNCHER_UPDATE_STATE = "action_launcher_download_updatestate";

	public static String ACTION_GO_BACK = "action_go_back";

	public static String EXTRA_IS_LAUNCH_APP = "extra_is_launchapp";

	private String parms;

	/**
	 * Push payload read from MessageDialogActivity.EXTRA_MESSAGE; its extra map is the last place
	 * updateUrlData looks for the start URL.
	 */
	private PushMessageModel pushMessageModel;

	/**
	 * When non-empty, back navigation finishes on this exact URL, and once history is used up it
	 * loads this URL instead of finishing.
	 */
	private String returnMainUrl;

	/**
	 * When true, every back path that finishes first starts FumubangMainNew with CLEAR_TOP and
	 * CLEAR_TASK.
	 */
	private boolean isLaunchApp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		INSTANCE = this;
		mContext = this;
		MyLog.e("jinhuan", "WebBrowserMain:onCreate");
		mPlayerService = PlayerService.getInstance();
		// These intent flags are read before buildComponents and addTab because the title-bar back
		// handler and navigateToUrl consult them.
		isReturnToMain = getIntent().getBooleanExtra(
						EXTRA_IS_RETURN_FUMUBANGMAIN, false);
		returnMainUrl = getIntent().getStringExtra(EXTRA_RETURN_MAIN_URL);
		isLaunchApp = getIntent().getBooleanExtra(EXTRA_IS_LAUNCH_APP, false);
		// Cookie sync starts on each creation, and removeSessionCookie drops cookies that have no
		// expiry, so each opening begins without the previous session's cookies.
		CookieSyncManager.createInstance(this);
    	CookieSyncManager.getInstance().startSync();
    	CookieManager.getInstance().removeSessionCookie();
		isPost = getIntent().getBooleanExtra(WebBrowserMain.EXTRA_IS_POST,
				false);
		setProgressBarVisibility(true);
		// The layout must be set before buildComponents, addTab and initPlayerUI, since all of
		// them look up views with findViewById.
		setContentView(R.layout.browser_website_main_fumubang);
		buildComponents();
		mAppDownloadPn = getIntent().getStringExtra(EXTRA_APP_DOWNLOAD_PN);
		// Only presence matters: a non-null empty package name still shows the bar, and
		// getInstalledState then reports it as not installed.
		if (mAppDownloadPn != null) {
			mAppDownloadLayout.setVisibility(View.VISIBLE);
		} else {
			mAppDownloadLayout.setVisibility(View.GONE);
		}
		// Binds mCurrentWebView and installs its clients; later steps, including updateUrlData,
		// rely on that.
		addTab(false);
		initializeWebIconDatabase();
		// One receiver handles the app's own download, dialog and go-back broadcasts as well as
		// connectivity changes; onDestroy unregisters it.
		IntentFilter intentFilter = new IntentFilter(ACTION_DOWNLOAD);
		intentFilter.addAction(ACTION_SHOW_DIALOG);
		intentFilter.addAction(ACTION_GO_BACK);
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intentFilter.addAction("android.net.conn.INET_CONDITION_ACTION");
		registerReceiver(mBroadcastReceiver, intentFilter);
		// initPlayerUI looks up the seek bar and play button that startPlay resets, so this order
		// is required.
		initPlayerUI();
		startPlay();

		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		// Player height is a fixed fraction of screen height in integer arithmetic. For a 1920 px
		// screen, 1920*70/647 = 207 px, which becomes both the player height and the WebView's
		// bottom margin.
		int playerLayoutHeight = screenHeight*70/647;
		webViewLpFull = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		webViewLpMarginBottom = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		webViewLpMarginBottom.bottomMargin = playerLayoutHeight;

		playerLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,  playerLayoutHeight);
		playerLp.gravity = Gravity.BOTTOM;

		// The field starts as an empty list, so the first creation always starts the background
		// fetch.
		if(null == mSubMainUrls || mSubMainUrls.size() == 0){
			getSubMainUrls();
		}
		// Runs last because navigateToUrl needs the WebView, the error layouts and the timer to
		// exist.
		updateUrlData();
	}

	/**
	 * Finds the bottom player's views and wires the play button. A click either pauses the current
	 * audio, or prepares or resumes it, depending on mMusicAction.
	 */
	private void initPlayerUI() {
		mPlayerLayout = (FrameLayout) findViewById(R.id.playerLayout);
		mPlayerLayout.setVisibility(View.GONE);
		mSeekBar = (SeekBar) findViewById(R.id.seekbar);
		mMusicButton = (ImageButton) findViewById(R.id.play);
		mMusicButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no network, the click only shows a toast and leaves the player state
				// untouched.
				if(!HttpUtilities.isNetworkConnected(WebBrowserMain.this)){
					RuyiToast.show(WebBrowserMain.this, "当前无网络");
					return;
				}
				// Pausing clears the saved playing article and cancels all of the application's
				// notifications. It then sets RESUME_MP3, so the next click calls start instead of
				// preparing again.
				if (mPlayerService.isPlaying(mYuyinUri)) {
					FumubangSharedPreference.getInstance(WebBrowserMain.this).savePlayingArticleUrl(null);
					FumubangSharedPreference.getInstance(WebBrowserMain.this).savePlayingArticleTitle(null);
					NotificationManager notificationManager = (NotificationManager) FumubangApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.cancelAll();
					mPlayerService.pause(mYuyinUri);
					mMusicButton.setImageResource(R.drawable.btn_play);
					mMusicAction = PlayAction.RESUME_MP3;
					mPlayerService.removeCallbacksAndMessages(mYuyinUri);
				} else {
					long secondTime = System.currentTimeMillis();
					// 移动网络的情况下增加弹出框提醒
					if(HttpUtilities.isNetworkGprs(WebBrowserMain.this) && (secondTime-clickPlayerFirstTime) >10000 ){//移动网络提示并且提示间隔时间10秒
						clickPlayerFirstTime = secondTime;
						shoPlayConfirmDialog();
						return;
					}
					clickPlayerFirstTime = secondTime;
					// DOWNLOAD_MP3 means the source is not prepared yet; OnPlayerPrepared sets the
					// seek bar range and attaches the seek listener.
					if (mMusicAction == PlayAction.DOWNLOAD_MP3) {
						try {
							mPlayerService.setDataSourceAndPrepare(mYuyinUri);
							mMusicButton.setImageResource(R.drawable.btn_pause);
							mMusicAction = PlayAction.PAUSE_MP3;
							// The saved URL and title are cleared again on pause and on
							// completion.
							FumubangSharedPreference.getInstance(WebBrowserMain.this).savePlayingArticleUrl(urlPast);
							FumubangSharedPreference.getInstance(WebBrowserMain.this).savePlayingArticleTitle(mCurrentWebView.getTitle());
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else if (mMusicAction == PlayAction.RESUME_MP3) {
						try {
							mPlayerService.start(mYuyinUri);
							mMusicButton.setImageResource(R.drawable.btn_pause);
							mMusicAction = PlayAction.PAUSE_MP3;
							FumubangSharedPreference.getInstance(WebBrowserMain.this).savePlayingArticleUrl(urlPast);
							FumubangSharedPreference.getInstance(WebBrowserMain.this).savePlayingArticleTitle(mCurrentWebView.getTitle());
						} catch (Exception e) {
						}
					}
				}
			}
		});
		mLeftInfoView = (TextView) findViewById(R.id.leftInfo);
		mRightInfoView = (TextView) findViewById(R.id.rightInfo);
	}

	/**
	 * Returns the player to its not-prepared state, so the next play click prepares the source
	 * from scratch.
	 */
	private void startPlay(){
		mMusicAction = PlayAction.DOWNLOAD_MP3;
		mPlayerHandler.removeCallbacksAndMessages(null);
		mSeekBar.setProgress(0);
		mMusicButton.setImageResource(R.drawable.btn_play);
	}

	/**
	 * Opens the shared favicon database in the app-private icons directory; onDestroy closes it,
	 * and onPageFinished retains the icon for each finished page.
	 */
	private void initializeWebIconDatabase() {
		WebIconDatabase db = WebIconDatabase.getInstance();
		db.open(getDir("icons", MODE_PRIVATE).getPath());
	}

	@Override
	protected void onDestroy() {
		WebIconDatabase.getInstance().close();
		try {
			// The WebView is hidden here but not destroyed at once: zoom controls are switched on,
			// and DESTORY_WEBVIEW is posted to mMyHandler after the zoom-controls timeout plus
			// 1000 ms.
			mCurrentWebView.getSettings().setBuiltInZoomControls(true);
			mCurrentWebView.setVisibility(View.GONE);
			final long ZOOM_CONTROLS_TIMEOUT = ViewConfiguration.getZoomControlsTimeout() + 1000;
			mMyHandler.sendEmptyMessageDelayed(DESTORY_WEBVIEW, ZOOM_CONTROLS_TIMEOUT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Unregistered before super.onDestroy, so no further broadcasts reach this activity.
		unregisterReceiver(mBroadcastReceiver);
		
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A data URI takes priority over EXTRA_URL, and addTab here only rebinds the same WebView.
		// setIntent makes later getIntent() reads, such as the back handler's EXTRA_HTML and
		// onPageFinished's EXTRA_LOAD_AD, see the new intent.
		if (intent.getData() != null) {
			addTab(false);
			navigateToUrl(intent.getDataString());
		} else if (intent.getStringExtra(EXTRA_URL) != null) {
			navigateToUrl(intent.getStringExtra(EXTRA_URL));
		}
		setIntent(intent);
		super.onNewIntent(intent);
	}

	/**
	 * Schedules a copy of the current intent to start 2000 ms from now through an RTC alarm. It
	 * then ends the process with status 2, so the alarm relaunches the activity in a new process.
	 */
	public void restartApplication() {
		PendingIntent intent = PendingIntent.getActivity(getBaseContext(), 0,
						new Intent(getIntent()), getIntent().getFlags());
		AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2000, intent);
		System.exit(2);
	}

	/**
	 * Looks up and configures the title bar, download bar and network-error layouts; it must run
	 * after setContentView.
	 */
	private void buildComponents() {
		mProgressBar = (ProgressBar) findViewById(R.id.WebViewProgress);
		mProgressBar.setMax(100);
		mProgressBar.setVisibility(View.GONE);
		mTopBarView = (GiftTitleBarView) findViewById(R.id.topbarViewBaishitong);
		mTopBarView.setTitleSize(FontManagerImpl.getInstance(this)
						.getGeneralSizeNewsCenter(FontManagerImpl.TEXT_LEVEL_3));
		// The first title comes from EXTRA_TITLE; onPageFinished replaces it with the page title.
		mCurrentTitle = getIntent().getStringExtra(EXTRA_TITLE);
		mTopBarView.setTitleMidText(mCurrentTitle);
		mTopBarView.setTitleMidTextColor(getResources().getColor(R.color.black));
		mTopBarView.setRightText(R.string.share);
		mTopBarView.seRightTextColor(getResources().getColor(R.color.color_share));
		mTopBarView.setTitleBackground(R.color.common_color_tint_white, true);
		mTopBarView.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mTopBarView
						.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

							@Override
							public void onTitleOperationClickListener() {
								 toShareMain();
							}

							@Override
							public void onTitleBackClickListener() {
							  MyLog.e("jinhuan","WebBrowserMain:onTitleBackClickListener extraUrl="+getIntent().getStringExtra(WebSite.EXTRA_HTML)+",mCurrentWebView.getUrl()="+mCurrentWebView.getUrl()+",isLaunchApp="+isLaunchApp);
							  // The same chain runs in onKeyUp. If the URL contains the EXTRA_HTML
							  // extra and isLaunchApp is set, go to FumubangMainNew. Otherwise,
							  // finish on returnMainUrl or on a sub-main URL. Failing both, step
							  // back in history, then fall back to the isReturnToMain handling,
							  // then finish.
							  if(getIntent().getStringExtra(WebSite.EXTRA_HTML)!=null&&mCurrentWebView.getUrl()!=null&&mCurrentWebView.getUrl().contains(getIntent().getStringExtra(WebSite.EXTRA_HTML))&&isLaunchApp){//比如传递进来的是首页
							    Intent intentL = new Intent();
							    intentL.setClass(WebBrowserMain.this,
							        FumubangMainNew.class);
							    intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							    intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							    startActivity(intentL);
							    finish();
							  }else{
								if(returnMainUrl!=null&&returnMainUrl.length()!=0&&mCurrentWebView.getUrl()!=null&&mCurrentWebView.getUrl().equals(returnMainUrl)){
									if(isLaunchApp){
										Intent intentL = new Intent();
                                      intentL.setClass(WebBrowserMain.this,
                                          FumubangMainNew.class);
                                      intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                      intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                      startActivity(intentL);
									}
									finish();
									return;
								}
								// mSubMainUrls stays empty until the background fetch returns, so
								// before that this step never matches.
								if (mSubMainUrls!= null && mCurrentWebView.getUrl() != null && mSubMainUrls.contains(mCurrentWebView.getUrl())) {
									mCurrentWebView.clearHistory();
									mCurrentWebView.clearCache(true);

									if(isLaunchApp){
                                      Intent intentL = new Intent();
                                      intentL.setClass(WebBrowserMain.this,
                                          FumubangMainNew.class);
                                      intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                      intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                      startActivity(intentL);
									}

									finish();
									return;
								}
								if (mCurrentWebView.canGoBack()) {
									mCurrentWebView.goBack();
									setIFLYBannerAdGone();
								} else if (isReturnToMain) {
									mCurrentWebView.clearCache(true);
									mCurrentWebView.clearHistory();
									if(returnMainUrl!=null&&returnMainUrl.length()!=0){
										navigateToUrl(returnMainUrl);
									}else{
                                      if(isLaunchApp){
                                        Intent intentL = new Intent();
                                        intentL.setClass(WebBrowserMain.this,
                                            FumubangMainNew.class);
                                        intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intentL);
                                      }
									  finish();
									}
								} else {
									if(isLaunchApp){
                                      Intent intentL = new Intent();
                                      intentL.setClass(WebBrowserMain.this,
                                          FumubangMainNew.class);
                                      intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                      intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                      startActivity(intentL);
									}
									finish();
								}
							  }
							}
						});
		mAppDownloadLayout = (RelativeLayout) findViewById(R.id.appDownloadLayout);
		mAppDownloadBtn = (Button) findViewById(R.id.appDownloadBtn);
		mAppDownloadBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An installed package is launched in a new task and this screen finishes, even
				// when no launch intent exists; otherwise a download dialog for the package is
				// shown.
				if (getInstalledState(mAppDownloadPn)) {
					Intent intent = getPackageManager()
									.getLaunchIntentForPackage(mAppDownloadPn);
					if (null != intent) {
						intent.setAction(Intent.ACTION_MAIN);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
					finish();
				} else {
					CommonDownloadDialog appDlg = new CommonDownloadDialog(WebBrowserMain.this, mAppDownloadPn);
					appDlg.setTipStr("是否立即下载此应用?");
					appDlg.show();
				}
			}
		});
		mNonetworkLayout = (RelativeLayout) findViewById(R.id.nonetworkLayout);
		mNonetworkLayout.setVisibility(View.GONE);
		TextView refreshNetwork = (TextView) findViewById(R.id.refreshNetwork);
		refreshNetwork.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry reloads only when a connection exists; otherwise the no-network layout
				// stays and a toast is shown.
				if (HttpUtilities.isNetworkConnected(WebBrowserMain.this)) {
					mNonetworkLayout.setVisibility(View.GONE);
					mCurrentWebView.setVisibility(View.VISIBLE);
					mCurrentWebView.reload();
				} else {
					RuyiToast.show(WebBrowserMain.this, "当前无网络");
				}

			}
		});

		TextView checkNetwork = (TextView) findViewById(R.id.checkNetwork);
		checkNetwork.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening Wi-Fi settings can fail when no activity handles that action; the
				// exception is logged.
				try {
					Intent intentWifi = new Intent(
									Settings.ACTION_WIFI_SETTINGS);
					startActivity(intentWifi);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		mNetworkFailLayout = (RelativeLayout) findViewById(R.id.networkFail);
		mNetworkFailLayout.setVisibility(View.GONE);

	}

	/**
	 * Works as a stop/refresh toggle: a load in progress is stopped, otherwise the page reloads.
	 */
	public void refreshWebView() {
		if (mCurrentWebView.isLoading()) {
			mCurrentWebView.stopLoading();
		} else {
			mCurrentWebView.reload();
		}
	}

	private void setStatusBarVisibility(boolean visible) {
		// FLAG_FULLSCREEN is the mask, so visible passes 0 and clears the flag, while hidden sets
		// it.
		final int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * initialize the current WebView: set layer type, WebViewClient and
	 * WebChromeClient
	 */
	private void initializeCurrentWebView() {
		// Do not set HTML5 H/W Rendering
		mCurrentWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mCurrentWebView.setWebViewClient(new CustomWebViewClient(WebBrowserMain.this));
		mCurrentWebView.setWebChromeClient(new WebChromeClient() {
			// html5的视频
			@Override
			public Bitmap getDefaultVideoPoster() {
				return mDefaultVideoPoster;
			}

			@Override
			public View getVideoLoadingProgressView() {
				return mVideoProgressView;
			}

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				showCustomView(view, callback);
			}

			@Override
			public void onHideCustomView() {
				hideCustomView();
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				((CustomWebView) view).setProgress(newProgress);
				// The progress is stored on the view, and the bar shows the current WebView's
				// value on the 0 to 100 scale set in buildComponents.
				mProgressBar.setProgress(mCurrentWebView.getProgress());

			}

			@Override
			public void onReceivedIcon(WebView view, Bitmap icon) {
				super.onReceivedIcon(view, icon);
			}

			@Override
			public boolean onCreateWindow(WebView view, boolean dialog,
			                              boolean userGesture, Message resultMsg) {
				// Every request for a new window is answered with the current WebView, so pop-up
				// links open in place; returning true tells WebView the request was handled.
				WebViewTransport transport = (WebViewTransport) resultMsg.obj;
				transport.setWebView(mCurrentWebView);
				resultMsg.sendToTarget();
				return true;
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Titles containing "blank" do not count as received, so they cannot mark the page
				// loaded in onPageFinished.
				if (title != null && !title.contains("blank")) {
					isRecievedTitle = true;
				}
				super.onReceivedTitle(view, title);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
			                         JsResult result) {
				// Script dialogs are never shown. alert is confirmed at once, while confirm and
				// prompt are cancelled, so script sees false from confirm() and null from
				// prompt().
				result.confirm();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
			                           String message, JsResult result) {
				result.cancel();
				return true;
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
			                          String defaultValue, JsPromptResult result) {
				LayoutInflater.from(WebBrowserMain.this);
				result.cancel();
				return true;
			}
		});
	}

	public void swithToSelectAndCopyTextMode() {
		try {
			// Sends a left-shift key-down to the WebView; any failure is rethrown as an
			// AssertionError.
			KeyEvent shiftPressEvent = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
			shiftPressEvent.dispatch(mCurrentWebView);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * bind the WebView of the layout and initialize it
	 */
	private void addTab(boolean navigateToHome) {
		addTab(navigateToHome, -1);
	}

	/**
	 * Closes the find dialog if it is open, then binds R.id.webview and installs its clients;
	 * calling it again rebinds the same view and replaces the clients.
	 */
	private void addTab(boolean navigateToHome, int parentIndex) {
		if (mFindDialogVisible) {
			closeFindDialog();
		}
		mCurrentWebView = (CustomWebView) findViewById(R.id.webview);
		initializeCurrentWebView();
	}

	private void closeFindDialog() {
	}

	private void setToolbarsVisibility(boolean visible) {
		isSwitchTabsByButtonsEnabled();
	}

	/**
	 * Resets the load flags, hides the fail layout and restarts the watchdog, then loads the URL.
	 * With a null or empty URL the watchdog still restarts but nothing loads, so about 5 s later
	 * the fail layout appears and a reload is attempted.
	 */
	private void navigateToUrl(String url) {
		isRecievedTitle = false;
		isLoadedCompleted = false;
		mNetworkFailLayout.setVisibility(View.GONE);
		// 开启计时器
		try {
			// Cancelling before start makes each navigation restart the countdown from the full
			// 120 seconds.
			mTimer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mTimer.start();

		if (url != null && url.length() > 0) {
			// Each navigation resets the font to level 1; the option dialog raises it for the
			// current page only.
			mCurrentWebView.resetFontSize(1);
			if (isPost) {
				final LocalSharedPreference mLocalSharedPreference = new LocalSharedPreference(this);
				TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				String szImei = TelephonyMgr.getDeviceId();
				// Body example: imei=<device id>&platFormType=2.
				String postData = "imei=" + szImei;
				postData += "&platFormType=" + 2;

				mCurrentWebView.postUrl(url,
								EncodingUtils.getBytes(postData, "BASE64"));
			} else {
				mCurrentWebView.loadUrl(url);
			}
		}
	}

	/**
	 * A long press on Back sends the whole task to the background instead of navigating, and the
	 * event is consumed.
	 */
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		boolean result = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			moveTaskToBack(true);
			break;
		default:
			result = super.onKeyLongPress(keyCode, event);
		}

		return result;
	}

	private boolean isSwitchTabsByButtonsEnabled() {
		return mSwitchTabsMethod == SwitchTabsMethod.BUTTONS
						|| mSwitchTabsMethod == SwitchTabsMethod.BOTH;
	}

	private enum SwitchTabsMethod {
		BUTTONS, FLING, BOTH
	}

	@Override
	protected void onPause() {
		super.onPause();
		// WebView.onPause stops extra processing while the activity is hidden; onResume resumes
		// it.
		try {
			if (mCurrentWebView != null) {
				mCurrentWebView.onPause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 播放服务只保留一个监听，回到本页时重新设置
		mPlayerService.setOnPlayerCompletionListener(this);
		mPlayerService.setOnPlayerPreparedListener(this);
		mPlayerService.setOnPlayerProgressListener(this);
		try {
			if (mCurrentWebView != null) {
				mCurrentWebView.onResume();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses the start URL in this order: the EXTRA_URL string extra, then a scan of the extras
	 * bundle for that key, then the push model's extra map. The result is kept in urlPast, which
	 * the player also saves as the playing article URL.
	 */
	private void updateUrlData() {
		Intent intent = getIntent();
		pushMessageModel = (PushMessageModel) intent
						.getSerializableExtra(MessageDialogActivity.EXTRA_MESSAGE);
		if (intent.getStringExtra(EXTRA_URL) != null) {
			urlPast = intent.getStringExtra(EXTRA_URL);
			navigateToUrl(urlPast);
		} else {
			Bundle bun = getIntent().getExtras();
			if (bun != null) {
				Set<String> keySet = bun.keySet();
				for (String key : keySet) {
					String value = bun.getString(key);
					if (key.equals(EXTRA_URL)) {
						urlPast = value;
						break;
					}
				}
			}
			if (urlPast == null || urlPast.length() == 0) {
				if (pushMessageModel != null) {
					urlPast = pushMessageModel.getExtra().get(EXTRA_URL);
				}
			}
			if (urlPast != null) {
				navigateToUrl(urlPast);
			}
		}
	}

	private void showCustomView(View view, CustomViewCallback callback) {
	}

	/**
	 * Restores the status bar and removes the full-screen container from the decor view; any
	 * failure, such as a missing container or callback, is logged and ignored.
	 */
	private void hideCustomView() {
		try {
			setStatusBarVisibility(true);
			FrameLayout decor = (FrameLayout) getWindow().getDecorView();
			decor.removeView(mFullscreenContainer);
			mFullscreenContainer = null;
			mCustomViewCallback.onCustomViewHidden();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPageFinished(String url) {
		// A page counts as loaded only when a title arrived; then the watchdog and the reload loop
		// stop and both error layouts are hidden.
		if (isRecievedTitle) {
			isLoadedCompleted = true;
			mTimer.cancel();// 取消计时器
			mHandler.removeCallbacksAndMessages(null);
			isRecievedTitle = false;
			isLoadedCompleted = false;
			mNetworkFailLayout.setVisibility(View.GONE);
			mNonetworkLayout.setVisibility(View.GONE);
		}
		mProgressBar.setVisibility(View.INVISIBLE);
		// When history allows, a URL containing ByBrowser is stepped back over, so its title, ad
		// and audio are never processed.
		if (url.contains("ByBrowser") && mCurrentWebView.canGoBack()) {
			mCurrentWebView.goBack();
		} else {
			mCurrentTitle = mCurrentWebView.getTitle();
			if (mCurrentTitle != null) {
				mTopBarView.setTitleMidText(mCurrentTitle);
			} else {
				mTopBarView.setTitleMidText("详情");
			}
			WebIconDatabase.getInstance().retainIconForPageUrl(
							mCurrentWebView.getUrl());

			// The banner ad appears for the two host substrings, the EXTRA_LOAD_AD flag, or a URL
			// ending in showAd=true.
			if (url.contains("shanghaifamily")
							|| getIntent().getBooleanExtra(EXTRA_LOAD_AD, false)
							|| url.endsWith("showAd=true")
							|| url.contains("ruyizhuomian")) {
				setIFLYBannerAd();
			}

			// getAudio only starts a lookup for URLs containing aid=.
			getAudio(url);
		}
	}

	// 定义Handler对象
	private final MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());
	/**
	 * Runs on the main looper, so worker threads post their results here instead of touching views
	 * directly.
	 */
	private class MyHandler extends Handler{
		public MyHandler(Looper mainLooper) {
			super(mainLooper);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_AUDIO_LAYOUT:
				String uriStr = String.valueOf(msg.obj);
				int result = msg.arg1;
				// arg1 carries the server result code. 0 hides the player and restores the
				// full-height WebView. Any other value shows the player below a WebView shortened
				// by the bottom margin set in onCreate.
				if(result == 0){
					mPlayerLayout.setVisibility(View.GONE);
					mCurrentWebView.setLayoutParams(webViewLpFull);
				}else{
					mYuyinUri = Uri.parse(uriStr);
					mPlayerLayout.setVisibility(View.VISIBLE);
					mPlayerLayout.setLayoutParams(playerLp);
					mCurrentWebView.setLayoutParams(webViewLpMarginBottom);
					// If this audio is already playing, the button and the seek range are synced
					// at once.
					if (mPlayerService.isPlaying(mYuyinUri)) {
						updatePlayPause();
						mSeekBar.setMax(mPlayerService.getDuration(mYuyinUri));
					}
				}
				break;
			// Posted by onDestroy after a delay; the WebView is destroyed here.
			case DESTORY_WEBVIEW:
				try {
					mCurrentWebView.destroy();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GET_SHARE_MODEL:
				ShareModel tmp = (ShareModel)msg.obj;
				// A null model is not cached, and toShareWithShareModel then falls back to the
				// generic share.
				if(tmp != null){
					mShareMap.put(mCurrentWebView.getUrl(), tmp);
				}
				toShareWithShareModel();
				break;
			case WEB_RELOAD:
				// Reloads only when connected, hiding the no-network layout first. Each
				// connectivity broadcast posts its own message, so a burst of events can cause
				// several reloads.
				if(HttpUtilities.isNetworkConnected(WebBrowserMain.this)){
					mNonetworkLayout.setVisibility(View.GONE);
					mCurrentWebView.setVisibility(View.VISIBLE);
					if (mCurrentWebView != null) {
						try {
							mCurrentWebView.reload();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onPageStarted(String url) {
		// Shows the progress bar that onPageFinished hides again.
		mProgressBar.setVisibility(View.VISIBLE);

		if (mFindDialogVisible) {
			closeFindDialog();
		}

		setToolbarsVisibility(true);
	}

	@Override
	public void onPageLoadFailed(String url) {
		// Any load failure shows the no-network layout; the retry button or a WEB_RELOAD after a
		// connectivity change hides it.
		mNonetworkLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onUrlLoading(String url) {
		setToolbarsVisibility(true);
	}

	@Override
	public void onMailTo(String url) {
		// mailto links open in an external app; with no handler the exception is swallowed and
		// nothing happens.
		Intent sendMail = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			WebBrowserMain.this.startActivity(sendMail);
		} catch (ActivityNotFoundException e) {
		}
	}

	@Override
	public void onExternalApplicationUrl(String url) {
		// Other external URLs open through ACTION_VIEW; any failure, including a malformed URI, is
		// ignored.
		try {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			WebBrowserMain.this.startActivity(i);
		} catch (Exception e) {

		}
	}

	@Override
	public void setHttpAuthUsernamePassword(String host, String realm,
	                                        String username, String password) {
		// Stores HTTP auth credentials on the WebView for the given host and realm.
		mCurrentWebView.setHttpAuthUsernamePassword(host, realm, username, password);
	}

	/**
	 * Shows the ad frame and loads a new banner each time; removeAllViews first keeps repeated
	 * calls from stacking banners. The banner is displayed only once onAdReceive fires, so a
	 * failed load leaves the frame visible but empty.
	 */
	private void setIFLYBannerAd() {
		final FrameLayout adLayout = (FrameLayout) findViewById(R.id.adLayout);
		adLayout.setVisibility(View.VISIBLE);
		final ImageView closeAdImg = (ImageView) findViewById(R.id.closeAd);
		// The close icon only hides the frame; the next qualifying page shows it again.
		closeAdImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				adLayout.setVisibility(View.GONE);
			}
		});
		final LinearLayout iflyBannerBg = (LinearLayout) findViewById(R.id.iflyBannerBg);
		iflyBannerBg.removeAllViews();
		final IFLYBannerAd bannerAd = IFLYBannerAd.createBannerAd(this, ThirdPartyConfig.XUNFEI_AD_ID);
		bannerAd.setAdSize(IFLYAdSize.BANNER);// 设置广告大小
		IFLYAdListener flyAdlistener = new IFLYAdListener() {

			@Override
			public void onAdReceive() {
				bannerAd.showAd();
			}

			@Override
			public void onAdFailed(AdError arg0) {
			}

			@Override
			public void onAdExposure() {
			}

			@Override
			public void onAdClose() {

			}

			@Override
			public void onAdClick() {
			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onConfirm() {

			}
		};
		bannerAd.loadAd(flyAdlistener);
		iflyBannerBg.addView(bannerAd);

	}

	/**
	 * Hides the ad frame whenever back navigation steps to an earlier page.
	 */
	private void setIFLYBannerAdGone() {
		FrameLayout adLayout = (FrameLayout) findViewById(R.id.adLayout);
		adLayout.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back runs the same ordered checks as the title bar's back handler. Every key-up, Back or
		// not, returns true, so none reaches the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		  if(getIntent().getStringExtra(WebSite.EXTRA_HTML)!=null&&mCurrentWebView.getUrl()!=null&&mCurrentWebView.getUrl().contains(getIntent().getStringExtra(WebSite.EXTRA_HTML))&&isLaunchApp){//比如传递进来的是首页
		    Intent intentL = new Intent();
		    intentL.setClass(WebBrowserMain.this,
		        FumubangMainNew.class);
		    intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		    startActivity(intentL);
		    finish();
		  }else{
		    if(returnMainUrl!=null&&returnMainUrl.length()!=0&&mCurrentWebView.getUrl()!=null&&mCurrentWebView.getUrl().equals(returnMainUrl)){
	          if(isLaunchApp){
	            Intent intentL = new Intent();
	            intentL.setClass(WebBrowserMain.this,
	                FumubangMainNew.class);
	            intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
	            startActivity(intentL);
	          }
	          finish();
	          return true;
	        }
	        if (mSubMainUrls!=null&&mCurrentWebView.getUrl() != null && mSubMainUrls.contains((mCurrentWebView.getUrl()))) {
	          mCurrentWebView.clearHistory();
	          mCurrentWebView.clearCache(true);
	          if(isLaunchApp){
	            Intent intentL = new Intent();
	            intentL.setClass(WebBrowserMain.this,
	                FumubangMainNew.class);
	            intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
	            startActivity(intentL);
	          }
	          finish();
	          return true;
	        }
				if (mCurrentWebView.canGoBack()) {
					mCurrentWebView.goBack();
					setIFLYBannerAdGone();
				} else if (isReturnToMain) {
          mCurrentWebView.clearCache(true);
          mCurrentWebView.clearHistory();
					if(returnMainUrl!=null&&returnMainUrl.length()!=0){
						navigateToUrl(returnMainUrl);
					}else{
					  if(isLaunchApp){
					    Intent intentL = new Intent();
					    intentL.setClass(WebBrowserMain.this,
					        FumubangMainNew.class);
					    intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					    intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					    startActivity(intentL);
					  }
	          finish();
					}

				} else {
          if(isLaunchApp){
            Intent intentL = new Intent();
            intentL.setClass(WebBrowserMain.this,
                FumubangMainNew.class);
            intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intentL);
          }
					finish();
				}
		  }
        break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Checks installation by asking the package manager for the package; a null or empty name and
	 * NameNotFoundException both give false.
	 */
	public boolean getInstalledState(String packageName) {
		boolean installed = false;
		if (packageName == null || packageName.length() == 0) {
			return false;
		}
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
							packageName, PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				installed = true;
			} else {
				installed = false;
			}
		} catch (NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * Time of the last play click in ms; starting at 0 makes the first mobile-data click always
	 * show the confirm dialog.
	 */
	private long clickPlayerFirstTime = 0;

	LeleDialog mGprsConfirmDialog;

	/**
	 * Built once and reused, so later calls just show it again. Its button opens Wi-Fi settings,
	 * and dismissing it steps the WebView back one page if possible.
	 */
	private void showGprsConfirmDialog(String url) {
		if (mGprsConfirmDialog != null) {
			mGprsConfirmDialog.dialogShow();
		} else {
			mGprsConfirmDialog = new LeleDialog(this);
			mGprsConfirmDialog.setDialogHeadTitle("提醒");
			mGprsConfirmDialog.setDialogBodyMessage("您当前正处于3G数据网络下，请切换到WIFI再使用");
			mGprsConfirmDialog.setDialogBottomTitle("打开WIFI");
			mGprsConfirmDialog
							.setOnDialogBottomClickListener(new OnDialogBottomClickListener() {

								@Override
								public void dialogBottomClickListener(int position) {
									try {
										Intent intentWifi = new Intent(
														Settings.ACTION_WIFI_SETTINGS);
										startActivity(intentWifi);
									} catch (NullPointerException e) {
									} catch (ActivityNotFoundException e2) {
									} catch (Exception e) {
									}
								}
							});
			mGprsConfirmDialog
							.setOnDismissListener(new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {
									if (mCurrentWebView.canGoBack()) {
										mCurrentWebView.goBack();
									}
								}
							});
		}
	}
	
	LeleDialog mFinishDialog;
	/**
	 * Confirming finishes the activity and then ends the whole process with System.exit(0).
	 */
	private void showFinishDialog() {
		if (mFinishDialog != null) {
			mFinishDialog.dialogShow();
		} else {
			mFinishDialog = new LeleDialog(this);
			mFinishDialog.setDialogHeadTitle("提醒");
			mFinishDialog.setDialogBodyMessage("点击确认按键您将退出整个应用哦");
			mFinishDialog.setDialogBottomTitle("确认退出");
			mFinishDialog
							.setOnDialogBottomClickListener(new OnDialogBottomClickListener() {

								@Override
								public void dialogBottomClickListener(int position) {
									finish();
									System.exit(0);
								}
							});
			mFinishDialog
							.setOnDismissListener(new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {
								}
							});
		}
	}

	private LeleDialog mOptionDialog;

	/**
	 * Position 0 shares; any other position sets font level position + 1, so position 1 gives
	 * level 2 and position 2 gives level 3. navigateToUrl resets the level to 1.
	 */
	private void showOptionDialog() {
		if (mOptionDialog != null) {
			mOptionDialog.dialogShow();
		} else {
			mOptionDialog = new LeleDialog(this);
			mOptionDialog.setDialogHeadTitle(R.string.option_title);
			mOptionDialog.setDialogBodyList(R.array.web_browser_options, 1, false);
			mOptionDialog.setDialogHeadTitleColor(getResources().getColor(R.color.color_blue));
			mOptionDialog
							.setOnDialogBodyListItemClickListener(new LeleDialog.OnDialogBodyListItemClickListener() {

								@Override
								public void dialogBodyListItemClickListener(int position) {
									// 第一项为分享，其余项为字体大小
									if (position == 0) {
										toShareMain();
									} else {
										mCurrentWebView.resetFontSize(position + 1);
									}
									mOptionDialog.dialogHide();
								}
							});
		}
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private final BroadcastReceiver mBroadcastReceiver = new MyBroadcastReceiver();
	/**
	 * startPlay and updatePlayPause clear its queue; its handleMessage takes no action.
	 */
	private Handler mPlayerHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	};
	/**
	 * Starts empty and is replaced as a whole by the background fetch; the back handlers also
	 * tolerate a null result.
	 */
	List<String> mSubMainUrls = new ArrayList<String>();

	/**
	 * Fetches on a new thread and assigns the result straight to mSubMainUrls, without posting to
	 * the main thread.
	 */
	public void getSubMainUrls() {
		new Thread(new Runnable() {
			public void run() {
				mSubMainUrls = HttpManager.getSubMainUrls(WebBrowserMain.this);
			}
		}).start();
	}

	/**
	 * Start URL chosen by updateUrlData; also saved as the playing article URL when playback
	 * begins.
	 */
	private String urlPast = null;
	/**
	 * From EXTRA_IS_RETURN_FUMUBANGMAIN; decides what back does once history is used up.
	 */
	private boolean isReturnToMain = false;

	private SeekBar mSeekBar;
	private ImageButton mMusicButton;
	private TextView mLeftInfoView;
	private TextView mRightInfoView;
	/**
	 * The play button's next action: DOWNLOAD_MP3 prepares the source, RESUME_MP3 restarts a
	 * paused one, and PAUSE_MP3 marks that audio is playing.
	 */
	public enum PlayAction {
		DOWNLOAD_MP3, PAUSE_MP3, RESUME_MP3
	};
	private PlayAction mMusicAction;
	private boolean mSeeking = false;
	/**
	 * Layout params built in onCreate: full height, or shortened by the player height while the
	 * player is visible.
	 */
	FrameLayout.LayoutParams webViewLpFull;
	FrameLayout.LayoutParams webViewLpMarginBottom;
	FrameLayout.LayoutParams playerLp;

	/**
	 * The article id is everything after the last aid=, so ...?aid=123 gives 123, while
	 * ...?aid=123&p=2 gives 123&p=2. The lookup runs on a new thread and posts SHOW_AUDIO_LAYOUT
	 * with the result code in arg1. For result 1, obj carries the uploads base URL plus the video
	 * field. A null response or a parse error posts nothing.
	 */
	public void getAudio(String url) {
	    if(url.contains("aid=")){
	        final String aid = url.substring(url.lastIndexOf("aid=")+4,url.length());
	        new Thread(new Runnable() {
	            public void run() {
	               JSONObject resultJson = HttpUtils.getAudioRs(WebBrowserMain.this,aid);
	               if(resultJson!=null){
	                   String audioUrl = null;
	                   try {
	                    int result = Integer.valueOf(resultJson.getString("result"));
	                    if (1 == result) {
		                       audioUrl = FumubangAPI.URL_UPLOADS
		                           + resultJson.getString("video");
	                    }
	                    Message msg = new Message();
	                    msg.obj = audioUrl;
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

	/**
	 * Compares the string forms; false when either URI is null.
	 */
	private boolean isSameAudioUri(Uri audioUri) {
		return (mYuyinUri != null && audioUri != null && audioUri.toString() != null && audioUri
						.toString().equals(mYuyinUri.toString()));
	}

	/**
	 * Returning true marks the error as handled.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return true;
	}

	/**
	 * Resets the seek bar and returns to DOWNLOAD_MP3, so the next click prepares again.
	 */
	public void onCompletion(MediaPlayer mp) {
		mSeekBar.setProgress(0);
		mMusicAction = PlayAction.DOWNLOAD_MP3;
		updatePlayPause();
	}
	private LeleDialog mPlayConfirmDialog;

	/**
	 * Same Wi-Fi prompt as showGprsConfirmDialog, but dismissing it does nothing; a play click
	 * within 10 s of the dialog then goes ahead.
	 */
	private void shoPlayConfirmDialog() {
		if (mPlayConfirmDialog != null) {
			mPlayConfirmDialog.dialogShow();
		} else {
			mPlayConfirmDialog = new LeleDialog(this);
			mPlayConfirmDialog.setDialogHeadTitle("提醒");
			mPlayConfirmDialog.setDialogBodyMessage("您当前正处于3G数据网络下，请切换到WIFI再使用");
			mPlayConfirmDialog.setDialogBottomTitle("打开WIFI");
			mPlayConfirmDialog
							.setOnDialogBottomClickListener(new OnDialogBottomClickListener() {

								@Override
								public void dialogBottomClickListener(int position) {
									try {
										Intent intentWifi = new Intent(
														Settings.ACTION_WIFI_SETTINGS);
										startActivity(intentWifi);
									} catch (NullPointerException e) {
									} catch (ActivityNotFoundException e2) {
									} catch (Exception e) {
									}
								}
							});
			mPlayConfirmDialog
							.setOnDismissListener(new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {
								}
							});
		}
	}

	/**
	 * Events for other URIs are ignored because the player service is shared. A duration of 0
	 * leaves the seek range and total-time label unchanged. The seek listener is attached only
	 * here, so dragging the bar does not seek before preparation.
	 */
	@Override
	public void OnPlayerPrepared(Uri audioUri, int duration) {
		if (isSameAudioUri(audioUri)) {
			if (duration != 0) {
				mDuration = duration;
				mSeekBar.setMax(duration);
				mRightInfoView.setText(PlayerService.getShifenmiao(this,duration));
			}
			mSeekBar.setOnSeekBarChangeListener(mSeekListener);
			updatePlayPause();
		}
	}

	/**
	 * Only user drags seek: progress set from OnPlayerProgress has fromUser false, so it never
	 * feeds back into seekTo. Each drag step seeks immediately rather than on release.
	 */
	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			mSeeking = false;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			mSeeking = true;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
		                              boolean fromUser) {
			if (fromUser) {
				mLeftInfoView.setText(PlayerService.getShifenmiao(WebBrowserMain.this,progress));
				mPlayerService.seekTo(mYuyinUri, progress);
			}
		}
	};
	private Uri mYuyinUri;
	private PlayerService mPlayerService;
	private int mDuration;
	private FrameLayout mPlayerLayout;

	/**
	 * Shows pause while the current URI is playing and play otherwise; clearing mPlayerHandler
	 * happens only in the not-playing case.
	 */
	private void updatePlayPause() {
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
	 * Updates the elapsed label, formatted with getShifenmiao, and moves the seek bar to match.
	 */
	@Override
	public void OnPlayerProgress(Uri audioUri, int progress) {
		if (isSameAudioUri(audioUri)) {
			mLeftInfoView.setText(PlayerService.getShifenmiao(WebBrowserMain.this, progress));
			mSeekBar.setProgress(progress);
		}
	}

	/**
	 * When this audio completes, the UI returns to its not-prepared state and, as on pause, the
	 * saved playing article and all notifications are cleared.
	 */
	@Override
	public void OnPlayerCompletion(Uri audioUri) {
		if (isSameAudioUri(audioUri)) {
			mSeekBar.setProgress(0);
			mLeftInfoView.setText("00:00");
			mMusicAction = PlayAction.DOWNLOAD_MP3;
			updatePlayPause();
			FumubangSharedPreference.getInstance(this).savePlayingArticleUrl(null);
			FumubangSharedPreference.getInstance(this).savePlayingArticleTitle(null);
			NotificationManager notificationManager = (NotificationManager) FumubangApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
		}
	}

	/**
	 * Plain holder for an app's name, description and package name.
	 */
	public class NewAppModel {
		public String appName;
		public String appDescription;
		public String appPn;
	}


	/**
	 * Watchdog length in seconds; it also sets the reload interval, 120 / 12 * 1000 = 10 000 ms.
	 */
	private int countDownTotal = 120;
	/**
	 * One timer for the activity, 120 000 ms in total with 1000 ms ticks; navigateToUrl restarts
	 * it and onPageFinished cancels it.
	 */
	WebViewLoadTimer mTimer = new WebViewLoadTimer(countDownTotal*1000,1000);
	/**
	 * Carries the repeating CODE_RELOAD messages; onPageFinished and the timer's onFinish clear
	 * its queue.
	 */
	private CountDownHandler mHandler  = new CountDownHandler(Looper.getMainLooper());

	private class CountDownHandler extends Handler {
		public CountDownHandler(Looper mainLooper) {
			super(mainLooper);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Reloads and, while the page is not marked complete, schedules itself again in 10
				// 000 ms; this loop stops only when removeCallbacksAndMessages clears it.
				case CODE_RELOAD:
					if (mCurrentWebView != null) {
						try {
							mCurrentWebView.reload();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if(!isLoadedCompleted){
						mHandler.sendEmptyMessageDelayed(CODE_RELOAD,countDownTotal/12*1000);//每10秒刷新一次
					}
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Watchdog timeline: about 5 s in, an unfinished load shows the fail layout and reloads once.
	 * About 20 s in, the 10-second reload loop starts. At 120 s the fail layout is shown and the
	 * loop is cleared.
	 */
	class WebViewLoadTimer extends CountDownTimer{
		public WebViewLoadTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			mNetworkFailLayout.setVisibility(View.VISIBLE);
			mHandler.removeCallbacksAndMessages(null);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds left count down from 120; the band from 115 to 116 matches the tick
			// with 115 seconds left, about 5 s after start, and the band from 100 to 101 matches
			// about 20 s after start.
			long secondsLeft = millisUntilFinished/1000;
			if(secondsLeft >=countDownTotal-5 &&secondsLeft <countDownTotal-4 ){
				//第五秒刷新
				if(!isLoadedCompleted){
					mNetworkFailLayout.setVisibility(View.VISIBLE);
					if (mCurrentWebView != null) {
						try {
							mCurrentWebView.reload();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}else if(secondsLeft >=countDownTotal-20 &&secondsLeft <countDownTotal-19 ){
				//第20秒起，未加载完成则每隔10秒刷新一次
				if(!isLoadedCompleted){
					mHandler.sendEmptyMessage(CODE_RELOAD);//每10秒刷新一次
				}
			}
		}
	}

	/**
	 * Actions are compared with the app's own constants; the connectivity check is a separate if,
	 * so any matching network action schedules a WEB_RELOAD 500 ms later.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// ACTION_DOWNLOAD offers a download of this app's own package.
			if (action.equalsIgnoreCase(ACTION_DOWNLOAD)) {
				CommonDownloadDialog appDlg = new CommonDownloadDialog(WebBrowserMain.this, getPackageName());
				appDlg.setTipStr("立即下载体验新版本?");
				appDlg.showDownloadDialog();
			} else if (action.equals(ACTION_SHOW_DIALOG)) {
				showGprsConfirmDialog(intent.getStringExtra(ACTION_EXTRA_URL));
			} else if (action.equals(ACTION_GO_BACK)) {
				// Go-back reloads the current page through navigateToUrl, which restarts the
				// watchdog; on the main URL, history and cache are cleared first.
				if (mCurrentWebView.getUrl().equals(FumubangAPI.URL_MAIN)) {
					mCurrentWebView.clearCache(true);
					mCurrentWebView.clearHistory();
				  navigateToUrl(FumubangAPI.URL_MAIN);
				} else {
					navigateToUrl(mCurrentWebView.getUrl());
				}
			}
			if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action)
							|| WifiManager.NETWORK_STATE_CHANGED_ACTION.equalsIgnoreCase(action)
							|| "android.net.conn.INET_CONDITION_ACTION".equalsIgnoreCase(action)) {
				mMyHandler.sendEmptyMessageDelayed(WEB_RELOAD,500);
			}
		}

	}

	/**
	 * Pages on the two host substrings use the generic share directly. Other pages use cached
	 * share data when present. Otherwise the data is fetched on a new thread for the URL at click
	 * time and GET_SHARE_MODEL is posted; its handler caches the result under the URL current then
	 * and shares.
	 */
	private void toShareMain() {
		if (mCurrentWebView.getUrl().contains("shanghaifamily") || mCurrentWebView.getUrl().contains("ruyizhuomian")) {
			toShareByCommon();
		} else {
			final String originalUrl = mCurrentWebView.getUrl();
			if(mShareMap.get(originalUrl) != null){
				toShareWithShareModel();
			}else{
				new Thread(new Runnable() {
					public void run() {
						ShareModel tmp = HttpManager.getShareMessage(WebBrowserMain.this,originalUrl);
						Message msg = new Message();
						msg.obj = tmp;
						msg.what = GET_SHARE_MODEL;
						mMyHandler.sendMessage(msg);
					}
				}).start();
			}
			
		}
	}
	/**
	 * Missing titles, including the literal string null, fall back to the page title and then to a
	 * fixed text. The fallback is written into the cached model, so later shares reuse it.
	 */
	public void toShareWithShareModel() {
		if(mShareMap.get(mCurrentWebView.getUrl())!=null){
			ShareModel currentModel = mShareMap.get(mCurrentWebView.getUrl());
			if (currentModel.shareTitle == null ||currentModel.shareTitle.length() ==0 || currentModel.shareTitle.equalsIgnoreCase("null")) {
				String webTitle = mCurrentWebView.getTitle();
				if (webTitle != null&& webTitle.length() !=0) {
					currentModel.shareTitle = webTitle;
				}else{
					currentModel.shareTitle = "详情";
				}
			}
			try {
				String shareBodyConent = currentModel.shareContent;
				String title = currentModel.shareTitle;
				// The share view takes two titles, three descriptions and two URLs, each filled
				// with the same value.
				String[] titles = new String[] { title, title }; //分享的主标题
				String[] descriptions = new String[] { shareBodyConent, shareBodyConent, shareBodyConent }; //分享的内容
				String link = currentModel.shareUrl;
				String[] urls = new String[] { link, link };
				Bitmap bitmap = null;
				// A local icon bitmap is built only when the model has no icon URL; otherwise the
				// URL is passed and the bitmap stays null.
				if( currentModel.shareIconUrl ==null || currentModel.shareIconUrl.length() ==0){
					bitmap =  BitmapUtil.createRsToBitmap(this,R.drawable.icon_share);
				}
				new CommonShareView(this, titles,getPackageName(), descriptions, urls,bitmap, 1,currentModel.shareIconUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			toShareByCommon();
		}
	}

	/**
	 * Generic share: pages on the two host substrings share their own URL with the title as
	 * content, and any other page shares the fixed URL_SHARE link with a string resource as
	 * content.
	 */
	private void toShareByCommon() {
		String titleWeb = mCurrentWebView.getTitle();
		try {
			String title = null;
			if (titleWeb != null && titleWeb.length() != 0) {
				title = titleWeb;
			} else {
				title = getString(R.string.share_title);
			}
			String shareContent = null;
			if (mCurrentWebView.getUrl().contains("shanghaifamily") || mCurrentWebView.getUrl().contains("ruyizhuomian")) {
				shareContent = title;
			} else {
				shareContent = getString(R.string.share_message);
			}
			String[] titles = new String[] { title, title };
			String[] descriptions = new String[] { shareContent, shareContent, shareContent };
			String link = null;
			if (mCurrentWebView.getUrl().contains("shanghaifamily") || mCurrentWebView.getUrl().contains("ruyizhuomian")) {
				link = mCurrentWebView.getUrl();
			} else {
				link = FumubangAPI.URL_SHARE;
			}
			String[] urls = new String[] { link, link };
			Bitmap bitmap =  BitmapUtil.createRsToBitmap(this,R.drawable.icon_share);
			new CommonShareView(this, titles,getPackageName(), descriptions, urls,bitmap, 1,null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
