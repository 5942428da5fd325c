/*
 * Lets the user pick one of three news font sizes, saves the choice and closes. initView reads the
 * saved row index and pixel size from PreferenceUtils, then styles the three FontItemLayout rows
 * and marks the saved row with the green icon. A tap on a row moves the green mark, writes both
 * values back and finishes. onDestroy compares the final size with the one read at start and sends
 * the "font_size_changed" broadcast only when they differ.
 */
package com.eldevan.newscenterlib.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eldevan.common.news.browser.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.newscenterlib.R;
import com.eldevan.newscenterlib.widget.FontItemLayout;

import java.util.ArrayList;
import java.util.List;

public class FontActivity extends BaseActivity implements View.OnClickListener{
	private FontItemLayout mFontPlain;
	private FontItemLayout mFontLarge;
	private FontItemLayout mFontXLarge;
	/**
	 * Index of the row marked green, from 0 to 2; it also indexes mLevel and mFontLayout.
	 */
	private int mCurrentPosition;
	private int mListItemHeihgt;
	private String[] mFontModel ;
	private String[] mSelectUserScale ;
	private int mFontSizeLevelIndex;
	
	private List<FontItemLayout> mFontLayout ;
	private FontManagerImpl mFontManager;
	private PreferenceUtils mPreferenceUtils ;
	private int mFontSize ;
	private int mFontSizeOrginal;
	// 当前等级的数字

	private int[] mLevel = {FontManagerImpl.TEXT_LEVEL_3,FontManagerImpl.TEXT_LEVEL_5,
			FontManagerImpl.TEXT_LEVEL_7};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.font_activity);
		setTopBar();
		initView();
	}

	private void initView(){
		mPreferenceUtils = PreferenceUtils.getInstance(this);
		mFontManager = FontManagerImpl.getInstance(this);
		mListItemHeihgt = HeightManager.getInstance(this).getListItemHeight(true);
		
		mFontLayout = new ArrayList<FontItemLayout>();
		
		mFontModel = getResources().getStringArray(R.array.font_model);
		mSelectUserScale = getResources().getStringArray(R.array.select_user_scale);
		
		// The default index 1 selects mLevel[1], TEXT_LEVEL_5, so with nothing saved the middle
		// row is marked and its size is the fallback for "fontsize".
		mFontSizeLevelIndex = mPreferenceUtils.getInt(
				"fontsize_LEVEL", 1);
		mFontSize = mPreferenceUtils.getInt(
				"fontsize",mFontManager.getGeneralSizeNewsCenter(mLevel[mFontSizeLevelIndex]));
		mFontSizeOrginal = mFontSize;
		
		mFontPlain = (FontItemLayout) findViewById(R.id.font_plain);
		mFontLarge = (FontItemLayout) findViewById(R.id.font_large);
		mFontXLarge = (FontItemLayout) findViewById(R.id.font_xlarge);
		
		// The selection icons are square at 40% of a list item's height; for example 120 px gives
		// (int) 48.0 = 48 px.
		int pictureWidthAndHeight = (int) (mListItemHeihgt * 0.40);
		
		mFontLayout.add(mFontPlain);
		mFontLayout.add(mFontLarge);
		mFontLayout.add(mFontXLarge);
		
		// The loop runs over the font_model array but also indexes mFontLayout, mLevel and
		// mSelectUserScale, so font_model must have at most three entries and select_user_scale at
		// least as many.
		int length = mFontModel.length;
		for (int index = 0; index < length; index++) {
			FontItemLayout fontLayout = mFontLayout.get(index);
			fontLayout.setTextFontSize(
					mFontManager.getGeneralSizeNewsCenter(mLevel[index]), mFontManager.getGeneralHintSize(mLevel[index]));
			fontLayout.setFontLayoutText(mFontModel[index], mSelectUserScale[index]);
			if (mFontSizeLevelIndex == index) {
				fontLayout.setImageParams(pictureWidthAndHeight,
						pictureWidthAndHeight, R.drawable.icon_select_green);
				mCurrentPosition = index;
			} else {
				fontLayout.setImageParams(pictureWidthAndHeight,
						pictureWidthAndHeight, R.drawable.icon_select_gray);
			}
			fontLayout.setOnClickListener(this);
		}
		
	}
	private void setTopBar() {
		GiftTitleBarView mTopbar = (GiftTitleBarView) findViewById(R.id.set_topbar_font);
		mTopbar.setTitleMidText(R.string.font_size);
		mTopbar.setTitleMidTextColor(getResources().getColor(R.color.black));
		mTopbar.setTitleOperationShow(false);
		mTopbar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mTopbar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
			@Override
			public void onTitleOperationClickListener() {

			}

			@Override
			public void onTitleBackClickListener() {
				finish();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// The old row is grayed before mCurrentPosition moves, because the green icon is set after
		// the branch on whatever row it then points to. Tapping the row that is already selected
		// grays it and then greens it again.
		if(v.getId()==R.id.font_plain){
			mFontLayout.get(mCurrentPosition).setFontFocusPicture(
					R.drawable.icon_select_gray);
			mCurrentPosition = 0;
		}else if (v.getId() == R.id.font_large) {
			mFontLayout.get(mCurrentPosition).setFontFocusPicture(
					R.drawable.icon_select_gray);
			mCurrentPosition = 1;
		} else if (v.getId() == R.id.font_xlarge) {
			mFontLayout.get(mCurrentPosition).setFontFocusPicture(
					R.drawable.icon_select_gray);
			mCurrentPosition = 2;
		} 
		mFontSize = mFontManager.getGeneralSizeNewsCenter(mLevel[mCurrentPosition]);
		mFontLayout.get(mCurrentPosition).setFontFocusPicture(
				R.drawable.icon_select_green);
		
		// Both keys are saved, so initView can restore the marked row and SetActivity can read the
		// pixel size.
		mPreferenceUtils.putInt("fontsize", mFontSize);
		mPreferenceUtils.putInt("fontsize_LEVEL", mCurrentPosition);
		
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Leaving without tapping a row keeps mFontSize at its first value, so no broadcast is
		// sent.
		if(mFontSizeOrginal!=mFontSize){
			Intent intent = new Intent("font_size_changed");
			sendBroadcast(intent);
		}
	}
}
