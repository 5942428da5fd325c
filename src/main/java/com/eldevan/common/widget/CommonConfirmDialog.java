/*
 * Shows a one-button confirmation dialog with a title, a message and a close icon. The constructor
 * inflates the layout, sizes the icon and button from shared height helpers and wires both clicks.
 * Text setters only store strings, which display() copies into the views before widening the
 * window to screen width and showing it, while style setters act on the views at once. Each click
 * dismisses first and then calls its listener if one is set.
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

public class CommonConfirmDialog extends Dialog {
	private Context mContext;
	private String mTitleTip;
	private String mContent;
	private String mBtnStr;

	private RelativeLayout.LayoutParams mIconParams;
	private FontManagerImpl mFontManager;
	
	private TextView mTvTitle;
	private ImageView mImgCancel; 
	private TextView mTvContent;
	private Button mBtnConfirm;

	/**
	 * Both listeners are optional; when null, a click only dismisses the dialog.
	 */
	private OnConfirmListener mConfirmListener;
	private OnCancelListener mCancelListener;
	
	public interface OnConfirmListener {
		void onConfirm();
	}
	
	public interface OnCancelListener {
		void onCancel();
	}
	
	/**
	 * findViews must run before setListener, since the click handlers attach to views it looks up.
	 * After construction every view field is set, so style setters can be called at any time.
	 */
	public CommonConfirmDialog(Context context) {
		super(context, R.style.MyDialog);
		mContext = context;
		findViews();
		setListener();
	}

	/**
	 * Stored only; the title reaches the view in display(), so a change made after display() shows
	 * up only on the next display() call.
	 */
	public void setTitleTip(int resId) {
		mTitleTip = mContext.getResources().getString(resId);
	}
	
	public void setTitleTip(String title) {
		mTitleTip = title;
	}
	
	public void setContent(int resId) {
		mContent = mContext.getResources().getString(resId);
	}

	public void setContent(String content) {
		mContent = content;
	}
	
	/**
	 * Unlike setContent, this also writes to the view, so it updates a dialog that is already
	 * showing.
	 */
	public void updateContent(String content) {
		mContent = content;
		if(mTvContent!=null)mTvContent.setText(mContent);
	}

	public void setBtnStr(int resId) {
		mBtnStr = mContext.getResources().getString(resId);
	}
	
	public void setBtnStr(String btnStr) {
		mBtnStr = btnStr;
	}
	
	public void setTitleColor(int color){ 
		mTvTitle.setTextColor(color);
	}

	/**
	 * TextView.setTextSize(float) takes scaled sp units, replacing the pixel size applied in
	 * setTextSize().
	 */
	public void setTitleSize(float fontSize){ 
		mTvTitle.setTextSize(fontSize);
	}

	public void setContentColor(int color){ 
		mTvContent.setTextColor(color);
	}

	public void setContentSize(float fontSize){ 
		mTvContent.setTextSize(fontSize);
	}
	public void setBtnColor(int color){ 
		mBtnConfirm.setTextColor(color);
	}
	
	public void setBtnSize(float fontSize){ 
		mBtnConfirm.setTextSize(fontSize);
	}
	
	public void setButtonBackground(int resid){ 
		mBtnConfirm.setBackgroundResource(resid);
	}
	
	public void setContentVisibility(int visible) {
		mTvContent.setVisibility(visible);
	}	

	private void findViews() {
		View myView = LayoutInflater.from(mContext).inflate(
				R.layout.common_confirm_dialog, null);
		setContentView(myView);
		setCanceledOnTouchOutside(true);	
		mFontManager = FontManagerImpl.getInstance(getContext());
		mTvTitle = (TextView) myView.findViewById(R.id.confirmDlg_title);		
		mImgCancel = (ImageView) myView.findViewById(R.id.imgView_cancel);		
		mIconParams = (RelativeLayout.LayoutParams) mImgCancel.getLayoutParams();			
		// The close icon is a square 40 percent of the shared button height, e.g. 120 px gives 48
		// px; the margin and padding are raw pixels.
		mIconParams.width = mIconParams.height = HeightManager.getInstance(mContext).getButtonHeight()*40/100;
		mIconParams.rightMargin = 5;
		mImgCancel.setPadding(5, 5, 5, 5);
		mTvContent = (TextView) myView
				.findViewById(R.id.confirmDlg_content);
		mBtnConfirm = (Button) myView.findViewById(R.id.confirmDlg_btn);

		// Refreshes the static ViewManager.sMenuOptionActionH, which other ViewManager users
		// share, then uses it as the button height. The cast needs the button's parent to be a
		// LinearLayout.
		ViewManager.sMenuOptionActionH = ViewManager.getMenuOptionActionHeight(mContext);			
		LinearLayout.LayoutParams linearLp = (LinearLayout.LayoutParams) mBtnConfirm.getLayoutParams();			
		linearLp.height = ViewManager.sMenuOptionActionH;
		mBtnConfirm.setLayoutParams(linearLp);	
		
		setTextSize();
	}
	
	private void setTextSize(){
		mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getDialogTitleSize());
		mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getDialogGeneralSize());
		mBtnConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getDialogGeneralSize());
	}
	
	private void setListener() {
		// Touching outside cancels through Dialog itself and never reaches mCancelListener; only
		// this icon does.
		mImgCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mCancelListener != null)
					mCancelListener.onCancel();
			}
		});

		mBtnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing comes first, so the listener runs with the dialog already closed.
				dismiss();
				if (mConfirmListener != null)
					mConfirmListener.onConfirm();
			}
		});
	}

	public void display() {
		if (mTitleTip != null)
			mTvTitle.setText(mTitleTip);
		if (mContent != null)
			mTvContent.setText(mContent);
		if (mBtnStr != null)
			mBtnConfirm.setText(mBtnStr);
		
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = dm.widthPixels;
		int h = lp.height;
		// y is the screen height minus the window's current height attribute, e.g. 1920 - 600 =
		// 1320; how y moves the window depends on the window's gravity.
		lp.y = dm.heightPixels - h;
		getWindow().setAttributes(lp);
		try{
			show();
		}catch(WindowManager.BadTokenException e){
			e.printStackTrace();
		}
	}

	public void setOnConfirmListener(OnConfirmListener listener) {
		mConfirmListener = listener;
	}
	
	/**
	 * Overloads Dialog.setOnCancelListener with this class's own interface; the two are separate
	 * listeners.
	 */
	public void setOnCancelListener(OnCancelListener listener) {
		mCancelListener = listener;
	}
}
