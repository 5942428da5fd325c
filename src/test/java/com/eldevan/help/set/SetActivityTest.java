/*
 * Checks the settings screens in Robolectric. A tap on the message switch must flip the stored
 * message state. SetActivity lists its update and About rows, and About opens the public web page
 * and a dialer. FontActivity must store the chosen size level and size, finish, and send the
 * font_size_changed broadcast. PreferenceUtils is read directly to see what each screen stored.
 */
package com.eldevan.help.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.fumubang.browser.WebSite;
import com.eldevan.help.LocalBackend;
import com.eldevan.help.R;
import com.eldevan.help.UiWait;
import com.eldevan.help.config.FumubangAPI;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's settings (help.set.SetActivity): the message switch is stored, About (SetAbout) opens
 * the public page and the phone; FontActivity stores the size and tells the screens. The update check
 * is UpdateDownloadTest's, the agreement page WebSiteTest's.
 */
@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

	@BeforeClass
	public static void startServer() {
		LocalBackend.ensureStarted();
	}

	@Test
	public void messageSwitchTapsAreStored() throws Exception {
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		// The switch inside the message row; taps go to it rather than to the row.
		View wiper = set.findViewById(R.id.messageView).findViewById(R.id.settingsview_cbx_switch);
		PreferenceUtils prefs = PreferenceUtils.getInstance(set);
		// The message state starts switched on, so the first tap must turn it off and the second
		// back on.
		assertTrue(prefs.getMessageState());

		UiWait.tap(wiper);
		assertFalse(prefs.getMessageState());
		UiWait.tap(wiper);
		assertTrue(prefs.getMessageState());
	}

	@Test
	public void aboutOpensThePublicPageAndThePhone() throws Exception {
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		// The rows under the parent of the top bar; the first row is skipped, and the rest must be
		// the update row with the version name and the About row.
		List<String> rows = UiWait.rows((ViewGroup) set.findViewById(R.id.set_topbar).getParent());
		assertEquals(Arrays.asList("检查更新 " + SetAbout.getPackageVersionName(set), "关于我们"), rows.subList(1, rows.size()));
		set.findViewById(R.id.about_software).performClick();
		Intent toAbout = shadowOf(set).getNextStartedActivity();
		assertEquals(SetAbout.class.getName(), toAbout.getComponent().getClassName());
		SetAbout about = Robolectric.buildActivity(SetAbout.class, toAbout).setup().get();

		about.findViewById(R.id.publicLayout).performClick();
		Intent page = shadowOf(about).getNextStartedActivity();
		assertEquals(WebSite.class.getName(), page.getComponent().getClassName());
		// The public page is opened in WebSite, with its URL in EXTRA_HTML.
		assertEquals(FumubangAPI.URL_PUBLIC, page.getStringExtra(WebSite.EXTRA_HTML));
		about.findViewById(R.id.serviceLayout).performClick();
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		// Only the tel scheme is checked, not the number.
		assertEquals("tel", call.getData().getScheme());
	}

	@Test
	public void fontSizeIsSavedAndAnnounced() throws Exception {
		// The controller is kept so the rest of the lifecycle can be run after the tap.
		ActivityController<FontActivity> c = Robolectric.buildActivity(FontActivity.class).setup();
		FontActivity font = c.get();
		// A positive title size shows the title was laid out with a size applied.
		float titleSize = ((TextView) font.findViewById(R.id.gift_common_title_middle_text)).getTextSize();
		assertTrue("title size " + titleSize, titleSize > 0);

		font.findViewById(R.id.font_xlarge).performClick();
		assertTrue(font.isFinishing());
		// Runs the remaining lifecycle steps, so work done on leaving the screen has run before
		// the stored values are read.
		c.pause().stop().destroy();

		PreferenceUtils prefs = PreferenceUtils.getInstance(font);
		// The extra-large choice stores level 2; the default 1 would show that nothing was stored.
		assertEquals(2, prefs.getInt("fontsize_LEVEL", 1));
		// The stored size must equal the size FontManagerImpl gives for TEXT_LEVEL_7.
		assertEquals(FontManagerImpl.getInstance(font).getGeneralSizeNewsCenter(FontManagerImpl.TEXT_LEVEL_7),
				prefs.getInt("fontsize", 0));
		boolean announced = false;
		// Every broadcast sent during the test is scanned, since the announcement need not be the
		// first or the last.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			announced |= "font_size_changed".equals(sent.getAction());
		}
		assertTrue(announced);
	}
}
