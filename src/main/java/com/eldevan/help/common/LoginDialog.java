/*
 * Shows a modal waiting dialog as soon as it is constructed, with the message in pixel-sized text;
 * the other methods re-show, dismiss or query the held dialog.
 */
package com.eldevan.help.common;

import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.eldevan.help.R;

/**带有等待提示的对话框*/
public class LoginDialog {
	public AlertDialog dialog;
	/**打开自定义的等待对话框*/
	public LoginDialog(Context context, int mFontSize,String message) {
		dialog = new AlertDialog.Builder(context).create();
		// show() comes before setContentView because the AlertDialog installs its own layout when
		// first shown, which would replace a view set earlier.
		dialog.show();
		// Outside touches do not close the dialog, but back-key cancelling is left at the default.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.common_layout_ing);
		TextView tv = (TextView) dialog
				.findViewById(R.id.commonWaitingMessageH);
		tv.setPadding(10, 0, 0, 10);
		// The size is in raw pixels, not scaled units.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		tv.setText(message);
	}
	
	public LoginDialog(Context context, int mFontSize,int strID) {
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.common_layout_ing);
		TextView tv = (TextView) dialog
				.findViewById(R.id.commonWaitingMessageH);
		tv.setPadding(10, 0, 0, 10);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		tv.setText(strID);
	}
	
	/**对话框显示*/
	public void showDialog(){
		dialog.show();
	}
	 /**对话框隐藏*/
	public void hiddenDialog(){
		dialog.dismiss();
	}
	
	/** 查看是否显示*/
	public boolean isShow() {
		return dialog.isShowing();
	}
}
