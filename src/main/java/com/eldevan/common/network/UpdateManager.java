/*
 * Checks a server for a newer build of a package and, on request, downloads and installs it while
 * showing a progress dialog. checkUpdate fetches ApkUpdateInfo on a worker thread and reports to
 * OnCheckFinishListener through mHandler, which runs on the main looper. beginDownload then builds
 * the dialog and starts downloadApkThread; that thread streams the APK to the SD card, publishes
 * percentages through the shared progress field and finally launches the installer. The fields
 * apkInfo, apkDownloadUrl, progress and cancelUpdate are shared between the main thread and these
 * workers. Set listeners before checkUpdate, and let the check finish before beginDownload,
 * because the download reads apkInfo.url unless setDownloadUrl was used.
 */
package com.eldevan.common.network;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.constants.URLConfig;
import com.eldevan.common.downloadmgr.ApkUpdateInfo;
import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.common.downloadmgr.tool.HttpHead;
import com.eldevan.common.utils.JsonUtil;
import com.eldevan.common.widget.ViewManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * 应用程序更新工具包
 */
public class UpdateManager {

	private static final String TAG = "UpdateManager";
	/**
	 * Appended to the SD card path by getDownloadFilePath; the trailing slash lets mSavePath +
	 * mSaveFileName form a file path directly.
	 */
	public static String LOCALFILE_RUYIUI = "/vendor/"; // 下载过程中文件存放到本地的目录
	public static String EXTRA_DOWNLOAD_PATH = "extra_path";
	public static String EXTRA_DOWNLOAD_URL = "extra_url";
	// 任务运行中标识
	private static final int FLAG_DOWNLOADING = 100;
	// 任务完成标识
	private static final int FLAG_DOWNLOAD_FINISH = 101;
	
	/**
	 * Sent when the stop button is tapped, just before the dialog is dismissed; it is forwarded
	 * only to OnDownloadLister.
	 */
	private static final int FLAG_DOWNLOAD_STOP = 102;
	//无网络
	private static final int FLAG_NETWORK_FAILURE = 10;
	// 一致，无需更新
	private static final int FLAG_NO_NEED_UPDATE = 12;
	// 需要更新,apk信息填充完毕
	private static final int FLAG_NEED_UPDATE = 11;

	// 一个dialog
	private Dialog mDownloadDialog;
	// 正在下载应用的上下文
	private Context mContext;
	/**
	 * Set by the stop button on the main thread and read by the download loop, which ends after
	 * its current chunk once this is true.
	 */
	private boolean cancelUpdate = false;
	// 应用下载存放的路径
	private String mSavePath;
	
	/**
	 * File name inside mSavePath. It comes from setSaveFileName or is cut from the download URL,
	 * and it always gets a .apk suffix before writing.
	 */
	private String mSaveFileName;
	// 下载进度条
	private ProgressBar mProgressBar;
	// 下载进度文本
	private TextView progressText;
	// 下载操作按钮
	private Button btn_stop_download;
	private Button btn_hide_install_back;
	private Button btn_hide_install;

	// 当前下载进度
	private int progress=0;
	// 检查更新监听
	private OnCheckFinishListener onCheckFinishListener;

	/**
	 * 想外部提供的接口
	 * 
	 */
	private OnDownloadLister onDownloadLister;

