/*
 * Shows a channel-based news screen with a configurable title bar, a horizontal strip of
 * channel-name tabs with a sliding underline, and a ViewPager holding one ToutiaoFragment per
 * channel. onCreate builds the views first, then loads the channel list from stored JSON, or
 * fetches it on a background thread that posts GET_CHANNEL to a main-looper handler, which
 * rebuilds the tabs and the pager adapter. A broadcast receiver fetches again when
 * network-connected broadcasts arrive at least five seconds apart. The channel editor returns
 * "refresh" and "position" extras that reload the list and jump to a page. Fewer than
 * SUBSCRIPTION_COUNT channels leaves both tabs and pager empty.
 */
package com.eldevan.help.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.imageloader.NewsImageLoader;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.news.NewsChannelMainActivity;
import com.eldevan.common.news.NewsHttpManger;
import com.eldevan.common.news.customerview.TabScrollView;
import com.eldevan.common.news.model.ChannelModel;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.fumubang.FmbMainActivity;
import com.eldevan.help.R;
import com.eldevan.help.common.LocalSharedPreference;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ToutiaoActivity extends FragmentActivity implements  View.OnClickListener,ViewPager.OnPageChangeListener{
	private ViewPager mNewsPager;
	StrategyFragmentPagerAdapter mStrategyFragmentPagerAdapter;
	private HeightManager mHeightManager;
	private Resources mResources;
	/**
	 * Set in onCreate to 90% of the display width; mImageHeight is half of it, giving a 2:1 box,
	 * e.g. 1080 px wide gives 972 x 486.
	 */
	public  static int mImageWidth;
	public  static int mImageHeight;
	GiftTitleBarView mTopBarView;
	private TabScrollView mSubscriptionTabView2;
	private ImageView mSubscriptinAnimationImgeView2;
	private LinearLayout mRadioGroup_content2;
	private RelativeLayout ll_more_columns2;
	private RelativeLayout mStrategyTabLayout2;
	private ImageView mMoreButton;
	//电话红点
	int isShow = 0;
	String picUrl = null;
	int isLink = 0;
	private int mTabHeight;
	private int mArrowHeight;
	public int mTopHeight;
	private int mScreenWidth;
	/**
	 * Minimum channel count for tabs or an adapter to be built; it is also the divisor for the
	 * per-tab width in onCreate.
	 */
	public static final int SUBSCRIPTION_COUNT = 5;
	private int mOneSubscriptionTabWidth;
	private int mTabImgSelectPadding;
	private final int FINISH_CODE = 0;
	public static final int REQUEST_FOCUSE_CHANNEL = 17; // 频道重新排序
	private final int GET_CHANNEL = 1;
	private final int LOAD_CHANNEL_FROM_SERVER = 2;
	private final int GET_CHANNEL_CONNECT = 3; //网络重新连接后更新数据
	/**
	 * Bound to the main looper, so the worker threads' results are applied to views on the UI
	 * thread.
	 */
	private MyEventHandler mEventHander = new MyEventHandler(Looper.getMainLooper());
	/**
	 * Time of the last matching network broadcast, used by the receiver to drop bursts; the
	 * starting value 0 lets the first broadcast through.
	 */
	private long firstReceiverTime = 0;
	private final BroadcastReceiver mBroadcastReceiver = new MyBroadcastReceiver();
	int isRecommand = 0;
	String linkUrl = null;
	String adClickUrl = null;
	public final static String NO_NETWORK_CONNECTION = "no.network.connected"; 
	public final static String CELLULAR_NETWORK_CONNECTED = "cellular.network.connected"; 
	public final static String WIRELESS_NETWORK_CONNECTED = "wireless.network.connected";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toutiao_main_activity);
		MobclickAgent.openActivityDurationTrack(false);
		NewsImageLoader.setContext(getApplicationContext());
		mResources = getResources();
		mHeightManager = HeightManager.getInstance(this);
		mImageWidth = mResources.getDisplayMetrics().widthPixels * 9 / 10;
		mImageHeight = mImageWidth / 2;
		mTabHeight = mHeightManager.getLeleViewHeight120();
		mArrowHeight = mHeightManager.getLeleViewHeight60();
		mScreenWidth = mHeightManager.getScreenWidth();
		// Splits the screen minus 40 dp into five equal tab slots, e.g. 1080 px at density 3 gives
		// (1080 - 120) / 5 = 192 px per tab.
		mOneSubscriptionTabWidth = (int) ((mScreenWidth - 40 * getResources().getDisplayMetrics().density) / 5);
		// Horizontal offset that centres the underline in its tab, e.g. with a 192 px tab and a 90
		// px underline, (192 - 90) / 2 = 51.
		mTabImgSelectPadding = (mOneSubscriptionTabWidth-mHeightManager.getLeleViewWidth60())/2;
		isShow = PreferenceUtils.getInstance(this).getNewsInfoIsShow();
		isLink  = PreferenceUtils.getInstance(this).getNewsInfoIsLink();
		isRecommand = PreferenceUtils.getInstance(this).getNewsInfoIsRecommand();
		picUrl = PreferenceUtils.getInstance(this).getNewsInfoPicUrl();
		linkUrl = PreferenceUtils.getInstance(this).getNewsInfoLinkUrl();
		// Must run before the channel code below, since initChannelData and initData use the tab
		// container and the pager that initView looks up.
		initView();
		LocalSharedPreference lsp = new LocalSharedPreference(this);
		String dingyueJson = lsp.getChannelJsonDingyue();
		// With stored JSON, tabs and pager are built at once; otherwise they are built later by
		// the handler on GET_CHANNEL.
		if(dingyueJson!= null && dingyueJson.length()!=0){
			mGuessLikeList = NewsHttpManger.getInstance(this).getChannnelListFromLocal(dingyueJson,true);
			initChannelData();
			initData();
		}else{
			getChannelFromNetwork();
		}
		// 注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(CELLULAR_NETWORK_CONNECTED);
        filter.addAction(WIRELESS_NETWORK_CONNECTED);
        // Only the two "connected" actions are registered, so NO_NETWORK_CONNECTION never reaches
        // the receiver; it is unregistered in onDestroy.
        registerReceiver(mBroadcastReceiver, filter);
	
	}
	/**
	 * 从接口获取频道数据
	 */
	public void getChannelFromNetwork(){
		// The request runs off the UI thread; the list is written to mGuessLikeList here and read
		// only after the handler receives GET_CHANNEL.
		new Thread(new Runnable() {	
			@Override
			public void run() {
				mGuessLikeList = NewsHttpManger.getInstance(ToutiaoActivity.this).getChannnelListForFumubang();
				mEventHander.sendEmptyMessage(GET_CHANNEL);
				
			}
		}).start();
	}
	/**
	 * 从接口获取频道数据，网络恢复后再次获取一次
	 */
	public void getChannelFromNetworkWhenConnect(){
		// Same fetch as getChannelFromNetwork, but its GET_CHANNEL_CONNECT message makes the
		// handler replace the adapter and reset to the first page rather than keep the current
		// one.
		new Thread(new Runnable() {	
			@Override
			public void run() {
				mGuessLikeList = NewsHttpManger.getInstance(ToutiaoActivity.this).getChannnelListForFumubang();
				mEventHander.sendEmptyMessage(GET_CHANNEL_CONNECT);
				
			}
		}).start();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView(){
		mTopBarView = (GiftTitleBarView)findViewById(R.id.topBar);
		mTopBarView.setTitleMidText("如意头条");
		mTopBarView.setTitleMidTextColor(getResources().getColor(R.color.black));
		// When umeng_channel contains either checked name, a non-empty linkUrl alone shows the
		// operation button; otherwise it needs isShow == 1, and it stays hidden when isLink == 1
		// but no link is stored.
		if(getString(R.string.umeng_channel).contains("小米") || getString(R.string.umeng_channel).contains("应用宝")){
			//如何没有连接 导航按钮不展示
			if(linkUrl!=null && linkUrl.length()!=0){
				mTopBarView.setTitleOperationShow(true);	
				if(picUrl==null || picUrl.length()==0){
					mTopBarView.setTitleOperaImageRes(R.drawable.icon_qiandao_normal);
				}else{
					// The picture is passed true only the first time it is shown on a day-of-year
					// not yet saved; that day is saved, so later openings that day pass false.
					Calendar mCalendar = Calendar.getInstance();
					int today = mCalendar.get(Calendar.DAY_OF_YEAR);
					if(!PreferenceUtils.getInstance(this).isNewsRedPointToday(today)){
						PreferenceUtils.getInstance(this).saveNewsRedPointToday(today);
						mTopBarView.setTitleOperaImageUrl(picUrl,true);
					}else{
						mTopBarView.setTitleOperaImageUrl(picUrl,false);
					}
				}
			}
			else if(isLink==1 && (linkUrl == null || linkUrl.length() == 0)){
				mTopBarView.setTitleOperationShow(false);	
			}
			else if(isShow==1){
				mTopBarView.setTitleOperationShow(true);
				if(picUrl==null || picUrl.length()==0){
					mTopBarView.setTitleOperaImageRes(R.drawable.icon_qiandao_normal);
				}else{
					Calendar mCalendar = Calendar.getInstance();
					int today = mCalendar.get(Calendar.DAY_OF_YEAR);
					if(!PreferenceUtils.getInstance(this).isNewsRedPointToday(today)){
						PreferenceUtils.getInstance(this).saveNewsRedPointToday(today);
						mTopBarView.setTitleOperaImageUrl(picUrl,true);
					}else{
						mTopBarView.setTitleOperaImageUrl(picUrl,false);
					}
				}
			}
		}else{
		//电话头条红点展示位置变化 ，未连接不显示
				if(isLink==1 && (linkUrl == null || linkUrl.length() == 0)){
					mTopBarView.setTitleOperationShow(false);	
				}
				else if(isShow==1){
					mTopBarView.setTitleOperationShow(true);
					if(picUrl==null || picUrl.length()==0){
						mTopBarView.setTitleOperaImageRes(R.drawable.icon_qiandao_normal);
					}else{
						Calendar mCalendar = Calendar.getInstance();
						int today = mCalendar.get(Calendar.DAY_OF_YEAR);
						if(!PreferenceUtils.getInstance(this).isNewsRedPointToday(today)){
							PreferenceUtils.getInstance(this).saveNewsRedPointToday(today);
							mTopBarView.setTitleOperaImageUrl(picUrl,true);
						}else{
							mTopBarView.setTitleOperaImageUrl(picUrl,false);
						}
					}
				}
		}
	
		mTopBarView.setTitleBackground(R.color.white,true);
		mTopBarView.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mTopBarView.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

			@Override
			public void onTitleOperationClickListener() {
				mTopBarView.setTitleRedPotinShow(false);
				// Target priority: linkUrl for the two matching channels, then linkUrl when isLink
				// == 1, then adClickUrl; with none of these the click only hides the red point.
				if((getString(R.string.umeng_channel).contains("小米") || getString(R.string.umeng_channel).contains("应用宝")) && (linkUrl!=null && linkUrl.length()!=0)){
					 try{
						 Intent intentr = new Intent();
						 intentr.setClass(ToutiaoActivity.this, FmbMainActivity.class);
						 intentr.putExtra(FmbMainActivity.EXTRA_HTML, linkUrl);
						 startActivity(intentr);
					 }catch(Exception e){
						 e.printStackTrace();
					 }
					} else if(isLink==1 && linkUrl!=null && linkUrl.length()!=0){
						 try{
							 Intent intentr = new Intent();
							 intentr.setClass(ToutiaoActivity.this, FmbMainActivity.class);
							 intentr.putExtra(FmbMainActivity.EXTRA_HTML, linkUrl);
							 startActivity(intentr);
						 }catch(Exception e){
							 e.printStackTrace();
						 }
							
					}else if(adClickUrl!=null && adClickUrl.length() != 0){
						 try{
							 Intent intentr = new Intent();
							 intentr.setClass(ToutiaoActivity.this, FmbMainActivity.class);
							 intentr.putExtra(FmbMainActivity.EXTRA_HTML, adClickUrl);
							 startActivity(intentr);
						 }catch(Exception e){
							 e.printStackTrace();
						 }
					}
			}
			
			@Override
			public void onTitleBackClickListener() {
				finish();
			}
		});
		mNewsPager = (ViewPager)findViewById(R.id.news_page);	
		mStrategyTabLayout2 = (RelativeLayout)findViewById(R.id.strategyTabLayout2);
		// The tab strip height is forced to the 120-unit height from HeightManager; the "more"
		// area below reuses the same value as its width.
		mStrategyTabLayout2.getLayoutParams().height=mTabHeight;
		initSubTabScrollView();
		
	}
	private boolean initData(){
		// Keeps up to three pages on each side of the current one alive, so nearby channels are
		// not rebuilt while swiping.
		mNewsPager.setOffscreenPageLimit(3);
		mNewsPager.setCurrentItem(0);
		mNewsPager.setOnPageChangeListener(this);
		// Also installs the adapter, so initData must run only after mGuessLikeList holds at least
		// SUBSCRIPTION_COUNT channels, or the pager stays empty.
		updateSubscriptionViewPagerData();
		return true;
	}
	@Override
	public void onClick(View v) {
		
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	
	@Override
	public void onPageSelected(int position) {
		
		// Records the page before moving the underline and recolouring the tabs; onKeyUp reads
		// this value for back navigation.
		mCurrentSubPage = position;
		setSubscriptionSelectPage2(position);
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
		// Passes false, so the FINISH_CODE handler does not call finish() again for an activity
		// already being destroyed.
		clearResourceSaveData(false);
	}
	private void clearResourceSaveData(boolean bSystemExit){
		// Routed through the handler so that finish() runs on the main looper after any messages
		// already queued.
		Message msg = new Message();
		msg.what = FINISH_CODE;
		msg.obj = bSystemExit;
		mEventHander.sendMessage(msg);
		
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back from page 1 only returns to page 0 and consumes the key; on any other page the
			// activity finishes through the handler.
			if (mCurrentSubPage == 1) {
				mNewsPager.setCurrentItem(0);
			}else{
				clearResourceSaveData(true);
				ret = super.onKeyUp(keyCode, event);
			}
			break;
		default:
			ret = super.onKeyUp(keyCode, event);
			break;
		}
		return ret;
	}
	private void initSubTabScrollView() {
		mSubscriptionTabView2 = (TabScrollView) mStrategyTabLayout2
				.findViewById(R.id.mColumnHorizontalScrollView);
		mSubscriptinAnimationImgeView2 = (ImageView) mStrategyTabLayout2
				.findViewById(R.id.animation_picNew);
		RelativeLayout.LayoutParams tabParmas = (RelativeLayout.LayoutParams) mSubscriptinAnimationImgeView2
				.getLayoutParams();
		tabParmas.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tabParmas.width = mHeightManager.getLeleViewWidth60();
		tabParmas.height =mHeightManager.getLeleViewHeight6();
		mRadioGroup_content2 = (LinearLayout) mStrategyTabLayout2
				.findViewById(R.id.mRadioGroup_content);
		ll_more_columns2 = (RelativeLayout) mStrategyTabLayout2
				.findViewById(R.id.rl_more_columns);
		ll_more_columns2.getLayoutParams().width=mTabHeight;
		mMoreButton = (ImageView) mStrategyTabLayout2
				.findViewById(R.id.button_more_columns);
		mMoreButton.getLayoutParams().width=mArrowHeight;
		// Opens the channel editor for a result; its reply is handled in onActivityResult under
		// REQUEST_FOCUSE_CHANNEL.
		ll_more_columns2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ToutiaoActivity.this, NewsChannelMainActivity.class);
				startActivityForResult(intent, REQUEST_FOCUSE_CHANNEL);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			
			}
		});
		// Places the underline under tab 0 before any channel data exists.
		starAnimation(0);
	}
	/**
	 * 滑动动画
	 * @param tab_postion 下标值
	 */
	private void starAnimation(int tab_postion) {
		// Moves the underline from mCurrentSubPage * tabWidth to tabWidth * position + padding,
		// e.g. from 0 to 192 * 2 + 51 = 435 for position 2 with 192 px tabs.
		TranslateAnimation animation = new TranslateAnimation(
				mCurrentSubPage * mOneSubscriptionTabWidth,  mOneSubscriptionTabWidth
						* tab_postion+mTabImgSelectPadding , 0f, 0f);
		// Without fill-after the underline would jump back to its layout position when the
		// animation ends.
		animation.setFillAfter(true);
		animation.setDuration(300);
		mSubscriptinAnimationImgeView2.startAnimation(animation);
		mCurrentSubPage = tab_postion;
	}
	/**
	 * Index of the selected tab and page; starAnimation also reads it as the underline's start
	 * slot and overwrites it at the end.
	 */
	int mCurrentSubPage = 0;
	private List<ChannelModel> mGuessLikeList = new ArrayList<ChannelModel>();
	
	/**
	 * 添加元素数据
	 */
	
	private void updateSubscriptionViewPagerData() {
		// Both guards leave the old adapter in place, so a list shorter than SUBSCRIPTION_COUNT
		// never replaces the pager contents.
		if (mGuessLikeList.size() == 0) {
			return;
		}
		if (mGuessLikeList.size() < SUBSCRIPTION_COUNT) {
			return;
		}
		try {
			// A new adapter is built each call, so the pager rebuilds its fragments for the new
			// list and starts again at page 0.
			mStrategyFragmentPagerAdapter = new StrategyFragmentPagerAdapter(
					getSupportFragmentManager(), mGuessLikeList);
			mNewsPager.setAdapter(mStrategyFragmentPagerAdapter);
			mCurrentSubPage = 0;
			setSubscriptionSelectPage2(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setSubscriptionSelectPage2(int tab_postion) {
		starAnimation(tab_postion);
		// Centres the chosen tab: scrollX = left + width / 2 - screenWidth / 2, e.g. left 384,
		// width 192, screen 1080 gives 384 + 96 - 540 = -60 for a tab near the start.
		for (int i = 0; i < mRadioGroup_content2.getChildCount(); i++) {
			View checkView = mRadioGroup_content2.getChildAt(tab_postion);

			int width = checkView.getMeasuredWidth();
			int left = checkView.getLeft();
			int scrollX = +left + width / 2 - mScreenWidth / 2;
			mSubscriptionTabView2.smoothScrollTo(scrollX, 0);
		}
		// Colours only the chosen tab with color_share and all others with textColor1; the null
		// checks cover an index beyond the current children.
		for (int j = 0; j < mRadioGroup_content2.getChildCount(); j++) {
			View checkView = mRadioGroup_content2.getChildAt(j);
			if (j == tab_postion) {
				if (checkView!=null){
					((TextView) checkView).setTextColor(getResources().getColor(R.color.color_share));
				}

			} else {
				if (checkView!=null){
					((TextView) checkView).setTextColor(getResources().getColor(R.color.textColor1));
				}

			}
		}
	}
	/**
	 * 初始化栏目数据
	 */
	private void initChannelData() {
			/** 顶部选择栏目数据 **/
			// 移除所有的view
			if (mRadioGroup_content2!=null){
				// Clears old tabs first, so a repeated call, e.g. after a refresh or reconnect,
				// does not duplicate them.
				mRadioGroup_content2.removeAllViews();
				mSubscriptionTabView2.setParam(this, mScreenWidth, null, null, null, null, null);
			}
		
			if (mGuessLikeList.size() < SUBSCRIPTION_COUNT) {
				return;
			}
			// Every tab gets the same fixed width, so tab i starts at i * tab width, which matches
			// the underline offsets in starAnimation.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mOneSubscriptionTabWidth,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			for (int i = 0; i < mGuessLikeList.size(); i++) {
				final TextView columnTextView = new TextView(this);
				columnTextView.setTextAppearance(this,
						R.style.top_category_scroll_view_item_text);
				if (i == 0) {
					columnTextView.setTextColor(getResources().getColor(R.color.color_share));
				} else {
					columnTextView.setTextColor(getResources().getColor(R.color.textColor1));
				}
				columnTextView.setGravity(Gravity.CENTER);
				columnTextView.setPadding(5, 5, 5, 5);
				columnTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontManagerImpl.getInstance(this).getLeleLabelsSize(HeightManager.LELE_MODE.Parent)+10);
				// The view id equals the list index, so tab i, page i and mGuessLikeList.get(i)
				// line up.
				columnTextView.setId(i);
				columnTextView.setText(mGuessLikeList.get(i).getName());
				columnTextView.setSingleLine();
				columnTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// Finds the clicked view by scanning the children, so i here is the tapped
						// tab's index and drives both the page change and the analytics event
						// name.
						for (int i = 0; i < mRadioGroup_content2.getChildCount(); i++) {
							View localView = mRadioGroup_content2
									.getChildAt(i);
							if (localView != v) {
								localView.setSelected(false);
								((TextView) localView).setTextColor(getResources().getColor(R.color.textColor1));
							} else {
								localView.setSelected(true);
								((TextView) localView).setTextColor(getResources().getColor(R.color.blueColor));
								mNewsPager.setCurrentItem(i);
								try{
									// Event name is "news_channel[<name>]_<id>" for the tapped
									// channel; a failure here is caught so the page change still
									// takes effect.
									MobclickAgent.onEvent(ToutiaoActivity.this, "news_channel["+mGuessLikeList.get(i).getName()+"]_"+mGuessLikeList.get(i).getId());
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						}
					}

					
				});
				mRadioGroup_content2.addView(columnTextView, i, params);
			}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any failure, including null data from the editor, is caught and leaves the current
		// channels unchanged.
		if (requestCode == REQUEST_FOCUSE_CHANNEL && resultCode == RESULT_OK) {
			try{
				// With "refresh" set, the list is re-read from the stored JSON and both the
				// adapter and the tabs are rebuilt before jumping to the "position" extra, which
				// defaults to 0.
				if(data.getBooleanExtra("refresh", false)){
					LocalSharedPreference lsp = new LocalSharedPreference(this);
					String dingyueJson = lsp.getChannelJsonDingyue();
					mGuessLikeList = NewsHttpManger.getInstance(this).getChannnelListFromLocal(dingyueJson,true);
					updateSubscriptionViewPagerData();
					initChannelData();
					mCurrentSubPage = 0;
				}
				int position = data.getIntExtra("position", 0);
				mNewsPager.setCurrentItem(position);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * FragmentStatePagerAdapter keeps state only for pages it retains, and getItem creates a new
	 * ToutiaoFragment from the channel's id, name and index each time one is needed.
	 */
	public class StrategyFragmentPagerAdapter extends FragmentStatePagerAdapter{
		private List<ChannelModel> mList;
		private StrategyFragmentPagerAdapter(FragmentManager fm, List<ChannelModel> list) {
			super(fm);
			mList = list;
		}
		
		/**
		 * Swaps the list and notifies the pager, letting the GET_CHANNEL path refresh contents
		 * without building a new adapter.
		 */
		public void updateData(List<ChannelModel> list){
			mList = list;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Fragment getItem(int position) {
			// An empty or null list returns null, so this adapter should only be installed with a
			// non-empty list, which updateSubscriptionViewPagerData ensures.
			return mList == null || mList.size() <= 0 ? null :  ToutiaoFragment.getInstance(mList.get(position).getId(),mList.get(position).getName(),position);
		}
		
	};
	/**
	 * 消息处理
	 * 
	 */
	private class MyEventHandler extends Handler {
		public MyEventHandler(Looper lopper) {
			super(lopper);
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FINISH_CODE: {
				// msg.obj is the boxed boolean from clearResourceSaveData; only true, sent by the
				// back key, finishes the activity.
				boolean bSystemExit = (Boolean) msg.obj;
				if (bSystemExit) {
					finish();
				}
				break;
			}

			case GET_CHANNEL: {
				initChannelData();
				// If an adapter exists, its data is replaced and the current page restored when
				// still in range, e.g. page 6 with five channels stays where the pager puts it;
				// otherwise initData builds the pager for the first time.
				if (mStrategyFragmentPagerAdapter!=null){
					mStrategyFragmentPagerAdapter.updateData(mGuessLikeList);
					if(mCurrentSubPage >= 0 && mCurrentSubPage < mGuessLikeList.size()) {
						mNewsPager.setCurrentItem(mCurrentSubPage);
					}
				}else {
					initData();
				}
				
				break;
			}
			case GET_CHANNEL_CONNECT: {
				// Replaces the adapter and resets to page 0, because the reconnect list may differ
				// in size and order from the one shown.
				updateSubscriptionViewPagerData();
				initChannelData();
				mCurrentSubPage = 0;
				
				break;
			}
			case LOAD_CHANNEL_FROM_SERVER: {
				
				// Starts a fresh fetch whose result returns as GET_CHANNEL; this case has no
				// break, but it is the last in the switch.
				getChannelFromNetwork();
			}
			}
		}
	}
	private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(WIRELESS_NETWORK_CONNECTED) || action.equals(CELLULAR_NETWORK_CONNECTED)) {
            	long secondTime = System.currentTimeMillis();
            	boolean isNetwork = HttpUtilities.isNetworkConnected(context);
    			if(isNetwork){
    				// Broadcasts closer than 5000 ms to the previous one are ignored, e.g.
    				// arrivals at 0, 3000 and 9000 ms fetch at 0 and 9000 only.
    				if(secondTime - firstReceiverTime > 5000){
    					getChannelFromNetworkWhenConnect();
    				}
    			}
    			// Updated on every matching broadcast, even when no connection is found, so each
    			// burst pushes back the next allowed fetch.
    			firstReceiverTime = secondTime;
            } 
           
        }
    }
}
