/*
 * Drives a multi-select list of downloaded items for deletion, tracking the chosen file paths as
 * rows are bound and tapped. Selection lives in adapter fields: mPathList holds selected paths,
 * mState per-name flags, mAllSelect and mAllState the select-all mode, and optionNum the count.
 * Each change posts a message to a main-thread Handler that reports optionNum to the
 * OnMyItemClickListener. setAllSelected, setNoAllSelected and refreshAfterDelete reset this state
 * in bulk and rebind the rows.
 */
package com.eldevan.common.downloadmgr;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.downloadmgr.tool.StringUtil;
import com.eldevan.common.imageloader.ImageLoader;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class DownloadMgrDeleteAdapter extends ResourceCursorAdapter {

	private final String TAG = "ApkMgrAdapter";
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	/**
	 * Number of selected rows reported to the listener; it moves by one per tap and is reset by
	 * the bulk methods rather than recomputed from mPathList.
	 */
	private int optionNum = 0;
	private boolean mAllSelect = false;
	private Set<String> mPathList = new HashSet<String>();
	/**
	 * Per-name selection flags; a name with no entry falls back to mAllState.
	 */
	private HashMap<String, Boolean> mState = new HashMap<String, Boolean>();
	/**
	 * Stays true after select-all even when a tap clears mAllSelect, so rows not yet bound, with
	 * no mState entry, still show as selected, matching the paths setAllSelected put in mPathList.
	 */
	private boolean mAllState = false;
	private HeightManager mHeightManager;
	private FontManagerImpl mFontManager;

	public DownloadMgrDeleteAdapter(Context context, OnMyItemClickListener listener) {
		super(context, R.layout.download_manage_delete_item, null, true);
		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;
		mHeightManager = HeightManager.getInstance(mContext);
		ImageLoader.setAppContext(mContext);
		mListener = listener; 
		mFontManager = FontManagerImpl.getInstance(mContext);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		int id = cursor.getInt(cursor.getColumnIndex("_id"));
		final String name = cursor.getString(cursor.getColumnIndex("name"));
		String packageName = cursor.getString(cursor.getColumnIndex("packagename"));
		final String path = cursor.getString(cursor.getColumnIndex("path"));
		int size = cursor.getInt(cursor.getColumnIndex("size"));
		int state = cursor.getInt(cursor.getColumnIndex("state"));
		String iconUrl = cursor.getString(cursor.getColumnIndex("icon"));
		Log.i(TAG, "_id=" + id + " name=" + name + " state=" + state + " packageName=" + packageName);
		// A view without a holder was not built by newView and is left as is.
		final ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null)
			return;

		// Same icon rules as the download list: short values pick the theme icon or a resource id,
		// other values load through ImageLoader with the default icon as fallback.
		if (iconUrl == null || iconUrl.length() <= 0 || iconUrl.length() >= 11) {
			Drawable drawable = ImageLoader.loadDrawable(iconUrl, holder.icon, new ImageLoader.ImageCallback() {

				@Override
				public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
					if (imageDrawable != null) {
						imageView.setImageDrawable(imageDrawable);
					}
				}
			});
			if (drawable != null) {
				holder.icon.setImageDrawable(drawable);
			} else {
				holder.icon.setImageResource(R.drawable.icon_apk_72);
			}
		} else {
			if (iconUrl.equals("theme")) {
				holder.icon.setImageResource(R.drawable.download_theme_icon);
			} else {
				try {
					holder.icon.setImageResource(Integer.valueOf(iconUrl));
				} catch (NumberFormatException e) {
					holder.icon.setImageResource(R.drawable.icon_apk_72);
				}
			}
		}

		// While select-all is active, each bound row is marked as selected; mPathList already
		// holds every path from setAllSelected.
		if (mAllSelect) {
			holder.isSelect = true;
			holder.imgState.setImageResource(R.drawable.check_btn_true);
			// Keyed by the full name here, the same key the click handler uses.
			mState.put(name, true);
			mPathList.add(path);
		} else {
			Boolean selected = mState.get(name);
			// Example: after select-all and then a tap on row A, A has mState false and shows
			// unchecked, while an unbound row B has no entry and shows checked through mAllState.
			if ((selected == null && mAllState) || (selected != null && selected)) {
				holder.isSelect = true;
				holder.imgState.setImageResource(R.drawable.check_btn_true);
			} else {
				holder.isSelect = false;
				holder.imgState.setImageResource(R.drawable.check_btn_false);
			}
		}

		int index = name.indexOf(".apk");
		String newName = name;
		if (index > 0) {
			newName = name.substring(0, index);
		}
		holder.name.setText(newName);
		holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getGeneralSize());
		holder.apk_size.setText(StringUtil.convertFileSize(size));
		holder.apk_size.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getGeneralHintSize());
		holder.apkLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (holder.isSelect) {
					// Deselecting any row ends select-all mode so later binds consult mState
					// instead of forcing every row checked; e.g. 5 rows after select-all, one tap
					// leaves optionNum at 4 and 4 paths in mPathList.
					mAllSelect = false;
					optionNum--;
					Log.i(TAG, path);
					mPathList.remove(path);
					mState.put(name, false);
					holder.isSelect = false;
					holder.imgState.setImageResource(R.drawable.check_btn_false);
					// The count reaches the listener when the main looper handles the message, not
					// during this call.
					mHandler.sendEmptyMessage(MSG_CLICK);
				} else {
					optionNum++;
					mPathList.add(path);
					mState.put(name, true);
					holder.isSelect = true;
					holder.imgState.setImageResource(R.drawable.check_btn_true);
					mHandler.sendEmptyMessage(MSG_CLICK);
				}
			}
		});
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = mLayoutInflater.inflate(R.layout.download_manage_delete_item, parent, false);
		ViewHolder vholder = new ViewHolder();
		vholder.apkLayout = (LinearLayout) view.findViewById(R.id.apkLayout_apkManager);
		// Height is written into the inflated layout params in place.
		vholder.apkLayout.getLayoutParams().height = mHeightManager.getListItemHeight(false);
		vholder.name = (TextView) view.findViewById(R.id.apk_name);
		vholder.apk_size = (TextView) view.findViewById(R.id.apk_size);
		vholder.icon = (ImageView) view.findViewById(R.id.apk_icon);
		vholder.icon.setLayoutParams(mHeightManager.getListIconParams());
		vholder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getGeneralSize());
		vholder.apk_size.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getGeneralHintSize());
		vholder.imgState = (ImageView) view.findViewById(R.id.imgV_state);
		vholder.imgState.setLayoutParams(mHeightManager.getCheckBoxLParams());
		
		view.setTag(vholder);
				
		return view;
	}

	class ViewHolder {
		boolean isSelect = false;
		LinearLayout apkLayout;
		TextView name;
		TextView apk_size;
		ImageView icon;
		ImageView imgState;
	}

	public interface OnMyItemClickListener {
		void onClickItem(int num);
	}

	private final int MSG_CLICK = 1;
	private OnMyItemClickListener mListener; 

	/**
	 * Each MSG_CLICK passes the current optionNum to the listener, if one was given; the messages
	 * carry no data.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mListener != null) {
				mListener.onClickItem(optionNum);
			}
		}
	};

	/**
	 * Returns the adapter's own set, so later selection changes are visible through it.
	 */
	public Set<String> getFilePaths() {
		return mPathList;
	}

	public void setAllSelected() {
		mPathList.clear();
		mState.clear();
		// Count comes from the cursor size, and every path in the cursor is added now.
		Cursor c = getCursor();
		// Walking the cursor leaves it on its last row; CursorAdapter moves it to each position
		// again before binding.
		if (c != null && c.moveToFirst()) {
			int col = c.getColumnIndex("path");
			do {
				mPathList.add(c.getString(col));
			} while (c.moveToNext());
		}
		// The count is the adapter's row count, e.g. 5 rows gives 5.
		optionNum = this.getCount();
		mAllSelect = true;
		mAllState = true;
		notifyDataSetChanged();
		mHandler.sendEmptyMessage(MSG_CLICK);
	}

	public void setNoAllSelected() {
		mPathList.clear();
		mState.clear();
		optionNum = 0;
		mAllSelect = false;
		mAllState = false;
		notifyDataSetChanged();
		mHandler.sendEmptyMessage(MSG_CLICK);
	}

	/**
	 * Resets only the counter to 0 and rebinds the rows; mPathList and mState keep their entries.
	 */
	public void refreshAfterDelete() {
		optionNum = 0;
		notifyDataSetChanged();
		mHandler.sendEmptyMessage(MSG_CLICK);
	}
}
