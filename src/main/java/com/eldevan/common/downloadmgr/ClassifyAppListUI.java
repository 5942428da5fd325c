/*
 * Shows one category's app list, downloaded from the URL passed in EXTRA_URL. onCreate sets up the
 * title bar and an adapter that starts empty, then starts AppsLoadThread if the network is
 * connected. That thread fetches and parses the JSON into mApkList and posts START and DONE
 * messages to a main-looper handler, which toggles the progress bar and pushes the list into the
 * adapter. Tapping any row opens DownloadMgrUI, and with no network a placeholder layout replaces
 * the list and nothing is fetched.
 */
package com.eldevan.common.downloadmgr;

import android.app.Activity;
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
import com.eldevan.common.downloadmgr.tool.HttpHead;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.utils.JsonUtil;
import com.eldevan.common.widget.TopBarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 单个应用分类列表
 */
public class ClassifyAppListUI extends Activity {
    private static final String TAG = "CategoryAppListUI";

    private ListView mAppsRecommendList;
    private ProgressBar mProgressBar;
    private LinearLayout mNoNetworkLayout;

    public static String EXTRA_URL = "list_url";
    public static String EXTRA_TITLE = "list_title";
    private String mAppListUrl = null;
    private TopBarView mTitleBar;

    /**
     * Written by the load thread before it posts HANDLER_LOAD_APPS_DONE and read by the handler
     * after that message arrives. It stays null when the fetch or the parse produces nothing.
     */
    private List<DownloadModel> mApkList = null;
    private CommonAppListAdapter listAdapter;

    /**
     * START is posted before the HTTP request and DONE after mApkList has been assigned.
     */
    private final int HANDLER_LOAD_APPS_START = 10;
    private final int HANDLER_LOAD_APPS_DONE = 11;
    private MyEventHandler mEventHandler;

    /**
     * Because it is bound to the main looper, messages posted from AppsLoadThread are handled on
     * the UI thread, where views may be changed.
     */
    private class MyEventHandler extends Handler {
        public MyEventHandler(Looper lopper) {
            super(lopper);
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_LOAD_APPS_START:
                    mProgressBar.setVisibility(View.VISIBLE);
                    break;
                case HANDLER_LOAD_APPS_DONE:
                    mProgressBar.setVisibility(View.GONE);
                    // A failed or empty load leaves the adapter untouched, so the list stays empty
                    // once the spinner hides.
                    if ((mApkList != null) && (mApkList.size() > 0)) {
                        listAdapter.upData(mApkList);
                        listAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public ClassifyAppListUI() {
        // Created in the constructor rather than in onCreate, so it is ready before any load
        // thread can post to it.
        mEventHandler = new MyEventHandler(Looper.getMainLooper());
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recommend_applist);

        mAppListUrl = getIntent().getStringExtra(EXTRA_URL);

        if ((mAppListUrl == null) || (mAppListUrl.length() == 0)) {
            finish();
        }

        mTitleBar = (TopBarView) findViewById(R.id.topBarView);
        mAppsRecommendList = (ListView) findViewById(R.id.listView);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar_loadingData);

        initTitleBar();

        // mApkList is still null at this point; the adapter receives real data later through
        // upData.
        listAdapter = new CommonAppListAdapter(this, mApkList);
        mAppsRecommendList.setAdapter(listAdapter);

        mAppsRecommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(ClassifyAppListUI.this, DownloadMgrUI.class);
                // REORDER_TO_FRONT brings an existing DownloadMgrUI instance to the front instead
                // of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        mNoNetworkLayout = (LinearLayout) findViewById(R.id.networkLayout);

        if (HttpUtilities.isNetworkConnected(getApplicationContext())) {
            mNoNetworkLayout.setVisibility(View.GONE);
            mAppsRecommendList.setVisibility(View.VISIBLE);
            // The request runs on its own thread because the HTTP call must stay off the UI
            // thread.
            new AppsLoadThread().start();
        } else {
            mNoNetworkLayout.setVisibility(View.VISIBLE);
            mAppsRecommendList.setVisibility(View.GONE);
        }

    }

