/*
 * Shows an about screen for the package named in the intent extras, with its icon, name, installed
 * version and an update check. If a network is connected, onCreate calls startCheckNewVersion,
 * which fetches JSON on a background thread, fills mApkUpdatInfo and posts one FLAG_ message to
 * MyEventHandler. The handler then rewrites the status text and button label on the main thread.
 * onClick branches on the button's current label, so that label acts as the screen's state: it
 * downloads through initDownloadController, re-runs the check, closes the screen, or opens
 * DownloadMgrUI. mProgressListener turns download progress into text and its end states into
 * handler messages.
 */
package com.eldevan.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.constants.URLConfig;
import com.eldevan.common.downloadmgr.ApkUpdateInfo;
import com.eldevan.common.downloadmgr.DownloadController;
import com.eldevan.common.downloadmgr.DownloadMgrUI;
import com.eldevan.common.downloadmgr.DownloadModel;
import com.eldevan.common.downloadmgr.MyProgressListener;
import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.common.downloadmgr.tool.HttpHead;
import com.eldevan.common.utils.JsonUtil;
import com.eldevan.common.widget.CommonDownloadDialog;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.TopBarView;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

public class AboutActivity extends Activity implements View.OnClickListener{
	private String TAG = "AboutActivity";
	private TopBarView titleBar;
	private FrameLayout mISee;
	private LinearLayout.LayoutParams params;
	private TextView mAppVersion;
	private TextView mUpdateInfo;
	private Button mCheckBtn;
	private ImageView mAppIcon;
	private TextView mAppName;
	private LinearLayout mTopLayout;
	private LinearLayout.LayoutParams mIconparams;
	private Context mContext;
	private String curVersionName;
	
	//lele app title
	private boolean isLeleTitle;
	/**
	 * Used instead of titleBar only when onCreate finds the host package is the one it compares
	 * against; stays null otherwise.
	 */
	private HappyTopBarView mLeleTitleBar;
	private HeightManager mHeightManager;
	private String mPackageName;
	
	/**
	 * Intent extra keys set by the caller; EXTRA_APP_ICON and EXTRA_BG_ICON carry drawable
	 * resource ids read with -1 as the absent default, and EXTRA_APP_PACKAGENAME names the package
	 * whose version is shown and checked.
	 */
	public static String EXTRA_APP_ICON = "extra_icon";
	public static String EXTRA_BG_ICON = "extra_bgicon";
	public static String EXTRA_APP_NAME = "extra_name";
	public static String EXTRA_APP_PACKAGENAME = "extra_packagename";
	public static String EXTRA_UMENG_CHANNEL = "extra_channel";
	
	/**
	 * Boolean extra key read into mOverseas in onCreate, defaulting to false.
	 */
	public static String OVERSEAS = "overseas";
	private boolean mOverseas = false;
	//family font manager.
	private FontManagerImpl mFontManagerImpl;

	/**
	 * Message codes posted to mEventHandler, each mapping to one status-text and button-label pair
	 * in handleMessage.
	 */
	private static final int FLAG_NETWORK_FAILURE = 100;
	private static final int FLAG_NEED_UPDATE = 101;
	private static final int FLAG_NO_NEED_UPDATE = 102;
	private static final int FLAG_DOWNLOAD_FINISH = 103;
	private static final int FLAG_DOWNLOAD_STOP = 104;
	
