/*
 * Static helpers that keep the main looper and the app's background threads moving together, so
 * tests can wait on results that arrive over real HTTP. until is the core loop that started,
 * loaderDone and the tests' own waits build on. The other methods set the shadowed device state or
 * read what the screens show.
 */
package com.eldevan.help;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.nativeruntime.DefaultNativeRuntimeLoader;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * What the tests share: waiting for the app's threads (real HTTP to the stand-in server) while the main looper runs
 * what they post; the activities the app starts; the latest toast; a tap and the back key; the device's part
 * (network, SD card, WeChat installed); the stand-in server's data.
 */
public final class UiWait {
	public interface Condition {
		/**
		 * May throw checked exceptions, which until lets through to fail the test.
		 */
		boolean holds() throws Exception;
	}

	private UiWait() {
	}

	/**
	 * Runs the main looper's tasks one at a time until the condition holds, its clock in step with real time while
	 * nothing is due; fails after 15 seconds.
	 */
	public static void until(String what, Condition c) throws Exception {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// The 15 s limit is wall time, not looper time, so it holds even while the looper clock is
		// being advanced.
		long end = System.currentTimeMillis() + 15000;
		while (!c.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			// When no task is due, 50 ms of real sleep gives background threads time to post, and
			// the same 50 ms on the looper clock brings delayed posts due; when tasks are waiting,
			// only one runs before the condition is checked again.
			if (main.isIdle()) {
				Thread.sleep(50);
				ShadowSystemClock.advanceBy(Duration.ofMillis(50));
			} else {
				main.runOneTask();
			}
		}
	}

	/**
	 * Waits for a started activity that matches, skipping the others (the main screen opens its update page whenever
	 * its check is answered).
	 */
	public static Intent started(String what, Predicate<Intent> match) throws Exception {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// A one-element array, because the lambda can only capture effectively final locals.
		Intent[] found = new Intent[1];
		until(what, () -> {
			// Each non-matching intent is consumed and dropped; the loop stops at the first match,
			// leaving later intents for the next call.
			for (Intent i; found[0] == null && (i = app.getNextStartedActivity()) != null; ) {
				found[0] = match.test(i) ? i : null;
			}
			return found[0] != null;
		});
		return found[0];
	}

	public static Intent started(Class<? extends Activity> screen) throws Exception {
		return started(screen.getSimpleName(),
				i -> i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName()));
	}

	/** Moves the main looper's clock on, running what the screens posted with a delay. */
	public static void later(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Waits for the loader thread that a feed page keeps in its mStartDownload field to end: the
	 * page starts no new load, a refresh or the next page, while that thread still runs.
	 */
	public static void loaderDone(Object page) throws Exception {
		// Looks only at the page's own class, so a field declared in a superclass throws
		// NoSuchFieldException.
		java.lang.reflect.Field field = page.getClass().getDeclaredField("mStartDownload");
		field.setAccessible(true);
		until("the page's last load", () -> {
			Thread loader = (Thread) field.get(page);
			// null means no load was ever started.
			return loader == null || !loader.isAlive();
		});
	}

	/** The text of the latest toast, also of the app's RuyiToast (a custom view with R.id.message). */
	public static String toast() {
		// With no toast yet the result is null, not an empty string.
		if (ShadowToast.getLatestToast() == null) {
			return null;
		}
		if (ShadowToast.getLatestToast().getView() != null) {
			return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** A finger's tap at the view's top left corner. */
	public static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// Coordinates 5,5 are relative to the view; the up 50 ms after the down keeps it a tap,
		// and later(0) then runs the click that View posts on release.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		later(0);
	}

	public static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** What a user reads on each shown row of the list, top to bottom: its shown texts, " " between them. */
	public static List<String> rows(ViewGroup list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Hidden rows are left out entirely, so indices in the result need not match child
			// indices.
			if (list.getChildAt(i).isShown()) {
				out.add(words(list.getChildAt(i)));
			}
		}
		return out;
	}

	private static String words(View v) {
		if (!v.isShown()) {
			return "";
		}
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		String out = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String w = words(((ViewGroup) v).getChildAt(i));
			// Empty texts add no separator: children "A", "", "B" give "A B".
			out += out.isEmpty() || w.isEmpty() ? w : " " + w;
		}
		return out;
	}

	/**
	 * Loads the native graphics on this thread and decodes a first picture file here, before the app starts: when
	 * the first decode ran on one of the app's threads, the JVM could abort ("Class not found: java/nio/FloatBuffer").
	 */
	public static void loadNativeGraphics() {
		DefaultNativeRuntimeLoader.injectAndLoad();
		BitmapFactory.decodeFile("stubs/server/data/files/pic1.jpg");
	}

	/** The active network: ConnectivityManager.TYPE_WIFI, TYPE_MOBILE, or -1 for none. */
	public static void network(int type) {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// A negative type clears the active network, so the app sees no connection.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Mounts a new, empty SD card as the primary storage and returns its root. */
	public static File mountSdCard() throws Exception {
		// A new temporary directory on each call, so files from an earlier card never show.
		File sdcard = Files.createTempDirectory("sdcard").toFile();
		StorageManager sm = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
		shadowOf(sm).addStorageVolume(new StorageVolume.Builder("sdcard", sdcard, "sdcard",
				Process.myUserHandle(), Environment.MEDIA_MOUNTED).setPrimary(true).build());
		// The state is set too, so Environment.getExternalStorageState reports mounted along with
		// the new volume.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return sdcard;
	}

	public static void installWeChat() {
		PackageInfo wechat = new PackageInfo();
		// A package name alone is enough for the package manager to list it as installed.
		wechat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
	}

	/** A file of the stand-in server's data (stubs/server/data). */
	public static String serverData(String file) throws Exception {
		// The path resolves against the working directory; the bytes are read as UTF-8.
		return new String(Files.readAllBytes(Paths.get("stubs/server/data", file)), StandardCharsets.UTF_8);
	}
}