    private void initTitleBar() {
        String titlename = getIntent().getStringExtra(EXTRA_TITLE);
        if ((titlename == null) || (titlename.length() == 0)) {
            mTitleBar.setTitle(R.string.recommendApps);
        }
        else {
            mTitleBar.setTitle(titlename);
        }
        // extra_size overrides the title size, with -1 serving as the not-set marker. Otherwise
        // size_24dp is used in pixels, truncated by the int cast; for example, 24dp at density 1.5
        // gives 36.
        if (getIntent().getIntExtra("extra_size", -1) != -1) {
            mTitleBar.setTitleSize(getIntent().getIntExtra("extra_size", -1));
        } else {
            mTitleBar.setTitleSize((int) getResources().getDimension(R.dimen.size_24dp));
        }
        mTitleBar.setTitleColor(Color.WHITE);
        mTitleBar.setOnCancelListener(new TopBarView.OnCancelClickListener() {
            @Override
            public void onCancelClickListener() {
                finish();
            }
        });
    }

    /**
     * 下载应用列表数据
     */
    private class AppsLoadThread extends Thread {
        public void run() {
            super.run();
            mEventHandler.sendEmptyMessage(HANDLER_LOAD_APPS_START);
            mApkList = loadRecommendApps(ClassifyAppListUI.this, mAppListUrl);
            mEventHandler.sendEmptyMessage(HANDLER_LOAD_APPS_DONE);
        }
    }

    /**
     * 获取应用列表数据：名称、图标、下载地址、大小等
     */
    public List<DownloadModel> loadRecommendApps(Context context, String url) {
        HttpHead httpRequest = new HttpHead();
        String resultJson = httpRequest.getResultByUrl(context, url);

        List<DownloadModel> pDataList = null;
        if ((resultJson != null) && (resultJson.length() != 0)) {
            List<Map<String, Object>> pDataSrc = null;
            try {
                JSONObject resultObject = new JSONObject(resultJson);
                JSONArray body = resultObject.getJSONArray("body");
                // The array is serialized back to text so that JsonUtil.getList can turn it into a
                // list of maps.
                String str = body.toString();
                pDataSrc = JsonUtil.getList(str);
            } catch (JSONException e) {
                Log.e(TAG, "recommdn app list.e=" + e.toString());
            }

            if (pDataSrc != null && pDataSrc.size() > 0) {
                pDataList = new ArrayList<DownloadModel>();

                int size = pDataSrc.size();
                for (int i = 0; i < size; i++) {
                    Map<String, Object> oneMap = pDataSrc.get(i);
                    DownloadModel oneBean = new DownloadModel();
                    try {
                        // A missing key causes a NullPointerException on toString, and a
                        // non-integer id or size causes a NumberFormatException. Either one skips
                        // only that entry; for example, "size":"12.5" fails parseInt and that app
                        // is left out.
                        oneBean.id = Integer.parseInt(oneMap.get("id").toString());
                        oneBean.name = oneMap.get("name").toString();
                        oneBean.packageName = oneMap.get("packageName").toString();
                        oneBean.filesize = Integer.parseInt(oneMap.get("size").toString());
                        // The icon and url fields are relative paths appended to the base URLs
                        // supplied by URLConfig.
                        oneBean.icon = URLConfig.getIconDownloadUrl() + oneMap.get("icon").toString();
                        oneBean.url = URLConfig.getAppDownloadUrl() + oneMap.get("url").toString();
                    } catch (RuntimeException e) {
                        Log.e(TAG, "classify app entry skipped.e=" + e.toString());
                        continue;
                    }

                    pDataList.add(oneBean);
                }
            }
        }

        return pDataList;
    }

    public void onResume() {
        super.onResume();

        // Refreshes the rows each time the activity returns to the foreground, for example after
        // coming back from DownloadMgrUI.
        listAdapter.notifyDataSetChanged();
    }
}
