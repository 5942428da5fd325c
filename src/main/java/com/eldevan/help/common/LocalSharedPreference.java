/*
 * Stores and reads app settings, account values, cached JSON text and day stamps in one private
 * SharedPreferences file whose name is PREFERENCE_NAME. Each instance opens that file once in its
 * constructor and keeps the handle in mSharedPref for all instance methods. The static theme and
 * wallpaper methods open the same file from a Context on each call, so they share data with
 * instances. Day-check pairs store an int day with save* and compare it in is* against -1 by
 * default, which lets a task run once per day. Some keys are built by appending an id or a day
 * number to a fixed prefix.
 */
package com.eldevan.help.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

@SuppressLint("NewApi")
public class LocalSharedPreference {
    
    private static final String TAG = "LocalSharedPreference";
    /**
     * File name used by the constructor and every static method. It is not final, so reassigning
     * it changes which file later constructions and static calls open.
     */
    public static String PREFERENCE_NAME = "fumubang_preference";
    /**
     * Key for an int day stamp, not a flag; saveWeatherUpdateToday writes it and
     * isWeatherUpdateToday compares against it.
     */
    public final static String WEATHER_UPDATE_STATE = "weather_update_state";
    public final static String APP_UPDATE_STATE = "app_update_state";
    /**
     * Separate from APP_UPDATE_STATE, so the local-install update check and the normal update
     * check keep independent day stamps.
     */
    public final static String APP_UPDATE_STATE_INSTALL_LOCAL = "app_update_state_install_local";
    private static final String PREF_KEY_USER_LEARN_SET_PWD_MOBILE = "user_learn_set_pwd_mobile";
    /**
     * Key used only by the static theme methods, which default to "current_normal" when it is
     * unset.
     */
    public static String THEME_INSTALL = "themeInstall";
    public static String WALLPAPER_SETTING = "wallpaperSetting";
    private static final String PREFERENCE_GETUI_CLIENT_ID = "gt_clientid";
    private static final String PREFERENCE_ACCOUNT_RUYI_ID = "acc_ruyiid";
    private static final String PREFERENCE_ACCOUNT_QQ_NICKNAME = "acc_nickname";
    private static final String PREFERENCE_ACCOUNT_ACCESS_TOKEN = "acc_access_token";
    private static final String PREFERENCE_ACCOUNT_EXPIRE_IN = "acc_expire_in";
    private static final String PREFERENCE_ACCOUNT_OPEN_ID = "acc_openid";
    private static final String PREFERENCE_REGISTER_ICON_STATE = "registericon_state";
    private static final String PR_BATTERY_LEFT = "batteryLeft";
    private static final String PR_BOOT_TIME = "boottime";
    private static final String PR_PHONE_OPEN_TIME = "phoneopen";
    private static final String ENTER_TIME = "EnterTime";
    
    // age,sex
    public final static String MY_GENDER = "my_gender";
    /**
     * String id kept apart from the int stored under MY_GENDER, so the two gender values can
     * differ.
     */
    private final static String MY_GENDERID = "my_sex_id";
    private final static String MY_OCCATION = "my_occation";
    private final static String MY_OCCATIONID = "my_occation_id";
    public final static String MY_AGE = "my_age";
    public final static String MODE_ALREADY_SET = "mode_already_set";
    /**
     * Prefix that gets a day number appended, so "..._days_" plus 12 gives a distinct key for day
     * 12; entries for earlier days stay in the file.
     */
    public final static String SOFTWARE_UPDATE_LOCAL_DISPLAYNAME = "software_update_local_displayname_days_";
    public final static String SOFTWARE_UPDATE_LOCAL_CODE = "software_update_local_code_days_";
    
    // 创建兴趣爱好保存
    private final static String GIFT_INTESRES = "Intesres";
    /**
     * Despite the name, this key holds an int day number written by saveBindStateToday.
     */
    public final static String BIND_WECHAT = "bind_wchat";
    /**
     * Int day number compared by isNewsChannelUpdateToday.
     */
    public final static String NEWS_CHANNEL_UPDATW_ONEDAY = "news_channel_update_oneday";
    public final static String SP_WX_OPEN_ID = "wx_open_id";
    public final static String SP_WX_ACCESS_TOKEN = "wx_access_token";
    public final static String SP_WX_REFRESH_TOKEN = "wx_refresh_token";
    public final static String SP_WX_NICKNAME = "wx_nickname";
    
