/*
 * A WebView subclass that applies fixed settings when constructed and keeps its own loading flag
 * and progress value, which CustomWebViewClient and the hosting screen update.
 */
package com.eldevan.fumubang.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 内置浏览器用的 WebView：记录加载进度和加载状态，可调字体大小。
 */
@SuppressLint("SetJavaScriptEnabled")
public class CustomWebView extends WebView {

	/**
	 * Defaults to 100, so a view that has not loaded reads as finished. getProgress returns this
	 * stored value rather than the WebView's own.
	 */
	private int mProgress = 100;
	/**
	 * Toggled only by notifyPageStarted and notifyPageFinished, which are package-private for
	 * CustomWebViewClient.
	 */
	private boolean mIsLoading = false;

	public CustomWebView(Context context) {
		this(context, null);
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeOptions();
	}

	private void initializeOptions() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);
		settings.setDomStorageEnabled(true);
		settings.setTextSize(WebSettings.TextSize.NORMAL);
	}

	public void setProgress(int progress) {
		mProgress = progress;
	}

	@Override
	public int getProgress() {
		return mProgress;
	}

	public boolean isLoading() {
		return mIsLoading;
	}

	/** CustomWebViewClient 在页面开始加载时调用 */
	void notifyPageStarted() {
		mIsLoading = true;
	}

	/** CustomWebViewClient 在页面加载完成时调用 */
	void notifyPageFinished() {
		mIsLoading = false;
	}

	/**
	 * 字体大小：1 普通，2 较大，其余最大
	 */
	public void resetFontSize(int sizeLevel) {
		WebSettings settings = getSettings();
		// Level 1 gives normal text and level 2 gives larger text; every other value, including 0
		// and negatives, gives the largest size.
		if (sizeLevel == 1) {
			settings.setTextSize(WebSettings.TextSize.NORMAL);
		} else if (sizeLevel == 2) {
			settings.setTextSize(WebSettings.TextSize.LARGER);
		} else {
			settings.setTextSize(WebSettings.TextSize.LARGEST);
		}
	}

	public void doOnPause() {
		onPause();
	}

	public void doOnResume() {
		onResume();
	}
}