	/**
	 * 异步更新UI线程
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		// Runs on the main thread, so all listener callbacks and view updates happen there,
		// whichever worker sent the message.
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case FLAG_NETWORK_FAILURE:
				if (onCheckFinishListener != null) {
					onCheckFinishListener.onNetworkFailure();
				}
				break;
			
			case FLAG_NO_NEED_UPDATE:
				if (onCheckFinishListener != null) {
					onCheckFinishListener.notNeedUpdate();
				}
				break;
				// 需要更新
			case FLAG_NEED_UPDATE:
				String apkName = (String) msg.obj;
				if (onCheckFinishListener != null) {
					onCheckFinishListener.needUpdate(apkName);
				}
				break;
				// 下载中
			case FLAG_DOWNLOADING:
				
				// The download thread writes progress before sending this message, so the bar
				// shows the latest percentage.
				Log.e(TAG, "***FLAG_DOWNLOADING apkDownloadUrl="+apkDownloadUrl);
				// 设置进度条进度
				mProgressBar.setProgress(progress);
				// 设置进度百分比文本
				progressText.setText(progress + "%");
				break;
				// 下载完成
			case FLAG_DOWNLOAD_FINISH:
				// Dismissing the dialog also fires its dismiss listener, so onHide is delivered
				// along with onDownloadFinish.
				Log.i(TAG,"******download_finish--下载完成*******");
				// 取消下载对话框的显示
				mDownloadDialog.dismiss();
				if (onDownloadLister != null) {
					onDownloadLister.onDownloadFinish();
				}
				break;
				
			case FLAG_DOWNLOAD_STOP:
				if (onDownloadLister != null) {
					onDownloadLister.onDownloadStop();
				}
				break;
			default:
				break;
			}

		};
	};

	/**
	 * -1 means setVersionCode was never called, so checkUpdate asks PackageManager for the
	 * installed version instead.
	 */
	private int mVersionCode = -1;
	/**
	 * While useOuterUrl is true, the download thread keeps this value instead of taking
	 * apkInfo.url.
	 */
	private String apkDownloadUrl;//下载的apk地址，需要去掉名称部分，并将名称转为utf-8格式
	/**
	 * Becomes true when the server version is not newer; beginDownload then does nothing.
	 */
	private boolean isLastVersion = false;
	private ApkUpdateInfo apkInfo;
	private boolean useOuterUrl = false;//否有使用外部指定的下载路径
	private boolean useOuterFileName = false;//否有使用外部指定的下载名称
	public ApkUpdateInfo getDownloadApkInfo() {
		return apkInfo;
	}
	
	/**
	 * Takes effect only if called before beginDownload, because the download thread checks
	 * useOuterUrl when it starts.
	 */
	public void setDownloadUrl(String downloadUrl) {
		useOuterUrl = true;
		this.apkDownloadUrl=downloadUrl;
	}
	
	public void setSaveFileName(String saveFileName) {
		useOuterFileName = true;
		this.mSaveFileName = saveFileName;
	}

	public UpdateManager(Context context) {
		this.mContext = context;
	}
	
	/**
	 * 不会强制更新，该方法还需要调用setListener（OnCheckFinishListener
	 * onCheckFinishListener）强制更新,需要回调checkFinish方法
	 * 
	 * @param packageName
	 */
	public void checkUpdate(String packageName) {
		String PACKAGE_NAME;
		
		// A null or empty name means the app checks its own package.
		if (packageName == null || packageName.length() == 0) {
			PACKAGE_NAME = mContext.getPackageName();// 包名
		} else {
			PACKAGE_NAME = packageName;
		}
		final String PACKAGE_NAME_FINAL = PACKAGE_NAME;// 包名

		final int curVersionCode;
		if (mVersionCode == -1) {
			curVersionCode = getVersionCode(mContext);// 当前版本
		} else {
			curVersionCode = mVersionCode;// 当前版本
		}

		new Thread(new Runnable() {
			public void run() {
				apkInfo = getDownloadModel(PACKAGE_NAME_FINAL);
				if(apkInfo==null){
					mHandler.sendEmptyMessage(FLAG_NETWORK_FAILURE);
				}else{
					
					// Example: server version 12 against installed 11 calls needUpdate with the
					// display name, while 11 or lower calls notNeedUpdate. getVersionCode returns
					// 0 for an unknown package, so then any positive server version counts as
					// newer.
					if (apkInfo.versionCode <= curVersionCode) {
						// 一致，无需更新
						mHandler.sendEmptyMessage(FLAG_NO_NEED_UPDATE);
						// Set on the worker thread after the message is posted; beginDownload
						// reads it to skip the download.
						isLastVersion = true;
					} else {
						//不一致，需要更新
						//1.保存下载地址
						apkDownloadUrl = apkInfo.url;
						//2.通知需要更新
						Message msg = new Message();
						msg.obj = apkInfo.displayName;
						msg.what = FLAG_NEED_UPDATE;
						mHandler.sendMessage(msg);
					}
				}

			}
		}).start();
	}

