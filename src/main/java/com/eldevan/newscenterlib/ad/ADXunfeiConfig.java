/*
 * Holds the interstitial ad unit ID as a single compile-time string constant.
 */
package com.eldevan.newscenterlib.ad;

public class ADXunfeiConfig {
    public static final String InterstitialUnitId = "YOUR_XUNFEI_INTERSTITIAL_UNIT_ID";
}
