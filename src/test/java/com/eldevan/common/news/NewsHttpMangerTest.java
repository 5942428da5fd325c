package com.eldevan.common.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.eldevan.common.news.model.ChannelModel;
import com.eldevan.common.tool.LocalSharedPreference;
import com.eldevan.help.LocalBackend;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The daily channel refresh (FumubangMainNew, RecommendFragment) and a channel's layout
 * (ToutiaoFragment) go through NewsHttpManger's own HttpClient calls to market.news.example, which
 * the hosts file sends to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewsHttpMangerTest {
	private static JSONArray sChannels;

	@BeforeClass
	public static void startServer() throws Exception {
		LocalBackend.ensureStarted();
		sChannels = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/data/channels.json").toPath()),
				StandardCharsets.UTF_8)).getJSONArray("channels");
	}

	/** The manager keeps the first context it is given; each test has its own application. */
	@Before
	public void freshManager() throws Exception {
		Field f = NewsHttpManger.class.getDeclaredField("SInstance");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Test
	public void channelListComesFromTheServerInItsOrder() throws Exception {
		List<ChannelModel> list = NewsHttpManger.getInstance(RuntimeEnvironment.getApplication()).getChannnelListForFumubang();

		assertEquals(sChannels.length(), list.size());
		for (int i = 0; i < list.size(); i++) {
			JSONObject c = sChannels.getJSONObject(i);
			assertEquals(c.getString("cid"), list.get(i).getId());
			assertEquals(c.getString("name"), list.get(i).getName());
			assertEquals(c.getInt("titleDefault"), list.get(i).type);
			assertEquals(i, list.get(i).priority);
		}
	}

	@Test
	public void channelLayoutIsStoredForItsCidAndAnUnknownCidGetsNoBody() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		JSONObject c = sChannels.getJSONObject(0);

		String json = NewsHttpManger.getInstance(app).getResultForOneChannelForFumubang(c.getString("cid"));

		JSONArray modules = new JSONObject(json).getJSONArray("body");
		assertEquals(c.getJSONArray("modules").length(), modules.length());
		assertEquals("weather", modules.getJSONObject(0).getString("mod"));
		assertEquals(json, new LocalSharedPreference(app).getOneChannelJson(c.getString("cid")));

		JSONObject unknown = new JSONObject(NewsHttpManger.getInstance(app).getResultForOneChannelForFumubang("777"));
		assertEquals(0, unknown.getJSONObject("head").getInt("result"));
		assertFalse(unknown.has("body"));
	}
}