	/**
	 * Built during field initialisation on the main thread, so the background check and the
	 * download listener can post UI updates through it.
	 */
	private MyEventHandler mEventHandler = new MyEventHandler(this);
	private static class MyEventHandler extends Handler {
        /**
         * Held weakly so a queued message does not keep a finished activity reachable; once the
         * activity is collected, get returns null and the message is ignored.
         */
        private WeakReference<AboutActivity> mRef = null;
        public MyEventHandler(AboutActivity out) {
            mRef = new WeakReference<AboutActivity>(out);
        }
        @Override
        public void handleMessage(Message msg) {
            AboutActivity outer = mRef.get();
            if (outer != null) {
                // Every branch re-enables the button, which onClick disables while a reload is
                // running.
                switch (msg.what) {
                	case FLAG_NETWORK_FAILURE:
                		Log.i(outer.TAG, "----FLAG_NETWORK_FAILURE");
                		outer.mUpdateInfo.setText(R.string.softwareupdate_networkfailure);
                		outer.mCheckBtn.setText(R.string.softwareupdate_reload);
                		outer.mCheckBtn.setEnabled(true);
                		break;
                	case FLAG_NEED_UPDATE:
                		outer.mUpdateInfo.setText(R.string.softwareupdate_findnewversion);
                		outer.mCheckBtn.setText(R.string.softwareupdate_nowupdate);	
                		outer.mCheckBtn.setEnabled(true);
                		break;
                	case FLAG_NO_NEED_UPDATE:
                		outer.mUpdateInfo.setText(R.string.softwareupdate_lastversion);
                		outer.mCheckBtn.setText(R.string.softwareupdate_iknow);	
                		outer.mCheckBtn.setEnabled(true);
                		break;
                	case FLAG_DOWNLOAD_FINISH:
                		outer.mUpdateInfo.setText(R.string.softwareupdate_download_finish);
                		outer.mCheckBtn.setText(R.string.softwareupdate_download_finish);	
                		outer.mCheckBtn.setEnabled(true);
                		break;
                	case FLAG_DOWNLOAD_STOP:
                		outer.mUpdateInfo.setText(R.string.softwareupdate_download_stop);
                		outer.mCheckBtn.setText(R.string.softwareupdate_reload);
                		outer.mCheckBtn.setEnabled(true);
                		break;
                }
                super.handleMessage(msg);
            }
        }
    }
	/**
	 * Called by the download worker. COMPLETE_INSTALL posts FLAG_DOWNLOAD_FINISH, STARTING writes
	 * the percentage directly, and any other state posts FLAG_DOWNLOAD_STOP, which turns the
	 * button back into reload.
	 */
	private MyProgressListener mProgressListener = new MyProgressListener() {
        @Override
        public void onProgressChange(int state, int progress) {
            // DOWNLOAD_STATE_COMPLETE_INSTALL: download finished, DOWNLOAD_STATE_STARTING: progress update
            if(state == DownloadModel.DOWNLOAD_STATE_COMPLETE_INSTALL){
            	mEventHandler.sendEmptyMessage(FLAG_DOWNLOAD_FINISH);
            }
            else if(state == DownloadModel.DOWNLOAD_STATE_STARTING){
         	   mUpdateInfo.setText(getString(R.string.softwareupdate_download_ing_progress,progress));
         	   // Setting this label makes a later click open DownloadMgrUI instead of starting
         	   // another download.
         	   mCheckBtn.setText(R.string.softwareupdate_download_ing);
            }
            else{
            	mEventHandler.sendEmptyMessage(FLAG_DOWNLOAD_STOP);
            }
        }
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings_about);
		
		mContext = this;
		mFontManagerImpl = FontManagerImpl.getInstance(mContext);
		mHeightManager = HeightManager.getInstance(this);
		// The alternate title bar is chosen by an exact match on the host package name, not on the
		// package passed in the extras.
		isLeleTitle =  getPackageName().equals("com.eldevan.lele");
		// Must run before setTextSize and the version text, which use the views it assigns.
		findViews();
		initTitleBar();
		if( isLeleTitle ) {
			initLeleTitleBar();
			titleBar.setVisibility(View.GONE);
		}
		
		setTextSize();
		mPackageName = getIntent().getStringExtra(EXTRA_APP_PACKAGENAME);
		mAppVersion.setText(getPackageVersionName(mContext, mPackageName));
		
		mOverseas = getIntent().getBooleanExtra(OVERSEAS, false);
		
