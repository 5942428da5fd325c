/*
 * Process-wide store of app settings in one private SharedPreferences file, reached through
 * getInstance. Generic put and get methods take any key, and named accessors wrap the key
 * constants with their own defaults. Every write goes through one shared Editor and is committed
 * at once on the calling thread. Several pairs save a day number and later test it for equality
 * with the caller's current day, so that a task runs once per day; the caller chooses the day
 * numbering.
 */
package com.eldevan.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

    /**
     * Backing file, opened once with the Context from the first getInstance call.
     */
    private SharedPreferences mSharedPePreferences;

    /**
     * Single Editor reused by every setter, each of which puts one value and then commits it.
     */
    private SharedPreferences.Editor mEdit;

    /**
     * The singleton, created lazily inside the synchronized getInstance.
     */
    private static PreferenceUtils mPreferenceUtils;

    // int: 获取天气数据的日期
    public static final String WEATHER_WEB_URL_UPDATE = "weather_web_url_update";
    // string：获取天气的url
    public static final String WEATHER_WEB_URL = "weather_web_url";
    // boolean: 获取天气方式切换，默认本地
    public static final String WEATHER_WEB_WAYS = "weather_web_ways";
    /**
     * boolean, default false, read and written by getWeatherForceUseState and
     * setWeatherForceUseState.
     */
    public static final String WEATHER_WEB_FORCE_USESTATE = "weather_web_force_usestate";
    // int: 获取用户信息的日期
    public static final String GET_USER_INFO = "get_user_info";
    // string：手机品牌
    public static final String PHONE_BRAND = "phone_brand";
    // string: 销户默认地址
    public static final String URL_SET_DEFAULT = "url_set_default";
    // boolean : 是否当天弹出销户
    public static final String SET_DEFAULT_ALARM_STATE = "set_default_alarm_state";
    // int: 是否当天弹出销户 值为日期
    public static final String SET_DEFAULT_DAY = "set_default_day";
    /**
     * int, default 0 (CLICK_HOME_STATE_0). Its stored key text differs from the constant name, and
     * changing that text would lose values already saved under it.
     */
    public static final String CLICK_HOME_STATE = "url_home_state";
    /**
     * String keys whose values are the matching _ALL, _WIFI or _NO strings below. This class has
     * no named accessor for them, but the generic getString and putString handle any key.
     */
    public static final String ICON_LOAD_MODE = "Icon_Load_Mode";
    public static final String PLAY_LOAD_MODE = "Play_Load_Mode";
    public static final String PLAY_LOAD_MODE_ALL = "Play_Load_Mode_ALL";
    public static final String PLAY_LOAD_MODE_WIFI = "Play_Load_Mode_Wifi";
    public static final String PLAY_LOAD_MODE_NO = "Play_Load_Mode_No";
    public static final String ICON_LOAD_MODE_ALL = "Icon_Load_Mode_ALL";
    public static final String ICON_LOAD_MODE_WIFI = "Icon_Load_Mode_Wifi";
    public static final String ICON_LOAD_MODE_NO = "Icon_Load_Mode_No";
    /**
     * Values for CLICK_HOME_STATE; getHomeState returns 0 when nothing is saved.
     */
    public static final int CLICK_HOME_STATE_0 = 0;
    public static final int CLICK_HOME_STATE_1 = 1;
    public static final int CLICK_HOME_STATE_2 = 2;

    /**
     * int key for getPicLoadMode and setPicLoadMode. Its values are 1 to 4 below, and the default
     * is IMAGE_LOAD_MODE_SMALL (3).
     */
    public static final String IMAGE_LOAD_MODE = "Image_Load_Mode";
    public static final int IMAGE_LOAD_MODE_NO = 1;
    public static final int IMAGE_LOAD_MODE_BIG = 2;
    public static final int IMAGE_LOAD_MODE_SMALL = 3;
    public static final int IMAGE_LOAD_MODE_AD_BIG = 4;

    //手电筒
    public static final String FLASHLIGHT_STATE = "flashlight_state";

    //新闻
    public static final String NEWS_STATE = "news_state";

    /**
     * int, -1 until saveAppInstallTime is called.
     */
    public static final String APP_INSTALL_TIME = "app_install_time";

    /**
     * The int flags default to 0 and the String URLs to null, each with its own get and save pair.
     */
    public static final String NEWS_INFO_IS_SHOW = "news_info_is_show";
    public static final String NEWS_INFO_IS_RECOMMAND = "news_info_is_recommend";
    public static final String NEWS_INFO_IS_LINK = "news_info_is_link";
    public static final String NEWS_INFO_LINK_URL = "news_info_link_url";
    public static final String NEWS_INFO_PIC_URL = "news_info_pic_url";
    public static final String NEWS_RED_POINT = "news_red_point";
    /**
     * Prefix joined with a channel id to give one day stamp per channel; for example, channel "12"
     * uses key news_channel_info_oneday_12.
     */
    public static final String NEWS_CHANNEL_INFO_ONE_DAY = "news_channel_info_oneday_";
    /**
     * int day stamp, default -1, checked by isGetRecommendInfoToday.
     */
    public static final String GET_NEWS_RECOMMEND_INFO_STATE = "get_news_recommend_info_state";
    /**
     * int, default -1, which saveGetRecommendInfoTime fills with an hour value.
     */
    public static final String GET_NEWS_RECOMMEND_TIME = "get_news_recommend_time";
    public static final String GET_NEWS_RECOMMEND_INFO = "get_news_recommend_info";
    public static final String GET_NEWS_RECOMMEND_INFO_CLICKURL = "get_news_recommend_info_clickurl";
    //消息推送开关
    public static final String MESSAGE_STATE = "message_state";



    /**
     * Private, so instances come only from getInstance. Only the SharedPreferences and its Editor
     * are kept, not the Context.
     */
    private PreferenceUtils(Context context) {
        if (mSharedPePreferences == null) {
            mSharedPePreferences = context.getSharedPreferences("family_config", Context.MODE_PRIVATE);
            mEdit = mSharedPePreferences.edit();
        }
    }

    /**
     * Synchronized so that two threads cannot create two instances. The context passed in later
     * calls is ignored.
     */
    public static synchronized PreferenceUtils getInstance(Context context) {
        if (mPreferenceUtils == null) {
            mPreferenceUtils = new PreferenceUtils(context);
        }
        return mPreferenceUtils;
    }

    /**
     * The generic setters commit at once and ignore the boolean commit result. A null Boolean or
     * Integer value throws NullPointerException on unboxing.
     */
    public void putString(String key, String values) {
        mEdit.putString(key, values);
        mEdit.commit();
    }

    public void putBoolean(String key, Boolean values) {
        mEdit.putBoolean(key, values);
        mEdit.commit();
    }

    public void putInt(String key, Integer value) {
        mEdit.putInt(key, value);
        mEdit.commit();
    }

    /**
     * The generic getters unbox the default before the lookup, so a null default throws
     * NullPointerException even when the key exists.
     */
    public int getInt(String key, Integer defValue) {
        return mSharedPePreferences.getInt(key, defValue);
    }


    public String getString(String key, String defValue) {
        return mSharedPePreferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, Boolean defValue) {
        return mSharedPePreferences.getBoolean(key, defValue);
    }

    /**
     * Defaults to true, so messages stay on until setMessageState(false) is saved.
     */
    public boolean getMessageState() {
        return mSharedPePreferences.getBoolean(MESSAGE_STATE, true);
    }

    public void setMessageState(boolean state) {
        mEdit.putBoolean(MESSAGE_STATE, state);
        mEdit.commit();
    }

    public int getPicLoadMode() {
        return mSharedPePreferences.getInt(IMAGE_LOAD_MODE, IMAGE_LOAD_MODE_SMALL);
    }

    public void setPicLoadMode(int state) {
        mEdit.putInt(IMAGE_LOAD_MODE, state);
        mEdit.commit();
    }


    //默认的是本地方式获取天气信息
    public void setWeatherUseWeb(boolean state) {
        mEdit.putBoolean(WEATHER_WEB_WAYS, state);
        mEdit.commit();
    }


    public boolean getWeatherUseWeb() {
        return mSharedPePreferences.getBoolean(WEATHER_WEB_WAYS, false);
    }

    /**
     * Stores the caller's day number, which isWeatherGetDataToday later compares against.
     */
    public void saveWeatherGetDataToday(int day) {
        mEdit.putInt(WEATHER_WEB_URL_UPDATE, day);
        mEdit.commit();
    }

    /**
     * True only when the saved day equals today. With nothing saved, the default -1 makes it false
     * unless today is -1. For example, after saving 15, a check with 15 gives true and a check
     * with 16 gives false.
     */
    public boolean isWeatherGetDataToday(int today) {
        int d = mSharedPePreferences.getInt(WEATHER_WEB_URL_UPDATE, -1);
        return (d == today);
    }

    public void saveWeatherUrl(String weatherurl) {
        mEdit.putString(WEATHER_WEB_URL, weatherurl);
        mEdit.commit();
    }

    /**
     * null until saveWeatherUrl is called.
     */
    public String getWeatherUrl() {
        return mSharedPePreferences.getString(WEATHER_WEB_URL, null);
    }


    public void setWeatherForceUseState(boolean state) {
        mEdit.putBoolean(WEATHER_WEB_FORCE_USESTATE, state);
        mEdit.commit();
    }

    public boolean getWeatherForceUseState() {
        return mSharedPePreferences.getBoolean(WEATHER_WEB_FORCE_USESTATE, false);
    }


    /**
     * Same day-stamp check as the weather one, on its own key.
     */
    public boolean isGetUserInfoToday(int today) {
        int d = mSharedPePreferences.getInt(GET_USER_INFO, -1);
        return (d == today);
    }

    public void saveGetUserInfoToday(int day) {
        mEdit.putInt(GET_USER_INFO, day);
        mEdit.commit();
    }

    public String getPhoneBrand() {
        return mSharedPePreferences.getString(PHONE_BRAND, null);
    }

    public void savePhoneBrand(String what) {
        mEdit.putString(PHONE_BRAND, what);
        mEdit.commit();
    }
    /**
     * Falls back to a built-in address when no URL has been saved.
     */
    public String getUrlSetDefault() {
        return mSharedPePreferences.getString(URL_SET_DEFAULT,"http://www.parents-portal.example/index.php/Admin/AllIndex/getDetail?id=9");
    }

    public void saveUrlSetDefault(String url) {
        mEdit.putString(URL_SET_DEFAULT, url);
        mEdit.commit();
    }

    public boolean getSetDefaultAlarmState() {
        return mSharedPePreferences.getBoolean(SET_DEFAULT_ALARM_STATE,false);
    }

    public void saveSetDefaultAlarmState(boolean state) {
        mEdit.putBoolean(SET_DEFAULT_ALARM_STATE, state);
        mEdit.commit();
    }

    /**
     * Returns the raw stored day, or -1; isSetDefaultShowTay compares the same value with today.
     */
    public int getLastSetDefaultShowTay() {
        return mSharedPePreferences.getInt(SET_DEFAULT_DAY,-1);
    }

    public void saveSetDefaultShowTay(int day) {
        mEdit.putInt(SET_DEFAULT_DAY, day);
        mEdit.commit();
    }
    public boolean isSetDefaultShowTay(int today) {
        int d = mSharedPePreferences.getInt(SET_DEFAULT_DAY, -1);
        return (d == today);
    }

    public int getHomeState() {
        return mSharedPePreferences.getInt(CLICK_HOME_STATE, 0);
    }

    public void saveHomeState(int state) {
        mEdit.putInt(CLICK_HOME_STATE,state);
        mEdit.commit();
    }


    /**
     * int state, default 0, stored on its own key.
     */
    public int getFlashLighState() {
        return mSharedPePreferences.getInt(FLASHLIGHT_STATE, 0);
    }

    public void saveFlashLighState(int state) {
        mEdit.putInt(FLASHLIGHT_STATE,state);
        mEdit.commit();
    }


    public int getNewsState() {
        return mSharedPePreferences.getInt(NEWS_STATE, 0);
    }

    public void saveNewsState(int state) {
        mEdit.putInt(NEWS_STATE,state);
        mEdit.commit();
    }

    public int getAppInstallTime() {
        return mSharedPePreferences.getInt(APP_INSTALL_TIME, -1);
    }

    public void saveAppInstallTime(int value) {
        mEdit.putInt(APP_INSTALL_TIME, value);
        mEdit.commit();
    }

    public int getNewsInfoIsShow() {
        return mSharedPePreferences.getInt(NEWS_INFO_IS_SHOW, 0);
    }

    public void saveNewsInfoIsShow(int value) {
        mEdit.putInt(NEWS_INFO_IS_SHOW, value);
        mEdit.commit();
    }

    public int getNewsInfoIsRecommand() {
        return mSharedPePreferences.getInt(NEWS_INFO_IS_RECOMMAND, 0);
    }

    public void saveNewsInfoIsRecommand(int value) {
        mEdit.putInt(NEWS_INFO_IS_RECOMMAND, value);
        mEdit.commit();
    }

    public int getNewsInfoIsLink() {
        return mSharedPePreferences.getInt(NEWS_INFO_IS_LINK, 0);
    }

    public void saveNewsInfoIsLink(int value) {
        mEdit.putInt(NEWS_INFO_IS_LINK, value);
        mEdit.commit();
    }

    public String getNewsInfoLinkUrl() {
        return mSharedPePreferences.getString(NEWS_INFO_LINK_URL, null);
    }

    public void saveNewsInfoLinkUrl(String value) {
        mEdit.putString(NEWS_INFO_LINK_URL, value);
        mEdit.commit();
    }

    public String getNewsInfoPicUrl() {
        return mSharedPePreferences.getString(NEWS_INFO_PIC_URL, null);
    }

    public void saveNewsInfoPicUrl(String value) {
        mEdit.putString(NEWS_INFO_PIC_URL, value);
        mEdit.commit();
    }

    /**
     * Day-stamp check with default -1, as in the weather check, for the news red point.
     */
    public boolean isNewsRedPointToday(int today) {
        int d = mSharedPePreferences.getInt(NEWS_RED_POINT, -1);
        return (d == today);
    }

    public void saveNewsRedPointToday(int day) {
        mEdit.putInt(NEWS_RED_POINT, day);
        mEdit.commit();
    }

    /**
     * Each channel id gets its own key, so saving a day for one channel does not affect another.
     */
    public boolean isGetNewsOneChannelInfoToday(int today,String channelId) {
        int d = mSharedPePreferences.getInt(NEWS_CHANNEL_INFO_ONE_DAY + channelId, -1);
        return (d == today);
    }

    public void saveNewsOneChannelInfoToday(int day,String channelId) {
        mEdit.putInt(NEWS_CHANNEL_INFO_ONE_DAY + channelId, day);
        mEdit.commit();
    }

    public boolean isGetRecommendInfoToday(int today) {
        int d = mSharedPePreferences.getInt(GET_NEWS_RECOMMEND_INFO_STATE, -1);
        return (d == today);
    }

    public void saveGetRecommendInfoToday(int day) {
        mEdit.putInt(GET_NEWS_RECOMMEND_INFO_STATE, day);
        mEdit.commit();
    }

    /**
     * Returns the stored hour, or -1 if none has been saved.
     */
    public int getRecommendInfoTime() {
        return mSharedPePreferences.getInt(GET_NEWS_RECOMMEND_TIME, -1);
    }

    public void saveGetRecommendInfoTime(int hour) {
        mEdit.putInt(GET_NEWS_RECOMMEND_TIME, hour);
        mEdit.commit();
    }

    /**
     * String, null until saveRecommendInfo is called.
     */
    public String getRecommendInfo() {
        return mSharedPePreferences.getString(GET_NEWS_RECOMMEND_INFO, null);
    }

    public void saveRecommendInfo(String value) {
        mEdit.putString(GET_NEWS_RECOMMEND_INFO, value);
        mEdit.commit();
    }

    public String getRecommendInfoClickUrl() {
        return mSharedPePreferences.getString(GET_NEWS_RECOMMEND_INFO_CLICKURL, null);
    }

    public void saveRecommendInfoClickUrl(String value) {
        mEdit.putString(GET_NEWS_RECOMMEND_INFO_CLICKURL, value);
        mEdit.commit();
    }
}
