/*
 * Shows a web page in a centred window sized as a fraction of the screen, with a title bar whose
 * close icon ends the activity and an optional download bar. onCreate sizes the window, builds the
 * views, then binds the layout's single CustomWebView through addTab before loading the URL from
 * the extra or a default. Every later callback, lifecycle hook and key handler works on that
 * shared mCurrentWebView, so it has to be bound before any of them run. The chrome client copies
 * page progress into the progress bar and answers script dialogs without showing any UI. The back
 * key moves back through history until none is left, and then closes the activity.
 */
package com.eldevan.common.news.browser;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.fumubang.browser.WebBrowserMain;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.fumubang.browser.CustomWebView;
import com.eldevan.fumubang.browser.CustomWebViewClient;
import com.eldevan.fumubang.browser.WebBaseActivity;

@TargetApi(7)
public class FumubangRecommand extends WebBaseActivity {
	/**
	 * onCreate sets this to the instance created most recently.
	 */
	public static FumubangRecommand INSTANCE = null;
	public static final int OPEN_BOOKMARKS_HISTORY_ACTIVITY = 0;
	public static final int OPEN_DOWNLOADS_ACTIVITY = 1;
	public static final int OPEN_FILE_CHOOSER_ACTIVITY = 2;

	private TextView mAppDownloadBtn;
	private TextView mCancelBtn;
	private LinearLayout mAppDownloadLayout;
	private ProgressBar mProgressBar;
	private FrameLayout mFullscreenContainer;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	private boolean mFindDialogVisible = false;
	public CustomWebView mCurrentWebView;
	/**
	 * Nothing in this class changes this value from BOTH, so isSwitchTabsByButtonsEnabled returns
	 * true.
	 */
	private SwitchTabsMethod mSwitchTabsMethod = SwitchTabsMethod.BOTH;

	protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	private Bitmap mDefaultVideoPoster = null;
	private View mVideoProgressView = null;

	public static String EXTRA_URL_WEB = "extra_url_web";
	public static String EXTRA_APP_DESCRIPTION = "app_description";
	public static String EXTRA_APP_DOWNLOAD_PN = "extra_appdown_pn";

	/**
	 * This is read from EXTRA_APP_DOWNLOAD_PN. When it is non-null the download bar is shown and
	 * the download button acts; when it is null the bar is hidden and the button does nothing.
	 */
	private String mAppDownloadPn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		INSTANCE = this;

		// Window features have to be requested before setContentView.
		setProgressBarVisibility(true);
		setContentView(R.layout.browser_fumubang_recommand);
		setWindowForActivity(this, getWindow());
		// buildComponents assigns mAppDownloadLayout and mProgressBar, so it must run before the
		// extra check below and before addTab, which reads the progress bar through updateUI.
		buildComponents();

		mAppDownloadPn = getIntent().getStringExtra(EXTRA_APP_DOWNLOAD_PN);
		if (mAppDownloadPn != null) {
			mAppDownloadLayout.setVisibility(View.VISIBLE);
		} else {
			mAppDownloadLayout.setVisibility(View.GONE);
		}

		Intent intent = getIntent();
		if (intent.getStringExtra(EXTRA_URL_WEB) != null) {
			// addTab has to run before navigateToUrl, because navigateToUrl dereferences
			// mCurrentWebView.
			addTab(false);
			navigateToUrl(intent.getStringExtra(EXTRA_URL_WEB));
		} else {
			// 这里设置WebView的URL
			addTab(false);
			navigateToUrl("http://www.homepage.example");
		}

