/*
 * Shows recommended channels in an UltimateRecyclerView backed by ChannelListAdapterNew and
 * reloads them on every resume. A worker thread fills the activity's single mChannelList in place
 * while holding that list's lock. It reads from cached JSON when offline or from the network
 * otherwise, then sends an empty CODE_END message. mHandler reads the same list under the same
 * lock on the main thread and hands it to the adapter, which copies it. Leaving through the back
 * key or the title bar's back button sends ACTION_CHANNEL_LIST when the adapter counts at least
 * one toggled channel.
 */
package com.eldevan.newscenterlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.news.browser.BaseActivity;
import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.common.utils.ResponseJson;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.newscenterlib.cache.NewsSharedPreference;
import com.eldevan.newscenterlib.model.ChannelModel;
import com.eldevan.newscenterlib.network.NewsUtils;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页频道设置主界面
 */
@SuppressLint("HandlerLeak")
public class ChannelListMainNew extends BaseActivity{

    /**
     * Created once in initView and never reassigned, so it can serve as the lock shared by the
     * worker thread and the handler.
     */
    private List<ChannelModel>mChannelList;
    private ChannelListAdapterNew mAllRecomChannelAdapter;
    private UltimateRecyclerView mAllChannelListView;
    private LinearLayout mNoNetworkLayout;
    private Button mSetBtn;
    private RelativeLayout mRefreshLayout;
    private Context mContext;
    private final int CODE_END          = 1;
    LinearLayoutManager linearLayoutManager;
   
    /**
     * 处理刷新UI的Handler
     */
    private Handler mHandler            = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CODE_END:
                    mRefreshLayout.setVisibility(View.GONE);
                    // The list may still hold the previous load's channels, because a failed or
                    // unsuccessful load never clears it; those channels are then shown again.
                    synchronized (mChannelList) {
                    if (mChannelList.size() == 0) {
                        mNoNetworkLayout.setVisibility(View.VISIBLE);
                        mAllChannelListView.setVisibility(View.GONE);
                    } else {
                        mNoNetworkLayout.setVisibility(View.GONE);
                        mAllChannelListView.setVisibility(View.VISIBLE);
                        // updateRecomChannelList also clears the adapter's changed-channel record,
                        // so taps made before this reload no longer count toward the broadcast on
                        // exit.
                        mAllRecomChannelAdapter.updateRecomChannelList(mChannelList);
                    }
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
        setContentView(R.layout.channel_list_main_new);
        mContext = this;
        setTopBar();
        initView();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Reloading here also refreshes the list after the user returns from the system settings
        // screen opened by mSetBtn.
        initChannelListData();
    }
    
    /**
     * 初始化View
     */
    private void initView() {
        mAllChannelListView = (UltimateRecyclerView) findViewById(R.id.allChannel);
        // Must exist before the first load, since both the worker and the handler lock on it.
        mChannelList = new ArrayList<ChannelModel>();
       
        linearLayoutManager = new LinearLayoutManager(mContext);
        mAllChannelListView.setLayoutManager(linearLayoutManager);
        mAllRecomChannelAdapter     = new ChannelListAdapterNew(mContext);
        mAllChannelListView.setAdapter(mAllRecomChannelAdapter);
        mAllChannelListView.setHasFixedSize(false);
        // Load-more is enabled with a null custom view and an empty listener, so reaching the end
        // loads nothing further.
        mAllChannelListView.enableLoadmore();
        mAllRecomChannelAdapter.setCustomLoadMoreView(null);
        // Pull-to-refresh only stops the spinner and scrolls to the top; it doesn't reload the
        // channels.
        mAllChannelListView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mAllChannelListView.setRefreshing(false);
                linearLayoutManager.scrollToPosition(0);
            }
        });
        mAllChannelListView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
            }
        });
        mAllChannelListView.hideDefaultFloatingActionButton();
        mNoNetworkLayout = (LinearLayout) findViewById(R.id.infoLayout);
        mSetBtn                 = (Button) findViewById(R.id.setWifiBtn);
        mNoNetworkLayout.setVisibility(View.GONE);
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
        // Stays visible until the handler processes CODE_END.
        mRefreshLayout.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                ResponseJson responseJson = null;
                // When offline, the cached recommendation JSON is parsed instead. A null or empty
                // cache leaves responseJson null and mChannelList untouched.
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
                    // Only a result of 1 replaces the list; any other result leaves the previous
                    // channels in place.
                    if (responseJson.head.result == 1) {
                        JSONArray list = (JSONArray) responseJson.body;
                        // Cleared and refilled on the worker thread while holding the list's
                        // lock, which the main thread handler also takes when reading it.
                        synchronized (mChannelList) {
                        mChannelList.clear();
                       
                        for (int index = 0; index < list.length(); index++) {

                            try {
                                JSONObject paramObject = (JSONObject) list.get(
                                        index);
                                ChannelModel channel = new ChannelModel();
                                // optString yields an empty string for missing keys, so no field
                                // is set to null.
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
                                // A missing priority falls back by id: id "43" gets "0" and any
                                // other id gets "10000". Example: an entry with id "12" and no
                                // priority is stored with "10000".
                                if (priority.equals("")) {
                                    if(channel.getId().equals("43"))
                                    	priority = "0";
                                    else
                                    	priority = "10000";
                                }
                                channel.setPriority(priority);
                                // Unlike in ChannelListMain, no name is filtered out here; every
                                // entry that parses is added.
                                mChannelList.add(channel);

                            } catch (JSONException e) {
                                // A failing entry is skipped while the lock is still held, and the
                                // loop moves on to the next index.
                                e.printStackTrace();
                            }
                        }
                        }

                       
                    }
                }
                // Sent after the success path and the null or failed paths alike, so the handler
                // hides the progress layout either way.
                mHandler.sendEmptyMessage(CODE_END);
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Closes without a broadcast when no channel was toggled an odd number of times since the
        // last list update.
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
        // The operation button is hidden and its callback is empty, so only back has an effect.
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
                // Same rule as onBackPressed: broadcast only after at least one net change, then
                // finish.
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
