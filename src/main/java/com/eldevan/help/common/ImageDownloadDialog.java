/*
 * Shows one image's download state in a full-width window pinned to the bottom of the screen. A
 * worker thread fetches the image details by the id passed in the intent, then a main-looper
 * handler derives the save path and download key and wires the bottom bar. Each tap either pauses
 * a running download, opens the saved file and closes, or starts a download after checking storage
 * and network. A progress listener updates the state text and spinner until completion, when the
 * file check runs again. mOnePaper is written by the worker and read on the main thread only after
 * the handler message arrives.
 */
package com.eldevan.help.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.downloadmgr.DownloadController;
import com.eldevan.common.downloadmgr.DownloadModel;
import com.eldevan.common.downloadmgr.MyProgressListener;
import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.news.browser.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.help.R;

import java.io.File;

public class ImageDownloadDialog extends BaseActivity {
	
	private String TAG = "ImageDownloadDialog";
	/**
	 * Intent extra key for the image id. If it is absent or empty, nothing is fetched and the bar
	 * never gets a click listener.
	 */
	public static String EXTRA_PID = "pid";
	
	/**
	 * Set by the worker thread in initData. The MSG_INIT_DATA message sent after the assignment
	 * orders that write before setData reads it on the main thread.
	 */
	private DownloadImagModel mOnePaper=null;
	
	private Context mContext;
	private DownloadController mDownloadController;//下载任务控制器,增加下载线程
	private String mDownloadSavePath;//下载的文件的保存路径
	/**
	 * Key the download controller uses to find, pause or track this image's download. setData
	 * derives it from the file name without its extension.
	 */
	private String mFakePackageName;

	private String mImageOriginalName;//下载图片的原始文件名
	private File mImageFile;//判断图片是否已下载以控制是否可以查看
	
