/*
 * Builds a popup on an AlertDialog whose window is replaced by a custom layout, sized from the
 * screen width, that shows either a text panel (title, scrolling message, bottom bar) or an image
 * panel. The constructor shows the dialog at once, computes pixel sizes, then calls initView,
 * which finds the views, resizes them and wires click handlers. Later setters change texts,
 * colors, list data and listeners. Each click handler on the image, close icon and bottom bar
 * dismisses the dialog first, then calls its listener if one is set.
 */
package com.eldevan.help.umengPush;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.ui.HeightManager.LELE_MODE;
import com.eldevan.help.R;

import java.util.ArrayList;

public class UmengPushDialog {
	private Context mContext;
	private AlertDialog mDialog;
	private Window mWindow;
	private int mScreenWidth;
	private int mHeight;
	private int mFontSize;
	// 列表数据来源
	private String[] mDataSource;
	// 是否带checkBox
	private boolean mIsHaveCheckBox = false;
	// 当前选择的位置
	private int mCurrentSelectPosition;
	private LELE_MODE mLeleMode;
	// 按钮监听
	private OnDialogBottomClickListener mDialogBottomClickListener;
	// 列表项点击监听
	private OnDialogBodyListItemClickListener mDialogBodyListItemClickListener;
	
	private OnAdImageClickListener mAdImageClickListener;
	private OnCloseImageClickListener mCloseImageClickListener;

	private LinearLayout mDialogRoot;
	private RelativeLayout mDialogHeadLayout;
	private TextView mDialogHeadTitle;

	private TextView mDialogBodyMessage;
	private RelativeLayout mDialogBottomLayout;
	private TextView mDialogBottomConfirm;
	private ScrollView bodyScrollView;
	private LinearLayout mMessageLayout;
	private RelativeLayout mAdLayout;
	
	private ImageView mAdImgView;
	private ImageView mCloseImg;
	private int mTopLayoutTotalHeight;
	private int mImgHeight;
	public UmengPushDialog(Context context) {
		this.mContext = context;
		mDialog = new AlertDialog.Builder(mContext).create();
		// The dialog is shown before its window content is replaced, because AlertDialog installs
		// its own content when first shown and would otherwise override the custom layout.
		mDialog.show();
		mWindow = mDialog.getWindow();
		// 设置布局文件
		mWindow.setContentView(R.layout.umeng_push_dialog);

		mWindow.setWindowAnimations(R.style.activityAnimation);
		if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG) {
			mLeleMode = LELE_MODE.Children;
		} else {
			mLeleMode = LELE_MODE.Parent;
		}
		DisplayMetrics mDisplayMetrics = mContext.getResources()
				.getDisplayMetrics();
		mScreenWidth = mDisplayMetrics.widthPixels;

		mHeight = (int) HeightManager.getInstance(mContext)
				.getLeleMsgListHeight(LELE_MODE.Children);
		// The font size is the list title size for the current mode plus 5 pixels; the title later
		// gets another 5 on top of this.
		mFontSize = FontManagerImpl.getInstance(mContext).getLeleListTitleSize(
				mLeleMode) + 5;

