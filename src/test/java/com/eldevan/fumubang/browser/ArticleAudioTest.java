/*
 * Follows one article's audio from its page through PlayerService, checking the page's player bar,
 * the notification and the floating PopupImage window as playback moves on and ends. Time is moved
 * forward with the main looper's idleFor, and the shadow media player plays the registered 65 s
 * track at the pace of that clock, so every time shown is derived from the milliseconds the clock
 * has advanced. The service is started by hand from the intent that the app recorded, and the
 * pages come from WebBrowserMainTest's open, fromFeed and loaded helpers.
 */
package com.eldevan.fumubang.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldevan.fumubang.FumubangSharedPreference;
import com.eldevan.help.LocalBackend;
import com.eldevan.help.R;
import com.eldevan.help.UiWait;
import com.eldevan.help.config.FumubangAPI;
import com.eldevan.help.popPlaying.PlayerService;
import com.eldevan.help.popPlaying.PopupImage;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

/** An article's audio plays in PlayerService; its bar, notification and floating button follow it. */
@RunWith(RobolectricTestRunner.class)
public class ArticleAudioTest {
	/**
	 * The audio URL the story page offers, served by the local backend under its uploads path.
	 */
	private static final Uri AUDIO = Uri.parse(FumubangAPI.URL_UPLOADS + "audio/story.mp3");

	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() {
		LocalBackend.ensureStarted();
	}