    /**
     * Int account property; MY_PROPERTY_TEXT holds its separate text form.
     */
    public final static String MY_PROPERTY = "my_property";
    public final static String MY_PROPERTY_TEXT = "my_property_text";
    
    /** 缓存频道获取首页列表 */
    public static String KEY_CHANNELLIST_JSON_DINGYUE = "key_channel_json_dingyue";
    /**
     * Key for the unsubscribed channel list JSON, the counterpart of KEY_CHANNELLIST_JSON_DINGYUE.
     */
    public static String KEY_CHANNELLIST_JSON_NO_DINGYUE = "key_channel_json_no_dingyue";
    
    /** 缓存单个频道获取新闻数据 */
    public static String KEY_ONE_CHANNEL_JSON_NO_DINGYUE = "key_onechannel_json_";
    
    /** 缓存的主题种类json */
    public static String KEY_THEME_CATEGORY_JSON = "key_theme_category_json";
    
    /** 缓存单个主题种类下主题json, 种类id */
    public static String KEY_ONE_CATEGORY_THEME_JSON = "key_one_category_theme_json_";
    
    /** 缓存的壁纸种类json */
    public static String KEY_WALLPAPER_CATEGORY_JSON = "key_wallpaper_category_json";
    
    /** 缓存单个壁纸种类下壁纸json, 种类id */
    public static String KEY_ONE_CATEGORY_WALLPAPER_JSON = "key_one_category_wallpaper_json_";
    
    /** 已安装本地主题id-pn, 欲读取请用getLocalThemeIdFromPn接口 */
    public static String KEY_LOCAL_THEME_JSON = "key_local_theme_json";
    
    /**
     * Assigned once in the constructor; every instance method reads and writes through it.
     */
    private SharedPreferences mSharedPref = null;
    