		// Opens the icon store in the private "icons" directory. onPageFinished keeps page icons
		// in it and onDestroy closes it.
		initializeWebIconDatabase();

	}

	private void initializeWebIconDatabase() {
		WebIconDatabase db = WebIconDatabase.getInstance();

		db.open(getDir("icons", MODE_PRIVATE).getPath());
	}

	@Override
	protected void onDestroy() {
		// clearCache(true) drops the WebView's disk cache files as well as its memory cache.
		WebIconDatabase.getInstance().close();
		mCurrentWebView.clearCache(true);
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only an intent that carries a data URI loads a page. addTab rebinds the same view, so
		// the new page replaces the current one in place. setIntent makes later getIntent calls
		// return this intent.
		if (intent.getData() != null) {
			addTab(false);
			navigateToUrl(intent.getDataString());
		}
		setIntent(intent);
		super.onNewIntent(intent);
	}

	private void buildComponents() {
		mProgressBar = (ProgressBar) findViewById(R.id.WebViewProgress);
		// 100 matches WebView's progress range of 0 to 100.
		mProgressBar.setMax(100);

		GiftTitleBarView title = (GiftTitleBarView) findViewById(R.id.topbarViewBaishitong);
		title.setTitleMidText("版本更新");
		title.setTitleMidTextColor(getResources().getColor(R.color.black));
		title.setTitleBackground(R.color.common_color_tint_white, true);
		title.setTitleBackLayoutVisibility(View.GONE);
		title.setTitleOperationShow(true);
		title.setTitleOperaImageRes(R.drawable.icon_tital_delete_black_small);
		title.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
			@Override
			public void onTitleOperationClickListener() {
				finish();
			}

			@Override
			public void onTitleBackClickListener() {
			}
		});

		mAppDownloadLayout = (LinearLayout) findViewById(R.id.appDownloadLayout);
		mAppDownloadBtn = (TextView) findViewById(R.id.appDownloadBtn);
		mCancelBtn = (TextView) findViewById(R.id.cancelBtn);

		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The broadcast always names "com.eldevan.help", whatever mAppDownloadPn holds; the extra
		// is only checked for null here.
		mAppDownloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAppDownloadPn == null) {
					return;
				}

				Intent intent = new Intent();
				intent.setAction(WebBrowserMain.ACTION_DOWNLOAD);
				intent.putExtra(WebBrowserMain.EXTRA_PN, "com.eldevan.help");
				sendBroadcast(intent);
				finish();
			}
		});
	}

	/**
	 * The same action works as both stop and reload: a page that is loading is stopped, otherwise
	 * it is reloaded.
	 */
	public void refreshWebView() {
		if (mCurrentWebView.isLoading()) {
			mCurrentWebView.stopLoading();
		} else {
			mCurrentWebView.reload();
		}
		updateUI();
	}

	private void setStatusBarVisibility(boolean visible) {
		// setFlags changes only the bits in its mask. Passing 0 clears FLAG_FULLSCREEN, so the
		// status bar shows; passing the flag sets it, so the status bar hides.
		int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(flag,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void initializeCurrentWebView() {
		mCurrentWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mCurrentWebView.setWebViewClient(new CustomWebViewClient(
				FumubangRecommand.this));
		mCurrentWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public Bitmap getDefaultVideoPoster() {
				return mDefaultVideoPoster;
			}

			@Override
			public View getVideoLoadingProgressView() {
				return mVideoProgressView;
			}

			@Override
			public void onShowCustomView(View view,
					CustomViewCallback callback) {
				showCustomView(view, callback);
			}

			@Override
			public void onHideCustomView() {
				hideCustomView();
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				((CustomWebView) view).setProgress(newProgress);
				// The view stores the new progress first. The bar then reads it back from
				// mCurrentWebView, which is the same view, since only one view is ever bound.
				mProgressBar.setProgress(mCurrentWebView.getProgress());
			}

			@Override
			public void onReceivedIcon(WebView view, Bitmap icon) {
				updateFavIcon();
				super.onReceivedIcon(view, icon);
			}

			@Override
			public boolean onCreateWindow(WebView view, boolean dialog,
					boolean userGesture, Message resultMsg) {
				// Any request for a new window is served by the current WebView, so pop-ups open
				// in place instead of in a new view.
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(mCurrentWebView);
				resultMsg.sendToTarget();
				return true;
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			// No dialog is ever shown: an alert is answered as OK, a confirm or prompt as cancelled,
			// so the page's script goes on.
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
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
			public boolean onJsPrompt(WebView view, String url,
					String message, String defaultValue, JsPromptResult result) {
				LayoutInflater.from(FumubangRecommand.this);
				result.cancel();
				return true;
			}

		});
	}

	public void swithToSelectAndCopyTextMode() {
		try {
			// Sends a shift key-down to the WebView. Any failure is rethrown as an AssertionError
			// and is not handled.
			KeyEvent shiftPressEvent = new KeyEvent(0L, 0L,
					KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
			shiftPressEvent.dispatch(mCurrentWebView);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private void addTab(boolean navigateToHome) {
		addTab(navigateToHome, -1);
	}

	private void addTab(boolean navigateToHome, int parentIndex) {
		if (mFindDialogVisible) {
			closeFindDialog();
		}

		// Each call binds mCurrentWebView to the same R.id.webview view, puts in fresh clients and
		// syncs the progress bar, so calling it again reuses that view rather than adding a second
		// one.
		mCurrentWebView = (CustomWebView) findViewById(R.id.webview);

		initializeCurrentWebView();

		updateUI();
	}

	private void closeFindDialog() {
	}

	private void setToolbarsVisibility(boolean visible) {
		isSwitchTabsByButtonsEnabled();
	}

	private void navigateToUrl(String url) {
		// A null or empty URL is ignored and the current page stays.
		if (url != null && url.length() > 0) {
			final int DEFAULT_FONTSIZE_LEVEL = 1;
			int fontSizeLevel = PreferenceUtils.getInstance(this).getInt(
					BaseActivity.CONFIG_FIELD_FONTSIZE_LEVEL,
					DEFAULT_FONTSIZE_LEVEL);
			mCurrentWebView.resetFontSize(1);
			mCurrentWebView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// A long press of back closes the activity at once, even when there is history to go back
		// to; every other key goes to the superclass.
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			finish();
			break;
		}
		default: {
			result = super.onKeyLongPress(keyCode, event);
			break;
		}
		}
		return result;
	}

	private void updateTitle() {
	}

	private void updateGoButton() {
	}

	private void updateFavIcon() {
	}

	private void updateUI() {
		// Keeps the bar in step with the current view's progress, for example after addTab binds a
		// view or after a page finishes.
		mProgressBar.setProgress(mCurrentWebView.getProgress());
		updateGoButton();
		updateTitle();
		updateFavIcon();
	}

	private boolean isSwitchTabsByButtonsEnabled() {
		return (mSwitchTabsMethod == SwitchTabsMethod.BUTTONS || mSwitchTabsMethod == SwitchTabsMethod.BOTH);
	}

	@Override
	protected void onPause() {
		// onPause and onResume both call the view before super and both dereference
		// mCurrentWebView, which onCreate has already bound through addTab.
		mCurrentWebView.doOnPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mCurrentWebView.doOnResume();
		super.onResume();
	}

	private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
	}

	/**
	 * Restores the status bar and detaches the fullscreen container. showCustomView never sets
	 * mCustomViewCallback, so it is called only when set.
	 */
	private void hideCustomView() {
		setStatusBarVisibility(true);
		FrameLayout decor = (FrameLayout) getWindow().getDecorView();
		// The decor view is cast to FrameLayout before the container is removed, and the field is
		// then cleared so no stale reference stays.
		decor.removeView(mFullscreenContainer);
		mFullscreenContainer = null;
		if (mCustomViewCallback != null)
			mCustomViewCallback.onCustomViewHidden();
	}

	@Override
	public void onPageFinished(String url) {
		updateUI();
		// Keeps the icon for the URL that is loaded now, so the icon store does not drop it.
		WebIconDatabase.getInstance().retainIconForPageUrl(
				mCurrentWebView.getUrl());
	}

	@Override
	public void onPageStarted(String url) {
		if (mFindDialogVisible) {
			closeFindDialog();
		}
		updateGoButton();
		setToolbarsVisibility(true);
	}

	@Override
	public void onUrlLoading(String url) {
		setToolbarsVisibility(true);
	}

	@Override
	public void onMailTo(String url) {
		// If no app can handle the mailto URI, the ActivityNotFoundException is caught and nothing
		// happens.
		Intent sendMail = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			startActivity(sendMail);
		} catch (ActivityNotFoundException e) {
		}
	}

	@Override
	public void onExternalApplicationUrl(String url) {
		try {
			// Any exception from parsing or starting the activity is caught, so an external link
			// that cannot be handled does nothing.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		} catch (Exception ex) {
		}
	}

	@Override
	public void setHttpAuthUsernamePassword(String host, String realm,
			String username, String password) {
		// Passes the credentials straight to the bound WebView for that host and realm.
		mCurrentWebView.setHttpAuthUsernamePassword(host, realm, username,
				password);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back goes one step back in history, or closes the activity when there is none. The
		// method returns true for every key, so key-ups for other keys are consumed too.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (mCurrentWebView.canGoBack()) {
				mCurrentWebView.goBack();
			} else {
				finish();
			}
			break;

		default:
			break;
		}
		return true;
	}

	private enum SwitchTabsMethod {
		BUTTONS, FLING, BOTH
	}

	public boolean getInstalledState(String pn) {
		boolean appInstalled = false;

		// A null or empty package name returns false at once. Otherwise the result is true when
		// PackageManager returns info, and false when it throws NameNotFoundException.
		if ((pn == null) || ((pn != null && pn.length() == 0))) {
			return false;
		}

		try {
			PackageInfo inf = getPackageManager().getPackageInfo(pn, PackageManager.GET_ACTIVITIES);
			if (inf != null) {
				appInstalled = true;
			} else {
				appInstalled = false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			appInstalled = false;
		}
		return appInstalled;
	}
	
	
	class MainViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, String url) {
			// Each link rebinds and reinitializes the view. That installs a CustomWebViewClient in
			// place of this client, then loads the URL; returning true stops WebView from handling
			// the link itself.
			mCurrentWebView = (CustomWebView) findViewById(R.id.webview);

			initializeCurrentWebView();

			updateUI();
			mCurrentWebView.loadUrl(url);
			return true;
		}
	};
	
	
	   /**
	    * The width and height are multiplied before they are divided, so integer division loses
	    * only the remainder. For example, a 1080x1920 display gives 1080*640/750 = 921 and
	    * 1920*770/1334 = 1108.
	    */
	   public void setWindowForActivity(Context context,Window window){
		    WindowManager manager=(WindowManager) context.getSystemService(context.WINDOW_SERVICE);
		    Display currDisplay=manager.getDefaultDisplay();//获取屏幕尺寸
		         
		    WindowManager.LayoutParams p=window.getAttributes();//获取window的属性
		    p.width=currDisplay.getWidth()*640/750;//宽度设置为屏幕的640/750
		    p.height=currDisplay.getHeight()*770/1334;//高度设置为屏幕的770/1334
		    p.gravity=Gravity.CENTER;
		    
		    window.setAttributes(p);//设置生效
		  }
}
