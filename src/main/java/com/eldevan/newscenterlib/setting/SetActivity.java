/*
 * Shows the news settings list: a weather source switch and rows that open the image loading, font
 * size, share and about screens. onCreate reads the saved "fontsize" pixel value, sets up the
 * title bar and wires each row in initView. onResume reads the size again, so a size chosen in
 * FontActivity is applied when the user comes back. The title bar back arrow and the hardware back
 * key both start NewsPagerActivity and close this screen. The share and about rows are visible
 * only when the package name is com.eldevan.newscenter.
 */
package com.eldevan.newscenterlib.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.common.news.browser.BaseActivity;
import com.eldevan.common.ui.AboutActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.common.widget.CommonShareDialog;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.common.widget.setting.SettingView;
import com.eldevan.common.widget.setting.SettingViewCheckbox;
import com.eldevan.newscenterlib.NewsPagerActivity;
import com.eldevan.newscenterlib.R;

public class SetActivity extends BaseActivity implements View.OnClickListener {
	public static final String SHARE_TYPE = "text/plain";
	public static String EXTRA_NEW_VERSION = "new_version";

	private SharedPreferences mPreferences;

	/**
	 * Editor for the "family_config" preferences file, opened once in onCreate and used only by
	 * setSettingViewCheckBox.
	 */
	private SharedPreferences.Editor mEdit;

	private CommonShareDialog mShareDialog;

	private SettingView mAboutSoftware;
	private SettingView mShareSoftware;
	private SettingView mFontSizeSet;
	private SettingView mWifiLoadImg;