	private LinearLayout mLayoutClick;//底部的下载点击布局
	private TextView mTvState;//底部的下载状态文本 
	private ImageView mImgProgress;

	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_download_dialog);
        
        // Widens the window to the screen width and anchors it to the bottom, so the activity
        // shows as a bottom sheet.
        setWindowForActivity(this, getWindow());
        mContext = this;
        initView();
        mDownloadController=DownloadController.getInstance(mContext);
        
        initData();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}

	/**
	 * Runs the network fetch off the main thread, because getDownloadImgDetails does a blocking
	 * HTTP post.
	 */
	private void initData() {
		final String pid = getIntent().getStringExtra(EXTRA_PID);
		if (pid!=null&&pid.length()!=0) {
			new Thread(new Runnable() {
				public void run() {
					mOnePaper=ImageDownloadUtils.getDownloadImgDetails(ImageDownloadDialog.this, pid);
					mHandler.sendEmptyMessage(MSG_INIT_DATA);
				}
			}).start();
		}

	}
	
	
	/**
	 * One tap target serves as pause, view and download. Which action runs depends on the
	 * controller's thread for the key and on whether the save file exists.
	 */
	private void handleDownload(){
		mLayoutClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// A non-null working thread means this key is downloading now, so the tap
					// pauses it instead of starting a second download.
					DownloadController.WorkingThread thread=mDownloadController.isDownloading(mFakePackageName);
					if (thread!=null) {
						mDownloadController.pauseDownloadThread(mFakePackageName);
					}else {
						//如果是未下载或者下载已暂停，点击后开始下载；已下载则直接查看
						mImageFile = new File(mDownloadSavePath);
						// An existing save file counts as fully downloaded. It opens in any image
						// viewer through a file URI, and this dialog then closes.
						if (mImageFile!=null&&mImageFile.exists()) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(mImageFile), "image/*");
							startActivity(intent);
							finish();
						}else if (!DownloadUtils.hasSdcard(mContext)) {
							RuyiToast.show(mContext, R.string.no_sdcard_app);
							return;
						}else if(!HttpUtilities.isNetworkConnected(mContext)){
							RuyiToast.show(mContext, R.string.no_network);
							return;
						}else{
							//开始下载逻辑
							DownloadModel downModel=new DownloadModel();
							downModel.filesize=mOnePaper.size;
							downModel.url=mOnePaper.url;
							downModel.name=mOnePaper.name;
							downModel.packageName = mFakePackageName;
							downModel.icon="theme";
							downModel.type=DownloadModel.TYPE_IGNORE_DB;
							downModel.id=mOnePaper.id;
							// The target path is the same one initDownloadState checks, so after
							// completion the same tap opens the image.
							downModel.filepath=mDownloadSavePath;
							startThreadForDownload(mContext, downModel);
							// This is placeholder text until the listener's first progress
							// callback replaces it.
							mTvState.setText(R.string.prepare);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	/**
	 * Re-evaluated at setup and after state 11, so the label shows "view" or "download" depending
	 * only on whether the save file exists.
	 */
	private void initDownloadState() {
		mImageFile = new File(mDownloadSavePath);
		if (mImageFile != null && mImageFile.exists()) {
			mTvState.setText("点击查看");
		} else {
			mTvState.setText("点击下载");
		}
	}

	private void startThreadForDownload(Context context, DownloadModel oneModel) {
        mImgProgress.setVisibility(View.VISIBLE);
        mDownloadController.addDownloadThread(oneModel, new MyProgressListener() {
                        
                        @Override
                        public void onProgressChange(int state, int progress) {
                                // State 11 means finished. The progress spinner is hidden, and the
                                // file check turns the label into the view prompt.
                                if (state == 11) {//下载完毕
                                        //必须更新界面
                                		mImgProgress.setVisibility(View.GONE);
                                		//必须初始化状态
                                		initDownloadState();
                                }else if(state == 1){
                                        // With state 1 and progress 42, the label reads "(42%)".
                                        String progressStr = "("+progress+"%)";
                                        mTvState.setText(progressStr);//更新当前下载状态的文本进度
                                }else{
                                	// Any other state shows the resume label and hides the
                                	// spinner, so the next tap starts the download again.
                                	mTvState.setText("继续下载");
                                	mImgProgress.setVisibility(View.GONE);
                                }
                        }
                });

}
	
	/**
	 * For 1536 bytes the value is at least 1024, so the divisor is 1024. The remainder 512 gives
	 * 100*512/1024 = 50, and the result is "1.50 KB".
	 */
	private String convertFileSize(long filesize) {
		String strUnit = "Bytes";
		String strAfterComma = "";
		int intDivisor = 1;
		if (filesize >= 1024 * 1024) { // Mega Bytes
			strUnit = "MB";
			intDivisor = 1024 * 1024;
		} else if (filesize >= 1024) { // Kilo Bytes
			strUnit = "KB";
			intDivisor = 1024;
		}

		// Sizes under 1024 keep divisor 1, so 512 returns "512 Bytes" with no fractional part.
		if (intDivisor == 1) {
			return filesize + " " + strUnit;
		}

		strAfterComma = "" + 100
				* (filesize % intDivisor)
				/ intDivisor;
		if (strAfterComma == "") {
			strAfterComma = ".0";
		}
		return filesize / intDivisor + "."
				+ strAfterComma + " " + strUnit;
	}
	
	private void setData(){
		try {
			// For url_big ending "/abc.jpg", the original name is "abc.jpg", the download key is
			// "abc", and the save path is built from "abc.jpg".
			mImageOriginalName=mOnePaper.url_big.substring(mOnePaper.url_big.lastIndexOf("/")+1);
			// A name without a dot makes substring throw. The catch below then skips
			// initDownloadState and handleDownload, so the bar keeps no listener. A null url_big
			// from a failed fetch ends the same way.
			mFakePackageName=mImageOriginalName.substring(0,mImageOriginalName.lastIndexOf("."));
			mDownloadSavePath=DownloadUtils.generateFmbDownloadImgSavePath(this,mImageOriginalName);
			initDownloadState();		
			handleDownload();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initView() {

		mLayoutClick = (LinearLayout) findViewById(R.id.lLayout_bottom_click);
		mTvState = (TextView) findViewById(R.id.tv_bottom_app_state);
		mTvState.setTextSize(
						TypedValue.COMPLEX_UNIT_PX,
						FontManagerImpl.getInstance(mContext)
								.getGeneralSizeNewsCenter(
										FontManagerImpl.TEXT_LEVEL_3));
		mImgProgress = (ImageView) findViewById(R.id.imgv_progress_white);
		
		
	}
	
	/**
	 * Only the width comes from the display. The height wraps the content and gravity pins the
	 * window to the bottom edge.
	 */
	public void setWindowForActivity(Context context,Window window){
    	WindowManager m = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();// 为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes();// 获取对话框当前的参数值
        p.width = d.getWidth();
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.BOTTOM;
        window.setAttributes(p);
    }
	
	
	private final int MSG_SHOW_PBAR = 1;
	private final int MSG_INIT_DATA=2;

	/**
	 * Bound to the main looper, so setData and its view updates run on the UI thread even though
	 * the worker thread sends the message.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SHOW_PBAR:
				// Posting onto the same looper shows the progress image on a later pass, after the
				// current message has finished.
				this.post(new Runnable() {
					public void run() {
						mImgProgress
								.setVisibility(View.VISIBLE);
					}
				});
				break;
			case MSG_INIT_DATA:
            	setData();
				break;
			}
		}
	};

}
