/*
 * Title bar that inflates a layout holding a cancel area, an option area on the right, a red dot,
 * a select text area and a title. It sizes the first three from one height read from ViewManager.
 * initView builds new LayoutParams for those children, all derived from that height, and attaches
 * click handlers that call three optional listeners. The cancel area and cancel icon both call the
 * cancel listener, while the option icon, option area and select area all call the option
 * listener. The remaining methods change texts, images, backgrounds and visibility of these
 * children.
 */
package com.eldevan.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.ui.FontManagerImpl;

public class TopBarView extends RelativeLayout {
	
	private ImageView mOptionImgBtn;
	private ImageView mRedPointImg;
	private ImageView mCancelImgBtn;
	private TextView mSelectInfotext;
	private RelativeLayout mCancelLayout;
	private RelativeLayout mOptionLayout;
	private RelativeLayout mTitleLayout;
	private LinearLayout mSelectLayout;
	private TextView mTitleText;
	
	/**
	 * Bar height in pixels. It is set once in initView and reused by setTitle when it resets this
	 * view's LayoutParams.
	 */
	private int height=0;
	private OnCancelClickListener onCancelClickListener;
	private OnOptionClickListener onOptionClickListener;
	private OnOptionLongClickListener onOptionOnlongClickListener;
	/**
	 * Kept as fields so setOptionLayoutVisible can reapply them.
	 */
	private RelativeLayout.LayoutParams mOptionLp;
	private RelativeLayout.LayoutParams mCancelLp;
	private RelativeLayout.LayoutParams mCancelLayoutLp;
	private RelativeLayout.LayoutParams mOptionLayoutLp;
	private RelativeLayout.LayoutParams mRedPointLP;
	
	private FontManagerImpl mFontManager;
	
	public TopBarView(Context context) {
		this(context, null);
	}

