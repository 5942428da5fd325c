/*
 * Robolectric tests that start the launcher activity FumubangMainNew against a local backend and
 * check its channel tabs and channel pages against the same JSON files the server answers from.
 * startMainScreen waits until the daily channel list is stored and the pages are built. page then
 * finds a ToutiaoFragment by index among the activity's fragments and their children. pull, row,
 * idsOf, articleIds and link turn list state and server data into values the assertions can
 * compare. sChannels is read once per class, after the backend is started, and all tests only read
 * it.
 */
package com.eldevan.help.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.eldevan.common.model.ArticleModel;
import com.eldevan.common.model.BaseModel;
import com.eldevan.common.news.ToutiaoNewsAdapter;
import com.eldevan.common.news.customerview.BtnGridView;
import com.eldevan.common.news.customerview.SearchView;
import com.eldevan.common.news.customerview.SlideBannerView;
import com.eldevan.common.utils.ResponseJson;
import com.eldevan.fumubang.FumubangMainNew;
import com.eldevan.fumubang.browser.WebBrowserMain;
import com.eldevan.help.LocalBackend;
import com.eldevan.help.R;
import com.eldevan.help.UiWait;
import com.eldevan.help.common.LocalSharedPreference;
import com.eldevan.help.news.customerview.CustomerWeatherView;
import com.eldevan.newscenterlib.network.NewsUtils;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The news feed of the main screen's first tab: channel tabs, one ToutiaoFragment per channel. */
@RunWith(RobolectricTestRunner.class)
public class ToutiaoFeedTest {
	/**
	 * Filled once in startServer from channels.json; holds every channel, including those that
	 * never become tabs.
	 */
	private static JSONArray sChannels;

	@BeforeClass
	public static void startServer() throws Exception {
		// Must run before channels.json is read and before any test builds a screen.
		LocalBackend.ensureStarted();
		sChannels = new JSONObject(UiWait.serverData("channels.json")).getJSONArray("channels");
	}

	/**
	 * Channel page 0 is expected to list channel "1", five articles per first page, newest first.
	 */
	@Test
	public void feedShowsServerChannelsAndArticlesRefreshesLoadsMoreAndCountsReads() throws Exception {
		FumubangMainNew main = startMainScreen();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.mRadioGroup_content);
		List<String> names = new ArrayList<>();
		// Only channels with titleDefault == 1 become tabs, in the server's order, so tab i must
		// carry names.get(i).
		for (int i = 0; i < sChannels.length(); i++) {
			if (sChannels.getJSONObject(i).getInt("titleDefault") == 1) names.add(sChannels.getJSONObject(i).getString("name"));
		}
		// The tabs appear asynchronously, so the count is awaited before any text is compared.
		UiWait.until("the channel tabs", () -> tabs.getChildCount() == names.size());
		for (int i = 0; i < names.size(); i++) {
			assertEquals(names.get(i), ((TextView) tabs.getChildAt(i)).getText().toString());
		}

		ToutiaoFragment page = page(main, 0);
		UltimateRecyclerView list = (UltimateRecyclerView) page.getView().findViewById(R.id.allrecom_acricle);
		ToutiaoNewsAdapter adapter = (ToutiaoNewsAdapter) list.mRecyclerView.getAdapter();
		// getAdapterItemCount counts articles only, while getItemCount also counts the header and
		// load-more rows, as the last test's expected value of 2 shows.
		UiWait.until("the first page of articles", () -> adapter.getAdapterItemCount() == 5);
		List<String> ids = articleIds("1");
		// With, for example, seven articles in channel 1, the first page must be exactly the first
		// five ids of the newest-first list.
		assertEquals(ids.subList(0, 5), idsOf(adapter));
		ViewGroup header = (ViewGroup) page.getView().findViewById(R.id.customerViewWholeLayout);
		// The header's children must be these module views, in exactly this order.
		Class<?>[] modules = {CustomerWeatherView.class, SearchView.class, BtnGridView.class, SlideBannerView.class};
		assertEquals(modules.length, header.getChildCount());
		for (int i = 0; i < modules.length; i++) {
			assertEquals(modules[i], header.getChildAt(i).getClass());
		}

