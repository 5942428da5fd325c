/*
 * Shows the download list as one cursor-backed list in which each row is either a section title or
 * a download entry, chosen per row from the cursor's "clsorder" column. Title rows are plain
 * TextViews built on every call and shown only when the counts passed to updateTitle are positive.
 * Entry rows are inflated by newView, recycled through their ViewHolder tag and filled by
 * bindView. bindView picks the button label by checking the local install or file state from
 * DownloadUtils before the database state. The button's click reloads the row's model by id and
 * hands it to downloadApk, which pauses, resumes, opens or installs.
 */
package com.eldevan.common.downloadmgr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.constants.URLConfig;
import com.eldevan.common.downloadmgr.db.DBHelper;
import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.common.downloadmgr.tool.StringUtil;
import com.eldevan.common.imageloader.ImageLoader;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.RuyiToast;

import java.io.File;

@SuppressLint({ "NewApi", "InlinedApi", "ResourceAsColor" })
public class DownloadMgrAdapter extends ResourceCursorAdapter {

	private static final String TAG = "DownloadAdapter";

	// Gates the verbose per-row logging in bindView; as a static final copy it keeps the value
	// URLConfig.sTest had when this class was initialized.
	private static final boolean DEBUG = URLConfig.sTest;

	// Column index of "clsorder", cached from the first cursor getItemViewType sees and never
	// reset, so any later cursor must keep that column at the same position.
	private int orderIndex = -1;
	
	private Context mContext;

	private LayoutInflater mInflater;

	private FontManagerImpl mFontManager;
	private HeightManager mHeightManager;
	
