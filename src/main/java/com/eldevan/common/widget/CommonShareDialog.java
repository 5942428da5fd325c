/*
 * Shows a centered share dialog whose four tiles send a caller's title, description and url to
 * WeChat Moments, WeChat friends, an SMS composer or the system share chooser. Each constructor
 * stores the share texts, shrinks any thumbnail, checks once whether WeChat is installed, picks
 * text sizes from the stored mode, registers a WeChat API when the package has an app id, then
 * shows the dialog and lays it out through initView. One click listener serves all four tiles: it
 * dispatches to weixinShare, smsShare or originalShare, may log a Umeng event, then dismisses. The
 * last constructor also downloads a thumbnail on a background thread, which weixinShare prefers
 * once it has arrived.
 */
package com.eldevan.common.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.StorageUtils;
import com.eldevan.common.UmengApi;
import com.eldevan.common.constants.ThridPartyShareConfig;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint("NewApi")
public class CommonShareDialog {
	private Context mContext;
	private TextView mTitleText;
	private AlertDialog mDialog;

	private LinearLayout mWechatCommentsLayout;
	private ImageView mWechatCommentsImg;
	private TextView mWechatCommentsText;

	private LinearLayout mWechatFriendsLayout;
	private ImageView mWechaFriendsImg;
	private TextView mWechatFriendsText;

	private LinearLayout mMessageLayout;
	private ImageView mMessageImg;
	private TextView mMessageText;

	private LinearLayout mMoreLayout;
	private ImageView mMoreImg;
	private TextView mMoreText;

	/**
	 * The two WeChat constants serve both as the request scene and, inside weixinShare, to pick an
	 * array index; SMS doubles as the index of the description used by the SMS and chooser shares
	 * and as the logged share type.
	 */
	private static final int WEIXIN_FRIEND_CIRCLE = 0;
	private static final int WEIXIN_FRIEND = 1;
	private static final int SMS = 2;
	private static final int VISIBLE = 0;
	public static final int APP_SHARE = 0;
	public static final int OTHRE_SHARE = 1;

	private static final int THUMB_SIZE = 150;

	/**
	 * Stays null when no WeChat app id exists for the package, in which case weixinShare does
	 * nothing.
	 */
	private IWXAPI api;
	/**
	 * Titles and urls are read at indexes 0 and 1, descriptions at 0, 1 and 2, so caller arrays
	 * must be at least that long.
	 */
	private String[] mTitles;
	private String[] mDescriptions;
	private String[] mUrls;

	private boolean mWechatInstallState;
	private String mPackageName = null;
	private int mShareType = -1;
	/**
	 * mBitmap is the shrunk thumbnail; mSourceBitmap keeps the caller's bitmap so weixinShare can
	 * avoid recycling it when no shrinking produced a new one; mShareBitmap is the downloaded
	 * thumbnail.
	 */
	private Bitmap mBitmap;
	private Bitmap mSourceBitmap;
	private Bitmap mShareBitmap;
	private String mShareImgUrl;

	private String mTitleStr = null;
	private String mNumber = null;

	private HeightManager.LELE_MODE mLeleMode;
	private int mFontSize;
	private int mTitleFontSize;

