/*
 * Shows a share dialog anchored to the bottom of the screen and sends a web-page link through the
 * WeChat SDK, either to the moments timeline or to a single chat. Each constructor stores the
 * share data, scales the thumbnail, checks once whether WeChat is installed and registers the SDK
 * client when the package has an app id. It then shows the dialog and sizes its rows through
 * initView. A tap reaches shareClickListener, which calls weixinShare with the chosen scene, may
 * record an analytics event and dismisses the dialog. weixinShare builds the message from index 0
 * or 1 of the title, description and url arrays.
 */
package com.eldevan.common.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.StorageUtils;
import com.eldevan.common.UmengApi;
import com.eldevan.common.constants.ThridPartyShareConfig;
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
public class CommonShareView {
	
	private static final int SMS = 2;
	private static final int WEIXIN_FRIEND = 1;
	private static final int WEIXIN_FRIEND_CIRCLE = 0;

	private static final int THUMB_SIZE = 150;

	public static final int APP_SHARE = 0;
	public static final int OTHRE_SHARE = 1;
	/**
	 * Thumbnail from the caller's bitmap: 150 by 150 when square, otherwise whatever imageZoom
	 * returns, which is the caller's own object when it is already small enough.
	 */
	private Bitmap mBitmap;
	/**
	 * Kept so weixinShare can tell whether mBitmap is the caller's bitmap before recycling it.
	 */
	private Bitmap mSourceBitmap;
	/**
	 * Filled by the background download in the eight-argument constructor; it stays null until
	 * that finishes, or for good if it fails.
	 */
	private Bitmap mShareBitmap;
	private String mShareImgUrl;

	private static final int VISIBLE = 0;

	private Context mContext;
	private AlertDialog mDialog;
	private TextView mTitleText;
	private RelativeLayout mCommentsLayout;
	private RelativeLayout mFriendsLayout;
	private ImageView mWechatCommentsImg;
	private ImageView mWechaFriendsImg;
	private RelativeLayout mCancelLayout;
	private TextView mWechatCommentsText;
	private TextView mWechatFriendsText;
	private TextView mCancelText;
	private IWXAPI api;
	private LinearLayout mWechatCommentsLayout;
	private LinearLayout mWechatFriendsLayout;
	private String mPackageName = null;
	private String mNumber = null;
	private String mTitleStr = null;
	private String[] mTitles;
	private String[] mUrls;
	private String[] mDescriptions;
	private HeightManager.LELE_MODE mLeleMode;

	/**
	 * Read once at construction; the listener checks this stored value, not the current install
	 * state.
	 */
	private boolean mWechatInstallState;
	/**
	 * Stays -1 with the five-argument constructor; only OTHRE_SHARE turns on the analytics event
	 * in shareClickListener.
	 */
	private int mShareType = -1;

