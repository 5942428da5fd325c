/*
 * Runs the channel screens opened from the feed's "more columns" button and checks the stored
 * subscribed list and what the feed's tab strip shows afterwards. Robolectric only records the
 * intents of started activities, so each screen is built from the intent its caller started, and
 * results are handed back through shadowOf(...).receiveResult. Taps go through FeedWait's text
 * search, which only finds rows that are shown, so the tall screen qualifier keeps every row laid
 * out. The second case opens the edit screen directly over stored lists to check its limits of
 * five channels and the fixed first and last places.
 */
package com.eldevan.common.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.news.model.ChannelModel;
import com.eldevan.fumubang.FumubangMainNew;
import com.eldevan.help.UiWait;
import com.eldevan.help.common.LocalSharedPreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The channel screens opened from the feed's tab strip, and what the feed shows after them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ChannelManageTest {
	/**
	 * One channel that is not subscribed, "发现"; FeedItemOpenTest.SUBSCRIBED supplies the five
	 * subscribed ones.
	 */
	static final String OTHERS = "[{\"name\":\"发现\",\"cid\":\"9\",\"type\":0,\"priority\":5}]";

	@Test
	public void subscribeEditAndPickAChannelTheFeedFollows() throws Exception {
		FumubangMainNew main = FeedWait.startMain(FeedItemOpenTest.SUBSCRIBED, OTHERS);
		main.findViewById(com.eldevan.help.R.id.rl_more_columns).performClick();
		Intent toChannels = UiWait.started(NewsChannelMainActivity.class);
		// The channel screen is built from the intent the main screen started, so it gets the same
		// extras and can return a result to it.
		Activity channels = Robolectric.buildActivity(NewsChannelMainActivity.class, toChannels).setup().visible().get();
		ListView grid = channels.findViewById(R.id.listview);

		// Tapping a channel that is not subscribed appends it to the subscribed list, which makes
		// six.
		tap(grid, "发现");   // subscribe
		assertEquals(Arrays.asList("推荐", "健康", "美食", "图说", "旅游", "发现"), stored());
		tap(channels.findViewById(R.id.title_bar), "编辑");
		Intent toEdit = UiWait.started(NewsChannelEditActivity.class);
		Activity edit = Robolectric.buildActivity(NewsChannelEditActivity.class, toEdit).setup().visible().get();
		ListView list = edit.findViewById(R.id.listview);
		// Moving "旅游" up puts it above "图说"; removing "图说" is then allowed because six are
		// subscribed, leaving 推荐, 健康, 美食, 旅游, 发现.
		button(list, "旅游", R.id.rightImg);   // up
		button(list, "图说", R.id.leftImg);    // remove, six were subscribed
		tap(edit.findViewById(R.id.title_bar), "保存");
		assertEquals(Arrays.asList("推荐", "健康", "美食", "旅游", "发现"), stored());
		assertTrue(edit.isFinishing());

		// The channel screen's result is delivered by hand, which refreshes its grid before a
		// channel is picked.
		shadowOf(channels).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		tap(grid, "旅游");   // pick
		assertTrue(channels.isFinishing());
		shadowOf(main).receiveResult(toChannels, shadowOf(channels).getResultCode(), shadowOf(channels).getResultIntent());
		// Gives the main screen time to rebuild its tabs from the stored list.
		UiWait.later(200);
		ViewGroup tabs = main.findViewById(com.eldevan.help.R.id.mRadioGroup_content);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < tabs.getChildCount(); i++) shown.add(((TextView) tabs.getChildAt(i)).getText().toString());
		assertEquals(stored(), shown);
		// "旅游" is at index 3 of the stored list (推荐 0, 健康 1, 美食 2), so the feed's pager should
		// have turned to that page.
		assertEquals(3, ((ViewPager) main.findViewById(com.eldevan.help.R.id.news_page)).getCurrentItem());
	}

	@Test
	public void editKeepsFiveChannelsMovesWithinThemAndAdds() throws Exception {
		new LocalSharedPreference(RuntimeEnvironment.getApplication()).saveChannelJsonDingyue(FeedItemOpenTest.SUBSCRIBED);
		new LocalSharedPreference(RuntimeEnvironment.getApplication()).saveChannelJsonNoDingyue(OTHERS);
		Activity edit = Robolectric.buildActivity(NewsChannelEditActivity.class).setup().visible().get();
		ListView list = edit.findViewById(R.id.listview);
		// The list's rows include the section labels "我的频道" and "更多频道" alongside the channels.
		List<String> five = Arrays.asList("我的频道", "推荐", "健康", "美食", "图说", "旅游", "更多频道", "发现");

		button(list, "美食", R.id.leftImg);     // remove: refused at five
		assertEquals("订阅频道不得少于5个", UiWait.toast());
		// "健康" cannot move above "推荐", which keeps the first place, so the list stays as it was.
		button(list, "健康", R.id.rightImg);    // up: the first channel stays first
		// "旅游" is the last subscribed channel, and moving it down does not carry it past the
		// "更多频道" label.
		button(list, "旅游", R.id.middleImg);   // down: the last one stays above the other channels
		assertEquals(five, rows(list));

		// Adding "发现" places it after "旅游", still above the "更多频道" label.
		button(list, "发现", R.id.rightImg);    // add
		assertEquals(Arrays.asList("我的频道", "推荐", "健康", "美食", "图说", "旅游", "发现", "更多频道"), rows(list));
		// Six are subscribed now, so the removal goes through; the removed channel goes below
		// "更多频道", and the move down before it leaves no trace.
		button(list, "健康", R.id.middleImg);   // down, then the moved one is removed
		button(list, "健康", R.id.leftImg);
		assertEquals(Arrays.asList("我的频道", "推荐", "美食", "图说", "旅游", "发现", "更多频道", "健康"), rows(list));
		tap(edit.findViewById(R.id.title_bar), "保存");
		// Only the subscribed channels are stored, without the section labels and without the
		// removed "健康".
		assertEquals(Arrays.asList("推荐", "美食", "图说", "旅游", "发现"), stored());
	}

	/** The subscribed channels as stored, which the feed reads. */
	private static List<String> stored() {
		List<String> names = new ArrayList<>();
		String json = new LocalSharedPreference(RuntimeEnvironment.getApplication()).getChannelJsonDingyue();
		// Parses the stored JSON back into channel models and keeps their names in stored order.
		for (ChannelModel c : NewsHttpManger.getInstance(RuntimeEnvironment.getApplication()).getChannnelListFromLocal(json, true)) {
			names.add(c.getName());
		}
		return names;
	}

	/** Taps the shown view with this text (or the row around it). */
	private static void tap(View screen, String text) {
		FeedWait.layout(screen);
		View v = FeedWait.text(screen, text);
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
	}

	/** Taps one of the arrow/add/remove buttons of a channel's row in the edit list. */
	private static void button(ListView list, String channel, int id) {
		// Each channel's text sits in its row next to the buttons, so its parent is searched for
		// the button id.
		FeedWait.layout(list);
		((View) FeedWait.text(list, channel).getParent()).findViewById(id).performClick();
	}

	private static List<String> rows(ListView list) {
		FeedWait.layout(list);
		List<String> names = new ArrayList<>();
		// Header views are skipped; a ListView's children are only the rows laid out on screen, so
		// this relies on the tall screen holding every row.
		for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
			names.add(FeedWait.find(list.getChildAt(i), TextView.class).getText().toString());
		}
		return names;
	}
}
