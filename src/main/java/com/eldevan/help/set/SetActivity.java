/*
 * Shows the app's settings screen and checks the server for a newer build of this app. onCreate
 * reads the stored font size, builds the title bar and setting rows, and registers a receiver for
 * two download broadcasts; onDestroy unregisters it. Tapping the update row starts a background
 * thread that fetches JSON and fills mApkUpdatInfo. It then either opens the software update page
 * (with a local APK path or a remote URL) or posts CODE_NO_UPDATE to a main-thread handler that
 * shows a toast. onResume reapplies the font size and the font level label each time the screen
 * returns.
 */
package com.eldevan.help.set;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.eldevan.common.constants.URLConfig;
import com.eldevan.common.downloadmgr.ApkUpdateInfo;
import com.eldevan.common.downloadmgr.DownloadController;
import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.common.downloadmgr.tool.HttpHead;
import com.eldevan.common.news.ApiConfig;
import com.eldevan.common.news.browser.SoftwareUpdateMain;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.utils.JsonUtil;
import com.eldevan.common.widget.CommonDownloadDialog;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.setting.SettingView;
import com.eldevan.common.widget.setting.SettingViewCheckbox;
import com.eldevan.fumubang.browser.WebBrowserMain;
import com.eldevan.help.R;
import com.eldevan.common.utils.PreferenceUtils;

import java.util.Map;

import org.json.JSONObject;

public class SetActivity extends Activity implements View.OnClickListener {
	private SettingViewCheckbox mMessageSVC;
	private SettingView mAppUpdate;
	private SettingView mAboutSoftware;
	private SettingView mFontSizeSet;
	/**
	 * Message code that MyEventHandler matches to show the already-latest toast; it only needs to
	 * be distinct among messages sent to mEventHandler.
	 */
	private final int CODE_NO_UPDATE = 1;
	private Context mContext;
	private SharedPreferences mPreferences;
	private SharedPreferences.Editor mEdit;
	private Resources mResources;
	private String mPackageName;
	private int mFontSize;
	/**
	 * Written by the update-check thread and read by MyBroadcastReceiver for its url and
	 * versionCode; it is cleared when a check ends without opening the update page.
	 */
	ApkUpdateInfo mApkUpdatInfo;
	
	private final BroadcastReceiver mBroadcastReceiver = new MyBroadcastReceiver();
	/**
	 * Field initializers run on the thread constructing the activity, normally the main thread, so
	 * handleMessage runs where toasts can be shown.
	 */
	private MyEventHandler mEventHandler = new MyEventHandler(Looper.myLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_activity);
		mContext = this;
		mPackageName = this.getPackageName();
		mResources = this.getResources();
		mPreferences = this.getSharedPreferences("family_config",
				Context.MODE_PRIVATE);
		mEdit = mPreferences.edit();
		
