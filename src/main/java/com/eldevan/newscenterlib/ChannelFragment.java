/*
 * Fragment showing the user's channels as a grid with a trailing add cell, under a top bar whose
 * option button opens settings. Loading runs on a background thread started from onCreate and from
 * updateData: it reads saved channels, fetches recommended ones from the network at most once per
 * day, appends the add cell and sends the list to a main-looper handler. The handler stores that
 * list in mChannelList and copies it into the adapter, so click positions and displayed cells
 * index the same entries. Item clicks open either the channel picker or the channel's article
 * screen.
 */
package com.eldevan.newscenterlib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.DateUtil;
import com.eldevan.common.utils.ResponseJson;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.newscenterlib.cache.ChannelManager;
import com.eldevan.newscenterlib.cache.NewsSharedPreference;
import com.eldevan.newscenterlib.model.ChannelModel;
import com.eldevan.newscenterlib.network.NewsUtils;
import com.eldevan.newscenterlib.setting.SetActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelFragment extends Fragment
{
	private GridView mChannelView;
	private HeightManager mHeightManager;
	private GiftTitleBarView mTopbar;
	private ChannelAdapter mChannelAdapter;

	private List<ChannelModel> mChannelList;
	private NewsSharedPreference mNewsSharedPreference;
	/**
	 * Top bar height in pixels, filled in by setTopBar when the view is built.
	 */
	public int mTopHeight = 0;
	
	private Context mContext;
	
	/**
	 * Message code the loader thread uses to hand a finished list to the handler.
	 */
	private final int CODE_END = 1;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = getActivity();
    	mHeightManager = HeightManager.getInstance(mContext);
		mChannelList = new ArrayList<ChannelModel>();
		mNewsSharedPreference = NewsSharedPreference.getInstance(mContext);
		initChannelListData();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.channel_fragment, null);
		setTopBar(view);
    	mChannelView = (GridView)view.findViewById(R.id.channels_grid);
    	mChannelAdapter = new ChannelAdapter(mContext);
    	mChannelView.setAdapter(mChannelAdapter);
    	
    	mChannelView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> viewgroup, View view, int position,
					long arg3) {

	        	Intent intent = null;
				// Positions past the list and repeated taps inside DateUtil's fast-click window
				// are ignored.
				if (position >= mChannelList.size() || DateUtil.isFastClick())
					return;

				ChannelModel channel = mChannelList.get(position);
				if (channel.bAddChannel)
				{// 添加按钮
					intent = new Intent();
					intent.setClass(mContext, ChannelListMain.class);
					startActivity(intent);
				}
				else
				{
					String mChannelName = channel.getName();
					// A channel whose name matches the live-broadcast string opens nothing from
					// this grid.
					if(mChannelName!=null&&mChannelName.equals(getString(R.string.channel_livebroadcast))) {
						// 电台直播频道不在此打开
					}else {
						intent = new Intent();
						intent.setClass(mContext, ArticleActivityNew.class);
						Bundle mBundle = new Bundle();
						//id:频道 id
						mBundle.putString("id", channel.getId());
						//name:频道名称
						mBundle.putString("name", channel.getName());
						//isThirdChannel:是否第三方频道
						mBundle.putString("isThirdChannel", channel.getIsThirdChannel());
						intent.putExtras(mBundle);
						startActivity(intent);
					}
				}
			
			}
		});

		return view;
	}

	private void setTopBar(View view)
	{
		//顶部TopBar高度
		mTopHeight = (int)mHeightManager.getLeleTopbarHeight(HeightManager.LELE_MODE.Parent);
		int titleMidImgHeight = mHeightManager.getLeleViewHeight60();
		int titleMidImgWidth = mHeightManager.getLeleViewWidth260();
    	mTopbar = (GiftTitleBarView)view.findViewById(R.id.pager_topbar);
    	mTopbar.setTitleMidTextColor(getResources().getColor(R.color.black));
    	mTopbar.setTitleOperationShow(true);

    	mTopbar.setTitleBackground(R.drawable.bg_title7, false);
    	mTopbar.setTitleBottomDivider(View.VISIBLE);
    	mTopbar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
    	// INVISIBLE rather than GONE hides the back button while keeping its space in the bar.
    	mTopbar.setTitleBackLayoutVisibility(View.INVISIBLE);
    	mTopbar.setTitleOperaImageRes(R.drawable.title_option_red_100);
    	mTopbar.setTitleMidImg(R.drawable.pic_home_title_red_100, titleMidImgWidth, titleMidImgHeight);
    	
    	mTopbar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

    		/**
    	     * 点击了操作按钮
    	     */
    		@Override
    		public void onTitleOperationClickListener()
    		{
    			Intent intent = new Intent();
				intent.setClass(mContext, SetActivity.class);
				startActivity(intent);
    		}

    		/**
    	     * 点击返回按钮
    	     */
    		@Override
    		public void onTitleBackClickListener()
    		{

    		}
    	});
    
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Paired with onPageEnd in onPause so the analytics library can time visits to this page.
		MobclickAgent.onPageStart("ChannelFragment");
	}

	private Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case CODE_END:
				// The loader thread hands over a fresh list, so the adapter gets a copy at
				// this point instead of sharing the list.
				mChannelList = (List<ChannelModel>) msg.obj;
				mChannelAdapter.updateChannels(mChannelList);
		    	// updateChannels only copies the list; this explicit notify is what makes the grid
		    	// redraw.
		    	mChannelAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	private void initChannelListData()
	{
		new Thread(new Runnable() {

			@Override
			public void run() {

				boolean isCanUpdate = false;
				// Day of the year, 1 to 366, compared with the day stored at the last successful
				// update; e.g. if day 45 is stored and today is day 45, the network fetch is
				// skipped.
				int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
				if (HttpUtilities.isNetworkConnected(mContext) && !mNewsSharedPreference.isChannelUpdateInToday(today))
				{// 联网，并且今天没更新：
					isCanUpdate = true;
				}
				if (isCanUpdate)
				{
					// 联网、更新，添加数据
					List<ChannelModel> list = new ArrayList<ChannelModel>();

					// 从网络获取推荐频道数据
					getChannelListFromNetwork(list);

					// An empty fetch, from an error or an empty reply, falls through to the local
					// path below without recording today, so the next load tries again.
					if (list.size() != 0)
					{
						// 记录今天已更新
						mNewsSharedPreference.saveChannelUpdateInToday(today);
						// Marks the channel state as initialized so the first-run fetch in the
						// local path is not repeated.
						mNewsSharedPreference.saveInitChannelState();

						// The saved channels now include the recommended ones.
						list = ChannelManager.getInstance(mContext).getChannelList();

						// 最后一个元素是添加按钮
						ChannelModel addmodel = new ChannelModel();
						addmodel.bAddChannel = true;
						// The add cell goes last so positions 0 to n-1 map to real channels in
						// both the grid and the click handler.
						list.add(addmodel);

						handler.sendMessage(handler.obtainMessage(CODE_END, list));
						// Returning here skips the local path, which would otherwise append a
						// second add cell and send a second message.
						return;
					}
				}

				// 从本地获取我的频道数据
				List<ChannelModel> list = ChannelManager.getInstance(mContext).getChannelList();
				// A first run with nothing saved fetches recommendations straight into this list;
				// the state is marked initialized even when the fetch yields nothing, so an empty
				// saved list is not refetched on later loads.
				if (list.size() == 0
						&& !mNewsSharedPreference.isChannelStateInitialized())
				{
					// 从网络获取推荐频道数据
					getChannelListFromNetwork(list);
					mNewsSharedPreference.saveInitChannelState();
				}

				// 最后一个元素是添加按钮
				ChannelModel addmodel = new ChannelModel();
				addmodel.bAddChannel = true;
				list.add(addmodel);

				handler.sendMessage(handler.obtainMessage(CODE_END, list));
			}
		}).start();
	}

	private void getChannelListFromNetwork(List<ChannelModel> channelList)
	{
		// Called only from the loader thread. A null response or a head result other than 1 adds
		// nothing to the list.
		ResponseJson responseJson = NewsUtils.getRecommendChannelList(mContext);
		if (responseJson!=null&&responseJson.head.result == 1)// 成功
		{
			JSONArray list = (JSONArray) responseJson.body;
			if (list != null)
			{
				for (int index = 0; index < list.length(); index++)
				{
					try
					{
						JSONObject paramObject = (JSONObject) list.get(index);
						ChannelModel channel = new ChannelModel();
						// optString returns an empty string for absent keys, so missing fields
						// become empty strings rather than null.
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
						// A missing priority defaults to "0" for channel id "43" and to "10000"
						// for every other channel.
						if (priority.equals(""))
						{
							if (channel.getId().equals("43"))
							{
								priority = "0";
							}
							else
							{
								priority = "10000";
							}
						}
						channel.setPriority(priority);

						String channelName = paramObject.optString("name");
						// Channels with this name are left out; the rest go into the caller's list
						// and, when not yet subscribed, into ChannelManager, so fetching also
						// subscribes the user to the recommended channels.
						if(channelName!=null && !channelName.equals("电台直播"))
						{
							channelList.add(channel);
							if (!ChannelManager.getInstance(mContext).isSubscriped(channel)) {
								ChannelManager.getInstance(mContext).addOneChannel(channel);
							}
						}
					}
					catch (JSONException e)
					{
						// A malformed element is logged and skipped, and the loop carries on with
						// the next one.
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("ChannelFragment"); 
	}
	
	/**
	 * 重新加载频道数据
	 */
	public void updateData()
	{
		// Starts another loader thread; its result replaces the grid contents once the handler
		// receives it.
		initChannelListData();
	}
}
