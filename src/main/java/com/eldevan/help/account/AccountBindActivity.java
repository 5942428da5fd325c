/*
 * Dialog-styled screen that links the signed-in user to a WeChat account, or returns a
 * mobile-binding page instead. Tapping the WeChat row sends an auth request through the WeChat
 * SDK. The answer comes back later as an ACTION_WECHAT broadcast, and doBind turns it into a
 * background call to HttpManager.bindAccount. The worker thread posts C_BIND_START and C_BIND_END
 * to MyEventHandler, which shows and hides the loading dialog on the main thread and finishes with
 * RESULT_OK. The mobile button makes no network call; it returns the page URL directly.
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
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.eldevan.help.config.FumubangAPI;
import com.eldevan.common.model.MD5Lock;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 绑定
 */
public class AccountBindActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = "AccountBindActivity";

	/**
	 * what codes for MyEventHandler. The four values 0 to 3 are distinct.
	 */
	final int C_BIND_START = 2;
	final int C_BIND_END = 3;
	final int FAILURE = 0;
    final int SUCCESS = 1;
    public static String ACTION_WECHAT = "action_wchat";
    public static String EXTRA_OPENID = "extra_openid";
    public static String EXTRA_UNIONID = "extra_unionid";
    public static String EXTRA_ORIGINALSTR = "extra_originalstr";

	private Button loginMobileBtn, registerBtn;
	private Context mContext;
	private GiftTitleBarView mTopBarView;
	private RelativeLayout loginWeixinLayout;
	private LoginDialog mWXLoginDialog;
	/**
	 * Read once in onCreate. It is sent to the server and compared with the id the server returns.
	 */
	private String userjidCached;
    int mFontSize ;

	/**
	 * Handles messages on the Looper passed in, so UI work requested by the bind thread runs on
	 * that Looper's thread.
	 */
	private class MyEventHandler extends Handler {
		public MyEventHandler(Looper loop) {
			super(loop);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FAILURE:
				RuyiToast.show(AccountBindActivity.this, getString(R.string.bind_fail));
				mWXLoginDialog.hiddenDialog();
				break;
			case C_BIND_START:
                // Created on the first bind and reused afterwards. C_BIND_END relies on this:
                // doBind posts C_BIND_START before C_BIND_END on the same handler, and messages
                // are handled in order.
                if (mWXLoginDialog == null) {
                    mWXLoginDialog = new LoginDialog(AccountBindActivity.this,
                            mFontSize, R.string.loading_login);
                }
                mWXLoginDialog.showDialog();
				break;
			case C_BIND_END:
				mWXLoginDialog.hiddenDialog();
				AccountModel userMode = (AccountModel) msg.obj;
				// A non-empty user_jid counts as success. A null model, where msg.obj was left
				// unset, or an empty id shows the failure toast and keeps the screen open.
				if (userMode != null && userMode.user_jid != null && userMode.user_jid.length() > 0) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// Extras are added only when the returned id matches the cached one, ignoring
					// case. Otherwise the result is still RESULT_OK, but with an empty bundle.
					if (userjidCached.equalsIgnoreCase(userMode.user_jid)) {
						bundle.putString(FmbMainActivity.EXTRA_USER_JID, userMode.user_jid);
						bundle.putString(FmbMainActivity.EXTRA_HTML, FumubangAPI.URL_MAIN);
					}
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					AccountBindActivity.this.finish();
				} else {
					RuyiToast.show(AccountBindActivity.this, getString(R.string.bind_fail));
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * The initialiser runs while the activity is constructed, on the main thread. Messages
	 * therefore land on the UI thread.
	 */
	private MyEventHandler mEventHandler = new MyEventHandler(Looper.myLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_bind);
		// Resizes the window to 90% of the display width, centred.
		setWindowForActivity(this, getWindow());
		
		LocalSharedPreference lsp = new LocalSharedPreference(this);
		userjidCached = lsp.getRuyiId();
		
		mContext = this;
		mFontSize = FontManagerImpl.getInstance(mContext).getLelePopuPSize(HeightManager.LELE_MODE.Parent);
		initView();
        IntentFilter filter = new IntentFilter(ACTION_WECHAT);
		// API 33 and above take an export flag; NOT_EXPORTED limits delivery to broadcasts from
		// this app. Below that, the signature permission does.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, filter, AccountMainActivity.PERMISSION_WECHAT, null);
		}
	}
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Leaving the receiver registered would keep a
        // reference to this destroyed activity.
        unregisterReceiver(mBroadcastReceiver);
    }

	private void initView() {
		mTopBarView = (GiftTitleBarView) findViewById(R.id.loginTopbar);
        mTopBarView.setTitleMidText("");
        mTopBarView.setTitleMidTextColor(getResources().getColor(R.color.black));
        mTopBarView.setTitleOperationShow(false);
        mTopBarView.setTitleBackground(R.color.white, true);
        mTopBarView.setTitleBackImageRes(R.drawable.happy_title_back_normal);
        mTopBarView.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
			@Override
			public void onTitleOperationClickListener() {
			}

			@Override
			public void onTitleBackClickListener() {
				AccountBindActivity.this.finish();
			}
		});

		loginWeixinLayout = (RelativeLayout) findViewById(R.id.loginWeixinLayout);
		loginWeixinLayout.setOnClickListener(this);
		loginMobileBtn = (Button) findViewById(R.id.loginMobileBtn);
		loginMobileBtn.setOnClickListener(this);
		registerBtn = (Button) findViewById(R.id.loginRegisterBtn);
		registerBtn.setOnClickListener(this);
		
		registerBtn.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginWeixinLayout:
			toBindWeixin();
			break;
		case R.id.loginMobileBtn:
			// 去绑定
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The caller receives a URL carrying action=login to load.
            bundle.putString(FmbMainActivity.EXTRA_HTML, FumubangAPI.URL_BIND_MOBILE+"?action=login");
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            AccountBindActivity.this.finish();
			break;
		case R.id.loginRegisterBtn:
			break;
		default:
			break;
		}
	}
	private void toBindWeixin() {
		IWXAPI api;
		// The third argument tells the SDK to check the app signature.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		// Checked before sending, so an offline device gets a toast instead of an auth request.
		if (HttpUtilities.isNetworkConnected(mContext)) {
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "fumbuang";
			api.sendReq(req);
		} else {
			RuyiToast.show(mContext, getString(R.string.no_network));
		}

	}
	
	/**
	 * The server call sends originalStr together with the cached user id.
	 */
	public void doBind(final String openID, final String unionId, final String originalStr) {
        RuyiToast.show(mContext, originalStr +",originalStr="+unionId);

		// The network call runs on a new thread, and its results return through mEventHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mEventHandler.sendEmptyMessage(C_BIND_START);
				AccountModel model = HttpManager.bindAccount(AccountBindActivity.this, originalStr, userjidCached);
				// C_BIND_END is sent even when bindAccount returns null, so the dialog is hidden
				// in both cases. A null obj leads to the failure toast.
				Message msg = mEventHandler.obtainMessage(C_BIND_END);
				if (model != null) {
					msg.obj = model;
				} else {
					Log.e(TAG, "activeByThirdparty, server didn't create acc");
				}

				mEventHandler.sendMessage(msg);
			}
		}).start();
	}
	
	
	
    private String getArgs(String openid, String unionid, String originalStr ) {
        StringBuffer buffer = new StringBuffer();
        String entity = null;
        try {

            List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
            packageParams.add(new BasicNameValuePair("timestamp", String.valueOf(genTimeStamp())));
            packageParams.add(new BasicNameValuePair("trade_type", "fumbuangapp"));

            String sign = genPackageSignForFumbuang(packageParams);
            packageParams.add(new BasicNameValuePair("sign", sign));

             entity = toJson(packageParams);

        } catch (Exception e) {
            Log.e(TAG, "genProductArgs fail, ex = " + e.getMessage());
            return null;
        }

        return entity;

    }
    
    private String genPackageSignForFumbuang(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();

        // Each pair is appended as name=value& in list order, and the key entry comes last.
        // Changing the order of the list changes the MD5 hash.
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=YOUR_CLIENT_KEY");

        String packageSign = MD5Lock.getMD5(sb.toString());
        return packageSign;
    }
    
    private String toJson(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();

        sb.append("{");
        for (int i = 0; i < params.size(); i++) {
            // Every value is written as a quoted string, so the timestamp goes out in quotes
            // rather than as a number. No comma follows the last pair.
            sb.append("\"" + params.get(i).getName() + "\"");
            sb.append(":");
            sb.append("\"" + params.get(i).getValue() + "\"");
            if (i != params.size() - 1) {
                sb.append(",");
            }
        }

        sb.append("}");
        Log.e("orion", sb.toString());
        return sb.toString();
    }

    private long genTimeStamp() {
        // Seconds since the epoch. For example, 1 700 000 000 123 ms becomes 1 700 000 000.
        return System.currentTimeMillis() / 1000;
    }
	
    public void setWindowForActivity(Context content, Window window) {
        WindowManager wm = (WindowManager) content.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Uses integer math. A display 1080 px wide gives 1080*90/100 = 972 px.
        lp.width = display.getWidth() * 90 / 100;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }
    
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // An extra that is missing from the intent arrives as null and is passed on as null.
            if (action.equalsIgnoreCase(ACTION_WECHAT)) {
                doBind(intent.getStringExtra(EXTRA_OPENID),
                        intent.getStringExtra(EXTRA_UNIONID),
                        intent.getStringExtra(EXTRA_ORIGINALSTR));
            }
        }
    }
    /**
     * Field initialisers run before onCreate, so the receiver already exists when it is
     * registered.
     */
    private final BroadcastReceiver mBroadcastReceiver = new MyBroadcastReceiver();

}
