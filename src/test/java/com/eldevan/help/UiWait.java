package com.eldevan.help;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.robolectric.shadows.ShadowToast;

/**
 * Reads the latest toast; waits for the app's threads (real HTTP to the stand-in server) while the main looper runs what
 * they post, until a condition holds; fails after ten seconds.
 */
public final class UiWait {
	public interface Condition {
		boolean holds() throws Exception;
	}

	private UiWait() {
	}

	/** The text of the latest toast, also of the app's RuyiToast (a custom view with R.id.message). */
	public static String toast() {
		if (ShadowToast.getLatestToast() == null) {
			return null;
		}
		if (ShadowToast.getLatestToast().getView() != null) {
			return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	public static void until(String what, Condition c) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (c.holds()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(50);
		}
	}
}
