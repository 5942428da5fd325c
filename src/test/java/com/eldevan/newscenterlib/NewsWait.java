package com.eldevan.newscenterlib;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.newscenterlib.cache.ChannelManager;
import com.eldevan.newscenterlib.cache.NewsSharedPreference;
import com.eldevan.newscenterlib.weather.WeatherHttp;
import com.eldevan.newscenterlib.weather.WeatherManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Lets the app's threads talk to the stand-in server while the main looper runs their answers. */
final class NewsWait {
	private NewsWait() {
	}

	static void until(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(50);
		}
	}

	/** The news center's singletons keep the first context they get; each test has its own application. */
	static void freshSingletons() throws Exception {
		for (Class<?> c : new Class<?>[] {NewsSharedPreference.class, ChannelManager.class, PreferenceUtils.class,
				WeatherManager.class, WeatherHttp.class}) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}
}
