/*
 * A tappable no-network panel: it inflates news_nonetwork and sizes its hint texts and icon. A tap
 * anywhere on it opens the control center activity of the launcher package named below when a
 * process of that name is running, and the system settings screen otherwise. Nothing is inflated
 * in the layout editor.
 */
package com.eldevan.newscenterlib.widget;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.newscenterlib.R;

import java.util.List;

public class NewsNoNetwork extends RelativeLayout {
	private ImageView mError;
	private TextView mErrorSummary;
	private TextView mErrorChcek;
	private static final String LAUNCHER_CONTRALCENTER = "com.yaoo.qlauncher.subactivity.MyControlCenter";

	public NewsNoNetwork(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			initView(context);
		}
	}

	private void initView(final Context context) {
		LayoutInflater vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(R.layout.news_nonetwork, this);
		mError = (ImageView) findViewById(R.id.news_nonetwork);
		mErrorSummary = (TextView) findViewById(R.id.news_nonetwork_summary);
		mErrorSummary.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontManagerImpl
				.getInstance(context).getListHintSize());
		mErrorChcek = (TextView) findViewById(R.id.news_nonetwork_check);
		mErrorChcek.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontManagerImpl
				.getInstance(context).getListHintSize());
		// The square side is 62% of getLeleViewHeight120, truncated: 120 px gives 74.4, so 74.
		int mImageSquare = (int) (HeightManager.getInstance(context)
				.getLeleViewHeight120() * 0.62);
		// The params are changed in place during construction, before the first layout, so no
		// setLayoutParams call is needed.
		LayoutParams params = (LayoutParams) mError.getLayoutParams();
		params.height = mImageSquare;
		params.width = mImageSquare;

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				// Detection requires an exact match on the running process name; when there is
				// none, the intent falls back to the generic settings action.
				if (isRunning(context, "com.yaoo.qlauncher")) {
					ComponentName cn = new ComponentName(
							"com.yaoo.qlauncher",
							LAUNCHER_CONTRALCENTER);
					intent.setComponent(cn);
				} else {
					intent.setAction(Settings.ACTION_SETTINGS);
				}
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Scans the running app processes for an exact name match; a null name never matches, so the
	 * method returns false.
	 */
	private static boolean isRunning(Context ctx, String processName) {
		ActivityManager am = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> l = am.getRunningAppProcesses();
		for (RunningAppProcessInfo i : l) {
			if (processName != null && processName.equals(i.processName))
				return true;
		}
		return false;
	}
}
