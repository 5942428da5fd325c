/*
 * Process-wide wrapper over one private SharedPreferences file. It stores the day number on which
 * an app update was last recorded, and the URL and title of the playing article. getInstance
 * creates the single instance on its first call; later calls return that same instance whatever
 * Context they pass. Every save writes through one shared Editor and commits synchronously.
 */
package com.eldevan.fumubang;

import android.content.Context;
import android.content.SharedPreferences;

public class FumubangSharedPreference {
    /**
     * Not final, so it can be reassigned. A new value only takes effect before the first
     * getInstance call, because the file is opened once in the constructor.
     */
    public static String PREFERENCE_NAME = "launcher_preference";
    public static final String APP_UPDATE_STATE = "app_update_state";
    public static final String PLAYING_ARTICLE_URL = "playing_article_url";
    public static final String PLAYING_ARTICLE_TITLE = "playing_article_title";
    public static final String UPDATE_NEWSLIST_TIME = "update_newslist_time";
    public static final String WIFI_AUTO_DOWN = "WifiAutoDown";
    
    private static FumubangSharedPreference mSharedPreference = null;
    private SharedPreferences mSharedPref = null;
    private SharedPreferences.Editor mEditor;

    public static final String USER_LEARNED_UDPATE = "userlearn_update";

    private FumubangSharedPreference(Context mContext) {
        mSharedPref = mContext.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();
    }

    /**
     * synchronized stops two threads from each building an instance on first use.
     */
    public static synchronized FumubangSharedPreference getInstance(Context mContext) {
        if (mSharedPreference == null) {
            mSharedPreference = new FumubangSharedPreference(mContext);
        }
        return mSharedPreference;
    }

    public void saveAppUpdateToday(int todayNum) {
        mEditor.putInt(APP_UPDATE_STATE, todayNum);
        mEditor.commit();
    }
    public boolean isAppUpdateToday(int todayNum) {
        // -1 is returned when nothing was saved. Saving 17 and then asking for 17 gives true;
        // asking for 18 gives false.
        if (mSharedPref.getInt(APP_UPDATE_STATE, -1) == todayNum) {
            return true;
        }else {
            return false;
        }
    }
    public void savePlayingArticleUrl(String url){
        mEditor.putString(PLAYING_ARTICLE_URL, url);
        mEditor.commit();
    }
    public String getPlayingArticleUrl(){
        // Returns null until savePlayingArticleUrl has been called.
        return mSharedPref.getString(PLAYING_ARTICLE_URL, null);
    }
    public void savePlayingArticleTitle(String url){
        mEditor.putString(PLAYING_ARTICLE_TITLE, url);
        mEditor.commit();
    }
    public String getPlayingArticleTitle(){
        return mSharedPref.getString(PLAYING_ARTICLE_TITLE, null);
    }
}
