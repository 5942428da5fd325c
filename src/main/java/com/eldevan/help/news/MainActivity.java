/*
 * Shows news channels as a row of tabs above a ViewPager that holds one ToutiaoFragment page per
 * channel. The channel list is parsed from stored JSON or, if none is stored, fetched on a
 * background thread. The fetch replaces mGuessLikeList and posts a message to a main-looper
 * handler, which rebuilds the tabs and the pager. Tab clicks move the pager, and page changes move
 * the sliding indicator, scroll the tab strip and recolor the tabs. A network-connected broadcast
 * triggers a refetch, throttled to one per 5 seconds. Preference flags set up the title bar's
 * operation icon and where its click leads.
 */
package com.eldevan.help.news;

import android.app.Activity;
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

public class MainActivity extends FragmentActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{
	private ViewPager mNewsPager;
	StrategyFragmentPagerAdapter mStrategyFragmentPagerAdapter;//顶部新闻的适配器
	private int mTabImgSelectPadding;//tab选中时的背景横向补丁
	/**
	 * Request code for the channel editor screen; onActivityResult only acts on results that carry
	 * this code.
	 */
	public static final int REQUEST_FOCUSE_CHANNEL = 0x11;	//关注频道
    /**
     * Message codes handled by MyEventHandler; a FINISH_CODE message carries a Boolean in obj that
     * says whether to finish the activity.
     */
    private final int FINISH_CODE = 0;		                   //结束程序
    private final int GET_CHANNEL = 1;	
    /**
     * Handled by restarting the same network fetch that getChannelFromNetwork performs.
     */
    private final int LOAD_CHANNEL_FROM_SERVER = 2;	
    private final int  GET_CHANNEL_CONNECT = 3;	
    /**
     * Bound to the main looper so that background fetch threads can post results, and all view
     * changes then run on the UI thread.
     */
    private MyEventHandler mEventHander = new MyEventHandler(Looper.getMainLooper());
	private RelativeLayout mStrategyTabLayout2;//新闻页面新tab
	public int mTopHeight; //顶部高度		
	private RelativeLayout ll_more_columns2;//更多的父控件
    private int mTabHeight;	                  //分类tab小部件的高度
    private int mArrowHeight;            	  //更多小部件的高度
    private ImageView mSubscriptinAnimationImgeView2;//tab选中指示图片
    
    private TabScrollView mSubscriptionTabView2;//tab的scrollView	
    private ImageView mMoreButton;   //更多按钮
    private LinearLayout mRadioGroup_content2;//tab的父控件
    /**
     * Preference flag; the value 1 lets the title bar show its operation icon.
     */
    int isShow = 0;
    GiftTitleBarView mTopBarView;
    
    /**
     * Time of the previous matching network broadcast in milliseconds; a refetch needs more than
     * 5000 ms since this value.
     */
    private long firstReceiverTime = 0;
	private final BroadcastReceiver mBroadcastReceiver = new MyBroadcastReceiver();
	/**
	 * Replaced as a whole by each fetch or local parse; tabs and pager are only built when it
	 * holds at least SUBSCRIPTION_COUNT channels.
	 */
	private List<ChannelModel> mGuessLikeList = new ArrayList<ChannelModel>();//新闻item列表

	private int mScreenWidth;
	/**
	 * Pixel width of each tab, so that five tabs fit beside a 40dp reserved area.
	 */
	private int mOneSubscriptionTabWidth;
	// wifi连接
	public static final String WIRELESS_NETWORK_CONNECTED = "wireless.network.connected";
	// gprs 连接
	public static final String CELLULAR_NETWORK_CONNECTED = "cellular.network.connected";
	
	public static final String NO_NETWORK_CONNECTION = "no.network.connected";
	private Resources mResources;
	
