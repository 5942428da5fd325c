/*
 * Runs the login screen and returns its outcome to the calling activity as a result intent, then
 * closes. Mobile login hands back a login page URL at once. WeChat login sends an authorization
 * request and waits for a broadcast on ACTION_WECHAT, or for a third-party login event. Either
 * path leads to doActive, which fetches the account on a worker thread and posts START and END
 * messages to mEventHandler. The handler shows and hides the progress dialog, stores the user id
 * and finishes with either the user id or a bind-mobile URL.
 */
package com.eldevan.help.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.eldevan.common.account.AccountModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.news.browser.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.fumubang.FmbMainActivity;
import com.eldevan.help.R;
import com.eldevan.help.common.HttpManager;
import com.eldevan.help.common.LocalSharedPreference;
import com.eldevan.help.common.LoginDialog;
import com.eldevan.help.config.Event;
import com.eldevan.help.config.FumubangAPI;
import com.eldevan.common.model.MD5Lock;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AccountMainActivity extends BaseActivity implements  View.OnClickListener {

	//***basic
	private String TAG = "AccountMainActivity"; 
	private Context mContext;

		
	
	//***widget***
	private GiftTitleBarView mTopBarView;
	private Button loginMobileBtn, registerBtn;

	private RelativeLayout loginWeixinLayout;
	/**
	 * Popup font size for the Parent mode, set in onCreate and passed to LoginDialog.
	 */
	int mFontSize;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_login); 
		mContext = this;
		mFontSize = FontManagerImpl.getInstance(mContext).getLelePopuPSize(HeightManager.LELE_MODE.Parent); 
		
		initView();
		
		// Registered here and unregistered in onDestroy; the two calls must stay paired, because
		// unregistering a receiver that is not registered throws IllegalArgumentException.
		IntentFilter filter = new IntentFilter(ACTION_WECHAT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From API 33, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
			registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Below API 33, a sender must hold PERMISSION_WECHAT; with a null handler, onReceive
			// runs on the main thread.
			registerReceiver(mBroadcastReceiver, filter, PERMISSION_WECHAT, null);
		}
	}
	
	@Override 
	public void onDestroy() { 
		super.onDestroy(); 
		unregisterReceiver(mBroadcastReceiver);
	}
	
	private void initView() {
		mTopBarView = (GiftTitleBarView) findViewById(R.id.loginTopbar);
		mTopBarView.setTitleMidText("");
		mTopBarView.setTitleMidTextColor(getResources().getColor(R.color.black));
		mTopBarView.setTitleOperationShow(false);
		mTopBarView.setTitleBackground(R.color.white, true);
		mTopBarView.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		// Only the back action does anything; it finishes without setResult, so the caller gets
		// RESULT_CANCELED.
		mTopBarView.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
			
			@Override
			public void onTitleOperationClickListener() {
			}
			
			@Override
			public void onTitleBackClickListener() { 
				finish();
			}
		});
		
		loginWeixinLayout = (RelativeLayout)findViewById(R.id.loginWeixinLayout);
		loginWeixinLayout.setOnClickListener(this);
		loginMobileBtn = (Button)findViewById(R.id.loginMobileBtn);
		loginMobileBtn.setOnClickListener(this);
		
		registerBtn = (Button)findViewById(R.id.loginRegisterBtn);
		registerBtn.setOnClickListener(this); 
		
		// The register button keeps its click listener but stays hidden.
		registerBtn.setVisibility(View.GONE);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginWeixinLayout:
			loginByWeixin();
			break;
		// No login happens here: the caller receives URL_LOGIN under EXTRA_HTML and is expected to
		// load it.
		case R.id.loginMobileBtn: {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString(FmbMainActivity.EXTRA_HTML, FumubangAPI.URL_LOGIN);
			intent.putExtras(bundle); 
			setResult(RESULT_OK, intent);
			finish();
		}
			break;  
		default:
			break;
		}
	}
	
	/**
	 * Time of the last tap on the WeChat login, in milliseconds; starting at 0 lets the first tap
	 * through.
	 */
	private long firstTime = 0;
	private void loginByWeixin() { 
		long secondTime = System.currentTimeMillis();
		// ignore repeated taps within two seconds
		if(secondTime - firstTime < 2000) {
			// The timestamp resets even on an ignored tap, so steady tapping keeps blocking: a tap
			// at 10000 is sent, and taps at 11500 and 13000 are both dropped because each comes
			// 1500 ms after the previous one.
			firstTime = secondTime;
		} else {
			firstTime = secondTime;
			// The third argument asks the SDK to check the app signature; a new API object is
			// created for every accepted tap.
			IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
			if (HttpUtilities.isNetworkConnected(mContext)) {
				final SendAuth.Req req = new SendAuth.Req();
			    req.scope = "snsapi_userinfo";
			    // The OAuth state value, which comes back unchanged in the auth response.
			    req.state = "fumbuang";
			    api.sendReq(req);
			} else {
				RuyiToast.show(mContext, getString(R.string.no_network));
			}
		}
	}

	
	//***process weixin Login
	public void onEventMainThread(Event.ThridLogin thridLogin) {
		if(thridLogin.mLogin) {
			String openID = thridLogin.mOpenID;
			String nickName = thridLogin.mNickName;
			String thridKeyID = thridLogin.mThridKeyID;
			
			if(openID != null && openID.length() > 1 && 
					thridKeyID != null && thridKeyID.length() > 1) {
				doActive(openID, null, null);
			}
		}	
	}
	
	
	//****process wexin active at local
	final int C_ACTIVE_START = 2;
	final int C_ACTIVE_END = 3;
	
	final int FAILURE = 0;
	final int SUCCESS = 1;
	/**
	 * Built when the activity is constructed, so it is bound to the main looper; handleMessage
	 * therefore runs on the UI thread.
	 */
	private MyEventHandler mEventHandler = new MyEventHandler(Looper.myLooper()); 
	
	/**
	 * Created on the first START message and reused for later logins.
	 */
	private LoginDialog mWXLoginDialog;
	private class MyEventHandler extends Handler {
		public MyEventHandler(Looper lopper) {
			super(lopper);
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case C_ACTIVE_START: {
				if (mWXLoginDialog == null) { 
					mWXLoginDialog = new LoginDialog(AccountMainActivity.this, mFontSize, R.string.loading_login);
				}
				mWXLoginDialog.showDialog();
			}break;

			// END follows START from the same worker thread, so the queue delivers it after the
			// dialog has been shown.
			case C_ACTIVE_END: {
				mWXLoginDialog.hiddenDialog();
				AccountModel userMode = (AccountModel) msg.obj;
				// Success requires a non-empty user_jid; a null obj, meaning the server returned
				// no account, falls through to the login_fail toast.
				if(userMode != null && userMode.user_jid != null && 
						userMode.user_jid.length() > 0) {
					
					LocalSharedPreference lsp = new LocalSharedPreference(AccountMainActivity.this);
					lsp.saveRuyiId(userMode.user_jid);
					HttpManager.setUmengCode(mContext, userMode.user_jid);
					
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// A user with a mobile number gets EXTRA_USER_JID; otherwise, for jid "abc",
					// EXTRA_HTML becomes URL_BIND_MOBILE + "?userjid=abc".
					if(userMode.mobileState) {
						bundle.putString(FmbMainActivity.EXTRA_USER_JID, userMode.user_jid);
					} else {
						bundle.putString(FmbMainActivity.EXTRA_HTML, FumubangAPI.URL_BIND_MOBILE + "?userjid=" + userMode.user_jid);
					}
					intent.putExtras(bundle); 
					setResult(RESULT_OK, intent);
					finish();
				} else {
					RuyiToast.show(AccountMainActivity.this, getString(R.string.login_fail));
				}
			}break;
			
			case FAILURE:
				RuyiToast.show(AccountMainActivity.this, getString(R.string.login_fail));
				mWXLoginDialog.hiddenDialog();
				break;
			}
		}
	}
	
	/**
	 * The action and extra keys that a sender uses in a WeChat result broadcast and that
	 * MyBroadcastReceiver reads.
	 */
	public static String ACTION_WECHAT = "action_wchat";
	// a signature permission of the manifest: below API 33 only this app can send ACTION_WECHAT
	public static String PERMISSION_WECHAT = "com.eldevan.help.permission.WECHAT_LOGIN";
	public static String EXTRA_OPENID = "extra_openid";
	public static String EXTRA_UNIONID = "extra_unionid";
	public static String EXTRA_ORIGINALSTR = "extra_originalstr";
	

	/**
	 * Starts a new thread on each call; of the three arguments, only originalStr is passed on, to
	 * HttpManager.getAccount.
	 */
	public void doActive(final String openID, final String unionId, final String originalStr) {
		 
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Sent before the network call so the dialog appears while the request is running.
				mEventHandler.sendEmptyMessage(C_ACTIVE_START);
				
				AccountModel userMode = HttpManager.getAccount(AccountMainActivity.this, originalStr);
				// obj stays null when getAccount returns null, and the handler reads that as a
				// failed login.
				Message msg = mEventHandler.obtainMessage(C_ACTIVE_END);
				if(userMode != null) {
					msg.obj = userMode;
				} else {
					Log.e(TAG, "activeByThirdparty, server didn't create acc"); 
				}
				mEventHandler.sendMessage(msg);
			}
		}).start();
	}
	
	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The filter already matches the action exactly, so the case-insensitive check is a
			// second gate.
			if (action.equalsIgnoreCase(ACTION_WECHAT)) { 
				String openidStr = intent.getStringExtra(EXTRA_OPENID);
				String unionidStr = intent.getStringExtra(EXTRA_UNIONID);
				String originalStr = intent.getStringExtra(EXTRA_ORIGINALSTR);
				doActive(openidStr, unionidStr, originalStr);
			}
		}
	}
	private final BroadcastReceiver mBroadcastReceiver = new MyBroadcastReceiver();
	
	

	/**
	 * Builds the timestamp and trade_type pairs, appends their signature as "sign" and renders all
	 * three as JSON; any exception makes it return null.
	 */
	private String getArgs(String openid, String unionid, String originalStr) {
		StringBuffer xml = new StringBuffer();

		String argsJson = "";
		try {
			List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
			packageParams.add(new BasicNameValuePair("timestamp",String.valueOf(genTimeStamp())));
			packageParams.add(new BasicNameValuePair("trade_type", "fumbuangapp"));
				
			
			// The signature is computed before "sign" is added, so it covers only the first two
			// pairs.
			String sign = genPackageSignForFumbuang(packageParams);
			packageParams.add(new BasicNameValuePair("sign", sign));
			xml = null;

			argsJson = toJson(packageParams);
		} catch (Exception e) {
			argsJson = null;
			Log.e(TAG, "genProductArgs fail, ex = " + e.getMessage());
		}

		return argsJson;
	}
	

	/**
	 * Joins the pairs as name=value& in list order with no sorting, appends the fixed key entry
	 * and MD5-hashes the result, e.g. "timestamp=123&trade_type=fumbuangapp&key=…".
	 */
	private String genPackageSignForFumbuang(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();

		int i = 0;
		for (i = 0; i < params.size() ; i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=YOUR_APP_KEY");

		String packageSign = MD5Lock.getMD5(sb.toString());
		return packageSign;
	}
	
	/**
	 * Each value is written between quotes exactly as given, so the timestamp becomes the JSON
	 * string "123" rather than a number.
	 */
	private String toJson(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		
		sb.append("{");
		for(int i = 0; i < params.size(); i++) {
			sb.append("\"" + params.get(i).getName() + "\"");
			sb.append(":");
			sb.append("\"" + params.get(i).getValue() + "\"");
			// No comma follows the last pair, and an empty list yields "{}".
			if(i != (params.size() - 1)) {
				sb.append(",");
			}
		}
		sb.append("}");
		
		Log.e("orion", sb.toString());
		return sb.toString();
	}
	

	private long genTimeStamp() {
		// Seconds since the epoch, truncated: 1,500,999 ms gives 1500.
		return System.currentTimeMillis() / 1000;
	}

}
