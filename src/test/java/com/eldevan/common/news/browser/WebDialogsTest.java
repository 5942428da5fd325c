/*
 * Builds the update page, the recommend page, the game browser and the in-app browser from the
 * intents their callers start, and checks their buttons, their broadcasts, the back key and their
 * WebChromeClient. Every page loads the software page URL from URLConfig, served by the local
 * backend started once for the class. The update page works in two modes: a download address leads
 * to a download broadcast, and a local package path leads to an install intent. The chrome client
 * checks call the client's callbacks directly and read the answers from Robolectric's JsResult
 * shadow.
 */
package com.eldevan.common.news.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.eldevan.common.browser.WebGameBrowserMain;
import com.eldevan.common.constants.URLConfig;
import com.eldevan.common.news.ApiConfig;
import com.eldevan.fumubang.browser.WebBrowserMain;
import com.eldevan.help.LocalBackend;
import com.eldevan.help.R;
import com.eldevan.help.UiWait;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowJsResult;

/** The update page, the recommend page and the game browser, as Android starts them. */
@RunWith(RobolectricTestRunner.class)
public class WebDialogsTest {
	/**
	 * The page every screen here is pointed at, and the URL each WebView must have loaded last.
	 */
	private static final String SOFTWARE_PAGE = URLConfig.getSoftwareUrl();

	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() {
		// Started once for the whole class, since every page loads from it.
		LocalBackend.ensureStarted();
	}

