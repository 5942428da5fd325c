/*
 * Starts the two standalone news screens and checks that each shows the expected channel tabs and
 * the first page of the first channel. The expected names come from the server's channels.json.
 * With nothing stored, ToutiaoActivity shows every server channel. Then a subscribed list is
 * stored without the third channel, and MainActivity must show exactly that list. The article
 * checks reuse ToutiaoFeedTest's helpers.
 */
package com.eldevan.help.news;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevan.common.news.ToutiaoNewsAdapter;
import com.eldevan.help.LocalBackend;
import com.eldevan.help.R;
import com.eldevan.help.UiWait;
import com.eldevan.help.common.LocalSharedPreference;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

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

/** The feed as screens of their own: MainActivity and ToutiaoActivity, started by intent. */
@RunWith(RobolectricTestRunner.class)
public class NewsScreensTest {

	@BeforeClass
	public static void startServer() {
		LocalBackend.ensureStarted();
	}

	@Test
	public void bothScreensShowTheChannelsAndTheFirstChannelsArticles() throws Exception {
		// The server's channel names, in the order the server lists them; the tab order is
		// compared with this.
		JSONArray server = new JSONObject(UiWait.serverData("channels.json")).getJSONArray("channels");
		List<String> all = new ArrayList<>();
		for (int i = 0; i < server.length(); i++) all.add(server.getJSONObject(i).getString("name"));

		// nothing stored yet: the channels come from the server
		showsFeed(Robolectric.buildActivity(ToutiaoActivity.class).setup().visible().get(), all);

		// the subscribed channels the main screen stored
		JSONArray stored = new JSONArray();
		// Index 2 is left out, so the stored list differs from the server's; its priorities keep
		// the server order.
		for (int i = 0; i < server.length(); i++) {
			if (i != 2) stored.put(new JSONObject().put("cid", server.getJSONObject(i).getString("cid"))
					.put("name", all.get(i)).put("type", 1).put("priority", i));
		}
		// Stored as the subscribed channels; MainActivity must show these rather than the server's
		// full list.
		new LocalSharedPreference(RuntimeEnvironment.getApplication()).saveChannelJsonDingyue(stored.toString());
		// remove(int) removes by position, matching the channel left out of the stored list.
		all.remove(2);
		showsFeed(Robolectric.buildActivity(MainActivity.class).setup().visible().get(), all);
	}

	/**
	 * Waits until the tab count matches, then compares each tab's text in order, then checks page
	 * 0's first five articles against the server's newest five.
	 */
	private static void showsFeed(FragmentActivity screen, List<String> names) throws Exception {
		ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.mRadioGroup_content);
		UiWait.until("the channel tabs", () -> tabs.getChildCount() == names.size());
		for (int i = 0; i < names.size(); i++) {
			assertEquals(names.get(i), ((TextView) tabs.getChildAt(i)).getText().toString());
		}
		ToutiaoFragment page = ToutiaoFeedTest.page(screen, 0);
		UltimateRecyclerView list = (UltimateRecyclerView) page.getView().findViewById(R.id.allrecom_acricle);
		ToutiaoNewsAdapter adapter = (ToutiaoNewsAdapter) list.mRecyclerView.getAdapter();
		UiWait.until("the first page of articles", () -> adapter.getAdapterItemCount() == 5);
		assertEquals(ToutiaoFeedTest.articleIds("1").subList(0, 5), ToutiaoFeedTest.idsOf(adapter));
	}
}