	public DownloadMgrAdapter(Context context) {
		super(context, R.layout.download_manage_item, null, true);
		mInflater = LayoutInflater.from(context);
		mContext = context;
		// Hands the context to the image loader before any row binds, since bindView loads icons
		// through its static loadDrawable.
		ImageLoader.setAppContext(mContext);
		mFontManager = FontManagerImpl.getInstance(mContext);
		mHeightManager = HeightManager.getInstance(mContext);
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	// Section counts read by getView; they are only stored, so title text changes only when rows
	// are next built, for example after the list is refreshed.
	private int mDownloadingNum = 0;
	private int mHasDownloadedNum = 0;

	public void updateTitle(int downloadingNum, int hasDownloadedNum) {
		mDownloadingNum = downloadingNum;
		mHasDownloadedNum = hasDownloadedNum;
	}

	// Row kinds from getItemViewType: the two DownloadModel label values in "clsorder" map to the
	// two titles, and any other value is a download entry.
	private final int TYPE_TITLE1 = 1;
	private final int TYPE_TITLE2 = 2;
	private final int TYPE_DATA = 3;

	@Override
	public int getItemViewType(int position) {
		// getItem returns the adapter's cursor moved to this position, so the column read below
		// belongs to this row.
		Cursor cursor = (Cursor) getItem(position);
		orderIndex = orderIndex == -1? cursor.getColumnIndex("clsorder"): orderIndex;
		int type = cursor.getInt(orderIndex);
		
		if (DownloadModel.DOWNLOAD_STATE_UI_LABEL_DOWNLOADING == type) {
			return TYPE_TITLE1;
		} else if (DownloadModel.DOWNLOAD_STATE_UI_LABEL_DOWNLOADED == type) {
			return TYPE_TITLE2;
		} else {
			return TYPE_DATA;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		int viewType = getItemViewType(position);
		// Title rows are never recycled: a new TextView is made on every call and carries no tag,
		// which is how the entry branch below tells it apart from an inflated row.
		if (viewType == TYPE_TITLE1 || viewType == TYPE_TITLE2) {
			TextView textView = new TextView(mContext);
			view = textView;
			textView.setPadding(8, 10, 8, 8);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getGeneralHintSize());
			textView.setTextColor(Color.rgb(102, 102, 102));
			textView.setEnabled(false);
			if (viewType == TYPE_TITLE1) {
				// With no active downloads the title still takes a list slot, so it is collapsed
				// to GONE with height 1 rather than removed; the finished title below follows the
				// same rule.
				if (mDownloadingNum <= 0) {
					textView.setHeight(1);
					textView.setVisibility(View.GONE);
				} else {
					textView.setVisibility(View.VISIBLE);
					String text = mContext.getString(R.string.download_percent);
					textView.setText(text);
				}
			} else if (viewType == TYPE_TITLE2) {
				if (mHasDownloadedNum <= 0) {
					textView.setHeight(1);
					textView.setVisibility(View.GONE);
				} else {
					textView.setVisibility(View.VISIBLE);
					String text = mContext.getString(R.string.completedownload);
					// The finished-title string is a format pattern filled with the finished
					// count, e.g. a count of 3 puts 3 into its placeholder.
					String ft = String.format(text, mHasDownloadedNum);
					textView.setText(ft);
				}
			}
		} else {
			// A recycled view may be a title TextView with no tag; only tagged views built by
			// newView are reused, otherwise a fresh row is inflated.
			if (convertView == null || convertView.getTag() == null) {
				view = newView(mContext, null, parent);
			} else {
				view = convertView;
			}
			// CursorAdapter.getView moves the cursor to position and, since a view is passed in,
			// calls bindView on it instead of inflating another.
			view = super.getView(position, view, parent);
		}

		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		// A missing holder means the view was not built by newView, so it is left unbound.
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			Log.e(TAG, "bindView: null.");
			return;
		}
		
		final int id = cursor.getInt(cursor.getColumnIndex("_id"));
		cursor.getLong(cursor.getColumnIndex("date"));
		String name = cursor.getString(cursor.getColumnIndex("name"));
		String packageName = cursor.getString(cursor.getColumnIndex("packagename"));
		int progress = cursor.getInt(cursor.getColumnIndex("progress"));
		cursor.getString(cursor.getColumnIndex("path"));
		int size = cursor.getInt(cursor.getColumnIndex("size"));
		int state = cursor.getInt(cursor.getColumnIndex("state"));		//DB state
		String iconUrl = cursor.getString(cursor.getColumnIndex("icon"));
		if (DEBUG) {
			Log.i(TAG, "db_state=[ _id=" + id + " name=" + name + " state=" + state + " packageName=" + packageName + " iconUrl=" + iconUrl);
		}  
		
		// Null, empty or 11-plus-character values go through ImageLoader; a drawable returned at
		// once is shown, a null result shows the default APK icon, and the callback applies any
		// drawable delivered through it.
		if (iconUrl == null || iconUrl.length() <= 0 || iconUrl.length() >= 11) {
			Drawable drawable = ImageLoader.loadDrawable(iconUrl, holder.apk_icon, new ImageLoader.ImageCallback() {

				@Override
				public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
					if (imageDrawable != null) {
						imageView.setImageDrawable(imageDrawable);
					}
				}
			});
			if (drawable != null) {
				holder.apk_icon.setImageDrawable(drawable);
			} else {
				holder.apk_icon.setImageResource(R.drawable.icon_apk_72);
			}
		} else {
			// A value of 1 to 10 characters is a marker: "theme" picks the theme icon, anything
			// else is parsed as a drawable resource id, and a non-numeric value falls back to the
			// default APK icon.
			if (iconUrl.equals("theme")) {
				holder.apk_icon.setImageResource(R.drawable.download_theme_icon);
			} else {
				try {
					holder.apk_icon.setImageResource(Integer.valueOf(iconUrl));
				} catch (NumberFormatException e) {
					holder.apk_icon.setImageResource(R.drawable.icon_apk_72);
				}
			}
		}

		// Drops ".apk" and everything after it for display, e.g. "Game.apk" shows as "Game"; a
		// name starting with ".apk" (index 0) is shown whole.
		int index = name.indexOf(".apk");
		String name2 = name;
		if (index > 0) {
			name2 = name.substring(0, index);
		}

