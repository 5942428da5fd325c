/*
 * Holds fixed string constants for one ad network's app ID and its ad placement position IDs, read
 * directly by callers.
 */
package com.eldevan.newscenterlib.ad;

public class ADGuangdiantongConfig {
    public static final String APPId = "YOUR_GDT_APP_ID";
    public static final String I_POS_ID_BIG = "YOUR_GDT_I_POS_ID_BIG";
    public static final String I_POS_ID = "YOUR_GDT_I_POS_ID";
    public static final String APPWallPosId = "YOUR_GDT_APP_WALL_POS_ID";
    public static final String SplashPosId = "YOUR_GDT_SPLASH_POS_ID";
}
