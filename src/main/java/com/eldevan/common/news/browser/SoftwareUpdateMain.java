/*
 * Shows a software-update page in a centered, dialog-sized window and offers a button that either
 * starts a remote download or installs a local package. onCreate sizes the window, builds the
 * title bar and buttons, and shows the download panel only when the package-name extra is present.
 * It then binds the single web view from the layout through addTab and loads the requested or
 * default page. Page events, key events and the chrome client keep the progress bar in step with
 * that one web view. Pausing always sends a state-update broadcast, and the install button always
 * finishes the activity.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.eldevan.common.R;
import com.eldevan.fumubang.browser.WebBrowserMain;
import com.eldevan.common.downloadmgr.DownloadController;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.fumubang.browser.CustomWebView;
import com.eldevan.fumubang.browser.CustomWebViewClient;
import com.eldevan.fumubang.browser.WebBaseActivity;

@TargetApi(7)
public class SoftwareUpdateMain extends WebBaseActivity{
	
	
    public static final int OPEN_BOOKMARKS_HISTORY_ACTIVITY = 0;
    public static final int OPEN_DOWNLOADS_ACTIVITY = 1;
    public static final int OPEN_FILE_CHOOSER_ACTIVITY = 2;

    private enum SwitchTabsMethod {
        BUTTONS,
        FLING,
        BOTH
    }
    
    /**
     * Holds the most recently created activity; onCreate assigns it before anything else runs.
     */
    public static SoftwareUpdateMain INSTANCE = null;
    
    /**
     * Bound to the layout's R.id.webview by addTab, and stays null until onCreate calls addTab, so
     * onPause, onResume and onDestroy rely on onCreate having completed.
     */
    public CustomWebView mCurrentWebView;
    
    private boolean mFindDialogVisible = false;
    /**
     * BOTH makes isSwitchTabsByButtonsEnabled return true.
     */
    private SwitchTabsMethod mSwitchTabsMethod = SwitchTabsMethod.BOTH;
    
    private FrameLayout mFullscreenContainer;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * Fills the parent in both directions, as a full-screen overlay needs.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Returned to the WebView as the video poster; a null value lets the WebView fall back to its
     * own default.
     */
    private Bitmap mDefaultVideoPoster = null;
    private View mVideoProgressView = null;
    public static String EXTRA_URL_WEB = "extra_url_web";
    public static String EXTRA_URL_DOWNLOAD = "extra_url_download";
    /**
     * Only whether this extra is present matters here: any non-null value shows the download
     * panel.
     */
    public static String EXTRA_APP_DOWNLOAD_PN = "extra_appdown_pn";
    private String mAppDownloadPn;
    private boolean isFromLauncher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		INSTANCE = this;
		
		setProgressBarVisibility(true);
		setContentView(R.layout.browser_software_update);
        // Runs after setContentView so the sizing applies to the window that already holds the
        // layout.
        setWindowForActivity(this, getWindow());
        
        // Must run before the panel visibility check below, because mAppDownloadLayout is assigned
        // inside buildComponents.
        buildComponents();
        mAppDownloadPn = getIntent().getStringExtra(EXTRA_APP_DOWNLOAD_PN);
        if(mAppDownloadPn != null)
        	mAppDownloadLayout.setVisibility(View.VISIBLE);
        else mAppDownloadLayout.setVisibility(View.GONE);
        
        // Both branches call addTab before navigateToUrl, because navigateToUrl dereferences
        // mCurrentWebView; with no URL extra, a fixed default address is loaded.
        Intent intent = getIntent();
        if (intent.getStringExtra(EXTRA_URL_WEB) != null){
            addTab(false);
            navigateToUrl(intent.getStringExtra(EXTRA_URL_WEB));
        }else{
            addTab(false);
        	navigateToUrl("http://www.updates.example");
        }

        // Opens the icon database after the first load has started; onPageFinished later retains
        // icons in it.
        initializeWebIconDatabase();
	}

    /**
     * Initialize the WebIconDatabase and set the path for favicons.
     */
    private void initializeWebIconDatabase() {
        WebIconDatabase db = WebIconDatabase.getInstance();
        // Favicons are kept in an app-private "icons" directory.
        db.open(getDir("icons", MODE_PRIVATE).getPath());
    }

    /**
     * Perform cleanup that is not required for stopping the activity, but
     * should still be attended to.
     */
    protected void onDestroy() {
        WebIconDatabase.getInstance().close(); // release resources held by the database
        // Passing true also removes the cache files on disk, not only those in memory.
        mCurrentWebView.clearCache(true);  // free up some memory
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        // If the intent has a URL to load, load it.
        if (intent.getData() != null) {
            // addTab re-finds the same layout web view, so a new URL replaces the current page
            // rather than opening a second tab.
            addTab(false);
            navigateToUrl(intent.getDataString());
        }
        // The button handler reads getIntent() at click time, so after this call it follows the
        // new intent's extras, while the labels set in buildComponents stay as they were.
        setIntent(intent); // Save the new intent in case it later gets restored
        super.onNewIntent(intent);
    }
    
    private ProgressBar mProgressBar;
    private LinearLayout mAppDownloadLayout;
    private Button mAppDownloadBtn;
    private Button mCancelBtn;
    /**
     * Initialize components for the activity.
     */
    private void buildComponents() {
    	  mProgressBar = (ProgressBar) findViewById(R.id.WebViewProgress);
          // Matches the 0 to 100 range the WebView reports in onProgressChanged.
          mProgressBar.setMax(100);
          
          GiftTitleBarView title = (GiftTitleBarView) findViewById(R.id.topbarViewBaishitong);
  		  title.setTitleMidText("版本更新") ;
  		title.setTitleMidTextColor(getResources().getColor(R.color.black));
  		title.setTitleBackground(R.color.common_color_tint_white, true) ;
  		  title.setTitleBackLayoutVisibility(View.GONE);
  		 title.setTitleOperationShow(true);
  		title.setTitleOperaImageRes(R.drawable.icon_tital_delete_black_small);
  		 // Only the operation icon acts and closes the screen; the back area is hidden and its
  		 // handler does nothing.
  		 title.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
  			 
  			@Override
  			public void onTitleOperationClickListener() {
  				finish();
  			}
  			
  			@Override
  			public void onTitleBackClickListener() {
  			}
  		});
  		 mAppDownloadLayout = (LinearLayout)findViewById(R.id.appDownloadLayout);
  		 mAppDownloadBtn = (Button)findViewById(R.id.appDownloadBtn);
  		 mCancelBtn = (Button)findViewById(R.id.cancelBtn);
  		 mCancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
  		 if(getIntent().getStringExtra(EXTRA_URL_DOWNLOAD) != null && getIntent().getStringExtra(EXTRA_URL_DOWNLOAD).startsWith("http")){
               mAppDownloadBtn.setText("立即更新");
               mCancelBtn.setVisibility(View.GONE);
  		 }else{
  			    mCancelBtn.setVisibility(View.VISIBLE);
  			    mCancelBtn.setText("已Wifi下载完成");
  			    mCancelBtn.setEnabled(false);
  			    mAppDownloadBtn.setText("直接安装");
  		 }
  		 
  		 mAppDownloadBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Repeats the prefix test at click time. An http or https value starts a download
				// by broadcast; any other value is passed to installApk as a local path.
				if(getIntent().getStringExtra(EXTRA_URL_DOWNLOAD) != null && getIntent().getStringExtra(EXTRA_URL_DOWNLOAD).startsWith("http")){
					 Intent intent = new Intent();
	            	 // The broadcast carries only the action, with no URL or package extra.
	            	 intent.setAction(WebBrowserMain.ACTION_DOWNLOAD_LAUNCHER);
	            	 sendBroadcast(intent);
			  	  }else{
			  		DownloadController.installApk(SoftwareUpdateMain.this, getIntent().getStringExtra(EXTRA_URL_DOWNLOAD));
			  	  }
                // Runs after either branch, so the screen always closes once the button is
                // pressed.
                finish();
			}
		});
    }
    
    /**
     * Acts as a toggle: a page that is still loading is stopped, otherwise it is reloaded.
     */
    public void refreshWebView() {
        if (mCurrentWebView.isLoading())
            mCurrentWebView.stopLoading();
        else 
            mCurrentWebView.reload();
        
        updateUI();
    }
    
    private void setStatusBarVisibility(boolean visible) {
        // setFlags changes only the FLAG_FULLSCREEN bit given as the mask. Visible passes 0 and
        // clears the flag; hidden sets it.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    
    private void initializeCurrentWebView() {
    	
		// Forces software rendering for this web view.
		mCurrentWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mCurrentWebView.setWebViewClient(new CustomWebViewClient(this));
        mCurrentWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                return mDefaultVideoPoster;
            }

            @Override
            public View getVideoLoadingProgressView() {
                return mVideoProgressView;
            }

            public void onShowCustomView(View view, CustomViewCallback callback) {
                showCustomView(view, callback);
            }

            public void onHideCustomView() {
            	hideCustomView();
            }

            public void onProgressChanged(WebView view, int newProgress) {
                // The progress is stored on the view that reported it, then the bar reads
                // mCurrentWebView; with only one web view, these are the same.
                final CustomWebView mWebView = (CustomWebView) view;
                mWebView.setProgress(newProgress);
                
                mProgressBar.setProgress(mCurrentWebView.getProgress());
            }

            public void onReceivedIcon(WebView view, Bitmap icon) {
                updateFavIcon();
                super.onReceivedIcon(view, icon);
            }

            public boolean onCreateWindow(WebView view, boolean isDialog,
                    boolean isUserGesture, Message resultMsg) {
                // Pop-up windows are not created; the transport receives the current web view, so
                // the new window's page loads into it. Returning true reports that the request was
                // handled.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(mCurrentWebView);
                resultMsg.sendToTarget();
                return true;
            }
            
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result){
                // Swallow the dialog; no custom AlertDialog is shown. The page goes on as after OK.
                result.confirm();
                return true;
            }
            
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result){
                // Cancelling makes the page's confirm() return false without showing anything.
                result.cancel();
                return true;
            }
            
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                LayoutInflater.from(SoftwareUpdateMain.this);
                // Cancelling makes the page's prompt() return null, with no input shown.
                result.cancel();
                return true;
            }
        });
    }
    
    /**
     * Sends a synthetic left-shift key press to the web view to enter text-selection mode; any
     * failure is rethrown as an AssertionError.
     */
    public void swithToSelectAndCopyTextMode() {
    	
        try {
            KeyEvent shiftPressEvent = new KeyEvent(0, 0, 
            KeyEvent.ACTION_DOWN, 
            KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
            shiftPressEvent.dispatch(mCurrentWebView);
        }
        catch (Exception e) {
            throw new AssertionError(e);
        }
    }
    
    private void addTab(boolean homePage) {
        // -1 is passed on as the position.
        addTab(homePage, -1);
    }
    
    /**
     * Binds the layout's web view as the current one and initializes it.
     * @param homePage Unused.
     * @param position Unused.
     */
    private void addTab(boolean homePage, int position) {
        if (mFindDialogVisible)
            closeFindDialog();
        
        // Each call binds the same layout view again and installs fresh clients on it; no new web
        // view is ever created.
        mCurrentWebView = (CustomWebView) findViewById(R.id.webview);
        initializeCurrentWebView();
        updateUI();
    }
    
    private void closeFindDialog() {
    }
    
    private void setToolbarsVisibility(boolean visibility) {
        isSwitchTabsByButtonsEnabled();
    }
    
    private void navigateToUrl(String url) {
        // Null or empty URLs are ignored.
        if (url != null && url.length() > 0){
        	 PreferenceUtils.getInstance(this).getInt("fontsize_LEVEL", 1);
        	 // The font size is always reset to level 1 before loading.
        	 mCurrentWebView.resetFontSize(1);
             mCurrentWebView.loadUrl(url);
        }
    }
    
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // A long press on back closes the screen at once, ignoring page history, unlike the
            // short press handled in onKeyUp.
            case KeyEvent.KEYCODE_BACK: {
            	finish();
                return true;
            }
            
        }
        return super.onKeyLongPress(keyCode, event);
    }
    
    private void updateTitle() {
    }
    
    private void updateGoButton() {
    }
    
    private void updateFavIcon() {
    }
    
    
    private void updateUI() {
        // Copies the current page's progress to the bar so it is correct after a rebind or a page
        // event.
        mProgressBar.setProgress(mCurrentWebView.getProgress());
        updateGoButton();
        updateTitle();
        updateFavIcon();
    }
    
    private boolean isSwitchTabsByButtonsEnabled() {
        // True for BUTTONS or BOTH, and therefore true with the default value.
        return mSwitchTabsMethod == SwitchTabsMethod.BUTTONS ||
            mSwitchTabsMethod == SwitchTabsMethod.BOTH;
    }
    
    @Override
    protected void onPause() {
        // The web view is paused first, then the update-state broadcast is sent on every pause,
        // including the one before finishing.
        mCurrentWebView.doOnPause();
        Intent intent = new Intent();
        intent.setAction(WebBrowserMain.ACTION_DOWNLOAD_LAUNCHER_UPDATE_STATE);
        sendBroadcast(intent);
        super.onPause();
    }

    @Override
    protected void onResume() {
        mCurrentWebView.doOnResume();
        super.onResume();
    }
    
	private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
    }
    
    private void hideCustomView(){
		// Restores the status bar, removes the full-screen container from the decor view and drops
		// it, then notifies the callback if one was stored.
		setStatusBarVisibility(true);
		FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        
        decor.removeView(mFullscreenContainer);
        mFullscreenContainer = null;
        if (mCustomViewCallback != null)
            mCustomViewCallback.onCustomViewHidden();
    }
    
    @Override
    public void onPageFinished(String url) {
        updateUI();
        // keep the favicon of the loaded page in the icon database
        WebIconDatabase.getInstance().retainIconForPageUrl(mCurrentWebView.getUrl());
    }
    
    @Override
    public void onPageStarted(String url) {
        if (mFindDialogVisible)
            closeFindDialog();
        updateGoButton();
        // A new load always asks for the toolbars to be shown.
        setToolbarsVisibility(true);
    }
    
    @Override
    public void onUrlLoading(String url) {
        setToolbarsVisibility(true);
    }
    
    class MainViewClient extends WebViewClient {
        
        /**
         * Rebinds and initializes the layout web view, loads the URL itself and returns true so
         * the WebView does not also handle it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            mCurrentWebView = (CustomWebView) findViewById(R.id.webview);
            initializeCurrentWebView();
            updateUI();
            mCurrentWebView.loadUrl(url);
            return true;
        }

     }
    
    public void onMailTo(String url) {
        // Hands the mailto URL to whatever app views it; if none exists, the
        // ActivityNotFoundException is ignored.
        Intent mailer = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            startActivity(mailer);
        } catch (ActivityNotFoundException e) {
        }
    }
    
    public void onExternalApplicationUrl(String url) {
        // Any failure to start the external app, not only a missing handler, is caught and
        // ignored.
        try {
        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        	
            startActivity(intent);
        }
        catch (Exception e) {
            // Do nothing for the moment
        }
    }
    
    @Override
    public void setHttpAuthUsernamePassword(String host, String realm,
            String username, String password) {
        // Stores the credentials on the current web view for the given host and realm.
        mCurrentWebView.setHttpAuthUsernamePassword(host, realm, username, password);
    }
    
    
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Back walks the page history first and closes the screen only when there is no
                // history left.
                if (mCurrentWebView.canGoBack()) {
                	mCurrentWebView.goBack();
                } else {
                	finish();
                }
                return true;
            }
        }
        
        // Every key-up is reported as handled, so keys other than back are never passed to the
        // superclass.
        return true;
    }

	public boolean getInstalledState(String packageName) {
		// Null or empty names count as not installed; otherwise the package counts as installed
		// when the package manager returns information for it, and NameNotFoundException means it
		// is not.
		if (packageName == null || packageName.length() == 0) {
			return false;
		}
		try {
			PackageInfo localPackageInfo = this.getPackageManager()
					.getPackageInfo(packageName,
							PackageManager.GET_ACTIVITIES);
			if (localPackageInfo != null) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
			return false;
		}
		return false;
	}

	public  void setWindowForActivity(Context context, Window window) {  
      	  // takes up percentage of the screen  
      	  WindowManager.LayoutParams params;  
      	  Display disp;  
      	  disp = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();  
      	  params = window.getAttributes();  
      	  // Multiplies before dividing so integer division keeps precision. A 1080 px wide screen
      	  // gives 1080*640/750 = 921 (from 921.6, truncated).
      	  params.width = (disp.getWidth() * 640) / 750; // width as 640/750 of the screen width
      	  // A 1920 px tall screen gives 1920*770/1334 = 1108 (from 1108.2, truncated).
      	  params.height = (disp.getHeight() * 770) / 1334; // height as 770/1334 of the screen height
      	  params.gravity = Gravity.CENTER; // put it in center  
      	  window.setAttributes(params);  
      	 }  

}