    /**
     * MODE_PRIVATE keeps the file private to the app; within a process the platform returns the
     * same SharedPreferences object for the same name, so all instances see each other's writes.
     */
    public LocalSharedPreference(Context ctx) {
        mSharedPref = ctx
                .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
    
    public boolean getIsUserLearnedSecureWarning() {
        // False until setIsUserLearnedSecureWarning stores a value.
        return mSharedPref.getBoolean(PREF_KEY_USER_LEARN_SET_PWD_MOBILE, false);
    }
    
    public void setIsUserLearnedSecureWarning(boolean value) {
        // commit() writes to disk synchronously; its boolean result is discarded here.
        mSharedPref.edit().putBoolean(PREF_KEY_USER_LEARN_SET_PWD_MOBILE, value)
                .commit();
    }
    
    /**
     * 保存个推clientID
     * 
     * @param clientid
     */
    public void saveGetuiClientId(String clientid) {
        // Logs fixed text only, not the id.
        Log.d(TAG, "SAVE CLIENT ID");
        Editor editor = mSharedPref.edit();
        editor.putString(PREFERENCE_GETUI_CLIENT_ID, clientid);
        editor.commit();
    }
    
    /**
     * 获取个推clientID
     * 
     * @return
     */
    public String getGetuiClientId() {
        // Returns "" when no id has been saved.
        return mSharedPref.getString(PREFERENCE_GETUI_CLIENT_ID, "");
    }
    
    public void saveRuyiId(String ruyi_id) {
        Log.d(TAG, "SAVE rid:" + ruyi_id);
        Editor editor = mSharedPref.edit();
        editor.putString(PREFERENCE_ACCOUNT_RUYI_ID, ruyi_id);
        // apply() updates memory at once and writes to disk in the background, so getRuyiId sees
        // the new value right away.
        editor.apply();
    }
    
    public String getRuyiId() {
        return mSharedPref.getString(PREFERENCE_ACCOUNT_RUYI_ID, "");
    }
    
    public void saveUmengDeviceToken(String token) {
         Editor editor = mSharedPref.edit();
         // Stored under a literal key rather than a class constant; the getter must use the same
         // text.
         editor.putString("deviceToken",token);
         editor.apply();
    }
    
    public String getUmengDeviceToken() {
        return mSharedPref.getString("deviceToken", ""); 
    }
    
    /*
     * 保存友盟code设置状态
     */
    public void saveSetUmengCodeState(boolean state) {
         Editor editor = mSharedPref.edit();
         // Literal key shared with getSetUmengCodeState; defaults to false when unset.
         editor.putBoolean("setUmengCodeState",state);
         editor.apply();
    }
    
    public boolean getSetUmengCodeState() {
        return mSharedPref.getBoolean("setUmengCodeState", false); 
    }
    
    /**
     * QQ登录保存openID
     * @param openID
     */
    public void saveOpenId_QQ(String openID) {
        // The log line contains no value.
        Log.d(TAG, "SAVE oid:");
        Editor editor = mSharedPref.edit();
        editor.putString(PREFERENCE_ACCOUNT_OPEN_ID, openID);
        editor.apply();
   }
   
   /**
    * QQ登录保存过期时间
    * @param expires_in
    */
   public void saveExpires_in_QQ(String expires_in) {
       Log.d(TAG, "SAVE expires_in:");
       Editor editor = mSharedPref.edit();
       editor.putString(PREFERENCE_ACCOUNT_EXPIRE_IN, expires_in);
       editor.apply();
   }
   
   /**
    * QQ登录保存access_token
    * @param access_token
    */
   public void saveAccess_token_QQ(String access_token) {
       Log.d(TAG, "SAVE access_token:");
       Editor editor = mSharedPref.edit();
       editor.putString(PREFERENCE_ACCOUNT_ACCESS_TOKEN, access_token);
       editor.apply();
   }
   
   /**
    * QQ登录保存昵称
    * @param nickName
    */
   public void saveNickName_QQ(String nickName) {
       Log.d(TAG, "SAVE nickName:");
       Editor editor = mSharedPref.edit();
       editor.putString(PREFERENCE_ACCOUNT_QQ_NICKNAME, nickName);
       editor.apply();
   }
   
   public String getNickName_QQ() {
       Log.d(TAG, "get exp:");
       return mSharedPref.getString(PREFERENCE_ACCOUNT_QQ_NICKNAME, "");
   }
   
   /**
    * The expiry is kept as a String; callers must parse it themselves.
    */
   public String getExpires_in_QQ() {
       Log.d(TAG, "get exp:");
       return mSharedPref.getString(PREFERENCE_ACCOUNT_EXPIRE_IN, "");
   }
   
   public String getAccess_token_QQ() {
       Log.d(TAG, "get token:");
       return mSharedPref.getString(PREFERENCE_ACCOUNT_ACCESS_TOKEN, "");
   }
   
   public String getOpenId_QQ() {
      Log.d(TAG, "get oid:");
      return mSharedPref.getString(PREFERENCE_ACCOUNT_OPEN_ID, "");
   }
    /**
     * Static, so it works without an instance; it opens the file by PREFERENCE_NAME on each call.
     */
    public static void saveThemeInstall(Context ctx, String apk_path) {
        SharedPreferences mSharedPref = ctx.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPref.edit();
        mEditor.putString(THEME_INSTALL, apk_path);
        mEditor.commit();
    }
    
    public static String getThemeInstall(Context ctx) {
        SharedPreferences mSharedPref = ctx.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE);
        // "current_normal" is returned when nothing has been saved.
        return mSharedPref.getString(THEME_INSTALL, "current_normal");
    }
    
    public static void saveWallPaper(Context ctx, String image_path) {
        SharedPreferences mSharedPref = ctx.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPref.edit();
        mEditor.putString(WALLPAPER_SETTING, image_path);
        mEditor.commit();
    }
    
    public static String getWallPaper(Context ctx) {
        SharedPreferences mSharedPref = ctx.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Same "current_normal" default as getThemeInstall.
        return mSharedPref.getString(WALLPAPER_SETTING, "current_normal");
    }
    
    // 手机状态上传
    public void saveBatteryLeft_PhoneReport(int left) {
        // Battery value for the phone status report; apply() writes asynchronously.
        Editor editor = mSharedPref.edit();
        editor.putInt(PR_BATTERY_LEFT, left);
        editor.apply();
    }
    
