/*
 * Robolectric calls onSetupApplicationState before each test's application is set up, so every
 * test starts with the listed singletons empty, as in a fresh process. Singleton slots are found
 * by reflection rather than by name, and a few other statics are reset directly.
 */
package com.eldevan.help;

import com.eldevan.common.account.AccountController;
import com.eldevan.common.downloadmgr.DownloadController;
import com.eldevan.common.news.NewsHttpManger;
import com.eldevan.common.tool.ShareUtil;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.help.popPlaying.PlayerService;
import com.eldevan.newscenterlib.cache.ChannelManager;
import com.eldevan.newscenterlib.cache.NewsSharedPreference;
import com.eldevan.newscenterlib.weather.WeatherHttp;
import com.eldevan.newscenterlib.weather.WeatherManager;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The host's part for the app's singletons: on a device every start of the app is a new process, but this JVM runs
 * one test's app after another. Before each app is created, the instances that singletons keep in static fields of
 * their own type (with the context of an earlier test's app), HeightManager's button height (of an earlier screen size),
 * DownloadController's running downloads and the WeChat stand-in's last request are dropped.
 * Robolectric finds this through META-INF/services.
 */
public class NewProcessHost implements TestEnvironmentLifecyclePlugin {
	@Override
	public void onSetupApplicationState() {
		try {
			for (Class<?> c : new Class<?>[] {NewsSharedPreference.class, ChannelManager.class, PreferenceUtils.class,
					WeatherManager.class, WeatherHttp.class, NewsHttpManger.class, AccountController.class,
					DownloadController.class, ShareUtil.class, PlayerService.class, HeightManager.class, FontManagerImpl.class}) {
				for (Field f : c.getDeclaredFields()) {
					// Only fields declared with exactly the class's own type count; a singleton
					// held under an interface or subclass type would survive.
					if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
						f.setAccessible(true);
						f.set(null, null);
					}
				}
			}
			// The list is emptied in place, not replaced, so code already holding a reference sees
			// the same now-empty list.
			Field downloads = DownloadController.class.getDeclaredField("mThreadList");
			downloads.setAccessible(true);
			((List<?>) downloads.get(null)).clear();
			HeightManager.mButtonHeight = -1;
			WXAPIFactory.lastReq = null;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
