/*
 * Runs the channel management screen. It loads subscribed and unsubscribed channel lists from
 * shared-preference JSON; when no subscriptions are cached and a network is up, it fetches
 * channels on a worker thread and handles the result on the main thread through MyEventHandler.
 * initChannelDataFromOnLineData merges that result with the cached subscriptions, writes both
 * lists back with saveData and raises shouldUpdate when the saved subscription JSON changed.
 * refreshView turns the lists into a title/subscribed/title/unsubscribed list for
 * NewsChannelMainAdapter. Returning from the edit screen reloads the lists, and leaving reports
 * shouldUpdate to the caller as a "refresh" extra.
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

/**
 * 频道管理
 */
public class NewsChannelMainActivity extends FragmentActivity {
	/**
	 * Static, so it outlives this instance; onCreate resets it, and the merge or a return from the
	 * edit screen sets it.
	 */
	public static boolean shouldUpdate = false;
	NewsChannelMainAdapter mAdapter;
	ListView mListView;
	private final int GET_CHANNEL = 1;
	/**
	 * Bound to the main looper, so handleMessage and the view updates it triggers run on the UI
	 * thread.
	 */
	private MyEventHandler mEventHander = new MyEventHandler(
			Looper.getMainLooper());

	private class MyEventHandler extends Handler {

		public MyEventHandler(Looper lopper) {
			super(lopper);
		}

		@Override
		public void handleMessage(Message msg) {
			int msgType = msg.what;
			switch (msgType) {
			case GET_CHANNEL:
				initChannelDataFromOnLineData();
				break;
			}
		}

	}

	private static final int REQUEST_REFRESH_CHANNEL = 16;

	private Context mContext;
	private HashMap<String, ChannelModel> mAllChannelMap;// 所有的不分类别的频道
	private List<ChannelModel> mDingYueList; // 订阅集合
	private List<ChannelModel> mWeiDingyueList; // 未订阅集合
	
	/**
	 * Assigned on the worker thread in getChannelFromNetwork and read in the handler once
	 * GET_CHANNEL arrives.
	 */
	private List<ChannelModel> mOnlineChannelList;// 在线所有的频道数据

