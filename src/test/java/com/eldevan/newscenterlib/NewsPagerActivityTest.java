/*
 * Exercises NewsPagerActivity's two pages: the recommend page, with a weather header over a paged
 * article list, and the channel page, a grid of stored channels plus an add cell. start() returns
 * the controller, so tests can step pause, resume and destroy as well as read views. Loads,
 * refreshes and the daily channel download are asynchronous, so checks poll with UiWait. ids()
 * turns an adapter's models into article ids and is shared with ArticleActivityTest.
 */
package com.eldevan.newscenterlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.eldevan.common.model.ArticleModel;
import com.eldevan.common.model.BaseModel;
import com.eldevan.help.LocalBackend;
import com.eldevan.help.UiWait;
import com.eldevan.newscenterlib.cache.ChannelManager;
import com.eldevan.newscenterlib.cache.NewsSharedPreference;
import com.eldevan.newscenterlib.model.ChannelModel;
import com.eldevan.newscenterlib.setting.SetActivity;
import com.eldevan.newscenterlib.weather.WeatherAttribute;
import com.eldevan.newscenterlib.weather.WeatherManager;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The news center's two pages, as SetActivity's back (the app's way in) starts them. */
@RunWith(RobolectricTestRunner.class)
public class NewsPagerActivityTest {
	private Application mApp;

	@Before
	public void setUp() {
		LocalBackend.ensureStarted();
		mApp = RuntimeEnvironment.getApplication();
	}

	private ActivityController<NewsPagerActivity> start() {
		return Robolectric.buildActivity(NewsPagerActivity.class, new Intent(mApp, NewsPagerActivity.class)).setup().visible();
	}

	/**
	 * Each model is cast to ArticleModel, so a list holding any other model would throw
	 * ClassCastException.
	 */
	static List<String> ids(List<BaseModel> list) {
		List<String> out = new ArrayList<>();
		for (BaseModel m : list) {
			out.add(((ArticleModel) m).getId());
		}
		return out;
	}

	@Test
	public void recommendPageShowsWeatherAndArticlesRefreshesLoadsMoreAndOpensAnArticle() throws Exception {
		NewsPagerActivity activity = start().get();
		UltimateRecyclerView list = (UltimateRecyclerView) activity.findViewById(R.id.allrecom_acricle);
		final RecomArticleAdapterNew adapter = (RecomArticleAdapterNew) list.mRecyclerView.getAdapter();
		final TextView city = (TextView) activity.findViewById(R.id.weather_address);

		// the stand-in's newest five of every channel; the ad stand-in adds no ad rows
		UiWait.until("first page", () -> adapter.getAdapterItemCount() == 5);
		// The first page mixes channels, newest first: 3401 and 3001 come before channel 1's own.
		assertEquals(Arrays.asList("3401", "3001", "2001", "1001", "1002"), ids(adapter.getmArticles()));
		// the location stand-in's city, its weather from the stand-in server
		UiWait.until("weather of the located city", () -> "北京".equals(city.getText().toString()));

		// getItemCount covers the whole recycler adapter, so its last position is the bottom of
		// the list, which triggers loading more.
		list.mRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
		UiWait.until("second page", () -> adapter.getAdapterItemCount() == 10);
		// After the second page of five, index 6 is 1004.
		assertEquals("1004", ids(adapter.getmArticles()).get(6));

		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(list.mSwipeRefreshLayout)).onRefresh();
		// Waiting for the holder at position 2 makes sure the row exists before it is clicked
		// after the refresh.
		UiWait.until("refreshed first page", () -> adapter.getAdapterItemCount() == 5
				&& list.mRecyclerView.findViewHolderForAdapterPosition(2) != null);

		Thread.sleep(1000); // DateUtil.isFastClick
		// Recycler position 2 is article index 1, 3001, one row behind the position.
		list.mRecyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
		Intent article = shadowOf(mApp).getNextStartedActivity();
		assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("3001", ((ArticleModel) article.getParcelableExtra("article")).getId());
	}

	@Test
	public void recommendPageLoadsMoreAgainAfterTheListsEndAndARefresh() throws Exception {
		NewsPagerActivity activity = start().get();
		// The first fragment is the recommend page, which loaderDone waits on.
		Object page = activity.getSupportFragmentManager().getFragments().get(0);
		UltimateRecyclerView list = (UltimateRecyclerView) activity.findViewById(R.id.allrecom_acricle);
		final RecomArticleAdapterNew adapter = (RecomArticleAdapterNew) list.mRecyclerView.getAdapter();
		UiWait.until("first page", () -> adapter.getAdapterItemCount() == 5);
		// The second page is full, giving 10; the third holds one article, giving 11.
		for (int all : new int[] {10, 11}) {
			// Waiting until the loader is done keeps the next scroll from landing while a load is
			// still running.
			UiWait.loaderDone(page);
			list.mRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
			UiWait.until("next page", () -> adapter.getAdapterItemCount() == all);
		}
		UiWait.loaderDone(page);
		list.mRecyclerView.scrollToPosition(0);    // and down again: the server has nothing more
		UiWait.later(100);
		list.mRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
		UiWait.later(500);
		UiWait.loaderDone(page);
		// Scrolling away and back after the end asks for nothing new, so the count stays at 11.
		assertEquals(11, adapter.getAdapterItemCount());

		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(list.mSwipeRefreshLayout)).onRefresh();
		UiWait.until("refreshed first page", () -> adapter.getAdapterItemCount() == 5);
		UiWait.loaderDone(page);
		list.mRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
		// Paging works again after the refresh: one more scroll gives 10, so the refresh cleared
		// the end-of-list state.
		UiWait.until("next page after the refresh", () -> adapter.getAdapterItemCount() == 10);
	}

	@Test
	public void channelPageKeepsOneRowPerChannelOverDailyRefreshesAndACellOpensItsChannel() throws Exception {
		final GridView grid = (GridView) start().get().findViewById(R.id.channels_grid);
		// the six recommended channels and the add cell
		UiWait.until("channel grid", () -> grid.getAdapter().getCount() == 7);
		// The grid's first load stored all six recommended channels.
		assertEquals(6, ChannelManager.getInstance(mApp).getChannelList().size());

		// the next day's download finds them all subscribed
		NewsSharedPreference.getInstance(mApp).saveChannelUpdateInToday(-1);
		final GridView next = (GridView) start().get().findViewById(R.id.channels_grid);
		UiWait.until("channel grid of the next day", () -> next.getAdapter().getCount() == 7);
		List<ChannelModel> rows = ChannelManager.getInstance(mApp).getChannelList();
		// Six again, not twelve: the second download updates stored rows and does not append
		// duplicates.
		assertEquals(6, rows.size());
		ChannelModel food = rows.get(2);
		assertEquals("美食", food.getName());
		// The re-downloaded row carries the server's priority, valid flag and description.
		assertEquals(Arrays.asList("2", "1", "家常菜谱"), Arrays.asList(food.getPriority(), food.getIsvalid(), food.getAccountDesc()));

		Thread.sleep(1000); // DateUtil.isFastClick
		// Cell 1 is the health channel, whose id "2" and name go to ArticleActivityNew as extras.
		next.performItemClick(null, 1, 1);
		Intent channel = shadowOf(mApp).getNextStartedActivity();
		assertEquals(ArticleActivityNew.class.getName(), channel.getComponent().getClassName());
		assertEquals(Arrays.asList("2", "健康"), Arrays.asList(channel.getStringExtra("id"), channel.getStringExtra("name")));
	}

	@Test
	public void theDailyUpdateShowsTheSavedChannelsBesideTheRecommendedOnes() throws Exception {
		ChannelModel opera = new ChannelModel();
		opera.setId("77");
		opera.setName("戏曲");
		opera.setPriority("50");
		// A saved channel that is not among the recommended ones, stored before the daily download
		// runs.
		ChannelManager.getInstance(mApp).addOneChannel(opera);
		NewsSharedPreference.getInstance(mApp).saveChannelUpdateInToday(-1);

		final GridView grid = (GridView) start().get().findViewById(R.id.channels_grid);
		final ChannelAdapter adapter = (ChannelAdapter) grid.getAdapter();
		UiWait.until("channel grid", () -> adapter.getCount() > 0);
		List<String> names = new ArrayList<>();
		for (ChannelModel channel : adapter.getChannels()) {
			// The add cell is marked by bAddChannel and recorded as "+".
			names.add(channel.bAddChannel ? "+" : channel.getName());
		}
		assertEquals("the six recommended channels, the saved one and the add cell: " + names, 8, names.size());
		assertTrue(names.toString(), names.contains("戏曲"));
		// 6 recommended + 1 saved + add cell = 8, and the add cell is last, at index 7.
		assertEquals("+", names.get(7));
	}

	@Test
	public void offlineTheListShowsTheNoNetworkViewAndAFailedWeatherUpdateOffersSettingsOnEachVisit() throws Exception {
		UiWait.network(-1);
		ActivityController<NewsPagerActivity> offline = start();
		UiWait.later(50);
		// The offline start shows the no-network layout and leaves the activity running.
		assertEquals(View.VISIBLE, offline.get().findViewById(R.id.nonetworkLayout).getVisibility());
		assertFalse(offline.get().isFinishing());
		// This screen is destroyed before the next start so it does not interfere with the weather
		// checks.
		offline.pause().stop().destroy();

		// a stored city that the weather server does not know
		UiWait.network(ConnectivityManager.TYPE_MOBILE);
		WeatherAttribute nowhere = new WeatherAttribute();
		nowhere.cityCode = "000000";
		nowhere.cityName = "无此城";
		nowhere.code0 = "0";
		// The stored city's code is unknown to the weather server, so the next start's weather
		// update fails.
		WeatherManager.getInstance(mApp).updateWeatherRecord(nowhere, 0);
		ActivityController<NewsPagerActivity> controller = start();
		UiWait.until("weather failure dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		// Pausing and resuming brings the failure dialog back, so it appears on each visit, not
		// only the first.
		controller.pause().resume();
		UiWait.until("weather failure dialog again", () -> ShadowDialog.getLatestDialog().isShowing());

		// The dialog's confirm button opens SetActivity.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		Intent settings = shadowOf(mApp).getNextStartedActivity();
		assertNotNull(settings);
		assertEquals(SetActivity.class.getName(), settings.getComponent().getClassName());
	}
}
