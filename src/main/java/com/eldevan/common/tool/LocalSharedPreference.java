/*
 * Wraps one preference file, named by PREFERENCE_NAME, as typed getters and setters for account
 * ids and tokens, phone report counters, the chosen theme and wallpaper, and cached JSON strings.
 * Instance methods use the SharedPreferences opened in the constructor. The static theme and
 * wallpaper methods reopen the same file from a Context passed on each call, so both paths share
 * one store. Some setters use commit(), which writes before returning, and others use apply(),
 * which writes in the background. Getters return "", 0 or "current_normal" when a key is absent.
 */
package com.eldevan.common.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

@SuppressLint("NewApi")
public class LocalSharedPreference {

	private final static String TAG = "LocalSharedPreference";
	private static final String PREF_KEY_USER_LEARN_SET_PWD_MOBILE = "user_learn_set_pwd_mobile";

	private static final String PREFERENCE_GETUI_CLIENT_ID = "gt_clientid";
	private static final String PREFERENCE_ACCOUNT_RUYI_ID = "acc_ruyiid";
	private static final String PREFERENCE_ACCOUNT_OPEN_ID = "acc_openid";
	private static final String PREFERENCE_ACCOUNT_EXPIRE_IN = "acc_expire_in";
	private static final String PREFERENCE_ACCOUNT_ACCESS_TOKEN = "acc_access_token";

	private static final String PR_PHONE_OPEN_TIME = "phoneopen";
	private static final String PR_BOOT_TIME = "boottime";
	private static final String PR_BATTERY_LEFT = "batteryLeft";

	/**
	 * Public and not final: every constructor and static method reads it when opening the file, so
	 * reassigning it switches the store for calls made afterwards.
	 */
	public static String PREFERENCE_NAME = "ruyiui_preference";

	// 保存当前的主题apk
	public static String THEME_INSTALL = "themeInstall";
	// 保存当前的壁纸
	public static String WALLPAPER_SETTING = "wallpaperSetting";

	/**
	 * Set once in the constructor. Every instance getter and setter goes through this object.
	 */
	private SharedPreferences mSharedPref = null; // 当前正在使用的自定义Preference

	public LocalSharedPreference(Context context) {

		// Mode 0 is the value of Context.MODE_PRIVATE.
		mSharedPref = context.getSharedPreferences(PREFERENCE_NAME, 0);
	}

	public boolean getIsUserLearnedSecureWarning() {

		boolean has_learned = mSharedPref.getBoolean(PREF_KEY_USER_LEARN_SET_PWD_MOBILE, false);
		return has_learned;
	}

	public void setIsUserLearnedSecureWarning(boolean has_learned) {

		// commit() blocks until the flag is written, so it survives the process dying right after
		// this call.
		mSharedPref.edit().putBoolean(PREF_KEY_USER_LEARN_SET_PWD_MOBILE, has_learned).commit();
	}

	public void saveGetuiClientId(String clientid) {

		Log.d(TAG, "SAVE CLIENT ID");
		SharedPreferences.Editor editor = mSharedPref.edit();
		editor.putString(PREFERENCE_GETUI_CLIENT_ID, clientid);
		editor.commit();
	}

	public String getGetuiClientId() {

		// Returns "" when no client id has been saved, not null.
		return mSharedPref.getString(PREFERENCE_GETUI_CLIENT_ID, "");
	}

	public void saveRuyiId(String ruyi_id) {

		Log.d(TAG, "SAVE rid:" + ruyi_id);
		SharedPreferences.Editor editor = mSharedPref.edit();
		editor.putString(PREFERENCE_ACCOUNT_RUYI_ID, ruyi_id);
		// apply() updates the in-memory values at once and writes to disk later, so getRuyiId sees
		// the new id immediately.
		editor.apply();
	}

	public String getRuyiId() {

		Log.d(TAG, "get rid:");
		return mSharedPref.getString(PREFERENCE_ACCOUNT_RUYI_ID, "");
	}

	public void saveOpenId_QQ(String openID) {

		Log.d(TAG, "SAVE oid:");
		SharedPreferences.Editor editor = mSharedPref.edit();
		editor.putString(PREFERENCE_ACCOUNT_OPEN_ID, openID);
		editor.apply();
	}

	public void saveExpires_in_QQ(String expires_in) {

		Log.d(TAG, "SAVE expires_in:");
		SharedPreferences.Editor editor = mSharedPref.edit();
		editor.putString(PREFERENCE_ACCOUNT_EXPIRE_IN, expires_in);
		editor.apply();
	}

