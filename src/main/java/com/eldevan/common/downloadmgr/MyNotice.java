/*
 * Keeps one ongoing download notification under a single id and tracks the names of the apps being
 * downloaded in mAppNameList. addNotice and removeNotice change that list under the object's lock,
 * then re-post or cancel the notification. updateNoticeProgress draws a progress bar and a speed,
 * but only while exactly one name is listed. Tapping the notification opens DownloadMgrUI.
 */
package com.eldevan.common.downloadmgr;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.eldevan.common.R;

import java.util.ArrayList;
import java.util.List;

public class MyNotice {

	private NotificationManager mNotificationManager;
	private Notification notif ;
	private Context mContext;
	/**
	 * Every post and cancel uses this id, so each call replaces the same notification.
	 */
	private final int NOTIFICATION_ID = 0;
	private RemoteViews mRemoteView;
	/**
	 * Duplicate names are allowed; removeNotice removes only the first matching name.
	 */
	private List<String> mAppNameList = new ArrayList<String>();
	private PendingIntent contentIntent;

	public static final int apk_mode = 0;
	public static final int download_mode = 4;

	public  String mStrAppsDownloading;

	@SuppressWarnings("deprecation")
	public  MyNotice(Context ctx) {
		mContext = ctx;
		mNotificationManager = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		notif = new Notification();
		notif.icon = R.drawable.setting_icon_download;
		// FLAG_ONGOING_EVENT keeps the user from clearing the notification, and FLAG_SHOW_LIGHTS
		// requests the notification light.
		notif.flags =  Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_ONGOING_EVENT;
		
		// A tap on the notification opens the download list.
		Intent intent = new Intent(ctx, DownloadMgrUI.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		contentIntent = PendingIntent.getActivity(ctx, 0, intent, 0);
		notif.contentIntent = contentIntent;

		// This custom layout is attached to the notification only by updateNoticeProgress.
		mRemoteView = new RemoteViews(mContext.getApplicationContext().getPackageName(),R.layout.notification_progress);

		mStrAppsDownloading = mContext.getString(R.string.notif_FewAppsDownloading);
	}


	/**
	 * progress is a percentage on a bar whose maximum is 100; for example, progress 45 and speed
	 * 120 for one app show the app's name followed by -45% and 120K/s.
	 */
	public void updateNoticeProgress(int progress,int speed){
		
		if (mAppNameList.size() == 1) {
			String name = mAppNameList.get(0);
			notif.contentView = mRemoteView;
			notif.contentView.setProgressBar(R.id.notice_pBar,100,progress, false);
			notif.contentView.setTextViewText(R.id.notice_appName, name+"-"+progress+"%");
			notif.contentView.setTextViewText(R.id.downloadSpeed, speed+"K/s");
			mNotificationManager.notify(NOTIFICATION_ID,notif);
		}
	}

	public synchronized void addNotice(String appName){
		mAppNameList.add(appName);
		String content;
		int size = mAppNameList.size();
		// The name just added makes the size at least 1. The timestamp is refreshed and the
		// notification re-posted only when more than one name is listed.
		if (size != 1) {
			if(size > 1){
				content = size + mStrAppsDownloading;
				content = mAppNameList.get(0);
				for (int i = 1; i < mAppNameList.size(); i++) {
					content += "、"+mAppNameList.get(i);
				}
			}
			notif.when = System.currentTimeMillis();
			mNotificationManager.notify(NOTIFICATION_ID, notif);
		}
	}

	public synchronized void removeNotice(String appName){

		String content;
		boolean result = mAppNameList.remove(appName);
		// A name that was never added changes nothing.
		if (!result) {
			return;
		}
		int size = mAppNameList.size();
		// Removing the last name cancels the notification, and leaving exactly one name posts
		// nothing.
		if (size > 0) {
			if (size != 1) {
				if( size > 1){
					content = size + mStrAppsDownloading;
					content = mAppNameList.get(0);
					for (int i = 1; i < mAppNameList.size(); i++) {
						content += "、"+mAppNameList.get(i);
					}
				}
				notif.when = System.currentTimeMillis();
				mNotificationManager.notify(NOTIFICATION_ID,notif);
			}
		}else{
			mNotificationManager.cancel(NOTIFICATION_ID);
		}
	}

	/**
	 * Re-posts the notification as it currently stands, under the shared id.
	 */
	public void Update(String title, String Text){
		mNotificationManager.notify(NOTIFICATION_ID,notif);
	}

	public void cancelNoticeDownload(){
		mNotificationManager.cancel(NOTIFICATION_ID);
	}

}
