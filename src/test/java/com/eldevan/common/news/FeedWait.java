/*
 * Helpers shared by the feed tests: starting the main screen over stored channel lists, forcing a
 * new layout, and searching a view tree depth first. startMain writes both lists before the
 * activity is built and returns once the tab strip has tabs. text and find search from the given
 * view down in child order and return the first match.
 */
package com.eldevan.common.news;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevan.fumubang.FumubangMainNew;
import com.eldevan.help.LocalBackend;
import com.eldevan.help.UiWait;
import com.eldevan.help.common.LocalSharedPreference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The main screen on stored channels, and finding the views of the feed's screens. */
final class FeedWait {
	/**
	 * Only static helpers; never instantiated.
	 */
	private FeedWait() {
	}

	/**
	 * The main screen over the channel lists a previous run stored (JSON as FumubangMainNew.saveChannelData writes it),
	 * once the feed's tab strip shows them.
	 */
	static FumubangMainNew startMain(String subscribed, String others) throws Exception {
		// The backend has to be running before the main screen starts loading its feed.
		LocalBackend.ensureStarted();
		LocalSharedPreference lsp = new LocalSharedPreference(RuntimeEnvironment.getApplication());
		// Both lists are written before the activity is built, so it reads them when it is
		// created.
		lsp.saveChannelJsonDingyue(subscribed);
		lsp.saveChannelJsonNoDingyue(others);
		FumubangMainNew main = Robolectric.buildActivity(FumubangMainNew.class).setup().visible().get();
		UiWait.until("the feed's tabs", () -> main.findViewById(com.eldevan.help.R.id.mRadioGroup_content) != null
				&& ((ViewGroup) main.findViewById(com.eldevan.help.R.id.mRadioGroup_content)).getChildCount() > 0);
		return main;
	}

	/** Lays a list out again (the adapters rebuild their rows on each layout). */
	static void layout(View v) {
		// Measures to the root view's exact size, so the root must already be laid out or the list
		// would get zero size and no rows.
		v.measure(View.MeasureSpec.makeMeasureSpec(v.getRootView().getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(v.getRootView().getHeight(), View.MeasureSpec.EXACTLY));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
	}

	/** The shown TextView with this text under v, or null. */
	static TextView text(View v, String s) {
		// Depth-first, first match wins; hidden views are skipped, and contentEquals compares the
		// text's characters whatever CharSequence type it is.
		if (v instanceof TextView && v.isShown() && s.contentEquals(((TextView) v).getText())) return (TextView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = text(((ViewGroup) v).getChildAt(i), s);
				if (t != null) return t;
			}
		}
		return null;
	}

	/**
	 * The first view of the given type in depth-first order, v itself included, or null when there
	 * is none.
	 */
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