	/**
	 * Both lists start non-null, so refreshView and saveData work even when nothing has been
	 * loaded.
	 */
	public NewsChannelMainActivity() {
		mAllChannelMap = new HashMap<String, ChannelModel>();
		mDingYueList = new ArrayList<ChannelModel>();
		mWeiDingyueList = new ArrayList<ChannelModel>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toutiao_channel_edit);
		mContext = this;
		// Must be set before any fetch, because the worker thread in getChannelFromNetwork reads
		// it.
		mPackageName =  mContext.getPackageName();
		shouldUpdate = false;
		initView();
		// 首先判断，本地是否有数据，判断有没有网
		LocalSharedPreference lsp = new LocalSharedPreference(NewsChannelMainActivity.this);
		String oldDingyueJson = lsp.getChannelJsonDingyue();
		List<ChannelModel> tmpList = NewsHttpManger.getInstance(
				NewsChannelMainActivity.this).getChannnelListFromLocal(
				oldDingyueJson, true);
		// Fetches only when the cached subscription JSON gives no channels and a network is
		// connected. Otherwise the cache path runs, and it can still start a fetch when the cached
		// JSON parses to nothing.
		if (tmpList.size() == 0 && HttpUtilities.isNetworkConnected(this)) {
			// 本地没有数据，去网络获取数据
			getChannelFromNetwork();
		} else {
			// 本地有数据，直接放本地数据。
			// 或者没有网络的时候装载本地数据
			initChannelDataFromCache();
			// Only the cache path refreshes here; the network path refreshes from the handler once
			// the fetch finishes.
			refreshView();
		}
	}
	public String  mPackageName ;
	
	public void getChannelFromNetwork(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The package name selects which channel list NewsHttpManger requests.
				if ( mPackageName.equalsIgnoreCase("com.eldevan.help")) {
					mOnlineChannelList = NewsHttpManger.getInstance(
							NewsChannelMainActivity.this).getChannnelListForFumubang();
				}else {
					mOnlineChannelList = NewsHttpManger.getInstance(
							NewsChannelMainActivity.this).getChannnelList();
				}
				// Posted after mOnlineChannelList is assigned, so the handler reads the fetched
				// result.
				mEventHander.sendEmptyMessage(GET_CHANNEL);
			}
		}).start();
	}

	private void initView() {
		GiftTitleBarView mTopBarView=(GiftTitleBarView) findViewById(R.id.title_bar);
		mTopBarView.setTitleMidText("频道管理");
		mTopBarView.setTitleSize(FontManagerImpl.getInstance(this).getGeneralSizeNewsCenter(FontManagerImpl.TEXT_LEVEL_3));
		mTopBarView.setTitleMidTextColor(getResources().getColor(R.color.black));
		mTopBarView.setTitleOperationShow(false);
		mTopBarView.setRightText(R.string.toutiao_channel_edit);
		mTopBarView.seRightTextColor(getResources().getColor(R.color.color_share));
		mTopBarView.setTitleBackground(R.color.white, true);
		mTopBarView.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mTopBarView.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

			@Override
			public void onTitleOperationClickListener() {
				Intent intent = new Intent();
				intent.setClass(mContext, NewsChannelEditActivity.class);
				startActivityForResult(intent, REQUEST_REFRESH_CHANNEL);
				overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			}

			@Override
			public void onTitleBackClickListener() {
				doWhenClickBack();
			}
		});

		mListView = (ListView) findViewById(R.id.listview);
	}

	// 得到所有的在线的频道数据之后的操作
	private void initChannelDataFromOnLineData() {
		if(mOnlineChannelList != null && mOnlineChannelList.size()>0){
			LocalSharedPreference lsp = new LocalSharedPreference(NewsChannelMainActivity.this);
			String dingyueJson = lsp.getChannelJsonDingyue();
			// 缓存数据，按照上一次编辑的结果来显示
			List<ChannelModel> tempList = NewsHttpManger.getInstance(
					NewsChannelMainActivity.this).getChannnelListFromLocal(dingyueJson, true);
			// With no cached subscriptions, channels are split by the server's type; types other
			// than 0 and 1 are dropped.
			if (tempList == null || tempList.size() == 0) {
				mDingYueList = new ArrayList<ChannelModel>();
				mWeiDingyueList = new ArrayList<ChannelModel>();
				// 本地没有数据
				// 按网络数据的类型分为订阅和未订阅的频道
				for (int i = 0; i < mOnlineChannelList.size(); i++) {
					ChannelModel like = mOnlineChannelList.get(i);
					if (like.type == 1) {
						mDingYueList.add(like);
					} else if (like.type == 0) {
						mWeiDingyueList.add(like);
					}
				}
			} else {
				// 本地有数据，清空老数据，用本地订阅频道
				if (mDingYueList != null) {
					mDingYueList.clear();
				} else {
					mDingYueList = new ArrayList<ChannelModel>();
				}

				if (mWeiDingyueList != null) {
					mWeiDingyueList.clear();
				} else {
					mWeiDingyueList = new ArrayList<ChannelModel>();
				}

				HashMap<String, ChannelModel> onLineMap = new HashMap<String, ChannelModel>();
				for (ChannelModel one : mOnlineChannelList) {
					onLineMap.put(one.getId(), one);
				}
				// Keeps the cached objects, with their cached name and priority, for ids still
				// present online; ids no longer online are dropped.
				for (ChannelModel one : tempList) {
					if (onLineMap.containsKey(one.getId())) {
						mDingYueList.add(one);
					}
				}

				HashMap<String, ChannelModel> dingyueMap = new HashMap<String, ChannelModel>();
				for (ChannelModel one : mDingYueList) {
					dingyueMap.put(one.getId(), one);
				}
				// 看本地原有的订阅数量有没有小于5个，如果小于5个，补充默认订阅
				if (mDingYueList.size() < 5) {
					// 补充默认的频道
					for (ChannelModel one : mOnlineChannelList) {
						if (!dingyueMap.containsKey(one.getId()) && one.type == 1) {
							mDingYueList.add(one);
							dingyueMap.put(one.getId(), one);
						}
					}
				}

				// 找出未订阅的对象
				for (ChannelModel one : mOnlineChannelList) {
					if (!dingyueMap.containsKey(one.getId())) {
						mWeiDingyueList.add(one);
					}
				}
			}

			// 保存这些频道集合
			saveData();// 从网络获取的和本地原有的合并
			// 另外，看是不是有更新，对比上次订阅的频道
			String dingyueJson2 = lsp.getChannelJsonDingyue();
			// The JSON from before saveData is compared with the JSON after it; any difference
			// means the subscriptions changed and the caller should refresh.
			if (!dingyueJson2.equalsIgnoreCase(dingyueJson)) {
				shouldUpdate = true;
			}
		}else{
			// 网络获取不到数据的时候，使用缓存数据
			mAfterFailedFetch = true;
			initChannelDataFromCache();
			mAfterFailedFetch = false;
		}
		refreshView();
	}

	private boolean mAfterFailedFetch = false;

	// 网络没有拉取到数据，使用频道缓存
	private void initChannelDataFromCache() {
		LocalSharedPreference lsp = new LocalSharedPreference(NewsChannelMainActivity.this);
		String dingyueJson = lsp.getChannelJsonDingyue();
		String weidingyueJson = lsp.getChannelJsonNoDingyue();
		// With no cached subscription JSON, both lists are left as they were. With an empty parse,
		// a network fetch starts unless one has just failed; it fills the lists later through the handler.
		if (dingyueJson != null && dingyueJson.length() != 0) {
			mDingYueList = NewsHttpManger.getInstance(
					NewsChannelMainActivity.this).getChannnelListFromLocal(
					dingyueJson, true);
			if (mDingYueList == null || mDingYueList.size() == 0) {
				// 本地没有数据，去重新拉取
				if (!mAfterFailedFetch) {
					getChannelFromNetwork();
				}
			} else {
				mWeiDingyueList = NewsHttpManger.getInstance(
						NewsChannelMainActivity.this).getChannnelListFromLocal(
						weidingyueJson, false);
			}
		}
	}

	/**
	 * Builds the same layout the adapters expect: first title, subscribed channels sorted by
	 * priority, second title, unsubscribed channels. The first call creates the adapter; later
	 * calls hand it the new lists through updateList.
	 */
	private void refreshView() {
		String[] type = getResources().getStringArray(R.array.like_info);
		// 设置订阅中频道的标题
		List<ChannelModel> likelist = new ArrayList<ChannelModel>();
		for (int i = 0; i < 2; i++) {
			ChannelModel oneItem = new ChannelModel();
			oneItem.type = ChannelModel.TYPE_TITLE;
			oneItem.setName(type[i]);
			likelist.add(oneItem);
			if (i == 0 && mDingYueList != null && mDingYueList.size() > 0) {
				Collections.sort(mDingYueList,
						new CommonUtil.ComparatorPriority());
				likelist.addAll(mDingYueList);
			} else {
				likelist.addAll(mWeiDingyueList);
			}
		}
		// 给listview设置数据
		if (mAdapter == null) {
			mAdapter = new NewsChannelMainAdapter(mContext, likelist,
					mDingYueList, mWeiDingyueList);
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		} else {
			mAdapter.updateList(likelist, mDingYueList, mWeiDingyueList);
		}
	}

	// 重写返回键事件监听，监听到用户点击了返回按钮，回传给调用者是否需要刷新页面
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			doWhenClickBack();
			break;
		default:
			break;
		}
		return true;
	}

	private void doWhenClickBack() {
		// Without shouldUpdate, setResult is never called and the caller gets the activity's
		// default result.
		if (shouldUpdate) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putBoolean("refresh", true);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the edit screen triggers a reload from preferences and marks the
		// caller for refresh.
		if (requestCode == REQUEST_REFRESH_CHANNEL && resultCode == RESULT_OK) {
			shouldUpdate = true; // 频道编辑界面返回需要刷新
			initChannelDataFromCache();
			refreshView();
		}
	}

	// save the data to the Local
	public void saveData() {
		try {
			JSONArray jsonDingyue = new JSONArray();
			JSONArray jsonNoDingyue = new JSONArray();
			// save the dingyue
			if (mDingYueList != null) {
				for (ChannelModel one : mDingYueList) {
					JSONObject jo = new JSONObject();
					jo.put("name", one.getName());
					jo.put("cid", one.getId());
					jo.put("type", 1);
					jo.put("priority", one.priority);

					jsonDingyue.put(jo);
				}
			}
			// save the WeiDingyue
			if (mWeiDingyueList != null) {
				for (ChannelModel one : mWeiDingyueList) {
					JSONObject jo = new JSONObject();
					jo.put("name", one.getName());
					jo.put("cid", one.getId());
					jo.put("type", 0);
					jo.put("priority", one.priority);

					jsonNoDingyue.put(jo);
				}
			}

			LocalSharedPreference lsp = new LocalSharedPreference(NewsChannelMainActivity.this);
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
