/*
 * Relays WebView events to a WebBaseActivity. Page start and finish also update the CustomWebView
 * loading flag before the activity callback runs, and errors report the failing URL. Clicked links
 * are sorted into mail links, links for other apps and links the WebView loads itself. HTTP
 * authentication uses stored credentials when the handler allows it and otherwise asks for them in
 * a dialog.
 */
package com.eldevan.fumubang.browser;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.InputType;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.eldevan.help.R;

/**
 * 把 WebView 的事件交给 WebBaseActivity 的回调。
 */
public class CustomWebViewClient extends WebViewClient {

	private WebBaseActivity mMainActivity;

	public CustomWebViewClient(WebBaseActivity mainActivity) {
		super();
		mMainActivity = mainActivity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The instanceof check keeps the client usable with a plain WebView, which simply gets no
		// flag updates.
		if (view instanceof CustomWebView) {
			((CustomWebView) view).notifyPageStarted();
		}
		mMainActivity.onPageStarted(url);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (view instanceof CustomWebView) {
			((CustomWebView) view).notifyPageFinished();
		}
		mMainActivity.onPageFinished(url);
		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		mMainActivity.onPageLoadFailed(failingUrl);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// mailto is checked first because it would otherwise fall into the external-app case
		// below.
		if (url.startsWith("mailto:")) {
			mMainActivity.onMailTo(url);
			return true;
		}
		// 带 ByBrowser 的地址和非网页协议交给其他应用（系统浏览器、拨号、应用市场等）
		if (url.contains("ByBrowser") || !(url.startsWith("http:") || url.startsWith("https:")
				|| url.startsWith("file:") || url.startsWith("about:") || url.startsWith("javascript:"))) {
			mMainActivity.onExternalApplicationUrl(url);
			return true;
		}
		// Web, file, about and javascript URLs are reported to the activity and then loaded by the
		// WebView itself, because false is returned.
		mMainActivity.onUrlLoading(url);
		return false;
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler,
			final String host, final String realm) {
		// Saved credentials are used only when the handler allows it and both the user name and
		// password are present.
		if (handler.useHttpAuthUsernamePassword()) {
			String[] credentials = view.getHttpAuthUsernamePassword(host, realm);
			if (credentials != null && credentials.length == 2
					&& credentials[0] != null && credentials[1] != null) {
				handler.proceed(credentials[0], credentials[1]);
				return;
			}
		}
		// 没有保存过，询问用户名和密码
		LinearLayout layout = new LinearLayout(mMainActivity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText userEdit = new EditText(mMainActivity);
		userEdit.setHint(R.string.web_auth_username);
		userEdit.setSingleLine();
		final EditText passwordEdit = new EditText(mMainActivity);
		passwordEdit.setHint(R.string.web_auth_password);
		passwordEdit.setSingleLine();
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layout.addView(userEdit);
		layout.addView(passwordEdit);
		new AlertDialog.Builder(mMainActivity)
				.setTitle(mMainActivity.getString(R.string.web_auth_title, host))
				.setView(layout)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String username = userEdit.getText().toString();
						String password = passwordEdit.getText().toString();
						// The entered pair is handed to the activity to save before the request
						// proceeds with it.
						mMainActivity.setHttpAuthUsernamePassword(host, realm, username, password);
						handler.proceed(username, password);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.cancel();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Dismissing the dialog with back also cancels, so the request is never
						// left waiting for an answer.
						handler.cancel();
					}
				})
				.show();
	}
}
