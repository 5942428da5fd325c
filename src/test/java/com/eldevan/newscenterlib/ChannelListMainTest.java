/*
 * Checks that subscription changes made in either channel list screen reach the list stored by
 * ChannelManager and the news pager's grid. The first test goes from the grid's add cell into
 * ChannelListMain and back, and checks that the grid loses the channel. The second uses
 * ChannelListMainNew on a fresh store and checks the broadcast sent on back. The third covers
 * loading offline with and without an earlier answer, and its starts must keep their order.
 */
package com.eldevan.newscenterlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.help.LocalBackend;
import com.eldevan.help.UiWait;
import com.eldevan.newscenterlib.cache.ChannelManager;
import com.eldevan.newscenterlib.model.ChannelModel;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The recommended channels, subscribed and unsubscribed; the channel grid hears of the change. */
@RunWith(RobolectricTestRunner.class)
public class ChannelListMainTest {
	private Application mApp;

	@Before
	public void setUp() {
		LocalBackend.ensureStarted();
		mApp = RuntimeEnvironment.getApplication();
	}

	/**
	 * Reads the stored list on every call, so it reflects a subscribe click at once.
	 */
	private List<String> subscribed() {
		List<String> names = new ArrayList<>();
		for (ChannelModel c : ChannelManager.getInstance(mApp).getChannelList()) {
			names.add(c.getName());
		}
		return names;
	}

	@Test
	public void unsubscribingInChannelListMainTakesTheChannelOffTheGrid() throws Exception {
		NewsPagerActivity pager = Robolectric.buildActivity(NewsPagerActivity.class).setup().visible().get();
		final GridView grid = (GridView) pager.findViewById(R.id.channels_grid);
		// Seven cells: the six recommended channels plus the add cell.
		UiWait.until("channel grid", () -> grid.getAdapter().getCount() == 7);
		Thread.sleep(1000); // DateUtil.isFastClick
		// Position 6 is the add cell; the handler gets the position, so no view is passed.
		grid.performItemClick(null, 6, 6);
		Intent add = shadowOf(mApp).getNextStartedActivity();

		// The intent the grid started is handed over, so ChannelListMain gets the grid's extras.
		ChannelListMain list = Robolectric.buildActivity(ChannelListMain.class, add).setup().visible().get();
		final ListView rows = (ListView) list.findViewById(R.id.allChannel);
		UiWait.until("recommended channels", () -> rows.getAdapter().getCount() == 6 && rows.getChildCount() > 2);
		View food = rows.getChildAt(2);
		assertEquals("美食", ((TextView) food.findViewById(R.id.channel_name)).getText().toString());
		// The grid's load already subscribed all six, so this click unsubscribes the food channel.
		food.findViewById(R.id.subscribe).performClick();
		assertFalse(subscribed().contains("美食"));

		// Leaving through the title bar finishes the screen, and the grid then reloads from six
		// cells down to five channels plus the add cell.
		list.findViewById(R.id.gift_common_title_back_layout).performClick();
		assertTrue(list.isFinishing());
		UiWait.until("grid without the channel", () -> grid.getAdapter().getCount() == 6);
		// Indices 0 to 4 are the five channels left; index 5 is the add cell.
		for (int i = 0; i < 5; i++) {
			assertFalse("美食".equals(((ChannelAdapter) grid.getAdapter()).getChannels().get(i).getName()));
		}
	}

	@Test
	public void subscribingInChannelListMainNewStoresTheChannelAndTellsTheGrid() throws Exception {
		ChannelListMainNew list = Robolectric.buildActivity(ChannelListMainNew.class).setup().visible().get();
		final UltimateRecyclerView rows = (UltimateRecyclerView) list.findViewById(R.id.allChannel);
		UiWait.until("recommended channels", () -> rows.mRecyclerView.getAdapter().getItemCount() == 6
				&& rows.mRecyclerView.findViewHolderForAdapterPosition(1) != null);
		rows.mRecyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.subscribe).performClick();

		List<ChannelModel> stored = ChannelManager.getInstance(mApp).getChannelList();
		// Nothing was subscribed before this store, so exactly one row results; position 1 holds
		// channel 2 with priority 1.
		assertEquals(1, stored.size());
		assertEquals(Arrays.asList("2", "健康", "1"), Arrays.asList(stored.get(0).getId(), stored.get(0).getName(), stored.get(0).getPriority()));

		list.onBackPressed();
		List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
		// The last broadcast must be the pager's channel-list action, which tells the grid to
		// reload.
		assertEquals(NewsPagerActivity.ACTION_CHANNEL_LIST, sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void offlineTheListComesFromTheLastAnswerOrShowsTheNoNetworkPanel() throws Exception {
		UiWait.network(-1);
		final ChannelListMain none = Robolectric.buildActivity(ChannelListMain.class).setup().get();
		UiWait.until("end of loading", () -> none.findViewById(R.id.refresh_progress).getVisibility() == View.GONE);
		// With no network and no earlier answer, the info panel replaces the hidden list.
		assertEquals(View.VISIBLE, none.findViewById(R.id.infoLayout).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.allChannel).getVisibility());

		UiWait.network(ConnectivityManager.TYPE_MOBILE);
		// This online start stores the answer that the later offline start reads, so the order of
		// these three starts matters.
		final ChannelListMain first = Robolectric.buildActivity(ChannelListMain.class).setup().get();
		UiWait.until("recommended channels", () -> ((ListView) first.findViewById(R.id.allChannel)).getAdapter().getCount() == 6);

		UiWait.network(-1);
		final ChannelListMain cached = Robolectric.buildActivity(ChannelListMain.class).setup().get();
		UiWait.until("cached channels", () -> ((ListView) cached.findViewById(R.id.allChannel)).getAdapter().getCount() == 6);
		// A cached answer counts as a list, so the info panel stays hidden while offline.
		assertEquals(View.GONE, cached.findViewById(R.id.infoLayout).getVisibility());
	}
}