	/** With a download address the button asks the main screen to download; with a downloaded file it installs. */
	@Test
	public void updatePageDownloadsOrInstalls() throws Exception {
		// With an http download address, the page offers "立即更新" and hides the cancel button.
		SoftwareUpdateMain update = update("http://tmarket.vendor.example/Mobile/Download/get?ptype=2&productId=1&url=fumubang.apk");
		assertEquals(SOFTWARE_PAGE, shadowOf((WebView) update.findViewById(R.id.webview)).getLastLoadedUrl());
		Button button = update.findViewById(R.id.appDownloadBtn);
		assertEquals("立即更新", button.getText().toString());
		assertEquals(View.GONE, update.findViewById(R.id.cancelBtn).getVisibility());
		button.performClick();
		// The click only sends a broadcast asking for the download and closes the page; the
		// download itself is not started here.
		assertTrue(sent(WebBrowserMain.ACTION_DOWNLOAD_LAUNCHER));
		assertTrue(update.isFinishing());

		// A path in the app's external files directory, not an address, puts the page in install
		// mode: the cancel button shows a disabled notice and the main button reads "直接安装".
		String apk = app.getExternalFilesDir(null) + "/fumubang.apk";
		update = update(apk);
		TextView cancel = update.findViewById(R.id.cancelBtn);
		assertEquals("已Wifi下载完成", cancel.getText().toString());
		assertFalse(cancel.isEnabled());
		button = update.findViewById(R.id.appDownloadBtn);
		assertEquals("直接安装", button.getText().toString());
		button.performClick();
		// Installing means an ACTION_VIEW intent typed as an Android package archive whose path is
		// the given file.
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk, install.getData().getPath());
		assertTrue(update.isFinishing());
	}

	/** The recommend page's bar asks the browser to download; the game browser goes back through its pages. */
	@Test
	public void recommendPageDownloadsAndGameBrowserGoesBack() throws Exception {
		FumubangRecommand recommend = Robolectric.buildActivity(FumubangRecommand.class, new Intent(app, FumubangRecommand.class)
				.putExtra(FumubangRecommand.EXTRA_URL_WEB, SOFTWARE_PAGE)).setup().get();
		assertEquals(SOFTWARE_PAGE, shadowOf((WebView) recommend.findViewById(R.id.webview)).getLastLoadedUrl());
		// With no package-name extra, the download bar stays hidden; adding the extra below makes
		// it show.
		assertEquals(View.GONE, recommend.findViewById(R.id.appDownloadLayout).getVisibility());
		recommend = Robolectric.buildActivity(FumubangRecommand.class, new Intent(app, FumubangRecommand.class)
				.putExtra(FumubangRecommand.EXTRA_URL_WEB, SOFTWARE_PAGE)
				.putExtra(FumubangRecommand.EXTRA_APP_DOWNLOAD_PN, "com.eldevan.help")).setup().get();
		assertEquals(View.VISIBLE, recommend.findViewById(R.id.appDownloadLayout).getVisibility());
		recommend.findViewById(R.id.appDownloadBtn).performClick();
		// The recommend page sends ACTION_DOWNLOAD, a different action from the update page's
		// ACTION_DOWNLOAD_LAUNCHER.
		assertTrue(sent(WebBrowserMain.ACTION_DOWNLOAD));
		assertTrue(recommend.isFinishing());

		WebGameBrowserMain game = Robolectric.buildActivity(WebGameBrowserMain.class, new Intent(app, WebGameBrowserMain.class)
				.putExtra(WebGameBrowserMain.EXTRA_URL, SOFTWARE_PAGE)).setup().get();
		WebView web = game.findViewById(R.id.webview);
		assertEquals(SOFTWARE_PAGE, shadowOf(web).getLastLoadedUrl());
		// While the WebView can go back, the back key steps back one page and the activity stays;
		// once it cannot, the key closes the activity.
		shadowOf(web).setCanGoBack(true);
		UiWait.back(game);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(game.isFinishing());
		shadowOf(web).setCanGoBack(false);
		UiWait.back(game);
		assertTrue(game.isFinishing());
	}

	/** A page's alert, confirm and prompt get an answer (OK, cancel, cancel), so its script goes on. */
	@Test
	public void javascriptDialogsAreAnswered() throws Exception {
		Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
		// ApiConfig.loadUrl starts WebBrowserMain from this activity, and the intent it started is
		// used below to build that browser.
		ApiConfig.loadUrl(feed, "t", SOFTWARE_PAGE, "1", "", false, false, "");
		Activity[] pages = {update("http://tmarket.vendor.example/x.apk"),
				Robolectric.buildActivity(FumubangRecommand.class).setup().get(),
				Robolectric.buildActivity(WebGameBrowserMain.class).setup().get(),
				Robolectric.buildActivity(WebBrowserMain.class, shadowOf(feed).getNextStartedActivity()).setup().get()};
		for (Activity page : pages) {
			WebView web = page.findViewById(R.id.webview);
			WebChromeClient chrome = shadowOf(web).getWebChromeClient();
			List<Boolean> alert = new ArrayList<Boolean>();
			// The callbacks of confirm and prompt do nothing; whether they were cancelled is read
			// from their shadows afterwards.
			JsResult confirm = new JsResult(r -> { });
			JsPromptResult prompt = new JsPromptResult(r -> { });
			// Each handler must return true, meaning the page answers the dialog instead of
			// leaving it to the WebView.
			assertTrue(chrome.onJsAlert(web, SOFTWARE_PAGE, "a", new JsResult(r -> alert.add(r.getResult()))));
			assertTrue(chrome.onJsConfirm(web, SOFTWARE_PAGE, "c", confirm));
			assertTrue(chrome.onJsPrompt(web, SOFTWARE_PAGE, "p", "", prompt));
			String name = page.getClass().getSimpleName();
			// The alert must be answered exactly once, with OK.
			assertEquals(name, List.of(true), alert);
			assertTrue(name, ((ShadowJsResult) Shadow.extract(confirm)).wasCancelled());
			assertTrue(name, ((ShadowJsResult) Shadow.extract(prompt)).wasCancelled());
		}
	}

	/** A page's fullscreen video can be left again: the game browser and the update page stay open on their page. */
	@Test
	public void leavingFullscreenVideoKeepsThePageOpen() throws Exception {
		Activity[] pages = {Robolectric.buildActivity(WebGameBrowserMain.class, new Intent(app, WebGameBrowserMain.class)
				.putExtra(WebGameBrowserMain.EXTRA_URL, SOFTWARE_PAGE)).setup().get(), update("http://tmarket.vendor.example/x.apk")};
		for (Activity page : pages) {
			WebView web = page.findViewById(R.id.webview);
			WebChromeClient chrome = shadowOf(web).getWebChromeClient();
			// Shows a custom view, then hides it, the way a page enters and leaves fullscreen
			// video.
			chrome.onShowCustomView(new View(page), () -> { });
			chrome.onHideCustomView();
			String name = page.getClass().getSimpleName();
			assertFalse(name, page.isFinishing());
			// Hiding the view must not load another page or close the activity.
			assertEquals(name, SOFTWARE_PAGE, shadowOf(web).getLastLoadedUrl());
		}
	}

	/** The intent the main screen and the settings build (ApiConfig.toSoftwareUpdate). */
	private SoftwareUpdateMain update(String download) {
		// Built from a plain activity so that the intent ApiConfig.toSoftwareUpdate starts can be
		// taken and used to build the update page.
		Activity main = Robolectric.buildActivity(Activity.class).setup().get();
		ApiConfig.toSoftwareUpdate(main, SOFTWARE_PAGE, app.getPackageName(), download);
		return Robolectric.buildActivity(SoftwareUpdateMain.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private boolean sent(String action) {
		// Looks through every broadcast the app has sent in this case, so a send from earlier in
		// the same case also counts.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}
}
