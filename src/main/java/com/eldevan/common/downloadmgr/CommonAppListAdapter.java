/*
 * Binds a list of DownloadModel rows to item views, each showing an icon, a name and, in download
 * mode, a state button plus a rotate bar image. For each row getView asks the shared
 * DownloadController whether a worker is running for the package. If one is, the button shows the
 * last percentage kept in map and handleDownloadState attaches a progress listener; otherwise
 * DownloadUtils.getApkState picks the button label. A button tap either stops the running worker
 * or, through answerClickByState, launches, installs or starts a download. Progress listeners
 * record each percentage in map and, on DOWNLOAD_STATE_STARTING, call notifyDataSetChanged so
 * every visible row rebinds and reads its percentage back.
 */
package com.eldevan.common.downloadmgr;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.common.imageloader.ImageLoader;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.CommonConfirmDialog;
import com.eldevan.common.widget.RuyiToast;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * List adapter for downloadable apps; the button reflects the state reported by
 * DownloadUtils.getApkState and DownloadController, with DOWNLOAD_STATE_COMPLETE_OPEN open,
 * DOWNLOAD_STATE_COMPLETE_INSTALL install, DOWNLOAD_STATE_COMPLETE_UPDATE update and
 * DOWNLOAD_STATE_PAUSE ready to download.
 */
public class CommonAppListAdapter extends BaseAdapter{
	protected static final String TAG = "CommonAppListAdapter";
	private LayoutInflater layoutInflater;
	/**
	 * Backing list. It may be null, in which case getCount reports zero rows; upData replaces it
	 * without refreshing the views.
	 */
	private List<DownloadModel> infos;
	private Context mContext;

	/**
	 * When false, getView hides the state button and shows the right arrow instead, and no
	 * download state is queried or listened to.
	 */
	boolean downloadMode = true;
	private FontManagerImpl mFontManager;
	private HeightManager mHeightManager;

	/**
	 * Leaves downloadMode at its default of true and is otherwise identical to the three-argument
	 * constructor. The label strings are resolved once here, so handleDownloadState and the
	 * listeners can reuse them.
	 */
	public CommonAppListAdapter(Context context, List<DownloadModel> list) {
		mContext = context;
		ImageLoader.setAppContext(mContext);
		infos = list;

		mFontManager = FontManagerImpl.getInstance(mContext);
		mHeightManager = HeightManager.getInstance(mContext);

		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mStrOpen = mContext.getString(R.string.download_open);
		mStrInstall = mContext.getString(R.string.install);
		mStrUpdate = mContext.getString(R.string.update);
		mStrDownload = mContext.getString(R.string.download);
	}

	/**
	 * Same setup as the two-argument constructor, with downloadMode chosen by the caller.
	 */
	public CommonAppListAdapter(Context context, List<DownloadModel> list, boolean downloadMode) {
		mContext = context;
		this.downloadMode = downloadMode;
		ImageLoader.setAppContext(mContext);
		infos = list;

		mFontManager = FontManagerImpl.getInstance(mContext);
		mHeightManager = HeightManager.getInstance(mContext);

		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mStrOpen = mContext.getString(R.string.download_open);
		mStrInstall = mContext.getString(R.string.install);
		mStrUpdate = mContext.getString(R.string.update);
		mStrDownload = mContext.getString(R.string.download);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing. getItem and getView still assume a
		// non-null list.
		return infos != null ? infos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when upData swaps in a different
		// list.
		return position;
	}

	/**
	 * Caches the child views of one row, stored as the view's tag, so a recycled convertView skips
	 * the findViewById lookups.
	 */
	private static final class ViewHolder {
		LinearLayout appLayout;
		ImageView icon;
		TextView name;
		ImageView  rotateBar;
		Button btnState;
		ImageView item_right_arrow;
	}

