package com.eldevan.help.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.HeightManager;
import com.eldevan.help.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MainBottomItem extends LinearLayout {
	public static final float ZERO_ALPHA = 0.0f;
	public static final float ONE_ALPHA = 1.0f;
	
	private static final int TEXT_START_COLOR = Color.parseColor("#666666");
	private static final int END_COLOR = Color.parseColor("#ff5555"); // ff5555

	private static final int TEXT_START_R = Color.red(TEXT_START_COLOR);
	private static final int TEXT_START_G = Color.green(TEXT_START_COLOR);
	private static final int TEXT_START_B = Color.blue(TEXT_START_COLOR);

	private static final int TEXT_DIF_R = Color.red(END_COLOR) - TEXT_START_R;
	private static final int TEXT_DIF_G = Color.green(END_COLOR) - TEXT_START_G;
	private static final int TEXT_DIF_B = Color.blue(END_COLOR) - TEXT_START_B;

	private final int ID_LAYOUT = R.layout.bottom_button_item;
	private final int ID_IMAGE_TOP = R.id.custom_radio_button_image_top;
	private final int ID_IMAGE_BOTTOM = R.id.custom_radio_button_image_botom;
	private final int ID_TEXT = R.id.custom_radio_button_text;
	private final int ID_NEWS = R.id.custom_radio_button_news;
		
	private Context mContext;
	private LayoutInflater mInflater;
	private LayoutParams mItemLayoutParams;
	
	/** item当前选择索引*/
	private int mCheckedIndex = 0;
	
	private List<BottomItemButton> mBottomItemList = new ArrayList<BottomItemButton>();
	
	private OnItemChangedListener mOnItemChangedListener;
	private int mBottomHeight;
	private int mPadTopSize;
	private int mPadMidSize;
	private int mPadBottomSize;
	private int mImageSize;
	private int mTextSize;
	private int mNewsSize;

	public MainBottomItem(Context context) {
		this(context, null);
	}

	public MainBottomItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MainBottomItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	private void init(Context context) {
		mContext = context;
		
		HeightManager mHeightManager = HeightManager.getInstance(mContext);
		
		// All the sizes below are fractions of a 160-unit design height. For a 160 px bar the
		// results are top 26, mid 10, bottom 14, image 64, text 36 and badge 50.
		mBottomHeight = mHeightManager.getLeleViewHeight160();
		mPadTopSize = mBottomHeight * 26 / 160; 
		mPadMidSize = mBottomHeight * 10 / 160;
		mPadBottomSize = mBottomHeight * 14 / 160;
		
		mImageSize = mBottomHeight * 64 / 160; 
		mTextSize = mBottomHeight * 36 / 160; 
		mNewsSize = mBottomHeight * 50 / 160; 
		
		mInflater = LayoutInflater.from(context);

		// Width 0 with weight 1 shares the bar width equally among tabs. This one params instance
		// is reused by every tab.
		mItemLayoutParams = new LinearLayout.LayoutParams(0,
				mBottomHeight);
		mItemLayoutParams.weight = 1;

		this.setOrientation(HORIZONTAL);
		
	}

	/**
	 * Interpolates the label color linearly from #666666 (f=0) to #ff5555 (f=1). At f=0.5 red is
	 * 102 + (int)(153*0.5) = 178, and green and blue are 102 + (int)(-17*0.5) = 94. The parts are
	 * not clamped, so f should stay in 0..1.
	 */
	private static int getNewColor(float f) {

		int newR = (int) (TEXT_DIF_R * f) + TEXT_START_R;
		int newG = (int) (TEXT_DIF_G * f) + TEXT_START_G;
		int newB = (int) (TEXT_DIF_B * f) + TEXT_START_B;

		return Color.rgb(newR, newG, newB);
	}

	public void addItem(int uncheckID, int checkID,String tilte) {
		BottomItemButton radioButton = new BottomItemButton(uncheckID, checkID,tilte);
		// The index is the list size before adding, so it matches the position in mBottomItemList
		// only while tabs are appended and never removed.
		final int i = mBottomItemList.size();

		radioButton.mView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setCheckedIndex(i);
			}
		});

		addView(radioButton.mView);

		mBottomItemList.add(radioButton);
	}

	public int getCheckedIndex() {
		return mCheckedIndex;
	}

	/**
	 * Blends two tabs during a swipe. At f=0, tab a looks fully checked and b unchecked, and at
	 * f=1 the reverse. Out-of-range indexes make the call do nothing.
	 */
	public void itemChangeChecked(int ai, int bi, float f) {
		if (ai < 0 || ai >= mBottomItemList.size() || bi < 0
				|| bi >= mBottomItemList.size()) {
			return;
		}

		BottomItemButton a = mBottomItemList.get(ai);
		BottomItemButton b = mBottomItemList.get(bi);

		a.mTop.setAlpha(f);
		a.mBottom.setAlpha(ONE_ALPHA - f);

		b.mTop.setAlpha(ONE_ALPHA - f);
		b.mBottom.setAlpha(f);

		int aColor = getNewColor(ONE_ALPHA - f);
		int bColor = getNewColor(f);

		a.mText.setTextColor(aColor);
		b.mText.setTextColor(bColor);

	}

	/**
	 * Any index not in range leaves every tab unchecked. The listener fires on every call, even if
	 * the index did not change.
	 */
	public void setCheckedIndex(int index) {
		for (int i = 0; i < mBottomItemList.size(); i++) {
			if (i == index) {
				mBottomItemList.get(i).setCheceked(true);

				mBottomItemList.get(i).mText.setTextColor(END_COLOR);
			} else {
				mBottomItemList.get(i).setCheceked(false);

				mBottomItemList.get(i).mText.setTextColor(TEXT_START_COLOR);
			}

		}
		mCheckedIndex = index;

		if (mOnItemChangedListener != null) {
			mOnItemChangedListener.onItemChanged();
		}
	}

	/**
	 * The index must be an existing tab, or List.get throws. A count of zero or less hides the
	 * badge.
	 */
	public void setItemNewsCount(int index, int count) {
		mBottomItemList.get(index).setNewsCount(count);
	}

	private class BottomItemButton {

		public View mView;
		public ImageView mTop;
		public ImageView mBottom;
		public TextView mText;
		public TextView mNews;

		public void setCheceked(boolean checked) {
			if (checked) {
				mTop.setAlpha(ZERO_ALPHA);
				mBottom.setAlpha(ONE_ALPHA);
			} else {
				mTop.setAlpha(ONE_ALPHA);
				mBottom.setAlpha(ZERO_ALPHA);
			}
		}

		public void setNewsCount(int count) {
			if(count <= 0){
				mNews.setVisibility(View.INVISIBLE);
			}else {
				mNews.setText(""+count);
				mNews.setVisibility(View.VISIBLE);
			}
		}

		public BottomItemButton(int top, int bottom,String title) {

			mView = mInflater.inflate(ID_LAYOUT, null);
			
			RelativeLayout mRelalayout = (RelativeLayout) mView.findViewById(R.id.bottom_item_relalayout);
			// The width is the icon height plus the badge size, so the right-aligned badge sits
			// beside the icon rather than over it.
			RelativeLayout.LayoutParams mRelalayoutParams = new RelativeLayout.LayoutParams(mBottomHeight + mNewsSize, LayoutParams.WRAP_CONTENT);
			mRelalayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mRelalayout.setLayoutParams(mRelalayoutParams);
			
			LinearLayout mItemLayout = (LinearLayout) mView.findViewById(R.id.custom_radio_button_main);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mItemLayout.setLayoutParams(layoutParams);
			
			FrameLayout mImageLayout = (FrameLayout) mView.findViewById(R.id.buttom_image_layout);
			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(mBottomHeight,mBottomHeight);
			mImageLayout.setLayoutParams(imageParams);
			
			mTop = (ImageView) mView.findViewById(ID_IMAGE_TOP);
			mBottom = (ImageView) mView.findViewById(ID_IMAGE_BOTTOM);
			mText = (TextView) mView.findViewById(ID_TEXT);
			mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textParams.topMargin = mPadMidSize;
			mText.setLayoutParams(textParams);
			
			mNews =  (TextView) mView.findViewById(ID_NEWS);
			RelativeLayout.LayoutParams newaParams = new RelativeLayout.LayoutParams(mNewsSize,mNewsSize);
			newaParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mNews.setLayoutParams(newaParams);

			mTop.setImageResource(top);
			mTop.setAlpha(ONE_ALPHA);

			mBottom.setImageResource(bottom);
			mBottom.setAlpha(ZERO_ALPHA);

			// The title argument is not applied, so the label starts empty.
			mText.setText("");
			mNews.setVisibility(View.INVISIBLE);
			
			mView.setLayoutParams(mItemLayoutParams);
		}
	}

	public void setOnItemChangedListener(
			OnItemChangedListener onItemChangedListener) {
		this.mOnItemChangedListener = onItemChangedListener;
	}

	public interface OnItemChangedListener {
		public void onItemChanged();

	}
}
