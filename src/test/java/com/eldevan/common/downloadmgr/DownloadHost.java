/*
 * Shared setup and probes for the download tests. It starts the backend with Wi-Fi and a fresh SD
 * card. It reaches, by reflection, DownloadController's static list of running downloads and the
 * server's last Range header. It also reads a package's stored state from DownloadProvider and
 * recognises an install intent.
 */
package com.eldevan.common.downloadmgr;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;

import com.eldevan.common.downloadmgr.db.DownloadProvider;
import com.eldevan.help.LocalBackend;
import com.eldevan.help.UiWait;

import java.io.File;
import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/** The download tests' part: the stand-in server, a mounted SD card on Wi-Fi, and what the app stored. */
final class DownloadHost {
	private DownloadHost() {
	}

	/** Starts the server, mounts a new SD card, Wi-Fi on. */
	static File start() throws Exception {
		LocalBackend.ensureStarted();
		UiWait.network(ConnectivityManager.TYPE_WIFI);
		return UiWait.mountSdCard();
	}

	/** DownloadController's list of running downloads: while a test holds it, no download can leave it. */
	static Object runningDownloads() throws Exception {
		Field f = DownloadController.class.getDeclaredField("mThreadList");
		// mThreadList is a static field, so it is read with a null instance.
		f.setAccessible(true);
		return f.get(null);
	}

	/** The Range header of the stand-in server's last request for that file. */
	static String lastRange(String file) throws Exception {
		Class<?> c = Class.forName("com.eldevan.stubserver.StubServer", true, ClassLoader.getSystemClassLoader());
		return (String) c.getMethod("lastRange", String.class).invoke(null, file);
	}

	/** The stored state of the package's download row, -1 without one. */
	static int state(String packageName) {
		try (Cursor c = app().getContentResolver().query(DownloadProvider.getUriFileDown(app()),
				new String[] {"state"}, "packagename=?", new String[] {packageName}, null)) {
			// try-with-resources closes the cursor, and only the first matching row is read.
			return c.moveToFirst() ? c.getInt(0) : -1;
		}
	}

	static boolean isInstall(Intent i, File apk) {
		// Matches a view intent with the APK MIME type whose data path equals the file's absolute
		// path.
		return Intent.ACTION_VIEW.equals(i.getAction()) && "application/vnd.android.package-archive".equals(i.getType())
				&& i.getData() != null && apk.getAbsolutePath().equals(i.getData().getPath());
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
