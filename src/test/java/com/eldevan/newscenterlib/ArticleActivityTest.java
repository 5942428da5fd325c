/*
 * Opens one channel's articles in ArticleActivityNew, a recycler with swipe refresh, and in
 * ArticleActivity, a ListView with extra rows around the articles. Each screen is built with the
 * intent extras the channel grid uses, and visible() lets rows lay out so they can be clicked.
 * Loads are asynchronous, so every check polls with UiWait.until before reading counts. Clicks are
 * checked through the application's started-activity queue, and offline or unknown-channel starts
 * are checked through view visibility.
 */
package com.eldevan.newscenterlib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.common.model.ArticleModel;
import com.eldevan.fumubang.browser.WebBrowserMain;
import com.eldevan.help.LocalBackend;
import com.eldevan.help.UiWait;
import com.eldevan.newscenterlib.cache.NewsSharedPreference;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One channel's articles in ArticleActivityNew and ArticleActivity, opened as the channel grid opens them. */
@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {
	/**
	 * The Robolectric application, fetched afresh before every test.
	 */
	private Application mApp;

	@Before
	public void setUp() {
		LocalBackend.ensureStarted();
		mApp = RuntimeEnvironment.getApplication();
	}

	private <T extends Activity> T start(Class<T> screen, String id, String name) {
		// isThirdChannel is passed as the string "0", not as a boolean.
		Intent intent = new Intent(mApp, screen).putExtra("id", id).putExtra("name", name).putExtra("isThirdChannel", "0");
		// visible() attaches the views so that view holders and list children exist for later
		// clicks.
		return Robolectric.buildActivity(screen, intent).setup().visible().get();
	}

	private Intent nextStarted() {
		return shadowOf(mApp).getNextStartedActivity();
	}

	@Test
	public void articleActivityNewListsTheChannelRefreshesLoadsMoreAndOpensAnArticle() throws Exception {
		ArticleActivityNew screen = start(ArticleActivityNew.class, "1", "推荐");
		UltimateRecyclerView list = (UltimateRecyclerView) screen.findViewById(R.id.articles);
		final RecomArticleAdapterNew adapter = (RecomArticleAdapterNew) list.mRecyclerView.getAdapter();
		UiWait.until("first page", () -> adapter.getAdapterItemCount() == 5);
		assertEquals(Arrays.asList("1001", "1002", "1003", "1004", "1005"), NewsPagerActivityTest.ids(adapter.getmArticles()));

		// Scrolling to index 4, the last of five, asks for more; the channel has seven articles,
		// so two are added.
		list.mRecyclerView.scrollToPosition(4);
		UiWait.until("the channel's last two", () -> adapter.getAdapterItemCount() == 7);
		assertEquals("1007", NewsPagerActivityTest.ids(adapter.getmArticles()).get(6));

		// SwipeRefreshLayout keeps its listener in the private field mListener, and calling
		// onRefresh through reflection stands for a pull gesture; a renamed field would throw
		// NoSuchFieldException here.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(list.mSwipeRefreshLayout)).onRefresh();
		// A refresh replaces the seven rows with the first page again, so the count drops from 7
		// back to 5.
		UiWait.until("refreshed first page", () -> adapter.getAdapterItemCount() == 5);

		list.mRecyclerView.scrollToPosition(0);
		UiWait.until("first row", () -> list.mRecyclerView.findViewHolderForAdapterPosition(1) != null);
		// This adapter has no leading row, so position 1 is the second article, 1002.
		list.mRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
		Intent article = nextStarted();
		assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("1002", ((ArticleModel) article.getParcelableExtra("article")).getId());
	}

	@Test
	public void articleActivityListsTheChannelPagesToTheEndAndOpensAnArticle() throws Exception {
		ArticleActivity screen = start(ArticleActivity.class, "1", "推荐");
		final ListView list = (ListView) screen.findViewById(R.id.articles);
		// 5 + 2 is five articles plus two extra rows; the child count check makes sure row 1 is
		// laid out before it is clicked.
		UiWait.until("first page", () -> list.getAdapter().getCount() == 5 + 2 && list.getChildCount() > 1);

		// Here position 1 is the first article, 1001, because position 0 is an extra row.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent article = nextStarted();
		assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("1001", ((ArticleModel) article.getParcelableExtra("article")).getId());

		list.setSelection(list.getCount() - 2);  // the last article; the footer is not selectable
		// The footer is on screen once the last visible position equals count - 1.
		UiWait.until("footer", () -> list.getLastVisiblePosition() == list.getCount() - 1);
		ViewGroup footer = (ViewGroup) list.getChildAt(list.getChildCount() - 1);
		// The first footer click loads the last two articles, so the count goes from 5 + 2 to 7 +
		// 2.
		footer.performClick();
		UiWait.until("the channel's last two", () -> list.getAdapter().getCount() == 7 + 2);
		footer.performClick();
		// The footer's second child holds the status text that changes once the channel is used
		// up.
		final TextView hint = (TextView) footer.getChildAt(1);
		UiWait.until("end of the channel", () -> screen.getString(R.string.no_more_content).equals(hint.getText().toString()));
		// Asking past the end adds nothing; the count stays at 7 + 2.
		assertEquals(7 + 2, list.getAdapter().getCount());
	}

	@Test
	public void outsideLinksOpenInTheBrowserWithTheirLogo() throws Exception {
		// the channel's list as the app cached it from an earlier answer
		JSONObject outside = new JSONObject().put("id", "5001").put("channelId", "5").put("title", "公众号文章")
				.put("articleLogo", "pic1.jpg").put("createDate", "2016-12-20 08:00:00").put("link", "http://mp.weixin.qq.com/s/5001");
		// The list is saved under channel 5 before the screen starts, so the screen can show it
		// from the cache.
		NewsSharedPreference.getInstance(mApp).saveNewsList("5", new JSONArray().put(outside).toString());

		ArticleActivityNew screen = start(ArticleActivityNew.class, "5", "旅游");
		final UltimateRecyclerView list = (UltimateRecyclerView) screen.findViewById(R.id.articles);
		UiWait.until("cached article", () -> list.mRecyclerView.findViewHolderForAdapterPosition(0) != null);
		// An article with a link opens the browser instead of ArticleDetailActivity and passes the
		// article logo along.
		list.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
		Intent web = nextStarted();
		assertEquals(WebBrowserMain.class.getName(), web.getComponent().getClassName());
		// articleLogo holds only a file name; each screen puts its own image base in front of it,
		// so the two screens send different image URLs.
		assertEquals(Arrays.asList("http://mp.weixin.qq.com/s/5001", "http://cdn.example/public/Uploads/pic1.jpg"),
				Arrays.asList(web.getStringExtra(WebBrowserMain.EXTRA_URL), web.getStringExtra(WebBrowserMain.EXTRA_ARTICLE_IMG_URL)));

		final ListView old = (ListView) start(ArticleActivity.class, "5", "旅游").findViewById(R.id.articles);
		// 1 + 2 is the one cached article plus the two extra rows.
		UiWait.until("cached article", () -> old.getAdapter().getCount() == 1 + 2 && old.getChildCount() > 1);
		old.performItemClick(old.getChildAt(1), 1, 1);
		web = nextStarted();
		assertEquals(WebBrowserMain.class.getName(), web.getComponent().getClassName());
		assertEquals("http://news.example/public/Uploads/pic1.jpg", web.getStringExtra(WebBrowserMain.EXTRA_ARTICLE_IMG_URL));
	}

	@Test
	public void offlineShowsTheNoNetworkViewAndAnUnknownChannelEndsTheLoading() throws Exception {
		// Both screens are started while offline, so each shows its no-network view at once.
		UiWait.network(-1);
		assertEquals(View.VISIBLE, start(ArticleActivityNew.class, "1", "推荐").findViewById(R.id.no_network).getVisibility());
		assertEquals(View.VISIBLE, start(ArticleActivity.class, "1", "推荐").findViewById(R.id.no_network).getVisibility());

		UiWait.network(ConnectivityManager.TYPE_MOBILE);
		// Channel 777 is unknown to the server; the progress view must still hide, and the
		// no-network view stays hidden because a network is present.
		for (Activity screen : new Activity[] {start(ArticleActivityNew.class, "777", "无此频道"), start(ArticleActivity.class, "777", "无此频道")}) {
			UiWait.until("end of loading", () -> screen.findViewById(R.id.refresh_progress).getVisibility() == View.GONE);
			assertEquals(View.GONE, screen.findViewById(R.id.no_network).getVisibility());
		}
	}
}