	/**
	 * Attached to both share rows and to the cancel row.
	 */
	View.OnClickListener shareClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Stays -1 for the cancel row, and that -1 is what reaches getUmengCountID when
			// mShareType is OTHRE_SHARE.
			int sharType = -1;
			if (v.getId() == R.id.shareWechatMoments
					|| v.getId() == R.id.shareWechatFriends) {
				if (mWechatInstallState) {
					if (v.getId() == R.id.shareWechatMoments) {
						weixinShare(SendMessageToWX.Req.WXSceneTimeline);
						sharType = APP_SHARE;
					} else {
						weixinShare(SendMessageToWX.Req.WXSceneSession);
						sharType = OTHRE_SHARE;
					}
				} else {
					// Without WeChat the early return keeps the dialog open and records no event.
					RuyiToast.show(mContext, R.string.place_install_weixin);
					return;
				}
			}
			// The event id is derived from the package and the tapped row: 0 for moments, 1 for a
			// chat.
			if (mShareType == OTHRE_SHARE) {
				setUmengCountListener(UmengApi.getUmengCountID(mPackageName,
						sharType));
			}
			// Also reached for the cancel row and when api is null, so the dialog closes even if
			// nothing was sent.
			mDialog.dismiss();
		}
	};

	/**
	 * Uses the common_share_view layout and stores the title, package and number; it sets no share
	 * arrays or thumbnail and attaches no click listeners.
	 */
	public CommonShareView(Context context, String titleStr, String packageName,
			String url, String number) {

		mContext = context;
		mPackageName = packageName;
		mTitleStr = titleStr;
		mNumber = number;
		mWechatInstallState = checkWechatInstalledState();
		mLeleMode = HeightManager.LELE_MODE.Parent;

		String appid = ThridPartyShareConfig.getWeixinAppId(mPackageName);
		// With no app id for the package, api stays null and weixinShare sends nothing.
		if (appid != null) {
			api = WXAPIFactory.createWXAPI(mContext, appid);
			api.registerApp(appid);
		}

		mDialog = new AlertDialog.Builder(context).create();
		// initView looks views up in the window content, so it must run after setContentView.
		mDialog.show();
		Window window = mDialog.getWindow();
		window.setContentView(R.layout.common_share_view);
		initView(mContext, window);
	}

	/**
	 * Each array holds the moments entry at index 0 and the chat entry at index 1. A null bitmap
	 * leaves mBitmap null, so the message has no thumbnail unless a downloaded one exists.
	 */
	public CommonShareView(Context context, String[] tiles, String packagename,
			String[] descriptions, String[] urls, Bitmap bitmap, int shareType) {

		mContext = context;
		mTitles = tiles;
		mDescriptions = descriptions;
		mUrls = urls;
		mSourceBitmap = bitmap;
		if (bitmap != null) {
			// A 600 by 600 source becomes 150 by 150; a 600 by 400 one is instead shrunk by its
			// JPEG size in imageZoom and keeps its aspect ratio.
			if (bitmap.getWidth() == bitmap.getHeight()) {
				mBitmap = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE,
						THUMB_SIZE, true);
			} else {
				mBitmap = imageZoom(bitmap);
			}
		}

		mShareType = shareType;
		mPackageName = packagename;
		mWechatInstallState = checkWechatInstalledState();
		if (StorageUtils.getDefaultMode(context) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}

		String appid = ThridPartyShareConfig.getWeixinAppId(packagename);
		if (appid != null) {
			api = WXAPIFactory.createWXAPI(mContext,
					ThridPartyShareConfig.getWeixinAppId(packagename));
			api.registerApp(appid);
		}

		mDialog = new AlertDialog.Builder(context).create();
		mDialog.show();
		Window window = mDialog.getWindow();
		// This constructor alone uses common_share_dialog, so that layout must contain every id
		// initView looks up.
		window.setContentView(R.layout.common_share_dialog);
		initView(mContext, window);

		mWechatCommentsLayout.setOnClickListener(shareClickListener);
		mWechatFriendsLayout.setOnClickListener(shareClickListener);
		// The cancel row's id matches neither share row, so its tap only dismisses the dialog.
		mCancelLayout.setOnClickListener(shareClickListener);
	}

	public CommonShareView(Context context, String[] tiles, String packagename,
			String[] descriptions, String[] urls, Bitmap bitmap,
			int shareType, String shareImgUrl) {
		
		mContext = context;
		mTitles = tiles;
		mDescriptions = descriptions;
		mUrls = urls;
		mSourceBitmap = bitmap;
		if (bitmap != null) {
			if (bitmap.getWidth() == bitmap.getHeight()) {
				mBitmap = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE,
						THUMB_SIZE, true);
			} else {
				mBitmap = imageZoom(bitmap);
			}
		}

		mShareImgUrl = shareImgUrl;
		if (mShareImgUrl != null) {
			// returnBitMap opens an HTTP connection, so it runs off the main thread. The dialog
			// does not wait for it: a tap before it finishes shares mBitmap instead, and an
			// IOException is only printed, leaving mShareBitmap null.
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
		mShareType = shareType;
		mPackageName = packagename;
		mWechatInstallState = checkWechatInstalledState();
		if (StorageUtils.getDefaultMode(context) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}

		String appid = ThridPartyShareConfig.getWeixinAppId(packagename);
		if (appid != null) {
			api = WXAPIFactory.createWXAPI(mContext,
					ThridPartyShareConfig.getWeixinAppId(packagename));
			api.registerApp(appid);
		}

		mDialog = new AlertDialog.Builder(context).create();
		mDialog.show();
		Window window = mDialog.getWindow();
		window.setContentView(R.layout.common_share_view);
		initView(mContext, window);

		mWechatCommentsLayout.setOnClickListener(shareClickListener);
		mWechatFriendsLayout.setOnClickListener(shareClickListener);
		mCancelLayout.setOnClickListener(shareClickListener);

	}

	/**
	 * Looks up the dialog's rows, stretches the window to full width at the bottom and sizes the
	 * rows and icons in pixels relative to the screen.
	 */
	private void initView(Context context, Window window) {
		mTitleText = (TextView) window.findViewById(R.id.shareDialogTitle);
		mCommentsLayout = (RelativeLayout) window.findViewById(R.id.momentsLayout);
		mWechatCommentsLayout = (LinearLayout) window.findViewById(R.id.shareWechatMoments);
		mWechatCommentsImg = (ImageView) window.findViewById(R.id.shareWechatMomentsImg);
		mWechatCommentsText = (TextView) window.findViewById(R.id.shareWechatMomentsName);

		mFriendsLayout = (RelativeLayout) window.findViewById(R.id.Friendslayout);
		mWechatFriendsLayout = (LinearLayout) window.findViewById(R.id.shareWechatFriends);
		mWechaFriendsImg = (ImageView) window.findViewById(R.id.shareWechatFriendsImg);
		mWechatFriendsText = (TextView) window.findViewById(R.id.shareWechatFriendsName);

		mCancelLayout = (RelativeLayout) window.findViewById(R.id.cancellayout);
		mCancelText = (TextView) window.findViewById(R.id.cancelTitle);

		
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);

		LinearLayout.LayoutParams iconLiP = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconLiP.width = LayoutParams.MATCH_PARENT;
		// Each share row is 60/648 of the screen height: a 1920 px tall screen gives 1920 * 60 /
		// 648 = 177 px after integer division.
		iconLiP.height = (context.getResources().getDisplayMetrics().heightPixels * 60) / 648;

		iconLiP.rightMargin = 10;
		iconLiP.leftMargin = 10;
		iconLiP.topMargin = 2;
		iconLiP.bottomMargin = 10;
		mCommentsLayout.setLayoutParams(iconLiP);
		mFriendsLayout.setLayoutParams(iconLiP);

		LinearLayout.LayoutParams iconCancelLiP = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconCancelLiP.width = LayoutParams.MATCH_PARENT;
		// The cancel row is 50/648 of the height, so a 1920 px screen gives 148 px.
		iconCancelLiP.height = (context.getResources().getDisplayMetrics().heightPixels * 50) / 648;

		iconCancelLiP.rightMargin = 10;
		iconCancelLiP.topMargin = 2;
		iconCancelLiP.leftMargin = 10;
		iconCancelLiP.bottomMargin = 10;
		mCancelLayout.setLayoutParams(iconCancelLiP);

		LinearLayout.LayoutParams iconImgLiP = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Icons are square, 45/365 of the screen width on each side: 1080 px wide gives 133 px.
		iconImgLiP.width = (context.getResources().getDisplayMetrics().widthPixels * 45) / 365;
		iconImgLiP.height = (context.getResources().getDisplayMetrics().widthPixels * 45) / 365;
		iconImgLiP.gravity=Gravity.CENTER_VERTICAL;

		mWechatCommentsImg.setLayoutParams(iconImgLiP);
		mWechaFriendsImg.setLayoutParams(iconImgLiP);

	
	}

	public void setItemTextSize(int size) {

	}

	/**
	 * Precondition: mContext must be an Activity, otherwise the cast throws ClassCastException;
	 * the result belongs to that Activity, not to the dialog.
	 */
	public LayoutInflater getLayoutInflater() {
		return ((Activity) mContext).getLayoutInflater();
	}

	public Window getWindow() {
		return ((Activity) mContext).getWindow();
	}

	public boolean isShowing() {
		return mDialog == null ? false : mDialog.isShowing();
	}

	public void setCancelable(boolean flag) {
		mDialog.setCancelable(flag);
	}

	public void setCanceledOnTouchOutside(boolean cancel) {
		mDialog.setCanceledOnTouchOutside(cancel);
	}

	public void dismiss() {
		mDialog.dismiss();
	}

	private void setUmengCountListener(String strID) {

		if (strID != null) {
			MobclickAgent.onEvent(mContext, strID);
		}
	}

	/**
	 * Precondition: mUrls, mTitles and mDescriptions must each have an element at the chosen
	 * position, which means two elements for the chat scene.
	 */
	private void weixinShare(int scene) {
		if (api != null) {

			int position = 0;

			// The timeline scene uses the first entry of the share arrays, any other scene the second
			switch (scene) {
			case SendMessageToWX.Req.WXSceneTimeline:
				position = 0;
				break;
			default:
				position = 1;
				break;
			}

			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = mUrls[position];
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = webpage;

			// The downloaded image is used only once the background download has finished;
			// otherwise mBitmap is used, and with neither the message has no thumbnail.
			if (mShareImgUrl != null && mShareBitmap != null) {
				msg.setThumbImage(mShareBitmap);
			} else if (mBitmap != null) {
				msg.setThumbImage(mBitmap);
			}

			msg.title = mTitles[position];
			// A title longer than 30 characters becomes its first 29 plus "...": a 40-character
			// title becomes 32 characters, while one of exactly 30 is kept.
			if (msg.title != null && msg.title.length() > 30) {
				msg.title = msg.title.substring(0, 29) + "...";
			}

			// Descriptions are cut with the same 30-character limit.
			msg.description = mDescriptions[position];
			if (msg.description != null && msg.description.length() > 30) {
				msg.description = msg.description.substring(0, 29) + "...";
			}

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction tag is the type followed by the current milliseconds, so requests
			// sent in different milliseconds get different tags.
			req.transaction = buildTransaction("webPage");
			req.message = msg;
			req.scene = scene;

			if (api != null) {
				// Both bitmaps, unless mBitmap is the caller's own, are recycled after a single send,
				// so a second share from the same instance may have no usable thumbnail.
				api.sendReq(req);
				// mBitmap is recycled only when it was created here, never when imageZoom handed
				// back the caller's bitmap.
				if (mBitmap != null && mBitmap != mSourceBitmap && !mBitmap.isRecycled()) {
					mBitmap.recycle();
				}

				if (mShareBitmap != null && !mShareBitmap.isRecycled()) {
					mShareBitmap.recycle();
				}

			}

		}

	}

	private void smsShare(String shareContent) {
		try {
			Uri uri = Uri.parse("smsto:");
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", shareContent);
			mContext.startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void originalShare(String shareContent) {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Intent.EXTRA_TEXT, shareContent);
		mContext.startActivity(Intent.createChooser(intent,
				mContext.getString(R.string.share)));
	}

	private String buildTransaction(final String type) {
		// With a null type the tag is just the millisecond count.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Looks up the package name com.tencent.mm; NameNotFoundException means it is absent, giving
	 * false.
	 */
	public boolean checkWechatInstalledState() {
		final PackageManager packageManager = mContext.getPackageManager();
		try {
			return packageManager.getPackageInfo("com.tencent.mm",
					PackageManager.GET_ACTIVITIES) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Blocking network call whose decoded image goes through imageZoom. If decodeStream yields
	 * null, imageZoom catches the failure and returns null. Connection and read errors surface as
	 * IOException.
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

	/**
	 * Aims for a JPEG of about 30 KB at quality 100. The area is scaled by maxSize over the
	 * current size, so each side is scaled by its square root: 120 KB gives i = 4, and 600 by 400
	 * becomes 300 by 200. At or under 30 KB the same object is returned; any exception, including
	 * a null input, returns null.
	 */
	public static Bitmap imageZoom(Bitmap bitmap) {
		// 图片允许最大空间 单位：KB
		double maxSize = 30.00;
		// 将bitmap放至数组中，意在获得bitmap的大小（与实际读取的原文件要大）
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			// The conversion below is integer division, so 30,900 bytes counts as 30 KB and is not
			// shrunk.
			byte[] b = baos.toByteArray();
			// 将字节换成KB
			double mid = b.length / 1024;
			// 判断bitmap占用空间是否大于允许最大空间
			if (mid > maxSize) {
				double i = mid / maxSize;
				// 开始压缩
				bitmap = zoomImage(bitmap, bitmap.getWidth() / Math.sqrt(i),
						bitmap.getHeight() / Math.sqrt(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Scales through a matrix with filtering and returns a new bitmap, leaving bgimage as it is.
	 * Targets of 300 by 200 from 600 by 400 give a scale of 0.5 on each axis.
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
			double newHeight) {
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);
		return bitmap;
	}
	
	
	

}