	public void saveAccess_token_QQ(String access_token) {

		Log.d(TAG, "SAVE access_token:");
		SharedPreferences.Editor editor = mSharedPref.edit();
		editor.putString(PREFERENCE_ACCOUNT_ACCESS_TOKEN, access_token);
		editor.apply();
	}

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
	 * 保存当前安装的主题
	 */
	public static void saveThemeInstall(Context context, String apk_path) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(THEME_INSTALL, apk_path);
		editor.commit();
	}

	public static String getThemeInstall(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, 0);
		// "current_normal" is returned when no theme path has been saved. getWallPaper uses the
		// same default.
		String theme_apk_path = sharedPreferences.getString(THEME_INSTALL, "current_normal");// 默认是普通风格
		return theme_apk_path;
	}

	/**
	 * 保存当前使用的壁纸
	 */
	public static void saveWallPaper(Context context, String image_path) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(WALLPAPER_SETTING, image_path);
		editor.commit();
	}

	public static String getWallPaper(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, 0);
		String wallpaper = sharedPreferences.getString(WALLPAPER_SETTING, "current_normal");// 默认是普通风格
		return wallpaper;
	}

	/**
	 * Stored as an int. getBatteryLeft_PhoneReport returns 0 when it has never been saved.
	 */
	public void saveBatteryLeft_PhoneReport(int batteryLeft) {

		SharedPreferences.Editor editor = mSharedPref.edit();
		editor.putInt(PR_BATTERY_LEFT, batteryLeft);
		editor.apply();
	}

	public int getBatteryLeft_PhoneReport() {

		return mSharedPref.getInt(PR_BATTERY_LEFT, 0);
	}

	/**
	 * The boot value and the total power-on time are stored as longs, and both read back as 0 when
	 * missing.
	 */
	public void saveBoot_PhoneReport(long boot) {

		SharedPreferences.Editor editor = mSharedPref.edit();
		editor.putLong(PR_BOOT_TIME, boot);
		editor.apply();
	}

	public long getBoot_PhoneReport() {

		return mSharedPref.getLong(PR_BOOT_TIME, 0);
	}

	public void saveTotalPowerOnTime_PhoneReport(long total) {

		SharedPreferences.Editor editor = mSharedPref.edit();
		editor.putLong(PR_PHONE_OPEN_TIME, total);
		editor.apply();
	}

	public long getTotalPowerOnTime_PhoneReport() {

		return mSharedPref.getLong(PR_PHONE_OPEN_TIME, 0);
	}

	/**
	 * Saved with commit(), unlike the phone report values, which use apply().
	 */
	private static final String ENTER_TIME = "EnterTime";

	public void saveEnterTime(int time) {

		SharedPreferences.Editor editor = mSharedPref.edit();
		editor.putInt(ENTER_TIME, time);
		editor.commit();
	}

	public int getEnterTime() {

		return mSharedPref.getInt(ENTER_TIME, 0);
	}

	/*------------------------下面是本地保存的各种JSON-----------------------------*/
	public static String KEY_CHANNELLIST_JSON_DINGYUE = "key_channel_json_dingyue";
	public static String KEY_CHANNELLIST_JSON_NO_DINGYUE = "key_channel_json_no_dingyue";
	/**
	 * Keys ending in "_" are prefixes: a channel or category id is appended, so channel "12" is
	 * stored under "key_onechannel_json_12" and each id gets its own entry.
	 */
	public static String KEY_ONE_CHANNEL_JSON_NO_DINGYUE = "key_onechannel_json_";
	public static String KEY_THEME_CATEGORY_JSON = "key_theme_category_json";
	public static String KEY_ONE_CATEGORY_THEME_JSON = "key_one_category_theme_json_";
	public static String KEY_WALLPAPER_CATEGORY_JSON = "key_wallpaper_category_json";
	public static String KEY_ONE_CATEGORY_WALLPAPER_JSON = "key_one_category_wallpaper_json_";
	public static String KEY_LOCAL_THEME_JSON = "key_local_theme_json";

	public void saveChannelJsonDingyue(String channel_json) {

		SharedPreferences.Editor mEditor = mSharedPref.edit();
		mEditor.putString(KEY_CHANNELLIST_JSON_DINGYUE, channel_json);
		mEditor.commit();
	}

	public String getChannelJsonDingyue() {

		return mSharedPref.getString(KEY_CHANNELLIST_JSON_DINGYUE, "");
	}

	public void saveChannelJsonNoDingyue(String channel_json) {

		SharedPreferences.Editor mEditor = mSharedPref.edit();
		mEditor.putString(KEY_CHANNELLIST_JSON_NO_DINGYUE, channel_json);
		mEditor.commit();
	}

	public String getChannelJsonNoDingyue() {

		return mSharedPref.getString(KEY_CHANNELLIST_JSON_NO_DINGYUE, "");
	}

	public void saveOneChanelJson(String channel_id, String json) {

		SharedPreferences.Editor mEditor = mSharedPref.edit();
		// String concatenation turns a null channel_id into the text "null", so all null ids share
		// the key "key_onechannel_json_null".
		mEditor.putString(KEY_ONE_CHANNEL_JSON_NO_DINGYUE + channel_id, json);
		mEditor.commit();
	}

	public String getOneChannelJson(String channel_id) {

		return mSharedPref.getString(KEY_ONE_CHANNEL_JSON_NO_DINGYUE + channel_id, "");
	}

	public void saveThemeCategoryJson(String json) {

		SharedPreferences.Editor mEditor = mSharedPref.edit();
		mEditor.putString(KEY_THEME_CATEGORY_JSON, json);
		mEditor.commit();
	}

	public String getThemeCategoryJson() {

		return mSharedPref.getString(KEY_THEME_CATEGORY_JSON, "");
	}

	public void saveOneThemeCategoryJson(String cid, String json) {

		SharedPreferences.Editor mEditor = mSharedPref.edit();
		// Per-category theme JSON, keyed by the prefix plus cid, in the same way as the channel
		// entries.
		mEditor.putString(KEY_ONE_CATEGORY_THEME_JSON + cid, json);
		mEditor.commit();
	}

	public String getOneThemeCategoryJson(String cid) {

		return mSharedPref.getString(KEY_ONE_CATEGORY_THEME_JSON + cid, "");
	}

	public void saveWallpaperCategoryJson(String json) {

		SharedPreferences.Editor mEditor = mSharedPref.edit();
		mEditor.putString(KEY_WALLPAPER_CATEGORY_JSON, json);
		mEditor.commit();
	}

	public String getWallpaperCategoryJson() {

		return mSharedPref.getString(KEY_WALLPAPER_CATEGORY_JSON, "");
	}

	public void saveOneWallpaperCategoryJson(String cid, String json) {

		SharedPreferences.Editor mEditor = mSharedPref.edit();
		// Per-category wallpaper JSON, keyed by the prefix plus cid.
		mEditor.putString(KEY_ONE_CATEGORY_WALLPAPER_JSON + cid, json);
		mEditor.commit();
	}

	public String getOneWallpaperCategoryJson(String cid) {

		return mSharedPref.getString(KEY_ONE_CATEGORY_WALLPAPER_JSON + cid, "");
	}

	/**
	 * Keeps a semicolon-separated list of package names, despite the key's name. Starting from
	 * empty, adding "a.b" stores "a.b", then adding "c.d" stores "a.b;c.d". Names are not checked
	 * for duplicates, so adding one twice stores it twice.
	 */
	public void addToLocalThemeJson(String packageName) {

		String json = mSharedPref.getString(KEY_LOCAL_THEME_JSON, "");

		// The first entry is stored without a separator, so the list never begins with ";".
		if (json == null || json.length() == 0) {

			SharedPreferences.Editor mEditor = mSharedPref.edit();
			mEditor.putString(KEY_LOCAL_THEME_JSON, packageName);
			mEditor.commit();
		} else {

			SharedPreferences.Editor mEditor = mSharedPref.edit();
			mEditor.putString(KEY_LOCAL_THEME_JSON, json + ";" + packageName);
			mEditor.commit();
		}
	}

	/**
	 * Returns the first ";"-separated entry that contains packageName as a substring, or null when
	 * none does. The whole-string contains() check skips the split when there can be no match. The
	 * match is by substring: for the stored value "a.bc;a.b", a query of "a.b" returns "a.bc".
	 */
	public String getLocalThemeIdFromPn(String packageName) {

		String json = mSharedPref.getString(KEY_LOCAL_THEME_JSON, "");

		if (json != null && json.contains(packageName)) {

			String arr_strs[] = json.split(";");

			for (int i = 0; i < arr_strs.length; i++) {

				if (arr_strs[i].contains(packageName)) {

					return arr_strs[i];
				}
			}
		}
		return null;
	}
}
