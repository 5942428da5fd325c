/*
 * Opens WebBrowserMain the way the feed and push messages do and checks what the page loads, posts
 * and shows. It covers the audio bar, ads, WeChat sharing, back navigation, download prompts, load
 * errors and new intents. The intents are built by the app's own code (ApiConfig), by the local
 * fromFeed helper, or by hand for push messages. ShadowPostWebView is installed so that posted
 * bodies and load counts can be read. The package-level helpers open, fromFeed and loaded are also
 * used by ArticleAudioTest.
 */
package com.eldevan.fumubang.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.eldevan.common.news.ApiConfig;
import com.eldevan.common.news.browser.FumubangRecommand;
import com.eldevan.fumubang.FumubangMainNew;
import com.eldevan.help.LocalBackend;
import com.eldevan.help.R;
import com.eldevan.help.UiWait;
import com.eldevan.help.config.FumubangAPI;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

/** The in-app browser as the feed (ApiConfig.loadUrl) and a push message open it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostWebView.class)
public class WebBrowserMainTest {
	/**
	 * The story page with aid=1, the article the backend gives audio; aid=999 is used below for an
	 * article without audio.
	 */
	static final String STORY = FumubangAPI.URL_STORY + "?aid=1";

	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() {
		LocalBackend.ensureStarted();
	}

	/** The feed opens an outside article: the page, its audio bar, share to WeChat, back from a sub-main page. */
	@Test
	public void feedLinkOpensPageWithAudioBarAndSharesToWeChat() throws Exception {
		WebBrowserMain page = open(fromFeed(STORY)).get();
		WebView web = page.findViewById(R.id.webview);
		assertEquals(STORY, shadowOf(web).getLastLoadedUrl());
		assertEquals("故事", ((TextView) page.findViewById(R.id.gift_common_title_middle_text)).getText().toString());
		// The text size must be NORMAL, and the middle title must come from the title the feed
		// passed in.
		assertEquals(WebSettings.TextSize.NORMAL, web.getSettings().getTextSize());

		// The audio bar appears only after the page reports itself loaded, so the WebView
		// callbacks are played before the bar is checked.
		loaded(web, STORY);
		View bar = page.findViewById(R.id.playerLayout);
		UiWait.until("the audio bar", () -> bar.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, page.findViewById(R.id.adLayout).getVisibility());

		UiWait.installWeChat();
		page.findViewById(R.id.gift_common_title_operation_layout).performClick();
		UiWait.until("the share dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.shareWechatFriends).performClick();
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		// The shared title and description are expected to come from the page's share data, and
		// the link is the story URL.
		assertEquals("听故事", req.message.title);
		assertEquals("点下方播放，听今天的故事。", req.message.description);
		assertEquals(STORY, ((WXWebpageObject) req.message.mediaObject).webpageUrl);

		// a link to a sub-main page (HttpManager.getSubMainUrls): back leaves the browser, not the history
		UiWait.until("the sub-main pages", () -> page.mSubMainUrls != null
				&& page.mSubMainUrls.contains(FumubangAPI.URL_MAIN_DISCOVER));
		web.loadUrl(FumubangAPI.URL_MAIN_DISCOVER);
		// History is made available so the test can show that back closes the browser on a
		// sub-main page instead of calling goBack.
		shadowOf(web).setCanGoBack(true);
		page.findViewById(R.id.gift_common_title_back_layout).performClick();
		assertTrue(page.isFinishing());
		assertEquals(0, shadowOf(web).getGoBackInvocations());
	}

	/** A push message's page is posted; back goes to the message's main page, then leaves; or straight to the main screen. */
	@Test
	public void pushPageIsPostedAndBackReturnsToItsMainPageThenLeaves() throws Exception {
		// The device id is set so that the posted body can be predicted: imei comes from it and
		// platFormType is 2.
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000017");
		WebBrowserMain page = open(push(false)).get();
		WebView web = page.findViewById(R.id.webview);
		ShadowPostWebView shadow = Shadow.extract(web);
		assertEquals(STORY, shadow.getLastLoadedUrl());
		assertEquals("imei=860000000000017&platFormType=2", new String(shadow.postData));

		UiWait.back(page);
		// The first back press loads the message's return page instead of finishing; the second,
		// on that main page, finishes without another load.
		assertEquals(FumubangAPI.URL_MAIN, shadow.getLastLoadedUrl());
		assertFalse(page.isFinishing());
		UiWait.until("the sub-main pages", () -> page.mSubMainUrls != null && page.mSubMainUrls.contains(FumubangAPI.URL_MAIN));
		int loads = shadow.loads;
		UiWait.back(page);
		assertTrue(page.isFinishing());
		assertEquals(loads, shadow.loads);

		// the app was started by the message: back goes to the main screen, once
		WebBrowserMain launched = open(push(true)).get();
		// With the launch flag set, back finishes the browser and starts the main screen exactly
		// once; the second read returning null proves that nothing else was started.
		UiWait.back(launched);
		assertTrue(launched.isFinishing());
		assertEquals(FumubangMainNew.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	/** The intent help/umengPush/MessageDialogActivity builds for a message that opens the browser. */
	private Intent push(boolean launchApp) {
		return new Intent(app, WebBrowserMain.class).setAction(Intent.ACTION_VIEW)
				.putExtra(WebBrowserMain.EXTRA_URL, STORY).putExtra(WebBrowserMain.EXTRA_IS_POST, true)
				.putExtra(WebBrowserMain.EXTRA_IS_LAUNCH_APP, launchApp)
				.putExtra(WebBrowserMain.EXTRA_RETURN_MAIN_URL, FumubangAPI.URL_MAIN)
				.putExtra(WebBrowserMain.EXTRA_IS_RETURN_FUMUBANGMAIN, true).setData(Uri.parse(STORY));
	}

	/** The app download bar, and ACTION_DOWNLOAD from the recommend page, lead to CommonDownloadDialog. */
	@Test
	public void downloadBarAndDownloadBroadcastAskToDownload() throws Exception {
		// toAppDetailWeb is called from a plain activity, and the browser is opened with the
		// intent that call started, which shows the download bar.
		Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
		ApiConfig.toAppDetailWeb(feed, "应用", FumubangAPI.URL_STORY, "com.eldevan.weather");
		WebBrowserMain page = open(shadowOf(feed).getNextStartedActivity()).get();
		assertEquals(View.VISIBLE, page.findViewById(R.id.appDownloadLayout).getVisibility());
		page.findViewById(R.id.appDownloadBtn).performClick();
		assertEquals("是否立即下载此应用?", dialogText(R.id.confirmDlg_content));

		// On mobile data the recommend page's download button must show the mobile-data download
		// message, checked once the dialog is up.
		UiWait.network(ConnectivityManager.TYPE_MOBILE);
		FumubangRecommand recommend = Robolectric.buildActivity(FumubangRecommand.class, new Intent(app, FumubangRecommand.class)
				.putExtra(FumubangRecommand.EXTRA_APP_DOWNLOAD_PN, app.getPackageName())).setup().get();
		recommend.findViewById(R.id.appDownloadBtn).performClick();
		UiWait.until("the download prompt",
				() -> app.getString(R.string.download_sim_message).equals(dialogText(R.id.confirmDlg_content)));
	}

	/** Load failure, a network change, an article without audio, a repeated intent. */
	@Test
	public void errorsNetworkChangeAndArticleWithoutAudio() throws Exception {
		ActivityController<WebBrowserMain> c = open(fromFeed(STORY));
		WebBrowserMain page = c.get();
		WebView web = page.findViewById(R.id.webview);
		ShadowPostWebView shadow = Shadow.extract(web);
		View noNetwork = page.findViewById(R.id.nonetworkLayout);

		// Error code -2 with a host-lookup failure must show the no-network layout.
		shadow.getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", STORY);
		assertEquals(View.VISIBLE, noNetwork.getVisibility());
		UiWait.network(ConnectivityManager.TYPE_WIFI);
		int reloads = shadow.getReloadInvocations();
		// After the switch to Wi-Fi, the network-change broadcast must hide that layout and reload
		// exactly once within 500 ms.
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		UiWait.later(500);
		assertEquals(View.GONE, noNetwork.getVisibility());
		assertEquals(reloads + 1, shadow.getReloadInvocations());

		loaded(web, STORY);
		View bar = page.findViewById(R.id.playerLayout);
		UiWait.until("the audio bar", () -> bar.getVisibility() == View.VISIBLE);
		String other = FumubangAPI.URL_STORY + "?aid=999";
		web.loadUrl(other);
		loaded(web, other);
		// Loading an article with no audio must hide the bar that the audio article showed.
		UiWait.until("no audio bar", () -> bar.getVisibility() == View.GONE);

		int loads = shadow.loads;
		// A repeated intent for the same URL loads it once more, so the load count grows by
		// exactly one.
		c.newIntent(fromFeed(STORY));
		assertEquals(loads + 1, shadow.loads);
		assertEquals(STORY, shadow.getLastLoadedUrl());
	}

	/**
	 * Builds the intent that ApiConfig.loadUrl starts from a plain activity, which is the intent
	 * the feed uses to open an outside article.
	 */
	static Intent fromFeed(String url) {
		Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
		// as ToutiaoFragment opens an outside article
		ApiConfig.loadUrl(feed, "故事", url, "7", "", false, true, "");
		return shadowOf(feed).getNextStartedActivity();
	}

	static ActivityController<WebBrowserMain> open(Intent intent) {
		// setup() takes the activity to resumed, which is when it loads its URL.
		return Robolectric.buildActivity(WebBrowserMain.class, intent).setup();
	}

	/** What the WebView reports once a page has loaded. */
	static void loaded(WebView web, String url) {
		// Reports page start, then title, then page finished, the order in which a real WebView
		// signals a completed load.
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "title");
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
	}

	private static String dialogText(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns null when no dialog is showing or the view is missing, so until-loops can poll
		// it safely before the dialog appears.
		View v = d == null || !d.isShowing() ? null : d.findViewById(id);
		return v == null ? null : ((TextView) v).getText().toString();
	}
}
