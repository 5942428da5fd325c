/*
 * Stores a location string and a group icon path in a preferences file separate from
 * NewsSharedPreference's, using static helpers that take a Context each call. Each save opens the
 * file, writes one key and commits synchronously; each getter returns an empty string when the key
 * is absent.
 */
package com.eldevan.newscenterlib.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceControl {
    /**
     * A different file name from NewsSharedPreference, so its "location" key never clashes with
     * the one stored there.
     */
    public static String PREFERENCE_NAME = "lele_prference";
    public static String LOCATION = "location";
    public static String GROUPICON = "groupicon";

    public static void saveLocation(Context context, String location) {
        // Mode 0 is Context.MODE_PRIVATE; the file is looked up again on every call, as the class
        // keeps no state.
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(LOCATION, location).commit();
    }
    public static String getLocation(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME,0);
        // The empty-string default means callers see "" rather than null when no location has been
        // saved.
        String dataStr = preferences.getString(LOCATION, "");
        return dataStr;
    }

    public static void saveGroupIcon(Context context, String path) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(GROUPICON, path).commit();
    }
    public static String getGroupIcon(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME,0);
        String dataStr = preferences.getString(GROUPICON, "");
        return dataStr;
    }

}