		// Must be read before initTitleBarView, because the title size uses mFontSize; the
		// fallback is the news-center size at level 3.
		mFontSize = PreferenceUtils.getInstance(this).getInt("fontsize", FontManagerImpl.getInstance(this).getGeneralSizeNewsCenter(FontManagerImpl.TEXT_LEVEL_3));
		initTitleBarView();
		initView();
		// Both actions go to MyBroadcastReceiver, which branches on the action string.
		IntentFilter filter = new IntentFilter();
		filter.addAction(WebBrowserMain.ACTION_DOWNLOAD);
		filter.addAction(com.eldevan.fumubang.browser.WebBrowserMain.ACTION_DOWNLOAD_LAUNCHER);
		registerReceiver(mBroadcastReceiver, filter);
	}

	private void initView() {
		mMessageSVC = (SettingViewCheckbox) this
				.findViewById(R.id.messageView);
		mMessageSVC.setItemHeight(true);
		// The row is hidden, but its switch is still loaded from and saved to the stored message
		// state.
		mMessageSVC.setVisibility(View.GONE);
		mMessageSVC.setText(R.string.setting_message);
		mMessageSVC.setTextSize(mFontSize, TypedValue.COMPLEX_UNIT_PX);
		mMessageSVC.setSwitchState(PreferenceUtils.getInstance(this)
				.getMessageState());
		mMessageSVC.setOnClickListener(this);
		mMessageSVC
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isCheck) {
						// Each toggle is persisted at once, so no save step is needed on leaving
						// the screen.
						PreferenceUtils.getInstance(SetActivity.this).setMessageState(isCheck);
					}
				});
				
		mAboutSoftware = (SettingView) findViewById(R.id.about_software);
		mFontSizeSet = (SettingView) this.findViewById(R.id.font_size_set);
		mAppUpdate = (SettingView) findViewById(R.id.appUpdate);
		mAppUpdate.setText(R.string.setting_appupdate);
		mAppUpdate.setVisibility(View.VISIBLE);
		mAboutSoftware.setText(R.string.setting_about);
		mFontSizeSet.setText(R.string.setting_font);
		// The update row's right-hand text shows the installed version name.
		mAppUpdate.setStateText(SetAbout.getPackageVersionName(this));
		mAboutSoftware.setItemHeight(true);
		mFontSizeSet.setItemHeight(true);
		mAppUpdate.setItemHeight(true);
		mAppUpdate.setArrowVisiliable(View.VISIBLE);
		mAboutSoftware.setArrowVisiliable(View.VISIBLE);
		mFontSizeSet.setArrowVisiliable(View.VISIBLE);
		mAppUpdate.setOnClickListener(this);
		mAboutSoftware.setOnClickListener(this);
		mFontSizeSet.setOnClickListener(this);
		
		// Hidden, yet onResume still sets its text size and level label.
		mFontSizeSet.setVisibility(View.GONE);
		
		TextView testView = (TextView)findViewById(R.id.test);
		testView.setVisibility(View.GONE);
	}

	@Override
	public void onResume(){
		super.onResume();
		// Re-read on every resume, so a size chosen in FontActivity applies on return; when
		// nothing is stored, this fallback uses getGeneralSize rather than the news-center size
		// used in onCreate.
		mFontSize = PreferenceUtils.getInstance(this).getInt("fontsize", FontManagerImpl.getInstance(this).getGeneralSize(FontManagerImpl.TEXT_LEVEL_3));
		mAppUpdate.setTextSize(mFontSize, TypedValue.COMPLEX_UNIT_PX);
		mAboutSoftware.setTextSize(mFontSize, TypedValue.COMPLEX_UNIT_PX);
		mFontSizeSet.setTextSize(mFontSize, TypedValue.COMPLEX_UNIT_PX);
		mMessageSVC.setTextSize(mFontSize, TypedValue.COMPLEX_UNIT_PX);
		// The stored level indexes font_model directly, with a default of 1; a stored index past
		// the array's end would throw ArrayIndexOutOfBoundsException.
		int mFontSizeLevelIndex = PreferenceUtils.getInstance(this).getInt("fontsize_LEVEL", 1);
		String mFontModel[] = getResources().getStringArray(R.array.font_model);
		mFontSizeSet.setStateText(mFontModel[mFontSizeLevelIndex]);
	}
	private void initTitleBarView() {
		GiftTitleBarView mTopbar = (GiftTitleBarView) findViewById(R.id.set_topbar);
		mTopbar.setTitleMidText("设置");
		mTopbar.setTitleMidTextColor(getResources().getColor(
				R.color.black));
		mTopbar.setTitleOperationShow(false);
		// The title size is set only here from the onCreate value and is not refreshed in
		// onResume.
		mTopbar.setTitleSize(mFontSize);
		mTopbar.setTitleBackground(R.color.common_color_tint_white, true);
		mTopbar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mTopbar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
			public void onTitleBackClickListener() {
				finish();
			}
			public void onTitleOperationClickListener() {
			}
		});
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.messageView) {
			// A click on the row is forwarded to the row's own click handling, which drives the
			// checked-change listener above.
			mMessageSVC.performClick();
		} else if (view.getId() == R.id.appUpdate) {
			startCheckNewVersion();
		} else if (view.getId() == R.id.about_software) {
			// 关于
			Intent intentAbout = new Intent(this, SetAbout.class);
			this.startActivity(intentAbout);
		} else if (view.getId() == R.id.font_size_set) {
			//字体设置
			Intent fontIntent = new Intent();
			fontIntent.setClass(this, FontActivity.class);
			startActivity(fontIntent);
		}
	}

	private void startCheckNewVersion() {
		// The HTTP request blocks, so it runs off the main thread; results leave only through
		// ApiConfig or mEventHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				
					HttpHead httpRequest = new HttpHead();
					String url = URLConfig
							.getAppDownloadSpeciallForAboutActivity(mContext.getPackageName())
							+ "&umengChannel="+getString(R.string.umeng_channel);
					String json = httpRequest.getResultByUrl(mContext, url);
					// A null or empty response ends the check silently, with no toast.
					if(json==null||json.length()==0)return;
					try {
						// Expects an object with a "body" object; a missing key makes
						// get(...).toString() throw, and the outer catch sets mApkUpdatInfo to
						// null.
						String temp = new JSONObject(json).getJSONObject("body").toString();
						Map<String, Object> oneMap = JsonUtil
								.getMap(temp);
						mApkUpdatInfo = new ApkUpdateInfo();
						String downloadUrlSub = oneMap.get("url").toString();
						// Absolute URLs are used as given; a relative one is resolved with the
						// numeric "id". For example, "files/a.apk" with id "x" makes
						// Integer.valueOf throw, so the URL becomes getAppDownloadUrl() +
						// "files/a.apk".
						if(downloadUrlSub!=null&&(downloadUrlSub.startsWith("http:")||downloadUrlSub.startsWith("https:"))){
							mApkUpdatInfo.url = downloadUrlSub;
						}
						else{
						try {
							mApkUpdatInfo.url = URLConfig
									.getParentDownload(URLConfig.TYPE_APK,
											oneMap.get("url").toString(), Integer
													.valueOf(oneMap.get("id").toString()));
						} catch (Exception e) {
							mApkUpdatInfo.url = URLConfig.getAppDownloadUrl()
									+ oneMap.get("url").toString();
						}
						}
						mApkUpdatInfo.displayName = oneMap.get("name").toString();
						mApkUpdatInfo.packageName = oneMap
								.get("packageName").toString();
						mApkUpdatInfo.size = Integer
								.parseInt(oneMap.get("size").toString());
						mApkUpdatInfo.iconUrl = oneMap.get("icon")
								.toString();
						mApkUpdatInfo.versionCode = Integer.parseInt(oneMap
								.get("versionCode").toString());
						// Takes the last path segment, e.g. ".../help_v5.apk" gives "help_v5.apk".
						// For ".../download?id=3" the segment does not end in ".apk", so a name
						// like displayName "Help" plus versionCode 12 gives "Help12.apk".
						String saveName = mApkUpdatInfo.url.substring(mApkUpdatInfo.url.lastIndexOf("/") + 1);
						if(saveName==null||saveName.length()==0||!saveName.endsWith(".apk")){
							saveName = mApkUpdatInfo.displayName + mApkUpdatInfo.versionCode + ".apk";
						}
						// Only a strictly greater server code counts as an update. If
						// getCurrentVersionCode fails it returns 0, so any positive server code
						// counts as newer.
						if (getCurrentVersionCode() < mApkUpdatInfo.versionCode) {
							String path = DownloadUtils.generateSavePath(mContext, saveName);
							// An APK already saved under the same name with the same versionCode
							// is passed as a local path, so it is not downloaded again.
							if(DownloadUtils.getLocalApkCode(mContext, path)==mApkUpdatInfo.versionCode){
								ApiConfig.toSoftwareUpdate(mContext, URLConfig.getSoftwareUrl(),
										getPackageName(), path);
								return;
							}
							ApiConfig.toSoftwareUpdate(mContext, URLConfig.getSoftwareUrl(),
									getPackageName(), mApkUpdatInfo.url);
							return;
						} else {
							mEventHandler.sendEmptyMessage(CODE_NO_UPDATE);
						}
					} catch (Exception e) {
						mApkUpdatInfo = null;
					}
					// The returns after opening the update page skip this line, so mApkUpdatInfo
					// stays set for the receiver in those cases.
					mApkUpdatInfo = null;
				
			}
		}).start();
	}

	private int getAppVersionCode(Context context, String packageName) {
		int versionCode = 0;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					packageName, 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns -1 when the package is not installed and 0 is never produced by the lookup
			// itself, so callers can tell a failed lookup apart.
			versionCode = -1;
			e.printStackTrace();
		}
		return versionCode;
	}

	private class MyEventHandler extends Handler {
		
		public MyEventHandler(Looper lopper) {
			super(lopper);
		}

		public void handleMessage(Message msg) {
			// Only CODE_NO_UPDATE is handled; any other what value is ignored.
			switch (msg.what) {
			case CODE_NO_UPDATE:
				RuyiToast.show(SetActivity.this, "已是最新版本");
				break;
			}
		}
	}

	private class MyBroadcastReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The plain download action always offers this app's download through
			// showDownloadDialog.
			if (action.equalsIgnoreCase(WebBrowserMain.ACTION_DOWNLOAD)) {
				CommonDownloadDialog appDlg = new CommonDownloadDialog(
						SetActivity.this,getPackageName());
				appDlg.setTipStr("立即下载体验新版本?");
				appDlg.showDownloadDialog();
			}else if (action
					.equals(com.eldevan.fumubang.browser.WebBrowserMain.ACTION_DOWNLOAD_LAUNCHER)) {
				String packageName = getPackageName();
				// With a package name the dialog is shown with show(); otherwise the saved update
				// info decides between installing and offering the download.
				if(packageName!=null&&packageName.length()!=0){
				CommonDownloadDialog appDlg = new CommonDownloadDialog(
						mContext, packageName);
				appDlg.setTipStr("立即下载体验新版本?");
				appDlg.show();
				}else{
					String saveName = mApkUpdatInfo.url.substring(mApkUpdatInfo.url.lastIndexOf("/") + 1);
					String path = DownloadUtils.generateSavePath(mContext, saveName);
					// Uses the same save-path and versionCode match as the update check, so a
					// complete local APK is installed instead of being downloaded again.
					if(DownloadUtils.getLocalApkCode(mContext, path)==mApkUpdatInfo.versionCode){
						DownloadController.installApk(mContext, path);
					}else{
					CommonDownloadDialog appDlg = new CommonDownloadDialog(
							mContext, getPackageName());
					appDlg.setTipStr("立即下载体验新版本?");
					appDlg.showDownloadDialog();
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Must stay paired with the registerReceiver call in onCreate, or the receiver leaks past
		// the activity.
		unregisterReceiver(mBroadcastReceiver);
	}
	
	public int getCurrentVersionCode() {
		PackageInfo pi;
		// Stays 0 when the package lookup throws, and the exception is only logged.
		int versionCode = 0;
		try {
			pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionCode = Integer.valueOf(pi.versionCode);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return versionCode;
	}
	
	/**
	 * Opens SoftwareUpdateMain with the download URL, web URL and package name as extras and the
	 * web URL as the intent data; any failure, including a malformed start, is logged and
	 * swallowed.
	 */
	public void toSoftwareUpdate(Context context, String uRL,
			String packageName, String urlDownload) {
		try {
			Intent intentr = new Intent();
			intentr.setClass(context, SoftwareUpdateMain.class);
			intentr.setAction(intentr.ACTION_VIEW);
			intentr.putExtra(SoftwareUpdateMain.EXTRA_URL_DOWNLOAD, urlDownload);
			intentr.putExtra(SoftwareUpdateMain.EXTRA_URL_WEB, uRL);
			intentr.putExtra(WebBrowserMain.EXTRA_APP_DOWNLOAD_PN,
					packageName);
			intentr.setData(Uri.parse(uRL));
			context.startActivity(intentr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