    public int getBatteryLeft_PhoneReport() {
        // 0 when never saved, which cannot be told apart from a stored 0.
        return mSharedPref.getInt(PR_BATTERY_LEFT, 0);
    }
    
    public void saveBoot_PhoneReport(long bootTime) {
        Editor editor = mSharedPref.edit();
        // Stored as a long; getBoot_PhoneReport returns 0 if it is unset.
        editor.putLong(PR_BOOT_TIME, bootTime);
        editor.apply();
    }
    
    public long getBoot_PhoneReport() {
        return mSharedPref.getLong(PR_BOOT_TIME, 0);
    }
    
    public void saveTotalPowerOnTime_PhoneReport(long totalMillis) {
        Editor editor = mSharedPref.edit();
        // Total power-on time in milliseconds, as the parameter name states.
        editor.putLong(PR_PHONE_OPEN_TIME, totalMillis);
        editor.apply();
    }
    
    public long getTotalPowerOnTime_PhoneReport() {
        return mSharedPref.getLong(PR_PHONE_OPEN_TIME, 0);
    }
    
    public void saveEnterTime(String openid, int time_num){
    	Editor editor = mSharedPref.edit();
    	// The openid string itself is the key, with no prefix, so each openid gets its own int
    	// entry.
    	editor.putInt(openid,time_num);
    	editor.commit();
    }
    public int getEnterTime(String openid){
    	// 0 for any openid that has no saved count.
    	return mSharedPref.getInt(openid, 0);
    }
    public void saveRegisterIconState(boolean tmp_state){
    	Editor editor = mSharedPref.edit();
    	// commit() writes synchronously; the getter defaults to false.
    	editor.putBoolean(PREFERENCE_REGISTER_ICON_STATE,tmp_state);
    	editor.commit();
    }
    public boolean getRegisterIconState(){
    	return mSharedPref.getBoolean(PREFERENCE_REGISTER_ICON_STATE, false);
    }

    /*
     * 账户属性
     */
    public void saveMyProperty(int property) {
        Editor mEditor = mSharedPref.edit();
        mEditor.putInt(MY_PROPERTY, property);
        mEditor.commit();
    }

    public int getMyProperty() {
        // 0 when no property has been saved.
        return mSharedPref.getInt(MY_PROPERTY, 0);
    }
    
    public void saveMyPropertyText(String property) {
        Editor mEditor = mSharedPref.edit();
        mEditor.putString(MY_PROPERTY_TEXT, property);
        mEditor.commit();
    }

    public String getMyPropertyText() {
        return mSharedPref.getString(MY_PROPERTY_TEXT, "");
    }

    /*
     * 我的性别
     */
    public void saveMyGender(int gender) {
        Editor mEditor = mSharedPref.edit();
        mEditor.putInt(MY_GENDER, gender);
        mEditor.commit();
    }

    public int getMyGender() {
        // 0 when unset.
        return mSharedPref.getInt(MY_GENDER, 0);
    }
    
    /*
     * 职业id
     */
    public void saveMyOccationId(String occationId) {
        Editor mEditor = mSharedPref.edit();
        mEditor.putString(MY_OCCATIONID, occationId);
        mEditor.commit();
    }

    public String getMyOccationId() {
        // "" when unset.
        return mSharedPref.getString(MY_OCCATIONID, "");
    }
    
    /*
     * 性别id
     */
    public String getMyGenderId() {
        return mSharedPref.getString(MY_GENDERID, "");
    }
    public void saveMyGenderId(String GenderId) {
        Editor mEditor = mSharedPref.edit();
        mEditor.putString(MY_GENDERID, GenderId);
        mEditor.commit();
    }
    /*
     * 我的职业
     */
    public void saveMyOccation(String occation) {
        Editor mEditor = mSharedPref.edit();
        mEditor.putString(MY_OCCATION, occation);
        mEditor.commit();
    }

    public String getMyOccation() {
        return mSharedPref.getString(MY_OCCATION, "");
    }    
    