	public TopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In the layout editor nothing is inflated, and the fields stay null there.
		if (isInEditMode())
			return;
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.widget_topbarlayout, this);
		mFontManager = FontManagerImpl.getInstance(getContext());
		initView();
	}
	
	private void initView() {
		
		// Every child size below derives from this height. For example, 96 px gives 48 px icons,
		// 24 px cancel margins and 9 px red-dot offsets.
		height = ViewManager.getTopBarHeight(getContext());
		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
		
		// Option area: width equal to the bar height, full height, pinned to the right edge.
		mOptionLayoutLp = new RelativeLayout.LayoutParams(height, LayoutParams.MATCH_PARENT);
		mOptionLayoutLp.addRule(ALIGN_PARENT_RIGHT);
		
		// Cancel area: a square the size of the bar height, centred vertically. With no horizontal
		// rule it sits at the left edge.
		mCancelLayoutLp = new RelativeLayout.LayoutParams(height,  height);
		mCancelLayoutLp.addRule(CENTER_VERTICAL);
		
		int imageHeight = height / 2;
		int margin = height / 4;
		mCancelLp = new RelativeLayout.LayoutParams(imageHeight , imageHeight);
		mCancelLp.addRule(CENTER_IN_PARENT);
		// The icon is centred with equal top and bottom margins. At 96 px, each margin is (96 -
		// 48) / 2 = 24.
		mCancelLp.topMargin = (height - imageHeight) / 2;
		mCancelLp.bottomMargin = (height - imageHeight) / 2;
		
		mTitleLayout = (RelativeLayout) this.findViewById(R.id.title_layout);
		
		mCancelLayout = (RelativeLayout) this.findViewById(R.id.cancelLayout);
		mCancelLayout.setLayoutParams(mCancelLayoutLp);
		mCancelLayout.setVisibility(VISIBLE);
		mCancelImgBtn = (ImageView) this.findViewById(R.id.cancel);
		mCancelImgBtn.setLayoutParams(mCancelLp);
		
		mOptionLp = new RelativeLayout.LayoutParams(imageHeight, imageHeight);
		mOptionLp.addRule(CENTER_IN_PARENT);
		mOptionLayout=(RelativeLayout) this.findViewById(R.id.optionLayout);
		// The option area starts INVISIBLE, keeping its space, until setOptionLayoutVisible(true)
		// is called.
		mOptionLayout.setVisibility(View.INVISIBLE);
		mOptionImgBtn =(ImageView) this.findViewById(R.id.optionImgBtn);
		mOptionLayout.setLayoutParams(mOptionLayoutLp);
		mOptionImgBtn.setLayoutParams(mOptionLp);
		
		mRedPointLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		mRedPointLP.addRule(ALIGN_PARENT_RIGHT);
		// Offsets the red dot from the top-right corner by a fifth of the space the icon leaves
		// free. For example, (96 - 48) / 5 = 9 px after integer division.
		int margintop = (height - imageHeight) * 1 / 5;
		int marginright = (height - imageHeight) * 1 / 5;
		mRedPointLP.rightMargin = marginright;
		mRedPointLP.topMargin = margintop;
		mRedPointImg = (ImageView) this.findViewById(R.id.redPointImg);
		mRedPointImg.setLayoutParams(mRedPointLP);
		
		mSelectLayout = (LinearLayout) this.findViewById(R.id.SelectLayout);

		mSelectInfotext = (TextView) this.findViewById(R.id.option_text);
		mSelectInfotext.setVisibility(View.VISIBLE);

		mSelectLayout.setBackgroundResource(R.drawable.cover_selector);

		mOptionImgBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onOptionClickListener != null) {
					onOptionClickListener.onOptionClickListener();
				}
			}
		});
		
		mOptionImgBtn.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				if (onOptionOnlongClickListener != null) {
					onOptionOnlongClickListener.onOptionLongClickListener();
				}
				// Returning false leaves the long press unhandled, so on release the view's click
				// handler also runs and the option listener fires too.
				return false;
			}
		});
		
		mOptionLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onOptionClickListener != null) {
					onOptionClickListener.onOptionClickListener();
				}
			}
		});
		
		mOptionLayout.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				if (onOptionOnlongClickListener != null) {
					onOptionOnlongClickListener.onOptionLongClickListener();
				}
				return false;
			}
		});

		mCancelImgBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onCancelClickListener != null) {
					onCancelClickListener.onCancelClickListener();
				}
			}
		});
		
		mCancelLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onCancelClickListener != null) {
					onCancelClickListener.onCancelClickListener();
				}
			}
		});
		
		// The select area shares the option listener, so tapping its text acts like tapping the
		// option button.
		mSelectLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onOptionClickListener != null) {
					onOptionClickListener.onOptionClickListener();
				}
			}
		});

		mTitleText = (TextView) findViewById(R.id.title);
		// The title text defaults to opaque white; setTitleColor overrides it.
		mTitleText.setTextColor(0xffffffff);
		
	}
	
	public void updateBackgroundResource(int resid){
		mTitleLayout.setBackgroundResource(resid);
	}
	
	public void setTitleBackgroundResource(int resid)
	{
		mTitleText.setBackgroundResource(resid);
	}

	public void setTitle(String str){
		// Reapplies the full-width, fixed-height params each time the title changes.
		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,height));
		mTitleText.setText(str);
	}
	
	public void setTitle(int value) {
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
		mTitleText.setText(value);
	}

	public void setTitleColor(int value) {
		mTitleText.setTextColor(value);
	}

	public void setTitleSize(int size) {
		// This overload uses TextView's default unit, sp. The option text is 5 smaller, so 20
		// gives 15 sp.
		mTitleText.setTextSize(size);
		mSelectInfotext.setTextSize(size-5);
	}

	public void setTitleSize() {
		
		// This overload takes pixel sizes from FontManagerImpl for both the title and the option
		// text.
		mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getTitleSize());
		mSelectInfotext.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getTitleButtonSize());
	}

	public void setSelectText(String text) {
		mSelectInfotext.setText(text);
	}

	public void setSelectColor(int color) {
		mSelectInfotext.setTextColor(color);
	}

	public TextView getTitleTextView() {
			return this.mTitleText;
	}

	public TextView getOptionTextView() {
		return mSelectInfotext;
	}

	public ImageView getCancelImgBtn() {
		return this.mCancelImgBtn;
	}

	public ImageView getOptionImgBtn() {
		return this.mOptionImgBtn;
	}

	public void setCanceLayoutVisible(boolean visible) {
		// Uses INVISIBLE rather than GONE, so a hidden area keeps its space in the layout.
		this.mCancelLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void setOptionLayoutVisible(boolean visible) {
		this.mOptionLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		if (visible) {
			// Reapplies the params built in initView each time the area is shown, restoring its
			// square, right-aligned size.
			this.mOptionLayout.setLayoutParams(this.mOptionLayoutLp);
			this.mOptionImgBtn.setLayoutParams(this.mOptionLp);
		}
	}

	public void setSelectLayoutVisible(boolean visible) {
		this.mSelectLayout.setVisibility(visible ? VISIBLE : INVISIBLE);
	}

	public void setOptionTextViewVisible(boolean visible) {
		this.mSelectInfotext.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void setCancelLayoutBackgroundRes(int resource) {
		this.mCancelLayout.setBackgroundResource(resource);
	}
	
	public void setOptionLayoutBackgroundRes(int resource) {
		this.mOptionLayout.setBackgroundResource(resource);
	}

	public void setCancelImageRes(int resource) {
		this.mCancelImgBtn.setImageResource(resource);
	}
	
	public void setOptionImageRes(int resource) {
		this.mOptionImgBtn.setImageResource(resource);
	}

	public void setRedpointVisibility(int status) {
		// Takes a View visibility constant such as View.GONE directly.
		this.mRedPointImg.setVisibility(status);
	}
	
	public void setOnCancelListener(OnCancelClickListener onCancelClickListener) {
		this.onCancelClickListener = onCancelClickListener;
	}

	public void setOnOptionListener(OnOptionClickListener onOptionClickListener) {
		this.onOptionClickListener = onOptionClickListener;
	}

	public void setOnOptionLongListener(OnOptionLongClickListener onOptionOnlongClickListener) {
		this.onOptionOnlongClickListener = onOptionOnlongClickListener;
	}

	public static interface OnCancelClickListener {
		public void onCancelClickListener();
	}

	public static interface OnOptionClickListener {
		public void onOptionClickListener();
	}
	
	public static interface OnOptionLongClickListener {
		public void onOptionLongClickListener();
	}

	public static interface setOnCancelListener {
		public void CancelListener();
	}

}
