package com.eldevan.help.scanQrCode.android;

/** Enumeration of possible sources for an {@code Intent} to the app. */
public enum IntentSource {
	/**
	 * NONE covers the case where the intent came from none of the listed sources.
	 */
	NATIVE_APP_INTENT, PRODUCT_SEARCH_LINK, ZXING_LINK, NONE
}