    /*
     * 我的年龄
     */
    public void saveMyAge(int age) {
        Editor mEditor = mSharedPref.edit();
        mEditor.putInt(MY_AGE, age);
        mEditor.commit();
    }

    public int getMyAge() {
        // 0 when no age has been saved.
        return mSharedPref.getInt(MY_AGE, 0);
    }

    /*
     * 设置信息是否已经填写完成
     */
    public void saveAlreadySet() {
        // Only ever writes true; no method here resets MODE_ALREADY_SET to false.
        Editor mEditor = mSharedPref.edit();
        mEditor.putBoolean(MODE_ALREADY_SET, true);
        mEditor.commit();
    }
    public void saveNewsChannelUpdateToday(int day){
    	Editor mEditor = mSharedPref.edit();
        // Store today's day number here once channels are updated; isNewsChannelUpdateToday then
        // compares against it.
        mEditor.putInt(NEWS_CHANNEL_UPDATW_ONEDAY, day);
        mEditor.commit();
    }
    
    public boolean isNewsChannelUpdateToday(int newDay){
    	// The -1 default means that before any save the check is false for every real day; saved
    	// 15, then newDay 15 gives true and 16 gives false.
    	int day =  mSharedPref.getInt(NEWS_CHANNEL_UPDATW_ONEDAY, -1);
    	return (day == newDay);
    }

    public boolean getAlreadySet() {
        return mSharedPref.getBoolean(MODE_ALREADY_SET, false);
    }

    /**保存兴趣爱好*/
    public void saveIntresting(String data){
    	Editor mEditor = mSharedPref.edit();
        mEditor.putString(GIFT_INTESRES, data);
        mEditor.commit();
    }

    /**获取保存的兴趣字符串*/
    public String[] getIntresting(){
    	// A null default tells "never saved" apart from a saved empty string.
    	String id = mSharedPref.getString(GIFT_INTESRES, null);
    	String [] arrayId = null;
    	if(id != null){
    		// Splits on underscores, so "3_7_12" gives ["3","7","12"]; trailing empty parts are
    		// dropped ("3_7_" gives two items), and a saved "" gives one empty item.
    		arrayId = id.split("_");
    	}
    	// Null when nothing was saved, so callers must check before indexing.
    	return arrayId;
    }
    /**获取保存的兴趣字符串*/
    public String getIntresting_(){
    	String id = mSharedPref.getString(GIFT_INTESRES, null);
    	// The raw underscore-joined string, or null if unset.
    	return id;
    }

    /**微信绑定保存日期*/
    public void saveBindStateToday(int day){
    	Editor mEditor = mSharedPref.edit();
        mEditor.putInt(BIND_WECHAT, day);
        mEditor.commit();
    }
    
    public boolean isBindStateToday(int newDay){
    	int day =  mSharedPref.getInt(BIND_WECHAT, -1);
    	// True only when the stored day equals newDay; -1 when never saved.
    	return (day == newDay);
    }
    
    /**缓存频道获取首页列表 已订阅的 */
    public void saveChannelJsonDingyue(String json) {
        Editor mEditor = mSharedPref.edit();
        mEditor.putString(KEY_CHANNELLIST_JSON_DINGYUE, json);
        mEditor.commit();
    }
    
    /**取出缓存频道获取首页列表 已订阅的 */
    public String getChannelJsonDingyue() {
        return mSharedPref.getString(KEY_CHANNELLIST_JSON_DINGYUE, "");
    }
    
    /**缓存频道获取首页列表 未订阅的 */
    public void saveChannelJsonNoDingyue(String json) {
        Editor mEditor = mSharedPref.edit();
        mEditor.putString(KEY_CHANNELLIST_JSON_NO_DINGYUE, json);
        mEditor.commit();
    }
    
    /**取出缓存频道获取首页列表 未订阅的*/
    public String getChannelJsonNoDingyue() {
        return mSharedPref.getString(KEY_CHANNELLIST_JSON_NO_DINGYUE, "");
    }
    
    /**缓存单个频道获取新闻数据 */
    public void saveOneChanelJson(String channelId, String json) {
        Editor mEditor = mSharedPref.edit();
        // The key is the prefix plus channelId, so channel "5" is stored under
        // "key_onechannel_json_5".
        mEditor.putString(KEY_ONE_CHANNEL_JSON_NO_DINGYUE + channelId, json);
        mEditor.commit();
    }
    
