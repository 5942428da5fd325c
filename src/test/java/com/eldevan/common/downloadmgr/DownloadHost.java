package com.eldevan.common.downloadmgr;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.common.downloadmgr.db.DownloadProvider;
import com.eldevan.help.LocalBackend;
import com.eldevan.help.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The device's part for the download tests: a mounted SD card, the network type, the stand-in
 * server, and waiting for the app's threads.
 */
final class DownloadHost {
	private DownloadHost() {
	}

	/** Starts the server, mounts a new SD card, Wi-Fi on. */
	static File start() throws Exception {
		LocalBackend.ensureStarted();
		File sdcard = Files.createTempDirectory("sdcard").toFile();
		StorageManager sm = (StorageManager) app().getSystemService(Context.STORAGE_SERVICE);
		shadowOf(sm).addStorageVolume(new StorageVolume.Builder("sdcard", sdcard, "sdcard",
				Process.myUserHandle(), Environment.MEDIA_MOUNTED).setPrimary(true).build());
		network(ConnectivityManager.TYPE_WIFI);
		return sdcard;
	}

	/** The active network: ConnectivityManager.TYPE_WIFI, TYPE_MOBILE, or -1 for none. */
	static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** DownloadController's list of running downloads: while a test holds it, no download can leave it. */
	static Object runningDownloads() throws Exception {
		Field f = DownloadController.class.getDeclaredField("mThreadList");
		f.setAccessible(true);
		return f.get(null);
	}

	/** The Range header of the stand-in server's last request for that file. */
	static String lastRange(String file) throws Exception {
		Class<?> c = Class.forName("com.eldevan.stubserver.StubServer", true, ClassLoader.getSystemClassLoader());
		return (String) c.getMethod("lastRange", String.class).invoke(null, file);
	}

	/**
	 * Runs the main looper one task at a time until done, 10 s at most; while it has nothing due,
	 * the app's own threads get 20 ms before the next (later) task runs.
	 */
	static void until(String what, BooleanSupplier done) throws InterruptedException {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			if (main.isIdle()) {
				Thread.sleep(20);
				if (main.getNextScheduledTaskTime().isZero()) {
					continue;
				}
			}
			main.runOneTask();
		}
	}

	/** Waits for a started activity that matches, skipping the others. */
	static Intent started(String what, Predicate<Intent> match) throws InterruptedException {
		Intent[] found = new Intent[1];
		until(what, () -> {
			for (Intent i; found[0] == null && (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
				found[0] = match.test(i) ? i : null;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The stored state of the package's download row, -1 without one. */
	static int state(String packageName) {
		try (Cursor c = app().getContentResolver().query(DownloadProvider.getUriFileDown(app()),
				new String[] {"state"}, "packagename=?", new String[] {packageName}, null)) {
			return c.moveToFirst() ? c.getInt(0) : -1;
		}
	}

	/** The text of the app's latest toast (RuyiToast's message view), null before any. */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.message)).getText().toString();
	}

	static boolean isInstall(Intent i, File apk) {
		return Intent.ACTION_VIEW.equals(i.getAction()) && "application/vnd.android.package-archive".equals(i.getType())
				&& i.getData() != null && apk.getAbsolutePath().equals(i.getData().getPath());
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
