/*
 * Walks through the settings screen: from the pager's title bar into SetActivity, through each
 * option and sub-screen, and back to the pager with the back key. open() takes the next intent the
 * application started, checks its target and builds that screen from it. So every click that
 * starts a screen must be followed by exactly one open, in order. Preferences are read back
 * through PreferenceUtils after each click, and broadcasts through the application's shadow.
 */
package com.eldevan.newscenterlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.eldevan.common.ui.AboutActivity;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.common.widget.setting.SettingViewCheckbox;
import com.eldevan.help.LocalBackend;
import com.eldevan.help.UiWait;
import com.eldevan.newscenterlib.setting.FontActivity;
import com.eldevan.newscenterlib.setting.SetActivity;
import com.eldevan.newscenterlib.setting.SetLoadImageActivity;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The news center's settings (setting.SetActivity), opened from NewsPagerActivity's title bar, and back to it. */
@RunWith(RobolectricTestRunner.class)
public class NewsSettingsTest {
	private Application mApp;

	@Before
	public void setUp() {
		LocalBackend.ensureStarted();
		mApp = RuntimeEnvironment.getApplication();
	}

	private <T extends Activity> ActivityController<T> open(Class<T> screen) {
		// If nothing was started this is null, and the next line fails with a
		// NullPointerException.
		Intent next = shadowOf(mApp).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().visible();
	}

	@Test
	public void settingsSwitchWeatherSourcePictureModeAndFontShareAboutAndGoBack() throws Exception {
		NewsPagerActivity pager = Robolectric.buildActivity(NewsPagerActivity.class).setup().visible().get();
		final UltimateRecyclerView list = (UltimateRecyclerView) pager.findViewById(R.id.allrecom_acricle);
		// Waits until the pager's first page has loaded before its title bar is clicked.
		UiWait.until("first page", () -> list.mRecyclerView.getAdapter().getItemCount() > 1);
		pager.findViewById(R.id.pager_topbar).findViewById(R.id.gift_common_title_operation_layout).performClick();
		SetActivity set = open(SetActivity.class).get();
		List<String> rows = UiWait.rows((ViewGroup) set.findViewById(R.id.set_topbar).getParent());
		// The first entry of the row texts is left out, so only the three option rows are
		// compared.
		assertEquals(Arrays.asList("使用网页天气", "图片显示", "字体大小"), rows.subList(1, rows.size()));

		set.findViewById(R.id.otherWeatherView).performClick();
		// One click turns the web-weather preference on.
		assertTrue(PreferenceUtils.getInstance(mApp).getWeatherUseWeb());

		set.findViewById(R.id.wifi_load_image).performClick();
		SetLoadImageActivity pictures = open(SetLoadImageActivity.class).get();
		pictures.findViewById(R.id.no_load_image).performClick();
		// Choosing no images stores mode 1 and clears the small-image checkbox.
		assertEquals(1, PreferenceUtils.getInstance(mApp).getPicLoadMode());
		assertFalse(((SettingViewCheckbox) pictures.findViewById(R.id.load_small_image)).isChecked());

		set.findViewById(R.id.font_size_set).performClick();
		ActivityController<FontActivity> font = open(FontActivity.class);
		// The extra-large font choice finishes FontActivity right away.
		font.get().findViewById(R.id.font_xlarge).performClick();
		assertTrue(font.get().isFinishing());
		// The controller is stepped to destroy before the stored level, 2, and the broadcast are
		// read; the read's default is 1.
		font.pause().stop().destroy();
		assertEquals(2, PreferenceUtils.getInstance(mApp).getInt("fontsize_LEVEL", 1));
		List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
		assertEquals("font_size_changed", sent.get(sent.size() - 1).getAction());

		// share and about show only in the standalone news app's package; their handlers still work
		assertEquals(View.GONE, set.findViewById(R.id.share_software).getVisibility());
		// The share row is hidden, but its click handler still shows a dialog.
		set.findViewById(R.id.share_software).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		set.findViewById(R.id.about_software).performClick();
		Intent about = shadowOf(mApp).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		// AboutActivity receives this app's package name as an extra.
		assertEquals(mApp.getPackageName(), about.getStringExtra(AboutActivity.EXTRA_APP_PACKAGENAME));

		// Back in SetActivity sets RESULT_CODE, finishes, and starts NewsPagerActivity.
		set.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(set.isFinishing());
		assertEquals(SetActivity.RESULT_CODE, shadowOf(set).getResultCode());
		assertEquals(NewsPagerActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
	}
}
