/*
 * Binds DialogItemData rows into recycled views for CommonMenuDialog's list, with each row forced
 * to the HeightManager button height and the adapter's pixel text size. The data and the text size
 * can change after construction; both setters call notifyDataSetChanged, so visible rows are bound
 * again.
 */
package com.eldevan.common.widget;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.ui.HeightManager;

import java.util.ArrayList;

/**
 * CommonMenuDialog 的列表：每行一个 DialogItemData（文字、可选图标、背景）
 */
public class DialogListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<DialogItemData> mList;
	private int mTextSize;
	private int mItemHeight;

	public DialogListAdapter(CommonMenuDialog dialog, int textSize) {
		mInflater = dialog.getLayoutInflater();
		mTextSize = textSize;
		// Read once here; a later change to the button height does not reach this adapter.
		mItemHeight = HeightManager.getInstance(mInflater.getContext()).getButtonHeight();
	}

	public void setArrayList(ArrayList<DialogItemData> list) {
		// Holds the caller's list itself, so the caller's later edits show after the next
		// notifyDataSetChanged.
		mList = list;
		notifyDataSetChanged();
	}

	public void setItemTextSize(int textSize) {
		mTextSize = textSize;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with their items when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent drops the layout root's own layout params, which is why
			// the row height is set explicitly on the next line.
			convertView = mInflater.inflate(R.layout.common_menu_dialog_item, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, mItemHeight));
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.menu_dialog_item_icon);
			holder.text = (TextView) convertView.findViewById(R.id.menu_dialog_item_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DialogItemData data = mList.get(position);
		holder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		// 有文字资源id时用资源，否则用字符串
		if (data.getText() != 0) {
			holder.text.setText(data.getText());
		} else {
			holder.text.setText(data.getTextStr());
		}
		if (data.getIconRes() != 0) {
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(data.getIconRes());
		} else {
			holder.icon.setVisibility(View.GONE);
		}
		// Reset to 0 so a recycled row does not keep the previous item's background.
		if (data.getBackgroundRes() != 0) {
			convertView.setBackgroundResource(data.getBackgroundRes());
		} else {
			convertView.setBackgroundResource(0);
		}
		return convertView;
	}

	private static class ViewHolder {
		private ImageView icon;
		private TextView text;
	}
}
