/*
 * Robolectric tests that launch FumubangMainNew with the launcher intent against a local backend,
 * then use UiWait to wait for the screen's delayed and background start-up work. They check the
 * bottom buttons and the web tab each one opens, the two-step back-to-exit dialog, and that back
 * or destroy before the delayed set-up does no harm. They also check what the start-up requests
 * store in LocalSharedPreference: subscribed and other channels, the no-ad list, the push code
 * upload state, and the located city's weather, plus the update check. webTab finds a tab's
 * fragment by index among the fragments that already have a view.
 */
package com.eldevan.fumubang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.eldevan.common.news.browser.SoftwareUpdateMain;
import com.eldevan.help.LocalBackend;
import com.eldevan.help.R;
import com.eldevan.help.UiWait;
import com.eldevan.help.common.LocalSharedPreference;
import com.eldevan.help.config.FumubangAPI;
import com.eldevan.help.news.HtmlOfTengxunFragment;
import com.eldevan.help.news.RecommendFragment;
import com.eldevan.help.news.ToutiaoFragment;
import com.eldevan.help.popPlaying.PlayerService;
import com.eldevan.newscenterlib.weather.WeatherAttribute;
import com.eldevan.newscenterlib.weather.WeatherManager;
import com.umeng.message.PushAgent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The app's start and the main screen's start-up work, from the launcher intent. */
@RunWith(RobolectricTestRunner.class)
public class FumubangMainNewTest {

	@BeforeClass
	public static void startServer() {
		// Runs before any test so the screen's start-up requests have a server to answer them.
		LocalBackend.ensureStarted();
	}