		// Scrolling to the last adapter row asks for the next page; the wait expects that page to
		// bring the list to every id of channel 1.
		list.mRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
		UiWait.until("the next page", () -> adapter.getAdapterItemCount() == ids.size());
		assertEquals(ids, idsOf(adapter));

		// A refresh replaces the list with the first page again, so the count drops back to five.
		pull(list);
		UiWait.until("the refreshed first page", () -> adapter.getAdapterItemCount() == 5);

		// an article with an outside link: opened in the browser, counted as read, marked as read
		int index = ids.indexOf("1003");
		// The index only stays valid after the refreshes below if "1003" is among the first five
		// ids.
		int before = ((ArticleModel) adapter.getmArticles().get(index)).getReadCount();
		row(list, index).findViewById(R.id.itemWholeLayout).performClick();
		// UiWait.started returns the intent of the browser activity that the click launched.
		Intent opened = UiWait.started(WebBrowserMain.class);
		assertEquals(link("1003"), opened.getStringExtra(WebBrowserMain.EXTRA_URL));
		// The count is polled from the server because the click reports the read in the
		// background.
		UiWait.until("the read count on the server", () -> readCountOnServer("1", "1003") == before + 1);
		// Refreshing is the only way the list picks up the server's new count; both conditions are
		// checked so a stale list cannot pass.
		pull(list);
		UiWait.until("the new read count", () -> adapter.getAdapterItemCount() == 5
				&& ((ArticleModel) adapter.getmArticles().get(index)).getReadCount() == before + 1);
		TextView title = (TextView) row(list, index).findViewById(R.id.article_title);
		assertEquals(main.getResources().getColor(R.color.news_have_read), title.getCurrentTextColor());
	}

	/**
	 * Saved order is kept for listed channels, cid 99 is not among the tabs, and four default
	 * channels follow.
	 */
	@Test
	public void dailyRefreshKeepsListedChannelsAddsDefaultsAndAWebChannelShowsItsPage() throws Exception {
		LocalSharedPreference lsp = new LocalSharedPreference(RuntimeEnvironment.getApplication());
		String mine = "[{\"cid\":\"3\",\"name\":\"美食\",\"type\":1,\"priority\":0},"
				+ "{\"cid\":\"99\",\"name\":\"停办\",\"type\":1,\"priority\":1},"
				+ "{\"cid\":\"9\",\"name\":\"发现\",\"type\":1,\"priority\":2}]";
		lsp.saveChannelJsonDingyue(mine);
		FumubangMainNew main = startMainScreen();

		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.mRadioGroup_content);
		String[] expected = {"美食", "发现", "推荐", "健康", "图说", "旅游"};
		UiWait.until("the channel tabs", () -> tabs.getChildCount() == expected.length);
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], ((TextView) tabs.getChildAt(i)).getText().toString());
		}
		// After the daily refresh the unsubscribed channel list is stored as an empty JSON array.
		assertEquals("[]", lsp.getChannelJsonNoDingyue());
		// Tab 1 is channel cid 9, whose page shows a WebView instead of the article list.
		tabs.getChildAt(1).performClick();
		View web = page(main, 1).getView();
		WebView page = (WebView) web.findViewById(R.id.webview);
		UiWait.until("the web channel's page", () -> page.getVisibility() == View.VISIBLE);
		String url = null;
		// The expected address is the data of cid 9's first module; if cid 9 were absent, url
		// would stay null.
		for (int i = 0; i < sChannels.length(); i++) {
			if ("9".equals(sChannels.getJSONObject(i).getString("cid"))) {
				url = sChannels.getJSONObject(i).getJSONArray("modules").getJSONObject(0).getString("data");
			}
		}
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		assertEquals(View.GONE, web.findViewById(R.id.allrecom_acricle).getVisibility());
	}

	/**
	 * Two rounds check that reaching the list's end and then refreshing does not stop later
	 * load-more requests.
	 */
	@Test
	public void loadMoreWorksAgainAfterTheListsEndAndARefresh() throws Exception {
		FumubangMainNew main = startMainScreen();
		ToutiaoFragment feed = page(main, 0);
		UltimateRecyclerView list = (UltimateRecyclerView) feed.getView().findViewById(R.id.allrecom_acricle);
		ToutiaoNewsAdapter adapter = (ToutiaoNewsAdapter) list.mRecyclerView.getAdapter();
		UiWait.until("the first page of articles", () -> adapter.getAdapterItemCount() == 5);
		int all = articleIds("1").size();
		for (int round = 0; round < 2; round++) {
			UiWait.loaderDone(feed);
			list.mRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
			UiWait.until("the next page", () -> adapter.getAdapterItemCount() == all);
			UiWait.loaderDone(feed);
			// Fixed waits are used here because nothing should arrive, so there is no condition to
			// poll for.
			list.mRecyclerView.scrollToPosition(0);    // and down again: the server has nothing more
			UiWait.later(100);
			list.mRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
			UiWait.later(500);
			UiWait.loaderDone(feed);
			// Scrolling past the end again must not add or duplicate articles.
			assertEquals(all, adapter.getAdapterItemCount());
			pull(list);
			UiWait.until("the refreshed first page", () -> adapter.getAdapterItemCount() == 5);
		}
	}

	/**
	 * A second start must read channel "1"'s stored layout before any server answer arrives.
	 */
	@Test
	public void aLaterStartShowsTheStoredChannelLayoutAtOnce() throws Exception {
		FumubangMainNew first = startMainScreen();
		LocalSharedPreference lsp = new LocalSharedPreference(first);
		UiWait.until("the stored layout", () -> lsp.getOneChannelJson("1").length() > 0);   // by the common library

		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		FumubangMainNew again = Robolectric.buildActivity(FumubangMainNew.class, intent).setup().get();
		// A one-element array, so the anonymous callback can write the count back.
		int[] rows = {-1};
		// Registered after setup but before the one-second delay in which the screen builds its
		// pages, so page 0's view creation is still observed.
		again.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
			@Override
			public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
				if (f instanceof ToutiaoFragment && ((ToutiaoFragment) f).getIndex() == 0) {
					rows[0] = ((UltimateRecyclerView) v.findViewById(R.id.allrecom_acricle)).mRecyclerView.getAdapter().getItemCount();
				}
			}
		}, true);   // the pages are the feed fragment's children
		UiWait.later(1000);
		UiWait.until("the first channel's page", () -> rows[0] >= 0);
		// Exactly 2 rows means the header and load-more row are built and no article has arrived
		// yet.
		assertEquals("the header and the load-more row, before any answer", 2, rows[0]);
	}

	/**
	 * Every test starts the screen this way, so channels are stored and pages exist before the
	 * test touches them.
	 */
	static FumubangMainNew startMainScreen() throws Exception {
		UiWait.mountSdCard();   // the device's storage
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// visible() attaches the window so views get sizes; the scrolling, touch events and width
		// used by pull rely on that.
		FumubangMainNew main = Robolectric.buildActivity(FumubangMainNew.class, intent).setup().visible().get();
		LocalSharedPreference lsp = new LocalSharedPreference(main);
		UiWait.until("the daily channel list", () -> lsp.getChannelJsonNoDingyue().length() > 0);   // stored last
		UiWait.later(1000);   // the main screen builds its pages 1 s after start
		return main;
	}

	/** The activity's fragments and their own child fragments, where the main screen's feed keeps its pages. */
	public static List<Fragment> fragments(FragmentActivity activity) {
		// Only one level of children is collected, which is the depth at which the feed keeps its
		// pages.
		List<Fragment> all = new ArrayList<>();
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			all.add(f);
			all.addAll(f.getChildFragmentManager().getFragments());
		}
		return all;
	}

	/**
	 * Polls until a page with this index has a view; if several match, the last one listed wins.
	 */
	static ToutiaoFragment page(FragmentActivity activity, int index) throws Exception {
		ToutiaoFragment[] found = new ToutiaoFragment[1];
		UiWait.until("channel page " + index, () -> {
			for (Fragment f : fragments(activity)) {
				if (f instanceof ToutiaoFragment && ((ToutiaoFragment) f).getIndex() == index && f.getView() != null) {
					found[0] = (ToutiaoFragment) f;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * Pulls the list down from its top, as a finger does. Robolectric draws no frames, so the
	 * spinner's animation never ends by itself: its end, which starts the refresh, is the host's part.
	 */
	private static void pull(UltimateRecyclerView list) throws Exception {
		// The swipe layout only takes a pull while the list is at its top.
		list.mRecyclerView.scrollToPosition(0);
		UiWait.later(100);
		SwipeRefreshLayout swipe = list.mSwipeRefreshLayout;
		// All events share one timestamp, so no velocity or timeout logic sees elapsed time.
		long t = SystemClock.uptimeMillis();
		float x = swipe.getWidth() / 2f;
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		// Twenty-five moves take the finger from y=10 down to y=1000, far past any trigger
		// distance.
		for (int y = 40; y <= 1000; y += 40) {
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 1000, 0));
		assertTrue(swipe.isRefreshing());
		// Reflection reaches the private spinner view and View's protected onAnimationEnd; a
		// renamed field would make this throw.
		Field circle = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
		circle.setAccessible(true);
		Method end = View.class.getDeclaredMethod("onAnimationEnd");
		end.setAccessible(true);
		end.invoke(circle.get(swipe));
	}

	/** The row of the article at index, scrolled into view (the header is row 0). */
	private static View row(UltimateRecyclerView list, int index) {
		// Adapter position index + 1 skips the header row.
		list.mRecyclerView.scrollToPosition(index + 1);
		UiWait.later(100);
		// The holder is null if the row was not laid out, which then fails with a
		// NullPointerException.
		RecyclerView.ViewHolder holder = list.mRecyclerView.findViewHolderForAdapterPosition(index + 1);
		return holder.itemView;
	}

	static List<String> idsOf(ToutiaoNewsAdapter adapter) {
		List<String> ids = new ArrayList<>();
		// Assumes every item in getmArticles is an ArticleModel; any other model would throw
		// ClassCastException.
		for (BaseModel m : adapter.getmArticles()) ids.add(((ArticleModel) m).getId());
		return ids;
	}

	private static int readCountOnServer(String cid, String id) {
		// A synchronous fetch of channel cid's news whose body is expected to be a JSON array.
		ResponseJson answer = NewsUtils.getNewsFromChannel(RuntimeEnvironment.getApplication(), "fumubang", null, cid);
		JSONArray news = (JSONArray) answer.body;
		for (int i = 0; i < news.length(); i++) {
			if (id.equals(news.optJSONObject(i).optString("id"))) return news.optJSONObject(i).optInt("readCount");
		}
		// -1 when the id is missing, so the caller's wait keeps polling until it times out.
		return -1;
	}

	/** The channel's article ids, newest first, as the server lists them. */
	static List<String> articleIds(String cid) throws Exception {
		JSONArray articles = new JSONObject(UiWait.serverData("articles.json")).getJSONArray("articles");
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; i < articles.length(); i++) {
			if (cid.equals(articles.getJSONObject(i).getString("channelId"))) list.add(articles.getJSONObject(i));
		}
		// Sorts createDate strings descending as text, which matches time order only for
		// fixed-width dates; a missing date reads as "" and sorts last.
		list.sort((a, b) -> b.optString("createDate").compareTo(a.optString("createDate")));
		List<String> ids = new ArrayList<>();
		for (JSONObject a : list) ids.add(a.getString("id"));
		return ids;
	}

	private static String link(String id) throws Exception {
		JSONArray articles = new JSONObject(UiWait.serverData("articles.json")).getJSONArray("articles");
		for (int i = 0; i < articles.length(); i++) {
			if (id.equals(articles.getJSONObject(i).getString("id"))) return articles.getJSONObject(i).getString("link");
		}
		// Null when no article has this id, which then fails the caller's equality check.
		return null;
	}
}