		// Multiplying before dividing keeps integer precision; for a 1080 px wide screen
		// mImgHeight is 1080*285/385 = 799 and the bar height mHeight becomes 799*58/285 = 162,
		// replacing the value read from HeightManager.
		mImgHeight = mScreenWidth * 285 / 385;
		mTopLayoutTotalHeight = mImgHeight;
		mHeight = mTopLayoutTotalHeight * 58 / 285;
		// 初始化视图
		initView();
	}

	private void initView() {
		mDialogRoot = (LinearLayout) mWindow.findViewById(R.id.dialog_root);
		mDialogHeadLayout = (RelativeLayout) mWindow
				.findViewById(R.id.dialog_head_layout);
		mDialogHeadTitle = (TextView) mWindow
				.findViewById(R.id.dialog_head_title);

		bodyScrollView = (ScrollView) mWindow.findViewById(R.id.scrollViewBody);
		ViewGroup.LayoutParams paramsS = bodyScrollView.getLayoutParams();
		// The scrolling body gets the space left after the head and bottom bars, for example 799 -
		// 2*162 = 475 px.
		paramsS.height = mTopLayoutTotalHeight - mHeight * 2;

		mDialogBodyMessage = (TextView) mWindow
				.findViewById(R.id.dialog_body_message);

		mDialogBottomLayout = (RelativeLayout) mWindow
				.findViewById(R.id.dialog_bottom_layout);
		mDialogBottomConfirm = (TextView) mWindow
				.findViewById(R.id.dialog_confirm);
	
		mMessageLayout = (LinearLayout) mWindow.findViewById(R.id.dialogTopLayout);
		mAdLayout = (RelativeLayout) mWindow.findViewById(R.id.adLayout);
		// The image panel starts hidden; setAdImage shows it and hides the message panel instead.
		mAdLayout.setVisibility(View.GONE);
		mAdImgView = (ImageView) mWindow.findViewById(R.id.adImg);
		ViewGroup.LayoutParams params = mAdImgView.getLayoutParams();
		// The image is a square whose side is the computed image height, for example 799 px.
		params.width = mImgHeight;
		params.height = mImgHeight;
		mAdImgView.setLayoutParams(params);
		mAdImgView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialogHide();
				if (mAdImageClickListener != null) {
					mAdImageClickListener.onAdImageClick();
				}
			}
		});
		mCloseImg = (ImageView) mWindow.findViewById(R.id.closeImge);
		ViewGroup.LayoutParams paramsClose = mCloseImg.getLayoutParams();
		// The close icon is 40/54 of the bar height, for example 162*40/54 = 120 px.
		paramsClose.width = mHeight * 40 / 54;
		paramsClose.height = mHeight * 40 / 54;
		mCloseImg.setLayoutParams(paramsClose);
		mCloseImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialogHide();
				if (mCloseImageClickListener != null) {
					mCloseImageClickListener.onCloseImageClick();
				}
			}
		});
		// 公共属性
		int size = (int) (mScreenWidth*0.8);
		mMessageLayout.getLayoutParams().width = size;
		mMessageLayout.getLayoutParams().height = size;
		mAdLayout.getLayoutParams().width = size;
		mAdLayout.getLayoutParams().height = size;
		// 头部
		mDialogHeadLayout.getLayoutParams().height = mHeight+5;
		mDialogHeadTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize + 5);

		// 内容区
		mDialogBodyMessage
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		// 尾部
		mDialogBottomLayout.getLayoutParams().height = mHeight;
		mDialogBottomConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		// The click reports mCurrentSelectPosition as last stored by a list setter: -2 after
		// setDialogList, -3 after setDialogList2, the caller's value for the setters that take
		// one, and the int default 0 if none was called.
		mDialogBottomLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialogHide();
				if (mDialogBottomClickListener != null) {
					mDialogBottomClickListener
							.dialogBottomClickListener(mCurrentSelectPosition);
				}
			}
		});
	}


	/**
	 * Only the title is resized here, and it takes the given size exactly, without the +5 offset
	 * set in initView; body and button keep their size.
	 */
	public void setFontSize(int textSize) {
		this.mFontSize = textSize;
		mDialogHeadTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

	}
	public void setDialogHeadTitle(String text) {
		mDialogHeadTitle.setText(text);
	}
	/**
	 * Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
	 * IllegalArgumentException for text it cannot parse; the same holds for every String color
	 * setter here.
	 */
	public void setDialogHeadTitleColorPlus(String color) {
		mDialogHeadTitle.setTextColor(Color.parseColor(color));
	}
	public void setDialogHeadTitle(int strID) {
		mDialogHeadTitle.setText(strID);
	}

	/**
	 * The argument goes straight to setTextColor, so it must be a resolved ARGB color value, not a
	 * color resource id.
	 */
	public void setDialogHeadTitleColor(int colorId) {
		mDialogHeadTitle.setTextColor(colorId);
	}

	public void setDialogBottomTitle(String text) {
		mDialogBottomConfirm.setText(text);
	}
	public void setDialogBottomTitlePlus(String text) {
		mDialogBottomConfirm.setText(text);
		// Besides setting the text, this paints the button text with the common red color
		// resource.
		mDialogBottomConfirm.setTextColor(mContext.getResources().getColor(R.color.common_color_red));
	}
	public void setDialogButtonBackground(String color) {
		mDialogBottomLayout.setBackgroundColor(Color.parseColor(color));
	}
	public void setDialogButtonColor(String color) {
		mDialogBottomConfirm.setTextColor(Color.parseColor(color));
	}
	public void setDialogBottomTitle(int resId) {
		mDialogBottomConfirm.setText(resId);
	}

	public void setDialogBodyMessage(String text) {
		mDialogBodyMessage.setText(text);

	}
	public void setDialogBodyMessageColor(String color) {
		mDialogBodyMessage.setTextColor(Color.parseColor(color));

	}
	public void setDialogBodyMessage(int strID) {
		mDialogBodyMessage.setText(strID);
	}

	/**
	 * List setters only record the data source, selected position and checkbox flag; the position
	 * is what the bottom bar click later reports.
	 */
	public void setDialogBodyList(int arrayID, int checkedPostion) {
		mDataSource = mContext.getResources().getStringArray(arrayID);
		mCurrentSelectPosition = checkedPostion;
		mIsHaveCheckBox = true;
	}

	public void setDialogList(ArrayList<String> mNumberList) {
		// toArray copies the list into a new array, so later changes to the list are not seen
		// here.
		mDataSource = mNumberList.toArray(new String[mNumberList.size()]);
		mCurrentSelectPosition = -2;
		mIsHaveCheckBox = false;
	}
	public void setDialogList2(ArrayList<String> mNumberList) {
		mDataSource = mNumberList.toArray(new String[mNumberList.size()]);
		mCurrentSelectPosition = -3;
		mIsHaveCheckBox = false;
	}
	public void setDialogList2(int arrayID) {
		mDataSource = mContext.getResources().getStringArray(arrayID);
		mCurrentSelectPosition = -3;
		mIsHaveCheckBox = false;
	}
	/**
	 * Unlike the other list setters, this leaves the stored position unchanged.
	 */
	public void setDialogBodyList(int arrayID) {
		mDataSource = mContext.getResources().getStringArray(arrayID);
		mIsHaveCheckBox = false;
	}
	public void setDialogBodyList(int arrayID, int position, boolean isHaveCheckBox) {
		mDataSource = mContext.getResources().getStringArray(arrayID);
		mCurrentSelectPosition = position;
		mIsHaveCheckBox = isHaveCheckBox;
	}
	public void setDialogBodyList(String[] arrayReference, int position, boolean isHaveCheckBox) {
		// The array reference is kept as is, so changes the caller makes to it later are seen
		// here.
		mDataSource =  arrayReference;
		mCurrentSelectPosition = position;
		mIsHaveCheckBox = isHaveCheckBox;
	}
	/**
	 * This toggles the dialog: since the constructor already shows it, calling this right after
	 * construction dismisses it.
	 */
	public void dialogShow() {
		if (mDialog.isShowing()) {
			dialogHide();
		} else {
			mDialog.show();
		}
	}

	public void dialogHide() {
		mDialog.dismiss();

	}

	public void setOnDismissListener(
			DialogInterface.OnDismissListener onDismissListener) {
		mDialog.setOnDismissListener(onDismissListener);
	}

	public void setOnDialogBodyListItemClickListener(
			OnDialogBodyListItemClickListener onDialogBodyListItemClickListener) {
		this.mDialogBodyListItemClickListener = onDialogBodyListItemClickListener;
	}

	public void setOnDialogBottomClickListener(
			OnDialogBottomClickListener onDialogBottomClickListener) {
		this.mDialogBottomClickListener = onDialogBottomClickListener;
	}
	
	public void setAdImage(String imgUrl,String adDetailUrl){
		mAdLayout.setVisibility(View.VISIBLE);
		mMessageLayout.setVisibility(View.GONE);
		// The image URL is handed to UmengPushBitmapUtil to fill the image view.
		UmengPushBitmapUtil.getImageDrawable(mContext, null, mAdImgView, imgUrl);
		// This replaces the handler set in initView with one that does the same: dismiss, then
		// notify the image listener.
		mAdImgView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialogHide();
				if (mAdImageClickListener != null) {
					mAdImageClickListener.onAdImageClick();
				}
			}
		});
	}
	
	/**
	 * Listeners are read only when a click happens, so they may be set at any time before the
	 * click.
	 */
	public void setOnAdClickListener(OnAdImageClickListener onAdImageClickListener){
		mAdImageClickListener = onAdImageClickListener;
	}
	public void setOnCloseImgClickListener(OnCloseImageClickListener onCloseImageClickListener){
		mCloseImageClickListener = onCloseImageClickListener;
	}
	// 列表项点击监听器
	public interface OnDialogBodyListItemClickListener {
		public void dialogBodyListItemClickListener(int which);
	}

	// 底部按钮点击监听器
	public interface OnDialogBottomClickListener {
		public void dialogBottomClickListener(int which);
	}
	public interface OnAdImageClickListener{
		public void onAdImageClick();
	}
	public interface OnCloseImageClickListener{
		public void onCloseImageClick();
	}
}
