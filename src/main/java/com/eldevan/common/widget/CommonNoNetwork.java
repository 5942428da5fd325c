/*
 * A clickable placeholder shown when there is no network. It inflates its layout and sizes its
 * summary text and icon from the shared font and height managers. When tapped, it opens a
 * launcher's control-center activity if that launcher's process is running, otherwise the system
 * settings screen. isRunning makes that choice by scanning the names of running processes.
 */
package com.eldevan.common.widget;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;

import java.util.List;

public class CommonNoNetwork extends RelativeLayout{
	private static final String LAUNCHER_CONTRALCENTER = "com.yaoo.qlauncher.subactivity.MyControlCenter";
	private ImageView mError;
	private TextView mErrorSummary;

	public CommonNoNetwork(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In the layout editor preview, inflation and sizing are skipped, so the preview shows an
		// empty layout.
		if (!isInEditMode()) {
			initView(context);
		}
	}

	private void initView(final Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.news_nonetwork, this);

		mError = (ImageView) findViewById(R.id.news_nonetwork);
		mErrorSummary = (TextView) findViewById(R.id.news_nonetwork_summary);
		// COMPLEX_UNIT_PX makes the manager's value count as raw pixels, with no sp scaling.
		mErrorSummary.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontManagerImpl.getInstance(context).getListHintSize());
		// The icon is a square 62% of the list item height: for example, a 100 px item gives 62 px
		// per side, and the int cast truncates any fraction.
		int height = (int) (0.62 * HeightManager.getInstance(context).getListItemHeight(true));
		RelativeLayout.LayoutParams params = (LayoutParams) mError.getLayoutParams();
		params.height = height;
		params.width = height;
		// Open the launcher's control center if it is running, otherwise the system settings
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent settings = new Intent();
				// Only a running process whose name exactly equals the package name counts as
				// running.
				if(isRunning(context,"com.yaoo.qlauncher")) {
					ComponentName theme = new ComponentName("com.yaoo.qlauncher", LAUNCHER_CONTRALCENTER);
					settings.setComponent(theme);
				} else {
					settings.setAction(android.provider.Settings.ACTION_SETTINGS);
				}
				context.startActivity(settings);
			}
		});
	}

	private static boolean isRunning(Context context, String pkgName) {
		boolean flag = false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo info : list) {
			// The loop stops at the first exact match. A null pkgName never matches, so the result
			// is false.
			if (pkgName != null && pkgName.equals(info.processName)) {
				flag = true;
				break;
			}
		}
		return flag;
	}
}
