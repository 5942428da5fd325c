package com.eldevan.common.news;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevan.fumubang.FumubangMainNew;
import com.eldevan.help.LocalBackend;
import com.eldevan.help.common.LocalSharedPreference;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Waiting for the app's threads (real HTTP to the stand-in server) and the main looper, and the main screen on stored channels. */
final class FeedWait {
	private FeedWait() {
	}

	/** Runs the main looper in step with real time until the condition holds. */
	static void until(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
		long end = System.nanoTime() + timeoutMs * 1_000_000;
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > end) fail("timed out after " + timeoutMs + " ms");
			pass(50);
		}
	}

	/** Lets ms of real and looper time pass (the feed ignores a second tap within a second). */
	static void pass(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/**
	 * The main screen over the channel lists a previous run stored (JSON as FumubangMainNew.saveChannelData writes it),
	 * once the feed's tab strip shows them.
	 */
	static FumubangMainNew startMain(String subscribed, String others) throws InterruptedException {
		LocalBackend.ensureStarted();
		LocalSharedPreference lsp = new LocalSharedPreference(RuntimeEnvironment.getApplication());
		lsp.saveChannelJsonDingyue(subscribed);
		lsp.saveChannelJsonNoDingyue(others);
		FumubangMainNew main = Robolectric.buildActivity(FumubangMainNew.class).setup().visible().get();
		until(() -> main.findViewById(com.eldevan.help.R.id.mRadioGroup_content) != null
				&& ((ViewGroup) main.findViewById(com.eldevan.help.R.id.mRadioGroup_content)).getChildCount() > 0, 10000);
		return main;
	}

	/** Lays a list out again (the adapters rebuild their rows on each layout). */
	static void layout(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(v.getRootView().getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(v.getRootView().getHeight(), View.MeasureSpec.EXACTLY));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
	}

	/** The shown TextView with this text under v, or null. */
	static TextView text(View v, String s) {
		if (v instanceof TextView && v.isShown() && s.contentEquals(((TextView) v).getText())) return (TextView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = text(((ViewGroup) v).getChildAt(i), s);
				if (t != null) return t;
			}
		}
		return null;
	}

	static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null) return t;
			}
		}
		return null;
	}
}