	private static FumubangMainNew launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup runs create, start and resume, and visible attaches the window so clicks and
		// dialogs work.
		return Robolectric.buildActivity(FumubangMainNew.class, main).setup().visible().get();
	}

	@Test
	public void startShowsFeedAndWebTabsAndBackTwiceExits() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the Application started the player service and registered for push
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(PlayerService.class.getName(), service.getComponent().getClassName());
		FumubangMainNew main = launch();
		String token = new LocalSharedPreference(app).getUmengDeviceToken();
		assertFalse(token.isEmpty());
		assertEquals(PushAgent.getInstance(app).getRegistrationId(), token);
		// Creates and starts the player service explicitly, since Robolectric only records the
		// start request.
		Robolectric.buildService(PlayerService.class, service).create().startCommand(0, 1);

		ViewGroup bottom = (ViewGroup) main.findViewById(R.id.bottom_btn_layout);
		// Four bottom buttons: index 0 is the feed and 1 to 3 are the web tabs.
		assertEquals(4, bottom.getChildCount());
		// The pages are set up one second after start, as
		// backBeforeThePagesAreSetUpKeepsTheMainScreen shows.
		UiWait.later(1000);
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.mRadioGroup_content);
		UiWait.until("the feed's channel tabs", () -> tabs.getChildCount() > 0);

		ViewPager pages = (ViewPager) main.findViewById(R.id.viewPager);
		String[] urls = {FumubangAPI.URL_PhotoStory, FumubangAPI.URL_MAIN_DISCOVER, FumubangAPI.URL_MAIN_STORY_USER};
		// Button i must switch the pager to page i and load urls[i-1] into that tab's WebView; for
		// example, button 2 loads URL_MAIN_DISCOVER.
		for (int i = 1; i <= 3; i++) {
			bottom.getChildAt(i).performClick();
			UiWait.later(0);
			assertEquals(i, pages.getCurrentItem());
			WebView page = (WebView) webTab(main, i).getView().findViewById(R.id.htmlTabWebView);
			assertEquals(urls[i - 1], shadowOf(page).getLastLoadedUrl());
		}
		bottom.getChildAt(0).performClick();
		UiWait.later(0);
		assertEquals(0, pages.getCurrentItem());

		// The first back shows no dialog; only the second back asks before exiting.
		UiWait.back(main);
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		UiWait.back(main);
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		assertEquals("点击确认按键您将退出整个应用哦", ((TextView) exit.findViewById(R.id.dialog_body_message)).getText().toString());
		exit.findViewById(R.id.dialog_confirm).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void backBeforeThePagesAreSetUpKeepsTheMainScreen() throws Exception {
		FumubangMainNew main = launch();
		ViewPager pages = (ViewPager) main.findViewById(R.id.viewPager);
		assertTrue(pages.getAdapter() == null);   // the pages come 1 s after start

		// Back while the adapter is still null must not finish the activity.
		UiWait.back(main);
		assertFalse(main.isFinishing());
		UiWait.later(1000);
		assertEquals(0, pages.getCurrentItem());
		assertTrue(pages.getAdapter() != null);
	}

	@Test
	public void leavingBeforeTheFeedsChannelsLoadEndsCleanly() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		ActivityController<FumubangMainNew> screen = Robolectric.buildActivity(FumubangMainNew.class, main).setup().visible();
		// Waits until the feed fragment has a view, which is when its channel load is under way.
		UiWait.until("the feed's page", () -> screen.get().getSupportFragmentManager().getFragments().stream()
				.anyMatch(f -> f instanceof RecommendFragment && f.getView() != null));
		screen.pause().stop().destroy();   // its channel load still runs
		// Keeps the looper running for two seconds so the load's callback arrives after destroy,
		// where it must not crash.
		long end = System.currentTimeMillis() + 2000;
		UiWait.until("the channel load's end", () -> System.currentTimeMillis() > end);
		assertTrue(screen.get().isDestroyed());
	}

	@Test
	public void startUpWorkStoresChannelsAdListPushCodeAndWeather() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		LocalSharedPreference lsp = new LocalSharedPreference(app);
		lsp.saveRuyiId("100001");   // a signed-in account on a device that push has registered
		// The device token comes from push registration; waiting for it means the push code upload
		// can run at start.
		UiWait.until("the device token", () -> lsp.getUmengDeviceToken().length() > 0);
		launch();

		UiWait.until("the daily channel list", () -> lsp.getChannelJsonNoDingyue().length() > 0);   // stored last
		JSONArray subscribed = new JSONArray(lsp.getChannelJsonDingyue());
		JSONArray others = new JSONArray(lsp.getChannelJsonNoDingyue());
		JSONArray server = new JSONObject(UiWait.serverData("channels.json")).getJSONArray("channels");
		int s = 0, o = 0;
		for (int i = 0; i < server.length(); i++) {
			JSONObject c = server.getJSONObject(i);
			// Server channels with titleDefault 1 must appear in the subscribed list and the rest
			// in the other list, each in server order; s and o walk the two lists.
			JSONObject saved = c.getInt("titleDefault") == 1 ? subscribed.getJSONObject(s++) : others.getJSONObject(o++);
			assertEquals(c.getString("cid"), saved.getString("cid"));
			assertEquals(c.getString("name"), saved.getString("name"));
		}
		// Matching lengths show that neither list holds extra channels.
		assertEquals(s, subscribed.length());
		assertEquals(o, others.length());

		UiWait.until("the no-ad list", () -> lsp.getNotShowAdListStr().length() > 0);
		JSONArray noAd = new JSONObject(lsp.getNotShowAdListStr()).getJSONArray("body");
		// The server's first no-ad URL must be saved as originalUrl of the first body entry.
		assertEquals(new JSONObject(UiWait.serverData("site.json")).getJSONArray("notShowAdUrls").getString(0),
				noAd.getJSONObject(0).getString("originalUrl"));
		UiWait.until("the push code upload", lsp::getSetUmengCodeState);

		// Record 0 holds the weather of the located city.
		UiWait.until("the weather of the located city", () -> WeatherManager.getInstance(app).queryWeatherRecord(0) != null);
		WeatherAttribute weather = WeatherManager.getInstance(app).queryWeatherRecord(0);
		assertEquals("北京", weather.cityName);
		UiWait.until("the weather broadcast", () -> shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> ToutiaoFragment.ACTION_UPDATE_WEATHER_VIEW.equals(i.getAction())));

		UiWait.later(3000);    // the update check starts 3 s after onResume
		UiWait.until("the update check's answer", () -> {
			// peek leaves the intent queued; the wait ends once the update screen has been
			// started.
			Intent next = shadowOf(app).peekNextStartedActivity();
			return next != null && SoftwareUpdateMain.class.getName().equals(next.getComponent().getClassName());
		});
	}

	private static Fragment webTab(FumubangMainNew main, int index) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			// Matches by index and requires a view, so fragments the pager has not built yet are
			// skipped.
			if (f instanceof HtmlOfTengxunFragment && ((HtmlOfTengxunFragment) f).getIndex() == index && f.getView() != null) {
				return f;
			}
		}
		throw new AssertionError("no web tab " + index);
	}
}
