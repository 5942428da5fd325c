/*
 * Runs a registration screen with mobile, password and verification-code fields, plus a countdown
 * label that limits how often a code is requested. Tapping the label checks that mobile and
 * password are filled in. getVerifyCode starts a 60-second GetCodeTimer that rewrites the label
 * each second. The activity also registers with EventBus for sticky events. A ThridLogin event
 * starts doActive, which fetches the account on a worker thread and reports through mEventHandler.
 * On success it opens FumubangMainNew and finishes.
 */
package com.eldevan.help.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevan.common.account.AccountModel;
import com.eldevan.common.news.browser.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.fumubang.FumubangMainNew;
import com.eldevan.help.R;
import com.eldevan.help.common.HttpManager;
import com.eldevan.help.common.LocalSharedPreference;
import com.eldevan.help.common.LoginDialog;
import com.eldevan.help.config.Event;

import de.greenrobot.event.EventBus;

public class AccountRegisterActivity extends BaseActivity implements View.OnClickListener {

	//***basic
	private String TAG = "AccountRegisterActivity";
	private Context mContext;

		
	
	//***widget***
	private GiftTitleBarView mTopBarView;
	private Button hideBtn, registerBtn;
	private TextView loginText, errorInfo, counterTxt;
	private EditText codeEditor, mobileEditor, pwdEditor;
	/**
	 * Trimmed copies of the mobile and password input, taken when the countdown label is tapped.
	 */
	private String mMobile, mPwd; 
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_register); 
		mContext = this;
		mFontSize = FontManagerImpl.getInstance(mContext).getLelePopuPSize(HeightManager.LELE_MODE.Parent); 
		
		// A sticky registration also delivers the most recent sticky ThridLogin posted before this
		// screen opened, so a login that finished earlier still triggers doActive.
		EventBus.getDefault().registerSticky(this);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy stops the bus from delivering events to, or
		// holding, a destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	private void initView() {
		mTopBarView = (GiftTitleBarView) findViewById(R.id.topbarViewBaishitong);
		mTopBarView.setTitleMidText("");
		mTopBarView.setTitleMidTextColor(getResources().getColor(R.color.black));
		mTopBarView.setTitleOperationShow(false);
		mTopBarView.setTitleBackground(R.color.white, true);
		mTopBarView.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mTopBarView.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
			
			public void onTitleOperationClickListener() {
			}
			
			public void onTitleBackClickListener() { 
				finish();
			}
		});
		
		mobileEditor = (EditText)findViewById(R.id.registerMobileEditor);
		pwdEditor = (EditText)findViewById(R.id.registerPwdEditor);
		codeEditor = (EditText)findViewById(R.id.registerCodeEditor);
		errorInfo = (TextView)findViewById(R.id.registerErrorInfo);
		errorInfo.setVisibility(View.GONE);
		counterTxt = (TextView)findViewById(R.id.registerCounterTxt);
		counterTxt.setOnClickListener(this);
		
		hideBtn = (Button)findViewById(R.id.registerHideBtn);
		hideBtn.setOnClickListener(this);

		registerBtn = (Button)findViewById(R.id.registerBtn);
		registerBtn.setOnClickListener(this);  
		
		loginText = (TextView)findViewById(R.id.loginText); 
		loginText.setOnClickListener(this);
	}

	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registerCounterTxt: {
			// Trimming makes all-whitespace input count as empty. The mobile number is checked
			// before the password, and the first empty field stops the handler with its prompt.
			mMobile = mobileEditor.getText().toString().trim();
			mPwd = pwdEditor.getText().toString().trim();
			if(mMobile == null || mMobile.length() < 1) {
				errorInfo.setText("输入手机号码");
				return;
			}
			if(mPwd == null || mPwd.length() < 1) {
				errorInfo.setText("输入密码");
				return;
			}
		}
			break;
		
		default:
			break;
		}
	}
	
	private void getVerifyCode() { 
		// 60 × 1000 = 60000 ms in total, with a tick every 1000 ms.
		mGetCodeTimer = new GetCodeTimer(GET_CODE_TIME_ALL * 1000, GET_CODE_TIME_SPACING);
		mGetCodeTimer.start();
		// Disabling the label keeps a second tap from starting another timer while this one runs.
		counterTxt.setEnabled(false);
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
			}
		}).start();
	}
	
	private GetCodeTimer mGetCodeTimer = null;
	class GetCodeTimer extends CountDownTimer {
		public GetCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			counterTxt.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division rounds down, so 59400 ms left shows 59. A final tick under one
			// second gives 0 and is skipped, which leaves the label unchanged until onFinish
			// resets it.
			int coundDown = (int)(millisUntilFinished / 1000);
			if(coundDown != 0) {
				counterTxt.setText(coundDown + "秒后获取");
			}
		}
	}
	/**
	 * GET_CODE_TIME_ALL is in seconds and GET_CODE_TIME_SPACING in milliseconds; getVerifyCode
	 * converts only the first.
	 */
	private final int GET_CODE_TIME_ALL = 60;
	private final int GET_CODE_TIME_SPACING = 1000;
	
	
	
	private int mFontSize;
	
	//***process weixin Login
	public void onEventMainThread(Event.ThridLogin thridLogin) {
		// Needs mLogin, and an openID and thridKeyID that are each at least two characters long.
		// The arguments are passed in doActive's parameter order: nickname, key id, open id.
		if(thridLogin.mLogin) {
			String openID = thridLogin.mOpenID;
			String nickName = thridLogin.mNickName;
			String thridKeyID = thridLogin.mThridKeyID;
			
			if(openID != null && openID.length() > 1 && 
					thridKeyID != null && thridKeyID.length() > 1) {
				doActive(nickName, thridKeyID, openID);
			}
		}	
	}
	
	
	//****process wexin active at local
	final int C_ACTIVE_START = 2;
	final int C_ACTIVE_END = 3;
	
	final int FAILURE = 0;
	final int SUCCESS = 1;
	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread.
	 */
	private MyEventHandler mEventHandler = new MyEventHandler(Looper.myLooper()); 
	
	private LoginDialog mWXLoginDialog;
	private class MyEventHandler extends Handler {
		public MyEventHandler(Looper lopper) {
			super(lopper);
		}

		/**
		 * Same protocol as the sign-in screen: START shows the dialog, END carries the
		 * AccountModel or null, FAILURE shows an error and hides the dialog.
		 */
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case C_ACTIVE_START: {
				if (mWXLoginDialog == null) { 
					mWXLoginDialog = new LoginDialog(AccountRegisterActivity.this, mFontSize, R.string.loading_login);
				}
				mWXLoginDialog.showDialog();
			}break;

			case C_ACTIVE_END: {
				// The worker thread queues START before END, so the dialog is already created
				// here.
				mWXLoginDialog.hiddenDialog();
				final AccountModel userMode = (AccountModel) msg.obj;
				if(userMode != null && userMode.user_jid != null && 
						userMode.user_jid.length() > 0) {
					
					// On success the main screen is started explicitly and the caller gets
					// RESULT_OK with no data before this screen closes.
					RuyiToast.show(AccountRegisterActivity.this, getString(R.string.login_success));
					Intent intent = new Intent();
					intent.setClass(AccountRegisterActivity.this, FumubangMainNew.class);
					AccountRegisterActivity.this.startActivity(intent); 
					setResult(RESULT_OK);

					finish();
				} else {
					RuyiToast.show(AccountRegisterActivity.this, getString(R.string.login_fail));
				}
			}break;
			
			case FAILURE:
				RuyiToast.show(AccountRegisterActivity.this, getString(R.string.login_fail));
				mWXLoginDialog.hiddenDialog();
				break;
			}
		}
	}
	

	/**
	 * The toast runs on the calling thread, which is the main thread when this is called from
	 * onEventMainThread. Only openID reaches HttpManager.getAccount; nickname and thridKeyID are
	 * not sent.
	 */
	public void doActive(final String nickname, final String thridKeyID, final String openID) { 
		RuyiToast.show(mContext, "" + openID);
		new Thread(new Runnable() {

			@Override
			public void run() {
				mEventHandler.sendEmptyMessage(C_ACTIVE_START);
				
				LocalSharedPreference lsp = new LocalSharedPreference(AccountRegisterActivity.this);
				AccountModel userMode = HttpManager.getAccount(AccountRegisterActivity.this, openID);
				Message msg = mEventHandler.obtainMessage(C_ACTIVE_END);
				// A null account still sends END with an empty obj, which the handler shows as
				// login_fail.
				if(userMode != null) {
					msg.obj = userMode;
				} else {
					Log.e(TAG, "activeByThirdparty, server didn't create acc"); 
				}
				mEventHandler.sendMessage(msg);
			}
		}).start();
	}
	

}
