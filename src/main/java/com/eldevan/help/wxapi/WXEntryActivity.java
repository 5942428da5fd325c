/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent pass the intent to IWXAPI.handleIntent,
 * which calls onReq or onResp. For a successful type-1 response, a worker thread exchanges the
 * code for a token through WeixinManager, fetches the profile and posts each stage to mHandler.
 * The handler shows and hides the progress dialog, and on success it broadcasts the openid,
 * unionid and raw profile and posts a sticky ThridLogin event. Every result message, success or
 * failure, ends with finish().
 */
package com.eldevan.help.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.ui.HeightManager.LELE_MODE;
import com.eldevan.help.R;
import com.eldevan.help.account.AccountMainActivity;
import com.eldevan.help.common.LocalSharedPreference;
import com.eldevan.help.common.LoginDialog;
import com.eldevan.help.config.Event;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	private LoginDialog mLoginDialog;
	private String mDialogString = "";
	private Context mContext;
	private int mFontSize;
	private FontManagerImpl mFontManager;
	private int mButtonHeight;
	private int mIconHeight;
	private int mFontSizeHint;
	private HeightManager mHeightManager;
	private LELE_MODE mLeleMode;
	private String TAG = "WXEntryActivity";
	private AccountController mAccountCtrl = null;
	/**
	 * Written by the worker thread started in onResp; on success, weiXinUserInfo also travels to
	 * mHandler as msg.obj.
	 */
	private AccessTokenBean tokenBean;
	private WeiXinUserInfo weiXinUserInfo;

	private LoginDialog mWeixinLoginDialog;
	/**
	 * Message codes for mHandler: RESULT_OK and RESULT_FAIL both end the activity, while
	 * LOGIN_START and LOGIN_END show and hide mWeixinLoginDialog.
	 */
	private static final int MSG_WX_LOGIN_START = 2;
	private static final int MSG_WX_LOGIN_END = 3;
	private static final int MSG_RESULT_FAIL = 1;
	private static final int MSG_RESULT_OK = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.third_weixin_entry);
		mContext = this;
		// handleIntent reads the SDK data in the launching intent and calls onReq or onResp on
		// this activity.
		api = WXAPIFactory.createWXAPI(this, WeixinManager.WX_APP_ID, true);
		api.registerApp(WeixinManager.WX_APP_ID);
		api.handleIntent(getIntent(), this);
		mAccountCtrl = AccountController.getInstance(mContext);
		if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_OLDER) {
			mLeleMode = LELE_MODE.Parent;
		} else {
			mLeleMode = LELE_MODE.Children;
		}

		mHeightManager = HeightManager.getInstance(this);
		mFontManager = FontManagerImpl.getInstance(mContext);
		mButtonHeight = (int) mHeightManager.getLeleBottomHeight(mLeleMode);
		mFontSize = mFontManager.getLeleButtonSize(mLeleMode);
		mFontSizeHint = mFontManager.getLeleListHintSize(mLeleMode);
		// mFontSize becomes the login dialog's text size. The icon height is scaled by 1.5 and
		// truncated, so 41 becomes 61.
		mIconHeight = (int) (mHeightManager.getLeleIconHeight(mLeleMode) * 1.5);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused instance stores the new intent so getIntent returns it, then dispatches it as
		// onCreate does.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		 
		int result = 0;

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// Type 1 is the only type cast to SendAuth.Resp and exchanged for a login; type 2 just
			// closes the activity.
			if (resp.getType() == 1) {
				result = R.string.errcode_success;
				
				// The token and profile requests block, so they run on a new thread and reach the
				// UI only through mHandler messages.
				new Thread(new Runnable() {
					public void run() {
						Message msg6 = new Message();
						msg6.what = MSG_WX_LOGIN_START;
						msg6.obj = getString(R.string.string_auth_login);
						mHandler.sendMessage(msg6);

						String code;
						String open_id = null;
						String unionId = null;
						code = ((SendAuth.Resp) resp).code;

						LocalSharedPreference localSharedPreference = new LocalSharedPreference(
								mContext);

						tokenBean = WeixinManager
								.getWeiXinAccessToken(
										WeixinManager.WX_APP_ID,
										WeixinManager.WX_APP_SECRET,
										code,
										"authorization_code");
						// A null bean, from an empty reply or a parse error, also takes the
						// failure branch. The thread does not return there, so LOGIN_END and a
						// result message still follow.
						if (tokenBean != null && tokenBean.getErrcode() == 0) {
							String access_token = tokenBean.getAccess_token();
							String reresh_token = tokenBean.getRefresh_token();
							open_id = tokenBean.getOpenid();
							unionId = tokenBean.getUnionid();
							weiXinUserInfo = WeixinManager.getWeixinUserinfo(
									access_token, open_id);
						} else {
							Message msg4 = new Message();
							msg4.what = MSG_RESULT_FAIL;
							msg4.obj = getString(R.string.string_get_weixin_authority_fail);
							mHandler.sendMessage(msg4);
						}

						// Sent before the outcome so the dialog is hidden before a result message
						// finishes the activity; the handler delivers messages in send order.
						Message msg3 = new Message();
						msg3.what = MSG_WX_LOGIN_END;
						msg3.obj = "登录结束,open_id:" + open_id + ",unionId="
								+ unionId + ",originalStr="
								+ (weiXinUserInfo != null ? weiXinUserInfo.getOriginalStr() : null);
						mHandler.sendMessage(msg3);

						// Success needs errcode 0, which getWeixinUserinfo sets only when the
						// reply carried an openid.
						if (weiXinUserInfo != null
								&& weiXinUserInfo.getErrcode() == 0) {
							String headImgUrl = weiXinUserInfo
									.getHeadimgurl();
							Message msg2 = new Message();
							msg2.what = MSG_RESULT_OK;
							msg2.obj = weiXinUserInfo;
							mHandler.sendMessage(msg2);
						} else {
							Message msg1 = new Message();
							msg1.what = MSG_RESULT_FAIL;
							msg1.obj = getString(R.string.string_get_usr_info_fail);
							mHandler.sendMessage(msg1);
						}
					}
				}).start();
				break;
			} else if (resp.getType() == 2) {
				finish();
			}
			// any other response type falls through to the cancel case

		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}

		// Only non-OK codes report from here. An OK response of a type other than 1 or 2 only
		// picks the cancel string and sends nothing.
		if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
			Message msg7 = new Message();
			msg7.what = MSG_RESULT_FAIL;
			msg7.obj = getString(result);
			mHandler.sendMessage(msg7);
		}

	}

	/**
	 * The no-argument Handler binds to the main looper because this field is initialised while the
	 * activity is constructed there, so handleMessage runs on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_RESULT_OK:
				
				WeiXinUserInfo mInfo = (WeiXinUserInfo) msg.obj;
				 
				Intent intent = new Intent();
				intent.setAction(AccountMainActivity.ACTION_WECHAT);
				// setPackage limits the broadcast to receivers inside this app.
				intent.setPackage(getPackageName());
				intent.putExtra(AccountMainActivity.EXTRA_OPENID, mInfo.getOpenid());
				intent.putExtra(AccountMainActivity.EXTRA_UNIONID, mInfo.getUnionid());
				intent.putExtra(AccountMainActivity.EXTRA_ORIGINALSTR, mInfo.getOriginalStr());
				
				sendBroadcast(intent);
				// 第三方登录结果（注册界面 AccountRegisterActivity 用 registerSticky 接收）
				EventBus.getDefault().postSticky(new Event.ThridLogin(true, mInfo.getOpenid(),
						mInfo.getNickname(), mInfo.getUnionid()));
				
				finish();

				break;
			case MSG_RESULT_FAIL:
				final String string = (String) msg.obj;

				finish();
				break;

			case MSG_WX_LOGIN_START:
				String loginWeixinTip = (String) msg.obj;
				// The first START builds the dialog with mFontSize and the tip text; a later one
				// shows the existing dialog again.
				if (mWeixinLoginDialog != null) {
					mWeixinLoginDialog.showDialog();
				} else {
					mWeixinLoginDialog = new LoginDialog(mContext, mFontSize,
							loginWeixinTip);
				}
				break;

			case MSG_WX_LOGIN_END:
				String logintip = (String) msg.obj;
				mWeixinLoginDialog.hiddenDialog();

				break;
			}
		}

	};

	@Override
	protected void onDestroy() {
		// Pairs with registerApp in onCreate.
		api.unregisterApp();
		super.onDestroy();
	}

}
