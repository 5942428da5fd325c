/*
 * Shows a two-button confirmation dialog with a title, a message, a close icon and a checkbox row.
 * The constructor starts the checkbox unchecked, inflates and sizes the layout, then wires the
 * clicks. Text setters only store strings, which display() copies into the views before widening
 * the window to screen width and showing it, while style and visibility setters act on the views
 * at once. Button and close-icon clicks dismiss first and then call their optional listener.
 * Checkbox taps keep the dialog open and report the new state.
 */
package com.eldevan.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;

public class CommonConfirmDialogNew extends Dialog {
	private Context mContext;
	private String mTitleTip;
	private String mContent;
	private String mBtnRightStr;
	private String mBtnLeftStr;
	/**
	 * Root of the inflated layout, kept so setBackgroundResource can restyle the whole dialog.
	 */
	private View myView;
	private RelativeLayout.LayoutParams mIconParams;
	private LinearLayout btnLayout;
	private FontManagerImpl mFontManager;
	
	private TextView mTvTitle;
	private ImageView mImgCancel; 
	private TextView mTvContent;
	private Button mBtnConfirm;
	private Button mBtnCancel;

	private onRightBtnListener mRightBtnListener;
	private onLeftBtnListener mLeftBtnListener;
	private OnCancelListener mCancelListener;

	/**
	 * Changed only by taps on mCheckboxImg. display() never resets it, so the state survives
	 * re-showing the same instance.
	 */
	private boolean bCheckState;
	private ImageView mCheckboxImg;
	private TextView mCheckboxTitle;
	private onCheckBoxListener mCheckboxListener;
	private RelativeLayout mCheckboxView;

	public interface onRightBtnListener {
		void onRightBtnClick();
	}

	public interface OnCancelListener {
		void onCancel();
	}

	public interface onLeftBtnListener {
		void onLeftBtnClick();
	}

	public interface onCheckBoxListener {
		void onCheckBoxClick(boolean newState);
	}

	public CommonConfirmDialogNew(Context context) {
		super(context, R.style.MyDialog);
		mContext = context;
		bCheckState = false;
		findViews();
		setListener();
	}

	public void setBackgroundResource(int resource) {
		myView.setBackgroundResource(resource);
	}

	public void setTitleTip(int resId) {
		mTitleTip = mContext.getResources().getString(resId);
	}

	public void setTitleTip(String title) {
		mTitleTip = title;
	}

	public void setTitleSize(float fontSize) {
		mTvTitle.setTextSize(fontSize);
	}

	public void setContent(int resId) {
		mContent = mContext.getResources().getString(resId);
	}

	public void setContent(String content) {
		mContent = content;
	}

	/**
	 * Writes straight to the view as well, so it works while the dialog is showing.
	 */
	public void updateContent(String content) {
		mContent = content;
		if (mTvContent != null)
			mTvContent.setText(mContent);
	}

	public void setContentColor(int color) {
		mTvContent.setTextColor(color);
	}

	public void setContentSize(float fontSize) {
		mTvContent.setTextSize(fontSize);
	}

	/**
	 * The right button is mBtnConfirm, the view with id confirmDlg_done; the left button is
	 * mBtnCancel.
	 */
	public void setRightBtnStr(int resId) {
		mBtnRightStr = mContext.getResources().getString(resId);
	}

	public void setRightBtnStr(String btnStr) {
		mBtnRightStr = btnStr;
	}

	public void setRightBtnBackgroundResource(int resource) {
		mBtnConfirm.setBackgroundResource(resource);
	}

	public void setRightBtnTextColor(int color) {
		mBtnConfirm.setTextColor(color);
	}

	public void setRightBtnSize(float fontSize) {
		mBtnConfirm.setTextSize(fontSize);
	}

	public void setLeftBtnStr(int resId) {
		mBtnLeftStr = mContext.getResources().getString(resId);
	}

	public void setLeftBtnStr(String btnStr) {
		mBtnLeftStr = btnStr;
	}

	public void setLeftBtnBackgroundResource(int resource) {
		mBtnCancel.setBackgroundResource(resource);
	}

	public void setLeftBtnTextColor(int color) {
		mBtnCancel.setTextColor(color);
	}

	public void setBtnLeftSize(float fontSize) {
		mBtnCancel.setTextSize(fontSize);
	}

	public void setTitleColor(int color) {
		mTvTitle.setTextColor(color);
	}

	/**
	 * Sets the same view's background as setRightBtnBackgroundResource.
	 */
	public void setButtonBackground(int resid) {
		mBtnConfirm.setBackgroundResource(resid);
	}

	public void setContentVisibility(int visible) {
		mTvContent.setVisibility(visible);
	}

	public void setCancelImgVisibility(int visible) {
		mImgCancel.setVisibility(visible);
	}

	public void setCheckboxViewVisibility(int visible) {
		mCheckboxView.setVisibility(visible);
	}

