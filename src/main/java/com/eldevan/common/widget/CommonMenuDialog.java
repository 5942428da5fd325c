/*
 * Wraps an AlertDialog that is shown as soon as it is constructed, using a custom layout with a
 * title, an optional message, a close icon and a list. The window is stretched to the display
 * width and kept at the bottom. Rows come from a DialogListAdapter filled through setArrayList,
 * and callers attach the item, close and dismiss callbacks. The context has to be an Activity,
 * since width, inflater and window are taken from it by cast.
 */
package com.eldevan.common.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;

import java.util.ArrayList;

public class CommonMenuDialog {

	/**
	 * Same value as View.VISIBLE; setMessage uses it to reveal the message view.
	 */
	private static final int VISIBLE = 0;
	private AlertDialog mDialog;
	private Context mContext;
	private ListView mListView;
	private TextView mMessage;
	private TextView mTitle;
	private ImageButton mCancleButton;
	private FontManagerImpl mFontManager;
	private DialogListAdapter mAdapter;
	private RelativeLayout.LayoutParams mIconParams;

	/**
	 * The dialog is shown before its window gets the custom layout, so that layout replaces the
	 * AlertDialog's own content and the constructor alone leaves a visible dialog.
	 */
	public CommonMenuDialog(Context context) {
		mContext = context;
		mFontManager = FontManagerImpl.getInstance(mContext);
		mDialog = new AlertDialog.Builder(context).create();// 创建一个AlertDialog对象
		mDialog.show();

		Window window = mDialog.getWindow();// 得到window对象
		window.setContentView(R.layout.common_menu_dialog);// 设置window对应的界面

		mTitle = (TextView) window.findViewById(R.id.commondialog_title);
		mCancleButton = (ImageButton) window.findViewById(R.id.commondialog_cancel);
		mIconParams = (RelativeLayout.LayoutParams) mCancleButton.getLayoutParams();
		// The close icon is square at 40% of the shared button height, by integer math: a 120 px
		// button gives a 48 px icon.
		int iconHeight = HeightManager.getInstance(mContext).getButtonHeight() * 40 / 100;
		mIconParams.height = iconHeight;
		mIconParams.width = iconHeight;
		mIconParams.rightMargin = 5;
		mCancleButton.setPadding(5, 5, 5, 5);
		mListView = (ListView) window.findViewById(R.id.commondialog_list);
		mMessage = (TextView) window.findViewById(R.id.commondialog_message);

		mAdapter = new DialogListAdapter(this, mFontManager.getDialogGeneralSize());

		setWindowForDialog(mContext, getWindow());

		setTextSize();
	}

	private void setTextSize() {
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getDialogTitleSize());
		mMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getDialogGeneralSize());
	}

	/**
	 * Only the dialog's window is changed: its width becomes the Activity display's width and
	 * gravity pins it to the bottom.
	 */
	private void setWindowForDialog(Context context, Window window) {
		Window dialogWindow = mDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.BOTTOM);
	}

	/**
	 * The list is handed to the built-in adapter before that adapter is attached, so the rows show
	 * the new data.
	 */
	public void setArrayList(ArrayList<DialogItemData> aList) {
		mAdapter.setArrayList(aList);
		mListView.setAdapter(mAdapter);
	}

	public void setAdapter(DialogListAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		mListView.setOnItemClickListener(onItemClickListener);
	}

	public void setTitle(int resid) {
		mTitle.setText(resid);
	}
	
	public void setTitleSize(int size) {
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	public void setOnCancelClickListener(View.OnClickListener onClickListener) {
		mCancleButton.setOnClickListener(onClickListener);
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
		mDialog.setOnDismissListener(onDismissListener);
	}

	public void setBackground(int resid) {
		mCancleButton.setBackgroundResource(resid);
	}

	public void dismiss() {
		mDialog.dismiss();
	}

	public void setMessage(int message) {
		mMessage.setVisibility(VISIBLE);
		mMessage.setText(message);
	}
	
	public void setMessage(String message) {
		mMessage.setVisibility(VISIBLE);
		mMessage.setText(message);
	}
	
	public void setMessageSize(int size) {
		mMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	/**
	 * Acts on the built-in adapter only, so it does not reach an adapter given to setAdapter
	 * unless it is the same one.
	 */
	public void setItemTextSize(int dialogGeneralSize) {
		mAdapter.setItemTextSize(dialogGeneralSize);
	}

	public LayoutInflater getLayoutInflater() {
		return ((Activity) mContext).getLayoutInflater();
	}

	/**
	 * Returns the host Activity's window, not the dialog's.
	 */
	public Window getWindow() {
		return ((Activity) mContext).getWindow();
	}

	public boolean isShowing() {
		if (mDialog == null) {
			return false;
		}
		return mDialog.isShowing();
	}

	public void setCancelable(boolean b) {
		mDialog.setCancelable(b);
	}

	public void setCanceledOnTouchOutside(boolean b) {
		mDialog.setCanceledOnTouchOutside(b);
	}

}
