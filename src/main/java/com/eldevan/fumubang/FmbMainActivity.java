/*
 * Hosts one WebView that opens the page named by the starting intent, or URL_MAIN when none is
 * given, and sends login and bind-phone URLs to the account screens instead of loading them.
 * openFromIntent is the entry point for both onCreate and onNewIntent. toAccount decides whether a
 * URL goes to an account screen, and takeAccountResult turns an account answer into the next page,
 * adding a userjid query parameter. mPageOpened records whether any page has loaded, so an account
 * screen that returns with nothing to show closes this activity. Two static helpers build an MD5
 * signature and a JSON object string from the same name-value pairs.
 */
package com.eldevan.fumubang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.eldevan.fumubang.browser.WebBrowserMain;
import com.eldevan.help.R;
import com.eldevan.help.account.AccountBindActivity;
import com.eldevan.help.account.AccountMainActivity;
import com.eldevan.help.common.LocalSharedPreference;
import com.eldevan.help.config.FumubangAPI;
import com.eldevan.common.model.MD5Lock;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 网页首页：打开 EXTRA_HTML（没有时为 FumubangAPI.URL_MAIN），登录、绑定的网址交给账号界面，
 * 账号界面返回的 EXTRA_USER_JID / EXTRA_HTML 决定接着打开的网页。
 */
@SuppressLint("SetJavaScriptEnabled")
public class FmbMainActivity extends BaseActivity {
	/**
	 * Intent extra key for the URL to open; account results send their page back under this key
	 * too.
	 */
	public static String EXTRA_HTML = "extra_url";
	/**
	 * Intent extra key for the signed-in user's id; when present it takes precedence over a bare
	 * URL in openFromIntent.
	 */
	public static String EXTRA_USER_JID = "extra_userjid";

	private static final int REQUEST_ACCOUNT = 1;
	/**
	 * Milliseconds the welcome view stays up before the posted runnable hides it.
	 */
	private static final int WELCOME_TIME = 2000;

	private WebView mWebView;
	private ProgressBar mProgressBar;
	private View mWelcomeView;
	/**
	 * Only loadPage sets this. It stays false while the first URL has gone to an account screen,
	 * so onActivityResult can finish the activity if that screen returns without a page.
	 */
	private boolean mPageOpened = false;
	/**
	 * Main-looper handler for the welcome delay; onDestroy clears its queue so the runnable cannot
	 * touch the view after destruction.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fmb_main_web);
		mProgressBar = (ProgressBar) findViewById(R.id.fmbProgress);
		mWelcomeView = findViewById(R.id.fmbWelcome);
		mWebView = (WebView) findViewById(R.id.fmbWebView);
		// The clients and settings are put in place before openFromIntent starts the first load,
		// so progress and link handling already apply to it.
		initWebView();
		// 欢迎页，EXTRA_SHOW_WELCOME 为 false 时不显示
		if (getIntent().getBooleanExtra(WebBrowserMain.EXTRA_SHOW_WELCOME, true)) {
			mWelcomeView.setVisibility(View.VISIBLE);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mWelcomeView.setVisibility(View.GONE);
				}
			}, WELCOME_TIME);
		} else {
			mWelcomeView.setVisibility(View.GONE);
		}
		openFromIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the new extras rather than the
		// launch ones.
		setIntent(intent);
		openFromIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ACCOUNT) {
			// A cancel, or a result without data, loads nothing here; the mPageOpened check below
			// then decides whether the screen closes.
			if (resultCode == RESULT_OK && data != null) {
				takeAccountResult(data);
			}
			// 账号界面取消，且还没有打开过网页
			if (!mPageOpened) {
				// This also catches an OK result that carried neither a URL nor an id: no page was
				// ever loaded, so the WebView would stay blank.
				finish();
			}
		}
	}

	private void openFromIntent(Intent intent) {
		String url = intent.getStringExtra(EXTRA_HTML);
		String userJid = intent.getStringExtra(EXTRA_USER_JID);
		// A user id means the intent is itself an account answer, so it is handled as one, and any
		// EXTRA_HTML becomes the page opened with userjid appended.
		if (userJid != null && userJid.length() != 0) {
			takeAccountResult(intent);
		} else if (url != null && url.length() != 0) {
			// For example, EXTRA_HTML equal to URL_LOGIN starts AccountMainActivity and loads
			// nothing here; any other URL is loaded directly.
			if (!toAccount(url)) {
				loadPage(url);
			}
		} else {
			loadPage(FumubangAPI.URL_MAIN);
		}
	}

	private void loadPage(String url) {
		mPageOpened = true;
		mWebView.loadUrl(url);
	}

	/**
	 * 账号结果：有 EXTRA_USER_JID 时带着 userjid 打开 EXTRA_HTML（没有时为首页），并通知主界面的网页标签重新加载；
	 * 只有 EXTRA_HTML 时直接打开它。
	 */
	private void takeAccountResult(Intent data) {
		String url = data.getStringExtra(EXTRA_HTML);
		String userJid = data.getStringExtra(EXTRA_USER_JID);
		if (userJid != null && userJid.length() != 0) {
			if (url == null || url.length() == 0) {
				url = FumubangAPI.URL_MAIN;
			}
			// Joins with '?' or '&' depending on whether a query already exists. For example, with
			// id 100001 and no EXTRA_HTML the page becomes URL_MAIN + "?userjid=100001".
			url += (url.indexOf('?') < 0 ? "?" : "&") + "userjid=" + userJid;
			Intent intent = new Intent();
			intent.setAction(FumubangMainNew.ACTION_RELOAD_OTHER_INDEX);
			// Tells the main screen's web tabs to reload for the new account; this is sent only
			// when an id was given.
			sendBroadcast(intent);
		}
		// The url is empty only when no id was given and EXTRA_HTML was missing, and then nothing
		// loads.
		if (url != null && url.length() != 0) {
			loadPage(url);
		}
	}