	/**
	 * Leaves mShareType at -1, so shares from this dialog never log a Umeng event.
	 */
	public CommonShareDialog(Context context, String title,
			String packageName, String urls, String description) {
		this.mContext = context;
		this.mPackageName = packageName;
		this.mTitleStr = title;
		this.mNumber = description;
		// Every share item takes the one title, description and url.
		this.mTitles = new String[] { title, title };
		this.mDescriptions = new String[] { description, description, description };
		this.mUrls = new String[] { urls, urls };
		mWechatInstallState = checkWechatInstalledState();

		if (StorageUtils.getDefaultMode(context) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else
			mLeleMode = HeightManager.LELE_MODE.Parent;

		mTitleFontSize = FontManagerImpl.getInstance(context).getLeleTitleSize(
				mLeleMode);
		mFontSize = FontManagerImpl.getInstance(context)
				.getLeleTitleBottomSize(mLeleMode);

		// Without an app id the api stays null and both WeChat tiles silently do nothing beyond
		// dismissing.
		final String appId = ThridPartyShareConfig.getWeixinAppId(mPackageName);
		if (appId != null) {
			api = WXAPIFactory.createWXAPI(mContext, appId);
			api.registerApp(appId);
		}

		// The dialog is shown before its window content is replaced, so the AlertDialog's own
		// setup has already run and does not override common_share_dialog; initView must follow
		// setContentView or its lookups find nothing.
		mDialog = new AlertDialog.Builder(context).create();
		mDialog.show();
		Window window = mDialog.getWindow();
		window.setContentView(R.layout.common_share_dialog);
		initView(mContext, window);

		// All four tiles share one listener that branches on the clicked view's id.
		mWechatCommentsLayout.setOnClickListener(shareClickListener);
		mWechatFriendsLayout.setOnClickListener(shareClickListener);
		mMessageLayout.setOnClickListener(shareClickListener);
		mMoreLayout.setOnClickListener(shareClickListener);
	}

	public CommonShareDialog(Context context, String[] titles,
			String packageName, String[] descriptions, String[] urls,
			Bitmap bitmap, int shareType) {
		this.mContext = context;
		this.mTitles = titles;
		this.mDescriptions = descriptions;
		this.mUrls = urls;
		this.mSourceBitmap = bitmap;
		// A square bitmap goes straight to 150x150; any other keeps its aspect ratio and shrinks
		// only if its JPEG is over 30 KB.
		if (bitmap != null) {
			if (bitmap.getWidth() == bitmap.getHeight()) {
				mBitmap = Bitmap
						.createScaledBitmap(bitmap, 150, 150, true);
			} else
				mBitmap = imageZoom(bitmap);
		}
		this.mShareType = shareType;
		this.mPackageName = packageName;
		mWechatInstallState = checkWechatInstalledState();

		if (StorageUtils.getDefaultMode(context) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else
			mLeleMode = HeightManager.LELE_MODE.Parent;

		mTitleFontSize = FontManagerImpl.getInstance(context).getLeleTitleSize(
				mLeleMode);
		mFontSize = FontManagerImpl.getInstance(context)
				.getLeleTitleBottomSize(mLeleMode);

		final String appId = ThridPartyShareConfig
				.getWeixinAppId(packageName);
		if (appId != null) {
			api = WXAPIFactory
					.createWXAPI(mContext, ThridPartyShareConfig
							.getWeixinAppId(packageName));
			api.registerApp(appId);
		}

		mDialog = new AlertDialog.Builder(context).create();
		mDialog.show();
		Window window = mDialog.getWindow();
		window.setContentView(R.layout.common_share_dialog);
		initView(mContext, window);

		mWechatCommentsLayout.setOnClickListener(shareClickListener);
		mWechatFriendsLayout.setOnClickListener(shareClickListener);
		mMessageLayout.setOnClickListener(shareClickListener);
		mMoreLayout.setOnClickListener(shareClickListener);
	}

	public CommonShareDialog(Context context, String[] titles,
			String packageName, String[] descriptions, String[] urls,
			Bitmap bitmap, int shareType, String shareImgUrl) {
		this.mContext = context;
		this.mTitles = titles;
		this.mDescriptions = descriptions;
		this.mUrls = urls;
		this.mSourceBitmap = bitmap;
		if (bitmap != null) {
			if (bitmap.getWidth() == bitmap.getHeight()) {
				mBitmap = Bitmap
						.createScaledBitmap(bitmap, 150, 150, true);
			} else
				mBitmap = imageZoom(bitmap);
		}
		this.mShareImgUrl = shareImgUrl;

		// The download runs off the main thread because returnBitMap blocks; if it fails or has
		// not finished when a WeChat tile is tapped, mShareBitmap is still null and weixinShare
		// falls back to mBitmap.
		if (mShareImgUrl != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						mShareBitmap = returnBitMap(mShareImgUrl);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();

		}

		this.mShareType = shareType;
		this.mPackageName = packageName;
		mWechatInstallState = checkWechatInstalledState();

		if (StorageUtils.getDefaultMode(context) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else
			mLeleMode = HeightManager.LELE_MODE.Parent;

		mTitleFontSize = FontManagerImpl.getInstance(context).getLeleTitleSize(
				mLeleMode);
		mFontSize = FontManagerImpl.getInstance(context)
				.getLeleTitleBottomSize(mLeleMode);

		final String appId = ThridPartyShareConfig
				.getWeixinAppId(packageName);
		if (appId != null) {
			api = WXAPIFactory
					.createWXAPI(mContext, ThridPartyShareConfig
							.getWeixinAppId(packageName));
			api.registerApp(appId);
		}

		mDialog = new AlertDialog.Builder(context).create();
		mDialog.show();
		Window window = mDialog.getWindow();
		window.setContentView(R.layout.common_share_dialog);
		initView(mContext, window);

		mWechatCommentsLayout.setOnClickListener(shareClickListener);
		mWechatFriendsLayout.setOnClickListener(shareClickListener);
		mMessageLayout.setOnClickListener(shareClickListener);
		mMoreLayout.setOnClickListener(shareClickListener);
	}

	/**
	 * Binds the tile views, shows the greyed WeChat icons when WeChat is missing, applies the
	 * mode's pixel text sizes, and makes the window a square scaled to the screen width.
	 */
	private void initView(Context context, Window window) {
		mTitleText = (TextView) window.findViewById(R.id.shareDialogTitle);

		mWechatCommentsLayout = (LinearLayout) window
				.findViewById(R.id.shareWechatMoments);
		mWechatCommentsImg = (ImageView) window
				.findViewById(R.id.shareWechatMomentsImg);
		mWechatCommentsText = (TextView) window
				.findViewById(R.id.shareWechatMomentsName);

		mWechatFriendsLayout = (LinearLayout) window
				.findViewById(R.id.shareWechatFriends);

		mWechaFriendsImg = (ImageView) window
				.findViewById(R.id.shareWechatFriendsImg);
		mWechatFriendsText = (TextView) window
				.findViewById(R.id.shareWechatFriendsName);

		mMessageLayout = (LinearLayout) window.findViewById(R.id.shareMessage);
		mMessageImg = (ImageView) window.findViewById(R.id.shareMessageImg);
		mMessageText = (TextView) window.findViewById(R.id.shareMessageName);

		mMoreLayout = (LinearLayout) window.findViewById(R.id.shareMore);
		mMoreImg = (ImageView) window.findViewById(R.id.shareMoreImg);
		mMoreText = (TextView) window.findViewById(R.id.shareMoreName);

		if (mWechatInstallState) {
			mWechatCommentsImg.setImageResource(R.drawable.share_wechat_comments);
			mWechaFriendsImg.setImageResource(R.drawable.share_wechat_friends);
		} else {
			mWechatCommentsImg
					.setImageResource(R.drawable.share_wechat_comments_off);
			mWechaFriendsImg
					.setImageResource(R.drawable.share_wechat_friends_off);
		}

		mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleFontSize);
		mWechatCommentsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mWechatFriendsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mMessageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mMoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

		WindowManager.LayoutParams p = window.getAttributes();
		int width = mContext.getResources().getDisplayMetrics().widthPixels;
		// For a 1080 px wide screen, size is 1080 * 400 / 540 = 800 px, and each icon below
		// becomes 800 / 4 = 200 px square.
		int size = width * 400 / 540;
		p.width = size;
		p.height = size;
		window.setAttributes(p);
		window.setGravity(Gravity.CENTER);

		int shareLayoutSize = size / 2 / 2;
		// The LayoutParams object is taken from the Moments icon, edited in place, and then handed
		// to the other three icons, so all four share one instance.
		LinearLayout.LayoutParams img_layout = (LinearLayout.LayoutParams) mWechatCommentsImg
				.getLayoutParams();
		img_layout.width = shareLayoutSize;
		img_layout.height = shareLayoutSize;
		mWechaFriendsImg.setLayoutParams(img_layout);
		mMessageImg.setLayoutParams(img_layout);
		mMoreImg.setLayoutParams(img_layout);
	}

	public void dismiss() {
		mDialog.dismiss();
	}

	public void setItemTextSize(int textSize) {
		return;
	}

	public LayoutInflater getLayoutInflater() {
		// Both window accessors assume the context is an Activity; any other context throws
		// ClassCastException.
		return ((Activity) mContext).getLayoutInflater();
	}

	public Window getWindow() {
		return ((Activity) mContext).getWindow();
	}

	public boolean isShowing() {
		return mDialog == null ? false : mDialog.isShowing();
	}

	public void setCancelable(boolean b) {
		mDialog.setCancelable(b);
	}

	public void setCanceledOnTouchOutside(boolean b) {
		mDialog.setCanceledOnTouchOutside(b);
	}

	/**
	 * Returns the type followed by the current time in milliseconds, or just the time when type is
	 * null, giving each WeChat request its own transaction string.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	View.OnClickListener shareClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Stays -1 only if no branch sets it; every branch below assigns 0 to 3.
			int shareType = -1;

			if ((v.getId() == R.id.shareWechatMoments)
					|| (v.getId() == R.id.shareWechatFriends)) {

				// With WeChat missing, a toast is shown and the method returns early, so nothing
				// is logged and the dialog stays open.
				if (!mWechatInstallState) {
					RuyiToast.show(mContext, R.string.place_install_weixin);
					return;
				}

				if (v.getId() == R.id.shareWechatMoments) {
					weixinShare(WEIXIN_FRIEND);
					shareType = WEIXIN_FRIEND_CIRCLE;
				} else {
					weixinShare(WEIXIN_FRIEND_CIRCLE);
					shareType = WEIXIN_FRIEND;
				}
			} else if (v.getId() == R.id.shareMessage) {
				// The SMS and chooser shares both join the third description and the first url
				// with no separator between them.
				smsShare(mDescriptions[SMS] + mUrls[0]);
				shareType = SMS;
			} else {
				originalShare(mDescriptions[SMS] + mUrls[0]);
				shareType = SMS + 1;
			}
			// Only OTHRE_SHARE dialogs log; the event id comes from the package name and the share
			// type 0 to 3.
			if (mShareType == OTHRE_SHARE)
				setUmengCountListener(UmengApi.getUmengCountID(mPackageName,
						shareType));
			mDialog.dismiss();
		};
	};

	/**
	 * Reports true when the package manager finds the WeChat package, and false when it throws
	 * NameNotFoundException.
	 */
	public boolean checkWechatInstalledState() {
		PackageManager pkManager = mContext.getPackageManager();

		PackageInfo pkgInfo;
		try {
			pkgInfo = pkManager.getPackageInfo("com.tencent.mm",
					PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		if (pkgInfo != null) {
			return true;
		}
		return false;
	}

	/**
	 * Blocks on the network and must not run on the main thread; the decoded image then passes
	 * through imageZoom, so it comes back at roughly 30 KB of JPEG or less.
	 */
	public static Bitmap returnBitMap(String url) throws IOException {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		myFileUrl = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
		conn.setDoInput(true);
		conn.connect();
		InputStream is = conn.getInputStream();
		bitmap = BitmapFactory.decodeStream(is);
		is.close();
		return imageZoom(bitmap);
	}

	/** 按比例缩小图片至30KB以内 */
	/** Zoom image to within 30KB by propotional */

	public static Bitmap imageZoom(Bitmap bitmap) {
		double maxSize = 30.00;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] b = baos.toByteArray();
		// The division is integer, so mid is whole kilobytes: a 30.9 KB JPEG gives 30, which is
		// not above 30, and is returned unscaled.
		double mid = b.length / 1024;
		if (mid > maxSize) {
			// Example: a 120 KB JPEG gives scale 4, each side is divided by sqrt(4) = 2, and the
			// area drops to a quarter, aiming at about 30 KB.
			double scale = mid / maxSize;
			bitmap = zoomImage(bitmap, bitmap.getWidth() / Math.sqrt(scale),
					bitmap.getHeight() / Math.sqrt(scale));
		}
		return bitmap;
	}

	/**
	 * Turns the target size into width and height scale factors and draws the whole source through
	 * that matrix, so the result is about newWidth by newHeight with filtering on.
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
			double newHeight) {
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);
		return bitmap;
	}

	/**
	 * The scene picks both the WeChat target and the array slot: scene 0 reads titles,
	 * descriptions and urls at index 1, scene 1 reads them at index 0.
	 */
	private void weixinShare(int scene) {
		String url = null;
		int index;
		if (api == null) {
			return;
		}

		switch (scene) {
		case WEIXIN_FRIEND_CIRCLE:
			url = mUrls[1];
			index = 1;
			break;
		case WEIXIN_FRIEND:
			url = mUrls[0];
			index = 0;
			break;
		default:
			url = mUrls[1];
			index = 1;
			break;
		}

		// 初始化一个WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;

		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = webpage;

		// The downloaded thumbnail wins when present; otherwise the shrunk caller bitmap is used,
		// and with neither the message has no thumbnail.
		if (mShareImgUrl != null && mShareBitmap != null)
			msg.setThumbImage(mShareBitmap);
		else if (mBitmap != null)
			msg.setThumbImage(mBitmap);

		msg.title = mTitles[index];
		// A 40-character title becomes its first 29 characters plus "...", 32 characters in all;
		// descriptions are cut the same way.
		if (msg.title != null && msg.title.length() > 30) {
			msg.title = msg.title.substring(0, 29) + "...";
		}
		msg.description = mDescriptions[index];
		if (msg.description != null && msg.description.length() > 30) {
			msg.description = msg.description.substring(0, 29) + "...";
		}

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webPage");
		req.message = msg;
		req.scene = scene;
		// 调用api接口发送数据到微信
		if (api != null) {
			api.sendReq(req);
			// Both thumbnails, unless mBitmap is the caller's own, are recycled after the send, so
			// a second share from this instance may find them recycled.
			if (mBitmap != null && mBitmap != mSourceBitmap && !mBitmap.isRecycled()) {
				mBitmap.recycle();
			}
			if (mShareBitmap != null && !mShareBitmap.isRecycled()) {
				mShareBitmap.recycle();
			}
		}
	}

	/**
	 * The smsto: uri has no recipient, so the SMS app opens with only the body filled in; any
	 * failure to start it, such as no SMS app, is caught and printed.
	 */
	private void smsShare(String str) {
		try {
			Uri smsToUri = Uri.parse("smsto:");
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			sendIntent.putExtra("sms_body", str);
			mContext.startActivity(sendIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The chooser is titled with the share string; the new-task flag lets a non-Activity context
	 * start it, and unlike smsShare nothing here catches a failure.
	 */
	private void originalShare(String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		mContext.startActivity(Intent.createChooser(intent,
				mContext.getString(R.string.share)));
	}

	/**
	 * A null event id, returned when the package or share type has no mapping, skips logging.
	 */
	private void setUmengCountListener(String eventID) {
		if (eventID != null)
			MobclickAgent.onEvent(mContext, eventID);
	}
}
