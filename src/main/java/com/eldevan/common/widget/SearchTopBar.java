/*
 * Search header bar made of a back area, a divider and a SearchEditText. All three are sized from
 * a top-bar height looked up for the user's stored mode. initView reads that mode once during
 * construction, so a mode changed later does not resize a bar that already exists. Back taps go to
 * one optional OnSearchBackListener. Focus, hint and text-change calls are handed on to the inner
 * SearchEditText.
 */
package com.eldevan.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.ui.HeightManager.LELE_MODE;

/**
 * 搜索条（头部）
 * 
 * 代码初始化参数，xml初始化参数没用
 * 
 */
public class SearchTopBar extends LinearLayout {

	/** 外部搜索条 */
	private LinearLayout mSearchTopBarLayout;
	/** 搜索左侧背景容器 */
	private RelativeLayout mSearchBackLayout;
	/** 左侧图片 */
	private ImageView mSearchBack;
	/** 中间的竖线 */
	private TextView mSearchLine;
	/** 右侧搜索关键字 */
	private SearchEditText mSearchEdit;
	/** 左侧返回监听 */
	private OnSearchBackListener mBackListener;
	/**
	 * Children for the young mode, Parent for every other stored value.
	 */
	private LELE_MODE mUserMode;
	private Context mContext;

	public SearchTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.search_topbar, this);

		initView();
	}

	private void initView() {

		mSearchTopBarLayout = (LinearLayout) findViewById(R.id.search_top_layout);
		mSearchBackLayout = (RelativeLayout) findViewById(R.id.search_back_bg);
		mSearchBack = (ImageView) findViewById(R.id.search_back);
		mSearchLine = (TextView) findViewById(R.id.search_line);
		mSearchEdit = (SearchEditText) findViewById(R.id.search_edit);

		Resources res = mContext.getResources();

		// Any stored mode other than MODE_YOUNG falls back to the parent sizes.
		int userMode = StorageUtils.getDefaultMode(mContext);
		if (userMode == StorageUtils.MODE_YOUNG) {
			mUserMode = LELE_MODE.Children;
		} else {
			mUserMode = LELE_MODE.Parent;
		}

		mSearchLine.setBackgroundColor(Color.parseColor("#484d54"));

		mSearchTopBarLayout.setBackgroundColor(res.getColor(R.color.parent_color_black_title));
		int fontSize = FontManagerImpl.getInstance(mContext).getLeleTitleSize(
				mUserMode);
		int height = (int) HeightManager.getInstance(mContext)
				.getLeleTopbarHeight(mUserMode);
		// Sizes are derived from the bar height. For example, a 100 px bar gives a 45 px square
		// back icon, a 50 px divider and an 80 px search field.
		int barHeight = (int) (height * 0.45);
		int lineHeight = (int) (height * 0.5);
		mSearchTopBarLayout.getLayoutParams().height = height;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSearchBack
				.getLayoutParams();
		lp.height = barHeight;
		lp.width = barHeight;
		mSearchLine.getLayoutParams().height = lineHeight;
		// Passing false makes the field's left label a transparent square at 73 percent of the
		// field height. With an 80 px field, (int) 58.4 = 58 px.
		mSearchEdit.setSearchEditTextHeiht((int) (height * 0.8), false);
		// This must follow setSearchEditTextHeiht, which sets the label background to transparent.
		// Swapping the two calls would erase this icon.
		mSearchEdit.setLeftBackground(R.drawable.icon_tital_searching_pressed);
		// The font size from FontManagerImpl is applied in pixels to both the input text and the
		// label.
		mSearchEdit.setEditTextSize(fontSize);
		mSearchBackLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps are ignored until a listener is set.
				if (mBackListener != null) {
					mBackListener.onSearchBack();
				}
			}
		});
	}

	/**
	 * 设置搜索返回监听
	 */
	public void setSearchBackListener(OnSearchBackListener backListener) {
		mBackListener = backListener;
	}

	/**
	 * 设置搜索文本改变的监听
	 */
	public void setSearchEditTextChangedListener(
			SearchEditText.OnTextChangedListener textChangedListener) {
		mSearchEdit.setOnAfterTextChangedListener(textChangedListener);
	}

	/**
	 * 搜索条的背景色
	 */
	public void setSearchTopBarBackground(int drawableID) {
		mSearchTopBarLayout.setBackgroundResource(drawableID);
	}

	/**
	 * 左侧的小图
	 */
	public void setBackIcon(int drawableID) {
		mSearchBack.setBackgroundResource(drawableID);
	}

	/**
	 * 左侧返回背静
	 */
	public void setBackLayoutBackground(int drawableID) {
		mSearchBackLayout.setBackgroundResource(drawableID);
	}

	/**
	 * 得到焦点
	 */
	public void getFocus() {
		if (mSearchEdit != null) {
			mSearchEdit.getFocus();
		}
	}

	/**
	 * 取消焦点
	 */
	public void removeFocus() {
		if (mSearchEdit != null) {
			mSearchEdit.removeFocus();
		}
	}

	public void setHint(int id) {
		if (mSearchEdit != null) {
			mSearchEdit.setHint(id);
		}
	}

	public interface OnSearchBackListener {
		public void onSearchBack();
	}

}
