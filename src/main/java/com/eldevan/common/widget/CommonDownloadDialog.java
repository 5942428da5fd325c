/*
 * Offers a download for one package and shows its progress in a bottom dialog, working with a
 * shared DownloadController. show() asks the controller whether the package already has a working
 * thread: if so it opens the progress dialog and attaches mProgressListener, otherwise it asks for
 * confirmation first. A confirmed download then depends on the network: on Wi-Fi an UpdateManager
 * check starts at once, on a mobile connection a second confirm dialog comes first, and with no
 * network only a toast appears. When the check reports an update, the progress dialog opens and a
 * DownloadModel built from the update info is handed to the controller. Stop, hide, back-cancel
 * and a completed install each dismiss the dialog and call the finish listener.
 */
package com.eldevan.common.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.downloadmgr.ApkUpdateInfo;
import com.eldevan.common.downloadmgr.DownloadController;
import com.eldevan.common.downloadmgr.DownloadModel;
import com.eldevan.common.downloadmgr.MyProgressListener;
import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.network.UpdateManager;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;

public class CommonDownloadDialog {
	
	private static String TAG = "AppDownloadDlg";
	private Context mContext;
	private UpdateManager mUpdateManager;
	private String mPackageName;
	private AlertDialog mDownloadDialog = null;
	private ProgressBar mProgressBar;
	private TextView mCurrentProgress;
	private Button btn_stop_download;
	private Button btn_hide_install_back;
	private Button btn_hide_install;
	private String mTitle;
	private String mBtnStr;
	private String mContent;
	private OnCancelDownloadListener mCancelListener;
	private OnFinishListener mFinisListener;
	private LinearLayout.LayoutParams mParams;
	private FontManagerImpl mFontmanager;
	private DownloadController mDownCtrl;
	/**
	 * When false, initDownloadController looks for an already saved APK with the same version code
	 * and installs it instead of downloading again.
	 */
	boolean mCanDuplicated = false;
	
	/**
	 * Shared by new and already-running download threads. DOWNLOAD_STATE_COMPLETE_INSTALL dismisses
	 * and reports finish, DOWNLOAD_STATE_STARTING updates the percent text and bar, and any other
	 * state only dismisses without calling the finish listener.
	 */
	private MyProgressListener mProgressListener = new MyProgressListener() {
		@Override
		public void onProgressChange(int state, int progress) {
			if (state == DownloadModel.DOWNLOAD_STATE_COMPLETE_INSTALL) {
				if (mDownloadDialog != null) {
					mDownloadDialog.dismiss();
				}
				if (mFinisListener != null) {
					mFinisListener.onFinish();
				}
			} else if (state == DownloadModel.DOWNLOAD_STATE_STARTING) {
				// The value is shown unchanged with a percent sign, so 37 gives "37%" and the same
				// number on the bar.
				mCurrentProgress.setText(progress+"%");
				mProgressBar.setProgress(progress);
			} else {
				if (mDownloadDialog != null) {
					mDownloadDialog.dismiss();
				}
			}
		}
	};
	