	private SettingViewCheckbox mWeatherSVC;
	private int mFontSize;
	private Resources mResources;
	public static final int RESULT_CODE = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_activity);		
		mResources = getResources();
		mPreferences = getSharedPreferences("family_config", 0);
		mEdit = mPreferences.edit();
		
		// The fallback is the TEXT_LEVEL_5 news size, which is the same level FontActivity marks
		// by default when no "fontsize" is stored.
		mFontSize = PreferenceUtils.getInstance(SetActivity.this).getInt(
				"fontsize",
				FontManagerImpl.getInstance(SetActivity.this)
				.getGeneralSizeNewsCenter(FontManagerImpl.TEXT_LEVEL_5));
		initTitleBarView();
		initView();
	}

	private void initView(){
		mWeatherSVC = (SettingViewCheckbox) findViewById(R.id.otherWeatherView);
		mWeatherSVC.setItemHeight(true);
		mWeatherSVC.setText(R.string.setting_weather_chanage);
		mWeatherSVC.setVisibility(View.VISIBLE);
		// The weather row gets its text size only here, from the value read in onCreate. The other
		// four rows are resized again in onResume.
		mWeatherSVC.setTextSize(mFontSize, TypedValue.COMPLEX_UNIT_PX);
		mWeatherSVC.setSwitchState(PreferenceUtils.getInstance(
                SetActivity.this).getWeatherUseWeb());
		mWeatherSVC.setOnClickListener(this);
		// The switch writes its state to PreferenceUtils on every change. setSwitchState above
		// runs before this listener is attached, so restoring the saved value writes nothing back.
		mWeatherSVC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isCheck) {
				PreferenceUtils.getInstance(SetActivity.this)
						.setWeatherUseWeb(isCheck);
			}
		});
		mShareSoftware = (SettingView) findViewById(R.id.share_software);
		mAboutSoftware = (SettingView) findViewById(R.id.about_software);
		mFontSizeSet = (SettingView) findViewById(R.id.font_size_set);
		mWifiLoadImg = (SettingView) findViewById(R.id.wifi_load_image);
		// 设置显示的内容
		mShareSoftware.setText(R.string.share_software);
		mAboutSoftware.setText(R.string.about_software);
		mFontSizeSet.setText(R.string.font_size);
		mWifiLoadImg.setText(R.string.set_load_image_title);
		mWifiLoadImg.setVisibility(View.VISIBLE);

		mShareSoftware.setItemHeight(true);
		mAboutSoftware.setItemHeight(true);
		mFontSizeSet.setItemHeight(true);
		mWifiLoadImg.setItemHeight(true);

		mShareSoftware.setArrowVisiliable(View.VISIBLE);
		mAboutSoftware.setArrowVisiliable(View.VISIBLE);
		mFontSizeSet.setArrowVisiliable(View.VISIBLE);
		mWifiLoadImg.setArrowVisiliable(View.VISIBLE);

		mShareSoftware.setOnClickListener(this);
		mAboutSoftware.setOnClickListener(this);
		mFontSizeSet.setOnClickListener(this);
		mWifiLoadImg.setOnClickListener(this);
		

		// Under any other package name the about and share rows are hidden.
		if (getPackageName().equals("com.eldevan.newscenter")){
			mAboutSoftware.setVisibility(View.VISIBLE);
			mShareSoftware.setVisibility(View.VISIBLE);			
		}else{
			mAboutSoftware.setVisibility(View.GONE);
			mShareSoftware.setVisibility(View.GONE);			
		}	
	} 

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return from FontActivity, so a size saved there shows here. The fallback
		// here comes from getGeneralSize, not from the getGeneralSizeNewsCenter call used in
		// onCreate.
		mFontSize = PreferenceUtils.getInstance(SetActivity.this).getInt(
				"fontsize",
				FontManagerImpl.getInstance(SetActivity.this)
						.getGeneralSize(FontManagerImpl.TEXT_LEVEL_5));
		mShareSoftware.setTextSize(mFontSize, TypedValue.COMPLEX_UNIT_PX);
		mAboutSoftware.setTextSize(mFontSize, TypedValue.COMPLEX_UNIT_PX);
		mFontSizeSet.setTextSize(mFontSize, TypedValue.COMPLEX_UNIT_PX);
		mWifiLoadImg.setTextSize(mFontSize, TypedValue.COMPLEX_UNIT_PX);
		
	}

	private void initTitleBarView() {
		GiftTitleBarView mTopbar = (GiftTitleBarView) findViewById(R.id.set_topbar);
		mTopbar.setTitleMidText("设置");
		mTopbar.setTitleMidTextColor(getResources().getColor(R.color.black));
		mTopbar.setTitleOperationShow(false);
		mTopbar.setTitleBackground(R.color.common_color_tint_white, true);
		// 点击事件
		mTopbar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mTopbar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
			@Override
			public void onTitleOperationClickListener() {

			}

			@Override
			public void onTitleBackClickListener() {
				// The title bar back arrow does more than finish: it starts NewsPagerActivity
				// first, so leaving this way lands on the news pager.
				Intent intent = new Intent();
				intent.setClass(SetActivity.this, NewsPagerActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key sets RESULT_CODE for any caller waiting on a result, then takes
		// the same path as the title bar back arrow.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CODE);
			Intent intent = new Intent();
			intent.setClass(SetActivity.this, NewsPagerActivity.class);
			startActivity(intent);
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.otherWeatherView){
			mWeatherSVC.performClick();
		}else if(v.getId() == R.id.wifi_load_image){
			Intent intent_setLoadImageIntent = new Intent(SetActivity.this,SetLoadImageActivity.class);
			startActivity(intent_setLoadImageIntent);
		}else if (v.getId() == R.id.share_software) {
			String[] title = mResources
					.getStringArray(R.array.center_share_app_title);
			String[] description = mResources
					.getStringArray(R.array.center_share_app_description);
			String[] url = mResources
					.getStringArray(R.array.center_share_app_url);
			// A new dialog is built only when none exists or the last one is not showing, so a tap
			// while it is open keeps the current one. The three string arrays are still read on
			// every tap.
			if (mShareDialog == null || !mShareDialog.isShowing()) {
				mShareDialog = new CommonShareDialog(this, title, getPackageName(),
						description, url, BitmapUtil.createRsToBitmap(SetActivity.this,
								R.drawable.center_icon),0);
			}
		} else if (v.getId() == R.id.about_software) {
			// AboutActivity receives the icon resource, app name, channel string and package name
			// as extras.
			Intent intentAbout = new Intent(this, AboutActivity.class);
			intentAbout.putExtra(AboutActivity.EXTRA_APP_ICON,
					R.drawable.center_icon);
			intentAbout.putExtra(AboutActivity.EXTRA_APP_NAME,
					getString(R.string.app_name));
			intentAbout.putExtra(AboutActivity.EXTRA_UMENG_CHANNEL,
					getString(R.string.umeng_common_action_cancel));
			intentAbout.putExtra(AboutActivity.EXTRA_APP_PACKAGENAME,
					getPackageName());
			startActivity(intentAbout);
		} else if (v.getId() == R.id.font_size_set) {
			Intent fontIntent = new Intent();
			fontIntent.setClass(SetActivity.this, FontActivity.class);			
			startActivity(fontIntent);			
		}
	}

	/**
	 * 设置共享开关按钮的
	 * 
	 * @param key
	 * @param value
	 */
	public void setSettingViewCheckBox(SettingViewCheckbox settingViewCheckbox,
			String key, boolean value) {
		// The value goes to the "family_config" file, not to PreferenceUtils where the weather
		// switch is stored. commit writes it synchronously after the switch has been updated.
		mEdit.putBoolean(key, value);
		settingViewCheckbox.setSwitchState(value);
		mEdit.commit();
	}
}
