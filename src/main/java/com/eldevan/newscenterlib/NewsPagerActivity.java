/*
 * Hosts a two-page ViewPager, with the recommendation fragment at index 0 and the channel fragment
 * at index 1, plus two bottom tabs and a title bar. onCreate reads preferences into static flags
 * in initConfig, then sizes and styles the title bar in setTopBar, then builds the views and pager
 * in initView/initData. The recommendation fragment calls back into setTitleAlpha to restyle the
 * title bar, and a broadcast receiver forwards weather, channel-list and font-size events to the
 * fragments. The back key on the channel page returns to the headline page instead of leaving.
 */
package com.eldevan.newscenterlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.imageloader.NewsImageLoader;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.DateUtil;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.newscenterlib.network.NetworkUtils;
import com.eldevan.newscenterlib.setting.SetActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NewsPagerActivity extends FragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener,
		RecommendFragmentNew.OnTitleAlphaListener {

	/*****************************************************************************************************/
	// Constant

	/***刷新时间字符*/
	public static final String DEFAULT_TIME = "刚刚";
	/***更新时间默认设置一个差比较大的时间，方便更新*/
	public static final String DEFAULT_UPDATE_TIME = "2011-12-01";

	/**
	 * Filled in initConfig from the installed package's versionName; it stays null if that lookup
	 * fails on the first launch.
	 */
	public static String VERSION;

	/*****************************************************************************************************/
	// ViewMember
	/***标题底部整条栏View*/
	private RelativeLayout mTopLine;
	/***频道底部栏View*/
	private RelativeLayout mChannel;
	/***标题底部图标*/
	private ImageView mTopImage;
	/***频道图标*/
	private ImageView mChannelImage;
	/***标题文字*/
	private TextView mTopLineText;
	/***频道文字*/
	private TextView mChannelText;

	/***新闻推荐和频道父布局*/
	private LinearLayout mMainBottom;

	/***新闻推荐ViewPager*/
	private ViewPager mNewsPager;
	/***ViewPager适配器*/
	private NewsPageFragmentAdapter mPageFragmentAdapter;

	/***首页碎片列表*/
	private List<Fragment> mFragments;
	/***首页下部高度*/
	public int mTopHeight;
	/***字号大小*/
	private int mFontSize;

	/***宽*/
	public static int mImageWidth;
	/***高*/
	public static int mImageHeight;

	/***新闻推荐碎片*/
	private RecommendFragmentNew mRecomFragment;

	/***频道碎片*/
	private ChannelFragment mChannelFragment;

	/***版本变化且已联网时需要替换数据*/
	public static boolean replaceData;

	/***是否是首次进入*/
	public static boolean fristEntiry;

	/***是否推送到手机*/
	public static boolean newsPushPhone;

	/***手机声音提示*/
	public static boolean newsPhoneSound;

	/***手机震动提示*/
	public static boolean newsPhoneQuake;

	/**
	 * Overwritten in initConfig with DateUtil.isToDay applied to the stored channel update time.
	 */
	public static boolean updatelRecomChannel = true;

	public static String updateRecomChannelTime;

	public static String refreshRecomArticleTime;

	public static String refreshCommonArticleTime;

	/**
	 * True only when the storage state is exactly MEDIA_MOUNTED; a read-only mount counts as
	 * absent.
	 */
	public static boolean sdCardExists;

	private PreferenceUtils mPreferences;

	public static String ACTION_CHANNEL_LIST = "action_channlelist_update";

	private GiftTitleBarView mTopbar;

	private final int FINISH_CODE = 0;

	/**
	 * Resources,in order to get image size
	 */
	private Resources mResources;

	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread after the message that
	 * clearResourceSaveData posts is dequeued.
	 */
	private MyEventHandler mEventHander = new MyEventHandler(
			Looper.getMainLooper());

	private final BroadcastReceiver mBroadcastReceiver = new MyBroadcastReceiver();


	/**
	 * Updated only by onPageSelected; onKeyUp uses it to decide whether back switches pages or
	 * exits.
	 */
	private int mCurrentPage = 0;

	private int mTitleMidImgHeight;
	private int mTitleMidImgWidth;

	/**
	 * 设置标题栏背景、中间图片、右侧图标和底部分隔线。
	 * */
	@Override
	public void setTitleAlpha(int alpha, int middleImg, int opation,
			boolean isGonDivider) {
		// Reached through OnTitleAlphaListener, which initData registers on the recommendation
		// fragment.
		mTopbar.setTitleBackground(alpha, false);
		// Reuses the mid-image size measured in onCreate, so the image keeps the same dimensions
		// whatever resource is passed.
		mTopbar.setTitleMidImg(middleImg, mTitleMidImgWidth, mTitleMidImgHeight);
		mTopbar.setTitleOperaImageRes(opation);
		if (isGonDivider) {
			mTopbar.setTitleBottomDivider(View.GONE);
		} else {
			mTopbar.setTitleBottomDivider(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_activity);
		MobclickAgent.openActivityDurationTrack(false);

		// The image loader gets the application context before any fragment is created, so it does
		// not hold on to this activity.
		NewsImageLoader.setContext(getApplicationContext());
		mResources = this.getResources();
		// The image is 90% of the screen width at a 2:1 ratio, e.g. a 1080 px screen gives 972 ×
		// 486.
		mImageWidth = mResources.getDisplayMetrics().widthPixels * 9 / 10;
		mImageHeight = mImageWidth / 2;
		mFontSize = FontManagerImpl.getInstance(this).getGeneralSizeNewsCenter(
				FontManagerImpl.TEXT_LEVEL_5);

		sdCardExists = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		// These must be set before setTopBar, which passes them to setTitleMidImg.
		mTitleMidImgHeight = HeightManager.getInstance(this)
				.getLeleViewHeight60();
		mTitleMidImgWidth = HeightManager.getInstance(this)
				.getLeleViewWidth260();

		// The order matters: setTopBar computes mTopHeight, which initView then uses to size the
		// icons and the bottom bar.
		initConfig();
		setTopBar();
		initView();

		// 接收天气通知
		final IntentFilter filter = new IntentFilter(
				"com.yaoo.qlauncher.weatherupdate.sucess");

		// The receiver is registered after initView so the fragments it forwards to already exist;
		// onDestroy unregisters it.
		filter.addAction(ACTION_CHANNEL_LIST);
		filter.addAction("top_gone");
		filter.addAction("font_size_changed");
		registerReceiver(mBroadcastReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initConfig() {
		mPreferences = PreferenceUtils.getInstance(this);
		fristEntiry = mPreferences
				.getBoolean("frist_entry", true);
		newsPushPhone = mPreferences.getBoolean(
				"news_push_phone", false);
		newsPhoneSound = mPreferences.getBoolean(
				"news_phone_sound", false);
		newsPhoneQuake = mPreferences.getBoolean(
				"news_phone_quake", false);
		// When no time is stored, the far-past default is used, so the recommended channels count
		// as stale.
		updateRecomChannelTime = mPreferences.getString(
				"update_recomchannel_time",
				DEFAULT_UPDATE_TIME);
		refreshRecomArticleTime = mPreferences.getString(
				"recom_article_time",
				DEFAULT_TIME);
		refreshCommonArticleTime = mPreferences.getString(
				"article_time",
				DEFAULT_TIME);
		updatelRecomChannel = DateUtil.isToDay(updateRecomChannelTime);

		// The default "v0.0.0" differs from any real versionName, so a missing stored version
		// counts as a version change.
		String vesion = mPreferences.getString("version", "v0.0.0");
		try {
			VERSION = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			// replaceData is true only when the stored and installed versions differ and the
			// network is connected, e.g. stored "v0.0.0" and online gives true, while any offline
			// start gives false.
			if (vesion.equals(VERSION) || !NetworkUtils.isConnected(this)) {
				replaceData = false;
			} else {
				replaceData = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// On failure, VERSION and replaceData keep whatever static values an earlier instance
			// left.
			e.printStackTrace();
		}
	}

	private void initView() {
		mTopLine = (RelativeLayout) findViewById(R.id.main_top_line);
		mChannel = (RelativeLayout) findViewById(R.id.main_channel);
		mTopImage = (ImageView) findViewById(R.id.main_top_image);
		mChannelImage = (ImageView) findViewById(R.id.main_channel_image);
		mTopLineText = (TextView) findViewById(R.id.main_top_name);
		mChannelText = (TextView) findViewById(R.id.main_channel_name);

		mMainBottom = (LinearLayout) findViewById(R.id.main_bottom);

		mNewsPager = (ViewPager) findViewById(R.id.news_page);
		mTopLineText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mChannelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

		// Both icons are square at half the bar height and share one params object, e.g.
		// mTopHeight 120 gives 60 × 60.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mTopHeight / 2, mTopHeight / 2);
		mTopImage.setLayoutParams(params);
		mChannelImage.setLayoutParams(params);
		ViewGroup.LayoutParams bottomParams = mMainBottom
				.getLayoutParams();
		// The existing params are changed in place without setLayoutParams; in onCreate the view
		// has not been laid out yet, so the first layout pass picks up the new height.
		bottomParams.height = mTopHeight;

		initData();
	}

	private boolean initData() {
		mTopLine.setOnClickListener(this);
		mChannel.setOnClickListener(this);
		// The list order fixes the page indexes: 0 is recommendations and 1 is channels, and
		// onClick, onPageSelected and onKeyUp all depend on this.
		mFragments = new ArrayList<Fragment>();
		mRecomFragment = new RecommendFragmentNew();
		// The state starts true because page 0 is shown first; onPageSelected toggles it
		// afterwards.
		mRecomFragment.setState(true);
		mRecomFragment.setTitleAlphaListener(this);
		mChannelFragment = new ChannelFragment();

		mFragments.add(mRecomFragment);
		mFragments.add(mChannelFragment);
		mPageFragmentAdapter = new NewsPageFragmentAdapter(
				getSupportFragmentManager(), mFragments);
		mNewsPager.setAdapter(mPageFragmentAdapter);
		mNewsPager.setOnPageChangeListener(this);
		// This is written only after initConfig has read the flag, so fristEntiry is true just for
		// the launch before this write.
		mPreferences.putBoolean("frist_entry", false);
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.main_top_line) {
			mNewsPager.setCurrentItem(0);
		} else if (v.getId() == R.id.main_channel) {
			mNewsPager.setCurrentItem(1);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		// Any index other than 0, which with two fragments means the channel page, takes the else
		// branch.
		if (position == 0) {
			mTopImage.setBackgroundResource(R.drawable.reader_icon_bottom_headline_focused);
			mTopLineText.setTextColor(mResources.getColor(R.color.common_color_red));

			mChannelImage.setBackgroundResource(R.drawable.reader_icon_bottom_channel_normal);
			mChannelText.setTextColor(mResources.getColor(R.color.main_text_normal));

			mRecomFragment.setState(true);
			// The title bar is shown only on the recommendation page and hidden on the channel
			// page.
			mTopbar.setVisibility(View.VISIBLE);

		} else {
			mChannelImage.setBackgroundResource(R.drawable.reader_icon_bottom_channel_focused);
			mChannelText.setTextColor(mResources.getColor(R.color.common_color_red));

			mTopImage.setBackgroundResource(R.drawable.reader_icon_bottom_headline_normal);
			mTopLineText.setTextColor(mResources.getColor(R.color.main_text_normal));
			mRecomFragment.setState(false);
			mTopbar.setVisibility(View.GONE);
		}
	}

	
	/**
	 * 初始化标题栏
	 * */
	private void setTopBar() {
		// One height drives the title bar, the bottom bar and, halved, the tab icons.
		mTopHeight = (int) HeightManager.getInstance(this).getLeleTopbarHeight(
				HeightManager.LELE_MODE.Parent);

		mTopbar = (GiftTitleBarView) findViewById(R.id.pager_topbar);
		mTopbar.setTitleMidTextColor(getResources().getColor(R.color.black));
		mTopbar.setTitleOperationShow(true);
		// The back area is invisible, so onTitleBackClickListener is reachable only if that
		// visibility is changed later.
		mTopbar.setTitleBackLayoutVisibility(View.INVISIBLE);
		mTopbar.setTitleBackground(0, false);

		mTopbar.setTitleBottomDivider(View.GONE);
		mTopbar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mTopbar.setTitleOperaImageRes(R.drawable.title_option_red_0);
		mTopbar.setTitleMidImg(R.drawable.pic_home_title_red_0,
				mTitleMidImgWidth, mTitleMidImgHeight);

		mTopbar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
			@Override
			public void onTitleOperationClickListener() {
				Intent setActivity = new Intent();
				setActivity.setClass(NewsPagerActivity.this, SetActivity.class);
				startActivity(setActivity);

			}

			@Override
			public void onTitleBackClickListener() {
				finish();
			}
		});
	}

	public static void setProgerss(Context context, View view) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// With false, the handler takes no action, because only a true payload finishes the
		// activity.
		clearResourceSaveData(false);

		unregisterReceiver(mBroadcastReceiver);
	}

	private void clearResourceSaveData(boolean bSystemExit) {
		Message msg = new Message();
		msg.what = FINISH_CODE;
		// The Boolean is boxed into obj and unboxed by the handler's cast, so obj must never be
		// posted null with FINISH_CODE.
		msg.obj = bSystemExit;
		mEventHander.sendMessage(msg);
	}

	private class MyEventHandler extends Handler {
		public MyEventHandler(Looper lopper) {
			super(lopper);
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FINISH_CODE:
				boolean bSystemExit = (Boolean) msg.obj;

				// Only the back-key path in onKeyUp sends true; onDestroy sends false, because the
				// activity is already finishing.
				if (bSystemExit) {
					finish();
				}
				break;
			}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// On the channel page, back switches to headlines and consumes the key, since ret
			// stays true.
			if (mCurrentPage == 1) {
				mNewsPager.setCurrentItem(0);
				break;
			}
			// There is deliberately no break, so execution falls through to default. The finish
			// message runs later on the main looper, after super.onKeyUp has also handled the key.
			clearResourceSaveData(true);
			// 在首页时继续交给父类处理
		default:
			ret = super.onKeyUp(keyCode, event);
		}

		return ret;
	}

	/**
	 * 判断给定的毫秒时间是否早于今天，空字符串视为需要更新。
	 */
	private boolean compareTime(String value) {
		boolean ret = true;
		if (value.length() != 0) {
			Calendar current = Calendar.getInstance();
			int year = current.get(Calendar.YEAR);
			int day = current.get(Calendar.DAY_OF_YEAR);
			// Today's year and day are read before the same Calendar is moved to the stored time.
			// Reversing these steps would compare the stored time with itself. A non-numeric value
			// makes Long.valueOf throw NumberFormatException.
			current.setTimeInMillis(Long.valueOf(value));
			int latestYear = current.get(Calendar.YEAR);
			int latestDay = current.get(Calendar.DAY_OF_YEAR);
			// This returns false for a later year, or the same year with a day-of-year at least
			// today's.
			if (latestYear > year || (latestYear == year && latestDay >= day)) {
				ret = false;
			}
		}
		return ret;
	}

	/*****************************************************************************************************/

	// InnerClass

	/*****************************************************************************************************/
	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Each action is routed to one fragment refresh; actions are matched
			// case-insensitively here, but "top_gone" and "font_size_changed" are matched exactly.
			if (action.equalsIgnoreCase("com.yaoo.qlauncher.weatherupdate.sucess")) {
				mRecomFragment.updateWeatherData();
			} else if (action.equalsIgnoreCase(ACTION_CHANNEL_LIST)) {// 频道列表更新
				// This refreshes the channel page after another component broadcasts
				// ACTION_CHANNEL_LIST.
				mChannelFragment.updateData();
			} else if ("top_gone".equals(action)) {
				// 不做处理
			} else if ("font_size_changed".equals(action)) {
				// After a font-size change, only the recommendation fragment is refreshed; the tab
				// labels keep the size set in initView.
				mRecomFragment.update();
			}
		}

	}

}
