/*
 * Restores the saved picture loading mode into three switches and keeps at most one of them on as
 * the user changes them. onCreate fixes the text size at the TEXT_LEVEL_4 news size, sets the
 * title bar, then calls initView. initView turns on the switch for the stored mode before it
 * attaches any listener. Each listener acts only when its own switch turns on: it turns the other
 * two off and saves its mode through PreferenceUtils.
 */
package com.eldevan.newscenterlib.setting;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.eldevan.common.news.browser.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.common.widget.setting.SettingViewCheckbox;
import com.eldevan.newscenterlib.R;

/**
 * Holds three mutually exclusive image loading switches; the chosen mode is stored as
 * IMAGE_LOAD_MODE_BIG for big images, IMAGE_LOAD_MODE_SMALL for small and IMAGE_LOAD_MODE_NO for
 * none.
 */
public class SetLoadImageActivity extends BaseActivity implements
		View.OnClickListener {

	private SettingViewCheckbox mLoadBigImage;
	private SettingViewCheckbox mLoadSmallImage;
	private SettingViewCheckbox mNoLoadImage;
	public static int RESULT_CODE = 10;
	private int mFontSize;
	private PreferenceUtils mPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_loadimage_activity);

		// The size comes from a fixed level, not from the "fontsize" preference that FontActivity
		// writes, so the user's font choice does not change this screen.
		mFontSize = FontManagerImpl.getInstance(this).getGeneralSizeNewsCenter(
				FontManagerImpl.TEXT_LEVEL_4);
		mPreferences = PreferenceUtils.getInstance(this);

		setTopBar();
		initView();

	}

	private void initView() {
		mLoadBigImage = (SettingViewCheckbox) findViewById(R.id.load_big_image);
		mLoadBigImage.setItemHeight(true);
		mLoadBigImage.setText(R.string.load_big_image);
		mLoadBigImage.setTextSize(mFontSize, TypedValue.COMPLEX_UNIT_PX);
		mLoadBigImage.setOnClickListener(this);

		mLoadSmallImage = (SettingViewCheckbox) findViewById(R.id.load_small_image);
		mLoadSmallImage.setItemHeight(true);
		mLoadSmallImage.setText(R.string.load_small_image);
		mLoadSmallImage.setTextSize(mFontSize, TypedValue.COMPLEX_UNIT_PX);
		mLoadSmallImage.setOnClickListener(this);

		mNoLoadImage = (SettingViewCheckbox) findViewById(R.id.no_load_image);
		mNoLoadImage.setItemHeight(true);
		mNoLoadImage.setText(R.string.no_load_image);
		mNoLoadImage.setTextSize(mFontSize, TypedValue.COMPLEX_UNIT_PX);
		mNoLoadImage.setOnClickListener(this);

		// A stored mode that matches none of the three constants leaves every switch off. These
		// states are set before the listeners exist, so restoring them saves nothing.
		int load_mode = mPreferences.getPicLoadMode();
		if (load_mode == PreferenceUtils.IMAGE_LOAD_MODE_BIG) {
			mLoadBigImage.setSwitchState(true);
		} else if (load_mode == PreferenceUtils.IMAGE_LOAD_MODE_SMALL) { // 加载小图
			mLoadSmallImage.setSwitchState(true);
		} else if (load_mode == PreferenceUtils.IMAGE_LOAD_MODE_NO) { // 加载无图
			mNoLoadImage.setSwitchState(true);
		}

		mLoadBigImage
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isCheck) {
						// Only turning a switch on has an effect. Turning one off by hand leaves
						// the stored mode unchanged and can leave all three switches off. Any
						// listener call that setSwitchState below may trigger on the other two
						// switches carries false and does nothing.
						if (isCheck) {
							mLoadSmallImage.setSwitchState(!isCheck);
							mNoLoadImage.setSwitchState(!isCheck);
							mPreferences
									.setPicLoadMode(PreferenceUtils.IMAGE_LOAD_MODE_BIG);
						}
					}
				});

		mLoadSmallImage
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isCheck) {
						// Follows the same rule as the big image switch, but saves
						// IMAGE_LOAD_MODE_SMALL.
						if (isCheck) {
							mLoadBigImage.setSwitchState(!isCheck);
							mNoLoadImage.setSwitchState(!isCheck);
							mPreferences
									.setPicLoadMode(PreferenceUtils.IMAGE_LOAD_MODE_SMALL);
						}
					}
				});

		mNoLoadImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isCheck) {
				// Follows the same rule as the other two switches, but saves IMAGE_LOAD_MODE_NO.
				if (isCheck) {
					mLoadBigImage.setSwitchState(!isCheck);
					mLoadSmallImage.setSwitchState(!isCheck);
					mPreferences
							.setPicLoadMode(PreferenceUtils.IMAGE_LOAD_MODE_NO);
				}
			}
		});
	}

	private void setTopBar() {

		GiftTitleBarView mTopbar = (GiftTitleBarView) findViewById(R.id.set_Load_image_topbar);
		mTopbar.setTitleMidText(R.string.set_load_image_title);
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
				SetLoadImageActivity.this.finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After finishing, the back key event is consumed by returning true. Unlike SetActivity,
		// this screen does not set a result here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * Clicks on the three rows arrive here and are ignored; switch changes are handled only by the
	 * checked change listeners.
	 */
	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

}