		holder.apk_name.setText(name2);
		// The local state comes from this package, file name and size, and it is checked first:
		// open and update win over any database state, and install shows when either the local or
		// the database state says the download is complete.
		final int local_down_state = DownloadUtils.getApkState(context, packageName, name, size);
		if (DEBUG) {
			Log.d(TAG, "DB state = " + state + ", localfilestate= " + local_down_state);
		}
		// Re-enabled on every bind because downloadApk disables the button after a pause tap.
		holder.btn_download_state.setEnabled(true);
		if (local_down_state == DownloadModel.DOWNLOAD_STATE_COMPLETE_OPEN) {//已安装开启并running
			holder.btn_download_state.setText(R.string.download_open);
			holder.layoutProgress.setVisibility(View.GONE);
			holder.apk_size.setVisibility(View.VISIBLE);
			holder.apk_size.setText(StringUtil.convertFileSize(size));
		} else if (local_down_state == DownloadModel.DOWNLOAD_STATE_COMPLETE_UPDATE) {//已安装且update
			holder.btn_download_state.setText(R.string.download_update);
			holder.layoutProgress.setVisibility(View.GONE);
			holder.apk_size.setVisibility(View.VISIBLE);
			holder.apk_size.setText(StringUtil.convertFileSize(size));
		} else if (local_down_state == DownloadModel.DOWNLOAD_STATE_COMPLETE_INSTALL				//已下载文件本地已存在
				|| state == DownloadModel.DOWNLOAD_STATE_COMPLETE_INSTALL) {										//已下载文件DB已存在
			holder.btn_download_state.setText(R.string.install);
			holder.layoutProgress.setVisibility(View.GONE);
			holder.apk_size.setVisibility(View.VISIBLE);
			holder.apk_size.setText(StringUtil.convertFileSize(size));
		} else {
			// Only rows still in progress reach here; the DB state then chooses the pause label
			// (running) or the resume label (paused), both showing the progress percentage in
			// place of the size.
			holder.btn_download_state.setBackgroundResource(R.drawable.list_btn_blue);
			holder.btn_download_state.setPadding(5, 3, 5, 3);
			if (state == DownloadModel.DOWNLOAD_STATE_STARTING) {
				holder.btn_download_state.setText(R.string.pause);
				holder.btn_download_state.setTextColor(mContext.getResources().getColor(R.color.tc_pause));
				holder.layoutProgress.setVisibility(View.VISIBLE);
				holder.progress_bar.setProgress(progress);
				holder.tvProgress.setText(progress + "%");
				holder.apk_size.setVisibility(View.GONE);
			} else if (state == DownloadModel.DOWNLOAD_STATE_PAUSE) {
				holder.btn_download_state.setText(R.string.resume);
				holder.btn_download_state.setTextColor(mContext.getResources().getColor(R.color.color_blue));
				holder.layoutProgress.setVisibility(View.VISIBLE);
				holder.progress_bar.setProgress(progress);
				holder.tvProgress.setText(progress + "%");
				holder.apk_size.setVisibility(View.GONE);
			} else {
				holder.btn_download_state.setText("未知");
				holder.progress_bar.setVisibility(View.GONE);
				holder.apk_size.setVisibility(View.VISIBLE);
			}
		}

