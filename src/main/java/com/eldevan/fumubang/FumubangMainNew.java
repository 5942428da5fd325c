/*
 * Main activity that hosts a four-page pager, which cannot be swiped and is driven by a custom
 * bottom bar. Page 0 is the recommendation fragment and pages 1–3 are web fragments built from
 * mUrl. onCreate builds the bottom bar, delays pager setup by one second, registers a receiver for
 * reload, bottom-bar, focus and download broadcasts, and starts location lookup when no weather
 * record exists. onResume runs once-per-day jobs keyed on the day of year: channel refresh,
 * weather refresh, ad-list and weather-URL fetches, and a delayed update check. Background threads
 * report weather completion through a main-looper handler, while mCurrentSubPage and
 * loginSucessNotifyState decide in getItemPosition which pages the adapter rebuilds.
 */
package com.eldevan.fumubang;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.eldevan.common.constants.URLConfig;
import com.eldevan.common.downloadmgr.ApkUpdateInfo;
import com.eldevan.common.downloadmgr.DownloadController;
import com.eldevan.common.downloadmgr.DownloadModel;
import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.common.downloadmgr.tool.HttpHead;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.network.UpdateManager;
import com.eldevan.common.news.ApiConfig;
import com.eldevan.common.news.NewsHttpManger;
import com.eldevan.common.news.customerview.BanScrollViewpager;
import com.eldevan.fumubang.browser.WebBrowserMain;
import com.eldevan.common.news.model.ChannelModel;
import com.eldevan.common.utils.JsonUtil;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.common.widget.CommonDownloadDialog;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.help.R;
import com.eldevan.help.common.HttpManager;
import com.eldevan.help.common.LocalSharedPreference;
import com.eldevan.help.common.MyLog;
import com.eldevan.help.config.FumubangAPI;
import com.eldevan.help.news.HtmlOfTengxunFragment;
import com.eldevan.help.news.ToutiaoFragment;
import com.eldevan.help.popPlaying.PlayerService;
import com.eldevan.help.widget.MainBottomItem;
import com.eldevan.newscenterlib.cache.NewsSharedPreference;
import com.eldevan.newscenterlib.weather.WeatherAttribute;
import com.eldevan.newscenterlib.weather.WeatherHttp;
import com.eldevan.newscenterlib.weather.WeatherManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class FumubangMainNew extends FragmentActivity implements ViewPager.OnPageChangeListener {
	public String TAG = FumubangMainNew.class.getName();
	public static String ACTION_RELOAD_OTHER_INDEX ="action_reload";
	public static String ACTION_UPDATE_BOTTOM ="action_update_bottom";
	/**
	 * Boolean extra read with a default of true, so a broadcast without it shows the bottom bar.
	 */
	public static String EXTRA_BOTTOM_STATE = "extra_bottom_state";
	public static String ACTION_FOCUS ="action_focus";
	/**
	 * Int extra read with a default of -1, which the receiver's range check ignores.
	 */
	public static String EXTRA_INDEX = "extra_index";
	
	private BanScrollViewpager mViewPager;
	/**
	 * Stays -1 until initViewPager sets it to 0, then tracks onPageSelected; the back key and
	 * getItemPosition both read it.
	 */
	int mCurrentSubPage = -1;
	MainBottomItem mBottomBar;
	private MainPagerAdapter mAdapter;	
	/**
	 * Filled by getItem keyed by position and overwritten whenever the adapter recreates a page;
	 * the back key looks up the current page's fragment here.
	 */
	private HashMap<Integer, Fragment> fragementMap = new HashMap<Integer, Fragment>();
	/**
	 * Guard that stops updateWeatherAuto from starting a second fetch; it is set before a fetch
	 * thread starts and cleared either by that thread on failure or by the handler on success.
	 */
	private boolean isLoadingWeatherData;
	/**
	 * Parallel to mItemCheckedImage and mItemText: index i of each describes bottom tab i, so all
	 * three must keep the same length.
	 */
	private int[] mItemImage = {
			R.drawable.navbar_home_normal,R.drawable.navbar_photostory_normal,
			R.drawable.navbar_discover_normal,R.drawable.navbar_my_normal
	};
	LocalSharedPreference lsp;
	private int[] mItemCheckedImage = {
			R.drawable.navbar_home_focused,R.drawable.navbar_photostory_focused,
			R.drawable.navbar_discover_focused,R.drawable.navbar_my_focused
	};
	/**
	 * Its length is also the modulus that maps the checked bottom index onto a pager page.
	 */
	private int[] mItemText = {R.string.app_name,R.string.app_name,R.string.app_name,R.string.app_name
	};
	
	/**
	 * URLs for pages 1–3 only; getItem reads mUrl[position-1], so page 1 uses index 0.
	 */
	private String[] mUrl = {FumubangAPI.URL_PhotoStory,FumubangAPI.URL_MAIN_DISCOVER,FumubangAPI.URL_MAIN_STORY_USER};
	Context mContext;
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private final BroadcastReceiver mReceiver =  new MainBroadcastReceiver();
	/**
	 * Written by the update-check thread and set to null when parsing the server reply fails;
	 * downloadApp reads it to name the download.
	 */
	ApkUpdateInfo mApkUpdatInfo;
	/**
	 * Created lazily on the first confirmed double back press and reused afterwards.
	 */
	LeleDialog mFinishDialog;
	/**
	 * 百度定位
	 */
	private LocationClient mLocationClient;
	public MyLocationListenerLauncher mMyLocationListener;
	/**
	 * Sent by both the location listener and updateWeatherAuto after record 0 has been written.
	 */
	private final int CODE_LOCATION_END = 10010;
	/**
	 * Bound to the main looper so the day stamp and the weather broadcast run on the UI thread;
	 * also used for the delayed pager setup and update check.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case CODE_LOCATION_END:
                	isLoadingWeatherData = false;
                	isLoadingWeatherData = false;
                    // Stamping today's day of year makes onResume skip updateWeatherAuto until the
                    // day value changes.
                    int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                    lsp.saveWeatherUpdateToday(today);
                    updateWeatherView();
                    break;
                default:
                    break;
            }
        };
    };
    /**
     * Lets only the first usable location fix through, because the one-second scan span delivers
     * repeated callbacks.
     */
    private boolean mAwaitingLocation = true;
    /**
     * Holds "province;city;district", so splitting on ';' puts the city at index 1.
     */
    public StringBuffer result = null;
    private DownloadController mDownCtrl = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyLog.e("jinhuan",TAG+":onCreate");
		setContentView(R.layout.fmb_main_new);
		mContext = this;
		lsp = new LocalSharedPreference(this);
		mDownCtrl = DownloadController.getInstance(this);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		initBottom();
		// 延迟加载页面
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initViewPager();
			}
		}, 1000);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_RELOAD_OTHER_INDEX);
		filter.addAction(ACTION_UPDATE_BOTTOM);
		filter.addAction(ACTION_FOCUS);
		filter.addAction(WebBrowserMain.ACTION_DOWNLOAD_LAUNCHER);
		registerReceiver(mReceiver, filter);
		// Starts location only when no weather record 0 exists and the network is up.
		initLocation();
	}
	/**
	 * Time of the last back press that armed the exit prompt; used by doWhenClickBack.
	 */
	private long firstTime=0;
	
	@Override
	public void onResume() {
		super.onResume();
		// DAY_OF_YEAR (1–366) is the key for every once-a-day check below.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		saveChannelInfoEveryDay(today);
		// Refresh only when a city is already stored as record 0 and it hasn't been refreshed
		// today; without a record, the location path in initLocation supplies it.
		if(WeatherManager.getInstance(this).queryWeatherRecord(0)!=null && !lsp.isWeatherUpdateToday(today) ) {
            updateWeatherAuto();
		}
        // 获取不展示广告的应用列表线程
		checkAdShowOrNot(lsp, today);
		// 获取网页天气的url线程
		checkWeatherUrlOrNot(today);
		// Every resume posts another delayed check; the day stamps inside startCheckNewVersion
		// limit the repeats.
		checkNewVersion();
		LocalSharedPreference lsp = new LocalSharedPreference(this);
	    // 友盟推送设置设备码
	    String userjid = lsp.getRuyiId();
	    // The device code is registered only when it hasn't been set yet and a non-empty id is
	    // stored.
	    if(!lsp.getSetUmengCodeState() && userjid != null && userjid.length() != 0) {
	    	HttpManager.setUmengCode(this, userjid);
	    }
		MyLog.e("jinhuan",TAG+":onResume");
	}
	
	/**
	 * Defers the update check by 3000 ms.
	 */
	public void checkNewVersion() {
		handler.postDelayed(new Runnable() {  
            @Override  
            public void run() {  
                startCheckNewVersion();
            }  
        }, 3000);
	}
	
	/**
	 * The day stamp is written before the thread runs, so a failed fetch isn't retried until the
	 * next day; when offline nothing is stamped and the next resume tries again.
	 */
	public void checkAdShowOrNot(LocalSharedPreference lsp,int today) {
		if (! lsp.isGetNotShowAdToday(today)) {
			if (HttpUtilities.isNetworkConnected(this)){
				lsp.saveGetNotShowAdToday(today);
				MyLog.d("jinhuan", "checkAdShowOrNot:thread:start");
				new GetNotShowAdListThread().start();
			}
        }
	}

	/**
	 * Same once-a-day pattern as checkAdShowOrNot, but stamped in PreferenceUtils rather than
	 * LocalSharedPreference.
	 */
	public void checkWeatherUrlOrNot(int today) {
		PreferenceUtils prefs = PreferenceUtils.getInstance(this);
		if (! prefs.isWeatherGetDataToday(today)) {
			if (HttpUtilities.isNetworkConnected(this)){
				prefs.saveWeatherGetDataToday(today);
				new Thread() {
					@Override
					public void run() {
						HttpManager.getWeatherUrl(mContext);
					}
				}.start();
			}
		}
	}
	
	/**
	 * Runs in two stages. First, if the version code stored for today beats the installed one, a
	 * downloaded apk at the saved path has that code, and no local prompt was shown today, it
	 * opens the update flow with that path and returns; for example installed 10, stored 12, local
	 * apk 12 gives one prompt per day. Otherwise it queries the server unless that was already
	 * done today.
	 */
	private void startCheckNewVersion() {
		int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		if(getCurrentVersionCode()<lsp.getSoftwareCode(today)) {
			String path = DownloadUtils.generateSavePath(mContext, lsp.getSoftwareDisplayName(today));
			if (! lsp.isAppUpdateTodayByLocal(today) && DownloadUtils.getLocalApkCode(mContext,path) == lsp.getSoftwareCode(today)) {
				lsp.saveAppUpdateTodayByLocal(today);
				ApiConfig.toSoftwareUpdate(mContext, URLConfig.getSoftwareUrl(), getPackageName(), path);
				return;
			}
		}
		if (! lsp.isAppUpdateToday(today)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
		        	String saveName = null;
		        	HttpHead httpRequest = new HttpHead();
		        	// The query URL combines the package name with the channel string from
		        	// resources.
		        	String url = URLConfig.getAppDownloadSpeciall(mContext.getPackageName()) +
		    				"&umengChannel=" + getString(R.string.umeng_channel);
		        	final String json = httpRequest.getResultByUrl(mContext, url);
		        	if(json == null || json.length() == 0) {
		        		return;
		        	}
		        	
		        	Map<String, Object> map = null;
		        	String mapListStr = null;
		        	try { 
		        		// Expects a "body" object holding url, name, packageName, size, icon and
		        		// versionCode (plus id for relative URLs); any missing or non-numeric
		        		// field throws, and the catch clears mApkUpdatInfo.
		        		mapListStr = new JSONObject(json).getJSONObject("body").toString();
		        		
		        		map = JsonUtil.getMap(mapListStr); 
		        		mApkUpdatInfo = new ApkUpdateInfo();
		        		String downloadUrlSub = map.get("url").toString();
		        		// A relative url is resolved through getParentDownload with the numeric
		        		// id; if that throws, it falls back to prefixing getAppDownloadUrl.
		        		if(downloadUrlSub == null || !(downloadUrlSub.startsWith("http:") || downloadUrlSub.startsWith("https:"))) {
		        			try {
		        				mApkUpdatInfo.url = URLConfig.getParentDownload(URLConfig.TYPE_APK,map.get("url").toString(), Integer.valueOf(map.get("id").toString()));
			        		}
			        		catch (Exception e) {
			        			mApkUpdatInfo.url = URLConfig.getAppDownloadUrl()+map.get("url").toString();
			        		}
		        		}
		        		else {
		        			mApkUpdatInfo.url = downloadUrlSub;
		        		}

		        		mApkUpdatInfo.displayName  = map.get("name").toString();
		        		mApkUpdatInfo.packageName= map.get("packageName").toString();
		        		mApkUpdatInfo.size  = Integer.parseInt(map.get("size").toString());
		        		mApkUpdatInfo.iconUrl = map.get("icon").toString();
		        		mApkUpdatInfo.versionCode  = Integer.parseInt(map.get("versionCode").toString());

		    			// The file name is the last path segment, e.g. ".../app-v2.apk" gives
		    			// "app-v2.apk"; without an .apk ending it becomes
		    			// displayName+versionCode+".apk", e.g. "X" and 12 give "X12.apk".
		    			saveName = mApkUpdatInfo.url.substring(mApkUpdatInfo.url.lastIndexOf("/")+1);
		    			if(saveName == null || saveName.length() == 0 || !saveName.endsWith(".apk")) {
		    				saveName = mApkUpdatInfo.displayName+mApkUpdatInfo.versionCode+".apk";
		    			}
		    			// For a newer version: if the matching apk is already downloaded, prompt
		    			// to install it; otherwise on Wi-Fi store today's code and name and
		    			// download silently, and on other networks prompt with the remote URL.
		    			// Only the not-newer branch stamps the day, so the newer case queries
		    			// again on later resumes.
		    			if(getCurrentVersionCode()<mApkUpdatInfo.versionCode) {
		    				String path = DownloadUtils.generateSavePath(mContext, saveName);
		    				if(DownloadUtils.getLocalApkCode(mContext,path) == mApkUpdatInfo.versionCode) {
		    					ApiConfig.toSoftwareUpdate(mContext, URLConfig.getSoftwareUrl(), getPackageName(), path);
		    				}
		    				else  {
		    					if(HttpUtilities.isNetworkWifi(mContext)) {
		    						lsp.saveSoftwareCode(today,mApkUpdatInfo.versionCode);
		    						lsp.saveSoftwareDisplayName(today,saveName);
		    						downloadApp(getPackageName());
		    					}
		    					else {
		    						ApiConfig.toSoftwareUpdate(mContext, URLConfig.getSoftwareUrl(), getPackageName(), mApkUpdatInfo.url);
		    					}
		    				}
		    			}
		    			else {
		    				lsp.saveAppUpdateToday(today);
		    			}
		        	} 
		        	catch (Exception e) {mApkUpdatInfo = null;}
				}
			}).start();
		}
	}
	
	/**
	 * Returns 0 if the package lookup fails, so any positive server code then counts as newer.
	 */
	public int getCurrentVersionCode() {
		int code = 0;
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			code = pi.versionCode;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return  code;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}
	
	/**
	 * Adds the four tabs from the parallel arrays, checks tab 0, and maps later tab changes onto
	 * pager pages.
	 */
	private void initBottom() {
		mBottomBar = (MainBottomItem)findViewById(R.id.bottom_btn_layout);
		for(int i=0;i<mItemImage.length;i++) {
			mBottomBar.addItem(mItemImage[i], mItemCheckedImage[i], getString(mItemText[i]));
		}
		mBottomBar.setCheckedIndex(0);
		mBottomBar.setOnItemChangedListener(new MainBottomItem.OnItemChangedListener() {

			@Override
			public void onItemChanged() {
				if (mViewPager != null) {
					// Clearing this makes getItemPosition use the mCurrentSubPage rules instead of
					// the reload-everything rule.
					loginSucessNotifyState = false;
					// The modulus keeps the page in 0–3.
					int id = mBottomBar.getCheckedIndex()%mItemText.length;
					mViewPager.setCurrentItem(id, false);
					if(id==0) {
						Intent intent = new Intent();
						// Selecting tab 0 tells the recommendation fragment to focus its first
						// tab.
						intent.setAction(com.eldevan.help.news.RecommendFragment.ACTION_FOCUS_FIRSTTAB);
						sendBroadcast(intent);
					}
					else if(id==1) {
						if(mAdapter!=null) {
							loginSucessNotifyState = false;
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}
			
		});
	}
	
	/**
	 * Swipe paging is disabled, and an offscreen limit of 3 keeps all four pages alive at once.
	 */
	private void initViewPager() {
		MyLog.e("jinhuan",TAG+":initViewPager");
		mViewPager = (BanScrollViewpager) findViewById(R.id.viewPager);
		mViewPager.setPagerIsScroll(false);
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(this);
		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			mAdapter = this.new MainPagerAdapter(fragmentManager);
			mViewPager.setAdapter(mAdapter);
			// Page 0 is checked only after the adapter is attached, so the bottom bar and
			// mCurrentSubPage agree.
			mCurrentSubPage = 0;
			mBottomBar.setCheckedIndex(mCurrentSubPage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Because it is a FragmentStatePagerAdapter, any page for which getItemPosition returns
	 * POSITION_NONE is destroyed and rebuilt through getItem on notifyDataSetChanged.
	 */
	public class MainPagerAdapter extends FragmentStatePagerAdapter {
		private MainPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Fixed at four; it must equal the bottom-bar array length and mUrl.length + 1.
			return 4;
		}

		@Override
		public Fragment getItem(int position) {
			MyLog.e("jinhuan",TAG+":getItem  position="+position);
			Fragment curFragment = null;
			if(position==0) {
				curFragment = com.eldevan.help.news.RecommendFragment.getInstance();
				fragementMap.put(position, curFragment);
			} else {
				// The fragment's index equals its position, which getItemPosition compares with
				// mCurrentSubPage.
				curFragment = HtmlOfTengxunFragment.getInstance(mUrl[position-1],position);
				fragementMap.put(position, curFragment);
			}
			return curFragment;
		}

		@Override
		public int getItemPosition(Object object) {
			MyLog.e("jinhuan",TAG+":getItemPosition loginSucessNotifyState="+loginSucessNotifyState);
			if(loginSucessNotifyState) {
				if(object instanceof HtmlOfTengxunFragment) {
					MyLog.e("jinhuan",TAG+":HtmlOfTengxunFragment POSITION_NONE");
					return POSITION_NONE;
				}
				return POSITION_UNCHANGED;
			}
			if (mCurrentSubPage == 0)
				return POSITION_NONE;
			if(object instanceof HtmlOfTengxunFragment) {
				// 更新当前item
				HtmlOfTengxunFragment fragment = (HtmlOfTengxunFragment) object;
				if(mCurrentSubPage == fragment.getIndex()) {
					return POSITION_NONE;
				}
			}
			return POSITION_UNCHANGED;
		}
	}

	/**
	 * Starts true; the reload broadcast sets it true and a bottom-tab change sets it false.
	 */
	public boolean loginSucessNotifyState = true;
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the bottom bar in step when the page changes in code.
		mCurrentSubPage = position;
		mBottomBar.setCheckedIndex(mCurrentSubPage);
	}
	public int clickIndex = -1;
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// On page 0, back goes through the double-press exit check; on pages 1–3 it is passed to
		// the web fragment, which getItem guarantees is an HtmlOfTengxunFragment. Before the pager
		// exists, mCurrentSubPage is -1 and the map lookup yields null. Every key-up is consumed
		// by returning true.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: 
			if(mCurrentSubPage==0) {
				doWhenClickBack();
			}
			else {
				HtmlOfTengxunFragment currentFragment = (HtmlOfTengxunFragment) fragementMap.get(mCurrentSubPage);
				if (currentFragment != null) {
					currentFragment.onKeyBack();
				}
			}
			return true; 
		}
		return true;
	}
	
	 public void doWhenClickBack() {  
	     long secondTime = System.currentTimeMillis();  
	     // Presses at 5000 and 6500 ms differ by 1500, so the dialog shows; presses at 5000 and
	     // 7500 differ by 2500, so only the timer is re-armed.
	     if(secondTime-firstTime>2000){
	         firstTime=secondTime;
	     }else{
	    	 showFinishDialog();
	     }
	}
	
	 private void showFinishDialog() {
		 if(mFinishDialog!=null) {
			 mFinishDialog.dialogShow();

		 }
		 else {
			mFinishDialog = new LeleDialog(this);
			mFinishDialog.setDialogHeadTitle("提醒");
			mFinishDialog.setDialogBodyMessage("点击确认按键您将退出整个应用哦");
			mFinishDialog.setDialogBottomTitle("确认退出");
			mFinishDialog.setDialogBottomColorBlue();
			mFinishDialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener(){
				@Override
				public void dialogBottomClickListener(int position) {
					// A failure while stopping playback is caught so that finish() still runs.
					try {
						PlayerService.getInstance().forceStop();
					} catch (Exception e) {
						e.printStackTrace();
					}
					finish();
				}
			});
			mFinishDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					 
				}
			});
		 }
	 }
	 
	 private class MainBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equalsIgnoreCase(ACTION_RELOAD_OTHER_INDEX)) {
				MyLog.e("jinhuan",TAG+":onReceive ACTION_RELOAD_OTHER_INDEX");
				if(mAdapter!=null) {
					// Switches the adapter into reload mode so every web page is rebuilt.
					loginSucessNotifyState = true;
					mAdapter.notifyDataSetChanged();
				}
			}
			else if (action.equalsIgnoreCase(ACTION_UPDATE_BOTTOM)) {
				boolean state = intent.getBooleanExtra(EXTRA_BOTTOM_STATE, true);
				if(state) {
					mBottomBar.setVisibility(View.VISIBLE);
				}
				else {
					mBottomBar.setVisibility(View.GONE);
				}
			}
			else if (action.equalsIgnoreCase(ACTION_FOCUS)) {
				int index = intent.getIntExtra(EXTRA_INDEX, -1);
				// Out-of-range indexes, including the default -1, leave the bar unchanged.
				if(index>=0 && index<=4) {
					mBottomBar.setCheckedIndex(index);
				}
			}
			else if(action.equals(WebBrowserMain.ACTION_DOWNLOAD_LAUNCHER)) {
		            
	    		String packageName = getPackageName();
		 		if(packageName!=null && packageName.length()!=0 ) {		    	
		    		// Offers a download dialog for this app's own package.
		    		CommonDownloadDialog appDlg = new CommonDownloadDialog(mContext, packageName);
		    		appDlg.setTipStr("立即下载体验新版本?");
		    		appDlg.show();
		 		}
				else {
				    String saveName = mApkUpdatInfo.url.substring(mApkUpdatInfo.url.lastIndexOf("/")+1);
				    String savePath = DownloadUtils.generateSavePath(mContext, saveName);
			    	
			    	if(DownloadUtils.getLocalApkCode(mContext,savePath) == mApkUpdatInfo.versionCode) {
			    		//apk文件已经下载
			    		DownloadController.installApk(mContext, savePath);
		    		}	
			    	else {
			    		CommonDownloadDialog appDlg = new CommonDownloadDialog(mContext, FumubangMainNew.this.getPackageName());
			    		appDlg.setTipStr("立即下载体验新版本?");
			    		appDlg.showDownloadDialog();
			    	}
				}
			}
		}
	} 

	/**
	 * Runs the fetch of the no-ad app list off the UI thread.
	 */
	private class GetNotShowAdListThread extends Thread{

        final private static String TAG = "GetNotShowAdListThread";

        public GetNotShowAdListThread(){
        }

        @Override
        public void run() {
            super.run();
            HttpManager.getNotShowAdList(mContext);
        }
    }
	
	/**
	 * 百度定位类
	 */
	public class MyLocationListenerLauncher  implements BDLocationListener {
		 
	    /**
	     * Ignores null fixes and fixes without a province. The first usable fix stops the client,
	     * saves the city, fetches its weather on a thread, and posts CODE_LOCATION_END on success.
	     */
	    @Override
	    public void onReceiveLocation(BDLocation location) {
	        if (location == null || location.getProvince() == null) {
	            return;
	        }
	        if(mAwaitingLocation==false)return;
	        mAwaitingLocation = false;
	        if (mLocationClient != null) {
	            mLocationClient.stop();
	        }
	        result = new StringBuffer(256);
	        result.append(location.getProvince());
	        result.append(";");
	        result.append(location.getCity());
	        result.append(";");
	        result.append(location.getDistrict());
	        if(result==null) return;
	        try {
	        	String temCity = result.toString().split(";")[1].trim();
	            temCity = temCity.replace(getString(R.string.weather_city).trim(), "");
	            final String[] res = result.toString().split(";");
		        mLocationClient.stop();
	        	// The text of R.string.weather_city is removed from the city before it is saved
	        	// and used for lookup.
	        	final String locationCity = res[1].trim().replace(getString(R.string.weather_city).trim(), "");
	  		    //保存城市名字，以便请求对应城市数据
	  		    NewsSharedPreference.getInstance(mContext).saveWeatherLocation(locationCity);
	  			// Set before the fetch starts; a null result clears it in the thread, and success
	  			// clears it in the handler. Exceptions in this block, such as a null city failing
	  			// on trim, are swallowed.
	  			isLoadingWeatherData = true;
	  			new Thread(new Runnable() {
	  				public void run() {
	  					WeatherAttribute weather = WeatherHttp.getInstance(mContext).getWeatherInfo(null, locationCity);
	  					if(weather!=null) {
	  						// The city code is looked up from the returned city name, and the
	  						// result becomes record 0, the record whose presence onResume and
	  						// initLocation check.
	  						weather.cityCode = WeatherManager.getInstance(mContext).getCode(weather.cityName);
	  						WeatherManager.getInstance(mContext).updateWeatherRecord(weather,0);
	  						WeatherManager.updateDb(mContext);
	  	                   	handler.sendEmptyMessage(CODE_LOCATION_END);
	  						return;
	  					}
	  					isLoadingWeatherData = false;
	  				}									
	  			}).start();
	        } catch (Exception e) {
	        }
	    }
	}
	
	private void initLocation() {
		// Uses high-accuracy mode, bd09ll coordinates, a 1000 ms scan span and address lookup,
		// because the listener needs the province and city; an existing client is reused.
		if(WeatherManager.getInstance(this).queryWeatherRecord(0)==null && HttpUtilities.isNetworkConnected(this)) {
			if (mLocationClient == null) {
				mLocationClient = new LocationClient(this);
			}
			mMyLocationListener = new MyLocationListenerLauncher();
			mLocationClient.registerLocationListener(mMyLocationListener);
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			option.setCoorType("bd09ll");
			int span = 1000;
			option.setScanSpan(span);
			option.setIsNeedAddress(true);
			mLocationClient.setLocOption(option);
			mLocationClient.start();
		}
	}
	
	/**
	 * Refreshes record 0 for its stored city, keeping that city name and recomputing its code so
	 * the record keeps its identity.
	 */
	private void updateWeatherAuto() {
		if(!isLoadingWeatherData) {
		isLoadingWeatherData = true;
				new Thread(new Runnable() {
					@Override
					public void run() {
						Looper.prepare();
						WeatherAttribute weather = WeatherManager.getInstance(mContext).queryWeatherRecord(0);
						if (weather != null) {
							WeatherAttribute weatherUp = WeatherHttp.getInstance(mContext).getWeatherInfo(null, weather.cityName);
							if (weatherUp != null) {
								weatherUp.cityCode = WeatherManager.getInstance(mContext).getCode(weather.cityName);
								weatherUp.cityName = weather.cityName;
								WeatherManager.getInstance(mContext).updateWeatherRecord(weatherUp,0);
								Message uMsg = new Message();
								uMsg.what = CODE_LOCATION_END;
								handler.sendMessage(uMsg);
								return;
							}
						}
						isLoadingWeatherData = false;
					}

				}).start();
		}
	}
	
	/**
	 * Broadcast that asks the weather view to redraw from the stored record.
	 */
	public void updateWeatherView() {
		Intent intent = new Intent();
		intent.setAction(ToutiaoFragment.ACTION_UPDATE_WEATHER_VIEW);
		sendBroadcast(intent);
	}
	
	/**
	 * 更新最新的频道内容
	 */
	private void saveChannelInfoEveryDay(int today) {
		// Runs when channels haven't been refreshed today or no subscribed channels are stored
		// locally.
		LocalSharedPreference lsp = new LocalSharedPreference(this);
		String dingyueJson = lsp.getChannelJsonDingyue();
		final List<ChannelModel>	localChannels = NewsHttpManger.getInstance(this).getChannnelListFromLocal(dingyueJson, true);
		if(!lsp.isNewsChannelUpdateToday(today) || localChannels==null || localChannels.size()==0) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<ChannelModel> mOnlineChannelList = NewsHttpManger.getInstance(FumubangMainNew.this).getChannnelListForFumubang();
					List<ChannelModel> mDingYueList = new ArrayList<ChannelModel>();
					List<ChannelModel> mWeiDingyueList = new ArrayList<ChannelModel>();
					//有从网络上获取到频道数据
					if (mOnlineChannelList != null && mOnlineChannelList.size() > 0) {
						// The day is stamped only after a non-empty online list arrives, so a
						// failed fetch is retried on the next resume.
						lsp.saveNewsChannelUpdateToday(today);
						// Merge rule: keep local subscriptions that are still online, in local
						// order; if fewer than five remain, add every online type-1 channel not
						// already present; all remaining online channels become unsubscribed. For
						// example, local {A,B,C} and online {A,C,D(type 1),E(type 0)} give
						// subscribed A,C,D and unsubscribed E.
						if(localChannels!=null && localChannels.size()!=0) {		//本地已经下载频道列表，需要比较本地数据和新数据的区别
							if (mDingYueList != null) 
								mDingYueList.clear();
							else 
								mDingYueList = new ArrayList<ChannelModel>();
							if (mWeiDingyueList != null) 
								mWeiDingyueList.clear();
							else 
								mWeiDingyueList = new ArrayList<ChannelModel>();
							HashMap<String,ChannelModel> onLineMap = new HashMap<String,ChannelModel>();
							for(ChannelModel one:mOnlineChannelList) {
								onLineMap.put(one.getId(), one);
							}
							//选择新的订阅
							for(ChannelModel one:localChannels) {
								if(onLineMap.containsKey(one.getId())) mDingYueList.add(one);
							}
							
							HashMap<String,ChannelModel> dingyueMap = new HashMap<String,ChannelModel>();
							for(ChannelModel one:mDingYueList) {
								dingyueMap.put(one.getId(), one);
							}
							//订阅号不足5个，补入在线的默认订阅频道
							if(mDingYueList.size()<5) {
								for(ChannelModel one:mOnlineChannelList) {
									if(dingyueMap.containsKey(one.getId())) continue;
									if(one.type==1) {
										mDingYueList.add(one);
										dingyueMap.put(one.getId(), one);
									}
								}
							}
							//选择所有的未订阅
							for(ChannelModel one:mOnlineChannelList) {
								if(!dingyueMap.containsKey(one.getId())) mWeiDingyueList.add(one);
							}
						}
						else {
							// First-time split: type 1 becomes subscribed and type 0 unsubscribed;
							// channels of any other type are dropped.
							for (int i = 0; i < mOnlineChannelList.size(); i++) {
								ChannelModel like = mOnlineChannelList.get(i);
								if (like.type == 1)
									mDingYueList.add(like);
								else if (like.type == 0)
									mWeiDingyueList.add(like);
							}
						}
						saveChannelData(mDingYueList, mWeiDingyueList);
					}
				}
			}).start();
		}
	}
	
	/**
	 * Serializes each list as name, cid, priority and a type fixed by the list (1 or 0). Both
	 * lists are built before either is saved, so an exception while building writes neither.
	 */
	public void saveChannelData(List<ChannelModel> mDingYueList, List<ChannelModel> mWeiDingyueList) {
		try {
			JSONArray jsonDingyue = new JSONArray();
			JSONArray jsonNoDingyue = new JSONArray();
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
			LocalSharedPreference lsp = new LocalSharedPreference(this);
			if (jsonDingyue != null)
				lsp.saveChannelJsonDingyue(jsonDingyue.toString());
			if (jsonNoDingyue != null)
				lsp.saveChannelJsonNoDingyue(jsonNoDingyue.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs an update check for the given package with the version code set to 0. On needUpdate it
	 * fills a DownloadModel from the manager's apk info and queues it as type 0.
	 */
	public void downloadApp(String packageName){
		final UpdateManager mUpdateManager = new UpdateManager(mContext);
    	mUpdateManager.setVersionCode(mContext, 0);	//强制更新
        mUpdateManager.checkUpdate(packageName);
        mUpdateManager.setCheckFinishListener(new UpdateManager.OnCheckFinishListener() {
			
			@Override
			public void onNetworkFailure() {
	            
			}
			
			@Override
			public void notNeedUpdate() {
			}
			
			@Override
			public void needUpdate(String path) {
		        DownloadModel oneModel = new DownloadModel();
		        ApkUpdateInfo apk = mUpdateManager.getDownloadApkInfo();
		        if(apk != null) {
		        	oneModel.packageName = packageName;
		        	if(mApkUpdatInfo != null) {
		        		// The name comes from the URL's last segment, or displayName+versionCode
		        		// (without .apk) when that segment doesn't end in .apk; without
		        		// mApkUpdatInfo, the manager's display name is used.
		        		String saveName = mApkUpdatInfo.url.substring(mApkUpdatInfo.url.lastIndexOf("/")+1);
		    			if(saveName == null || saveName.length() == 0 || !saveName.endsWith(".apk")) {
		    				oneModel.name = mApkUpdatInfo.displayName+mApkUpdatInfo.versionCode;
		    			}
		    			else {
		    				oneModel.name = saveName;
		    			}
		        	}
		        	else
		        		oneModel.name = apk.displayName;
		        	oneModel.filesize = apk.size;
		        	oneModel.icon = apk.iconUrl;
		        	oneModel.url = apk.url;
		        	oneModel.type = 0;	//app类型
					mDownCtrl.addDownloadThread(oneModel,null);
		        }
			}
		});
	}
}
