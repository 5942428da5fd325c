/*
 * Replaces Robolectric's WebView behaviour so that tests can see what a postUrl call sent and how
 * many two-argument loads happened, while keeping the last-loaded URL that the base shadow tracks.
 */
package com.eldevan.fumubang.browser;

import android.webkit.WebView;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView keeps no record of postUrl: this one keeps the posted body and counts the
 * loads; a posted page becomes the view's URL, as in a real WebView.
 */
@Implements(WebView.class)
public class ShadowPostWebView extends ShadowWebView {
	/**
	 * The body of the most recent postUrl call; null until a post happens.
	 */
	byte[] postData;
	/**
	 * Counts calls to loadUrl(url, headers); tests compare it before and after an action to prove
	 * that exactly one load happened, or none.
	 */
	int loads;

	@Implementation
	protected void postUrl(String url, byte[] data) {
		postData = data;
		// After recording the body, the URL is loaded so that getLastLoadedUrl reports the posted
		// page.
		loadUrl(url);
	}

	@Implementation
	protected void loadUrl(String url, Map<String, String> headers) {
		loads++;
		super.loadUrl(url, headers);
	}
}
