/*
 * Shows a drop-down menu in a PopupWindow whose ListView rows pair the string source[i] with the
 * icon resource icons[i]. The constructor fixes the row height and window width. initView then
 * inflates the list and sizes the window to fit every row, so the item arrays should not change
 * afterwards. Callers register a click listener, call showPopup with the anchor view, and close
 * the menu with hiddenPopup.
 */
package com.eldevan.common.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;

/**
 * 标题栏“添加”按钮弹出的菜单：每项一个图标加文字，图标与文字按下标对应
 */
public class GroupPopupWindow {
	private Context mContext;
	private PopupWindow mPopup;
	private ListView mFunctionList;

	private LayoutInflater mInflater;
	private String[] mSource;
	private int[] mIcons;

	private int mItemHeight;
	private int mPopupWidth;

	/**
	 * Rows are reused through the ViewHolder tag, so every bound field must be set again on each
	 * call, not only when a row is first inflated.
	 */
	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.group_popup_item, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.group_popup_item_icon);
				holder.name = (TextView) convertView.findViewById(R.id.group_popup_item_name);
				holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						FontManagerImpl.getInstance(mContext).getListGeneralSize());
				// 图标边长为行高的一半
				holder.icon.getLayoutParams().width = mItemHeight / 2;
				holder.icon.getLayoutParams().height = mItemHeight / 2;
				// Inflating with a null parent drops the layout's own row size, so a fixed
				// AbsListView height is set here, and every row is exactly mItemHeight tall.
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, mItemHeight));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText(mSource[position]);
			// icons may be null or shorter than source. Such rows get no image, and clearing it
			// stops a recycled row from showing an older icon.
			if (mIcons != null && position < mIcons.length) {
				holder.icon.setImageResource(mIcons[position]);
			} else {
				holder.icon.setImageDrawable(null);
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return mSource[position];
		}

		@Override
		public int getCount() {
			return mSource != null ? mSource.length : 0;
		}
	};

	private static class ViewHolder {
		private ImageView icon;
		private TextView name;
	}

	public GroupPopupWindow(Context context, String[] source, int[] icons) {
		mContext = context;
		mSource = source;
		mIcons = icons;
		// Rows are 68% of the standard list row height; for example, 150 px gives (int) 102.0 =
		// 102 px, with a 51 px icon.
		mItemHeight = (int) (HeightManager.getInstance(mContext)
				.getListItemHeight(true) * 0.68);
		mPopupWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.5);
		initView();
	}

	private void initView() {
		mInflater = LayoutInflater.from(mContext);
		View v = mInflater.inflate(R.layout.popup_layout, null);

		mFunctionList = (ListView) v.findViewById(R.id.popupList);
		mFunctionList.setAdapter(adapter);

		// source must not be null here, because its length sizes the window: three items of 102 px
		// give 3 * 103 + 10 = 319 px.
		mPopup = new PopupWindow(v, mPopupWidth, mSource.length
				* (mItemHeight + 1) + 10);
		mPopup.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.reader_popup_bg));
		mPopup.setOutsideTouchable(true);
		mPopup.setFocusable(true);
	}

	public void setItemClick(AdapterView.OnItemClickListener listener) {
		mFunctionList.setOnItemClickListener(listener);
	}

	/**
	 * 在view下方、靠右对齐显示
	 */
	public void showPopup(View view) {
		// The x offset moves the popup left by the difference in width so its right edge meets the
		// anchor's right edge; for example, a 100 px anchor and a 540 px popup give -440.
		mPopup.showAsDropDown(view, view.getWidth() - mPopupWidth, 0);
	}

	public void hiddenPopup() {
		mPopup.dismiss();
	}
}