	/**
	 * The context argument is not used; only the number is kept, and it replaces the
	 * PackageManager lookup in checkUpdate.
	 */
	public void setVersionCode(Context context, int versionCode) {
		mVersionCode = versionCode;
	}

	/**
	 * 获取当前版本
	 */
	private int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			// 获取软件版本号
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	/**
	 * Each call that gets past this check builds a new dialog and a new download thread, resetting
	 * progress and the cancel flag.
	 */
	public void beginDownload(){
		// 如果不是最新版
		if (!isLastVersion) {
			// 重置进度条的进度和取消操作标识
			progress = 0;
			cancelUpdate = false;
			// 显示下载对话框
			mDownloadDialog = new Dialog(mContext, R.style.MyDialog);
			View myView = LayoutInflater.from(mContext).inflate(R.layout.common_download_dialog, null);

			mDownloadDialog.setContentView(myView);
			mDownloadDialog.setCanceledOnTouchOutside(false);
			mDownloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (onDownloadLister != null) {
						onDownloadLister.onHide();
					}
				}
			});
			

			mProgressBar = (ProgressBar) myView.findViewById(R.id.progressBar);
			mProgressBar.setProgress(0);
			
			progressText = (TextView) myView.findViewById(R.id.textView_progress);
			progressText.setText("0%");
			
			btn_stop_download = (Button) myView.findViewById(R.id.btn_stop_download);
			btn_hide_install_back = (Button) myView.findViewById(R.id.btn_hide_install_back);
			btn_hide_install = (Button) myView.findViewById(R.id.btn_hide_install);
			

			// Besides using the computed height here, this stores it in the static ViewManager
			// field.
			ViewManager.sMenuOptionActionH = ViewManager.getMenuOptionActionHeight(mContext);
			
			FrameLayout.LayoutParams linearLp = (FrameLayout.LayoutParams) btn_hide_install.getLayoutParams();
			linearLp.height = ViewManager.sMenuOptionActionH;
			btn_hide_install.setLayoutParams(linearLp);
			// Both buttons get the same LayoutParams instance, so they share the height just set.
			btn_hide_install_back.setLayoutParams(linearLp);
			
			setListener();

			// If showing the dialog throws, the download is skipped, because downloadApk runs only
			// after show returns.
			try {
				mDownloadDialog.show();
				setDialogPositon(mDownloadDialog);
				// 开始下载，注意，这里不能手动去取消对话框，因为对话框的关闭是通过消息的机制来实现的
				downloadApk();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	}

	private void setListener() {
		btn_stop_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The loop stops after its current read; the message tells OnDownloadLister, and
				// the dismissal fires onHide through the dismiss listener.
				cancelUpdate = true;
				mHandler.sendEmptyMessage(FLAG_DOWNLOAD_STOP);
				//移除对话框
				mDownloadDialog.dismiss();
				try {
					if (mSavePath != null) {
						File fileD = new File(mSavePath);
						if (fileD != null && fileD.exists()) {
							fileD.delete();
						}
					}
				} catch (Exception ie) {
					
				}
			}
		});

		btn_hide_install.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onDownloadLister != null) {
					onDownloadLister.onHide();
				}
				//移除对话框
				mDownloadDialog.dismiss();
			}
		});

	}

	/**
	 * Creates apkInfo when needed, so this can be called before a check; checkUpdate replaces
	 * apkInfo with the server result when it finishes.
	 */
	public void setApkName(String apkName) {
		if (apkInfo == null) {
			apkInfo = new ApkUpdateInfo();
		}
		apkInfo.apkName = apkName;
	}

	public void setPackageName(String packageName) {
		if (apkInfo == null) {
			apkInfo = new ApkUpdateInfo();
		}
		apkInfo.packageName = packageName;
	}

	private void downloadApk() {
		new downloadApkThread().start();
	}

	/**
	 * 下载apk的线程
	 */
	private class downloadApkThread extends Thread {
		public void run() {
			try {
				// 判断SD卡是否存在，并且是否具有读写权限
				if (DownloadUtils.hasSdcard(mContext)){
					// 获得存储卡的路径
					mSavePath = getDownloadFilePath(mContext);
					if(!useOuterUrl){
						apkDownloadUrl = apkInfo.url;
						useOuterUrl = false;
					}
					// Only the last path segment is URL-encoded. For .../files/my app.apk the head
					// .../files/ is kept and the name becomes my+app.apk, since URLEncoder turns
					// spaces into plus signs.
					int indexTmp = apkDownloadUrl
							.lastIndexOf("/");
					String urlHead = apkDownloadUrl
							.substring(0, indexTmp + 1);
					String fileName = apkDownloadUrl.substring(indexTmp + 1);
					String downloadUrl = urlHead
							+ URLEncoder.encode(fileName, "UTF-8");
					Log.i(TAG, "url=" + apkDownloadUrl + " utf-8:" + downloadUrl);
					URL url = new URL(downloadUrl);

					// 创建连接
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(5 * 1000);
					conn.setRequestMethod("GET");
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// Any answer other than 200 ends the thread with no message, so the dialog
					// stays open without a finish or stop message.
					if(conn.getResponseCode() != 200){
						return;
					}
					
					// 创建输入流
					InputStream is = conn.getInputStream();
					File file = new File(mSavePath);
					// 判断文件目录是否存在
					if (!file.exists()) {
						// mkdir creates only the last directory, so the parent SD card path must
						// already exist.
						file.mkdir();
					}
					if(!useOuterFileName){//如果 没有指定文件名称，则从url截取
						// Prefers the name in apkInfo.url even when setDownloadUrl gave another
						// address; apkDownloadUrl is used only when no server URL is known.
						String nameUrl = (apkInfo != null && apkInfo.url != null) ? apkInfo.url : apkDownloadUrl;
						mSaveFileName = nameUrl.substring(nameUrl
								.lastIndexOf("/") + 1);
						useOuterFileName = false;
					} 
					if(!mSaveFileName.endsWith(".apk")) {//名字需要以.apk结尾
						mSaveFileName+=".apk";
					}
					File apkFile = new File(mSavePath + mSaveFileName);
					Log.i(TAG, "apkFile=" + apkFile.getPath());
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					Log.i(TAG, "****开始下载****length=" + length);
					// 缓存
					byte buf[] = new byte[1024];
					// 写入到文件中
					do {
						int numread = is.read(buf, 0, buf.length);
						count += numread;
						// 计算进度条的当前位置
						int newprogress = (int) (((float) count / (float) length) * 100);
						// 更新进度条
						if (newprogress > progress) {
							progress = newprogress;
							mHandler.sendEmptyMessage(FLAG_DOWNLOADING);
						}

						// 下载完成
						if (numread < 0) {
							mHandler.sendEmptyMessage(FLAG_DOWNLOAD_FINISH);
							installApk();
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);
					// 点击取消就停止下载
					fos.close();
					is.close();
				
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 安装APK文件
	 */
	private void installApk() {
			// 获取当前存放路径的apk文件
		File apkfile = new File(mSavePath + mSaveFileName);
		// 查看apkfile是否存在
		if (apkfile.exists()) {
			// 通过Intent安装APK文件
			Intent i = new Intent(Intent.ACTION_VIEW);
			// Opens the system package installer through ACTION_VIEW with a file URI and the APK
			// MIME type, started from the download thread with mContext.
			i.setDataAndType(
					Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			mContext.startActivity(i);
		}
	}
	
	
	private void setDialogPositon(Dialog dialog){
		DisplayMetrics dm=mContext.getResources().getDisplayMetrics(); 
		
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		//窗口的宽度 
		lp.width = dm.widthPixels; 
		//窗口纵向位置：屏幕高度减去窗口高度
		int h = lp.height;
		// Places the window from its height: with a 1920-pixel screen and a 600-pixel window, y is
		// 1320.
		lp.y = dm.heightPixels-h;
      
		dialog.getWindow().setAttributes(lp);
	}
	
	

	public void setCheckFinishListener(OnCheckFinishListener onCheckFinishListener) {
		this.onCheckFinishListener = onCheckFinishListener;
	}

	public void setDownloadLister(OnDownloadLister onDownloadLister) {
		this.onDownloadLister = onDownloadLister;
	}

	/**
	 * DownloadManager检测结束的监听接口
	 * 
	 */
	public interface OnCheckFinishListener {
		
		public void onNetworkFailure();
		
		public void notNeedUpdate();

		public void needUpdate(String apkName);
	}
	
	/**
	 * 提供下载中的操作监听接口
	 * 
	 */
	public interface OnDownloadLister {
		// 下载隐藏操作
		public void onHide();
		//停止下载操作
		public void onDownloadStop();
		//下载完成
		public void onDownloadFinish();
	}
	
	/**
	 * 获取默认的下载路径
	 */
	public String getDownloadFilePath(Context mContext) {
		// Used as mSavePath for the whole download, and also by the stop button when it removes
		// that path.
		return DownloadUtils.getSDcardPath(mContext)
				+ LOCALFILE_RUYIUI;
	}

	/**
	 * 从网络获取一个应用的下載信息
	 * 
	 * @param pn 包名
	 * @return 解析失败或无数据时返回null
	 */
	public ApkUpdateInfo getDownloadModel(String pn) {
		ApkUpdateInfo apkUpdateInfo = null;
		String result = "";
		HttpHead httpRequest = new HttpHead();
		String url = URLConfig.getAppDownloadUrl(pn);
		result = httpRequest.getResultByUrl(mContext, url);
			
		try {
			// An empty or missing response returns null, which checkUpdate reports as a network
			// failure; any parse error below does the same.
			if(result ==null || result.length()== 0 )return null;
			JSONObject hotAppsObj = new JSONObject(result);
			String mapListStr = hotAppsObj.getJSONObject("body").toString();
			
			Map<String, Object> oneMap = JsonUtil.getMap(mapListStr);// 分解成多个对象
			apkUpdateInfo = new ApkUpdateInfo();
			//获取下载路径
			String downloadUrlSub = oneMap.get("url").toString();
			// Absolute http or https URLs are used as they are. A relative path is resolved with
			// the item id through URLConfig.getParentDownload; if that throws, for example when id
			// is not a number, the path is appended to URLConfig.getAppDownloadUrl().
			if(downloadUrlSub != null && (downloadUrlSub.startsWith("http:") || downloadUrlSub.startsWith("https:"))) {
				apkUpdateInfo.url = downloadUrlSub;
			} else {
				try {
					apkUpdateInfo.url = URLConfig.getParentDownload(URLConfig.TYPE_APK,oneMap.get("url").toString(),Integer.valueOf(oneMap.get("id").toString()));
				} catch(Exception e) {
					apkUpdateInfo.url = URLConfig.getAppDownloadUrl() + oneMap.get("url").toString();
				}
			}
			
			apkUpdateInfo.displayName = oneMap.get("name").toString();
			apkUpdateInfo.packageName = oneMap.get("packageName").toString();
			// A missing key makes toString throw, and a non-numeric size or versionCode makes
			// parseInt throw; both end in the catch and return null.
			apkUpdateInfo.size = Integer.parseInt(oneMap.get("size").toString());
			apkUpdateInfo.iconUrl = URLConfig.getIconDownloadUrl() + oneMap.get("icon").toString();
			apkUpdateInfo.versionCode = Integer.parseInt(oneMap.get("versionCode").toString());
			
			Log.e(TAG,  "apkUpdateInfo.versionCode="+apkUpdateInfo.versionCode );

		} catch (Exception e) {
			Log.e(TAG, "recommdn app list.e=" + e.toString());
			apkUpdateInfo = null;
		}
		return apkUpdateInfo;
	}
}