    /**取出缓存单个频道获取新闻数据 */
    public String getOneChannelJson(String channelId) {
        // "" when that channel has no cached JSON.
        return mSharedPref.getString(KEY_ONE_CHANNEL_JSON_NO_DINGYUE + channelId, "");
    }

    /**缓存主题种类json */
    public void saveThemeCategoryJson(String json) {
        Editor mEditor = mSharedPref.edit();
        mEditor.putString(KEY_THEME_CATEGORY_JSON, json);
        mEditor.commit();
    }
    
    /**读取主题种类json */
    public String getThemeCategoryJson() {
        return mSharedPref.getString(KEY_THEME_CATEGORY_JSON, "");
    }

    /**缓存单个种类主题json */
    public void saveOneThemeCategoryJson(String cid, String json) {
        Editor mEditor = mSharedPref.edit();
        // Per-category key: the prefix followed by cid.
        mEditor.putString(KEY_ONE_CATEGORY_THEME_JSON + cid, json);
        mEditor.commit();
    }
    
    /**读取单个种类主题json */
    public String getOneThemeCategoryJson(String cid) {
        // "" when the category has no cached JSON.
        return mSharedPref.getString(KEY_ONE_CATEGORY_THEME_JSON + cid, "");
    }

    /**缓存壁纸种类json */
    public void saveWallpaperCategoryJson(String json) {
        Editor mEditor = mSharedPref.edit();
        mEditor.putString(KEY_WALLPAPER_CATEGORY_JSON, json);
        mEditor.commit();
    }
    
    /**读取壁纸种类json */
    public String getWallpaperCategoryJson() {
        return mSharedPref.getString(KEY_WALLPAPER_CATEGORY_JSON, "");
    }

    /**缓存单个种类壁纸json */
    public void saveOneWallpaperCategoryJson(String cid, String json) {
        Editor mEditor = mSharedPref.edit();
        // Per-category key: the prefix followed by cid.
        mEditor.putString(KEY_ONE_CATEGORY_WALLPAPER_JSON + cid, json);
        mEditor.commit();
    }
    
    /**读取单个种类壁纸json */
    public String getOneWallpaperCategoryJson(String cid) {
        // "" when nothing is cached for that cid.
        return mSharedPref.getString(KEY_ONE_CATEGORY_WALLPAPER_JSON + cid, "");
    }
    
    /** 添加主题id-pn到本地已安装 */
    public void addToLocalThemeJson(String json) {
        // Entries are joined with ";", so "12-com.a" then "15-com.b" gives "12-com.a;15-com.b";
        // adding the same entry twice stores it twice.
        String originalLocal = mSharedPref.getString(KEY_LOCAL_THEME_JSON, "");
        // The first entry is written without a leading separator, so split(";") yields no empty
        // item.
        if (null == originalLocal || 0 == originalLocal.length()) {
            Editor mEditor = mSharedPref.edit();
            mEditor.putString(KEY_LOCAL_THEME_JSON, json);
            mEditor.commit();
        } else {
            Editor mEditor = mSharedPref.edit();
            // Read-then-write is not atomic; two concurrent calls can each append to the same old
            // value.
            mEditor.putString(KEY_LOCAL_THEME_JSON, originalLocal + ";" + json);
            mEditor.commit();
        }
    }
    
    /** 根据包名获取本地主题的id-pn */
    public String getLocalThemeIdFromPn(String packageName) {
        // Returns the whole "id-pn" entry, such as "12-com.a" for package "com.a", or null if
        // nothing matches.
        String originalLocal = mSharedPref.getString(KEY_LOCAL_THEME_JSON, "");
        if (null != originalLocal) {
            // Quick substring check before splitting; packageName must be non-null because
            // String.contains throws otherwise.
            if (originalLocal.contains(packageName)) {
                String[] list = originalLocal.split(";");
                for (int index = 0; index < list.length; ++index) {
                    // The suffix test filters out substring hits; for package "a", "12-com.a"
                    // contains "a" but does not end with "-a". The first matching entry wins.
                    if (list[index].endsWith("-" + packageName)) {
                        return list[index];
                    }
                }
            }
        }

        return null;
    }
    
