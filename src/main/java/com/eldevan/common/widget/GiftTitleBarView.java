/*
 * A title bar that inflates fumubang_common_title into itself and sizes it from the stored user
 * mode: bar height from HeightManager, icons at half that height, and title text size from
 * FontManagerImpl. The mode is read once at construction, so a later change to the stored mode
 * does not resize bars already built. Setters then choose which of the left text, middle text,
 * middle image, operation icon and right text show, and clicks on the back and operation squares
 * go to a single OnTitleListener. All child views are looked up in initView, so every setter works
 * right after construction.
 */
package com.eldevan.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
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
import com.eldevan.common.utils.BitmapUtil;

/**
 * Title bar with a back button, an operation button and a left or middle title.
 */
public class GiftTitleBarView extends LinearLayout {
	/**
	 * Inflating with this view as the root returns this view, so mView is the bar itself and the
	 * lookups search its new children.
	 */
	private View mView;
	private LayoutInflater mInflater;
	/**
	 * Pixel size shared by the left, middle and right texts.
	 */
	private int mTitleSize;
	private LinearLayout mTitleLayout;
	private LinearLayout mTitleBackLayout;
	private ImageView mTitleBack;
	private LinearLayout mTitleOperationLayout;
	private View mTitleBottomDivider;
	private ImageView mTitleOperation;
	private TextView mTitleLeftText;
	private TextView mTitleMiddleText;
	private ImageView mTitleMiddleImg;
	/**
	 * Shown or hidden by setTitleRedPotinShow, which setTitleOperaImageUrl also calls.
	 */
	private ImageView mTitleRedPoint;
	private TextView mTitleRightText;
	/**
	 * There is only one listener; a later setOnTitleListener replaces the earlier one.
	 */
	private OnTitleListener mOnTitleListener;
	private Context mContext;
	private LELE_MODE mLeLeMode;
	/**
	 * Bar height in pixels, and also the side of the square back and operation touch areas.
	 */
	private int mLayoutHeight;
	private HeightManager mHeightManager;
	/**
	 * Half of mLayoutHeight, rounded down by integer division, used for both icon squares.
	 */
	private int mIconHeight;

	/**
	 * Both callbacks are called from click handlers, so they run on the UI thread.
	 */
	public interface OnTitleListener {
		public void onTitleBackClickListener();

		public void onTitleOperationClickListener();
	}

	/**
	 * All three constructors run initView, so a bar made in code and one inflated from XML are
	 * sized the same way.
	 */
	public GiftTitleBarView(Context context) {
		super(context);
		initView(context);
	}

