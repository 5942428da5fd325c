// Stand-in for the Umeng analytics SDK's MobclickAgent: the calls the app makes. Page, session and
// event statistics go to Umeng's servers, which this build has no link to, so each call records
// nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void openActivityDurationTrack(boolean enabled) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}