	/**
	 * Shared image size for news items: 90% of the screen width, with the height half of that.
	 */
	public static int mImageWidth;
	public static int mImageHeight;
	private HeightManager mHeightManager;
	String picUrl = null;
	int isLink = 0;
	int isRecommand = 0;
	String linkUrl = null;
	String adClickUrl = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toutiao_main_activity);
		MobclickAgent.openActivityDurationTrack(false);
		NewsImageLoader.setContext(getApplicationContext());

		mResources = getResources();
		mHeightManager = HeightManager.getInstance(this);
		// Example: on a 1080 px wide screen the width is 1080 * 9 / 10 = 972 and the height is
		// 486.
		mImageWidth = mResources.getDisplayMetrics().widthPixels * 9 / 10;//图片的宽高
		mImageHeight = mImageWidth / 2;
		
		mTabHeight = mHeightManager.getLeleViewHeight120();//分类tab小部件的高度
		mArrowHeight = mHeightManager.getLeleViewHeight60();
		mScreenWidth = mHeightManager.getScreenWidth();
		// Example: with a 1080 px screen and density 3, (1080 - 120) / 5 gives 192 px per tab.
		mOneSubscriptionTabWidth = (int)((mScreenWidth - 40 * getResources().getDisplayMetrics().density)/5);
		// Horizontal offset that centers the indicator inside a tab; for a 192 px tab and a 60 px
		// indicator it is (192 - 60) / 2 = 66.
		mTabImgSelectPadding = (mOneSubscriptionTabWidth-mHeightManager.getLeleViewWidth60())/2;
		// These preference values are read before initView because initView uses them to set up
		// the title bar icon.
		isShow = PreferenceUtils.getInstance(MainActivity.this).getNewsInfoIsShow();
		isLink = PreferenceUtils.getInstance(MainActivity.this).getNewsInfoIsLink();
		isRecommand = PreferenceUtils.getInstance(MainActivity.this).getNewsInfoIsRecommand();
		picUrl = PreferenceUtils.getInstance(MainActivity.this).getNewsInfoPicUrl();
		linkUrl = PreferenceUtils.getInstance(MainActivity.this).getNewsInfoLinkUrl();
		
		// Must run before any channel setup, since initChannelData and initData use the views that
		// initView finds.
		initView();
		
		LocalSharedPreference lsp = new LocalSharedPreference(this);		
		String dingyueJson = lsp.getChannelJsonDingyue();
		// With no stored channel JSON, the network fetch builds the tabs and pager later through
		// GET_CHANNEL; otherwise they are built right away from the parsed list.
		if(dingyueJson==null||dingyueJson.length()==0) {
			getChannelFromNetwork();
		}else {
			mGuessLikeList = NewsHttpManger.getInstance(this).getChannnelListFromLocal(dingyueJson,true);
			initChannelData();
			initData();
		}
		
		// Listens for two connectivity actions and is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
        filter.addAction(CELLULAR_NETWORK_CONNECTED);
        filter.addAction(WIRELESS_NETWORK_CONNECTED);
        registerReceiver(mBroadcastReceiver,filter);
	}
	/**
	 * Runs the blocking channel fetch on a new thread and then posts GET_CHANNEL, which keeps the
	 * current page if the adapter already exists.
	 */
	public void getChannelFromNetwork() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				mGuessLikeList = NewsHttpManger.getInstance(MainActivity.this).getChannnelListForFumubang();
				mEventHander.sendEmptyMessage(GET_CHANNEL);
			}
			
		}).start();
		
	}
    /**
     * Same fetch as getChannelFromNetwork, but it posts GET_CHANNEL_CONNECT, which builds a new
     * adapter and resets the selection to the first page.
     */
    public void getChannelFromNetworkWhenConnect() {
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				mGuessLikeList = NewsHttpManger.getInstance(MainActivity.this).getChannnelListForFumubang();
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
	
	private void initView() {
		
		mTopBarView = (GiftTitleBarView)findViewById(R.id.topBar);
    	mTopBarView.setTitleMidText("如意头条");
    	mTopBarView.setTitleSize(FontManagerImpl.getInstance(this).getGeneralSizeNewsCenter(FontManagerImpl.TEXT_LEVEL_3));
    	mTopBarView.setTitleMidTextColor(getResources().getColor(R.color.black));
    	// For builds whose channel string contains either name, a non-empty linkUrl shows the
    	// operation icon whatever isShow holds. In every other case the icon is hidden when isLink
    	// is 1 and there is no link, and shown only when isShow is 1.
    	if(getString(R.string.umeng_channel).contains("小米") ||getString(R.string.umeng_channel).contains("应用宝")) {
    		if(linkUrl!=null&&linkUrl.length()!=0) {
    			mTopBarView.setTitleOperationShow(true);
    			if(picUrl!=null&&picUrl.length()!=0) {	
    				// Only the day-of-year number, 1 to 366, is compared and saved. The first
    				// display on a new day saves that day and passes true for the red point; later
    				// displays on the same day pass false.
    				Calendar mCalendar = Calendar.getInstance();	
    				int today = mCalendar.get(Calendar.DAY_OF_YEAR);
    				if (!PreferenceUtils.getInstance(MainActivity.this).isNewsRedPointToday(today)) {
    					PreferenceUtils.getInstance(MainActivity.this).saveNewsRedPointToday(today);
    					mTopBarView.setTitleOperaImageUrl(picUrl, true);
    				}else {
    					mTopBarView.setTitleOperaImageUrl(picUrl,false);
    				}
    			}else {
    				// Without a picture URL a bundled icon is used and no red point is set.
    				mTopBarView.setTitleOperaImageRes(R.drawable.icon_qiandao_normal);
    			}	
    		}else {
    			if(isLink==1&&(linkUrl==null ||linkUrl.length()==0)) {
    				mTopBarView.setTitleOperationShow(false);
    			}else{
    				if(isShow==1) {//显示运营图标
    					mTopBarView.setTitleOperationShow(true);
    					if(picUrl!=null&&picUrl.length()!=0) {	
    						Calendar mCalendar = Calendar.getInstance();	
    						int today = mCalendar.get(Calendar.DAY_OF_YEAR);
    						if (!PreferenceUtils.getInstance(MainActivity.this).isNewsRedPointToday(today)) {
    							PreferenceUtils.getInstance(MainActivity.this).saveNewsRedPointToday(today);
    							mTopBarView.setTitleOperaImageUrl(picUrl, true);
    						}else {
    							mTopBarView.setTitleOperaImageUrl(picUrl,false);
    						}
    					}else {
    						mTopBarView.setTitleOperaImageRes(R.drawable.icon_qiandao_normal);
    					}
    				}
    			}
    		}
    	}else {
    		if(isLink==1&&(linkUrl==null ||linkUrl.length()==0)) {
    			mTopBarView.setTitleOperationShow(false);
			}else{
				if(isShow==1) {//显示运营图标
					mTopBarView.setTitleOperationShow(true);
					if(picUrl!=null&&picUrl.length()!=0) {	
						Calendar mCalendar = Calendar.getInstance();	
						int today = mCalendar.get(Calendar.DAY_OF_YEAR);
						if (!PreferenceUtils.getInstance(MainActivity.this).isNewsRedPointToday(today)) {
							PreferenceUtils.getInstance(MainActivity.this).saveNewsRedPointToday(today);
							mTopBarView.setTitleOperaImageUrl(picUrl, true);
						}else {
							mTopBarView.setTitleOperaImageUrl(picUrl,false);
						}
					}else {
						mTopBarView.setTitleOperaImageRes(R.drawable.icon_qiandao_normal);
					}
				}
			}
    	}
    	
    	mTopBarView.setTitleBackground(R.color.white,true);
    	mTopBarView.setTitleBackImageRes(R.drawable.happy_title_back_normal);
    	// An operation click hides the red point, then opens FmbMainActivity. It uses linkUrl for
    	// the named channel builds. Otherwise it uses linkUrl when isLink is 1, or else adClickUrl
    	// when that is non-empty; if none applies, nothing opens. Exceptions from starting the
    	// activity are caught and printed.
    	mTopBarView.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
			@Override
			public void onTitleOperationClickListener() {
				mTopBarView.setTitleRedPotinShow(false);
				if((getString(R.string.umeng_channel).contains("小米") ||getString(R.string.umeng_channel).contains("应用宝"))
						&&linkUrl!=null&&linkUrl.length()!=0) {
	    			try{
						Intent intentr = new Intent();
						intentr.setClass(MainActivity.this, FmbMainActivity.class);
						intentr.putExtra(FmbMainActivity.EXTRA_HTML, linkUrl);
						startActivity(intentr);
					}catch(Exception e){
						e.printStackTrace();
					}
		    	}else {
		    		if(isLink==1&&linkUrl!=null&&linkUrl.length()!=0) {
		    			try{
	    			        Intent intentr = new Intent();
	    			        intentr.setClass(MainActivity.this, FmbMainActivity.class);
	    			        intentr.putExtra(FmbMainActivity.EXTRA_HTML, linkUrl);
	    			        startActivity(intentr);
	    			    }catch(Exception e){
	    			        e.printStackTrace();
	    			    }
		    		}else if(adClickUrl!=null&&adClickUrl.length()!=0) {
						try{
	    			        Intent intentr = new Intent();
	    			        intentr.setClass(MainActivity.this, FmbMainActivity.class);
	    			        intentr.putExtra(FmbMainActivity.EXTRA_HTML, adClickUrl);
	    			        startActivity(intentr);
				        }catch(Exception e){
				        	e.printStackTrace();
				        }
					}
		    	}
			}

			@Override
			public void onTitleBackClickListener() {
				finish();
			}
    		
    	});
        mNewsPager = (ViewPager) findViewById(R.id.news_page);
        mStrategyTabLayout2 = (RelativeLayout) findViewById(R.id.strategyTabLayout2);
        // The tab strip's height is taken from mTabHeight, computed in onCreate.
        mStrategyTabLayout2.getLayoutParams().height = mTabHeight;
        initSubTabScrollView();
        
	}
	
    /**
     * 初始化控件数据
     */
	private boolean initData() {

		// Keeps three pages on each side of the current one alive, so nearby channels don't reload
		// while swiping.
		mNewsPager.setOffscreenPageLimit(3);//预加载附近的view
		mNewsPager.setCurrentItem(0);//显示第一页
		// onPageSelected keeps the tab strip in sync with swipes.
		mNewsPager.setOnPageChangeListener(this);//用于进行设置viewpager控件滚动监听器
		
		// Attaches the adapter only if enough channels are loaded; with fewer, the pager stays
		// without pages.
		updateSubscriptionViewPagerData();
		return true;
	}
	
	/**
	 * Creates a ToutiaoFragment for each channel from its id, name and position; updateData swaps
	 * in a new list and tells the pager to refresh.
	 */
	public class StrategyFragmentPagerAdapter extends FragmentStatePagerAdapter{
		private List<ChannelModel> mList;
		private StrategyFragmentPagerAdapter(FragmentManager fm,List<ChannelModel> list) {
			super(fm);
			this.mList = list;
		}
		
		public void updateData(List<ChannelModel> list){
			this.mList = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list gives zero pages.
			return mList == null?0:mList.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Returns null only for an empty list, and in that case getCount reports zero pages
			// anyway.
			return mList != null && mList.size() > 0 ? 
					ToutiaoFragment.getInstance(mList.get(position).getId(), mList.get(position).getName(), position) : null;
		}
	}

	@Override
	public void onClick(View v) {		
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){
	}
    	
	@Override
	public void onPageSelected(int position) {
		// Set before the indicator moves, so starAnimation starts from the new tab. Example: for
		// position 2, a 192 px tab and 66 px padding, it slides from 384 to 450.
		mCurrentSubPage = position;
    	setSubscriptionSelectPage2(position);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Posts FINISH_CODE with false, so the handler does not call finish again during
		// destruction.
		unregisterReceiver(mBroadcastReceiver);
		clearResourceSaveData(false);
	}
	
	/**
	 * Sends the finish request through the handler rather than finishing directly; finish only
	 * happens when bSystemExit is true.
	 */
	private void clearResourceSaveData(boolean bSystemExit){
		Message msg = new Message();
		msg.what = FINISH_CODE;
		msg.obj = bSystemExit;
		mEventHander.sendMessage(msg);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			if(mCurrentSubPage == 1){
				mNewsPager.setCurrentItem(0);
				ret = true;
			}else{
				clearResourceSaveData(true);
			}
			break;
		}
		if(!ret){
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}
	
	/**
	 * Index of the selected page; starAnimation reads it as the indicator's start position and
	 * then updates it.
	 */
	int mCurrentSubPage = 0;
	
	

	/**
	 * Finds the tab strip views and sizes the indicator and the "more" area. The "more" area opens
	 * the channel editor, whose result comes back through onActivityResult.
	 */
	private void initSubTabScrollView() {

		mSubscriptionTabView2 = (TabScrollView) mStrategyTabLayout2.findViewById(R.id.mColumnHorizontalScrollView);
		mSubscriptinAnimationImgeView2 = (ImageView) mStrategyTabLayout2.findViewById(R.id.animation_picNew);
		RelativeLayout.LayoutParams tabParmas = (RelativeLayout.LayoutParams)mSubscriptinAnimationImgeView2.getLayoutParams();
		// Aligned to the parent's left edge, so animation X values are offsets measured from the
		// strip's left side.
		tabParmas.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		tabParmas.width = mHeightManager.getLeleViewWidth60();;
		tabParmas.height = mHeightManager.getLeleViewHeight6();
		
		mRadioGroup_content2 = (LinearLayout) mStrategyTabLayout2.findViewById(R.id.mRadioGroup_content);
    	ll_more_columns2 = (RelativeLayout) mStrategyTabLayout2.findViewById(R.id.rl_more_columns);
    	ll_more_columns2.getLayoutParams().width = mTabHeight;
    	mMoreButton = (ImageView) mStrategyTabLayout2.findViewById(R.id.button_more_columns);
    	mMoreButton.getLayoutParams().width = mArrowHeight;
		ll_more_columns2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, NewsChannelMainActivity.class);
				startActivityForResult(intent, REQUEST_FOCUSE_CHANNEL);
				//自定义动画
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		
		// With mCurrentSubPage still 0, this moves the indicator from 0 to the padding, under the
		// first tab.
		starAnimation(0);
	}

	/**
	 * Slides the indicator from the previous tab's left edge to the target tab's left edge plus
	 * the centering padding. setFillAfter keeps it at the end position. Example: from tab 1 to tab
	 * 3 with a 192 px width and 66 px padding, it goes from 192 to 642.
	 */
	private void starAnimation(int tab_postion) {
		
		TranslateAnimation animation = new TranslateAnimation(mCurrentSubPage  * mOneSubscriptionTabWidth, tab_postion
				* mOneSubscriptionTabWidth+mTabImgSelectPadding, 0f, 0f);
		animation.setFillAfter(true);
		animation.setDuration(300);
		mSubscriptinAnimationImgeView2.startAnimation(animation);
		mCurrentSubPage = tab_postion;
	}
	private void updateSubscriptionViewPagerData(){
		// The size check for zero adds nothing, because the list must also hold at least
		// SUBSCRIPTION_COUNT channels.
		if(mGuessLikeList.size() != 0 &&mGuessLikeList.size() >= SUBSCRIPTION_COUNT){
			try{
				mStrategyFragmentPagerAdapter = new StrategyFragmentPagerAdapter(getSupportFragmentManager(),mGuessLikeList);
				mNewsPager.setAdapter(mStrategyFragmentPagerAdapter);
				mCurrentSubPage = 0;
				setSubscriptionSelectPage2(0);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	private void setSubscriptionSelectPage2(int tab_postion) {
		int width = 0;
		int left = 0;
		starAnimation(tab_postion);
		// The scroll target depends only on tab_postion, and it centers that tab on screen.
		// Example: left 576, width 192, screen 1080 gives 96 + 576 - 540 = 132. With no tab
		// children, nothing scrolls.
		for (int i = 0; i < mRadioGroup_content2.getChildCount(); i++) {
				View checkView = mRadioGroup_content2.getChildAt(tab_postion);
				width = checkView.getMeasuredWidth();
				left = checkView.getLeft();
		    	int scrollX = width / 2 + left-mScreenWidth / 2;
		    	mSubscriptionTabView2.smoothScrollTo(scrollX, 0);
        }
		// The selected tab gets color_share and every other tab gets textColor1; children that are
		// not present are skipped.
		for (int j = 0; j < mRadioGroup_content2.getChildCount(); j++) {
			View checkView = mRadioGroup_content2.getChildAt(j);
			
			if (j == tab_postion) {
				if(checkView!=null){
					((TextView)checkView).setTextColor(getResources().getColor(R.color.color_share));
				}
			} else {
				if(checkView!=null){
					((TextView)checkView).setTextColor(getResources().getColor(R.color.textColor1));
				}
				
			}
		}
	}
	
	/**
	 * Minimum channel count for building tabs and pager pages.
	 */
	public static final int SUBSCRIPTION_COUNT = 5;	
	/**
	 * Rebuilds the tab strip from mGuessLikeList. It first removes the old tabs and resets the
	 * scroll view, then adds one fixed-width TextView per channel with the first one colored as
	 * selected. With fewer than SUBSCRIPTION_COUNT channels the strip is left empty.
	 */
	private void initChannelData() {
		if(mRadioGroup_content2 != null){
			mRadioGroup_content2.removeAllViews();
			mSubscriptionTabView2.setParam(this,mScreenWidth,null,null,null, null,null);
		}
		
		if (mGuessLikeList.size() >= SUBSCRIPTION_COUNT) {
			// One params instance is shared by every tab, so all tabs have width
			// mOneSubscriptionTabWidth.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mOneSubscriptionTabWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
			for (int i = 0; i < mGuessLikeList.size(); i++) {
				TextView columnTextView = new TextView(this);
				columnTextView.setTextAppearance( this, R.style.top_category_scroll_view_item_text);
				if (i == 0){
					columnTextView.setTextColor(getResources().getColor(R.color.color_share));
				}else{
					columnTextView.setTextColor(getResources().getColor(R.color.textColor1));
				}
				
				columnTextView.setGravity(Gravity.CENTER);
				columnTextView.setPadding(5, 5, 5, 5);
				columnTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,FontManagerImpl.getInstance(this).getLeleLabelsSize(HeightManager.LELE_MODE.Parent)+10);
				// The view id equals the channel index.
				columnTextView.setId(i);
				columnTextView.setText(mGuessLikeList.get(i).getName());
				columnTextView.setSingleLine();
				// Walks all tabs, deselecting the others and giving the clicked one blueColor. It
				// then moves the pager to that tab's index and logs an analytics event.
				columnTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						for (int i = 0; i < mRadioGroup_content2.getChildCount(); i++) {
							
							View localView = mRadioGroup_content2.getChildAt(i);
							
							if (localView != v){
								localView.setSelected(false);
								((TextView)localView).setTextColor(getResources().getColor(R.color.textColor1));
							}else {
								localView.setSelected(true);
								((TextView)localView).setTextColor(getResources().getColor(R.color.blueColor));
								mNewsPager.setCurrentItem(i);	
								try {
									// The event name is built from the channel name and id; any
									// exception is caught so that logging cannot block the page
									// change.
									MobclickAgent.onEvent(MainActivity.this,"news_channel["+mGuessLikeList.get(i).getName()+"]_"+mGuessLikeList.get(i).getId());
								}catch(Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
				mRadioGroup_content2.addView(columnTextView, i ,params);
			}
		}
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When "refresh" is true, the channel list is re-read from storage and the pager and tabs
        // are rebuilt. The pager then jumps to the "position" extra, or to 0 by default. A null
        // data Intent throws inside the try block and is caught and printed.
        if (requestCode == REQUEST_FOCUSE_CHANNEL){
        	if (resultCode == Activity.RESULT_OK){
        		try {
        			if (data.getBooleanExtra("refresh", false)){
            	        LocalSharedPreference lsp = new LocalSharedPreference(this);		
            			String dingyueJson = lsp.getChannelJsonDingyue();
            			mGuessLikeList = NewsHttpManger.getInstance(this).getChannnelListFromLocal(dingyueJson,true);
            			updateSubscriptionViewPagerData();
            			initChannelData();
            			mCurrentSubPage = 0;
            		}
            		int position = data.getIntExtra("position", 0);
            		mNewsPager.setCurrentItem(position);
        		}catch(Exception  e) {
        			e.printStackTrace();
        		}
        		
        	}
        }
    }
    
	/**
	 * A refetch runs only if the device is connected and more than 5000 ms have passed since the
	 * previous matching broadcast. The timestamp updates on every matching broadcast. Example:
	 * broadcasts at 0, 3000 and 7000 ms fetch only at 0, because each later gap is under 5000.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(WIRELESS_NETWORK_CONNECTED) ||
					action.equals(CELLULAR_NETWORK_CONNECTED)){
				long secondTime = System.currentTimeMillis();
				if(HttpUtilities.isNetworkConnected(context)&&secondTime - firstReceiverTime > 5000){
					getChannelFromNetworkWhenConnect() ;
				}
				firstReceiverTime = secondTime;
			}
		}
		
	}
	
	private class MyEventHandler extends Handler {
		public MyEventHandler(Looper lopper) {
			super(lopper);
		}
		
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case FINISH_CODE : 
				// obj is unboxed from the Boolean that clearResourceSaveData stored.
				boolean bSystemExit = (Boolean)msg.obj;
				if(bSystemExit){					
					finish();
				}
				break;
			// Rebuilds the tabs. If the adapter exists, it gets the new list and the previous page
			// is restored when still in range; otherwise initData sets up the pager for the first
			// time.
			case GET_CHANNEL:
				initChannelData();
				if(mStrategyFragmentPagerAdapter!=null) {
					mStrategyFragmentPagerAdapter.updateData(mGuessLikeList);
					if(mCurrentSubPage>=0&&mCurrentSubPage<mGuessLikeList.size()) {
						mNewsPager.setCurrentItem(mCurrentSubPage);	
					}
				}else {
					initData();
				}
				break;
			case LOAD_CHANNEL_FROM_SERVER:
				getChannelFromNetwork();
				break;
			// Builds a new adapter and new tabs and resets the page index, so the selection
			// returns to the first channel.
			case GET_CHANNEL_CONNECT:
				updateSubscriptionViewPagerData();
				initChannelData();
				mCurrentSubPage = 0;
		}
	}
	
    };
}
