package com.eldevan.help.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.eldevan.fumubang.FmbMainActivity;
import com.eldevan.fumubang.FumubangMainNew;
import com.eldevan.fumubang.browser.WebSite;
import com.eldevan.help.LocalBackend;
import com.eldevan.help.R;
import com.eldevan.help.UiWait;
import com.eldevan.help.common.HttpManager;
import com.eldevan.help.common.LocalSharedPreference;
import com.eldevan.help.config.FumubangAPI;
import com.eldevan.help.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The web home (FmbMainActivity) hands its login page to AccountMainActivity; a tap on
 * WeChat goes through the WeChat stand-in to WXEntryActivity (token and user info from the sign-in
 * stand-in), whose broadcast makes the account on the app's server; the id is saved, the push code
 * sent, and the web home opens the page the result names.
 */
@RunWith(RobolectricTestRunner.class)
public class WeixinLoginTest {

	@BeforeClass
	public static void startServer() {
		LocalBackend.ensureStarted();
	}

	private static LocalSharedPreference prefs() {
		return new LocalSharedPreference(RuntimeEnvironment.getApplication());
	}

	/** Starts WXEntryActivity with what WeChat answered, as Android would. */
	private static WXEntryActivity wechatAnswers(Intent intent) {
		return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
	}

	@Test
	public void weixinLoginSavesTheIdAndTheWebHomeOpensTheResultPage() throws Exception {
		FmbMainActivity home = Robolectric.buildActivity(FmbMainActivity.class,
				new Intent().putExtra(FmbMainActivity.EXTRA_HTML, FumubangAPI.URL_LOGIN)).setup().get();
		assertEquals(View.VISIBLE, home.findViewById(R.id.fmbWelcome).getVisibility());
		ShadowActivity.IntentForResult toAccount = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(AccountMainActivity.class.getName(), toAccount.intent.getComponent().getClassName());

		AccountMainActivity account = Robolectric.buildActivity(AccountMainActivity.class, toAccount.intent).setup().get();
		assertNull(account.findViewById(R.id.registerMobileEditor));  // the register form is AccountRegisterActivity's
		account.findViewById(R.id.loginWeixinLayout).performClick();
		Intent toWechat = shadowOf(account).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), toWechat.getComponent().getClassName());
		wechatAnswers(toWechat);

		UiWait.until("the account result", account::isFinishing);
		String userJid = prefs().getRuyiId();
		assertFalse(userJid.isEmpty());
		assertEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());
		Intent result = shadowOf(account).getResultIntent();
		// a new account has no phone yet: the result is the bind-phone page for it
		assertEquals(FumubangAPI.URL_BIND_MOBILE + "?userjid=" + userJid, result.getStringExtra(FmbMainActivity.EXTRA_HTML));
		UiWait.until("the push code sent", () -> prefs().getSetUmengCodeState());

		shadowOf(home).receiveResult(toAccount.intent, Activity.RESULT_OK, result);
		WebView web = (WebView) home.findViewById(R.id.fmbWebView);
		assertEquals(FumubangAPI.URL_BIND_MOBILE + "?userjid=" + userJid, shadowOf(web).getLastLoadedUrl());
		assertFalse(home.isFinishing());
	}

	@Test
	public void refusedOrFailedSignInLeavesTheLoginScreenWithoutAnAccount() throws Exception {
		AccountMainActivity account = Robolectric.buildActivity(AccountMainActivity.class).setup().get();

		SendAuth.Resp denied = new SendAuth.Resp();
		denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
		SendAuth.Resp badCode = new SendAuth.Resp();  // the sign-in server refuses an empty code
		badCode.code = "";
		for (SendAuth.Resp resp : new SendAuth.Resp[] {denied, badCode}) {
			Bundle extras = new Bundle();
			resp.toBundle(extras);
			WXEntryActivity entry = wechatAnswers(new Intent().putExtras(extras));
			UiWait.until("WeChat's answer handled", entry::isFinishing);
		}

		shadowOf(android.os.Looper.getMainLooper()).idle();
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			assertFalse(AccountMainActivity.ACTION_WECHAT.equals(sent.getAction()));
		}
		assertFalse(account.isFinishing());
		assertEquals("", prefs().getRuyiId());
		assertNull(shadowOf(account).getResultIntent());
	}

	/** The signed push code upload's JSON keeps a quote or backslash inside its value. */
	@Test
	public void pushCodeArgumentsAreJsonForAnyValue() throws Exception {
		JSONObject args = new JSONObject(HttpManager.getArgsForUmengCode("10\"0\\1", "token"));
		assertEquals("10\"0\\1", args.getString("userjid"));
		assertEquals("token", args.getString("code"));
	}

	/** The web page's login link (WebSite) opens the login screen for a result and hands it to the web home. */
	@Test
	public void webSiteLoginLinkPassesTheResultToTheWebHome() throws Exception {
		WebSite site = Robolectric.buildActivity(WebSite.class,
				new Intent().putExtra(WebSite.EXTRA_HTML, FumubangAPI.URL_PUBLIC)).setup().get();
		WebView web = (WebView) site.findViewById(R.id.webview);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, FumubangAPI.URL_LOGIN);

		ShadowActivity.IntentForResult toAccount = shadowOf(site).getNextStartedActivityForResult();
		assertEquals(AccountMainActivity.class.getName(), toAccount.intent.getComponent().getClassName());
		shadowOf(site).receiveResult(toAccount.intent, Activity.RESULT_OK,
				new Intent().putExtra(FmbMainActivity.EXTRA_USER_JID, "100001"));

		Intent toHome = shadowOf(site).getNextStartedActivity();
		assertEquals(FmbMainActivity.class.getName(), toHome.getComponent().getClassName());
		FmbMainActivity home = Robolectric.buildActivity(FmbMainActivity.class, toHome).setup().get();
		assertEquals(View.GONE, home.findViewById(R.id.fmbWelcome).getVisibility());
		assertEquals(FumubangAPI.URL_MAIN + "?userjid=100001",
				shadowOf((WebView) home.findViewById(R.id.fmbWebView)).getLastLoadedUrl());
		// the main screen's web tabs are told to reload for the signed-in account
		assertEquals(FumubangMainNew.ACTION_RELOAD_OTHER_INDEX,
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}
}
