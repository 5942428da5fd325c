/*
 * A process-wide singleton that checks whether a package is installed and opens its launcher
 * screen.
 */
package com.eldevan.help.common;

import android.content.Context;
import android.content.Intent;

import com.eldevan.common.utils.CommonUtil;

/**
 * 查询和启动已安装的应用
 */
public class AppManager {
	private static AppManager mInstance;
	private Context mContext;

	private AppManager(Context context) {
		// Keeping only the application context lets the singleton outlive any activity passed in.
		mContext = context.getApplicationContext();
	}

	public static synchronized AppManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new AppManager(context);
		}
		return mInstance;
	}

	/**
	 * 应用是否已安装
	 */
	public boolean getInstalledState(String packageName) {
		return CommonUtil.getInstalledState(packageName, mContext);
	}

	/**
	 * 只启动应用的入口界面，没有入口时不做任何事
	 */
	public void launchAppOnly(String packageName) {
		Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			// NEW_TASK is required because the start comes from a non-activity context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}
}