	/**
	 * 登录、绑定手机的网址打开账号界面，返回 true；其他网址返回 false。
	 */
	private boolean toAccount(String url) {
		Intent intent = new Intent();
		if (url.equals(FumubangAPI.URL_LOGIN)) {
			intent.setClass(this, AccountMainActivity.class);
		} else if (url.startsWith(FumubangAPI.URL_BIND_MOBILE) && url.indexOf('?') < 0) {
			// 已登录的去绑定，未登录的先登录
			String userjid = new LocalSharedPreference(this).getRuyiId();
			// Only a bind-phone URL without a query reaches this branch. One carrying "?userjid="
			// is loaded as a normal page, which lets the account result's bind page open without
			// being sent back here.
			if (userjid != null && userjid.length() != 0) {
				intent.setClass(this, AccountBindActivity.class);
			} else {
				intent.setClass(this, AccountMainActivity.class);
			}
		} else {
			return false;
		}
		// Both account screens answer through onActivityResult with REQUEST_ACCOUNT.
		startActivityForResult(intent, REQUEST_ACCOUNT);
		return true;
	}

	private void initWebView() {
		WebSettings wSet = mWebView.getSettings();
		wSet.setJavaScriptEnabled(true);
		wSet.setUseWideViewPort(true);
		wSet.setLoadWithOverviewMode(true);
		wSet.setLoadsImagesAutomatically(true);
		wSet.setDomStorageEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Account URLs are caught on every navigation inside the page, not only the first
				// load.
				if (toAccount(url)) {
					return true;
				}
				// Returning false lets the WebView load http and https itself.
				if (url.startsWith("http:") || url.startsWith("https:")) {
					return false;
				}
				// tel:、mailto: 等交给其他应用
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Non-web schemes are always consumed, even when no app takes them and
				// startActivity throws.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mProgressBar.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Shows the bar for any progress below 100 and hides it at 100, next to the hide
				// in onPageFinished.
				mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
				mProgressBar.setProgress(newProgress);
			}
		});
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back steps through the WebView history first and closes the activity only when there
			// is none left.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mWebView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mWebView.onResume();
	}

	@Override
	protected void onDestroy() {
		// Drops the pending welcome runnable before the views are torn down.
		mHandler.removeCallbacksAndMessages(null);
		mWebView.destroy();
		super.onDestroy();
	}

	/**
	 * 参数签名：按顺序拼成 name=value&...&key=YOUR_APP_KEY 后取小写 MD5
	 */
	public static String genPackageSignForFumbuang(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();

		int i = 0;
		// Pairs are joined in list order, so the caller's order changes the digest. For example,
		// [a=1, b=2] gives "a=1&b=2&" before the key pair; an empty list hashes only the key pair.
		for (i = 0; i < params.size() ; i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=YOUR_APP_KEY");

		String packageSign = MD5Lock.getMD5(sb.toString());
		return packageSign;
	}

	public static String toJson(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();

		sb.append("{");
		for(int i = 0; i < params.size(); i++) {
			// JSONObject.quote escapes quotes and backslashes in names and values, so a value such
			// as 10"0\1 stays a single JSON string. A comma goes only between pairs.
			sb.append(JSONObject.quote(params.get(i).getName()));
			sb.append(":");
			sb.append(JSONObject.quote(params.get(i).getValue()));
			if(i != (params.size() - 1)) {
				sb.append(",");
			}
		}
		sb.append("}");

		Log.e("orion", sb.toString());
		return sb.toString();
	}
}
