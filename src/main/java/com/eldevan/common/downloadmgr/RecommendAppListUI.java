/*
 * Shows a list of recommended apps fetched from a server. onCreate checks connectivity and, when
 * online, starts AppsLoadThread, which loads and parses the list through loadRecommendApps off the
 * main thread and stores it in mApkList. The thread brackets the load with a start and a done
 * message to mEventHandler, which runs on the main looper, toggles the progress bar and pushes
 * mApkList into the adapter. Tapping a row opens DownloadMgrUI, and the title bar's cancel action
 * finishes the activity.
 */
package com.eldevan.common.downloadmgr;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.eldevan.common.R;
import com.eldevan.common.constants.URLConfig;
import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.common.downloadmgr.tool.HttpHead;
import com.eldevan.common.news.browser.BaseActivity;
import com.eldevan.common.utils.JsonUtil;
import com.eldevan.common.widget.TopBarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendAppListUI extends BaseActivity {
	private static final String TAG = "DownloadRecommenUI";

	protected TopBarView mTitleBar;
	protected ListView mAppsRecommendList;

	private ProgressBar mProgressBar;
	private LinearLayout mNoNetworkLayout;
	private CommonAppListAdapter listAdapter;

	/**
	 * Written by AppsLoadThread and read by mEventHandler on the main thread; stays null until a
	 * load returns a list.
	 */
	private List<DownloadModel> mApkList = null;

	/**
	 * Message codes for mEventHandler: the loader sends START before the request and DONE after
	 * it, whatever the outcome.
	 */
	private final int HANDLER_LOAD_APPS_START = 10;
	private final int HANDLER_LOAD_APPS_DONE = 11;
	/**
	 * Bound to the main looper so handleMessage touches views on the UI thread even though the
	 * messages come from AppsLoadThread.
	 */
	private MyEventHandler mEventHandler = new MyEventHandler(
			Looper.getMainLooper());

	private class MyEventHandler extends Handler {
		public MyEventHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_LOAD_APPS_START:
				mProgressBar.setVisibility(View.VISIBLE);
				break;

			case HANDLER_LOAD_APPS_DONE:
				mProgressBar.setVisibility(View.GONE);
				// A null or empty result leaves the adapter as it was, so a failed load only hides
				// the spinner.
				if (mApkList != null && mApkList.size() > 0) {
					listAdapter.upData(mApkList);
					listAdapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recommend_applist);

		mTitleBar = (TopBarView) findViewById(R.id.topBarView);
		mAppsRecommendList = (ListView) findViewById(R.id.listView);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar_loadingData);

		initTitleBar();

		// mApkList is still null here; rows appear only once the DONE message calls upData.
		listAdapter = new CommonAppListAdapter(this, mApkList);
		mAppsRecommendList.setAdapter(listAdapter);
		mAppsRecommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					Intent intent = new Intent();
					// Every row opens the same screen whatever its position.
					intent.setClass(RecommendAppListUI.this, DownloadMgrUI.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
				} catch (Exception e) {
					Log.e(TAG, "Activity start failed. e=" + e.toString());
				}
			}
		});

		mNoNetworkLayout = (LinearLayout) findViewById(R.id.networkLayout);
		// Offline, the no-network panel replaces the list and no load is started, so the progress
		// bar is never toggled.
		if (DownloadUtils.isNetworkConnection(this)) {
			mNoNetworkLayout.setVisibility(View.GONE);
			mAppsRecommendList.setVisibility(View.VISIBLE);

			new AppsLoadThread().start();
		} else {
			mNoNetworkLayout.setVisibility(View.VISIBLE);
			mAppsRecommendList.setVisibility(View.GONE);
		}

	}

	protected void initTitleBar() {
		mTitleBar.setTitle(R.string.recommendApps);
		mTitleBar.setTitleSize();
		mTitleBar.setTitleColor(Color.WHITE);
		mTitleBar.setOnCancelListener(new TopBarView.OnCancelClickListener() {

			@Override
			public void onCancelClickListener() {
				finish();
			}
		});

	}

	/**
	 * Returns null for an empty response or a missing "body" array. An entry with a missing key or
	 * a non-numeric "id"/"size" is logged and left out of the list.
	 */
	public List<DownloadModel> loadRecommendApps(Context ctx, String url) {
		List<DownloadModel> list = null;
		HttpHead httpRequest = new HttpHead();
		String result = httpRequest.getResultByUrl(ctx, url);
		// An empty or missing response ends here with null, which mEventHandler treats the same as
		// an empty list.
		if (result == null || result.length() == 0) {
			return null;
		}


		List<Map<String, Object>> body = null;
		// A malformed document or a missing "body" array leaves body null, so the method falls
		// through and returns null.
		try {
			JSONObject json = new JSONObject(result);
			String str_body = json.getJSONArray("body").toString();
			body = JsonUtil.getList(str_body);
		} catch (JSONException e) {
			Log.e(TAG, "recommdn app list.e=" + e.toString());
		}

		// Once body has entries the result is a list, which is empty if every entry is skipped;
		// for example an entry whose "size" is "1.5" fails parseInt and is dropped.
		if (body != null && body.size() > 0) {
			list = new ArrayList<DownloadModel>();
			int size = body.size();
			for (int i = 0; i < size; i++) {
				Map<String, Object> map = body.get(i);
				DownloadModel bean = new DownloadModel();
				try {
					bean.id = Integer.parseInt(map.get("id").toString());
					bean.name = map.get("name").toString();
					bean.packageName = map.get("packageName").toString();
					bean.filesize = Integer.parseInt(map.get("size").toString());
					// The "icon" and "url" values are appended to the base URLs from URLConfig, so
					// an icon value of "a.png" becomes the icon base followed by "a.png".
					bean.icon = URLConfig.getIconDownloadUrl()
							+ map.get("icon").toString();
					bean.url = URLConfig.getAppDownloadUrl()
							+ map.get("url").toString();
				} catch (RuntimeException e) {
					Log.e(TAG, "recommend app entry skipped.e=" + e.toString());
					continue;
				}

				list.add(bean);
			}
		}

		return list;
	}

	private class AppsLoadThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Sent from this worker thread; the message is handled on the main thread, where the
			// spinner is shown.
			mEventHandler.sendEmptyMessage(HANDLER_LOAD_APPS_START);
			mApkList = loadRecommendApps(RecommendAppListUI.this,
					URLConfig.getRecommandUrl());
			mEventHandler.sendEmptyMessage(HANDLER_LOAD_APPS_DONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Posting defers the refresh until the main thread finishes its current work, and redraws
		// the rows each time the activity returns to the foreground.
		mEventHandler.post(new Runnable() {
			@Override
			public void run() {
				listAdapter.notifyDataSetChanged();
			}
		});
	}
}
