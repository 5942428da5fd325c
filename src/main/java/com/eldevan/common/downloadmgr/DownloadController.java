/*
 * Downloads app packages on background threads, one per package name, resuming partial files with
 * HTTP range requests and reporting progress to a listener, a notification and an optional
 * database. A process-wide singleton from getInstance holds the application context and DBHelper.
 * addDownloadThread either reattaches a listener to a running WorkingThread found by package name,
 * or records the task and starts a new thread. Each WorkingThread adds itself to the shared static
 * mThreadList when constructed and removes itself when run ends, so isDownloading and
 * pauseDownloadThread see only live downloads. Workers never touch the UI directly; they send
 * messages to a main-looper Handler that shows toasts and calls the listener.
 */
package com.eldevan.common.downloadmgr;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.eldevan.common.R;
import com.eldevan.common.constants.URLConfig;
import com.eldevan.common.downloadmgr.db.DBHelper;
import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.common.downloadmgr.tool.HttpHead;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.widget.RuyiToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class DownloadController {

    private static final String TAG = "DownloadController";

    /**
     * Performs one DownloadModel's download; as an inner class it reads the controller's
     * mAppContext, mDBHelper and mNotice, and it never stores the mgr constructor argument.
     */
    public class WorkingThread extends Thread {
        private static final String TAG = "DownloadThread";
        
        //for network http op
        private HttpHead mHttpHead = null;
        /**
         * Each read fills at most this many bytes, and progress is recomputed after every chunk.
         */
        private final static int READ_BYTE = 4096;
        
        /**
         * Set from another thread by stopThread; run checks it once per chunk, and the Handler
         * uses it to hide the network-failure toast after a user pause.
         */
        private boolean mUserPause = false;//default it's not set to be user-pause
        
        //for temporary config
        private long startPos = 0;
        /**
         * Running count of bytes in the file, set to startPos once the response arrives and then
         * grown by each chunk written.
         */
        private long downLength = 0;
        /**
         * Index in mThreadList at registration time; it is only logged.
         */
        private int threadIndex = -1;
        private FileOutputStream fileOutputStream = null;
        private MyProgressListener mPlistener = null;
        /**
         * When true, the Handler ignores every message (no toasts, no listener calls) and run
         * skips the installer.
         */
        private boolean mTypeForSilent = false;
        
        //message
        protected final static int MSG_NORMAL = 1;
        protected final static int MSG_EXCEPTION = 2;
        private final static int MSG_EXCEPTION_NO_NET = 3;//no network
        private final static int MSG_EXCEPTION_NO_SDCARD = 4;//no sdcard
        private final static int MSG_APK_INAVAILABLE = 5;//downloaded apk is not valid
        /**
         * Bound to the main looper, so toasts and listener callbacks run on the UI thread even
         * though run posts from the worker; every message type also reaches the listener, and
         * MSG_APK_INAVAILABLE arrives with both args 0 because it is sent empty.
         */
        private final Handler mMyHandler = new Handler(Looper.getMainLooper()) {
        	@Override
        	public void handleMessage (Message msg) {
	        	if (!mTypeForSilent) {
	        		if (msg.what == MSG_EXCEPTION) {//only for result
	        			// A failure after stopThread comes from the aborted request, so no toast
	        			// is shown then.
	        			if (!mUserPause) {
	        				RuyiToast.show(mAppContext, R.string.networkFailure);
	        			}
	        		} else if (msg.what == MSG_EXCEPTION_NO_NET){
	        			RuyiToast.show(mAppContext, R.string.no_network);
					} else if (msg.what == MSG_EXCEPTION_NO_SDCARD) {
						RuyiToast.show(mAppContext, R.string.no_sdcard_app);
					} else if (msg.what == MSG_APK_INAVAILABLE) {
						RuyiToast.show(mAppContext, R.string.apk_inAvailable);
	        		}
	        		
	        		if (mPlistener != null) {
	        			try {
	        				mPlistener.onProgressChange(msg.arg1, msg.arg2);
	            		} catch (NullPointerException e) {
	            		} 
	        		}
	        	}
        	}
        };
        
        private String mFlagName;//current thread flag name (packagename)
        private DownloadModel mDownModel;
        public WorkingThread(DownloadController mgr, DownloadModel downModel) {
            super();
            
            // Registration happens in the constructor under the list lock, so a lookup by package
            // name finds this thread even before start is called.
            synchronized (mThreadList) {
	            threadIndex = mThreadList.size();
	            mThreadList.add(this);
	            mFlagName = downModel.packageName;
                Log.d(TAG, "workingthread.constructor.threadlist.size=" + threadIndex);
            }

            mDownModel = downModel;
            // A generated path is written back to the model, so database updates and later resumes
            // reuse the same file.
            if (downModel.filepath == null) {
            	downModel.filepath = new String(DownloadUtils.generateSavePath(mAppContext, mDownModel.name));
            }
            File saveFile = new File(downModel.filepath);
            if (!saveFile.exists()) {
            	//创建母目录
                File parentDir = saveFile.getParentFile();
                if (parentDir != null && !parentDir.exists()) {
                    parentDir.mkdirs();
                }
                startPos = 0;
            } else {//文件已经存在了
            	// The partial file's length becomes the resume offset; for example 300 KB on disk
            	// makes the request start at byte 307200.
            	startPos = saveFile.length();
            	// A file longer than the expected size cannot be a prefix of it, so it is deleted
            	// and the download restarts from zero.
            	if (startPos > mDownModel.filesize) {
            		saveFile.delete();
            		startPos = 0;
            	}
            }
            Log.d(TAG, "startPos:" + startPos + " downLength:" + downLength);
        }
        
        /**
         * Attaching any listener also clears silent mode; addDownloadThread therefore sets silent
         * mode only after calling this.
         */
        public void setProgressListener(MyProgressListener pListener) {
            mPlistener = pListener;
            mTypeForSilent = false;
        }
        
        public void isSilentDownload(boolean forSilent) {
        	mTypeForSilent = forSilent;
        }
        
        public String getFlagName() {
        	return mFlagName;
        }
        
        public void run() {
            Context ctx = mAppContext;
            // Both checks run first; when both fail, the no-network message wins over the
            // no-SD-card one.
            boolean noNetwork = !HttpUtilities.isNetworkConnected(ctx);
            boolean noSdcard = !DownloadUtils.hasSdcard(ctx);
            
            if (noNetwork | noSdcard ) {//no network or no sdcard
				// for notifications
				int net_error = MSG_NORMAL;
				// The thread deregisters here because this branch never reaches the cleanup at the
				// end of run.
				synchronized (mThreadList) {
					mThreadList.remove(this);
					if (noNetwork) {
						net_error = MSG_EXCEPTION_NO_NET;
					} else {
						net_error = MSG_EXCEPTION_NO_SDCARD;
					} 
				}
				mDownModel.down_state = DownloadModel.DOWNLOAD_STATE_PAUSE;
				if (mDBHelper != null && DownloadModel.TYPE_IGNORE_DB != mDownModel.type) {
					mDBHelper.updateDownLoadData(ctx, mDownModel.id, mDownModel.down_state, -1, null, -1);
				}

	            Message msg = mMyHandler.obtainMessage(net_error);
                msg.arg1 = DownloadModel.DOWNLOAD_STATE_PAUSE;
                msg.arg2 = 0;
                mMyHandler.sendMessage(msg);
            } else {                
            	// Anything not starting with "http" (https included) is taken as relative and
            	// prefixed with the configured download base URL.
            	if (!mDownModel.url.startsWith("http")) {//不是完整的程序路径(则需要拼接)
            		mDownModel.url = URLConfig.getIconDownloadUrl() + mDownModel.url;
            	}
            	int net_exception = MSG_NORMAL;
            	InputStream inStream = null;
                HttpResponse httpResponse = null;
                // Starts from the stored percent, so a resumed download reports its old value
                // until new data moves it.
                int progress = (int) mDownModel.progress;
                try {
                    mHttpHead = new HttpHead();
                    httpResponse = mHttpHead.getDownloadResponce(ctx, mDownModel.url,startPos);
                    int resultCode = httpResponse.getStatusLine().getStatusCode();
                    // Done before the status check, so in the 416 branch downLength still equals
                    // the on-disk size for the completion test below.
                    downLength += startPos;
                    if (resultCode == HttpStatus.SC_OK || resultCode == 206) {//状态码：协议-->可供续传
                        HttpEntity httpentity = httpResponse.getEntity();
                        // A 200 means the server ignored the range and sent the whole file, so the
                        // counters reset and the file is opened without append, overwriting the
                        // partial data.
                        if (resultCode == HttpStatus.SC_OK) {//协议不支持续传 
                        	startPos = 0;//network doesn't support heading-range
                        	downLength = 0;
                        }
                        fileOutputStream = new FileOutputStream(new File(mDownModel.filepath), startPos>0);
                        long contentLength = httpentity.getContentLength();
                        // Total size is the remaining bytes plus those already on disk: resuming
                        // at 307200 with a Content-Length of 716800 gives 1024000. With an unknown
                        // length (-1) it is temporarily startPos - 1.
                        mDownModel.filesize = contentLength + startPos;
                        inStream = httpentity.getContent();
                        byte buffer[] = new byte[READ_BYTE];
                        int tempProgress = 0;
                        
                        if (mDBHelper != null && DownloadModel.TYPE_IGNORE_DB != mDownModel.type) {
                            mDBHelper.updateDownLoadData(ctx, mDownModel.id, 
                                    mDownModel.down_state, progress, mDownModel.filepath, mDownModel.filesize);
                        }
                        Message msg = mMyHandler.obtainMessage(MSG_NORMAL);
                        msg.arg1 = DownloadModel.DOWNLOAD_STATE_STARTING;//downloading
                        msg.arg2 = progress;
                        mMyHandler.sendMessage(msg);
                        
                        if (mNotice == null) {
                            mNotice = new MyNotice(mAppContext);
                        }
                        if (DownloadModel.TYPE_IGNORE_DB != mDownModel.type) {
                        	mNotice.addNotice(mDownModel.name);                        
                        }
                        long time1 = System.currentTimeMillis();
                        long time2;
                        int use_time;
                        int speed;
                        int readBytes;
                        // With a known length the loop ends at the expected total or at end of
                        // stream; with an unknown length only end of stream ends it. A pause is
                        // seen after a read, so that chunk is dropped unwritten and downLength
                        // still matches the file.
                        while ((contentLength < 0 || downLength < mDownModel.filesize) && (readBytes = inStream.read(buffer, 0, READ_BYTE)) != -1) {
                            if (mUserPause) {//作为提供用户控制暂停下载功能
                            	mDownModel.down_state = DownloadModel.DOWNLOAD_STATE_PAUSE;
                                break;
                            } else {
                            	
	                            fileOutputStream.write(buffer, 0, readBytes);//写进去
	                            
	                            downLength += readBytes;
	                            // Example: 512000 of 1024000 bytes gives 50; with an unknown
	                            // length the percent keeps its starting value.
	                            progress = contentLength < 0 ? progress : (int) (downLength * 100 / mDownModel.filesize);
	                            
	                            // Fires only when progress exceeds the last reported value by at
	                            // least two points, which throttles notification, database writes
	                            // and messages.
	                            if (progress > (tempProgress+1)) {//update UI when progress moved on by more than 1%
	                                tempProgress = progress; 
	                                if (mNotice != null && DownloadModel.TYPE_IGNORE_DB != mDownModel.type) {
	                                    time2 = System.currentTimeMillis();
	                                    // Elapsed whole seconds, clamped to 1 to avoid dividing by
	                                    // zero; speed counts only bytes fetched in this run, e.g.
	                                    // 2097152 bytes in 4 s gives 512 KB/s.
	                                    use_time = (int) ((time2 - time1) / 1000);
	                                    if (0 == use_time)
	                                            use_time = 1;
	                                    speed = (int)((downLength - startPos) /1024 / use_time);
	                                    mNotice.updateNoticeProgress(progress, speed);
	                                }
	                                
	                                if (mDBHelper != null && DownloadModel.TYPE_IGNORE_DB != mDownModel.type) {
	                                    
	                                    mDBHelper.updateDownLoadData(mAppContext, mDownModel.id, 
	                                            DownloadModel.DOWNLOAD_STATE_STARTING, progress, mDownModel.filepath, -1);
	                                }
	                                msg = mMyHandler.obtainMessage(MSG_NORMAL);//more to update UI
	                                msg.arg1 = DownloadModel.DOWNLOAD_STATE_STARTING;//downloading
	                                msg.arg2 = progress;
	                                mMyHandler.sendMessage(msg);
                            	}
                            }
                        }
                        
                        // With an unknown length the size is only known at end of stream; setting
                        // it lets the completion check pass, and a paused run skips it so a
                        // partial file is not taken as finished.
                        if (contentLength < 0 && !mUserPause) {//length unknown: stream ended, file is complete
                            mDownModel.filesize = downLength;
                        }
                        inStream.close();
                        fileOutputStream.close();
                    } else if (resultCode == 416) {//416 Request Range Not Satisfiable
                    	//默认认为是：文件已经补齐 
                    } else {
                        // Any other status is reported as a network failure once the end-of-run
                        // reporting happens.
                        net_exception = MSG_EXCEPTION;
                    }
                    
                    // Completion is decided by byte counts, which covers both a finished loop and
                    // a 416 reply when the file on disk already matches the model's size.
                    if (downLength == mDownModel.filesize) {
                        progress = 100;
                        mDownModel.down_state = DownloadModel.DOWNLOAD_STATE_COMPLETE_INSTALL;//ready to install
                        String filepath = mDownModel.filepath;
                        if (DownloadModel.TYPE_IGNORE_DB != mDownModel.type) {
                        	// Only database-tracked downloads are checked; an invalid package file
                        	// is deleted so the next attempt starts from zero, and an error toast
                        	// is posted.
                        	if (filepath != null && DownloadUtils.getApkAvailable(ctx, filepath)) {
                        		if (!mTypeForSilent) {
                        			installApk(ctx, filepath);
                        		}
                        	} else {
                        		if (filepath != null) {
	                        		File tempFile = new File(filepath);
	                        		tempFile.delete();
                        		}
                        		mMyHandler.sendEmptyMessage(MSG_APK_INAVAILABLE);
                        	}
                        }
                    } else {
                        // Anything short of the full size stays resumable: the partial file
                        // remains and the next run starts from its length.
                        mDownModel.down_state = DownloadModel.DOWNLOAD_STATE_PAUSE;
                        Log.d(TAG,"state = STATE_PAUSE;");
                    }
                }  catch (Exception e) {
                    // Any exception, including the one raised when stopThread aborts the request,
                    // closes the streams and ends in the paused state with a failure message.
                    e.printStackTrace();
                    Log.e(TAG, "exception=" + e.toString());
                    try {
                        if (inStream != null)
                            inStream.close();
                        if (fileOutputStream != null)
                            fileOutputStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    mDownModel.down_state = DownloadModel.DOWNLOAD_STATE_PAUSE;
                    net_exception = MSG_EXCEPTION;
                }

                // The notification is removed in every outcome, whether complete, paused or
                // failed.
                if (mNotice != null) {
                	mNotice.removeNotice(mDownModel.name);
                }
                
                if (mDBHelper != null && DownloadModel.TYPE_IGNORE_DB != mDownModel.type) {
                    mDBHelper.updateDownLoadData(mAppContext, mDownModel.id, 
                            mDownModel.down_state, progress, mDownModel.filepath, -1);
                }
                
                // The final message carries the end state in arg1 and the last progress in arg2.
                Message msg = mMyHandler.obtainMessage(net_exception==MSG_EXCEPTION?MSG_EXCEPTION:MSG_NORMAL);
                msg.arg1 = mDownModel.down_state;
                msg.arg2 = progress;
                mMyHandler.sendMessage(msg);
                
                // Deregistering last keeps this thread visible to isDownloading during reporting;
                // an addDownloadThread for the same package in that window reattaches to this
                // finishing thread instead of starting another.
                synchronized (mThreadList) {
					mThreadList.remove(this);
				}
            }
        }
        
        /**
         * Called from another thread: aborting the request usually makes a blocked read throw so
         * run ends in its exception path, the flag stops the loop otherwise, and the notification
         * goes away at once rather than when run finishes.
         */
        public void stopThread() {
            if (mHttpHead != null) {
                mHttpHead.abort();
            }
            mUserPause = true;
            if (mNotice != null) {
            	mNotice.removeNotice(mDownModel.name);
            }
        }
        
    }
    
    private Context mAppContext = null;
    private DBHelper mDBHelper = null;//目前不对外公开
    
    /**
     * Shared by every instance and thread; every access in the controller and the workers locks on
     * this list.
     */
    private static List<WorkingThread> mThreadList = new ArrayList<WorkingThread>();//private and no direct-access
    private static DownloadController s_instance = null;
    
    private DownloadController(Context context) {
        // Keeping only the application context stops the long-lived singleton from holding on to
        // an Activity.
        mAppContext = context.getApplicationContext();//return the single global Application object
        mRootPath = DownloadUtils.getSDcardPath(context) + "/ruyiui/";
        checkInitDbHelper();
        Log.d(TAG, "rootpath0=" + mRootPath);
    }
    
    private void checkInitDbHelper() {
	    if (mDBHelper == null) {
	    	mDBHelper = new DBHelper();
	    }
    }
    
    /**
     * Linear scan under the list lock returning the first thread with this package name, or null;
     * the returned thread may finish right after the lock is released.
     */
    public WorkingThread isDownloading(final String pkgname) {
    	synchronized (mThreadList) {//当前是否正在下载
            int len = mThreadList.size();
            WorkingThread thread1 = null;
            for (int i=0; i<len; i++) {
                thread1 = mThreadList.get(i);
                String pkgname1 = thread1.getFlagName();
                if (pkgname1.equals(pkgname)) {//already added
                    return thread1;
                }
            }
		}
        return null;
    }
    
    /**
     * @param mod
     * @return  always true
     */
    public boolean addDownloadThread(final DownloadModel mod, MyProgressListener progrssListener) {
        boolean isExist = false;
        
		// An existing thread for the package only has its listener replaced, which also clears
		// silent mode; nothing new is recorded or started.
		WorkingThread thread1 = isDownloading(mod.packageName);
		if (thread1 != null) {
		    isExist = true;
		    thread1.setProgressListener(progrssListener);
		    if (mod.type == 1) {
		    	thread1.isSilentDownload(false);
		    }
		}
        
        if (isExist) {
        	return true;        	
        }
        
        mod.down_state = DownloadModel.DOWNLOAD_STATE_STARTING;//downloading
        
        checkInitDbHelper();
        if (mDBHelper != null && DownloadModel.TYPE_IGNORE_DB != mod.type) {
            // A positive id from the lookup reuses that row, otherwise a new row is added; the id
            // is stored on the model so the worker's updates target it.
            int id = mDBHelper.isHasAddDownloadTask(mAppContext, mod);
            if (id > 0) {
            	mDBHelper.updateDownLoadData(mAppContext, id, mod.down_state, -1, null, -1);
            } else {
            	id = mDBHelper.addDownloadTask(mAppContext, mod);
            }
            mod.id = id;
        }
        
        WorkingThread thread = new WorkingThread(this, mod);
        thread.setProgressListener(progrssListener);
        // Type 0 is silent; this must follow setProgressListener, which would otherwise clear the
        // flag.
        if (mod.type==0) {
        	thread.isSilentDownload(true);
        }
        thread.start();
        
        return true;
    }
    
    public void pauseDownloadThread(final String pkgname) {
        WorkingThread thread1 = isDownloading(pkgname);
        if (thread1 != null) {
        	thread1.stopThread();
        }
    }
    
    public void resumeDownloadThread(final DownloadModel mod) {
        // Passing no listener means a running thread for the package loses its current listener,
        // and a new one runs with no listener.
        addDownloadThread(mod, null);
    }
    
    public synchronized static DownloadController getInstance(Context ctx) {
        return getInstance(ctx, false);
    }
    
    /**
     * Both overloads synchronize on the class, so only one instance is ever created; the context
     * passed after the first call is ignored.
     */
    public synchronized static DownloadController getInstance(Context ctx, boolean size_on_wifi) {
        if (s_instance == null) {
            s_instance = new DownloadController(ctx);
        }
        return s_instance;
    }
    
    public static void showConfirmDialog(Context context) {
    }
    
    public static void show3GConfirmDialog(Context context) {
    }
    
    public static void showDownloadAgainDialog(Context ctx) {
    }

    /**
     * Opens the system installer through ACTION_VIEW with the package-archive MIME type; NEW_TASK
     * is needed because the worker passes the application context, not an Activity.
     */
    public static void installApk(Context ctx, String filePath) {
        if (null != filePath) {
            File file = new File(filePath);
            Intent intent = new Intent(Intent.ACTION_VIEW); 
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive"); 
            ctx.startActivity(intent); 
        } else {
        	Log.e("+++++++++++", "filePath=====null");
        }
    }
    
    /**
     * Created lazily by the first worker that receives a 200 or 206 reply and then shared by all
     * later workers.
     */
    private MyNotice mNotice;
    
    private final int MAX_THREAD_COUNT = 5;
    private String mRootPath = null;
}
