/*
 * Wraps one SharedPreferences file in a process-wide singleton that stores app settings: the
 * auto-download flag, per-channel news list JSON, weather location and status ints, recommended
 * channels JSON, a channel-initialized flag and a channel update marker. Every save method writes
 * through a single shared editor and commits at once, and every getter reads the same preferences
 * object with its own default.
 */
package com.eldevan.newscenterlib.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class NewsSharedPreference {
    private static NewsSharedPreference mChildSharedPreference = null;
    /**
     * Not final, so changing it after the first getInstance call has no effect on the file already
     * opened.
     */
    public static String PREFERENCE_NAME = "launcher_preference";
    public static final String LOCATION = "location";
    public static final String WEATHER_LOADING = "weather_loading";
    public static final String WEATHER_LOCATION_USED = "weather_loading";
    public static final String CHANNEL_RECOMMEND = "channel_recommend";
    public static final String INIT_CHANNEL_STATE = "Init_Channel_State";
    public static final String USER_LEARNED_UDPATE = "userlearn_update";
    public static final String CHANNEL_UDPATE = "channel_update";
    public static final String WIFI_AUTO_DOWN = "WifiAutoDown";

    private SharedPreferences mSharedPref = null;
    /**
     * Reused for every save; each save commits synchronously before returning.
     */
    private SharedPreferences.Editor mEditor;

    private NewsSharedPreference(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        mSharedPref = context.getSharedPreferences(PREFERENCE_NAME, 0);
        mEditor = mSharedPref.edit();
    }

    public static synchronized NewsSharedPreference getInstance(Context context) {
        if (mChildSharedPreference == null) {
            mChildSharedPreference = new NewsSharedPreference(context);
        }
        return mChildSharedPreference;
    }

    public void saveDownApk(boolean isdown) {
        mEditor.putBoolean(WIFI_AUTO_DOWN, isdown);
        mEditor.commit();
    }

    public boolean getDownApk() {
        // Defaults to true when nothing has been saved.
        return mSharedPref.getBoolean(WIFI_AUTO_DOWN, true);
    }

    // 按频道缓存新闻列表的 JSON
    public void saveNewsList(String channelID, String newsListJson) {

        // The channel ID is used directly as the key, so it shares one key space with fixed keys
        // such as "location".
        mEditor.putString(channelID, newsListJson);
        mEditor.commit();
    }

    public String getNewsList(String channelID) {
        String result = null;
        try {
            // Returns null when nothing is cached; the catch covers a non-String value already
            // stored under that key.
            result = mSharedPref.getString(channelID, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void saveWeatherLocation(String location) {

        mEditor.putString(LOCATION, location);
        mEditor.commit();
    }

    public String getWeatherLocation() {
        return mSharedPref.getString(LOCATION, null);
    }

    public void saveWeatherLoadingFinishState(int isFinish) {
        mEditor.putInt(WEATHER_LOADING, isFinish);
        mEditor.commit();
    }

    public int getWeatherLoadingFinishState() {
        // A return of -1 means no state has been saved yet.
        return mSharedPref.getInt(WEATHER_LOADING, -1);
    }

    public void saveWeatherLocationUsedState(int isUsed) {
        mEditor.putInt(WEATHER_LOCATION_USED, isUsed);
        mEditor.commit();
    }

    public int getWeatherLocationUsedState() {
        return mSharedPref.getInt(WEATHER_LOCATION_USED, -1);
    }

    public void saveChannelRecommend(String channelRecommendJson) {
        mEditor.putString(CHANNEL_RECOMMEND, channelRecommendJson);
        mEditor.commit();
    }
    public String getChannelRecommend() {
        return mSharedPref.getString(CHANNEL_RECOMMEND, null);
    }

    /**
     * 保存用户是否初始化频道的状态
     */
    public void saveInitChannelState() {
        // Only ever writes true; nothing in this class resets the flag.
        mEditor.putBoolean(INIT_CHANNEL_STATE, true);
        mEditor.commit();
    }

    /**
     * 查询用户是否初始化频道
     */
    public boolean isChannelStateInitialized() {
        return mSharedPref.getBoolean(INIT_CHANNEL_STATE, false);
    }

    public void saveChannelUpdateInToday(int type) {
        mEditor.putInt(CHANNEL_UDPATE, type);
        mEditor.commit();
    }

    /**
     * Only the last saved type is kept; for example, after saveChannelUpdateInToday(3), a call
     * with 3 returns true and one with 4 returns false, and with nothing saved only -1 matches.
     */
    public boolean isChannelUpdateInToday(int type) {
        int t = mSharedPref.getInt(CHANNEL_UDPATE, -1);
        return t == type;
    }

}
