/*
 * Drives pushed messages through PushAgent.deliver and checks what the app's message handler does
 * with each one. Every test builds a UMessage from a JSON string and idles the main looper so
 * posted handler work runs. It then reads the result from Robolectric's shadows: the next started
 * intent, the latest dialog or the last toast. The extra fields decide which card the message
 * dialog shows: a text card, a picture card, or an update or app card that leads to a download.
 * The started-activity queue and ShadowDialog's latest dialog are shared, ordered state, so each
 * check reads them in the order the app produced them.
 */
package com.eldevan.help.umengPush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.eldevan.fumubang.browser.WebBrowserMain;
import com.eldevan.help.LocalBackend;
import com.eldevan.help.R;
import com.eldevan.help.UiWait;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A message handed to the push stand-in reaches FumubangApplication's handler: a custom
 * message shows a toast; builder_id 1 opens MessageDialogActivity with its card, whose button acts.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
	/**
	 * Used as both ad_detail_url and the extra URL, so each card's intent can be compared against
	 * this exact string.
	 */
	private static final String PAGE = "http://tmarket.vendor.example/fumubang/story.html";

	@BeforeClass
	public static void startServer() {
		// Runs once, before any test, because the update and app cases ask the server about their
		// package before downloading.
		LocalBackend.ensureStarted();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Delivers the message and starts the activity the handler asked for, as Android would. */
	private static MessageDialogActivity deliverDialogMessage(String json) throws Exception {
		// Without the looper idle below, the handler's posted work may not have run and
		// getNextStartedActivity could return null.
		PushAgent.getInstance(app()).deliver(new UMessage(new JSONObject(json)));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent started = shadowOf(app()).getNextStartedActivity();
		// Checking the target class first gives a clear failure instead of building the wrong
		// screen.
		assertEquals(MessageDialogActivity.class.getName(), started.getComponent().getClassName());
		// Building with the intent the handler started lets the activity read the same extras;
		// setup runs create, start and resume, which is when the card is shown.
		return Robolectric.buildActivity(MessageDialogActivity.class, started).setup().get();
	}

	@Test
	public void customMessageShowsItsText() throws Exception {
		// display_type custom takes the toast path, so no activity is started and only the toast
		// text is checked.
		PushAgent.getInstance(app()).deliver(new UMessage(new JSONObject(
				"{\"msg_id\":\"c1\",\"display_type\":\"custom\",\"body\":{\"custom\":\"今晚八点有新故事\"}}")));
		shadowOf(android.os.Looper.getMainLooper()).idle();

		assertEquals("今晚八点有新故事", UiWait.toast());
	}

	@Test
	public void textCardButtonOpensTheBrowserOnTheDetailPage() throws Exception {
		MessageDialogActivity activity = deliverDialogMessage("{\"msg_id\":\"t1\",\"body\":{\"title\":\"健康讲座\","
				+ "\"text\":\"周六上午九点社区活动室\",\"builder_id\":1,\"after_open\":\"go_activity\"},"
				+ "\"extra\":{\"ad_detail_url\":\"" + PAGE + "\",\"bottom_text\":\"去看看\"}}");

		// The latest dialog is the card that MessageDialogActivity showed during setup.
		AlertDialog card = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("健康讲座", ((TextView) card.findViewById(R.id.dialog_head_title)).getText().toString());
		assertEquals("周六上午九点社区活动室", ((TextView) card.findViewById(R.id.dialog_body_message)).getText().toString());
		assertEquals("去看看", ((TextView) card.findViewById(R.id.dialog_confirm)).getText().toString());
		// With no ad_img_url in extra, the picture area stays hidden and the text layout with its
		// close icon is used.
		assertEquals(View.GONE, card.findViewById(R.id.adLayout).getVisibility());
		assertTrue("the text card's close icon", card.findViewById(R.id.closeImge).isShown());

		// The click goes to the bottom layout that holds the confirm text, not to the TextView
		// itself.
		card.findViewById(R.id.dialog_bottom_layout).performClick();

		// The browser is started from the activity, so its shadow holds the intent rather than the
		// application's queue.
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebBrowserMain.class.getName(), browser.getComponent().getClassName());
		assertEquals(PAGE, browser.getStringExtra(WebBrowserMain.EXTRA_URL));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pictureCardOpensItsUrl() throws Exception {
		// Giving an ad_img_url switches to the picture card, which hides the title bar and shows
		// the image instead.
		MessageDialogActivity activity = deliverDialogMessage("{\"msg_id\":\"p1\",\"body\":{\"title\":\"t\",\"text\":\"x\","
				+ "\"builder_id\":1,\"after_open\":\"go_url\"},\"extra\":{\"ad_img_url\":"
				+ "\"http://tmarket.vendor.example/Public/uploads/pic1.jpg\",\"" + PushMessageModel.KEY_EXTRA_URL
				+ "\":\"" + PAGE + "\"}}");

		AlertDialog card = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, card.findViewById(R.id.adLayout).getVisibility());
		assertEquals(View.GONE, card.findViewById(R.id.dialogTopLayout).getVisibility());

		// The picture itself is the click target, and with go_url it opens the URL through a plain
		// ACTION_VIEW intent.
		card.findViewById(R.id.adImg).performClick();

		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(PAGE, view.getDataString());
	}

	@Test
	public void updateAndAppCardsStartTheDownloadOfTheirPackage() throws Exception {
		// Each case gives the extra key, its value and a word that the download dialog's title
		// must contain.
		String[][] cases = {{"app_update", "1", "资讯助手"}, {"app_pn", "com.eldevan.weather", "天气"}};
		for (String[] c : cases) {
			// msg_id reuses the extra key so the two deliveries differ.
			deliverDialogMessage("{\"msg_id\":\"" + c[0] + "\",\"body\":{\"title\":\"t\",\"text\":\"x\",\"builder_id\":1},"
					+ "\"extra\":{\"" + c[0] + "\":\"" + c[1] + "\"}}");
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_layout).performClick();

			// mobile data: the app asks first, then checks the package on the server and downloads it
			Dialog ask = ShadowDialog.getLatestDialog();
			assertEquals(app().getString(R.string.download_sim_message),
					((TextView) ask.findViewById(R.id.confirmDlg_content)).getText().toString());
			// Confirming the mobile-data question lets the app go on to the server check and the
			// download.
			ask.findViewById(R.id.confirmDlg_btn).performClick();
			// The question dialog stays the latest until the download dialog replaces it, so the
			// wait needs both a new dialog and one with a title view.
			UiWait.until("the download dialog", () -> ShadowDialog.getLatestDialog() != ask
					&& ShadowDialog.getLatestDialog().findViewById(R.id.title) != null);
			Dialog download = ShadowDialog.getLatestDialog();
			String title = ((TextView) download.findViewById(R.id.title)).getText().toString();
			assertTrue(title, title.contains(c[2]));
			UiWait.until("the download's end (no SD card here)", () -> !download.isShowing());
		}
	}
}
