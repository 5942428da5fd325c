package com.eldevan.common.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.eldevan.common.constants.ThridPartyShareConfig;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * A lazily built singleton that sends share requests to WeChat moments or chats, QQ, Qzone, SMS
 * and the system share sheet. The WeChat and Tencent handles are created only when
 * ThridPartyShareConfig returns an app id for the current package. Every WeChat and QQ method
 * builds its request and then drops it silently when the matching handle is null. QQ and Qzone
 * results go to mQQUIListener, whose callbacks do nothing. The SMS and system share methods are
 * static and need no instance.
 */
public class ShareUtil {
	/**
	 * Assigned on the first getInstance call. Any Context passed to later calls is ignored.
	 */
	public static ShareUtil mShareUtil;
	private Tencent mTencent;
	private IWXAPI mWXApi;

	/**
	 * synchronized so that two threads calling this at the same time cannot both build an
	 * instance.
	 */
	public static synchronized ShareUtil getInstance(Context context) {
		if (mShareUtil == null) {
			mShareUtil = new ShareUtil(context);
		}
		return mShareUtil;
	}

	private static final String WX_WEB_PAGE = "webPage";

	private ShareUtil(Context context) {
		String pkgName = context.getPackageName();
		String weixinAppId = ThridPartyShareConfig.getWeixinAppId(pkgName);
		if (weixinAppId != null) {
			mWXApi = WXAPIFactory.createWXAPI(context, weixinAppId);
			// The API is registered under the same id it was created with, before any sendReq
			// call.
			mWXApi.registerApp(weixinAppId);
		}
		String appId = ThridPartyShareConfig.getQQAppId(pkgName);
		if (appId != null) {
			mTencent = Tencent.createInstance(appId, context);
		}

	}

	/**
	 * 微信分享操作 朋友圈
	 */
	public void shareToCircleOfFriend(Bitmap bitmap, String content,
			String title, String targetUrl) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = targetUrl;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = webpage;
		msg.title = title;
		msg.description = content;
		if (bitmap != null)
			msg.setThumbImage(bitmap);
		SendMessageToWX.Req sendMsg = new SendMessageToWX.Req();
		// The transaction is "webPage" followed by the current millisecond count, which gives each
		// request its own tag.
		sendMsg.transaction = buildTransaction(WX_WEB_PAGE);
		sendMsg.message = msg;
		// The timeline scene posts to moments. shareToWXFriend uses the session scene, which sends
		// to a chat.
		sendMsg.scene = SendMessageToWX.Req.WXSceneTimeline;
		if (mWXApi != null)
			mWXApi.sendReq(sendMsg);
	}

	/**
	 * 微信分享操作 给好友
	 */
	public void shareToWXFriend(Bitmap bitmap, String title, String content,
			String targetUrl) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = targetUrl;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = webpage;
		msg.title = title;
		msg.description = content;
		if (bitmap != null)
			msg.setThumbImage(bitmap);

		SendMessageToWX.Req sendMsg = new SendMessageToWX.Req();
		sendMsg.transaction = buildTransaction(WX_WEB_PAGE);
		sendMsg.message = msg;
		sendMsg.scene = SendMessageToWX.Req.WXSceneSession;
		if (mWXApi != null)
			mWXApi.sendReq(sendMsg);
	}

	/**
	 * 分享到QQ朋友
	 */
	public void shareToQQFriend(Activity context, String pic, String title,
			String content, String appName) {
		Bundle bundle = new Bundle();
		// The app share type with no target URL. The overload below that takes targetUrl uses the
		// default type instead.
		bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
				QQShare.SHARE_TO_QQ_TYPE_APP);

		bundle.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, content);

		bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, pic);
		bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);
		// mTencent is null-checked here, like mWXApi. Without a QQ app id for this package the
		// call is skipped.
		if (mTencent != null)
			mTencent.shareToQQ(context, bundle, mQQUIListener);
	}

	/**
	 * 分享到QQ朋友
	 */
	public void shareToQQFriend(Activity context, String pic, String title,
			String content, String targetUrl, String appName) {
		Bundle bundle = new Bundle();
		bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
				QQShare.SHARE_TO_QQ_TYPE_DEFAULT);

		bundle.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, content);
		bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
		bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, pic);
		bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);
		if (mTencent != null)
			mTencent.shareToQQ(context, bundle, mQQUIListener);
	}

	/**
	 * 分享到QQ空间
	 */
	public void shareToQzone(Activity context, String title, String content,
			ArrayList<String> pic) {
		final Bundle bundle = new Bundle();
		bundle.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE,
				QzoneShare.SHARE_TO_QZONE_TYPE_APP);
		bundle.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
		bundle.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, content);
		// The image list is added only when it is not null.
		if (pic != null)
			bundle.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, pic);
		if (mTencent != null)
			mTencent.shareToQzone(context, bundle, mQQUIListener);
	}
	
	/**
	 * 分享到QQ空间
	 */
	public void shareToQzone(Activity context, String title, String content,String tragetUrl,
			ArrayList<String> pic) {
		final Bundle bundle = new Bundle();
		// The same as the overload above, plus a target URL. The share type is still the app type.
		bundle.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE,QzoneShare.SHARE_TO_QZONE_TYPE_APP);
		bundle.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
		bundle.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, content);
		bundle.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, tragetUrl);
		if (pic != null)
			bundle.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, pic);
		if (mTencent != null)
			mTencent.shareToQzone(context, bundle, mQQUIListener);
	}

	/**
	 * 分享到短信
	 * 
	 * @param to
	 *            目标账户
	 * @param content
	 *            短信内容
	 */
	public static void shareTOSMS(Context context, String to, String content) {
		try {
			// A null number becomes "smsto:" with no recipient. Any exception from parsing or
			// starting the activity is caught and printed.
			Uri smsToUri = Uri.parse("smsto:" + (to == null ? "" : to)); // 目标号码
			Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			mIntent.putExtra("sms_body", content);
			context.startActivity(mIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 系统分享到其它应用内 
	 */
	public static void shareToOther(Context ctx, String title, String content) {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain"); // 纯文本
		intent.putExtra(Intent.EXTRA_SUBJECT, title);// 分享的主题
		intent.putExtra(
				android.content.Intent.EXTRA_TEXT, content);
		// NEW_TASK lets a non-Activity Context start the chooser. Nothing catches the exception
		// thrown when no app handles text/plain.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	// ----------------------- 腾讯的分享

	public IUiListener mQQUIListener = new IUiListener() {
		public void onComplete(Object response) {

		}

		public void onError(UiError e) {

		}

		public void onCancel() {

		}
	};

	private String buildTransaction(final String type) {
		// A null type yields the bare millisecond count.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

}
