/*
 * Shows weather for up to five city slots in a ViewPager whose five pages come from the same
 * layout, with slot numbers 0 to 4 shared with WeatherManager's stored records. onCreate builds
 * the title bar and pages, then queues a message that renders the stored records. It then either
 * starts Baidu location and refreshes stored cities, or fetches the city passed in for a given
 * page. Worker threads fetch remote weather and post results to mEventHandler, which makes the
 * view changes. Many view fields are shared and re-pointed at whichever page was last handled, so
 * they hold only the most recent lookup.
 */
package com.eldevan.newscenterlib.weather;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.CommonMenuDialog;
import com.eldevan.common.widget.DialogItemData;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.TopBarView;
import com.eldevan.newscenterlib.R;
import com.eldevan.newscenterlib.cache.NewsSharedPreference;
import com.eldevan.newscenterlib.setting.SetActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the pager's page-change listener, so swiping updates mCurrentPageIndex, the
 * guide image and the title bar.
 */
public class WeatherMain extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private static final String TAG = "WeatherMain";
	public static final String WEATHER_UPDATE_FAIL = "com.yaoo.qlauncher.weatherupdate.fail";
	/**
	 * Sent from the RELOAD case of the handler, and only when the reloaded page is slot 0.
	 */
	public static final String WEATHER_UPDATE_SUCESS = "com.yaoo.qlauncher.weatherupdate.sucess";
	

	// 五页布局同一份
	// 滑动指引
	private static final int weatherLayouts[] = {
			R.layout.weather1, R.layout.weather1, R.layout.weather1,
			R.layout.weather1, R.layout.weather1 };

	/**
	 * Indexed by page number in onPageSelected, so it must have as many entries as weatherLayouts,
	 * five.
	 */
	private static final int navPic[] = { R.drawable.weather_tip_01,
			R.drawable.weather_tip_02, R.drawable.weather_tip_03,
			R.drawable.weather_tip_04, R.drawable.weather_tip_05 };
	/**
	 * onCreate reads the literal keys "pageIndex" and "cityName" rather than these constants.
	 */
	public static String EXTRA_PAGE_INDEX = "extra_page_index";
	public static String EXTRA_PAGE_CITYNAME = "extra_page_cityname";
	/**
	 * Received by broadcastReceiver, which re-renders one page from stored data without fetching.
	 */
	public static String ACTION_UPDATE = "action_update_weather";

	private ImageView mInstructionsBar;// 滑动指引层类

	private LinearLayout addLayout;// 添加城市按钮
	private Button addWeatherButton;// 添加城市
	private LinearLayout addWeatherLayout;// 添加城市所在布局
	private WeatherPagerAdapter weatherAdapter;// 适配器
	private ViewPager weatherPager;// 滑动ViewPager
	/**
	 * Holds "province;city;district" as built by onReceiveLocation; initLocatingCity splits on ';'
	 * and uses element 1.
	 */
	public StringBuffer result = null;// 定位结果
	/**
	 * Sampled once in onCreate. Page setup and Waitingositioning use this snapshot, while click
	 * handlers check the network again when clicked.
	 */
	boolean isNetworkConnection = false;
	private boolean mAwaitingLocation = true;

	/**
	 * Updated by onPageSelected and by the page-index branch of onCreate. Most handler methods use
	 * it to choose which page to change.
	 */
	public int mCurrentPageIndex = 0;
	private LinearLayout.LayoutParams params = null;// 滑动指引Parms

	private WeatherManager mWeatherManager;// 管理类
	private TopBarView mTitleLayoutView;
	private Animation mBeatingAnimation = null;// 刷新动画
	private HeightManager mHeightManager;

	private ImageView mReflash_img;// 加载刷新图片
	private FontManagerImpl mFontManager;

	/**
	 * Filled once by getViews with five pages. A list index equals the slot number passed to
	 * WeatherManager.queryWeatherRecord.
	 */
	private List<View> weatherViews = new ArrayList<View>();// view集合
	private TextView mNotSetTip;// 显示按钮说明
	private ProgressBar mProgress;// 显示加载转圈图标
	private TextView mProgress_info;// 显示加载信息
	private LinearLayout mNetwork;// 无网络提示
	private LinearLayout initUpdateLayout;// 更新布局
	private LinearLayout mAutomaticPositioning;// 自动定位
	/**
	 * One title per page. An entry equal to weather_title marks a page with no city, and
	 * onPageSelected hides the option button for it.
	 */
	private String[] titleName = null;
	private ProgressBar mPositioning_pb;// 显示定位转圈
	private TextView mPositioning_info;// 显示定位文字
	String mCityName = null;
	public  boolean isShouldUpate = false ;
	private LinearLayout reflashBar;
	/**
	 * Read from the "pageIndex" extra. -1 means the activity was opened without a target page,
	 * which selects the location path in onCreate.
	 */
	public int mLocationPageIndex = -1;// 记录定位所在page

	/**
	 * Values for Message.what that are handled by MyEventHandler.
	 */
	private final int HANDLER_CODE_RELOAD = 0;
	private final int HANDLER_CODE_RELOAD_ADDEDIT = 11;
	private final int HANDLER_CODE_REFRESH = 1;
	private final int HANDLER_CODE_REFRESHDONE = 3;
	private final int HANDLER_CODE_INIT_WEATHER_INFO = 4;
	private final int HANDLER_COD_NOTIFY = 5;
	private final int HANDLER_CODE_ALL_RELOAD = 6;
	private final int HANDLER_CODE_START_LOCATION = 7;
	private final int HANDLER_CODE_END_LOCATION = 8;
	private final int HANDLER_CODE_NO_DATA = 9;
	private final int HANDLER_CODE_NO_UPDATE = 10;

	/**
	 * Bound to the looper of the thread that constructs the activity, the main thread, so worker
	 * threads can post UI work through it.
	 */
	private MyEventHandler mEventHandler = new MyEventHandler(
			Looper.myLooper());

	/**
	 * Does all view updates that worker threads and the location callback request, dispatching on
	 * msg.what.
	 */
	private class MyEventHandler extends Handler {

		public MyEventHandler(Looper lopper) {
			super(lopper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// arg1 is the page index and obj is freshly fetched weather; passing true saves it to
			// the slot and renames the page.
			case HANDLER_CODE_RELOAD:// 单个城市刷新
				if (msg.arg1 == 0) {
					sendBroadcast(WeatherMain.this, WEATHER_UPDATE_SUCESS);
				}
				WeatherAttribute weather = (WeatherAttribute) msg.obj;
				updateWeatherInfoByPage(weather, true, msg.arg1);
				break;
			case HANDLER_CODE_RELOAD_ADDEDIT:// 增加、编辑页面点进来刷新
				break;

			case HANDLER_CODE_REFRESH:
				reflash();
				break;
			// Posted once the update loop in updateWeather ends; it only re-notifies the adapter.
			case HANDLER_CODE_REFRESHDONE:
				mEventHandler.sendEmptyMessage(HANDLER_COD_NOTIFY);
				break;
			// Runs after onCreate returns, because it was queued. Stored records are drawn before
			// the adapter is told to refresh.
			case HANDLER_CODE_INIT_WEATHER_INFO:
				initRenderWeather();
				mEventHandler.sendEmptyMessage(HANDLER_COD_NOTIFY);
				break;

			case HANDLER_COD_NOTIFY:
				if (weatherAdapter != null) {
					weatherAdapter.notifyDataSetChanged();
				}
				break;
			case HANDLER_CODE_ALL_RELOAD:// 全部刷新
				allReflash(msg.arg1);
				break;
			case HANDLER_CODE_START_LOCATION:
				Waitingositioning();
				break;
			case HANDLER_CODE_END_LOCATION:

				initLocatingCity();
				break;
			// Network failure is ruled out before the dialog offering another data source appears.
			// noData then puts the current page back in its add-city state.
			case HANDLER_CODE_NO_DATA:
				RuyiToast.show(WeatherMain.this, getResources().getString(
						R.string.weather_getinfo_failed));
				if (HttpUtilities.isNetworkConnected(WeatherMain.this)) {
					showTipsDialog();

				} 
				noData();
				break;
			// Renders the given record without saving it or renaming the page.
			case HANDLER_CODE_NO_UPDATE:
				if (msg.obj != null) {
					updateWeatherInfoByPage((WeatherAttribute) msg.obj, false,
							msg.arg1);
				}

				break;
			}
		}

		/**
		 * Stops location, keeps the city part of result and strips the weather_city text from it,
		 * stores that as the location, then fetches weather into slot 0. For example,
		 * "A;B<suffix>;C" splits into three parts, and part 1 with the suffix removed gives "B".
		 */
		private void initLocatingCity() {
			mLocationClient.stop();
			if (result != null) {
				String[] city = result.toString().split(";");
				String locationCity = city[1].trim().replace(
						getString(R.string.weather_city).trim(), "");
				NewsSharedPreference.getInstance(WeatherMain.this)
						.saveWeatherLocation(locationCity);
				addWeatherInfoByPage(locationCity, 0);
			}
		}

		private void sendBroadcast(Context context, String action) {
			Intent senintent = new Intent();
			senintent.setAction(action);
			context.sendBroadcast(senintent);
		}

		/**
		 * Prepares page i for a refresh. If its add-city layout is gone, the page already shows
		 * weather, so only the refresh icon animates. Otherwise the tip and add button are swapped
		 * for the progress layout.
		 */
		private void allReflash(int i) {
			LinearLayout weatherView = (LinearLayout) weatherViews.get(i);

			if (null != weatherView) {
				addWeatherLayout = (LinearLayout) weatherView
						.findViewById(R.id.addWeather_layout);
				initUpdateLayout = (LinearLayout) weatherView
						.findViewById(R.id.init_update_layout);
				mProgress_info = (TextView) weatherView
						.findViewById(R.id.progress_info);
				mProgress_info.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						mFontManager.getGeneralSize());
				mProgress = (ProgressBar) weatherView
						.findViewById(R.id.Progress);
				if (addWeatherLayout != null) {
					if (addWeatherLayout.getVisibility() == View.GONE) {
						mReflash_img = (ImageView) weatherView
								.findViewById(R.id.reflash_img);
						if (mReflash_img != null) {
							mReflash_img.startAnimation(mBeatingAnimation);
						}
					} else {
						mNotSetTip = (TextView) weatherView
								.findViewById(R.id.Not_set_tip);
						addLayout = (LinearLayout) weatherView
								.findViewById(R.id.add_lyaout);
						if (mNotSetTip != null && addLayout != null) {
							mProgress.setLayoutParams(mHeightManager
									.getButtonIconParams());
							initUpdateLayout.setLayoutParams(mWeatherManager
									.getButtonHeightParams());
							addLayout.setLayoutParams(mWeatherManager
									.getButtonHeightParams());
							mNotSetTip.setVisibility(View.GONE);
							addLayout.setVisibility(View.GONE);
							initUpdateLayout.setVisibility(View.VISIBLE);
						}
					}

				}
			}
		}

		/*
		 * 小幅度刷新
		 */
		private void reflash() {
			// Applies the same refresh-start logic to the current page. reflash_img lives in the
			// detail layout added into a page, so finding it means the page already shows weather.
			LinearLayout weatherView = (LinearLayout) weatherViews
					.get(mCurrentPageIndex);

			if (null != weatherView) {
				mReflash_img = (ImageView) weatherView
						.findViewById(R.id.reflash_img);
				initUpdateLayout = (LinearLayout) weatherView
						.findViewById(R.id.init_update_layout);
				initUpdateLayout.setLayoutParams(mWeatherManager
						.getButtonHeightParams());
				mProgress_info = (TextView) weatherView
						.findViewById(R.id.progress_info);
				mProgress_info.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						mFontManager.getGeneralSize());
				mProgress = (ProgressBar) weatherView
						.findViewById(R.id.Progress);
				if (mReflash_img != null) {
					mReflash_img.startAnimation(mBeatingAnimation);
				} else {
					mNotSetTip = (TextView) weatherView
							.findViewById(R.id.Not_set_tip);// 不设置当前城市信息
					addLayout = (LinearLayout) weatherView
							.findViewById(R.id.add_lyaout);// 添加城市按钮
					mAutomaticPositioning = (LinearLayout) weatherView
							.findViewById(R.id.Automatic_positioning);// 自动定位

					if (mNotSetTip != null && addLayout != null) {
						addLayout.setLayoutParams(mWeatherManager
								.getButtonHeightParams());
						mProgress.setLayoutParams(mHeightManager
								.getButtonIconParams());
						mNotSetTip.setVisibility(View.GONE);
						addLayout.setVisibility(View.GONE);
						mAutomaticPositioning.setVisibility(View.GONE);
						initUpdateLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		@SuppressLint("NewApi")
		private void noData() {
			LinearLayout weatherView = (LinearLayout) weatherViews
					.get(mCurrentPageIndex);

			if (null != weatherView) {
				mReflash_img = (ImageView) weatherView
						.findViewById(R.id.reflash_img);
				initUpdateLayout = (LinearLayout) weatherView
						.findViewById(R.id.init_update_layout);
				initUpdateLayout.setLayoutParams(mWeatherManager
						.getButtonHeightParams());
				mProgress_info = (TextView) weatherView
						.findViewById(R.id.progress_info);
				mProgress = (ProgressBar) weatherView
						.findViewById(R.id.Progress);
				if (mReflash_img != null && mBeatingAnimation != null) {
					mReflash_img.clearAnimation();
					mBeatingAnimation.cancel();
				}
				mNotSetTip = (TextView) weatherView
						.findViewById(R.id.Not_set_tip);// 不设置当前城市信息
				addLayout = (LinearLayout) weatherView
						.findViewById(R.id.add_lyaout);// 添加城市按钮
				mNotSetTip.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						mFontManager.getGeneralSize());
				mAutomaticPositioning = (LinearLayout) weatherView
						.findViewById(R.id.Automatic_positioning);// 自动定位

				if (mNotSetTip != null && addLayout != null) {
					mProgress_info.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							mFontManager.getGeneralSize());
					mProgress.setLayoutParams(mHeightManager
							.getButtonIconParams());
					addLayout.setLayoutParams(mWeatherManager
							.getButtonHeightParams());
					mNotSetTip.setVisibility(View.VISIBLE);
					addLayout.setVisibility(View.VISIBLE);
					mAutomaticPositioning.setVisibility(View.GONE);
					initUpdateLayout.setVisibility(View.GONE);

				}

			}
		}

		/**
		 * Shows the auto-positioning layout on the current page; with the onCreate network
		 * snapshot down, it also shows the no-network tip.
		 */
		private void Waitingositioning() {
			LinearLayout weatherView = (LinearLayout) weatherViews
					.get(mCurrentPageIndex);

			if (null != weatherView) {
				mReflash_img = (ImageView) weatherView
						.findViewById(R.id.reflash_img);
				initUpdateLayout = (LinearLayout) weatherView
						.findViewById(R.id.init_update_layout);
				mNotSetTip = (TextView) weatherView
						.findViewById(R.id.Not_set_tip);// 不设置当前城市信息
				addLayout = (LinearLayout) weatherView
						.findViewById(R.id.add_lyaout);// 添加城市按钮
				mNetwork = (LinearLayout) weatherView.findViewById(R.id.network);// 无网络提示
				mAutomaticPositioning = (LinearLayout) weatherView
						.findViewById(R.id.Automatic_positioning);// 自动定位
				mPositioning_pb = (ProgressBar) weatherView
						.findViewById(R.id.positioning_pb);
				mPositioning_pb.setLayoutParams(mHeightManager
						.getButtonIconParams());
				mPositioning_info = (TextView) weatherView
						.findViewById(R.id.positioning_info);
				mPositioning_info.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						mFontManager.getGeneralSize());

				if (isNetworkConnection) {
					if (mNotSetTip != null && addLayout != null) {
						mNotSetTip.setVisibility(View.GONE);
						addLayout.setVisibility(View.GONE);
						mNetwork.setVisibility(View.GONE);
						mAutomaticPositioning.setVisibility(View.VISIBLE);
					}

				} else {

					mNetwork.setVisibility(View.VISIBLE);
					addLayout.setVisibility(View.GONE);
					mAutomaticPositioning.setVisibility(View.VISIBLE);
				}

			}

		}
	}

	private CommonMenuDialog mMenuDialog = null;

	LeleDialog mShowDialog;
	public MyLocationListener mMyLocationListener;
	private LocationClient mLocationClient;


	/**
	 * Managers and the network snapshot must be set before getView, since initLayout reads
	 * mWeatherManager, mFontManager and isNetworkConnection.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.weather_main);
		// Five default titles; modifyTitleName replaces an entry once its slot has a city.
		titleName = new String[] { this.getString(R.string.weather_title),
				this.getString(R.string.weather_title),
				this.getString(R.string.weather_title),
				this.getString(R.string.weather_title),
				this.getString(R.string.weather_title) };
		mWeatherManager = WeatherManager.getInstance(this);
		mWeatherManager.initCityAreaCache();
		mHeightManager = HeightManager.getInstance(this);
		mFontManager = FontManagerImpl.getInstance(this);
		isNetworkConnection = HttpUtilities.isNetworkConnected(this);
		mLocationPageIndex = getIntent().getIntExtra("pageIndex", -1);
		mCityName = getIntent().getStringExtra("cityName");
		mCurrentPageIndex = 0;
		initTitle();
		getView();
		initAnimation();
		mEventHandler.sendEmptyMessage(HANDLER_CODE_INIT_WEATHER_INFO);
		registerUpdateReceiver();

		// With no target page, location may start and stored cities refresh. Otherwise the passed
		// city is fetched into the target page.
		if (mLocationPageIndex == -1) {
			initLocation();
			updateWeather();
		} else {
			replaceCity();
			// Set before the queued INIT message runs, so initRenderWeather treats the target page
			// as current.
			mCurrentPageIndex = mLocationPageIndex;
			weatherPager.setCurrentItem(mLocationPageIndex);
		}
	}

	/**
	 * Creates the client once but registers a new listener on each call. The address option is
	 * what lets the callback read province and city.
	 */
	private void initLocation() {

		if (mLocationClient == null) {
			mLocationClient = new LocationClient(this); // 声明LocationClient类
		}
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		// Requests repeat every 1000 ms until the listener stops the client after its first usable
		// fix.
		int span = 1000;
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);

		// Auto-location starts only when slot 0 has no stored weather, no city was passed in,
		// the network was up at onCreate, and WeatherManager reports location as enabled (the
		// state initDB writes once the city list is in the database).
		if (mWeatherManager.queryWeatherRecord(0) == null
				&& mCityName == null) {
			if (isNetworkConnection) {
				if (mWeatherManager.isLocation()) {
					// Shows the positioning state on the current page before location starts.
					mEventHandler
							.sendEmptyMessage(HANDLER_CODE_START_LOCATION);
					mLocationClient.start();
				}

			}
		}

	}

	/**
	 * A single Animation instance is shared by every page's refresh icon, and noData cancels it.
	 */
	private void initAnimation() {
		mBeatingAnimation = AnimationUtils
				.loadAnimation(this, R.anim.loading2);

	}

	// 初始化标题栏
	private void initTitle() {
		// Cancel closes the activity and the option button opens the city menu.
		mTitleLayoutView = (TopBarView) findViewById(R.id.titleView);
		mTitleLayoutView
				.updateBackgroundResource(R.drawable.weather_title_transparent);
		mTitleLayoutView.setTitle(getString(R.string.weather_title));
		mTitleLayoutView.setTitleSize();
		mTitleLayoutView.setOptionLayoutVisible(true);

		mTitleLayoutView
				.setOnCancelListener(new TopBarView.OnCancelClickListener() {

					@Override
					public void onCancelClickListener() {
						finish();
					}
				});

		mTitleLayoutView
				.setOnOptionListener(new TopBarView.OnOptionClickListener() {
					@Override
					public void onOptionClickListener() {
						menuOption();
					}
				});
	}

	// 控件
	private void getView() {
		// Pages must be inflated before the adapter is built from weatherViews.
		initInstructionsBar();
		getViews();
		weatherAdapter = new WeatherPagerAdapter(weatherViews);
		weatherPager = (ViewPager) findViewById(R.id.viewpager);
		weatherPager.setAdapter(weatherAdapter);
		weatherPager.setOnPageChangeListener(this);
		weatherPager.setCurrentItem(mCurrentPageIndex);
	}

	private void initInstructionsBar() {
		mInstructionsBar = (ImageView) findViewById(R.id.tipBar);
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// Sizes the guide bar from display height. For example, a 1920 px display gives a height
		// of 80, a width of 466 (80 * 5.83 truncated) and a top margin of 10.
		int barHeight = display.getHeight() * 40 / 960;
		int barWidth = (int) (barHeight * 5.83);
		params = new LinearLayout.LayoutParams(barWidth,
				barHeight);
		params.gravity = Gravity.CENTER;
		params.topMargin = display.getHeight() * 5 / 960;
		mInstructionsBar.setLayoutParams(params);

	}

	// 从xml中引入布局
	private List<View> getViews() {
		// Appends to the shared list, so it must run only once per activity.
		for (int layout : weatherLayouts) {
			weatherViews.add(initLayout(layout));
		}
		return weatherViews;
	}

	// 初始化布局
	private View initLayout(int layoutResId) {
		// Each page starts in its no-city state: the add button when the network snapshot is up,
		// or the no-network tip otherwise.
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout weatherView = (LinearLayout) inflater.inflate(layoutResId,
				null);// 关联布局文件
		weatherView.setLayoutParams(mParams);
		addWeatherButton = (Button) weatherView.findViewById(R.id.addWeather);
		addLayout = (LinearLayout) weatherView.findViewById(R.id.add_lyaout);
		addLayout.setLayoutParams(mWeatherManager.getButtonHeightParams());
		mNetwork = (LinearLayout) weatherView.findViewById(R.id.network);// 无网络提示
		mNotSetTip = (TextView) weatherView.findViewById(R.id.Not_set_tip);// 不设置当前城市信息
		mNotSetTip.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mFontManager.getGeneralSize());
		addWeatherButton.setTextColor(Color.WHITE);
		addWeatherButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mFontManager.getButtonGeneralSize());
		addWeatherButton
				.setBackgroundResource(R.drawable.cover_selector);
		addLayout.setBackgroundResource(R.drawable.button_green);

		if (isNetworkConnection) {
			addLayout.setVisibility(View.VISIBLE);
			mNetwork.setVisibility(View.GONE);
		} else {
			mNetwork.setVisibility(View.VISIBLE);
			addLayout.setVisibility(View.GONE);
		}

		addWeatherButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Network is checked again at click time. Provincial receives the current page and
				// EXTRA_ADD.
				if (HttpUtilities.isNetworkConnected(WeatherMain.this)) {

					if (mCurrentPageIndex == 0) {
						Intent intent = new Intent(WeatherMain.this,
								Provincial.class);
						intent.putExtra("pageIndex", mCurrentPageIndex);
						intent.putExtra(WeatherManager.EXTRA_ADD, true);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					} else {
						Intent intent = new Intent(WeatherMain.this,
								Provincial.class);
						intent.putExtra("pageIndex", mCurrentPageIndex);
						intent.putExtra(WeatherManager.EXTRA_ADD, true);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				} else {
					RuyiToast.show(WeatherMain.this,
							getString(R.string.no_network));
				}

			}
		});

		return weatherView;
	}

	// 更新size
	public void updateTextSize() {

	}

	// 更新数据
	private void updateWeather() {
		// Runs only when WeatherManager reports added cities. Slots are refreshed one after
		// another on a single worker thread.
		int count = mWeatherManager.getAddCity();
		if (count > 0) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Gives the worker thread a looper; results still reach the UI through
					// mEventHandler, whose looper is the main thread's.
					Looper.prepare();
					for (int i = 0; i < 5; i++) {
						// Each slot gets its own Message object, since a sent message belongs to
						// the queue.
						Message msg = new Message();
						msg.what = HANDLER_CODE_ALL_RELOAD;
						msg.arg1 = i;

						WeatherAttribute weather = mWeatherManager
								.queryWeatherRecord(i);
						if (weather != null) {
							// Connectivity is checked per slot. A slot that is empty, offline or
							// fetched as null posts no RELOAD.
							if (HttpUtilities.isNetworkConnected(WeatherMain.this)) {

								// Shows the spinner or animation on page i before the blocking
								// fetch.
								mEventHandler.sendMessage(msg);
								WeatherAttribute upWeather = getWeatherInfo(
										weather.cityName, i);
								if (upWeather != null) {
									Message uMsg = new Message();
									uMsg.what = HANDLER_CODE_RELOAD;
									uMsg.arg1 = i;
									uMsg.obj = upWeather;
									mEventHandler.sendMessage(uMsg);
								}

							}

						}
					}
					// Sent after all five slots, whatever their results.
					mEventHandler.sendEmptyMessage(HANDLER_CODE_REFRESHDONE);
				}
			}).start();
		}

	}

	/**
	 * Handles Baidu location callbacks registered by initLocation.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(final BDLocation location) {
			// mAwaitingLocation makes location handling one-shot. The first fix that carries a province
			// wins, and later callbacks return early. Nothing here sets it back to true, so each
			// activity instance locates at most once.
			if (location == null || location.getProvince() == null
					|| !(mAwaitingLocation)) {
				return;
			}
			mAwaitingLocation = false;
			if (mLocationClient != null) {
				// Stops the periodic 1000 ms requests as soon as one fix is accepted.
				mLocationClient.stop();
			}
			result = new StringBuffer(256);
			result.append(location.getProvince());
			result.append(";");
			result.append(location.getCity());
			result.append(";");
			result.append(location.getDistrict());
			// Applies the same city extraction as initLocatingCity, used only for the success
			// toast.
			String city = result.toString().split(";")[1].trim().replace(
					getString(R.string.weather_city).trim(), "");
			RuyiToast.show(WeatherMain.this, String.format(WeatherMain.this
					.getString(R.string.weather_location_sucess_toast), city));
			// Saving and fetching continue in the handler's initLocatingCity.
			mEventHandler.sendEmptyMessage(HANDLER_CODE_END_LOCATION);
		}

	}

	@Override
	protected void onStop() {

		// Stops location requests when the activity leaves the screen; a later fix is then not
		// delivered here.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onStop();
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (intent.getAction().equals(ACTION_UPDATE)) {
				// The page to redraw comes from WeatherManager.getWeatherPage. A null record
				// leaves the page unchanged, because updateWeatherInfoByPage ignores null.
				int pageIndex = WeatherManager.getWeatherPage(WeatherMain.this);
				WeatherAttribute weather = mWeatherManager
						.queryWeatherRecord(pageIndex);
				updateWeatherInfoByPage(weather, false, pageIndex);
			}
		}
	};

	private void registerUpdateReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_UPDATE);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(broadcastReceiver, filter);

	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver, clears the WeatherManager singleton, and broadcasts
		// ACTION_SPEAK_STOP so WeatherViewRender speech stops.
		unregisterReceiver(broadcastReceiver);
		Log.d("Weather", "ondestroy");
		WeatherManager instance = WeatherManager.getInstance(WeatherMain.this);
		if (instance != null) {
			WeatherManager.clear();

		}
		Intent intent = new Intent();
		intent.setAction(WeatherViewRender.ACTION_SPEAK_STOP);
		sendBroadcast(intent);
		super.onDestroy();
	}

	public void finish() {
		super.finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		updateTextSize();
	}

	// 刷新城市天气
	class reflashClick implements View.OnClickListener {
		private String cityName;

		public reflashClick(String cityName) {
			this.cityName = cityName;
		}

		@Override
		public void onClick(View v) {
			if (HttpUtilities.isNetworkConnected(WeatherMain.this)) {
				addWeatherInfoByPage(cityName, mCurrentPageIndex);
			} else {
				RuyiToast.show(WeatherMain.this,
						getString(R.string.no_network));
			}

		}

	}

	// 替换城市
	private void replaceCity() {
		// Fetches only for a non-null, non-empty city passed in the intent.
		if (mCityName != null) {
			if (!mCityName.equals("")) {
				addWeatherInfoByPage(mCityName, mLocationPageIndex);
			}

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int pageIndex) {
		mCurrentPageIndex = pageIndex;
		mInstructionsBar.setBackgroundResource(navPic[pageIndex]);
		// A default title means the page has no city, so the replace and remove menu is hidden
		// there.
		if (titleName[pageIndex].equals(this
				.getString(R.string.weather_title))) {
			mTitleLayoutView.setOptionLayoutVisible(false);
		} else {
			mTitleLayoutView.setOptionLayoutVisible(true);
		}

		mTitleLayoutView.setTitle(titleName[pageIndex]);

	}

	@Override
	public void onClick(View v) {

		// Any click routed to the activity closes it.
		finish();
	}

	// 设置参数，可以选择隐藏布局
	private void hideAddWeatherByPage(Boolean isHide, int index) {
		LinearLayout weatherView = (LinearLayout) weatherViews.get(index);
		LinearLayout addWeatherLayout = (LinearLayout) weatherView
				.findViewById(R.id.addWeather_layout);
		initUpdateLayout = (LinearLayout) weatherView
				.findViewById(R.id.init_update_layout);// 最初的刷新数据布局
		initUpdateLayout.setLayoutParams(mWeatherManager
				.getButtonHeightParams());
		if (isHide) {
			addWeatherLayout.setVisibility(View.GONE);
		} else {
			addWeatherLayout.setVisibility(View.VISIBLE);
			initUpdateLayout.setVisibility(View.GONE);
		}
	}

	// 更新view
	private void updateWeatherInfoByPage(WeatherAttribute weatherInfo,boolean bupdate,
			int index) {
		int pagelocation = index;
		Log.e("WeatherMain", "pagelocation="+pagelocation);
		LinearLayout weatherView = (LinearLayout) weatherViews
				.get(pagelocation);
		LinearLayout weatherDetail = (LinearLayout) weatherView
				.findViewById(R.id.weatherDetail);

		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout weatherLayout = (LinearLayout) inflater.inflate(
				R.layout.weatherdetail, null);// 关联布局文件
		weatherLayout.setLayoutParams(mParams);
		if (weatherInfo != null) {
			if (weatherInfo.cityName == null) {
				weatherDetail.removeAllViews();
			}
			LinearLayout reflashBar = (LinearLayout) weatherLayout
					.findViewById(R.id.update_layout);
			TextView date = (TextView) weatherLayout.findViewById(R.id.date);
			ReflashState(weatherLayout, weatherInfo, weatherView);
			// true only for freshly fetched data; stored data shown by the receiver or NO_UPDATE
			// is not saved again.
			if (bupdate) {

				updateWeatherByPage(weatherInfo, index);
			}
			
			if (weatherLayout != null) {
				weatherDetail.removeAllViews();
				weatherDetail.addView(weatherLayout);
				hideAddWeatherByPage(true, index);
				if (index == mCurrentPageIndex) {
					mTitleLayoutView.setOptionLayoutVisible(true);
				}

				// Shows WeatherManager.getFormatDate(), unlike initRenderWeather, which shows the
				// record's updateTime.
				date.setText(String.format(getString(R.string.weather_refresh_time), WeatherManager.getFormatDate()));
				date.setTextSize(20);
				// Lets the user refetch this city by tapping the update bar.
				reflashBar.setOnClickListener(new reflashClick(
						weatherInfo.cityName));
			}

		}
	}

	/**
	 * Renders the record with WeatherViewRender and stops the refresh animation. Callers then hide
	 * addWeather_layout through hideAddWeatherByPage.
	 */
	private void ReflashState(LinearLayout weatherLayout,
			WeatherAttribute weatherInfo, LinearLayout weatherView) {
		mReflash_img = (ImageView) WeatherViewRender.renderWeatherView(this,
				weatherLayout, weatherInfo, mCurrentPageIndex).findViewById(
				R.id.reflash_img);
		
		mReflash_img.clearAnimation();
		mNotSetTip = (TextView) weatherView.findViewById(R.id.Not_set_tip);// 不设置当前城市信息
		mNotSetTip.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mFontManager.getGeneralSize());
		addLayout = (LinearLayout) weatherView.findViewById(R.id.add_lyaout);// 添加城市按钮
		if (mNotSetTip != null && addLayout != null) {
			addLayout.setLayoutParams(mWeatherManager
					.getButtonHeightParams());
			mNotSetTip.setVisibility(View.VISIBLE);
			addLayout.setVisibility(View.VISIBLE);

		}
		
	}

	/**
	 * Network is checked on the caller's thread. The worker shows the refresh state, fetches, then
	 * posts RELOAD with the index, or NO_DATA on a null result.
	 */
	private void addWeatherInfoByPage(final String cityName, final int index) {
		if (HttpUtilities.isNetworkConnected(WeatherMain.this)) {
			
			new Thread(new Runnable() {

				@Override
				public void run() {
					Looper.prepare();
					mEventHandler.sendEmptyMessage(HANDLER_CODE_REFRESH);
					WeatherAttribute weatherInfo = getWeatherInfo(cityName,
							index);
					Message msg = new Message();
					if (weatherInfo != null) {
						msg.what = HANDLER_CODE_RELOAD;
						msg.arg1 = index;
						msg.obj = weatherInfo;
					} else {
						// NO_DATA carries no index, so noData acts on mCurrentPageIndex.
						msg.what = HANDLER_CODE_NO_DATA;
					}
					mEventHandler.sendMessage(msg);
				}
			}).start();
		} else {
			RuyiToast.show(WeatherMain.this, "获取天气失败");
		}

	}

	private WeatherAttribute getWeatherInfo(String cityName, int index) {
		// Delegates the blocking network fetch to WeatherManager, so it must run off the main
		// thread, as both callers do.
		WeatherManager weatherManager = WeatherManager
				.getInstance(WeatherMain.this);
		return weatherManager.getRemoteWeater(cityName,
				index);
	}

	// 更新weather数据库
	private void updateWeatherByPage(WeatherAttribute weather, int index) {
		// Stores the record in slot index and then renames that page.
		WeatherManager.getInstance(WeatherMain.this).updateWeatherRecord(weather, index);
		modifyTitleName(weather.cityName, index);
	}

	// 更新titleName
	private void modifyTitleName(String cityName, int index) {
		// The title bar changes only when the page is visible, but the titleName entry is always
		// updated.
		if (index == mCurrentPageIndex) {
			mTitleLayoutView.setTitle(cityName);
		}
		titleName[index] = cityName;
	}

	// 初始化读取weather数据库数据
	private void initRenderWeather() {

		for (int i = 0; i < 5; i++) {
			WeatherAttribute weather = mWeatherManager
					.queryWeatherRecord(i);
			if (weather != null) {
				if (i == mCurrentPageIndex) {
					mTitleLayoutView.setOptionLayoutVisible(true);
				}
				LinearLayout weatherView = (LinearLayout) weatherViews.get(i);
				LinearLayout weatherDetail = (LinearLayout) weatherView
						.findViewById(R.id.weatherDetail);
				LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				LinearLayout weatherLayout = (LinearLayout) inflater.inflate(
						R.layout.weatherdetail, null);// 关联布局文件
				weatherLayout.setLayoutParams(mParams);
				weatherLayout = WeatherViewRender.renderWeatherView(this,
						weatherLayout, weather, mCurrentPageIndex);
				weatherDetail.addView(weatherLayout);
				hideAddWeatherByPage(true, i);
				modifyTitleName(weather.cityName, i);
				reflashBar = (LinearLayout) weatherLayout
						.findViewById(R.id.update_layout);
				mReflash_img = (ImageView) weatherLayout
						.findViewById(R.id.reflash_img);
				
				mReflash_img.startAnimation(mBeatingAnimation);
				TextView date = (TextView) weatherLayout.findViewById(R.id.date);
				date.setText(String.format(getString(R.string.weather_refresh_time), weather.updateTime));
				date.setTextSize(20);
				reflashBar.setOnClickListener(new reflashClick(weather.cityName));
			}
		}
		// When the current slot holds a record, modifyTitleName has already set the bar; this line
		// also re-applies entries for pages 1 to 4.
		if (mCurrentPageIndex > 0 && mCurrentPageIndex < 5) {
			mTitleLayoutView.setTitle(titleName[mCurrentPageIndex]);
		}
		
	}

	// 右上角管理
	private void menuOption() {
		// A new dialog is built only when none is showing. The remove and replace entries act on
		// the current page.
		if (mMenuDialog == null || !mMenuDialog.isShowing()) {
			// The add target is fixed when the dialog is built, so click position 2 opens
			// Provincial for that slot with EXTRA_ADD.
			int nextPage = getNextPage();
			boolean bNext = nextPage(nextPage);
			mMenuDialog = new CommonMenuDialog(this);
			mMenuDialog.setTitle(R.string.option_title);
			ArrayList<DialogItemData> list = new ArrayList<DialogItemData>();
			list.add(new DialogItemData(R.string.weather_replace_city,
					R.drawable.dialog_default_selector));
			list.add(new DialogItemData(R.string.weather_remove_city,
					R.drawable.dialog_default_selector));
			if (bNext) {
				list.add(new DialogItemData(R.string.weather_add_city,
						R.drawable.dialog_default_selector));
			}
			mMenuDialog.setArrayList(list);
			mMenuDialog
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							switch (position) {
							case 0:// 替换
								Intent intent = new Intent(WeatherMain.this,
										Provincial.class);
								intent.putExtra("pageIndex", mCurrentPageIndex);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								break;

							case 1:// 删除
								Intent intentRm = new Intent(WeatherMain.this,
										CityRemove.class);
								intentRm.putExtra("pageIndex", mCurrentPageIndex);
								intentRm.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intentRm);

								break;

							case 2:// 添加
								Intent intentAdd = new Intent(WeatherMain.this,
										Provincial.class);
								intentAdd.putExtra("pageIndex", nextPage);
								intentAdd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intentAdd.putExtra(WeatherManager.EXTRA_ADD,
										true);
								startActivity(intentAdd);

								break;
							default:
								break;
							}
							mMenuDialog.dismiss();
						}
					});
			mMenuDialog
					.setOnCancelClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mMenuDialog.dismiss();
						}
					});
		}
	}

	/**
	 * Prefers the current slot if empty, then the next one, then the first empty slot from 0. It
	 * returns -1 when all five are full. For example, with slots 0 to 2 stored and current 1, it
	 * scans and returns 3.
	 */
	private int getNextPage() {
		WeatherAttribute weather = null;
		int page = -1;
		if (mWeatherManager.queryWeatherRecord(mCurrentPageIndex) == null) {
			page = mCurrentPageIndex;
		} else {
			if (mCurrentPageIndex < 4
					&& mWeatherManager.queryWeatherRecord(mCurrentPageIndex + 1) == null) {
				page = mCurrentPageIndex + 1;
			} else {

				for (int i = 0; i < 5; i++) {
					weather = mWeatherManager.queryWeatherRecord(i);
					if (weather == null) {
						page = i;
						break;
					}
				}

			}
		}

		return page;
	}

	/**
	 * Hides the add entry on the last page (index 4) or when getNextPage found no free slot.
	 */
	private boolean nextPage(int nextPage) {
		boolean bNext = true;
		if (mCurrentPageIndex >= 4 || nextPage == -1) {
			bNext = false;
		}
		return bNext;
	}

	private boolean whetherNextPage() {
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A placeholder item makes the menu key reach onMenuOpened.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		menuOption();
		// Returning false stops the system menu from opening; the custom dialog from menuOption is
		// used instead.
		return false;
	}


	private void showTipsDialog() {
		// The dialog is built once and reused on later failures. Its bottom button at position 0
		// opens SetActivity.
		if (null != mShowDialog) {
			mShowDialog.dialogShow();
		} else {
			mShowDialog = new LeleDialog(WeatherMain.this);
			mShowDialog.setDialogHeadTitle("提醒");
			mShowDialog
					.setDialogBodyMessage("天气信息获取失败，可以通过设置【切换天气数据源】获取天气数据");
			mShowDialog.setDialogBottomTitle("立即设置");
			mShowDialog.setDialogBottomColorBlue();
			mShowDialog
					.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {
						@Override
						public void dialogBottomClickListener(int position) {

							mShowDialog.dialogHide(); // 点击底部取消按钮时，调用
							if (position == 0) {
								Intent intent = new Intent();
								intent.setClass(WeatherMain.this,
										SetActivity.class);
								startActivity(intent);
							}

						}
					});
		}
	}
}
