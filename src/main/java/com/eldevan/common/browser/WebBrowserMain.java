/*
 * Shows one web page in one WebView, under a title bar whose right button opens an order list, a
 * report dialog or a share dialog, depending on the launch extras. onCreate copies the intent
 * extras into fields and may start a network fetch that fills the title, picture and description
 * used for sharing. It then builds the title bar, binds the layout's WebView through addTab and
 * loads the URL as a GET or as a form POST. Sharing takes two steps: a worker thread fetches a
 * bitmap and hands it to the main-thread handler, which fills shareModel and builds the
 * ShareDialog. Back navigation reloads the launch URL and clears the history a second later
 * instead of stepping back.
 */
package com.eldevan.common.browser;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.eldevan.common.R;
import com.eldevan.common.model.WebModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.network.VollyUtilities;
import com.eldevan.common.utils.CommonUtil;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.ShareDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
public class WebBrowserMain extends WebBaseActivity {

	public static final int OPEN_MY_ORDER_page = 1;
	public static final int OPEN_MY_REPORT = 2;

	 public static final String OPEN_CHECK_MY_ORDER = "http://backstage.shop-a.example/index.php/mobile/OgiftOrder/orderList";
	// 帮助中心查看我的订单地址
	 public static final String HELP_OPEN_CHECK_MY_ORDER = "http://backstage.portal-b.example/index.php/Admin/OgiftOrder/orderList";
	 /**
	  * Prefix that is joined to imageUrlFromhttp to form the share picture URL, both in the bitmap
	  * fetch and in getBitMapFromUrl.
	  */
	 public static final String OPEN_PITRUE_URL = "http://backstage.portal-b.example/Public/Uploads/";

	/**
	 * Message code sent by the worker thread in shareToOthersFromHome; the handler then stores the
	 * bitmap and builds the share dialog.
	 */
	public static final int GET_BITMAP_FROM_URL = 3;

	private ShareDialog mShareDialog;
	/**
	 * Filled in stages: the handler sets mWXBitmap first, then getBitMapFromUrl sets the text
	 * fields and passes the model to a new ShareDialog.
	 */
	final ShareDialog.ShareModel shareModel = new ShareDialog.ShareModel();
	public static ImageView baImage;
	/**
	 * Set in onCreate to the most recently created activity and never reset in the shown code;
	 * used as the Context for network requests, loadUrl and toasts.
	 */
	public static WebBrowserMain INSTANCE = null;
	/**
	 * Sent as platFormType in the POST body built by navigateToUrl.
	 */
	public static int PALTFORM = 3;

	protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);

	public static boolean FromDeteil = false;

	// EXTRA
	public static String EXTRA_URL = "extra_url";
	/**
	 * Intent extra keys read in onCreate; loadUrl writes EXTRA_URL and EXTRA_TITLE, so callers and
	 * this class must use the same key strings.
	 */
	public static String EXTRA_TITLE = "extra_title";
	public static String EXTRA_ACTION = "extra_action";
	public static String EXTRA_TYPE = "extra_type";
	public static String EXTRA_SHOW_RIGHT_OPRATION = "extra_show_right_opration";
	public static String EXTRA_GIFT_ID = "extra_gift_id";
	public static String EXTRA_opration = "extra_opration";
	public static String EXTRA_IS_FORCE_CLOSE = "is_Force_Close";
	public static String EXTRA_ORDERTID = "extra_orderTid";
	public static String EXTRA_IMEI = "extra_imei";
	public static String EXTRA_USERJID = "extra_userjid";
	public static String EXTRA_GIFTID = "extra_giftid";
	public static String EXTRA_SOURCE = "source";
	public static String EXTRA_IS_POST = "isPost";
	public static String EXTRA_PN = "extra_packagename";
	public static String EXTRA_ARTICLE_ID = "extra_article_id";
	public static String EXTRA_ARTICLE_IMG_URL = "extra_article_img_url";
	public static String EXTRA_ARTICLE_DESCEIPT = "extra_article_desceipt";
	public static String EXTRA_LOAD_AD = "extra_load_ad";
	public static String EXTRA_HOMEPAGETAGE = "extra_homepagetage";
	public static String EXTRA_IMAGE = "extra_image";

	/**
	 * mSwitchTabsMethod is only ever BOTH, so isSwitchTabsByButtonsEnabled always returns true.
	 */
	private static enum SwitchTabsMethod {
		BUTTONS, FLING, BOTH
	}

	private boolean mFindDialogVisible = false;
	private ProgressBar mProgressBar;
	private SwitchTabsMethod mSwitchTabsMethod = SwitchTabsMethod.BOTH;
	public CustomWebView mCurrentWebView;
	private LeleDialog mOptionDialog;
	private LeleDialog mReportDialog;
	private Bitmap mDefaultVideoPoster = null;
	private View mVideoProgressView = null;
	private FrameLayout mFullscreenContainer;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	public boolean isShow = false; // 是否显示右上角view
	private boolean isForceClose = false; // 是否强制点击返回键就关闭页面不进行h5页面的退回
	private boolean homePageTage = false;
	private String titleText; // 标题
	private String url;
	private int opration; // 右上角点击事件的判断
	private String ordertid;
	private String imei;
	private String userjid;
	private String giftid;
	private String source;
	/**
	 * JSON text built in onCreate from imei; when imei is null, JSONObject.put removes the key and
	 * this becomes "{}".
	 */
	private String parms;
	private boolean isPost; // 判断是post
	/**
	 * Sent as the id for both list requests and copied into shareModel.id.
	 */
	private String NewGiftId;
	/**
	 * Picks the share title and description strings in getBitMapFromUrl; it is -1 when the extra
	 * is absent.
	 */
	private int mAction;
	/**
	 * 1 starts the parent tag list request and 2 the spect list request; any other value fetches
	 * nothing. It is also copied into shareModel.type.
	 */
	private int mType;
	/**
	 * The three *Fromhttp fields are written by the list callbacks; with several entries the last
	 * one wins.
	 */
	private String imageUrlFromhttp;
	private String desceiptFromhttp;
	private String titleTextFromhttp;
	private String imageUrl;
	private String desceipt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before the list requests below, because they pass INSTANCE as their context.
		INSTANCE = this;
		setProgressBarVisibility(true);
		setContentView(R.layout.browser_website_main_common);
		// Initialize CookieSyncManager
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		// Session cookies are dropped, so each launch starts without the previous session's
		// cookies.
		CookieManager.getInstance().removeSessionCookie();

		Intent i = getIntent();
		isShow = i.getBooleanExtra(EXTRA_SHOW_RIGHT_OPRATION, false);
		opration = i.getIntExtra(EXTRA_opration, -1);
		isForceClose = i.getBooleanExtra(EXTRA_IS_FORCE_CLOSE, false);
		url = i.getStringExtra(EXTRA_URL);
		isPost = i.getBooleanExtra(EXTRA_IS_POST, false);
		homePageTage = i.getBooleanExtra(EXTRA_HOMEPAGETAGE, false);
		ordertid = i.getStringExtra(EXTRA_ORDERTID);
		imei = i.getStringExtra(EXTRA_IMEI);
		userjid = i.getStringExtra(EXTRA_USERJID);
		giftid = i.getStringExtra(EXTRA_GIFTID);
		source = i.getStringExtra(EXTRA_SOURCE);
		titleText = i.getStringExtra(EXTRA_TITLE);
		NewGiftId = i.getStringExtra(EXTRA_GIFT_ID);
		mAction = i.getIntExtra(EXTRA_ACTION, -1);
		mType = i.getIntExtra(EXTRA_TYPE, -1);
		imageUrl = i.getStringExtra(EXTRA_ARTICLE_IMG_URL);
		desceipt = i.getStringExtra(EXTRA_ARTICLE_DESCEIPT);

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("imei", imei);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		parms = jsonObject.toString();

		// With no fetch, imageUrlFromhttp stays null and sharing falls back to the bundled share
		// drawable.
		if (mType == 1) {
			getParentTagList();
		} else if (mType == 2) {
			getSpectList();
		}

		// Has to run before addTab, because addTab calls updateUI, which reads mProgressBar.
		buildComponents();

		// Both branches call addTab first so that mCurrentWebView exists before navigateToUrl uses
		// it; a null URL falls back to a fixed home address.
		if (url == null) {
			addTab(false);
			navigateToUrl("www.home-c.example");
		} else {
			addTab(false);
			navigateToUrl(url);
		}
		initializeWebIconDatabase();
	}

	/**
	 * Asks for the list for NewGiftId. The callback copies name, picture and description from each
	 * entry, so only the last entry's values remain. A null list leaves the fields as they were,
	 * and the callback always returns 0.
	 */
	public void getSpectList() {

		VollyUtilities.OnResultListener<WebModel> onResultListener = new VollyUtilities.OnResultListener<WebModel>() {

			@Override
			public int onResult(List<WebModel> objectList, WebModel object) {

				if (objectList != null) {

					for (int i = 0; i < objectList.size(); i++) {

						titleTextFromhttp = objectList.get(i).name;
						imageUrlFromhttp = objectList.get(i).picture;
						desceiptFromhttp = objectList.get(i).description;
					}
				}
				return 0;
			}

		};

		VollyUtilities.getSpectList(INSTANCE, NewGiftId, onResultListener);

	}

	/**
	 * Same as getSpectList but uses the parent help tag request; onDestroy cancels pending
	 * requests under a tag of the same name.
	 */
	public void getParentTagList() {

		VollyUtilities.OnResultListener<WebModel> onResultListener = new VollyUtilities.OnResultListener<WebModel>() {

			@Override
			public int onResult(List<WebModel> objectList, WebModel object) {

				if (objectList != null) {

					for (int i = 0; i < objectList.size(); i++) {

						titleTextFromhttp = objectList.get(i).name;
						imageUrlFromhttp = objectList.get(i).picture;
						desceiptFromhttp = objectList.get(i).description;

					}
				}
				return 0;
			}

		};

		VollyUtilities.getParentHelpTagListList(INSTANCE, NewGiftId,
				onResultListener);

	}

	private void initializeWebIconDatabase() {
		// Initialize WebIconDatabase
		WebIconDatabase db = WebIconDatabase.getInstance();
		// Icons are stored in the app-private "icons" directory.
		db.open(getDir("icons", MODE_PRIVATE).getPath());
	}

	@Override
	protected void onDestroy() {
		// Pending list requests are cancelled first, then the WebView's cache is cleared, its load
		// stopped and the view destroyed, all before super.onDestroy.
		CommonUtil.cancelPendingRequests("getSpectList");
		CommonUtil.cancelPendingRequests("getParentHelpTagListList");
		WebIconDatabase.getInstance().close();
		mCurrentWebView.clearCache(true);
		mCurrentWebView.stopLoading(); // stop掉webview
		mCurrentWebView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only intents that carry a data URI load anything. The page replaces the current one in
		// the same WebView, and isPost still comes from the original launch intent.
		if (intent.getData() != null) {
			addTab(false);
			navigateToUrl(intent.getDataString());
		}
		setIntent(intent);
		super.onNewIntent(intent);
	}

	private void buildComponents() {

		// titleBarView
		mProgressBar = (ProgressBar) findViewById(R.id.WebViewProgress);
		mProgressBar.setMax(100);
		final GiftTitleBarView title = (GiftTitleBarView) findViewById(R.id.topbarViewBaishitong);
		title.setTitleMidText(titleText);
		title.setTitleMidTextColor(getResources().getColor(R.color.black));
		title.setTitleOperationShow(isShow);

		// opration 2 shows the report icon; every other value shows the share icon.
		if (opration == 2) {
			title.setTitleOperaImageRes(R.drawable.icon_jubao);
		} else {
			title.setTitleOperaImageRes(R.drawable.icon_share);
		}

		title.setTitleBackground(R.color.common_color_tint_white, true);
		title.setTitleBackImageRes(R.drawable.happy_title_back_normal);

		title.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

			@Override
			public void onTitleOperationClickListener() {
				// Clicks do nothing unless isShow was requested. opration 1 opens the order list
				// in a new activity, 2 opens the report dialog, and anything else shares.
				if (isShow) {
					if (opration == 1) {
						String title = getResources().getString(
								R.string.my_order);
						WebBrowserMain.loadUrl(INSTANCE, title,
								OPEN_CHECK_MY_ORDER);
					} else if (opration == 2) {
						WebBrowserMain.this.showReportDialog();
					} else {
						shareToOthersFromHome();
					}
				}
			}

			@Override
			public void onTitleBackClickListener() {

				// Only POST pages get the reload-and-clear handling; GET pages always finish from
				// the title back button, unlike the hardware back key in onKeyUp.
				if (isPost) {
					if (!isForceClose && mCurrentWebView.canGoBack()) {
						navigateToUrl(url);
						// The one-second delay lets the reloaded page enter history first, so
						// after clearing it is the only entry and the next back press finishes the
						// activity.
						mCurrentWebView.postDelayed(new Runnable() {
									@Override
									public void run() {
										mCurrentWebView.clearHistory();
									}
								}, 1000);
					} else {
						finish();
					}
				} else {
					finish();
				}

			}
		});

	}

	public void shareToOthersFromHome() {

		// The dialog is reused once built. On the first call it does not exist yet, so the bitmap
		// is fetched and the handler builds the dialog.
		if (mShareDialog != null) {
			mShareDialog.showDialog();
		} else {

			try {
				if (baImage != null) {
					BitmapDrawable drawable = (BitmapDrawable) baImage.getDrawable();
				}
			} catch (Exception ex) {
			}
			// The fetch runs on a worker thread and its result goes back through a message. For
			// example, a picture value of "a.png" fetches OPEN_PITRUE_URL + "a.png"; with no
			// picture, obj is null.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message messge = new Message();
					if (imageUrlFromhttp != null) {
						messge.obj = HttpUtilities
								.returnBitmap(OPEN_PITRUE_URL
										+ imageUrlFromhttp);
					} else {
						messge.obj = null;
					}

					messge.what = GET_BITMAP_FROM_URL;
					mHandler.sendMessage(messge);

				}
			}).start();

		}
	}

	/**
	 * Fills shareModel's text and image fields and creates mShareDialog, which later calls to
	 * shareToOthersFromHome show. The image list holds the full URL first and then the raw picture
	 * path.
	 */
	public void getBitMapFromUrl() {

		shareModel.mQQImageUrl = OPEN_PITRUE_URL + imageUrlFromhttp;
		ArrayList<String> imageurls = new ArrayList<String>();
		imageurls.add(shareModel.mQQImageUrl);
		imageurls.add(imageUrlFromhttp);
		shareModel.mQQShareImage = imageurls;
		shareModel.type = mType;

		// For POST pages the help_tag strings are the default. mAction 1 or 2 overrides them with
		// the qucly or spect strings, and action is only set in those two cases. For example,
		// mAction -1 keeps help_tag and leaves action unset.
		if (isPost) {
			shareModel.mTitle = getResources().getString(R.string.help_tag,
					titleText);
			shareModel.mDescription = getResources().getString(
					R.string.help_tag_deteil, titleText);

			if (mAction == 1) {
				shareModel.mTitle = getResources().getString(
						R.string.help_qucly, titleText);
				shareModel.mDescription = getResources().getString(
						R.string.help_qucly_deteil, titleText);
				shareModel.action = mAction;
			} else if (mAction == 2) {
				shareModel.mTitle = getResources().getString(
						R.string.help_spect, titleText);
				shareModel.mDescription = getResources().getString(
						R.string.help_spect_deteil, titleText);
				shareModel.action = mAction;
			}

			shareModel.id = NewGiftId;

		} else {

			// For GET pages mAction 1 chooses qucly and any other value, including -1, chooses
			// spect; action is always set.
			if (mAction == 1) {
				shareModel.mTitle = getResources().getString(
						R.string.help_qucly, titleText);
				shareModel.mDescription = getResources().getString(
						R.string.help_qucly_deteil, titleText);
				shareModel.action = mAction;
			} else {
				shareModel.mTitle = getResources().getString(
						R.string.help_spect, titleText);
				shareModel.mDescription = getResources().getString(
						R.string.help_spect_deteil, titleText);
				shareModel.action = mAction;
			}

			shareModel.id = NewGiftId;
		}

		shareModel.mShareType = 0;

		mShareDialog = new ShareDialog(INSTANCE, R.string.share_to,
				R.array.share_method_name, shareModel);
	}

	/**
	 * Built once and reused. A list click at 0-based position p sets font size level p + 1, so the
	 * first item gives 1, and then hides the dialog.
	 */
	private void showChooseIconDialog() {
		if (mOptionDialog != null) {
			mOptionDialog.dialogShow();
		} else {
			mOptionDialog = new LeleDialog(this);
			mOptionDialog.setDialogHeadTitle(R.string.option_title);
			mOptionDialog.setDialogBodyList(R.array.browser_website_options_common);
			mOptionDialog.setDialogHeadTitleColor(getResources().getColor(
					R.color.color_blue));
			mOptionDialog
					.setOnDialogBodyListItemClickListener(new LeleDialog.OnDialogBodyListItemClickListener() {
						@Override
						public void dialogBodyListItemClickListener(int position) {
							mCurrentWebView.resetFontSize(position + 1);
							WebBrowserMain.this.mOptionDialog.dialogHide();
						}
					});
		}
	}

	/**
	 * Acts as a toggle: it stops a load that is in progress, otherwise it reloads.
	 */
	public void refreshWebView() {

		if (mCurrentWebView.isLoading()) {
			mCurrentWebView.stopLoading();
		} else {
			mCurrentWebView.reload();
		}

		updateUI();
	}

	@SuppressWarnings("deprecation")
	private void setStatusBarVisibility(boolean visible) {
		// setFlags applies flag only within the FLAG_FULLSCREEN mask: 0 clears fullscreen so the
		// status bar shows, and passing the flag hides it.
		int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Runs on every addTab and every intercepted link. Each run replaces both clients and clears
	 * the cache.
	 */
	private void initializeCurrentWebView() {
		mCurrentWebView.setWebViewClient(new CustomWebViewClient(this)); // 初始化WebviewClient
		mCurrentWebView.clearCache(true);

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
					WebChromeClient.CustomViewCallback callback) {
				showCustomView(view, callback);
			}

			@Override
			public void onHideCustomView() {
				hideCustomView();
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				((CustomWebView) view).setProgress(newProgress);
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
				// Requests for a new window are served by the current WebView itself, so pop-up
				// pages load in place.
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(mCurrentWebView);
				resultMsg.sendToTarget();
				return true;
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// Not cancelable and with only an OK button, so the page's script waits until the
				// user taps OK. Returning true tells WebView the app shows the dialog.
				new AlertDialog.Builder(WebBrowserMain.this).setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new AlertDialog.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										result.confirm();
									}
								}).setCancelable(false).create().show();

				return true; // I addressed event
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				// Back, or the Cancel button, calls result.cancel so script sees false; OK calls
				// confirm so it sees true.
				new AlertDialog.Builder(WebBrowserMain.this).setMessage(message)
						.setOnCancelListener(
								new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										result.cancel();
									}
								})
						.setPositiveButton(android.R.string.ok,
								new AlertDialog.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										result.confirm();
									}
								})
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										result.cancel();
									}
								}).create().show();

				return true; // I addressed event
			}

			@Override
			public boolean onJsPrompt(WebView view, String url,
					String message, String defaultValue, JsPromptResult result) {
				LayoutInflater inflater = LayoutInflater.from(WebBrowserMain.this);

				// Prompts use WebView's default handling.
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}

		});
	}

	/**
	 * Switch to "Select and copy text" mode.
	 */
	public void swithToSelectAndCopyTextMode() {
		// A left-shift key-down is dispatched straight to the WebView; any exception is rethrown
		// as an AssertionError.
		try {
			// Sending Shift button key event to the WebView
			KeyEvent shiftPressEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
			shiftPressEvent.dispatch(mCurrentWebView);

		} catch (Exception ex) {
			throw new AssertionError(ex);
		}
	}

	private void addTab(boolean navigateToHome) {
		addTab(navigateToHome, -1);
	}

	/**
	 * Both arguments are ignored: it always rebinds the layout's single webview, initialises it
	 * and syncs the UI.
	 */
	private void addTab(boolean navigateToHome, int parentIndex) {
		if (mFindDialogVisible) {
			closeFindDialog();
		}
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
		// Null or empty URLs are ignored. The POST body is form text, e.g. imei 123 and giftid 7
		// give "imei=123&raidersId=7&platFormType=3"; it is sent on every navigation while isPost
		// is set, including back-key reloads.
		if (url != null && url.length() > 0) {
			if (isPost) {

				String postData = "imei=" + imei + "&raidersId=" + giftid
						+ "&platFormType=" + PALTFORM;

				Log.e("yy55gg", "--1--postData-----="
						+ postData + "----url----=" + url);

				mCurrentWebView.postUrl(url,
						EncodingUtils.getBytes(postData, "BASE64"));
			} else {
				mCurrentWebView.loadUrl(url);
			}
		}
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// A long press on back sends the whole task to the background instead of finishing; other
		// keys get the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			moveTaskToBack(true);
			break;
		default:
			return super.onKeyLongPress(keyCode, event);
		}
		return true;
	}

	private void updateTitle() {
	}

	private void updateGoButton() {
	}

	private void updateFavIcon() {
	}

	/**
	 * Syncs the progress bar with the current view; the other three calls have empty bodies.
	 */
	private void updateUI() {
		mProgressBar.setProgress(mCurrentWebView.getProgress());
		updateGoButton();
		updateTitle();
		updateFavIcon();
	}

	private boolean isSwitchTabsByButtonsEnabled() {
		return mSwitchTabsMethod == SwitchTabsMethod.BUTTONS
				|| mSwitchTabsMethod == SwitchTabsMethod.BOTH;
	}

	@Override
	protected void onPause() {
		mCurrentWebView.doOnPause();
		// The page reloads every time the activity pauses.
		mCurrentWebView.reload();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mCurrentWebView.doOnResume();
		super.onResume();
	}

	/**
	 * Only keeps the callback so that hideCustomView can notify the WebView.
	 */
	private void showCustomView(View view,
			WebChromeClient.CustomViewCallback callback) {
		mCustomViewCallback = callback;
	}

	private void hideCustomView() {
		// Restores the status bar and removes the container, then notifies the callback once and
		// clears it so a second hide sends no second notice.
		setStatusBarVisibility(true);
		FrameLayout decor = (FrameLayout) getWindow().getDecorView();
		decor.removeView(mFullscreenContainer);
		mFullscreenContainer = null;
		if (mCustomViewCallback != null) {
			mCustomViewCallback.onCustomViewHidden();
			mCustomViewCallback = null;
		}
	}

	@Override
	public void onPageFinished(String url) {
		updateUI();
		// Keeps the icon of the finished page in the icon database.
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
		// If no app handles the mailto URI, the ActivityNotFoundException is swallowed and nothing
		// happens.
		Intent sendMail = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			startActivity(sendMail);
		} catch (ActivityNotFoundException e) {
		}
	}

	@Override
	public void onExternalApplicationUrl(String url) {
		// Any failure to start an external handler is swallowed.
		try {
			// Do not translate Uri.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(i);
			return;
		} catch (Exception e) {
		}
	}

	/*
	 * 打开浏览器类
	 * 
	 * @param context 从这里获取Intent对象
	 * 
	 * @param title 标题
	 * 
	 * @param url 路径
	 */
	public static void loadUrl(Context context, String title, String url) {
		// Puts the URL in both the extra and the intent data. No isPost extra is set, so the new
		// page loads with GET. Failures are only printed.
		try {
			Intent intentr = new Intent();
			intentr.setClass(context, WebBrowserMain.class);
			intentr.setAction(Intent.ACTION_VIEW);
			intentr.putExtra(EXTRA_TITLE, title);
			intentr.putExtra(EXTRA_URL, url);
			intentr.setData(Uri.parse(url));
			context.startActivity(intentr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Every key-up is consumed because it returns true; only back does anything. Unlike the
		// title button this is not limited to POST pages, and a GET page reloads its launch URL
		// with loadUrl.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (!isForceClose && mCurrentWebView.canGoBack()) {
				navigateToUrl(url);
				mCurrentWebView.postDelayed(new Runnable() {
							@Override
							public void run() {
								mCurrentWebView.clearHistory();
							}
						}, 1000);
			} else {
				finish();
			}
			break;
		}

		return true;
	}

	/**
	 * 举报对话框
	 */
	private final int REPORT = 2;
	/**
	 * Built only when mReportDialog is null. Positions 0 to 2 send a report with the position as
	 * text, and any other item just closes the dialog. After a click the dialog is hidden and
	 * dropped, so the next call builds a new one.
	 */
	private void showReportDialog() {
		if (mReportDialog == null) {
			try {
				mReportDialog = new LeleDialog(this);
				mReportDialog.setDialogHeadTitle(getString(R.string.report_title));
				mReportDialog.setDialogBodyList(R.array.reportRes);
				mReportDialog.setOnDialogBodyListItemClickListener(new LeleDialog.OnDialogBodyListItemClickListener() {
					@Override
					public void dialogBodyListItemClickListener(final int position) {
						if (position <= 2) {
							if (HttpUtilities
									.isNetworkConnected(getApplicationContext())) {
								// The report is sent on a worker thread using the user and gift
								// ids from the current intent, which onNewIntent can replace;
								// REPORT then shows the toast on the main thread.
								new Thread(new Runnable() {
									@Override
									public void run() {
										HttpUtilities.reportGift(
												WebBrowserMain.this,
												getIntent().getStringExtra(
														EXTRA_USERJID),
												getIntent().getStringExtra(
														EXTRA_GIFTID),
												position + "");
										mHandler.sendEmptyMessage(REPORT);
									}
								}).start();
							} else {
								Toast.makeText(WebBrowserMain.this,
										R.string.network_error,
										Toast.LENGTH_SHORT).show();
							}

						}
						if (mReportDialog != null) {
							mReportDialog.dialogHide();
							mReportDialog = null;
						}
					}
				});
			} catch (Exception e) {
			}
		}
	}

	/**
	 * For every link it intercepts, rebinds and reinitialises the view, loads the URL there, and
	 * returns true so WebView does not load it as well.
	 */
	class MainViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			mCurrentWebView = (CustomWebView) findViewById(R.id.webview);
			initializeCurrentWebView();
			updateUI();
			mCurrentWebView.loadUrl(url);
			return true;
		}

	}

	/**
	 * Bound to the main looper, so worker threads can post results and handleMessage runs on the
	 * UI thread.
	 */
	private MyHandler mHandler = new MyHandler(Looper.getMainLooper());

	private class MyHandler extends Handler {
		public MyHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case REPORT:
				if (mReportDialog != null) {
					mReportDialog = null;
				}
				Toast.makeText(INSTANCE, R.string.report_message,
						Toast.LENGTH_SHORT).show();
				break;
			case GET_BITMAP_FROM_URL:
				// Falls back to the bundled share drawable when the fetch gave nothing. The bitmap
				// has to be set before getBitMapFromUrl hands shareModel to the new dialog.
				if (msg.obj != null) {
					shareModel.mWXBitmap = (Bitmap) msg.obj;
				} else {
					shareModel.mWXBitmap = BitmapFactory.decodeResource(
							getResources(), R.drawable.share);
				}
				getBitMapFromUrl();

				break;
			}
		}
	}

}
