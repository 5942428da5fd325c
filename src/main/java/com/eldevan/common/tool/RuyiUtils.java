/*
 * Splits the current display width in pixels into equal columns; integer division drops any
 * remainder, so 1080 px gives 360 and 540.
 */
package com.eldevan.common.tool;

import android.content.Context;

/**
 * 屏幕宽度分栏
 */
public class RuyiUtils {

	/**
	 * 屏幕宽度的三分之一（像素）
	 */
	public static int getDisplay(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels / 3;
	}

	/**
	 * 屏幕宽度的二分之一（像素）
	 */
	public static int getDisplayForTwo(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels / 2;
	}
}