	@Before
	public void reset() {
		// the host's part: the media file's length, as the device's player would find it
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO.toString()), new ShadowMediaPlayer.MediaInfo(65000, 0));
	}

	@Test
	public void articleAudioPlaysToTheEndWithNotificationAndFloatingButton() throws Exception {
		// Wi-Fi is needed, because playback is refused without a network and on mobile data.
		UiWait.network(ConnectivityManager.TYPE_WIFI);
		// a cold start from a link: the page asks for the player before Android has started the service
		ActivityController<WebBrowserMain> browser = WebBrowserMainTest.open(WebBrowserMainTest.fromFeed(WebBrowserMainTest.STORY));
		WebBrowserMain page = browser.get();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(PlayerService.class.getName(), start.getComponent().getClassName());
		Robolectric.buildService(PlayerService.class, start).create().startCommand(0, 1);
		PlayerService service = PlayerService.getInstance();

		play(page, WebBrowserMainTest.STORY);
		assertTrue(service.isPlaying(AUDIO));
		assertEquals("01:05", ((TextView) page.findViewById(R.id.rightInfo)).getText().toString());
		assertEquals(65000, ((SeekBar) page.findViewById(R.id.seekbar)).getMax());
		// Moving the clock 2100 ms puts the position past two seconds, so the left label shows
		// 00:02.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals("00:02", ((TextView) page.findViewById(R.id.leftInfo)).getText().toString());

		// the notification and the floating button open the playing article in WebSiteSub
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The saved intent inside the notification's PendingIntent is read and must point at
		// WebSiteSub for the playing story.
		Intent fromNotification = shadowOf(nm.getActiveNotifications()[0].getNotification().contentIntent).getSavedIntent();
		assertEquals(WebSiteSub.class.getName(), fromNotification.getComponent().getClassName());
		assertEquals(WebBrowserMainTest.STORY, fromNotification.getStringExtra(WebSite.EXTRA_HTML));
		popup().performClick();
		Intent fromPopup = shadowOf(app).getNextStartedActivity();
		assertEquals(WebSiteSub.class.getName(), fromPopup.getComponent().getClassName());
		// Pausing the browser, setting up the sub page and then stopping the browser follows the
		// order in which Android switches between two activities.
		browser.pause();
		ActivityController<WebSiteSub> subPage = Robolectric.buildActivity(WebSiteSub.class, fromPopup).setup();
		browser.stop();
		WebSiteSub sub = subPage.get();
		WebView subWeb = sub.findViewById(R.id.webview);
		assertEquals(WebBrowserMainTest.STORY, shadowOf(subWeb).getLastLoadedUrl());
		WebBrowserMainTest.loaded(subWeb, WebBrowserMainTest.STORY);
		UiWait.until("the audio bar of WebSiteSub", () -> sub.findViewById(R.id.playerLayout).getVisibility() == View.VISIBLE);
		// it joins the playing track: its total, and its time follows
		assertEquals("01:05", text(sub, R.id.rightInfo));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// Only a change from 00:00 is checked, because the sub page joins a track that is already
		// part-way through.
		assertNotEquals("00:00", text(sub, R.id.leftInfo));

		// back to the browser: its bar follows the player again
		UiWait.back(sub);
		assertTrue(sub.isFinishing());
		// The same switching order in reverse: the sub page pauses, the browser restarts and
		// resumes, then the sub page stops and is destroyed.
		subPage.pause();
		browser.restart().resume();
		subPage.stop().destroy();
		String shown = text(page, R.id.leftInfo);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		// The label must change after another 2100 ms, which shows that the returning browser is
		// following the player again.
		assertNotEquals(shown, text(page, R.id.leftInfo));
		// The play button toggles the track: the first tap pauses it, the second resumes it.
		page.findViewById(R.id.play).performClick();
		assertFalse(service.isPlaying(AUDIO));
		page.findViewById(R.id.play).performClick();
		assertTrue(service.isPlaying(AUDIO));

		// to the end: the page's bar goes back to the start, the notification and the button go away
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(64));
		assertFalse(service.isPlaying(AUDIO));
		assertEquals(0, ((SeekBar) page.findViewById(R.id.seekbar)).getProgress());
		assertEquals("00:00", ((TextView) page.findViewById(R.id.leftInfo)).getText().toString());
		// At the end the stored playing-article URL is cleared, the notification is removed and no
		// PopupImage window remains.
		assertNull(FumubangSharedPreference.getInstance(app).getPlayingArticleUrl());
		assertEquals(0, nm.getActiveNotifications().length);
		assertNull(popup());
		// and its play button starts the track again
		page.findViewById(R.id.play).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(service.isPlaying(AUDIO));
	}

	@Test
	public void playWithoutNetworkOrOnMobileDataDoesNotStart() throws Exception {
		// The application start has already recorded the player service's intent, and it is run
		// here before the page opens.
		PlayerService service = Robolectric.buildService(PlayerService.class, shadowOf(app).getNextStartedService())
				.create().startCommand(0, 1).get();
		WebBrowserMain page = WebBrowserMainTest.open(WebBrowserMainTest.fromFeed(WebBrowserMainTest.STORY)).get();
		WebBrowserMainTest.loaded((WebView) page.findViewById(R.id.webview), WebBrowserMainTest.STORY);
		View bar = page.findViewById(R.id.playerLayout);
		UiWait.until("the audio bar", () -> bar.getVisibility() == View.VISIBLE);

		// Network type -1 stands for no connection, so a tap only shows the no-network toast.
		UiWait.network(-1);
		page.findViewById(R.id.play).performClick();
		assertEquals("当前无网络", UiWait.toast());
		// On mobile data a tap must not start playback either.
		UiWait.network(ConnectivityManager.TYPE_MOBILE);
		page.findViewById(R.id.play).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(service.isPlaying(AUDIO));
	}

	@Test
	public void notificationOpensTheArticleWhoseAudioPlayedLast() throws Exception {
		UiWait.network(ConnectivityManager.TYPE_WIFI);
		String second = FumubangAPI.URL_STORY + "?from=feed&aid=1";
		ActivityController<WebBrowserMain> first = WebBrowserMainTest.open(WebBrowserMainTest.fromFeed(WebBrowserMainTest.STORY));
		Robolectric.buildService(PlayerService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		play(first.get(), WebBrowserMainTest.STORY);
		// 66 s is longer than the 65 s track, so the first article's audio has finished before the
		// second article plays.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(66));
		assertFalse(PlayerService.getInstance().isPlaying(AUDIO));
		first.pause().stop();

		play(WebBrowserMainTest.open(WebBrowserMainTest.fromFeed(second)).get(), second);
		assertTrue(PlayerService.getInstance().isPlaying(AUDIO));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent fromNotification = shadowOf(nm.getActiveNotifications()[0].getNotification().contentIntent).getSavedIntent();
		// The notification must now open the second article, not the first one whose audio played
		// earlier.
		assertEquals(second, fromNotification.getStringExtra(WebSite.EXTRA_HTML));
	}

	/**
	 * Reports the page as loaded, waits for the audio bar, taps play, and runs the resulting
	 * posted tasks.
	 */
	private static void play(WebBrowserMain page, String url) throws Exception {
		WebBrowserMainTest.loaded(page.findViewById(R.id.webview), url);
		View bar = page.findViewById(R.id.playerLayout);
		UiWait.until("the audio bar", () -> bar.getVisibility() == View.VISIBLE);
		page.findViewById(R.id.play).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Finds the floating PopupImage among the views added through the window manager, and returns
	 * null when none is present.
	 */
	private PopupImage popup() {
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		List<View> views = wm.getViews();
		for (View v : views) {
			if (v instanceof PopupImage) {
				return (PopupImage) v;
			}
		}
		return null;
	}
}