	/**
	 * Pauses the package's thread in the controller, then dismisses and reports finish; with no
	 * controller a click does nothing.
	 */
	private View.OnClickListener mStopDownloadListener = new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
			if (mDownCtrl != null) {
				mDownCtrl.pauseDownloadThread(mPackageName);
				RuyiToast.show(mContext, R.string.downloadHasStopped);
				mDownloadDialog.dismiss();
				if (mFinisListener != null) {
					mFinisListener.onFinish();
				}
			}
		}
	};
	
	/**
	 * Detaches this dialog from a running thread by setting the thread's listener to null, so the
	 * download goes on in the controller while the dialog closes. A NullPointerException from that
	 * call is swallowed and the dialog is still dismissed.
	 */
	private View.OnClickListener mHideListener = new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
			if (mDownCtrl != null) {
				DownloadController.WorkingThread wt = mDownCtrl.isDownloading(mPackageName);
				if (wt != null) {
					try {
						wt.setProgressListener(null);
					} catch (NullPointerException npe) {
						// Do nothing
					}
				}
				mDownloadDialog.dismiss();
				if (mFinisListener != null) {
					mFinisListener.onFinish();
				}
			}
		}
	};
	
	private OnConfirmDownloadListener mConfirmListener = null;

	/**
	 * Only stores references; no dialog is built until show() or showDownloadDialog() is called.
	 */
	public CommonDownloadDialog(Context context, String packageName) {
		mContext = context;
		mPackageName = packageName;
		mFontmanager = FontManagerImpl.getInstance(mContext);
		mDownCtrl = DownloadController.getInstance(mContext);
	}
	
	private void init() {
		// A running thread for the package skips the confirm dialog and gets mProgressListener
		// again, so its progress reaches the newly built views.
		DownloadController.WorkingThread workThread = mDownCtrl.isDownloading(mPackageName);
		if (workThread != null) {
			initProgressDialog(null);
			workThread.setProgressListener(mProgressListener);
		} else {
			initConfirmDialog();
		}
	}
	
	public void setTitle(String title) {
		mTitle = title;
	}
	
	public void setTipStr(String tip) {
		mContent = tip;
	}
	
	public void setBtnStr(String str) {
		mBtnStr = str;
	}
	
	/**
	 * Builds a DownloadModel from the update info the check produced. If none is available the
	 * progress dialog is only dismissed, and the finish listener is not called.
	 */
	private void initDownloadController() {
		DownloadModel oneModel = new DownloadModel();
		ApkUpdateInfo apk = mUpdateManager.getDownloadApkInfo();
		if (apk == null) {
			if (mDownloadDialog != null) {
				mDownloadDialog.dismiss();
			}
		} else {
			oneModel.packageName = mPackageName;
			oneModel.filesize = apk.size;
			oneModel.icon = apk.iconUrl;
			oneModel.url = apk.url;
			// The save name is the last path segment of the URL. A URL ending in /dl/App.apk gives
			// "App.apk", which ends in .apk, so the model name is the display name alone; one
			// ending in /get?id=7 gives "get?id=7", so display name "App" with version code 12
			// becomes "App12.apk".
			String saveName = apk.url.substring(apk.url.lastIndexOf("/")+1);
			if (saveName == null || saveName.length() == 0 || !saveName.endsWith(".apk")) {
				oneModel.name = apk.displayName + apk.versionCode + ".apk";
			} else {
				oneModel.name = apk.displayName;
			}
			
			// If a saved file with the same version code exists, the dialog closes, finish is
			// reported and that file is installed; the return keeps a second download from
			// starting.
			if (!mCanDuplicated) {
				String path = DownloadUtils.generateSavePath(mContext, oneModel.name);
				if (DownloadUtils.getLocalApkCode(mContext, path) == apk.versionCode) {
					if (mDownloadDialog != null) {
						mDownloadDialog.dismiss();
					}
					if (mFinisListener != null) {
						mFinisListener.onFinish();
					}
					DownloadController.installApk(mContext, path);
					return;
				}
			}
			// mProgressListener is passed here so the new thread drives the views that
			// initProgressDialog built just before.
			mDownCtrl.addDownloadThread(oneModel, mProgressListener);
		}
	}
	
	/**
	 * A new UpdateManager is made for each check, and its callbacks carry out the rest of the
	 * download path.
	 */
	private void initUpdateManager() {
		mUpdateManager = new UpdateManager(mContext);
        mUpdateManager.setCheckFinishListener(new UpdateManager.OnCheckFinishListener() {
			@Override
			public void onNetworkFailure() {
				RuyiToast.show(mContext, R.string.networkFailure);
			}

			@Override
			public void needUpdate(String apkName) {
				// needUpdate opens UI, so it is skipped when the context is not an Activity or
				// that Activity is finishing; in that case nothing is downloaded.
				if (mContext instanceof Activity && !((Activity)mContext).isFinishing()) {
					initProgressDialog(apkName);
					initDownloadController();
				}
			}

			@Override
			public void notNeedUpdate() {
				// Do nothing
			}
        });
	}
	
	/**
	 * Confirming runs _doDownload and then notifies mConfirmListener; cancelling notifies
	 * mCancelListener and then the finish listener. The body text is whatever setTipStr stored.
	 */
	private void initConfirmDialog() {
		mConfirmDownloadDlg = new CommonConfirmDialog(mContext);
        mConfirmDownloadDlg.setTitleTip(R.string.appDownload);
        mConfirmDownloadDlg.setContent(mContent);
        mConfirmDownloadDlg.setBtnStr(R.string.confirmDownload);
        mConfirmDownloadDlg.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {
			@Override
			public void onConfirm() {
				_doDownload();
				if (mConfirmListener != null) {
					mConfirmListener.onConfirm();
				}
			}
        });
        mConfirmDownloadDlg.setOnCancelListener(new CommonConfirmDialog.OnCancelListener() {
			@Override
			public void onCancel() {
				if (mCancelListener != null) {
					mCancelListener.onCancel();
				}
				if (mFinisListener != null) {
					mFinisListener.onFinish();
				}
			}
        });
        mConfirmDownloadDlg.display();
	}
	
	private void _doDownload() {
        // download is in process.
		DownloadController.WorkingThread workThread = mDownCtrl.isDownloading(mPackageName);
		if (workThread != null) {
			initProgressDialog(null);
			workThread.setProgressListener(mProgressListener);
        } else {
        	// download has not started.
			if (HttpUtilities.isNetworkWifi(mContext)) {
				Log.d(TAG, "init update mgr->");
				initUpdateManager();
				mUpdateManager.setVersionCode(mContext, 0);
				mUpdateManager.checkUpdate(mPackageName);
			} else if (HttpUtilities.isNetworkGprs(mContext)) {
				Log.d(TAG, "gprs->");
				initGprsConfirmDialog(mContext);
			} else {
				Log.d(TAG, "no_network");
				RuyiToast.show(mContext, R.string.no_network);
			}
        }
	}
	
	private CommonConfirmDialog mConfirmDownloadDlg;
	private CommonConfirmDialog mGprsConfirmDlg;
	
	public void show() {
		init();
	}
	
	/**
	 * Works like show() without the first confirm dialog: when nothing is running it starts
	 * _doDownload and reports confirm at once.
	 */
	public void showDownloadDialog(){
		DownloadController.WorkingThread workThread = mDownCtrl.isDownloading(mPackageName);
		if (workThread != null) {
			initProgressDialog(null);
			workThread.setProgressListener(mProgressListener);
		} else {
			_doDownload();
			if (mConfirmListener != null) {
				mConfirmListener.onConfirm();
			}
		}
	}
	
	/**
	 * Each dialog is checked for null first, so this can be called before any of them was built.
	 */
	public void dismissIfShowing() {
		if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
			mDownloadDialog.dismiss();
		}
		if (mConfirmDownloadDlg != null && mConfirmDownloadDlg.isShowing()) {
			mConfirmDownloadDlg.dismiss();
		}
		if (mGprsConfirmDlg != null && mGprsConfirmDlg.isShowing()) {
			mGprsConfirmDlg.dismiss();
		}
	}
	
	// GPRS hint
	private void initGprsConfirmDialog(Context context) {
		mGprsConfirmDlg = new CommonConfirmDialog(mContext);
		mGprsConfirmDlg.setTitleTip(R.string.appDownload);
		mGprsConfirmDlg.setContent(R.string.download_sim_message);
		mGprsConfirmDlg.setBtnStr(R.string.confirmDownload);
		mGprsConfirmDlg.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {

			@Override
			public void onConfirm() {
				initUpdateManager();
				mUpdateManager.setVersionCode(mContext, 0);
				mUpdateManager.checkUpdate(mPackageName);
			}
		});
		mGprsConfirmDlg.display();
	}
	
    /**
     * Rebuilds the progress dialog each time, dismissing a shown one first, so the progress views
     * and buttons always belong to the newest dialog. A non-empty apkName is put into the title;
     * null or "" keeps the layout's title.
     */
    public void initProgressDialog(String apkName) {
    	if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
    		mDownloadDialog.dismiss();
    	}
    	mDownloadDialog = new AlertDialog.Builder(mContext).create();
    	
		View myView = LayoutInflater.from(mContext).inflate(R.layout.common_download_dialog, null);
		TextView title = (TextView) myView.findViewById(R.id.title);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontmanager.getGeneralHintSize());
		if (apkName != null && apkName.length() != 0) {
			title.setText("正在下载["+apkName+"]");
		}
		Button stop = (Button)myView.findViewById(R.id.btn_stop_download_back);
		stop.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontmanager.getDialogGeneralSize());
		TextView progress = (TextView)myView.findViewById(R.id.textView_progress);
		progress.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontmanager.getGeneralHintSize());
		FrameLayout hideBt = (FrameLayout)myView.findViewById(R.id.frame_download);
		mParams = (LinearLayout.LayoutParams) hideBt.getLayoutParams();
		mParams.height = HeightManager.getInstance(mContext).getButtonHeight();
		mParams.width = ViewGroup.LayoutParams.FILL_PARENT;
		// setContentView comes after show() so the custom view replaces the content the
		// AlertDialog sets up when first shown.
		mDownloadDialog.show();
        mDownloadDialog.setContentView(myView);
		mDownloadDialog.setCanceledOnTouchOutside(false);
		// A back press cancels the dialog; this dismisses it and reports finish, while the thread
		// keeps its listener.
		mDownloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {	
			@Override
			public void onCancel(DialogInterface dialog) {
				mDownloadDialog.dismiss();
				if (mFinisListener != null) {
					mFinisListener.onFinish();
				}
			}
		});
        // These are the views mProgressListener writes to; they start at 0 and "0%".
        mProgressBar = (ProgressBar) myView.findViewById(R.id.progressBar);
        mProgressBar.setProgress(0);
        mCurrentProgress = (TextView) myView.findViewById(R.id.textView_progress);
        mCurrentProgress.setText("0%");
        btn_stop_download = (Button) myView.findViewById(R.id.btn_stop_download);
        btn_hide_install_back = (Button) myView.findViewById(R.id.btn_hide_install_back);
        btn_hide_install = (Button) myView.findViewById(R.id.btn_hide_install);
        ViewManager.sMenuOptionActionH = ViewManager.getMenuOptionActionHeight(mContext);
        btn_hide_install.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontmanager.getDialogGeneralSize());
        btn_hide_install_back.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontmanager.getDialogGeneralSize());
        btn_stop_download.setOnClickListener(mStopDownloadListener);
        btn_hide_install.setOnClickListener(mHideListener);
        
		// The window spans the full screen width, its height follows the content, and lp.y is
		// derived from the screen height.
		DisplayMetrics dm = this.mContext.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = mDownloadDialog.getWindow().getAttributes();
        lp.width = dm.widthPixels;// 设置窗体宽度为屏幕宽(全屏)
        lp.height = lp.WRAP_CONTENT;// 设置窗体高度为自适应
        // 设置y的位置
        int h = lp.height;
        lp.y = dm.heightPixels - h;
        mDownloadDialog.getWindow().setAttributes(lp);
    }
    
    public void setOnCancelDownloadListener(OnCancelDownloadListener listener) {
    	mCancelListener = listener;
    }
    
    public void setOnFinishListener(OnFinishListener listener) {
    	mFinisListener = listener;
    }
    
    public interface OnCancelDownloadListener {
    	public void onCancel();
    }
    
    public interface OnFinishListener {
    	public void onFinish();
    }
    
	public void setOnConfirmDownloadListener(OnConfirmDownloadListener listener) {
		mConfirmListener = listener;
	}
	
	public interface OnConfirmDownloadListener {
    	public void onConfirm();
    }
}