		// When offline, nothing is fetched and mApkUpdatInfo stays null.
		if(isNetworkConnection()){
			mUpdateInfo.setText("正在检查版本更新");
			startCheckNewVersion();	
		}
	}
	
	private void setTextSize() {
		// FontManagerImpl returns pixel sizes, so COMPLEX_UNIT_PX applies them without density
		// scaling.
		int size = mFontManagerImpl.getGeneralSize();
		mUpdateInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
		mAppName.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		mAppVersion.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		mCheckBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManagerImpl.getButtonGeneralSize());
	}
	
	/**
	 * Reached only when the button reads nowupdate, a label set only by FLAG_NEED_UPDATE, which is
	 * posted only after mApkUpdatInfo is filled. That keeps mApkUpdatInfo non-null here.
	 */
	protected void initDownloadController() {
		DownloadModel oneModel = new DownloadModel();
		oneModel.packageName = mPackageName;
		// If the URL's last path segment ends in .apk, the file takes displayName alone. Otherwise
		// the version code and suffix are appended: for example, url ending "get?id=7", name "Foo"
		// and versionCode 12 give "Foo12.apk".
		String saveName = mApkUpdatInfo.url.substring(mApkUpdatInfo.url.lastIndexOf("/")+1);
		if(saveName != null && saveName.length() != 0 && saveName.endsWith(".apk")){
			oneModel.name = mApkUpdatInfo.displayName;
		}
		else{
			oneModel.name = mApkUpdatInfo.displayName + mApkUpdatInfo.versionCode + ".apk";
		}
		oneModel.filesize = mApkUpdatInfo.size;
		oneModel.icon = mApkUpdatInfo.iconUrl;
		oneModel.url = mApkUpdatInfo.url;
		
		String path = DownloadUtils.generateSavePath(mContext, oneModel.name);
		// If a file already at the save path has the server's version code, it is installed
		// directly and nothing is downloaded.
		int localCode = DownloadUtils.getLocalApkCode(mContext, path);
		if(localCode == mApkUpdatInfo.versionCode){
			DownloadController.installApk(mContext, path);
		}
		else{
			CommonDownloadDialog appDlg = new CommonDownloadDialog(AboutActivity.this,mPackageName);
    		appDlg.setTipStr("立即下载体验新版本?");
    		// 下载对话框隐藏或停止后，由本页接着显示下载进度
    		appDlg.setOnFinishListener(new CommonDownloadDialog.OnFinishListener() {
    			@Override
    			public void onFinish() {
    				DownloadController.WorkingThread wt = DownloadController.getInstance(mContext).isDownloading(mPackageName);
    				if (wt != null) {
    					wt.setProgressListener(mProgressListener);
    				}
    			}
    		});
    		appDlg.show();
		}
	}

	private void initTitleBar() {
		titleBar = (TopBarView)findViewById(R.id.aboutTopbarView);
		titleBar.updateBackgroundResource(R.drawable.title_transparent_bg);
		titleBar.setTitle(R.string.software_about_title);
		titleBar.setOptionLayoutVisible(false);
		titleBar.setTitleSize();
		titleBar.setTitleColor(Color.WHITE);
		titleBar.setOnCancelListener(new TopBarView.OnCancelClickListener() {
			@Override
			public void onCancelClickListener() {
				finish();
			}
		});
	}

	private void initLeleTitleBar() {
		mLeleTitleBar = (HappyTopBarView)findViewById(R.id.about_lele_title);
		mLeleTitleBar.setVisibility(View.VISIBLE);
		mLeleTitleBar.setRightSearchRelaVisible(false);
		mLeleTitleBar.setRightAddRelaVisible(false);
		mLeleTitleBar.setLeftText("关于多记");
		mLeleTitleBar.setTitleBackground(R.color.parent_color_black_title_30);
		mLeleTitleBar.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {
			@Override
			public void onLeftImageClickListener() {
				finish();
			}
		});
	}
	
	private void findViews() {
		mISee = (FrameLayout) findViewById(R.id.i_see);
		params = (LinearLayout.LayoutParams) mISee.getLayoutParams();
		params.weight = LinearLayout.LayoutParams.FILL_PARENT;
		// The button container's height comes from HeightManager, with fixed 13-pixel side
		// margins.
		params.height = HeightManager.getInstance(this).getButtonHeight();
		params.rightMargin = 13;
		params.leftMargin  = 13;
		
		mAppVersion = (TextView)findViewById(R.id.settingsAboutAppVersion);
		mUpdateInfo = (TextView)findViewById(R.id.settingsAboutAppUpdateInfo);
		
		mCheckBtn = (Button)findViewById(R.id.settingsAboutCheckBtn);
		mCheckBtn.setOnClickListener(this);
		
		
		
		mAppIcon = (ImageView)findViewById(R.id.aboutAppIcon);
		mIconparams = (LinearLayout.LayoutParams) mAppIcon.getLayoutParams();
		mAppIcon.setBackgroundResource(getIntent().getIntExtra(EXTRA_APP_ICON, -1));
		// The icon is square, with each side set to 27% of the screen width: on a 1080-pixel
		// screen, 1080*27/100 = 291 by integer division.
		mIconparams.width = mIconparams.height = mHeightManager.getScreenWidth()*27/100;
		
		
		
		mAppName = (TextView) findViewById(R.id.aboutAppName);
		mAppName.setText(getIntent().getStringExtra(EXTRA_APP_NAME));
		mTopLayout = (LinearLayout) findViewById(R.id.aboutTopLayout);
		// Without the extra, the top area falls back to the button_red drawable.
		int bgIcon = getIntent().getIntExtra(EXTRA_BG_ICON, -1);
		if( bgIcon != -1 ){
			mTopLayout.setBackgroundResource(bgIcon);
		}
		else {
			mTopLayout.setBackgroundResource(R.drawable.button_red);
		}
		
		// The view may be absent from the layout, hence the null check; it is hidden when the host
		// app's UMENG_CHANNEL meta-data contains the substring tested below.
		TextView info = (TextView)findViewById(R.id.settingsAboutRightInfo);
		if( info != null ){
	        try {  
	            ApplicationInfo appInfo = this.getPackageManager()  
	                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);  
	            String msg=appInfo.metaData.getString("UMENG_CHANNEL");
	            if( msg != null && msg.contains("隆科")) {
	            	info.setVisibility(View.INVISIBLE);
	            }
	        } catch (PackageManager.NameNotFoundException e) {  
	            e.printStackTrace();  
	        }  
		}
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * True only when an active network exists and reports itself connected.
	 */
	public boolean isNetworkConnection(){
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if(networkInfo != null && networkInfo.isConnected()){
			return true;
		}
		return false;
	}
	
	/**
	 * Also stores the result in curVersionName. If the lookup fails, it returns whatever that
	 * field last held, which is null on the first call.
	 */
	private String getPackageVersionName(Context context, String packageName) {
		try {
			PackageInfo pi = context.getPackageManager()
					.getPackageInfo(packageName, 0);
			curVersionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return curVersionName;
	}
	
	/**
	 * Returns -1 when the package is not installed, so in the ordinary channel any server
	 * versionCode of 0 or more counts as newer.
	 */
	private int getAppVersionCode(Context context, String packageName) {
		try {
			PackageInfo pi = context.getPackageManager()
					.getPackageInfo(packageName, 0);
			return pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public void onClick(View v) {
		// The label decides the action. While it reads getingdata, no branch matches, so clicks
		// during a check do nothing.
		String checkBtnStr = mCheckBtn.getText().toString();
		String updateInfoStr = mUpdateInfo.getText().toString();
		
		if(checkBtnStr == null || updateInfoStr == null){
			return;
		}

		if( checkBtnStr.equals(getString(R.string.softwareupdate_nowupdate)) )
		{
			initDownloadController();
		} 
		else if(checkBtnStr.equals(getString(R.string.softwareupdate_reload))){//reload.
			mUpdateInfo.setText(R.string.softwareupdate_getingdata);
			mCheckBtn.setText(R.string.softwareupdate_getingdata);
			mCheckBtn.setEnabled(false);
			startCheckNewVersion();			
		} 
		else if(checkBtnStr.equals(getString(R.string.softwareupdate_iknow))){//finish.
			finish();
			// if no new version,then exist back.			
		} 
		
		else if(checkBtnStr.equals(getString(R.string.softwareupdate_download_ing)) || checkBtnStr.equals(getString(R.string.softwareupdate_download_finish))){
				
    		Intent it=new Intent();
    		it.setClass(this, DownloadMgrUI.class);
    		this.startActivity(it);
    		
		}
	}

	/**
	 * Written by the check thread and read on the main thread by initDownloadController. It is
	 * reset to null whenever no update applies or parsing fails.
	 */
	ApkUpdateInfo mApkUpdatInfo;
	private void startCheckNewVersion() {
		// The request runs off the main thread, and results reach the UI only through
		// mEventHandler.
		new Thread(new Runnable(){
			@Override
			public void run() {
				HttpHead httpRequest = new HttpHead();
				String downUrl = "";
				// The channel extra is compared with a fixed literal, and the match only changes
				// the umengChannel query value appended to the URLConfig address.
				boolean isTaobaoChannel =  (getIntent().getStringExtra(EXTRA_UMENG_CHANNEL) != null && getIntent().getStringExtra(EXTRA_UMENG_CHANNEL).equals("淘宝")) ? true:false;
				
				if(isTaobaoChannel){
					downUrl = URLConfig.getAppDownloadSpeciallForAboutActivity(mPackageName);
					downUrl = downUrl + "&umengChannel="+"taobao";
				}
				else{
					downUrl = URLConfig.getAppDownloadSpeciallForAboutActivity(mPackageName);
					downUrl = downUrl + "&umengChannel="+"other";
				}
				// A null or empty response is reported as FLAG_NETWORK_FAILURE.
				String jsonStr = httpRequest.getResultByUrl(AboutActivity.this, downUrl);
				
				if(jsonStr != null && jsonStr.length() != 0){
					Map<String,Object> oneMap;
					try {
						JSONObject json = new JSONObject(jsonStr);
						
						// Expects a top-level "body" object. A missing key, a null field, or a
						// non-numeric size or versionCode throws into the catch below and is
						// reported as a network failure.
						String listStr = json.getJSONObject("body").toString();
						oneMap = JsonUtil.getMap(listStr);
						
						mApkUpdatInfo = new ApkUpdateInfo();
						
						String downloadUrlSub = oneMap.get("url").toString();
						// An absolute http or https URL is used as is. Otherwise it is built from
						// the id field, and if that throws (missing or non-integer id), the
						// relative value is prefixed with getAppDownloadUrl.
						if(downloadUrlSub != null && (downloadUrlSub.startsWith("http:") || downloadUrlSub.startsWith("https:"))){
								mApkUpdatInfo.url = downloadUrlSub;
						}else{
							try {
								mApkUpdatInfo.url = URLConfig.getParentDownload(URLConfig.TYPE_APK,oneMap.get("url").toString(),Integer.valueOf(oneMap.get("id").toString()));
							} catch (Exception e) {
								mApkUpdatInfo.url = URLConfig.getAppDownloadUrl()+oneMap.get("url").toString();
							}
						}
						mApkUpdatInfo.displayName	= oneMap.get("name").toString();
						mApkUpdatInfo.packageName 	= oneMap.get("packageName").toString();
						mApkUpdatInfo.size			= Integer.parseInt(oneMap.get("size").toString());
						mApkUpdatInfo.iconUrl		= oneMap.get("icon").toString();
						mApkUpdatInfo.versionCode	= Integer.parseInt(oneMap.get("versionCode").toString());
						
						// In the special channel, an update is offered only if the server
						// versionCode is nonzero, a multiple of 5 and above the installed one:
						// with 9 installed, 10 qualifies but 11 does not. Other channels need only
						// a higher code.
						if(isTaobaoChannel){
							//taobao.
							if((mApkUpdatInfo.versionCode != 0) && (mApkUpdatInfo.versionCode%5 == 0) && (getAppVersionCode(AboutActivity.this,mPackageName) < mApkUpdatInfo.versionCode)){
								//need update.
    							mEventHandler.sendEmptyMessage(FLAG_NEED_UPDATE);
							}
							else{
								// Cleared so no stale info reaches initDownloadController.
								mApkUpdatInfo = null;
								//no need to update.
			            		mEventHandler.sendEmptyMessage(FLAG_NO_NEED_UPDATE);

							}
						}
						else{
							//other.
							if( getAppVersionCode(AboutActivity.this,mPackageName) < mApkUpdatInfo.versionCode){
								//need update.
    							mEventHandler.sendEmptyMessage(FLAG_NEED_UPDATE);
							}
							else{
								mApkUpdatInfo = null;
								//no need to update.
			            		mEventHandler.sendEmptyMessage(FLAG_NO_NEED_UPDATE);
							}
						}
					} catch (Exception e) {
						// Parse errors are shown the same way as a network failure, so the button
						// offers reload.
						mApkUpdatInfo = null;
						mEventHandler.sendEmptyMessage(FLAG_NETWORK_FAILURE);
					}
				} else {
					mEventHandler.sendEmptyMessage(FLAG_NETWORK_FAILURE);
				}
				
			}
		}).start();
	}
}
