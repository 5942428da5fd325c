/*
 * Replaces WebIconDatabase.getInstance with a shadow that always returns one shared instance whose
 * methods all do nothing.
 */
package com.eldevan.help;

import android.content.ContentResolver;
import android.webkit.WebIconDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for WebIconDatabase: Robolectric has no WebView provider, so getInstance() would
 * throw. As on a device with today's WebView, the icon database keeps nothing. Named in
 * robolectric.properties, so the tests and the start class use it.
 */
@Implements(WebIconDatabase.class)
public class ShadowWebIconDatabase {
	/**
	 * Created once when the shadow class loads; every caller gets this same object, so opening,
	 * requesting or releasing icons has no effect and no listener is ever called.
	 */
	private static final WebIconDatabase NO_ICONS = new WebIconDatabase() {
		public void open(String path) {
		}

		public void close() {
		}

		public void removeAllIcons() {
		}

		public void requestIconForPageUrl(String url, IconListener listener) {
		}

		public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) {
		}

		public void retainIconForPageUrl(String url) {
		}

		public void releaseIconForPageUrl(String url) {
		}
	};

	@Implementation
	protected static WebIconDatabase getInstance() {
		return NO_ICONS;
	}
}
