/*
 * Exercises account binding and WeChat sign-in against the local server, building each activity in
 * the chain by hand from the intent the previous one started. The bind tests seed a saved jid,
 * open FmbMainActivity on the bind-mobile URL, and follow its for-result intent into
 * AccountBindActivity and then WXEntryActivity. The register test feeds WXEntryActivity an SDK
 * response bundle and waits for the sticky ThridLogin event.
 */
package com.eldevan.help.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.eldevan.fumubang.FmbMainActivity;
import com.eldevan.fumubang.FumubangMainNew;
import com.eldevan.help.LocalBackend;
import com.eldevan.help.R;
import com.eldevan.help.UiWait;
import com.eldevan.help.common.LocalSharedPreference;
import com.eldevan.help.config.FumubangAPI;
import com.eldevan.help.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import de.greenrobot.event.EventBus;

/**
 * A signed-in user's bind-phone link opens AccountBindActivity, whose WeChat sign-in binds that
 * WeChat to the account on the app's server; AccountRegisterActivity signs in with the
 * Event.ThridLogin that a WeChat sign-in posts.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountBindRegisterTest {

	@BeforeClass
	public static void startServer() {
		LocalBackend.ensureStarted();
	}

	@Before
	public void forgetEvents() {
		// The default bus is process-wide and sticky events outlive a test, so a ThridLogin left
		// by one test would otherwise reach the next register screen.
		EventBus.getDefault().removeAllStickyEvents();
	}

	/** Starts the bind screen the way the web home does for a signed-in user, and taps WeChat. */
	private static AccountBindActivity bindWithWeixin(FmbMainActivity home) {
		ShadowActivity.IntentForResult toBind = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(AccountBindActivity.class.getName(), toBind.intent.getComponent().getClassName());
		AccountBindActivity bind = Robolectric.buildActivity(AccountBindActivity.class, toBind.intent).setup().get();
		bind.findViewById(R.id.loginWeixinLayout).performClick();
		// Whatever bind started after the tap is run as WXEntryActivity; bind is returned
		// unfinished, so callers wait for its outcome.
		Robolectric.buildActivity(WXEntryActivity.class, shadowOf(bind).getNextStartedActivity()).setup();
		return bind;
	}

	private static FmbMainActivity homeWithBindLink(String savedUserJid) {
		// Saving the jid first makes the home screen treat the user as signed in when it opens the
		// bind link.
		new LocalSharedPreference(RuntimeEnvironment.getApplication()).saveRuyiId(savedUserJid);
		return Robolectric.buildActivity(FmbMainActivity.class,
				new Intent().putExtra(FmbMainActivity.EXTRA_HTML, FumubangAPI.URL_BIND_MOBILE)).setup().get();
	}

	@Test
	public void bindingWeixinReturnsTheAccountToTheWebHome() throws Exception {
		FmbMainActivity home = homeWithBindLink("100002");
		AccountBindActivity bind = bindWithWeixin(home);

		UiWait.until("the bind result", bind::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
		Intent result = shadowOf(bind).getResultIntent();
		assertEquals("100002", result.getStringExtra(FmbMainActivity.EXTRA_USER_JID));

		// Feeding bind's result back makes home reload the main URL with the returned jid, so
		// 100002 gives ?userjid=100002.
		shadowOf(home).receiveResult(bind.getIntent(), Activity.RESULT_OK, result);
		assertEquals(FumubangAPI.URL_MAIN + "?userjid=100002",
				shadowOf((WebView) home.findViewById(R.id.fmbWebView)).getLastLoadedUrl());
	}

	@Test
	public void serverRefusingTheBindShowsTheFailure() throws Exception {
		AccountBindActivity bind = bindWithWeixin(homeWithBindLink("999999"));  // no such account

		// Waits on the toast rather than on finishing, since a refused bind leaves the screen
		// open.
		UiWait.until("the failure", () -> RuntimeEnvironment.getApplication().getString(R.string.bind_fail).equals(UiWait.toast()));
		assertFalse(bind.isFinishing());
	}

	@Test
	public void registerScreenSignsInWithTheWeixinLoginEvent() throws Exception {
		SendAuth.Resp answer = new SendAuth.Resp();  // what WeChat answers to a sign-in
		// nanoTime makes every run send a different code.
		answer.code = "c0de" + System.nanoTime();
		Bundle extras = new Bundle();
		// toBundle writes the response in the SDK's bundle form, so WXEntryActivity reads these
		// extras as an incoming answer.
		answer.toBundle(extras);
		Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(extras)).setup();
		UiWait.until("the sign-in event", () -> EventBus.getDefault().getStickyEvent(
				com.eldevan.help.config.Event.ThridLogin.class) != null);

		AccountRegisterActivity register = Robolectric.buildActivity(AccountRegisterActivity.class).setup().get();
		try {
			UiWait.until("the account", register::isFinishing);
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_success), UiWait.toast());
			assertEquals(FumubangMainNew.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		} finally {
			// In finally so the activity leaves the shared bus even when an assertion fails, and
			// later tests' events never reach it.
			EventBus.getDefault().unregister(register);
		}
	}
}
