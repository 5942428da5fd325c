/*
 * Lets the user choose which news channels are subscribed and saves the choice as two JSON strings
 * in local preferences. At creation it reads the saved subscribed JSON; if that yields no channels
 * and the network is up, a worker thread fetches the channel list and posts GET_CHANNEL to a
 * main-looper handler, which splits the list by type. Otherwise the two cached lists are loaded
 * directly. refreshView flattens both lists under two title rows for the adapter. Saving writes
 * the adapter's edited list back, and leaving compares the stored subscribed JSON with the
 * snapshot taken at start to decide whether to return RESULT_OK.
 */
package com.eldevan.common.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.eldevan.common.R;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.news.model.ChannelModel;
import com.eldevan.common.tool.LocalSharedPreference;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.GiftTitleBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsChannelEditActivity extends FragmentActivity {

	/**
	 * Message code posted by the worker thread once mOnlineChannelList has been assigned.
	 */
	private final int GET_CHANNEL = 1;
	
	private Context mContext;
	private ListView mListView;
	private View mListHeadView;
	NewsChannelEditAdapter mAdapter;
    private String mPackageName;

	/**
	 * Bound to the main looper, so list splitting and view updates run on the UI thread although
	 * the message comes from a worker thread.
	 */
	private MyEventHandler mEventHander = new MyEventHandler(Looper.getMainLooper());

	private List<ChannelModel> mOnlineChannelList;
	private List<ChannelModel> mDingYueList = new ArrayList<ChannelModel>();// 已经订阅的频道
	private List<ChannelModel> mWeiDingyueList = new ArrayList<ChannelModel>();// 未订阅
	/**
	 * Snapshot taken in onCreate; doWhenClickBack compares the current stored value against it to
	 * detect a saved change.
	 */
	private String oldDingyueJson = null;
	
	private HashMap<String, ChannelModel> mAllChannelMap = new HashMap<String, ChannelModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toutiao_channel_edit);
		
		mContext = NewsChannelEditActivity.this;
		
		mPackageName = mContext.getPackageName();
		
		LocalSharedPreference lsp = new LocalSharedPreference(this);
	    oldDingyueJson = lsp.getChannelJsonDingyue();
		
		initView();
		// Only an empty parsed subscribed list with a connection triggers a fetch; with, say,
		// three cached channels, or no connection, the cache is used and no request is made.
		List<ChannelModel> tmpList = NewsHttpManger.getInstance(this).getChannnelListFromLocal(oldDingyueJson, true);
		if(tmpList.size() == 0 && HttpUtilities.isNetworkConnected(this)){
			getChannelFromNetwork();
		}else{
			initChannelDataFromCache();
			refreshView();
		}

	}

	/**
	 * Fetches off the main thread, assigns mOnlineChannelList, then messages the handler; the
	 * field is read only in handleMessage after that message.
	 */
	public void getChannelFromNetwork(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
		        // Package com.eldevan.help gets its own channel list, matched ignoring case.
		        if(mPackageName.equalsIgnoreCase("com.eldevan.help")){
		            mOnlineChannelList = NewsHttpManger.getInstance(NewsChannelEditActivity.this).getChannnelListForFumubang();
		        }else{
		            mOnlineChannelList = NewsHttpManger.getInstance(NewsChannelEditActivity.this).getChannnelList();
		        }
				mEventHander.sendEmptyMessage(GET_CHANNEL);
			}
		}).start();
	}
	private void initView() {
		
		GiftTitleBarView mTopBarView = (GiftTitleBarView) findViewById(R.id.title_bar);
		mTopBarView.setTitleMidText("频道编辑");
		mTopBarView.setTitleSize(FontManagerImpl.getInstance(this).getGeneralSizeNewsCenter(FontManagerImpl.TEXT_LEVEL_3));
	    mTopBarView.setTitleMidTextColor(getResources().getColor(R.color.black));
	    mTopBarView.setTitleOperationShow(false);
	    mTopBarView.setRightText(R.string.toutiao_channel_save);
	    mTopBarView.seRightTextColor(getResources().getColor(R.color.color_share));
	    mTopBarView.setTitleBackground(R.color.white, true);
	    mTopBarView.setTitleBackImageRes(R.drawable.happy_title_back_normal);
	    mTopBarView.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
			@Override
			public void onTitleOperationClickListener() {
				saveData();
				doWhenClickBack();
			}
			
			@Override
			public void onTitleBackClickListener() {
				doWhenClickBack();
			}
		});
		mListView = (ListView)findViewById(R.id.listview); 
		mListHeadView = LayoutInflater.from(this).inflate(R.layout.toutiao_channel_edit_headerview, null);


	}

	/**
	 * Type 1 entries become subscribed and type 0 unsubscribed; other types are dropped. A null or
	 * empty result falls back to the cache before the view is built.
	 */
	private void initChannelDataFromOnLineData() {
		if (mOnlineChannelList != null && mOnlineChannelList.size() > 0) {
			for (int i = 0; i < mOnlineChannelList.size(); i++) {
				ChannelModel like = mOnlineChannelList.get(i);
				if (like.type == 1) {
					mDingYueList.add(like);
				} else if (like.type == 0) {
					mWeiDingyueList.add(like);
				}
			}
		}else{
			//网络请求失败。初始化从缓存里面去数据
			initChannelDataFromCache();
		}
		refreshView();
	}
	private void initChannelDataFromCache() {
	    LocalSharedPreference lsp = new LocalSharedPreference(this);
		String dingyueJson = lsp.getChannelJsonDingyue();
		String weidingyueJson = lsp.getChannelJsonNoDingyue();
		// With no saved subscribed JSON the two lists are left as they are, so on a first run they
		// stay empty.
		if(dingyueJson == null || dingyueJson.length() == 0){
			// 这里说明第一次订阅
		}else{
			mDingYueList = NewsHttpManger.getInstance(this).getChannnelListFromLocal(dingyueJson,true);
			mWeiDingyueList = NewsHttpManger.getInstance(this).getChannnelListFromLocal(weidingyueJson,false);
		}
	}
	/**
	 * Builds the flat adapter list: title row like_info[0], then subscribed channels, then title
	 * row like_info[1] and unsubscribed channels; the string array must hold at least two entries.
	 */
	private void refreshView(){
		String[] type = getResources().getStringArray(R.array.like_info);
		List<ChannelModel> likelist = new ArrayList<ChannelModel>();
		for(int i  = 0 ;i < 2 ;i ++){
			ChannelModel oneItem = new ChannelModel();
			oneItem.type = ChannelModel.TYPE_TITLE;
			oneItem.setName(type[i]);
			likelist.add(oneItem);
			if( i == 0&&mDingYueList != null && mDingYueList.size() > 0){
				// Sorts mDingYueList in place; the adapter receives this same list object as well
				// as the flat copy.
				Collections.sort(mDingYueList, new CommonUtil.ComparatorPriority());
				likelist.addAll(mDingYueList);
			}else{
				likelist.addAll(mWeiDingyueList);

			}

		}
		mAdapter = new NewsChannelEditAdapter(mContext,likelist,mDingYueList,mWeiDingyueList);
		mListView.addHeaderView(mListHeadView);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();	
	}
	private class MyEventHandler extends Handler {
		public MyEventHandler(Looper lopper) {
			super(lopper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CHANNEL:				
				initChannelDataFromOnLineData();// 获取频道完成，重新渲染
				break;

			}
		}
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			doWhenClickBack();
			break;
		default:
			break;
		}
		return true;
	}
	private void doWhenClickBack(){
		LocalSharedPreference lsp = new LocalSharedPreference(mContext);
	    String dingyueJson = lsp.getChannelJsonDingyue();
		// A null stored value or one equal, ignoring case, to the start snapshot returns no
		// result; the save button calls saveData first so its change is seen here.
		if (dingyueJson != null && !dingyueJson.equalsIgnoreCase(oldDingyueJson)) {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
		}
		finish();
	}
	/**
	 * Both arrays use the same four keys, name, cid, type and priority; entries whose type is
	 * neither 1 nor 0 are not written.
	 */
	public void saveData() {
		try {
			List<ChannelModel> list = mAdapter.getNewList();
			JSONArray jsonDingyue = new JSONArray();
			JSONArray jsonNoDingyue = new JSONArray();
			for (ChannelModel one : list) {
				if (one.type == 1) {
					JSONObject jo = new JSONObject();
					jo.put("name", one.getName());
					jo.put("cid", one.getId());
					jo.put("type", one.type);
					jo.put("priority", one.priority);
					jsonDingyue.put(jo);
				} else if (one.type == 0) {
					JSONObject jo = new JSONObject();
					jo.put("name", one.getName());
					jo.put("cid", one.getId());
					jo.put("type", one.type);
					jo.put("priority", one.priority);
					jsonNoDingyue.put(jo);

				}

			}
			LocalSharedPreference lsp = new LocalSharedPreference(this);
			if (jsonDingyue != null) {
			    lsp.saveChannelJsonDingyue(jsonDingyue.toString());
			}
			if (jsonNoDingyue != null) {
			    lsp.saveChannelJsonNoDingyue(jsonNoDingyue.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