    /**天气更新*/
    public void saveWeatherUpdateToday(int day){
    	Editor mEditor = mSharedPref.edit();
    	// Day number of the last weather update.
    	mEditor.putInt(WEATHER_UPDATE_STATE, day);
    	mEditor.commit();
    }
    
    public boolean isWeatherUpdateToday(int newDay){
    	// -1 default, so the check is false until a day has been saved.
    	int day =  mSharedPref.getInt(WEATHER_UPDATE_STATE, -1);
    	return (day == newDay);
    }
    
    /**保存最近更新软件显示文案*/
    public void saveSoftwareDisplayName(int today,String displayname){
    	Editor mEditor = mSharedPref.edit();
    	// One display-name entry per day value, keyed by prefix plus today.
    	mEditor.putString(SOFTWARE_UPDATE_LOCAL_DISPLAYNAME+today, displayname);
    	mEditor.commit();
    }
    
    /**获取最近更新软件显示文案*/
    public String getSoftwareDisplayName(int today){
    	// Null, not "", when that day has no entry.
    	return  mSharedPref.getString(SOFTWARE_UPDATE_LOCAL_DISPLAYNAME+today, null);
    }
    
    /**保存最近更新软件code*/
    public void saveSoftwareCode(int today,int code){
    	Editor mEditor = mSharedPref.edit();
    	// One int entry per day value, keyed by prefix plus today.
    	mEditor.putInt(SOFTWARE_UPDATE_LOCAL_CODE+today, code);
    	mEditor.commit();
    }
    
    /**获取最近更新软件code*/
    public int getSoftwareCode(int today){
    	// 0 when that day has no stored code.
    	return  mSharedPref.getInt(SOFTWARE_UPDATE_LOCAL_CODE+today, 0);
    }
    
    /**本地安装情况下的更新*/
    public void saveAppUpdateTodayByLocal(int day){
    	Editor mEditor = mSharedPref.edit();
    	// Separate key from saveAppUpdateToday, so each path tracks its own day.
    	mEditor.putInt(APP_UPDATE_STATE_INSTALL_LOCAL, day);
    	mEditor.commit();
    }
    
    public boolean isAppUpdateTodayByLocal(int newDay){
    	int day =  mSharedPref.getInt(APP_UPDATE_STATE_INSTALL_LOCAL, -1);
    	// True only if the stored day equals newDay; -1 when unset.
    	return (day == newDay);
    }
    
    /**应用更新*/
    public void saveAppUpdateToday(int day){
    	Editor mEditor = mSharedPref.edit();
    	mEditor.putInt(APP_UPDATE_STATE, day);
    	mEditor.commit();
    }
    
    public boolean isAppUpdateToday(int newDay){
    	int day =  mSharedPref.getInt(APP_UPDATE_STATE, -1);
    	// -1 default, so the check is false until a day has been saved.
    	return (day == newDay);
    }
    
    /**保存获取不显示广告列表的日期，表示今天已经获取了*/ 
    public void saveGetNotShowAdToday(int day){
    	Editor mEditor = mSharedPref.edit();
    	// Literal key, also read by isGetNotShowAdToday.
    	mEditor.putInt("not_show_ad_list_state", day);
    	mEditor.commit();
    }
    
    /**今天是否已获取过不显示广告列表*/
    public boolean isGetNotShowAdToday(int newDay){
    	// Compares today's number with the stored day; -1 when never fetched.
    	int day =  mSharedPref.getInt("not_show_ad_list_state", -1);
    	return (day == newDay);
    }
    
    /**本地缓存不显示广告列表*/
    public void saveNotShowAdListStr(String str){
    	Editor mEditor = mSharedPref.edit();
    	// Cached list text under a literal key; "" is returned when unset.
    	mEditor.putString("not_show_ad_list_str", str);
    	mEditor.commit();
    }
    
    /**本地缓存获取不显示广告列表*/
    public String getNotShowAdListStr(){
    	return mSharedPref.getString("not_show_ad_list_str", "");
    } 
}