	/**
	 * Keyed by package name rather than by position, so the percentage survives row recycling and
	 * is shared by any row showing the same package; each value is the last progress a listener
	 * reported.
	 */
	private HashMap<String, Integer> map = new HashMap<String, Integer>();// 用来保存该View的下载百分比
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A fresh row is inflated and sized from HeightManager and FontManagerImpl only once;
		// recycled rows keep those settings and are reached through the tag.
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.common_applist_item, null);
			holder = new ViewHolder();
			
			holder.appLayout = (LinearLayout) convertView.findViewById(R.id.appLayout);
			holder.appLayout.setLayoutParams(mHeightManager.getListHeightParamsLinearLayout());
			
			holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
			holder.icon.setLayoutParams(mHeightManager.getListIconParams());
			
			holder.name = (TextView) convertView.findViewById(R.id.app_name);
			holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getGeneralSize());
			
			holder.rotateBar = (ImageView) convertView.findViewById(R.id.imgV_rotateBar);
			
			holder.btnState = (Button) convertView.findViewById(R.id.app_download_state);
			holder.btnState.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getButtonGeneralSize());
			
			holder.item_right_arrow = (ImageView) convertView.findViewById(R.id.item_right_arrow);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final DownloadModel oneModel = infos.get(position);
		Log.i(TAG, oneModel.appId + " name=" + oneModel.name + " pn=" + oneModel.packageName + " size=" + oneModel.filesize +" state=" + oneModel.down_state);
		holder.name.setTextColor(Color.BLACK);
		holder.name.setText(oneModel.name);
		// 异步加载图片
		Drawable draw = ImageLoader.loadDrawable(oneModel.icon, holder.icon, new ImageLoader.ImageCallback() {

			@Override
			public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
				if (imageDrawable != null) {
					imageView.setImageDrawable(imageDrawable);
				}
			}
		});
		// A non-null return is an image available right away. Otherwise the placeholder icon shows
		// until the callback sets the loaded drawable.
		if (draw != null) {
			holder.icon.setImageDrawable(draw);
		} else {
			holder.icon.setImageResource(R.drawable.icon_apk_72);
		}
		//下载状态
		if(downloadMode){
			/**
			 * 首先判断下载中列列表中是否存在
			 * 存在：则表示此时正在下载此应用
			 * 设置相应的UI效果
			 */
			DownloadController controller = DownloadController.getInstance(mContext);
			DownloadController.WorkingThread downloadingThread = controller.isDownloading(oneModel.packageName);
			// For example, if a listener last stored 42 for this package, the button reads "42%";
			// with no entry yet it reads "0%". While the worker runs, handleDownloadState below
			// leaves this text untouched.
			if(downloadingThread!=null){
				String schedule="";
				if(map.containsKey(oneModel.packageName)){
					schedule=String.valueOf(map.get(oneModel.packageName))+"%";//  取得该oneModel.packageName下载百分比
				}
				else{
					schedule="0%";
				}
				holder.btnState.setText(schedule);
			}

			// Blue styling is applied on every bind. handleDownloadState then switches the
			// finished states to green, while the plain download label keeps this blue look.
			holder.btnState.setBackgroundResource(R.drawable.list_btn_blue);
			holder.btnState.setTextColor(mContext.getResources().getColor(R.color.color_blue));
			// A new listener is set on every bind, so the captured oneModel and holder always
			// match the row's current item.
			holder.btnState.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						/**
						 * 首先判断下载中列列表中是否存在
						 * 存在：则表示此时要暂停下载
						 * 停止下载并移除此下载线程
						 */
						DownloadController controller = DownloadController.getInstance(mContext);
						DownloadController.WorkingThread downloadingThread = controller.isDownloading(oneModel.packageName);
						// The worker is looked up again at tap time because the download may have
						// started or ended since the row was bound.
						if(downloadingThread!=null){
							//正在下载中
							downloadingThread.stopThread();
			                showAnimation(holder.rotateBar, false);
						}else{
							/**
							 * //判断当前状态
							 */
							int apkState = DownloadUtils.getApkState(mContext,oneModel.packageName, oneModel.name, oneModel.filesize);
							// The state is recomputed here rather than read from
							// oneModel.down_state, so the action matches what getApkState reports
							// at the moment of the tap.
							answerClickByState(mContext, oneModel, apkState, holder);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// Runs after the click listener is set. It picks the label and, for a running worker,
			// registers the progress listener for this holder.
			handleDownloadState(oneModel, holder);
		}else{
			holder.btnState.setVisibility(View.GONE);
			holder.item_right_arrow.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Sets the button label and colours for one row and shows or hides the rotate bar. With a
	 * worker running it hooks into progress updates; otherwise it maps the getApkState result to a
	 * label.
	 */
	private void handleDownloadState(final DownloadModel oneModel, final ViewHolder holder){
		/**
		 * 首先判断下载中列列表中是否存在
		 * 存在：则表示此时正在下载
		 * 刷新进度to后台线程设置进度条样式
		 */
		DownloadController controller = DownloadController.getInstance(mContext);
		DownloadController.WorkingThread downloadingThread = controller.isDownloading(oneModel.packageName);
		if(downloadingThread!=null){
			Log.i(TAG, "************downloadingThread!=null");
			showAnimation(holder.rotateBar, true);
			// The listener updates the holder captured at this bind. map.put runs first, so a
			// refresh triggered below reads the newest percentage.
			downloadingThread.setProgressListener(new MyProgressListener() {
				@Override
				public void onProgressChange(int state, int progress) {
					map.put(oneModel.packageName,progress); 
					//刷新进度to后台线程设置进度
					if(state==DownloadModel.DOWNLOAD_STATE_COMPLETE_INSTALL){
						holder.btnState.setText(mStrInstall);
						holder.btnState.setBackgroundResource(R.drawable.list_btn_green);
						holder.btnState.setTextColor(mContext.getResources().getColor(R.color.color_green));
						showAnimation(holder.rotateBar, false);
					}else if(state==DownloadModel.DOWNLOAD_STATE_STARTING){
						// DOWNLOAD_STATE_STARTING is treated as progress: a full refresh rebinds
						// rows and picks up the new percentage from the map.
						notifyDataSetChanged();
					}else{
						// Any state other than install or starting returns the row to the download
						// label and hides the rotate bar.
						holder.btnState.setText(mStrDownload);
						showAnimation(holder.rotateBar, false);
					}
				}
			});
		}else{
			/**
			 * //判断当前状态
			 */
			Log.i(TAG, "---downloadingThread===null");
			showAnimation(holder.rotateBar, false);
			int apkState = DownloadUtils.getApkState(mContext,oneModel.packageName, oneModel.name, oneModel.filesize);
			if (apkState == DownloadModel.DOWNLOAD_STATE_COMPLETE_OPEN) {
				holder.btnState.setText(mStrOpen);
				holder.btnState.setBackgroundResource(R.drawable.list_btn_green);
				holder.btnState.setTextColor(mContext.getResources().getColor(R.color.color_green));
			} else if (apkState == DownloadModel.DOWNLOAD_STATE_COMPLETE_INSTALL) {
				holder.btnState.setText(mStrInstall);
				holder.btnState.setBackgroundResource(R.drawable.list_btn_green);
				holder.btnState.setTextColor(mContext.getResources().getColor(R.color.color_green));
			} else if (apkState == DownloadModel.DOWNLOAD_STATE_COMPLETE_UPDATE) {
				holder.btnState.setText(mStrUpdate);
				holder.btnState.setBackgroundResource(R.drawable.list_btn_green);
				holder.btnState.setTextColor(mContext.getResources().getColor(R.color.color_green));
			} else {
				// Any other state, including DOWNLOAD_STATE_PAUSE, shows the download label with
				// the blue style set in getView.
				holder.btnState.setText(mStrDownload);
			}
		}
		// Applied last because setting a background drawable can replace the view's padding.
		holder.btnState.setPadding(5, 3, 5, 3);
	}
	
	/**
	 * Performs the action for a tapped row that has no running worker. States other than the four
	 * handled here do nothing.
	 */
	private void answerClickByState(final Context context, final DownloadModel oneModel, int apkState, final ViewHolder holder) {
		// DOWNLOAD_STATE_COMPLETE_OPEN launches the installed app; nothing happens if it has no
		// launcher intent.
		if (apkState == DownloadModel.DOWNLOAD_STATE_COMPLETE_OPEN) {
			Intent mIntent = context.getPackageManager().getLaunchIntentForPackage(
					oneModel.packageName);
			if (mIntent != null) {
				context.startActivity(mIntent);
			}
		} else if (apkState == DownloadModel.DOWNLOAD_STATE_COMPLETE_INSTALL || apkState == DownloadModel.DOWNLOAD_STATE_COMPLETE_UPDATE) {
			// The APK path is derived from the app name through generateSavePath, so it has to
			// match the path the downloader wrote to.
			File apkfile = new File(DownloadUtils.generateSavePath(context, oneModel.name));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
			context.startActivity(intent);
		} else if (apkState == DownloadModel.DOWNLOAD_STATE_PAUSE) {
			// The checks run in order: storage first, then any network, then wifi. Only a wifi
			// connection starts the download at once; mobile data goes through confirmDialog.
			if (!DownloadUtils.hasSdcard(context)) {
				// 通知无 sd 卡
				RuyiToast.show(context, R.string.no_sdcard_app);
			} else if (!HttpUtilities.isNetworkConnected(context)) {
				// 通知无可用的网络
				RuyiToast.show(context, R.string.no_network);
			} else if (HttpUtilities.isNetworkWifi(context)) {
				// wifi 的情况下，下载
				holder.btnState.setText(R.string.prepare);
				startDownloadThread(context, oneModel, holder);
			} else {
				// 提醒用户是否确认在非 wifi 下载
				confirmDialog(context, oneModel, holder);
			}
		}
	}
	
	/**
	 * Asks before downloading over a non-wifi connection; the download starts only from onConfirm.
	 */
	private void  confirmDialog(final Context context, final DownloadModel oneModel, final ViewHolder holder) {
		CommonConfirmDialog dialog = new CommonConfirmDialog(context);
		dialog.setTitleTip(R.string.appDownload);
		dialog.setContent(R.string.download_sim_message);
		dialog.setBtnStr(R.string.confirmDownload);
		dialog.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {
			@Override
			public void onConfirm() {
				startDownloadThread(context, oneModel, holder);
			}
		});
		dialog.display();
	}

	/**
	 * Registers a new worker with the controller, together with a listener that records progress
	 * in map. Unlike the listener in handleDownloadState, this one changes only the label and
	 * leaves the colours and rotate bar alone.
	 */
	private void startDownloadThread(final Context context, final DownloadModel oneModel, final ViewHolder holder) {
		DownloadController controller = DownloadController.getInstance(context);
		controller.addDownloadThread(oneModel, new MyProgressListener() {
			@Override
			public void onProgressChange(int state, int progress) {
				map.put(oneModel.packageName,progress); 
				//刷新进度to后台线程设置进度
				if(state==DownloadModel.DOWNLOAD_STATE_COMPLETE_INSTALL){
					holder.btnState.setText(mStrInstall);
				}else if(state==DownloadModel.DOWNLOAD_STATE_STARTING){
					notifyDataSetChanged();
				}else{
					holder.btnState.setText(mStrDownload);
				}
			}
		});
		// Refreshes every row so getView rebinds and, once isDownloading reports the worker, shows
		// its percentage and the rotate bar.
		notifyDataSetChanged();
	}

	// 替换数据列表
	public void upData(List<DownloadModel> mList) {
		// Only swaps the reference. Callers must call notifyDataSetChanged afterwards for the list
		// to redraw.
		infos = mList;
	}
	
	/**
	 * 刷新进度条
	 * @param imgProgress
	 * @param show
	 */
	private void showAnimation(final ImageView imgProgress, boolean show) {
		// Only toggles the visibility of the rotate bar image. postInvalidate requests a redraw
		// and may be called off the UI thread.
		Log.i("ProgressLoader", "ProgressLoader-show()..:" + show);
		if (show) {
			imgProgress.setVisibility(View.VISIBLE);
			imgProgress.postInvalidate();
		} else {
			imgProgress.setVisibility(View.GONE);
			imgProgress.postInvalidate();
		}
	}
	
	/**
	 * Button labels, resolved once in the constructors.
	 */
	private String mStrOpen;
	private String mStrInstall;
	private String mStrUpdate;
	private String mStrDownload;
}
