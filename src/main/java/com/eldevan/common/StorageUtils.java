/*
 * Reads the saved user mode from the private preferences file com.eldevan.common; with nothing
 * saved the result is MODE_OLDER, so a caller that checks only for MODE_YOUNG treats a fresh
 * install as older mode.
 */
package com.eldevan.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户模式（年轻人/老年人），决定界面用Children还是Parent尺寸
 */
public class StorageUtils {

	public static final int MODE_YOUNG = 1;
	public static final int MODE_OLDER = 2;

	private static final String PREFERENCE_NAME = "com.eldevan.common";
	private static final String KEY_DEFAULT_MODE = "default_mode";

	/**
	 * 读取保存的用户模式，没有保存过时为老年人模式
	 */
	public static int getDefaultMode(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		return prefs.getInt(KEY_DEFAULT_MODE, MODE_OLDER);
	}
}
