/*
 * Robolectric tests of CustomerWeatherView and the weather activities it leads to: WeatherMain,
 * the Provincial, CityList and County pickers, CityQuery search, and CityRemove with its
 * confirmation. Each screen hop is followed by hand: next pops the intent the previous activity
 * started, and the next activity is built from that intent. reopen destroys the old WeatherMain
 * before building a new one from the returning intent. Results are checked on screen through
 * title, text, shown and items, and in storage through WeatherManager.queryWeatherRecord by slot
 * index. setUp makes sure the local backend is running before each test.
 */
package com.eldevan.newscenterlib.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.fumubang.FumubangMainNew;
import com.eldevan.fumubang.browser.WebSite;
import com.eldevan.help.LocalBackend;
import com.eldevan.help.UiWait;
import com.eldevan.help.news.customerview.CustomerWeatherView;
import com.eldevan.newscenterlib.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The weather card of the feed (help/news/customerview/CustomerWeatherView) and the weather screens
 * it opens: WeatherMain's five slots, the city pickers and removal. The city list is the one the
 * application stores from assets/city.json at start; the weather comes from the stand-in server, the
 * first city from the location stand-in (北京).
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
	/**
	 * The application context, used for WeatherManager lookups and for intents built without a
	 * screen.
	 */
	private Application mApp;

	@Before
	public void setUp() {
		LocalBackend.ensureStarted();
		mApp = RuntimeEnvironment.getApplication();
	}

	@Test
	public void feedCardShowsTheSavedCityAndOpensWeatherMainAndTheWebPage() throws Exception {
		// A bare activity is enough to host the card and to record the activity it starts.
		Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
		// built and fed as ToutiaoFragment builds its "weather" module
		CustomerWeatherView card = new CustomerWeatherView(feed);
		// With no city saved yet, the card shows its "当前位置" placeholder.
		card.updateWeatherData();
		assertEquals("当前位置", text(card, R.id.weather_address));

		card.findViewById(R.id.weatherLayout).performClick();
		ActivityController<WeatherMain> weather = open(WeatherMain.class, next(feed));
		// no city saved yet: the located city fills the first slot
		UiWait.until("the located city's weather", () -> "北京".equals(title(weather.get())));
		// The weather screen is torn down first, so the next update reads what that screen saved.
		weather.pause().stop().destroy();

		card.updateWeatherData(); // the feed's onResume
		assertEquals("北京", text(card, R.id.weather_address));
		assertEquals("-6~3℃", text(card, R.id.weather_temperature));
		assertEquals("晴", text(card, R.id.weather_detail));

		// weather as a web page (the news settings' switch); the main screen's start fetches its address
		PreferenceUtils prefs = PreferenceUtils.getInstance(feed);
		prefs.setWeatherUseWeb(true);
		// The launcher activity is built only so that its start fetches the web weather address.
		Robolectric.buildActivity(FumubangMainNew.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		UiWait.until("the web weather address", () -> prefs.getWeatherUrl() != null);
		card.updateWeatherData();
		// In web mode the native weather layout is hidden and otherWeatherLayout takes the click.
		assertEquals(View.GONE, card.findViewById(R.id.weatherLayout).getVisibility());
		card.findViewById(R.id.otherWeatherLayout).performClick();
		Intent web = UiWait.started(WebSite.class);
		String page = new JSONObject(UiWait.serverData("site.json")).getString("weatherUrl");
		// The address travels in the extra named EXTRA_HTML.
		assertEquals(page, web.getStringExtra(WebSite.EXTRA_HTML));
		WebSite site = Robolectric.buildActivity(WebSite.class, web).setup().get();
		assertEquals(page, shadowOf((WebView) site.findViewById(R.id.webview)).getLastLoadedUrl());
		// The switch is turned back off, so the card returns to its native layout.
		prefs.setWeatherUseWeb(false);
	}

	@Test
	public void cityPickedByProvinceCityAndCountyFillsTheNextSlot() throws Exception {
		ActivityController<WeatherMain> first = located();
		Intent pick = addCity(first.get());
		// The picker is opened for slot 1, because the located city already fills slot 0.
		assertEquals(1, pick.getIntExtra("pageIndex", -1));

		County county = countyOf(pick, "广东", "深圳");
		assertEquals("深圳", title(county));
		clickItem(county, "南山区");
		WeatherMain weather = reopen(first, next(county)).get();

		UiWait.until("南山区 in slot 1", () -> "南山区".equals(title(weather)));
		assertTrue(shown(weather, R.id.weatherTemp1_1).contains("16~25℃"));
		// Tomorrow's label is built like the screen's: MM/dd, then getWeekStr applied to the
		// English day abbreviation, such as "Fri".
		Date tomorrow = new Date(System.currentTimeMillis() + 24 * 3600 * 1000L);
		assertTrue(shown(weather, R.id.weatherDate1_2).contains(new SimpleDateFormat("MM/dd").format(tomorrow) + " "
				+ WeatherManager.getWeekStr(mApp, new SimpleDateFormat("EEE", Locale.US).format(tomorrow))));
		// Slot 1 now holds the picked county, and slot 0 still holds the located city.
		assertEquals("南山区", WeatherManager.getInstance(mApp).queryWeatherRecord(1).cityName);
		assertEquals("北京", WeatherManager.getInstance(mApp).queryWeatherRecord(0).cityName);
	}

	@Test
	public void removingTheCurrentCityEmptiesItsSlot() throws Exception {
		ActivityController<WeatherMain> first = located();
		// Menu position 1 opens CityRemove.
		menu(first.get(), 1); // 删除城市
		CityRemove list = Robolectric.buildActivity(CityRemove.class, next(first.get())).setup().get();
		clickItem(list, "北京");
		CityRemove.RemoveOneCity confirm = Robolectric.buildActivity(CityRemove.RemoveOneCity.class, next(list)).setup().get();
		assertEquals("删除北京的天气？", text(confirm.getWindow().getDecorView(), R.id.city_remove_message));
		confirm.findViewById(R.id.city_remove_ok).performClick();

		// The record is gone as soon as the confirmation is clicked, before any screen reopens.
		assertNull(WeatherManager.getInstance(mApp).queryWeatherRecord(0));
		WeatherMain weather = reopen(first, next(confirm)).get();
		// An emptied slot falls back to the generic title, shows no temperature, and shows the add
		// layout.
		UiWait.until("the emptied slot", () -> "天气".equals(title(weather)));
		assertTrue(shown(weather, R.id.weatherTemp1_1).isEmpty());
		assertEquals(View.VISIBLE, weather.findViewById(R.id.add_lyaout).getVisibility());
	}

	@Test
	public void citySearchFromACityListFillsTheSlotThatListWasOpenedFor() throws Exception {
		ActivityController<WeatherMain> first = located();
		Provincial provinces = Robolectric.buildActivity(Provincial.class, addCity(first.get())).setup().get();
		row(provinces.findViewById(R.id.cityquery), "浙江").findViewById(R.id.provincial_capital_item).performClick();
		CityList cities = Robolectric.buildActivity(CityList.class, next(provinces)).setup().get();
		int[] list = new int[2], search = new int[2];
		cities.findViewById(R.id.cityquery).getLocationOnScreen(list);
		cities.findViewById(R.id.search_layout).getLocationOnScreen(search);
		// Compares screen y positions: the list's bottom must not pass the search row's top.
		assertTrue("the search row is below the list", list[1] + cities.findViewById(R.id.cityquery).getHeight() <= search[1]);
		cities.findViewById(R.id.search).performClick();
		CityQuery query = Robolectric.buildActivity(CityQuery.class, next(cities)).setup().get();

		((EditText) query.findViewById(R.id.city_query_keyword)).setText("杭");
		List<String> found = items(query.findViewById(R.id.city_query_list));
		// A keyword can match a city both by name and inside a district name, so duplicates are
		// counted explicitly.
		assertEquals("each city once: " + found, 1, Collections.frequency(found, "杭州"));
		assertTrue(found.contains("余杭区"));
		assertFalse(found.contains("北京"));
		clickItem(query, "杭州");
		Intent back = next(query);
		// The search returns the slot index the province list was opened for.
		assertEquals(1, back.getIntExtra("pageIndex", -1));
		WeatherMain weather = reopen(first, back).get();

		UiWait.until("杭州 in slot 1", () -> "杭州".equals(title(weather)));
		assertTrue(shown(weather, R.id.weatherTemp1_1).contains("3~8℃"));
		assertEquals("杭州", WeatherManager.getInstance(mApp).queryWeatherRecord(1).cityName);
	}

	@Test
	public void aCityTheServerDoesNotKnowLeavesTheSlotEmptyAndAnAddedCityIsNotOfferedAgain() throws Exception {
		ActivityController<WeatherMain> first = located();
		Intent pick = addCity(first.get());

		// 北京 is in slot 0 already
		County beijing = countyOf(pick, "北京", "北京");
		// A city already in a slot starts no activity and only shows a toast.
		clickItem(beijing, "北京");
		assertNull(shadowOf(beijing).getNextStartedActivity());
		assertEquals("该城市已添加", UiWait.toast());

		County tianjin = countyOf(pick, "天津", "天津");
		// The server has no weather for this county, so the reopened screen shows a failure dialog
		// and a toast.
		clickItem(tianjin, "和平区");
		WeatherMain weather = reopen(first, next(tianjin)).get();
		UiWait.until("the failure", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing());
		assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_body_message)
				.startsWith("天气信息获取失败"));
		assertEquals("获取天气失败", UiWait.toast());
		// A failed fetch must leave slot 1 without a record and keep the generic title.
		assertNull(WeatherManager.getInstance(mApp).queryWeatherRecord(1));
		assertEquals("天气", title(weather));
	}

	// WeatherMain as the feed's card opens it, once the location stand-in's city is in slot 0
	private ActivityController<WeatherMain> located() throws Exception {
		// An explicit intent, as the card's click builds it; open checks the component.
		ActivityController<WeatherMain> c = open(WeatherMain.class, new Intent(mApp, WeatherMain.class));
		UiWait.until("the located city's weather", () -> "北京".equals(title(c.get())));
		return c;
	}

	/** The title bar's menu: 0 更换城市, 1 删除城市, 2 添加城市. */
	private static void menu(WeatherMain weather, int position) {
		ImageView button = (ImageView) weather.findViewById(R.id.optionImgBtn);
		// The button must be shown and have a picture, not merely exist.
		assertTrue("the menu button's picture", button.isShown() && button.getDrawable() != null);
		button.performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.commondialog_list);
		// The dialog list's click listener gets no row view, only the position and id.
		list.performItemClick(null, position, position);
	}

	private static Intent addCity(WeatherMain weather) {
		menu(weather, 2);
		return next(weather);
	}

	/**
	 * Goes province, then city, by clicking rows, and returns the County screen for that city.
	 */
	private static County countyOf(Intent pick, String province, String city) {
		Provincial provinces = Robolectric.buildActivity(Provincial.class, pick).setup().get();
		row(provinces.findViewById(R.id.cityquery), province).findViewById(R.id.provincial_capital_item).performClick();
		CityList cities = Robolectric.buildActivity(CityList.class, next(provinces)).setup().get();
		clickItem(cities, city);
		return Robolectric.buildActivity(County.class, next(cities)).setup().get();
	}

	/** CLEAR_TOP: the weather screen under the pickers is finished and a new one takes the intent. */
	private static ActivityController<WeatherMain> reopen(ActivityController<WeatherMain> old, Intent intent) {
		// The returning intent must target WeatherMain; the old instance is then destroyed as
		// CLEAR_TOP would.
		assertEquals(WeatherMain.class.getName(), intent.getComponent().getClassName());
		old.pause().stop().destroy();
		return open(WeatherMain.class, intent);
	}

	private static <T extends Activity> ActivityController<T> open(Class<T> c, Intent intent) {
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup();
	}

	/**
	 * Robolectric's getNextStartedActivity removes the intent it returns, so each call yields the
	 * next one, or null when none is left.
	 */
	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static String title(Activity a) {
		return text(a.findViewById(R.id.titleView), R.id.title);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Texts of every view with this id on the screen (one per filled slot). */
	private static List<String> shown(Activity a, int id) {
		List<String> out = new ArrayList<String>();
		collect(a.getWindow().getDecorView(), id, out);
		return out;
	}

	/**
	 * Depth-first over the whole view tree; slots appear in tree order, but callers only test
	 * contains or isEmpty.
	 */
	private static void collect(View v, int id, List<String> out) {
		if (v.getId() == id && v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, out);
			}
		}
	}

	private static List<String> items(View list) {
		ListView l = (ListView) list;
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			// Each row is built fresh by the adapter, so the full list is read without scrolling.
			out.add(((TextView) firstText(l.getAdapter().getView(i, null, l))).getText().toString());
		}
		return out;
	}

	private static View row(View list, String name) {
		ListView l = (ListView) list;
		// indexOf takes the first row with this name.
		int i = items(l).indexOf(name);
		assertTrue(name + " in " + items(l), i >= 0);
		return onScreen(l, i);
	}

	/** An afternoon time that WeatherUtil writes reads back as the same time. */
	@Test
	public void writtenTimesReadBackWithTheirHour() throws Exception {
		Date afternoon = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse("2026-12-18 14:05");
		assertEquals(afternoon, WeatherUtil.switchDate5(WeatherUtil.switchDate4(afternoon)));
	}

	/** The row as the list shows it, scrolled to: it must be drawn inside the list. */
	private static View onScreen(ListView l, int i) {
		// setSelection only takes effect once the main looper runs the pending layout.
		l.setSelection(i);
		shadowOf(Looper.getMainLooper()).idle();
		// Children are numbered from the first visible row, not from the adapter's start.
		View v = l.getChildAt(i - l.getFirstVisiblePosition());
		assertTrue("row " + i + " on screen", v != null && v.getHeight() > 0 && v.getBottom() <= l.getHeight());
		return v;
	}

	private static void clickItem(Activity a, String name) {
		ListView l = null;
		// Whichever of the three list ids the screen has is used; if it has none, l stays null and
		// items throws.
		for (int id : new int[] { R.id.cityquery, R.id.city_query_list, R.id.city_remove_list }) {
			if (a.findViewById(id) != null) {
				l = (ListView) a.findViewById(id);
			}
		}
		int i = items(l).indexOf(name);
		assertTrue(name + " in " + items(l), i >= 0);
		l.performItemClick(onScreen(l, i), i, i);
	}

	private static View firstText(View v) {
		if (v instanceof TextView) {
			return v;
		}
		View name = v.findViewById(R.id.city_name);
		// Rows are either a TextView, a layout with city_name, or a layout with the platform's
		// text1.
		return name != null ? name : v.findViewById(android.R.id.text1);
	}
}
