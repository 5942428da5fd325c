/*
 * Drives WebSite and WebSiteSub under Robolectric against the local server, calling the
 * WebViewClient callbacks directly instead of waiting for a page engine. One test follows the
 * about screen's link into WebSite, checks the share button, audio bar and WeChat request on an
 * article, then hands the static home URL to FmbMainActivity. Another routes a scan link through
 * CaptureActivity and delivers its result by hand. The last turns a load error into the no-network
 * view and clears it with a Wi-Fi broadcast.
 */
package com.eldevan.fumubang.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldevan.fumubang.FmbMainActivity;
import com.eldevan.help.LocalBackend;
import com.eldevan.help.R;
import com.eldevan.help.UiWait;
import com.eldevan.help.config.FumubangAPI;
import com.eldevan.help.scanQrCode.CaptureActivity;
import com.eldevan.help.set.SetAbout;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The app's WebSite page, as the settings' about screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class WebSiteTest {
	@BeforeClass
	public static void server() {
		// Every page here loads from this server, so it must be up before any activity is built.
		LocalBackend.ensureStarted();
	}

	@Test
	public void agreementPageThenShareAndHome() throws Exception {
		SetAbout about = Robolectric.buildActivity(SetAbout.class).setup().get();
		about.findViewById(R.id.xieyiView).performClick();
		WebSite site = Robolectric.buildActivity(WebSite.class, shadowOf(about).getNextStartedActivity()).setup().get();
		WebView web = site.findViewById(R.id.webview);
		WebViewClient client = shadowOf(web).getWebViewClient();
		View share = site.findViewById(R.id.gift_common_title_operation_layout);
		assertEquals(FumubangAPI.URL_USER_XIEYI, shadowOf(web).getLastLoadedUrl());
		WebBrowserMainTest.loaded(web, FumubangAPI.URL_USER_XIEYI);
		assertEquals(View.INVISIBLE, share.getVisibility());

		// an article: its audio bar, and share to WeChat
		web.loadUrl(WebBrowserMainTest.STORY);
		WebBrowserMainTest.loaded(web, WebBrowserMainTest.STORY);
		assertEquals(View.VISIBLE, share.getVisibility());
		View bar = site.findViewById(R.id.playerLayout);
		UiWait.until("the audio bar", () -> bar.getVisibility() == View.VISIBLE);
		UiWait.installWeChat();
		share.performClick();
		UiWait.until("the share dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.shareWechatMoments).performClick();
		// lastReq is the last request the SDK factory recorded; NewProcessHost clears it before
		// each app, so a request seen here came from this test.
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		// Scene 1 is the SDK's timeline scene, the one the Moments button chose.
		assertEquals(1, req.scene);
		assertEquals("听故事", req.message.title);

		// the static home page hands over to the web home without its welcome
		client.onPageStarted(web, FumubangAPI.URL_MAIN_STATIC, null);
		Intent home = shadowOf(site).getNextStartedActivity();
		assertEquals(FmbMainActivity.class.getName(), home.getComponent().getClassName());
		// The default true makes the check fail when the extra is absent, so the intent must carry
		// false explicitly.
		assertFalse(home.getBooleanExtra(WebBrowserMain.EXTRA_SHOW_WELCOME, true));
		assertTrue(site.isFinishing());
		FmbMainActivity fmb = Robolectric.buildActivity(FmbMainActivity.class, home).setup().get();
		assertEquals(FumubangAPI.URL_MAIN, shadowOf((WebView) fmb.findViewById(R.id.fmbWebView)).getLastLoadedUrl());
		assertEquals(View.GONE, fmb.findViewById(R.id.fmbWelcome).getVisibility());
	}

	@Test
	public void scanLinkOpensTheScannerAndAScanClosesThePage() throws Exception {
		WebSite site = Robolectric.buildActivity(WebSite.class, new Intent(RuntimeEnvironment.getApplication(), WebSite.class)
				.putExtra(WebSite.EXTRA_HTML, FumubangAPI.URL_MAIN_DISCOVER)).setup().get();
		WebView web = site.findViewById(R.id.webview);
		// true means WebSite consumed the scan link and started the scanner itself instead of
		// letting the WebView load it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, FumubangAPI.PAGE_ROOT + "scanQrCode.html"));
		ShadowActivity.IntentForResult scan = shadowOf(site).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

		// nothing scanned: the page stays
		Activity camera = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
		shadowOf(site).receiveResult(scan.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		assertFalse(site.isFinishing());
		// A copy of the request intent with SCAN_RESULT set, so scan.intent itself stays unchanged
		// for the result delivery below.
		camera = Robolectric.buildActivity(CaptureActivity.class, new Intent(scan.intent).putExtra(CaptureActivity.SCAN_RESULT, "fmb:7")).setup().get();
		shadowOf(site).receiveResult(scan.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		assertTrue(site.isFinishing());
	}

	/** WebSite and WebSiteSub: a failed load shows the no-network view until the Wi-Fi network comes back. */
	@Test
	public void pagesReloadWhenTheNetworkComesBack() throws Exception {
		// Each class gets a fresh activity and WebView, which is why the reload count is exactly 1
		// on both passes; both read the URL under WebSite.EXTRA_HTML.
		for (Class<? extends Activity> cls : new Class[] {WebSite.class, WebSiteSub.class}) {
			Activity site = Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)
					.putExtra(WebSite.EXTRA_HTML, WebBrowserMainTest.STORY)).setup().get();
			WebView web = site.findViewById(R.id.webview);
			View noNetwork = site.findViewById(R.id.nonetworkLayout);
			// -2 is WebViewClient.ERROR_HOST_LOOKUP, the error a failed name lookup gives.
			shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", WebBrowserMainTest.STORY);
			assertEquals(View.VISIBLE, noNetwork.getVisibility());
			// The active network is switched before the broadcast, so the receiver finds Wi-Fi
			// connected.
			UiWait.network(ConnectivityManager.TYPE_WIFI);
			site.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
			UiWait.until("the reload", () -> noNetwork.getVisibility() == View.GONE);
			assertEquals(1, shadowOf(web).getReloadInvocations());
		}
	}
}
