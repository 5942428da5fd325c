/*
 * A Dialog in the MyDialog style with a title, a message, a confirm button, a close icon and a
 * checkbox. The constructor inflates and sizes the views, while the setters only store strings
 * until display() copies the non-null ones into the views, sizes the window and shows it. The
 * close icon and the confirm button both dismiss and pass the checkbox state to the
 * OnQuitListener.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;

public class CommonPromptingDialog extends Dialog {
	private Context mContext;
	private TextView mTvTitle;
	private TextView mTvContent;
	private Button mBtnConfirm;
	private String mTitleTip;
	private String mContent;
	private String mBtnStr;
	
	private ImageView mImgCancel;
	private FontManagerImpl mFontManager;
	private OnQuitListener mDontShowListener;
	private RelativeLayout.LayoutParams mIconParams;
	private CheckBox mCheckbox;
	
	/**
	 * Both clickable views share mQuitClickListener, so the checkbox value is reported the same
	 * way whether the user confirms or closes.
	 */
	public CommonPromptingDialog(Context context) {
		super(context, R.style.MyDialog);
		mContext = context;
		findViews();
		mImgCancel.setOnClickListener(mQuitClickListener);
		mBtnConfirm.setOnClickListener(mQuitClickListener);
	}
	
	public void setTitleTip(int resId) {
		mTitleTip = mContext.getResources().getString(resId);
	}
	
	public void setTitleTip(String str) {
		mTitleTip = str;
	}
	
	public void setContent(int resId) {
		mContent = mContext.getResources().getString(resId);
	}
	
	public void setContent(String str) {
		mContent = str;
	}
	
	public void setBtnStr(int resId) {
		mBtnStr = mContext.getResources().getString(resId);
	}
	
	public void setBtnStr(String str) {
		mBtnStr = str;
	}
	
	/**
	 * These take sp values, as TextView.setTextSize(float) does, while the defaults from
	 * setTextSize below are px sizes from the font manager.
	 */
	public void setTitleSize(float textSize) {
		mTvTitle.setTextSize(textSize);
	}
	
	public void setContentSize(float textSize) {
		mTvContent.setTextSize(textSize);
	}
	
	public void setBtnColor(int color) {
		mBtnConfirm.setTextColor(color);
	}
	
	public void setBtnSize(float textSize) {
		mBtnConfirm.setTextSize(textSize);
	}
	
	public void setButtonBackground(int resid) {
		mBtnConfirm.setBackgroundResource(resid);
	}
	
	public void setContentVisibility(int res) {
		mTvContent.setVisibility(res);
	}
	
	private void findViews() {
		View myView = LayoutInflater.from(mContext).inflate(R.layout.common_prompt_dialog, null);
        setContentView(myView);
        // Touching outside closes the dialog without mQuitClickListener running, so onQuit is not
        // called in that case.
        setCanceledOnTouchOutside(true);
        mFontManager = FontManagerImpl.getInstance(this.getContext());
		mTvTitle = (TextView)myView.findViewById(R.id.promptDlg_title);
		mImgCancel = (ImageView)myView.findViewById(R.id.imgView_cancel);
		
		mIconParams = (RelativeLayout.LayoutParams) mImgCancel.getLayoutParams();
		// The close icon is square at 40% of the button height, so 100 px gives 40 px, with a 5 px
		// right margin and padding.
		int iconW = HeightManager.getInstance(mContext).getButtonHeight() * 40 / 100;
		mIconParams.width = mIconParams.height = iconW;
		mIconParams.rightMargin = 5;
		mImgCancel.setPadding(5, 5, 5, 5);
		
		mTvContent = (TextView)myView.findViewById(R.id.promptDlg_content);
		mCheckbox = (CheckBox)myView.findViewById(R.id.promptDlg_checkbox);
		mBtnConfirm = (Button)myView.findViewById(R.id.promptDlg_btn);
		// The confirm button's height comes from the menu option height kept in ViewManager and is
		// written back to the button's params.
		ViewManager.sMenuOptionActionH = ViewManager.getMenuOptionActionHeight(mContext);
		LinearLayout.LayoutParams linearLp = (LinearLayout.LayoutParams)mBtnConfirm.getLayoutParams();
		linearLp.height = ViewManager.sMenuOptionActionH;
		mBtnConfirm.setLayoutParams(linearLp);
		setTextSize();
	}
	
	private void setTextSize() {
		mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getDialogTitleSize());
		mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getDialogGeneralSize());
		mBtnConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getDialogGeneralSize());
		mCheckbox.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getGeneralHintSize());
	}
	
	/**
	 * Strings left null keep whatever text the layout gives those views.
	 */
	public void display() {
		if (mTitleTip != null) {
			mTvTitle.setText(mTitleTip);
		}
		if (mContent != null) {
			mTvContent.setText(mContent);
		}
		if (mBtnStr != null) {
			mBtnConfirm.setText(mBtnStr);
		}
		// 设置位置和宽度
		DisplayMetrics dm = this.mContext.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = dm.widthPixels;// 设置窗体宽度为屏幕宽(全屏)
        // The window spans the screen width, and lp.y is the screen height minus the window's
        // stored height.
        int h = lp.height;
        lp.y = dm.heightPixels - h;
        this.getWindow().setAttributes(lp);
        // If the window token is no longer valid, show() throws BadTokenException; it is printed
        // and the dialog stays hidden.
        try{
			this.show();
        }catch(WindowManager.BadTokenException btk){
        	btk.printStackTrace();
        }
	}
	
	View.OnClickListener mQuitClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Dismissal comes before onQuit, so the listener runs with the dialog already closed.
			CommonPromptingDialog.this.dismiss();
			// 点击确定 或叉号之后 要保存不在显示的状态
			if (mDontShowListener != null) {
				mDontShowListener.onQuit(mCheckbox.isChecked());
			}
		}
	};
	
	public void setOnQuitListener(final OnQuitListener listener) {
		mDontShowListener = listener;
	}
	
	public interface OnQuitListener {
		public void onQuit(boolean isChecked);
	}
}