	public GiftTitleBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public GiftTitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		// Any mode other than MODE_YOUNG uses the Parent sizes.
		if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG) {
			mLeLeMode = LELE_MODE.Children;
		} else {
			mLeLeMode = LELE_MODE.Parent;
		}
		mHeightManager = HeightManager.getInstance(mContext);
		// The int cast drops any fractional part of the mode's bar height.
		mLayoutHeight = (int) mHeightManager.getLeleTopbarHeight(mLeLeMode);
		// Icons are half the bar height, e.g. a 96px bar gives 48x48 icons inside 96x96 touch
		// areas.
		mIconHeight = mLayoutHeight / 2;
		// Mode-specific size in pixels, applied to the three texts below.
		mTitleSize = FontManagerImpl.getInstance(mContext).getLeleTitleSize(mLeLeMode);
		mInflater = LayoutInflater.from(mContext);
		// The layout's children are attached under this LinearLayout.
		mView = mInflater.inflate(R.layout.fumubang_common_title, this);

		mTitleLayout = (LinearLayout) mView.findViewById(R.id.gift_common_title_layout);
		// New params replace the layout's own, forcing the bar to full width and the mode height.
		LinearLayout.LayoutParams mTitleParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, mLayoutHeight);
		mTitleLayout.setLayoutParams(mTitleParams);

		mTitleBack = (ImageView) mView.findViewById(R.id.gift_common_title_back);
		// Back and operation icons get fixed square sizes; their layouts are square at full bar
		// height so the tap target is larger than the icon.
		LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(mIconHeight,mIconHeight);
		// The fixed square replaces whatever size the layout gave the back icon.
		mTitleBack.setLayoutParams(backParams);

		mTitleBackLayout = (LinearLayout) mView.findViewById(R.id.gift_common_title_back_layout);
		LinearLayout.LayoutParams backLayoutParams = new LinearLayout.LayoutParams(mLayoutHeight,mLayoutHeight);
		mTitleBackLayout.setLayoutParams(backLayoutParams);

		// The click target is the whole back square, not only the smaller icon inside it.
		mTitleBackLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks before a listener is set are ignored.
				if (mOnTitleListener != null) {
					mOnTitleListener.onTitleBackClickListener();
				}
			}
		});

		// The operation icon and its layout are sized exactly like the back pair, so the two ends
		// of the bar get equal squares.
		mTitleOperation = (ImageView) mView.findViewById(R.id.gift_common_title_operation);
		LinearLayout.LayoutParams operaParams = new LinearLayout.LayoutParams(mIconHeight,mIconHeight);
		mTitleOperation.setLayoutParams(operaParams);

		mTitleOperationLayout = (LinearLayout) mView.findViewById(R.id.gift_common_title_operation_layout);
		LinearLayout.LayoutParams operaLayoutParams = new LinearLayout.LayoutParams(mLayoutHeight,mLayoutHeight);
		mTitleOperationLayout.setLayoutParams(operaLayoutParams);

		mTitleOperationLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnTitleListener != null) {
					mOnTitleListener.onTitleOperationClickListener();
				}
			}
		});

		// Only a reference is kept here; setTitleBottomDivider changes its visibility.
		mTitleBottomDivider = mView.findViewById(R.id.gift_common_title_divider);

		mTitleLeftText = (TextView) mView.findViewById(R.id.gift_common_title_left_text);
		// COMPLEX_UNIT_PX uses the size unscaled, so the system font scale does not change it.
		mTitleLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);

		mTitleMiddleImg = (ImageView) mView.findViewById(R.id.gift_common_title_middle_icon);

		mTitleMiddleText = (TextView) mView.findViewById(R.id.gift_common_title_middle_text);
		mTitleMiddleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);

		// Its visibility stays as the layout sets it until a red-point setter runs.
		mTitleRedPoint = (ImageView) mView.findViewById(R.id.gift_common_title_red_point);

		mTitleRightText = (TextView) mView.findViewById(R.id.gift_common_title_right_text);
		mTitleRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
	}

	/**
	 * set the size of the title texts
	 * 
	 * @param size
	 *            The size in pixels
	 */
	public void setTitleSize(int size) {
		// Overrides the mode's size for all three texts at once, in pixels.
		mTitleSize = size;
		mTitleLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
		mTitleMiddleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
		mTitleRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
	}

	/**
	 * set RightText is visibility, set text; it takes the place of the operation image
	 * 
	 * @param resid
	 *            The id of string
	 */
	public void setRightText(int resid) {
		// 文字在操作区里，操作区先前可能被 setTitleOperationShow(false) 隐藏
		mTitleOperationLayout.setVisibility(View.VISIBLE);
		// The text and the operation image share one slot, so the image is hidden;
		// setTitleOperaImageUrl reverses this.
		mTitleOperation.setVisibility(View.GONE);
		mTitleRightText.setVisibility(View.VISIBLE);
		mTitleRightText.setText(resid);
	}

	/**
	 * set RightText's color
	 * 
	 * @param color
	 *            The color value
	 */
	public void seRightTextColor(int color) {
		// Only the color changes; the visibility and the text stay as they are.
		mTitleRightText.setTextColor(color);
	}

	/**
	 * set Title operation image from the net
	 * 
	 * @param url
	 *            The url of picture
	 * @param isShowRedPoint
	 *            true shows the red point on it
	 */
	public void setTitleOperaImageUrl(String url, boolean isShowRedPoint) {
		// Unlike setRightText, this does not make the operation layout visible, so after
		// setTitleOperationShow(false) the image stays hidden.
		mTitleRightText.setVisibility(View.GONE);
		mTitleOperation.setVisibility(View.VISIBLE);
		// Loading is handed to BitmapUtil.getImageDrawable with mTitleOperation as the target
		// view.
		BitmapUtil.getImageDrawable(mContext, null, mTitleOperation, url);
		setTitleRedPotinShow(isShowRedPoint);
	}

	/**
	 * set the red point of Title operation image visibility
	 * 
	 * @param isShow
	 *            true or false
	 */
	public void setTitleRedPotinShow(boolean isShow) {
		// GONE rather than INVISIBLE, so a hidden red point takes no space.
		mTitleRedPoint.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * set Title back LinearLayout visibility
	 * 
	 * @param visibility
	 *            View.GONE or View.VISIBLE
	 */
	public void setTitleBackLayoutVisibility(int visibility) {
		// Any visibility value passes straight through: GONE frees the space, INVISIBLE keeps it.
		mTitleBackLayout.setVisibility(visibility);
	}

	/**
	 * set Title operation LinearLayout visibility
	 * 
	 * @param isShow
	 *            true shows it, false makes it invisible
	 */
	public void setTitleOperationShow(boolean isShow) {
		// INVISIBLE rather than GONE keeps the operation slot's space, so the middle title stays
		// where it was.
		mTitleOperationLayout.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * set The Divider of Title at the bottom
	 * 
	 * @param visibility
	 *            View.GONE or View.VISIBLE
	 */
	public void setTitleBottomDivider(int visibility) {
		// Passes the raw visibility value straight through, like setTitleBackLayoutVisibility.
		mTitleBottomDivider.setVisibility(visibility);
	}

	/**
	 * set MidText's color
	 * 
	 * @param resid
	 *            The color value
	 */
	public void setTitleMidTextColor(int resid) {
		// Takes a color value, not a resource id.
		mTitleMiddleText.setTextColor(resid);
	}

	/**
	 * set MidText is visibility, set text
	 * 
	 * @param resid
	 *            The id of string
	 */
	public void setTitleMidText(int resid) {
		// Middle text, middle image and left text are exclusive; each setter hides the others it
		// knows about.
		mTitleLeftText.setVisibility(View.GONE);
		mTitleMiddleImg.setVisibility(View.GONE);
		mTitleMiddleText.setVisibility(View.VISIBLE);
		// setText(int) treats resid as a string resource id.
		mTitleMiddleText.setText(resid);
	}

	/**
	 * String overload with the same visibility switching as the int version.
	 */
	public void setTitleMidText(String text) {
		mTitleLeftText.setVisibility(View.GONE);
		mTitleMiddleImg.setVisibility(View.GONE);
		mTitleMiddleText.setVisibility(View.VISIBLE);
		mTitleMiddleText.setText(text);
	}

	/**
	 * set MidImg is visibility and also set the backgroud of MidImg
	 * 
	 * @param resId
	 *            The id of drawable
	 */
	public void setTitleMidImg(int resId, int imgWidth, int imgHeight) {
		mTitleMiddleImg.setVisibility(View.VISIBLE);
		mTitleMiddleText.setVisibility(View.GONE);
		mTitleLeftText.setVisibility(View.GONE);
		// Assumes the image sits in a RelativeLayout in the inflated layout; the params are
		// changed in place, and the new size applies on the next layout pass.
		RelativeLayout.LayoutParams imgLp = (RelativeLayout.LayoutParams) mTitleMiddleImg.getLayoutParams();
		// Width and height are in pixels.
		imgLp.width = imgWidth;
		imgLp.height = imgHeight;
		// Drawn as background, so it stretches to imgWidth by imgHeight.
		mTitleMiddleImg.setBackgroundResource(resId);
	}

	/**
	 * set whether MidText is bold
	 * 
	 * @param BoldText
	 *            true or false
	 */
	public void setTitleMidTextBold(boolean BoldText) {
		TextPaint tp = mTitleMiddleText.getPaint();
		// Fake bold affects the paint of the middle text only and is applied at draw time.
		tp.setFakeBoldText(BoldText);
	}

	/**
	 * set LeftText's color
	 * 
	 * @param resid
	 *            The color value
	 */
	public void setTitleLeftTextColor(int resid) {
		// Takes a color value, as the middle text setter does; visibility is not changed.
		mTitleLeftText.setTextColor(resid);
	}

	/**
	 * set LeftText is visibility,set text
	 * 
	 * @param resid
	 *            The id of String
	 */
	public void setTitleLeftText(int resid) {
		// Unlike the middle setters, this leaves the middle image's visibility unchanged.
		mTitleMiddleText.setVisibility(View.GONE);
		mTitleLeftText.setVisibility(View.VISIBLE);
		mTitleLeftText.setText(resid);
	}

	/**
	 * String overload with the same visibility changes as the int version.
	 */
	public void setTitleLeftText(String text) {
		mTitleMiddleText.setVisibility(View.GONE);
		mTitleLeftText.setVisibility(View.VISIBLE);
		mTitleLeftText.setText(text);
	}

	/**
	 * set the backgroud of Title
	 * 
	 * @param resid
	 *            The id of color, or scaleable image
	 * @param isColor
	 *            true means backgroud is color, or is Drawable
	 */
	public void setTitleBackground(int resid, boolean isColor) {
		// With isColor true, resid must be a color resource id, resolved here; otherwise any
		// drawable id.
		if (isColor) {
			Resources res = getContext().getResources();
			// getColor turns the color resource into a color value before it is set.
			mTitleLayout.setBackgroundColor(res.getColor(resid));
		} else {
			// A drawable resource, which may be a scalable image, fills the whole bar.
			mTitleLayout.setBackgroundResource(resid);
		}
	}

	/**
	 * set Title back image's backgroud
	 * 
	 * @param resid
	 *            The id of Drawable
	 */
	public void setTitleBackImageRes(int resid) {
		// Background, so the image fills the icon's fixed square size.
		mTitleBack.setBackgroundResource(resid);
	}

	/**
	 * set Title operation image's backgroud
	 * 
	 * @param resid
	 *            The id of Drawable
	 */
	public void setTitleOperaImageRes(int resid) {
		// Set as background, like the back image, so it fills the operation icon's fixed square.
		mTitleOperation.setBackgroundResource(resid);
	}

	/**
	 * Title's click event interface listening
	 * 
	 * @param onTitleListener
	 *            OnTitleListener
	 */
	public void setOnTitleListener(OnTitleListener onTitleListener) {
		// Passing null stops the forwarding, since both click handlers check for null.
		mOnTitleListener = onTitleListener;
	}
}
