/*
 * Shows recommended channels in a ListView and reloads them on every resume. initChannelListData
 * shows a progress layout and starts a worker thread. That thread reads the channel JSON from
 * cached preferences when offline, or from the network otherwise, turns each entry into a
 * ChannelModel and posts the result to mHandler. The handler runs on the main thread, hides the
 * progress layout and shows either the no-network layout or the list. Leaving through the back key
 * or the title bar's back button sends ACTION_CHANNEL_LIST when the adapter reports at least one
 * change.
 */
package com.eldevan.newscenterlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.news.browser.BaseActivity;
import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.common.utils.ResponseJson;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.newscenterlib.cache.NewsSharedPreference;
import com.eldevan.newscenterlib.model.ChannelModel;
import com.eldevan.newscenterlib.network.NewsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页频道设置主界面
 *
 */
@SuppressLint("HandlerLeak")
public class ChannelListMain extends BaseActivity {

    /**
     * Holds the last list shown. It starts empty and is replaced only when a load delivers a
     * non-null list.
     */
    private List<ChannelModel>mChannelList;
    private ChannelListAdapter mAllRecomChannelAdapter;
    private ListView mAllChannelListView;
    private LinearLayout mNoNetworkLayout;
    private Button mSetBtn;
    private RelativeLayout mRefreshLayout;
    private Context mContext;
    /**
     * Message code the worker posts when a load ends, whether or not it produced a list.
     */
    private final int CODE_END          = 1;
    /**
     * 处理刷新UI的Handler
     */
    private Handler mHandler            = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CODE_END:
                    // A null obj means nothing was loaded: either there was no network and no
                    // cache, or the response had no result of 1. The previous list is then kept
                    // and shown again, and with no earlier load the empty initial list leads to
                    // the no-network layout.
                    if (msg.obj != null) {
                        mChannelList = (List<ChannelModel>) msg.obj;
                    }
                    mRefreshLayout.setVisibility(View.GONE);
                    // An empty list swaps the list view for the no-network layout. This happens
                    // whether nothing was loaded or the response held no kept entries.
                    if (mChannelList.size() == 0) {
                        mNoNetworkLayout.setVisibility(View.VISIBLE);
                        mAllChannelListView.setVisibility(View.GONE);
                    } else {
                        mNoNetworkLayout.setVisibility(View.GONE);
                        mAllChannelListView.setVisibility(View.VISIBLE);
                        // mChannelList is copied into the adapter, so the adapter keeps its own
                        // rows when the loader replaces this list on the next resume.
                        mAllRecomChannelAdapter.updateRecomChannelList(mChannelList);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_list_main);
        mContext = this;
        setTopBar();
        initView();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume also refreshes the list after the user returns from the system
        // settings screen opened by mSetBtn.
        initChannelListData();
    }
    
    /**
     * 初始化View
     */
    private void initView() {
        mAllChannelListView         = (ListView) findViewById(R.id.allChannel);
        mChannelList = new ArrayList<ChannelModel>();
        mAllRecomChannelAdapter     = new ChannelListAdapter(this);
        mAllChannelListView.setAdapter(mAllRecomChannelAdapter);
        // Row taps have no effect.
        mAllChannelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long arg3) {

            }
        });
        mNoNetworkLayout        = (LinearLayout) findViewById(R.id.infoLayout);
        mSetBtn                 = (Button) findViewById(R.id.setWifiBtn);
        mNoNetworkLayout.setVisibility(View.GONE);
        // Opens the system settings screen; onResume loads the channels again when the user comes
        // back.
        mSetBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent settings = new Intent();
                settings.setAction(Settings.ACTION_SETTINGS);
                mContext.startActivity(settings);
            }
        });
        
        mRefreshLayout    =   (RelativeLayout)findViewById(R.id.refresh_progress);
        mRefreshLayout.setVisibility(View.GONE);
    }

    private void initChannelListData() {
        // After a load starts, the progress layout is hidden again only when the handler receives
        // CODE_END.
        mRefreshLayout.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                ResponseJson responseJson = null;
                List<ChannelModel> loaded = null;
                // When offline, the cached recommendation JSON is parsed instead. A null or empty
                // cache leaves responseJson null, so the worker posts a null list.
                if(!HttpUtilities.isNetworkConnected(mContext)) {
                    String json = NewsSharedPreference.getInstance(mContext).getChannelRecommend();
                    if ((null != json) && (0 != json.length())) {
                        responseJson = new NewJsonUtil(mContext)
                                .parseResponseBody2Array(json);
                    }                   
                }else {
                    responseJson = NewsUtils.getRecommendChannelList(mContext);
                }
                if (responseJson != null) {
                    // Only a result of 1 counts as success. Any other result sends a null list,
                    // just like a failed request.
                    if (responseJson.head.result == 1) {
                        JSONArray list = (JSONArray) responseJson.body;
                        // A new list is filled on the worker thread and handed to the main
                        // thread in the handler.
                        loaded = new ArrayList<ChannelModel>();
                       
                        for (int index = 0; index < list.length(); index++) {

                            try {
                                JSONObject paramObject = (JSONObject) list.get(
                                        index);
                                ChannelModel channel = new ChannelModel();
                                // optString gives an empty string for a missing key, so no field
                                // is set to null even when it is absent from the entry.
                                channel.setId(paramObject.optString("id"));
                                channel.setName(paramObject.optString("name"));
                                channel.setBizAccountId(paramObject.optString("bizAccountId"));
                                channel.setAttenticonCount(paramObject.optString("attenticonCount"));
                                channel.setChannelIcon(paramObject.optString("channelIcon"));
                                channel.setChannelBigIcon(paramObject.optString("newChannelIcon"));
                                channel.setChannelDesc(paramObject.optString("channelDesc"));
                                channel.setBackColor(paramObject.optString("backColor"));
                                channel.setIsRecommend(paramObject.optString("isRecommend"));
                                channel.setIsThirdChannel(paramObject.optString("isThirdChannel"));
                                channel.setIsvalid(paramObject.optString("isvalid"));
                                channel.setAccountDesc(paramObject.optString("accountDesc"));
                                
                                String priority = paramObject.optString("priority");
                                // A missing priority falls back by id: the channel with id "43"
                                // gets "0" and every other channel gets "10000". Example: an entry
                                // with id "7" and no priority is stored with "10000".
                                if (priority.equals("")) {
                                    if(channel.getId().equals("43"))
                                    	priority = "0";
                                    else
                                    	priority = "10000";
                                }
                                channel.setPriority(priority);
                                // Entries whose name equals the fixed string compared here are
                                // dropped; all others are kept in server order.
                                if (paramObject.optString("name") != null) {
                                    if (!paramObject.optString("name").equals("电台直播")) {
                                        loaded.add(channel);
                                    }
                                }

                            } catch (JSONException e) {
                                // An entry that throws JSONException is skipped, and the loop goes
                                // on with the next index.
                                e.printStackTrace();
                            }
                        }

                       
                    }
                }
                // loaded stays null unless the response succeeded; handleMessage relies on that to
                // keep the previous list.
                mHandler.obtainMessage(CODE_END, loaded).sendToTarget();
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The broadcast is sent only when the adapter reports at least one change; otherwise the
        // screen closes without it.
        if(mAllRecomChannelAdapter.getChanngedSize() >= 1){
            Intent senintent = new Intent();
            senintent.setAction(NewsPagerActivity.ACTION_CHANNEL_LIST);
            sendBroadcast(senintent);
        }
        finish();
    }

    private void setTopBar() {
        GiftTitleBarView mTopbar = (GiftTitleBarView) findViewById(R.id.articleTopbar);
        mTopbar.setTitleMidText("添加频道");
        mTopbar.setTitleMidTextColor(getResources().getColor(R.color.black));
        // The operation button is hidden and its click callback is empty, so only the back button
        // acts.
        mTopbar.setTitleOperationShow(false);
        mTopbar.setTitleBackground(R.color.common_color_tint_white, true);
        mTopbar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
        mTopbar.setTitleOperaImageRes(R.drawable.reader_icon_information_pressed);
        mTopbar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

            @Override
            public void onTitleOperationClickListener() {

            }

            @Override
            public void onTitleBackClickListener() {
                // Same rule as onBackPressed: broadcast only after at least one change, then
                // close.
                if(mAllRecomChannelAdapter.getChanngedSize() >= 1){
                    Intent senintent = new Intent();
                    senintent.setAction(NewsPagerActivity.ACTION_CHANNEL_LIST);
                    sendBroadcast(senintent);
                }
                finish();
            }
        });
    }
}
