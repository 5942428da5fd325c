package com.eldevan.fumubang.browser;

import android.app.Activity;

/**
 * 内置浏览器界面的基类：CustomWebViewClient 把网页事件交给这里的回调。
 */
public abstract class WebBaseActivity extends Activity {

	/** 页面开始加载 */
	public abstract void onPageStarted(String url);

	/** 页面加载完成 */
	public abstract void onPageFinished(String url);

	/** 页面加载失败，默认不处理 */
	public void onPageLoadFailed(String url) {
	}

	/** 网页内跳转到 http/https 地址，由 WebView 自己加载 */
	public abstract void onUrlLoading(String url);

	/** mailto: 链接 */
	public abstract void onMailTo(String url);

	/** 交给其他应用打开的链接（tel:、market:、intent: 或带 ByBrowser 的地址） */
	public abstract void onExternalApplicationUrl(String url);

	/** 保存网页 HTTP 认证的用户名和密码 */
	public abstract void setHttpAuthUsernamePassword(String host, String realm,
			String username, String password);
}
