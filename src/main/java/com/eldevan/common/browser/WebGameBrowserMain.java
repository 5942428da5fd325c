/*
 * Shows web pages in a single CustomWebView taken from the layout, which addTab stores in
 * mCurrentWebView and wires to a CustomWebViewClient and an anonymous WebChromeClient. onCreate
 * and onNewIntent load a URL into that view. The chrome client feeds loading progress into
 * mProgressBar, and callbacks from WebBaseActivity such as onPageStarted and onPageFinished
 * refresh the UI. Back steps through the page history before finishing, and the option dialog
 * changes the page font size. Most lifecycle methods use mCurrentWebView directly, so onCreate
 * must call addTab before any of them runs.
 */
package com.eldevan.common.browser;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.eldevan.common.R;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.fumubang.browser.CustomWebView;
import com.eldevan.fumubang.browser.CustomWebViewClient;
import com.eldevan.fumubang.browser.WebBaseActivity;

@TargetApi(7)
public class WebGameBrowserMain extends WebBaseActivity 
	{
	// 定义菜单
	public static final int OPEN_BOOKMARKS_HISTORY_ACTIVITY = 0;
	public static final int OPEN_DOWNLOADS_ACTIVITY = 1;
	public static final int OPEN_FILE_CHOOSER_ACTIVITY = 2;
	/**
	 * Assigned in onCreate and never cleared in this class, so it refers to whichever instance was
	 * created most recently.
	 */
	public static WebGameBrowserMain INSTANCE = null;
	protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
    private ProgressBar mProgressBar;
    private LeleDialog mOptionDialog ;
    
	private boolean mFindDialogVisible = false;
 // 处理快捷按钮切换网页的方式
    private SwitchTabsMethod mSwitchTabsMethod = SwitchTabsMethod.BOTH;
    /**
     * Null until addTab runs. It is always bound to the layout's R.id.webview view, from addTab
     * and from MainViewClient, and onPause, onResume and onDestroy dereference it.
     */
    public CustomWebView mCurrentWebView;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	private Bitmap mDefaultVideoPoster = null;
    private FrameLayout mFullscreenContainer;
    private View mVideoProgressView = null;
    // extra
    public static String EXTRA_URL="extra_url"; 
    /**
     * Read by buildComponents as the title bar text.
     */
    public static String EXTRA_TITLE="extra_title" ;
    public static String EXTRA_PN = "extra_packagename" ;
    public static String EXTRA_ARTICLE_ID = "extra_article_id" ;
    public static String EXTRA_ARTICLE_IMG_URL = "extra_article_img_url";
    public static String EXTRA_LOAD_AD = "extra_load_ad";
    
	/**
	 * Sets INSTANCE, inflates the layout, configures the title bar, binds the web view through
	 * addTab, and then loads EXTRA_URL if present or the fixed default address otherwise.
	 */
	public void onCreate(Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);
		INSTANCE = this;
		setProgressBarVisibility(true);
		
		setContentView(R.layout.browser_website_main_common);
		
		buildComponents();
		
		// 第1次，加入1个新页面
		Intent i = getIntent(); 
		// Both branches call addTab first because navigateToUrl dereferences mCurrentWebView. An
		// empty EXTRA_URL string still takes this branch, and navigateToUrl then loads nothing.
		if (i.getStringExtra(EXTRA_URL) != null)
			{
			addTab(false);
			navigateToUrl(i.getStringExtra(EXTRA_URL));
			}
		else
			{
              addTab(false);
              navigateToUrl("http://www.homepage.example");
			}
		
		// The shared icon database is opened here and closed again in onDestroy.
		initializeWebIconDatabase();
		}
	
	private void initializeWebIconDatabase() 
		{
		final WebIconDatabase db = WebIconDatabase.getInstance();
		// Icons are kept in the app-private "icons" directory, which getDir creates if it is
		// missing.
		db.open(getDir("icons", MODE_PRIVATE).getPath());
		}
	
	@Override
	protected void onDestroy()
		{
		WebIconDatabase.getInstance().close();
		// Passing true also removes cached files on disk, not only the in-memory cache.
		mCurrentWebView.clearCache(true);
		super.onDestroy();
		}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
		{
		super.onSaveInstanceState(outState);
		}
	
	@Override
	protected void onNewIntent(Intent intent) 
		{
		// Only an intent that carries a data URI loads a page, and its address comes from
		// getDataString rather than EXTRA_URL.
		if (intent.getData() != null) 
			{
			addTab(false);
			navigateToUrl(intent.getDataString());
			}
		// After this call, getIntent returns the new intent rather than the one that launched the
		// activity.
		setIntent(intent);
		super.onNewIntent(intent);
		}
	
	private void buildComponents() 
		{
		mProgressBar = (ProgressBar) findViewById(R.id.WebViewProgress);
	    // A maximum of 100 matches the 0–100 range that WebChromeClient reports in
	    // onProgressChanged.
	    mProgressBar.setMax(100);
	    GiftTitleBarView title=(GiftTitleBarView)findViewById(R.id.topbarViewBaishitong);
        // The title bar is hidden but still fully configured, so making it visible shows the
        // EXTRA_TITLE text along with working back and option buttons.
        title.setVisibility(View.GONE);
        title.setTitleMidText(getIntent().getStringExtra(EXTRA_TITLE));
		title.setTitleMidTextColor(getResources().getColor(R.color.black));
        title.setTitleOperationShow(false);
        title.setTitleBackground(R.color.common_color_tint_white, true);
		title.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		title.setTitleOperaImageRes(R.drawable.icon_option_pressed);
		title.setOnTitleListener(new GiftTitleBarView.OnTitleListener(){
			@Override
			public void onTitleOperationClickListener() 
				{
				showChooseIconDialog();
				}

			@Override
			public void onTitleBackClickListener() 
				{
				finish();
				}});
		}
	
	/**
	 * Creates the option dialog once and keeps it in mOptionDialog so later calls reuse it.
	 */
	private void showChooseIconDialog()
		{
		if (mOptionDialog != null) 
			{
			mOptionDialog.dialogShow() ;
			}
		else 
			{
			mOptionDialog = new LeleDialog(this) ;
			mOptionDialog.setDialogHeadTitle(R.string.option_title) ;
			mOptionDialog.setDialogBodyList(R.array.browser_website_options_common) ;
			mOptionDialog.setDialogHeadTitleColor(getResources().getColor(R.color.color_blue)) ;
			mOptionDialog.setOnDialogBodyListItemClickListener(new LeleDialog.OnDialogBodyListItemClickListener() 
				{
				@Override
				public void dialogBodyListItemClickListener(int position) 
					{
				    // List positions start at 0 while resetFontSize receives position + 1, so the
				    // first option passes 1 and the third passes 3.
				    mCurrentWebView.resetFontSize(position + 1);
		    	    mOptionDialog.dialogHide() ;
					}
				}) ;
			}
		}
	/**
	 * 刷新当前页面
	 */	
    public void refreshWebView() 
    	{
        // Works as a toggle: a page that is still loading is stopped, and a loaded page is
        // reloaded. updateUI then syncs the progress bar in either case.
        if (mCurrentWebView.isLoading())
        	{
            mCurrentWebView.stopLoading();
        	}
        else 
        	{
            mCurrentWebView.reload();
        	}
        updateUI();
    	}    
    
    /**
     * 启动全屏则隐藏系统的标题栏，否则显示之。
     *
     * @param visible 可见与否。
     */
    private void setStatusBarVisibility(boolean visible) 
    	{
        // setFlags with the FLAG_FULLSCREEN mask changes only that bit: visible writes 0 and
        // clears it, while hidden sets it.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	}
    
    /**
     * Installs both clients on mCurrentWebView. It must run every time the view is bound, which
     * happens in addTab and in MainViewClient.
     */
    private void initializeCurrentWebView() 
    	{
    	// 对当前页面OnClick
        mCurrentWebView.setWebViewClient(new CustomWebViewClient(this));
        // 对当前网页OnProgress
        mCurrentWebView.setWebChromeClient(new WebChromeClient() 
        	{
            @Override
            public Bitmap getDefaultVideoPoster() 
            	{
                return mDefaultVideoPoster;
            	}

            @Override
            public View getVideoLoadingProgressView() 
            	{
                return mVideoProgressView;
            	}

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) 
	            {
	            showCustomView(view, callback);
	            }

            @Override
            public void onHideCustomView() 
            	{
                hideCustomView();
            	}
            @Override
            public void onProgressChanged(WebView view, int newProgress) 
                {
                ((CustomWebView) view).setProgress(newProgress);
                // The progress is first stored on the reporting view and then read back through
                // mCurrentWebView. These are the same view because only one is ever bound.
                mProgressBar.setProgress(mCurrentWebView.getProgress());
                }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) 
            	{
                updateFavIcon();
                super.onReceivedIcon(view, icon);
            	}
            
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) 
	            {
     	        // A new-window request is answered by handing back mCurrentWebView through the
     	        // transport, so content meant for a popup opens in the current view. Returning
     	        // true tells WebView that a window was supplied.
     	        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
	            transport.setWebView(mCurrentWebView) ;
    	        resultMsg.sendToTarget();
	            return true;
	            }
            
            @Override
            public void onReceivedTitle(WebView view, String title)
            	{
                super.onReceivedTitle(view, title);
            	}
            
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                    JsResult result) {
                // Alerts are acknowledged at once without showing anything, so a script calling
                // alert() continues immediately.
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                    JsResult result) {
                // Every confirm() is answered as cancelled, so scripts receive false.
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                    String defaultValue, JsPromptResult result) 
                {
                final LayoutInflater factory = LayoutInflater.from(WebGameBrowserMain.this);
                // Every prompt() is cancelled as well, so scripts receive null.
                result.cancel();
                return true;
                }
        	});
    	}	
    
	/**
	 * Handles link navigation by rebinding the layout web view, reinstalling its clients and
	 * loading the URL there. Returning true stops WebView from loading the URL by itself.
	 */
	class MainViewClient extends WebViewClient 
		{
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) 
	    	{
	    	mCurrentWebView = (CustomWebView) findViewById(R.id.webview);
	        initializeCurrentWebView();
	        updateUI();
	    	mCurrentWebView.loadUrl(url);
        	return true;
	    	}           
	    }
    /**
     * Dispatches a synthetic left-Shift key-down event to the web view. Any exception is rethrown
     * as an unchecked AssertionError.
     */
    public void swithToSelectAndCopyTextMode() 
		{
		try 
			{
			final KeyEvent shiftPressEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
			        KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
			shiftPressEvent.dispatch(mCurrentWebView);
			} catch (Exception e) {
			throw new AssertionError(e);
			}
		}
	
	/**
	 * add a new web page
	 */
	private void addTab(boolean startHomePage) 
		{
		// Passes -1 as the position. The two-argument form never reads the position.
		addTab(startHomePage, -1);
		}
	
	/**
	 * Neither argument affects the result: the method always binds R.id.webview, reinstalls its
	 * clients and refreshes the UI.
	 */
	private void addTab(boolean startHomePage, int position) 
		{
		if (mFindDialogVisible) 
			{
			closeFindDialog();
			}		
		mCurrentWebView = (CustomWebView) findViewById(R.id.webview);
		initializeCurrentWebView();
		updateUI();
		}
    private void closeFindDialog() 
    	{
    	}	
	
    private void setToolbarsVisibility(boolean visibility) 
    	{
        if(isSwitchTabsByButtonsEnabled()) 
        	{
        	}
    	}
    
    /**
     * 跳转到指定的网页
     * 
     * @param url
     */
    private void navigateToUrl(String url) 
    	{
        // A null or empty URL is ignored rather than passed to loadUrl.
        if (url != null && url.length() > 0) 
        	{
            mCurrentWebView.loadUrl(url);
        	}
    	}
    
	public boolean onKeyLongPress(int keyCode, KeyEvent event) 
		{
		switch (keyCode) 
			{
		// A long press on Back sends the whole task to the background instead of leaving the page,
		// and true marks the event as consumed. All other keys get the default handling.
		case KeyEvent.KEYCODE_BACK: 
			moveTaskToBack(true);
			break;
		default:
            return super.onKeyLongPress(keyCode, event);
			}
		return true;
		}
	
	private void updateTitle() 
		{
		}
	
    private void updateGoButton() 
    	{
    	}
    
    private void updateFavIcon() 
    	{
    	}   
        
    /**
     * 刷新View上的相关信息显示。
     */    
    private void updateUI() 
    	{
        // Reads the progress stored on the view, so a freshly bound or reloaded page shows its
        // current value.
        mProgressBar.setProgress(mCurrentWebView.getProgress());
        updateGoButton();
        updateTitle();
        updateFavIcon();
    	}
    
    /** 是否可以使用快捷按钮切换网页 */
    private boolean isSwitchTabsByButtonsEnabled() 
    	{
    	// BOTH also counts as enabled, so with the default mSwitchTabsMethod this returns true.
    	return mSwitchTabsMethod == SwitchTabsMethod.BUTTONS || mSwitchTabsMethod == SwitchTabsMethod.BOTH;
    	}
     
    private static enum SwitchTabsMethod 
    	{
    	BUTTONS,
    	FLING,
    	BOTH
    	}

	@Override
	protected void onPause() 
		{
		// The page is paused together with the activity. This depends on onCreate having already
		// bound mCurrentWebView.
		mCurrentWebView.doOnPause();
		super.onPause();
		}

	@Override
	protected void onResume() 
		{
		mCurrentWebView.doOnResume();
		super.onResume();
		}
    /**
     * 页面请求全屏视图时调用，当前不做处理。
     * @param view 需要全屏显示的View
     * @param callback View隐藏时的回调
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) 
    	{
    	}
    
    /**
     * 隐藏全屏View。
     */
    private void hideCustomView() 
    	{
        // Restores the status bar and removes the fullscreen container from the decor view. It
        // then signals WebView through the saved callback and clears the callback so it fires at
        // most once.
        setStatusBarVisibility(true);
        final FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(mFullscreenContainer);
        mFullscreenContainer = null;
        if (mCustomViewCallback != null)
        	{
        	mCustomViewCallback.onCustomViewHidden();
        	mCustomViewCallback = null;
        	}
    	}

	@Override
	public void onPageFinished(String url) 
		{
		updateUI();
		// Keeps the favicon for the finished page's URL in the icon database that onCreate opened.
		WebIconDatabase.getInstance().retainIconForPageUrl(mCurrentWebView.getUrl());
		}

	@Override
	public void onPageStarted(String url) 
		{
        if (mFindDialogVisible) 
        	{
            closeFindDialog();
        	}
        updateGoButton();
    	setToolbarsVisibility(true);
		}

	@Override
	public void onUrlLoading(String url) 
		{
        setToolbarsVisibility(true);
		}

	@Override
	public void onMailTo(String url) 
		{
    	// Hands the mailto URL to any app that handles ACTION_VIEW. If no such app is installed,
    	// the exception is swallowed and nothing happens.
    	Intent sendMail = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    	try 
    		{
    		startActivity(sendMail);
    		} catch (ActivityNotFoundException e) {}
		}

	@Override
	public void onExternalApplicationUrl(String url) 
		{
    	try 
    		{
			// Any failure, whether from a missing handler or a bad URI, is silently ignored.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(i);
    		} catch (Exception e) {}
		}

	@Override
	public void setHttpAuthUsernamePassword(String host, String realm,
			String username, String password) 
		{
        // Stores the credentials in the current web view's database so they can be used for later
        // HTTP authentication to that host and realm.
        mCurrentWebView.setHttpAuthUsernamePassword(host, realm, username, password);
		}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
		{
		switch (keyCode) 
			{
		case KeyEvent.KEYCODE_BACK:
			// Back first walks the page history and finishes the activity only when no earlier
			// page exists. Every key-up returns true, including keys other than Back.
			if(mCurrentWebView.canGoBack())
				mCurrentWebView.goBack();
			else 
				finish();
			break;
			}
		return true;
		}
	}
