/*
 * Screen where the user picks one of three text sizes; the current choice is marked with a green
 * icon, saved to preferences, and the screen closes. initView reads the stored level index
 * (default 1) and size, then fills three item views kept in a list in the same order as mLevel and
 * the string arrays. onClick grays the old item, computes the new size from mLevel, stores size
 * and index, and finishes. onDestroy broadcasts "font_size_changed" only when the saved size
 * differs from the one read at open.
 */
package com.eldevan.help.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.fumubang.BaseActivity;
import com.eldevan.help.R;
import com.eldevan.newscenterlib.widget.FontItemLayout;
import com.eldevan.common.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 字号设置
 * 
 */
public class FontActivity extends BaseActivity implements View.OnClickListener {

	private FontManagerImpl mFontManager;
	private PreferenceUtils mPreferenceUtils;
	private FontItemLayout mFontPlain, mFontLarge, mFontXLarge;
	// 保存文字View
	private List<FontItemLayout> mFontLayout;
	// 设置文字大小（小号、正常、大号）
	private String[] mFontModel;
	// 当前选中项的角标值
	private int mCurrentPosition;
	// 屏幕字号级别数值
	private int mFontSizeTitle;
	// 字体是否改变
	private int mFontSize, mFontSizeOrginal, mFontSizeLevelIndex;
	// Item高度
	private int mListItemHeihgt;
	/**
	 * Positions 0, 1 and 2 map to these levels; the stored "fontsize_LEVEL" value is an index into
	 * this array.
	 */
	private int[] mLevel = { FontManagerImpl.TEXT_LEVEL_3, FontManagerImpl.TEXT_LEVEL_5,
			FontManagerImpl.TEXT_LEVEL_7 };
	private String[] mSelectUserScale;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.font_activity);
		mFontSizeTitle = PreferenceUtils.getInstance(this).getInt(
				"fontsize",
				FontManagerImpl.getInstance(FontActivity.this).getGeneralSize(
						FontManagerImpl.TEXT_LEVEL_3));
		initView();
		setTopBar();
	}
	
	private void initView() {
		mPreferenceUtils = PreferenceUtils.getInstance(this);
		mFontManager = FontManagerImpl.getInstance(this);
		mListItemHeihgt = HeightManager.getInstance(this).getListItemHeight(true);
		mFontLayout = new ArrayList<FontItemLayout>();
		mFontModel = getResources().getStringArray(R.array.font_model);
		mSelectUserScale=getResources().getStringArray(R.array.select_user_scale);
		// With no stored value, index 1 selects the middle level.
		mFontSizeLevelIndex = mPreferenceUtils.getInt("fontsize_LEVEL",1);
		// With no stored size, the size is derived from the level at the stored index.
		mFontSize = mPreferenceUtils.getInt("fontsize",mFontManager.getGeneralSizeNewsCenter(mLevel[mFontSizeLevelIndex]));
		// Kept as a snapshot so onDestroy can tell whether the user changed anything.
		mFontSizeOrginal = mFontSize;
		mFontPlain = (FontItemLayout) findViewById(R.id.font_plain);
		mFontLarge = (FontItemLayout) findViewById(R.id.font_large);
		mFontXLarge = (FontItemLayout) findViewById(R.id.font_xlarge);
		// The selection icon is square at 40% of the list item height; a 120 px item gives 48 px.
		int pictureWidthAndHeight = (int) (mListItemHeihgt * 0.4);
		mFontLayout.add(mFontPlain);
		mFontLayout.add(mFontLarge);
		mFontLayout.add(mFontXLarge);
		// The length of font_model drives the loop and indexes mFontLayout, mLevel and
		// mSelectUserScale, so each of those must have at least that many entries.
		for (int i = 0, length = mFontModel.length; i < length; i++) {
			FontItemLayout fontLayout = mFontLayout.get(i);
			fontLayout.setTextFontSize(mFontManager.getGeneralSizeNewsCenter(mLevel[i]),
					mFontManager.getGeneralHintSize(mLevel[i]));
			fontLayout.setFontLayoutText(mFontModel[i],mSelectUserScale[i]);
			// Only the stored index gets the green icon and becomes mCurrentPosition; all other
			// items get the gray one.
			if(mFontSizeLevelIndex== i){
				fontLayout.setImageParams(pictureWidthAndHeight,
						pictureWidthAndHeight, R.drawable.icon_select_green);
				mCurrentPosition = i;
			}else{
				fontLayout.setImageParams(pictureWidthAndHeight, pictureWidthAndHeight, R.drawable.icon_select_gray);
			}
			fontLayout.setOnClickListener(this);
		}
	}
	
	private GiftTitleBarView mTopbar;
	
	private void setTopBar() {
		
		mTopbar = (GiftTitleBarView)findViewById(R.id.set_topbar_font);

		mTopbar.setTitleMidText(R.string.setting_font);
		mTopbar.setTitleMidTextColor(getResources().getColor(R.color.black));
		mTopbar.setTitleOperationShow(false);
		mTopbar.setTitleSize(mFontSize);
		mTopbar.setTitleBackground(R.color.common_color_tint_white, true);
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
		// The previous selection is grayed before the index moves, because mCurrentPosition still
		// points at it here.
		if (v.getId() == R.id.font_plain) { // 小号文字
			mFontLayout.get(mCurrentPosition).setFontFocusPicture(
					R.drawable.icon_select_gray);
			mCurrentPosition = 0;
		} else if (v.getId() == R.id.font_large) { // 正常文字
			mFontLayout.get(mCurrentPosition).setFontFocusPicture(
					R.drawable.icon_select_gray);
			mCurrentPosition = 1;
		} else if (v.getId() == R.id.font_xlarge) { // 大号文字
			mFontLayout.get(mCurrentPosition).setFontFocusPicture(
					R.drawable.icon_select_gray);
			mCurrentPosition = 2;
		}
		// The size is recomputed from the level even when the already selected item is tapped, and
		// both values are written back.
		mFontSize = mFontManager.getGeneralSizeNewsCenter(mLevel[mCurrentPosition]);
		mFontLayout.get(mCurrentPosition).setFontFocusPicture(
				R.drawable.icon_select_green);
		mPreferenceUtils.putInt("fontsize", mFontSize);
		mPreferenceUtils.putInt("fontsize_LEVEL", mCurrentPosition);
		// Finishing leads to onDestroy, where the broadcast decision is made.
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Choosing the size that was already in effect leaves the value unchanged, so no broadcast
		// is sent.
		if (mFontSizeOrginal != mFontSize) {
			Intent intent = new Intent("font_size_changed");
			sendBroadcast(intent);
		}
	}
}
