/*
 * Wraps a PopupWindow holding a ListView of strings, taken either from a given array or from a
 * string-array resource. Both constructors fix the row height and popup width before initView,
 * because initView sizes the popup from those values and the row count. Callers then attach a
 * click listener with setItemClick and show or dismiss the popup against an anchor view.
 */
package com.eldevan.newscenterlib.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.newscenterlib.R;

public class NewsPopupWindow {
	private Context mContext;
	private PopupWindow mPopup;
	private ListView mFunctionList;

	private LayoutInflater mInflater;
	private String[] mSource;

	private int mItemHeight;
	private int mPopupWidth;

	BaseAdapter adapter = new BaseAdapter() {

		// A single holder field is shared by all calls, and getView reassigns it before each use.
		private ViewHolder holder;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflated without a parent, so the row gets explicit AbsListView params to force
				// the fixed mItemHeight.
				convertView = mInflater.inflate(R.layout.popup_item, null);
				holder.functionName = (TextView) convertView
						.findViewById(R.id.popup_item_name);
				holder.functionName.setTextSize(
						TypedValue.COMPLEX_UNIT_PX,
						FontManagerImpl.getInstance(mContext)
								.getListGeneralSize());
				AbsListView.LayoutParams p = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, mItemHeight);
				convertView.setLayoutParams(p);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.functionName.setText(mSource[position]);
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

		class ViewHolder {
			private TextView functionName;
		}
	};

	public NewsPopupWindow(Context context, String[] source) {
		mContext = context;
		mSource = source;
		// Rows are 68% of the standard list row height and the popup is 64% of the screen width,
		// truncated: a 1080 px screen gives 691 px.
		mItemHeight = (int) (HeightManager.getInstance(mContext)
				.getListItemHeight(true) * 0.68);
		mPopupWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.64);
		initView();
	}

	public NewsPopupWindow(Context context, int sourceRes) {
		mContext = context;

		Resources res = context.getResources();
		mSource = res.getStringArray(sourceRes);
		mItemHeight = (int) (HeightManager.getInstance(mContext)
				.getListItemHeight(true) * 0.68);
		mPopupWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.64);

		initView();
	}

	private void initView() {
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(R.layout.popup_layout, null);

		mFunctionList = (ListView) v.findViewById(R.id.popupList);
		mFunctionList.setAdapter(adapter);

		// The height fits every row plus one pixel each, plus 10 extra: 3 rows of 100 px give 3 ×
		// 101 + 10 = 313 px.
		mPopup = new PopupWindow(v, mPopupWidth, mSource.length
				* (mItemHeight + 1) + 10);
		mPopup.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.reader_popup_bg));
		// With the background set above, outside touches and focus let a tap outside or the back
		// key dismiss the popup.
		mPopup.setOutsideTouchable(true);
		mPopup.setFocusable(true);
	}

	public void setItemClick(AdapterView.OnItemClickListener listener) {
		mFunctionList.setOnItemClickListener(listener);
	}

	public void showPopup(View view) {
		// An x offset equal to the popup's own width places it that far right of the anchor's left
		// edge, and -5 lifts it by 5 px.
		mPopup.showAsDropDown(view, mPopupWidth, -5);
	}

	public void hiddenPopup() {
		mPopup.dismiss();
	}
}