		// id and local_down_state are captured at bind time, while the model is reloaded from the
		// database on click so downloadApk sees the current DB state.
		holder.btn_download_state.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DownloadModel model = DBHelper.getModelById(mContext, id);
				downloadApk(mContext, local_down_state, model, holder);
			}
		});
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.download_manage_item, parent, false);
		ViewHolder vholder = new ViewHolder();
		vholder.lLayout_downloadItem = (LinearLayout) view.findViewById(R.id.lLayout_downloadItem);
		// Row height and icon size come from HeightManager and are applied once per inflated view,
		// not on each bind.
		vholder.lLayout_downloadItem.setLayoutParams(mHeightManager.getListHeightParams());
		vholder.progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);
		vholder.apk_name = (TextView) view.findViewById(R.id.downloadItem_name);
		vholder.apk_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getGeneralSize());
		vholder.apk_size = (TextView) view.findViewById(R.id.downloadItem_size);
		vholder.apk_icon = (ImageView) view.findViewById(R.id.downloadItem_icon);
		vholder.apk_icon.setLayoutParams(mHeightManager.getListIconParams());
		
		vholder.layoutProgress = (LinearLayout) view.findViewById(R.id.lLayout_progress);
		vholder.tvProgress = (TextView) view.findViewById(R.id.tv_progress);
		vholder.tvProgress.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getGeneralHintSize());
		vholder.progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);
		
		vholder.btn_download_state = (Button) view.findViewById(R.id.downloadItem_state);
		vholder.btn_download_state.setTextSize(TypedValue.COMPLEX_UNIT_PX,mFontManager.getButtonGeneralSize());
		// The tag marks the view as an entry row; both getView and bindView depend on it.
		view.setTag(vholder);
		
		return view;
	}

	// Child views of an entry row, stored as the view tag so bindView avoids repeated lookups.
	class ViewHolder {
		ProgressBar progress_bar;	//progressbar view
		ImageView apk_icon;
		TextView apk_name;
		TextView apk_size;
		Button btn_download_state;
		
		LinearLayout layoutProgress;
		TextView tvProgress;
		LinearLayout lLayout_downloadItem;
	}

	// Handles the row button. No network stops every action, including opening an app or
	// installing an existing file. DB state DOWNLOAD_STATE_PAUSE resumes, DOWNLOAD_STATE_STARTING
	// pauses; the button label changes right away, before the controller acts.
	private void downloadApk(Context context, int local_down_state, DownloadModel model, ViewHolder holder) {
		Log.i("DownloadAdapter", "downloadApk :: id=" + model.id + " local_down_state=" + local_down_state + " db_state=" + model.down_state + " name=" + model.name);
		// DB state is tested before the local state, so a paused or running download is resumed or
		// paused even if the local check reported the app as installed.
		int db_state = model.down_state;
		if (!HttpUtilities.isNetworkConnected(context)) {
			RuyiToast.show(context, R.string.no_network);
		} else if (db_state == DownloadModel.DOWNLOAD_STATE_PAUSE) { // 点击resume
			DownloadController downloadController = DownloadController.getInstance(context);
			holder.btn_download_state.setText(R.string.pause);
			holder.btn_download_state.setTextColor(mContext.getResources().getColor(R.color.tc_pause));
			downloadController.resumeDownloadThread(model);
			Log.i("DownloadMgrAdapter", "resumeDownloadTask----");
		} else if (db_state == DownloadModel.DOWNLOAD_STATE_STARTING) {
			DownloadController downloadController = DownloadController.getInstance(context);
			holder.btn_download_state.setText(R.string.resume);
			holder.btn_download_state.setTextColor(mContext.getResources().getColor(R.color.color_blue));
			// Stays disabled until the next bind re-enables it, so repeated taps do not send
			// another pause.
			holder.btn_download_state.setEnabled(false);
			downloadController.pauseDownloadThread(model.packageName);
			Log.i("DownloadMgrAdapter", "pauseDownloadTask+++++");
		} else if (local_down_state == DownloadModel.DOWNLOAD_STATE_COMPLETE_OPEN) {
			// If the package has no launch intent, the tap does nothing.
			Intent mIntent = context.getPackageManager().getLaunchIntentForPackage(model.packageName);
			if (mIntent != null) {
				context.startActivity(mIntent);
			}
		} else if (local_down_state == DownloadModel.DOWNLOAD_STATE_COMPLETE_INSTALL || db_state == DownloadModel.DOWNLOAD_STATE_COMPLETE_INSTALL
				|| local_down_state == DownloadModel.DOWNLOAD_STATE_COMPLETE_UPDATE) {
			// The installer is pointed at the save path built from the model's name, and the APK
			// MIME type makes the system offer the package installer.
			String apkname = DownloadUtils.generateSavePath(context, model.name); 
			File apkfile = new File(apkname);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}
}
