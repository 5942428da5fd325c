/*
 * Plays one audio address at a time through a MediaPlayer subclass and shows an animated floating
 * button plus an ongoing notification while it plays. Pages reach it through getInstance and call
 * setDataSourceAndPrepare, then start, pause or seekTo with the same address, which act only when
 * it matches the current one. Preparation is asynchronous: PreviewPlayer marks itself prepared and
 * forwards to onPrepared, which starts playback, reports the duration and begins a 200 ms progress
 * loop on mPlayerHandler. Completion and errors notify the completion listener, clear the address
 * and drop the player.
 */
package com.eldevan.help.popPlaying;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.eldevan.fumubang.FumubangSharedPreference;
import com.eldevan.fumubang.browser.WebSite;
import com.eldevan.fumubang.browser.WebSiteSub;
import com.eldevan.help.FumubangApplication;
import com.eldevan.help.R;

import java.io.IOException;

public class PlayerService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener{

	public static String TAG = "PlayerService";
	/**
	 * Set either by getInstance or by the first onStartCommand, and not cleared anywhere in this
	 * class.
	 */
	public static PlayerService mInstance;

	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getAction();
		}
	};

	/**
	 * Created without a looper argument, so it runs on the looper of the thread that constructs
	 * the service; it carries only the ProgressRefresher runs.
	 */
	private Handler mPlayerHandler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
		};
	};

	public enum PlayAction {
		DOWNLOAD_MP3, PAUSE_MP3, RESUME_MP3
	};

	private PlayAction mMusicAction;
	private PreviewPlayer mPlayer;
	private Uri mYuyinUri;

	private OnPlayerPreparedListener mOnPlayerPreparedListener;
	private OnPlayerProgressListener mOnPlayerProgressListener;
	private OnPlayerCompletion mOnPlayerCompletionListener;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onLowMemory() {
	}

	@Override
	public void onTrimMemory(int level) {

	}
	@Override
	public void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// An instance that a page got from getInstance before the system started the service stays
		// the player, with its listeners; a later start keeps the player it has.
		if (mInstance == null) {
			mInstance = this;
			initPlayer();
		}
		// START_STICKY asks the system to recreate the service after killing it; the intent may
		// then be null, which this method never reads.
		return START_STICKY;
	}

	/**
	 * Returns the running service or, before one has started, a plain object given the application
	 * as base context. The system never calls onCreate or onStartCommand on such an object, so its
	 * receiver is not registered and mPlayer stays null until setDataSourceAndPrepare creates one.
	 */
	public static PlayerService getInstance() {
		if (mInstance == null) {
			// 服务还没有启动时，先用应用的 context
			mInstance = new PlayerService();
			mInstance.attachBaseContext(FumubangApplication.getInstance());
		}
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter();
		registerReceiver(broadcastReceiver, filter);
	}

	/**
	 * The player made here is not yet prepared, so the first setDataSourceAndPrepare call, seeing
	 * mYuyinUri null, reuses it through the not-prepared branch.
	 */
	private void initPlayer() {
		mPlayer = new PreviewPlayer();
		mPlayer.setListener(this);
	}

	/**
	 * Switching address drops the old player and its pending progress runs; repeating the current
	 * address re-reports the duration and restarts progress when already prepared. Playback starts
	 * later in onPrepared, and exceptions from setDataSource are swallowed, leaving no playback
	 * and no callback.
	 */
	public void setDataSourceAndPrepare(Uri yuyinUri) {
		// isSameAudioUri reads mYuyinUri, so its null check must come first here.
		if (mYuyinUri != null && mPlayer != null && !isSameAudioUri(yuyinUri)) {
			// 处理正在播放的另一个任务
			if (mPlayerHandler != null) {
				mPlayerHandler.removeCallbacksAndMessages(null);
			}
			mPlayer.release();
			mPlayer = null;
		}
		mYuyinUri = yuyinUri;
		if (mPlayer == null) {
			mPlayer = new PreviewPlayer();
			mPlayer.setListener(this);
			try {
				mPlayer.setDataSourceAndPrepare(yuyinUri);
				mMusicAction = PlayAction.PAUSE_MP3;
			} catch (Exception e) {
			}
		} else {
			if (mPlayer.isPrepared()) {
				// 数据已经准备就绪
				if (mOnPlayerPreparedListener != null) {
					mOnPlayerPreparedListener.OnPlayerPrepared(mYuyinUri,
							mPlayer.getDuration());
				}
				mPlayerHandler.postDelayed(new ProgressRefresher(), 200);
			} else {
				try {
					mPlayer.setDataSourceAndPrepare(yuyinUri);
					mMusicAction = PlayAction.PAUSE_MP3;
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Only PreviewPlayer.onPrepared calls this, passing itself, so the cast holds.
		mPlayer = (PreviewPlayer) mp;
		mPlayer.start();
		if (mOnPlayerPreparedListener != null) {
			mOnPlayerPreparedListener.OnPlayerPrepared(mYuyinUri,
					mPlayer.getDuration());
		}
		mPlayerHandler.postDelayed(new ProgressRefresher(), 200);
		showPopupWindow();
		initMyNotification();
	}

	/**
	 * progress is a position in milliseconds; here and in the other address-taking methods
	 * audioUri must be non-null, as equals is called on it.
	 */
	public void seekTo(Uri audioUri, int progress) {
		if (audioUri.equals(mYuyinUri) && mPlayer != null) {
			mPlayer.seekTo(progress);
		}
	}
	/**
	 * Releases the player only while it plays, then removes the popup and cancels every
	 * notification the app has posted; errors are printed.
	 */
	public void forceStop() {
		try {
			if (mPlayer != null && mPlayer.isPlaying()) {
				mPlayer.pause();
				mPlayer.release();
				mPlayer = null;
			}
			hidePopupWindow();
			NotificationManager notificationManager = (NotificationManager) FumubangApplication
					.getInstance().getSystemService("notification");
			notificationManager.cancelAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Resumes only a paused player for the current address and restores the popup and notification
	 * that pause removed.
	 */
	public void start(Uri audioUri) {
		if (audioUri.equals(mYuyinUri) && mPlayer != null
				&& !mPlayer.isPlaying()) {
			mPlayer.start();
			mPlayerHandler.postDelayed(new ProgressRefresher(), 200);
			showPopupWindow();
			initMyNotification();
		}
	}
	public void removeCallbacksAndMessages(Uri audioUri) {
		if (audioUri.equals(mYuyinUri)) {
			mPlayerHandler.removeCallbacksAndMessages(null);
		}
	}

	public boolean isPlaying(Uri audioUri) {
		return mYuyinUri != null && audioUri.equals(mYuyinUri) && mPlayer != null ? mPlayer.isPlaying() : false;
	}

	public int getDuration(Uri audioUri) {
		// Returns 0 for another URI, or when onCompletion or forceStop has set mPlayer to null.
		return audioUri.equals(mYuyinUri) && mPlayer != null ? mPlayer.getDuration() : 0;
	}
	
	/**
	 * Keeps the player and address so start can resume, but clears the saved article title and
	 * cancels the app's notifications.
	 */
	public void pause(Uri audioUri) {
		if (audioUri.equals(mYuyinUri) && mPlayer != null
				&& mPlayer.isPlaying()) {
			mPlayer.pause();
			hidePopupWindow();
			FumubangSharedPreference.getInstance(this).savePlayingArticleTitle(null);
			NotificationManager notificationManager = (NotificationManager) FumubangApplication
					.getInstance().getSystemService("notification");
			notificationManager.cancelAll();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning true marks the error handled, so onCompletion is not called afterwards; the
		// same cleanup and notice are done here instead.
		mPlayerHandler.removeCallbacksAndMessages(null);
		hidePopupWindow();
		NotificationManager notificationManager = (NotificationManager) FumubangApplication
				.getInstance().getSystemService("notification");
		notificationManager.cancelAll();
		if (mOnPlayerCompletionListener != null) {
			mOnPlayerCompletionListener.OnPlayerCompletion(mYuyinUri);
		}
		mYuyinUri = null;
		if (mPlayer == mp) {
			mPlayer = null;
		}
		mp.release();
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The listener hears first, while mYuyinUri still names the finished address; afterwards
		// calls with that address do nothing.
		if (mOnPlayerCompletionListener != null) {
			mOnPlayerCompletionListener.OnPlayerCompletion(mYuyinUri);
		}
		mYuyinUri = null;
		hidePopupWindow();
		mPlayer.release();
		mPlayer = null;
		mPlayerHandler.removeCallbacksAndMessages(null);
	}

	public void setOnPlayerPreparedListener(OnPlayerPreparedListener l) {
		mOnPlayerPreparedListener = l;
	}

	public void setOnPlayerProgressListener(OnPlayerProgressListener l) {
		mOnPlayerProgressListener = l;
	}

	public void setOnPlayerCompletionListener(OnPlayerCompletion l) {
		mOnPlayerCompletionListener = l;
	}

	public interface OnPlayerPreparedListener {
		void OnPlayerPrepared(Uri audioUri, int duration);
	}

	public interface OnPlayerProgressListener {
		void OnPlayerProgress(Uri audioUri, int progress);
	}

	public interface OnPlayerCompletion {
		void OnPlayerCompletion(Uri audioUri);
	}

	/**
	 * MediaPlayer that remembers finishing preparation and routes prepared, error and completion
	 * events to the service. setListener must run before setDataSourceAndPrepare, which uses
	 * mService as the Context.
	 */
	private static class PreviewPlayer extends MediaPlayer implements
			android.media.MediaPlayer.OnPreparedListener {

		PlayerService mService;

		boolean mIsPrepared = false;

		public PreviewPlayer() {
		}
		public void setListener(PlayerService service) {
			mService = service;
			this.setOnPreparedListener(this);
			this.setOnErrorListener(mService);
			this.setOnCompletionListener(mService);
		}
		public void setDataSourceAndPrepare(Uri uri)
				throws IllegalArgumentException, SecurityException,
				IllegalStateException, IOException {
			this.setDataSource(mService, uri);
			prepareAsync();
		}

		public void setDataSource(Uri uri) throws IllegalArgumentException,
				SecurityException, IllegalStateException, IOException {
			this.setDataSource(mService, uri);
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			mIsPrepared = true;
			mService.onPrepared(mp);
		}

		boolean isPrepared() {
			return mIsPrepared;
		}
	}

	/**
	 * Compares string forms; a null audioUri gives false.
	 */
	private boolean isSameAudioUri(Uri audioUri) {
		return audioUri != null
				&& audioUri.toString() != null
				&& audioUri.toString().equals(mYuyinUri.toString()) ? true
				: false;
	}

	/**
	 * Formats milliseconds as m:s, or h:m:s from one hour up, each part through fmb_timeformat. It
	 * searches hours, minutes and seconds from 0 to 59 for the sum equal to duration/1000: 75000
	 * ms gives 0, 1, 15 and the two-part form. Negative values and 216000 s or more return null.
	 */
	public static String getShifenmiao(Context context, long duration) {
		String shifenmiao = null;
		String format = context.getResources().getString(R.string.fmb_timeformat);
		for (int i = 0; i < 60; i++) {
			for (int j = 0; j < 60; j++) {
				for (int k = 0; k < 60; k++) {
					if (i * 3600 + j * 60 + k == duration / 1000) {
						if (i <= 0) {
							shifenmiao = String.format(format, j) + ":"
									+ String.format(format, k);
						} else {
							shifenmiao = String.format(format, i) + ":"
									+ String.format(format, j) + ":"
									+ String.format(format, k);
						}
						return shifenmiao;
					}
				}
			}
		}
		return shifenmiao;
	}
	
	/**
	 * Keeps rescheduling itself every 200 ms whether or not a player exists; clearing the handler
	 * before each repost keeps a single chain, since several methods post a refresher.
	 */
	class ProgressRefresher implements Runnable {
		public void run() {
			if (mPlayer != null) {
				int progress = mPlayer.getCurrentPosition();
				if (mOnPlayerProgressListener != null) {
					mOnPlayerProgressListener.OnPlayerProgress(
							mYuyinUri, progress);
				}
			}
			mPlayerHandler.removeCallbacksAndMessages(null);
			mPlayerHandler.postDelayed(new ProgressRefresher(), 200);
		}
	}
	
	// NotificationManager 是一个系统Service，必须通过 getSystemService()方法来获取。 
	NotificationManager myNotificationManager; 
	Notification myNotification; 
	/**
	 * Posts the ongoing notification under id 0, so each call replaces the last; it shows the
	 * saved title and opens WebSiteSub with the saved address, FLAG_UPDATE_CURRENT refreshing that
	 * extra on the same PendingIntent.
	 */
	private void initMyNotification() {
		
		myNotification = new Notification(R.drawable.help_logo,"父母帮",System.currentTimeMillis());
		//取得NotificationManager对象 
		myNotificationManager =(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		//我们指定这个notification是正在运行的。比如后台播放的时候一直在utilities抽屉里看到。 
		myNotification.flags = Notification.FLAG_ONGOING_EVENT;
		//从notification布局中对View进行实例化
		RemoteViews contentViews = new RemoteViews(getPackageName(),R.layout.notification); contentViews.setImageViewResource(R.id.currentIcon,R.drawable.help_logo);
		contentViews.setTextViewText(R.id.notificationInfo, FumubangSharedPreference.getInstance(this).getPlayingArticleTitle());
		myNotification.contentView = contentViews;
		Intent notificationIntent = new Intent();
		notificationIntent.setClass(this, WebSiteSub.class);
		notificationIntent.putExtra(WebSite.EXTRA_HTML, FumubangSharedPreference.getInstance(this).getPlayingArticleUrl());

		//当点击消息时就会向系统发送与它关联的 PendingIntent 
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		myNotification.contentIntent = contentIntent;
		//将notification加入状态栏，ID 为0
		myNotificationManager.notify(0, myNotification);
	}
	
	private PopupImage mPopPlayingView;
	/**
	 * 悬浮播放窗口
	 */
	public void showPopupWindow() {
		if (mPopPlayingView != null) {
			hidePopupWindow();
		}
		final Context mContext = this.getApplicationContext();
		mPopPlayingView = new PopupImage(this.getApplicationContext());
		mPopPlayingView.setBackgroundResource(R.anim.playing);
		AnimationDrawable anim = (AnimationDrawable) mPopPlayingView.getBackground();
		anim.setOneShot(false); 
		anim.start(); 
		
	   
	    mPopPlayingView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentWebSite = new Intent();
				intentWebSite.setClass(PlayerService.this, WebSiteSub.class);
				intentWebSite.putExtra(WebSite.EXTRA_HTML, FumubangSharedPreference.getInstance(PlayerService.this).getPlayingArticleUrl());
				
				// 从服务启动Activity 必须设置FLAG_ACTIVITY_NEW_TASK
				intentWebSite.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentWebSite);
			
			}
		});
		WindowManager mWindowManager = (WindowManager) mContext
				.getSystemService("window");

		// The application's shared LayoutParams object is changed in place and passed to addView.
		WindowManager.LayoutParams wmParams = FumubangApplication.getInstance().getMywmParams();
		/* 悬浮窗参数配置 */
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wmParams.format = PixelFormat.RGBA_8888;
		// Touches outside the button pass to the windows behind it, and it never takes key input.
		wmParams.flags =  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                |WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL ;
		 int mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		 int mScreenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
		 // With integer division, a 1080 x 1920 screen gives 264 x 183, placed at x 816 against
		 // the right edge and y 480.
		 int imgWidth = mScreenWidth * 92 / 375;
		 int imgHeight = imgWidth * 64 / 92;
		wmParams.width = imgWidth;
		wmParams.height = imgHeight;
		wmParams.gravity = Gravity.LEFT|Gravity.TOP;
		wmParams.x = mScreenWidth - imgWidth;
		wmParams.y =  mScreenHeight/4;

		mWindowManager.addView(mPopPlayingView, FumubangApplication.getInstance().getMywmParams());

	}
	public void hidePopupWindow() {
		try {
		WindowManager mWindowManager = (WindowManager) this.getApplicationContext()
				.getSystemService("window");
		// removeView throws when the popup is null or not attached; that is printed and the field
		// stays unchanged.
		mWindowManager.removeView(mPopPlayingView);
		
			mPopPlayingView = null;
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