	private void findViews() {
		myView = LayoutInflater.from(mContext).inflate(
				R.layout.common_confirm_dialog_new, null);
		setContentView(myView);
		setCanceledOnTouchOutside(true);
		mFontManager = FontManagerImpl.getInstance(getContext());
		mTvTitle = (TextView) myView.findViewById(R.id.confirmDlg_title);
		mBtnCancel = (Button) myView.findViewById(R.id.confirmDlg_cancel);
		mImgCancel = (ImageView) myView.findViewById(R.id.imgView_cancel);
		mIconParams = (RelativeLayout.LayoutParams) mImgCancel
				.getLayoutParams();
		// The close icon side is 40 percent of the shared button height, e.g. 120 px gives 48 px.
		mIconParams.width = mIconParams.height = HeightManager.getInstance(
				mContext).getButtonHeight() * 40 / 100;
		mIconParams.rightMargin = 5;
		mImgCancel.setPadding(5, 5, 5, 5);
		mTvContent = (TextView) myView.findViewById(R.id.confirmDlg_content);
		mBtnConfirm = (Button) myView.findViewById(R.id.confirmDlg_done);
		btnLayout = (LinearLayout) myView.findViewById(R.id.btnLayout);

		ViewManager.sMenuOptionActionH = ViewManager
				.getMenuOptionActionHeight(mContext);
		// Here the shared height goes to the LinearLayout holding both buttons rather than to one
		// button, after the static ViewManager.sMenuOptionActionH is refreshed. The cast needs
		// btnLayout's parent to be a LinearLayout.
		LinearLayout.LayoutParams linearLp = (LinearLayout.LayoutParams) btnLayout
				.getLayoutParams();
		linearLp.height = ViewManager.sMenuOptionActionH;
		btnLayout.setLayoutParams(linearLp);

		mCheckboxView = (RelativeLayout) myView.findViewById(R.id.checkboxView);

		mCheckboxImg = (ImageView) myView.findViewById(R.id.checkboxImg);
		mCheckboxTitle = (TextView) myView.findViewById(R.id.checkboxText);

		// The checkbox image is a square half the value getLeleMsgListHeight returns for Children,
		// truncated to int, e.g. 125 gives 62.
		int checkboxImgHeight = (int)HeightManager.getInstance(mContext).
				getLeleMsgListHeight(HeightManager.LELE_MODE.Children);

		RelativeLayout.LayoutParams iconParam = (RelativeLayout.LayoutParams) mCheckboxImg.getLayoutParams();
		iconParam.width = (int)(checkboxImgHeight * 0.5);
		iconParam.height = (int)(checkboxImgHeight * 0.5);

		setTextSize();
	}

	/**
	 * Sizes are in pixels: the title uses the dialog general size and the other texts use that
	 * size minus 10, e.g. 40 px gives 30 px.
	 */
	private void setTextSize() {
		mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mFontManager.getDialogGeneralSize());
		mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mFontManager.getDialogGeneralSize() - 10);
		mBtnConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mFontManager.getDialogGeneralSize() - 10);
		mBtnCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mFontManager.getDialogGeneralSize() - 10);
		mCheckboxTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mFontManager.getDialogGeneralSize() - 10);
	}

	private void setListener() {

		mCheckboxImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The drawable is swapped only on taps, so before the first tap the image is
				// whatever the layout sets, while bCheckState starts false.
				bCheckState = !bCheckState;

				if (bCheckState) {
					mCheckboxImg.setBackgroundResource(R.drawable.check_btn_true);
				}
				else{
					mCheckboxImg.setBackgroundResource(R.drawable.check_btn_false);
				}
				if (mCheckboxListener != null) {
					mCheckboxListener.onCheckBoxClick(bCheckState);
				}
			}
		});

		// Only the close icon reaches mCancelListener; touching outside cancels through Dialog
		// itself.
		mImgCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mCancelListener != null)
					mCancelListener.onCancel();
			}
		});

		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each button dismisses before notifying, so its listener runs with the dialog
				// already closed.
				dismiss();
				if (mLeftBtnListener != null)
					mLeftBtnListener.onLeftBtnClick();
			}
		});

		mBtnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mRightBtnListener != null)
					mRightBtnListener.onRightBtnClick();
			}
		});
	}

	public void display() {
		if (mTitleTip != null)
			mTvTitle.setText(mTitleTip);
		if (mContent != null)
			mTvContent.setText(mContent);
		if (mBtnRightStr != null)
			mBtnConfirm.setText(mBtnRightStr);
		if (mBtnLeftStr != null)
			mBtnCancel.setText(mBtnLeftStr);

		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = dm.widthPixels;
		// y is the screen height minus the window's current height attribute, e.g. 1920 - 600 =
		// 1320; its effect depends on the window's gravity.
		int h = lp.height;
		lp.y = dm.heightPixels - h;
		getWindow().setAttributes(lp);
		try {
			show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called on each checkbox tap with the state after toggling; this is the only way the class
	 * exposes that state.
	 */
	public void setCheckBoxListener(onCheckBoxListener listener) {
		mCheckboxListener = listener;
	}

	public void setOnRightBtnListener(onRightBtnListener listener) {
		mRightBtnListener = listener;
	}

	public void setOnLeftBtnListener(onLeftBtnListener listener) {
		mLeftBtnListener = listener;
	}

	/**
	 * Overloads Dialog.setOnCancelListener with this class's own interface, not the
	 * DialogInterface one.
	 */
	public void setOnCancelListener(OnCancelListener listener) {
		mCancelListener = listener;
	}
}
