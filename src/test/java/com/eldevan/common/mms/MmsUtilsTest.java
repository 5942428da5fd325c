/*
 * Sends the account SMS through MmsUtils.sendSms on a phone reporting two SIM cards and checks
 * which subscription's SmsManager was asked to send, with what address and body. A binder
 * registered before each case gives Robolectric the SMS service its SmsManager needs. The card
 * count comes from a system property that a case sets and the teardown clears. The first case also
 * fires the last sent PendingIntent and checks that MmsReceiver logs the send action.
 */
package com.eldevan.common.mms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ISmsImplBase;
import com.eldevan.help.UiWait;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * The account SMS (MmsUtils.sendSms) on an MTK dual-SIM phone (the GeminiSmsManager and SIMInfo
 * stand-ins, two cards): each goes out on the card the caller picks, and the send result comes
 * back to MmsReceiver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MmsUtilsTest {
	private final Application mApp = RuntimeEnvironment.getApplication();

	/** The phone's part that Robolectric lacks: the SMS service, whose preferred subscription is the first card's. */
	@Before
	public void phoneSmsService() {
		// Registered under "isms" so SmsManager can reach a service; it reports subscription 1 as
		// preferred and IMS SMS as unsupported for every subscription.
		ShadowServiceManager.addBinderService("isms", ISms.class, new ISmsImplBase() {
			@Override
			public int getPreferredSmsSubscription() {
				return 1;
			}

			@Override
			public boolean isImsSmsSupportedForSubscriber(int subId) {
				return false;
			}
		});
	}

	@After
	public void oneCard() {
		// Clearing the card count after every case keeps a two-card setting from leaking into the
		// cases that follow.
		System.clearProperty("stub.sim.count");
	}

	/** What the SmsManager of that subscription (the default one for -1) was last asked to send. */
	private static ShadowSmsManager.TextMultipartParams sent(int subId) throws Exception {
		// A negative id selects the default SmsManager; any other id selects the manager for that
		// subscription.
		SmsManager sms = subId < 0 ? SmsManager.getDefault() : SmsManager.getSmsManagerForSubscriptionId(subId);
		// The send can happen after sendSms returns, so this waits until a multipart message has
		// been recorded.
		UiWait.until("the SMS", () -> shadowOf(sms).getLastSentMultipartTextMessageParams() != null);
		return shadowOf(sms).getLastSentMultipartTextMessageParams();
	}

	@Test
	public void registerSmsGoesOutOnTheChosenCardAndItsResultReachesMmsReceiver() throws Exception {
		// With two cards, SIM id 2 names a real card, so the message should go out on subscription
		// 2.
		System.setProperty("stub.sim.count", "2");

		MmsUtils.sendSms(mApp, MmsUtils.TYPE_REGISTER, "client7", 2, "100001");

		ShadowSmsManager.TextMultipartParams p = sent(2);
		assertEquals("12114", p.getDestinationAddress());
		assertEquals("示例应用#client7;YOUR_APP_KEY", TextUtils.join("", p.getParts()));
		List<PendingIntent> results = p.getSentIntents();
		// A multipart send can carry one PendingIntent per part; the last one is taken as the
		// result for the whole message and must carry the chosen SIM id.
		PendingIntent last = results.get(results.size() - 1);
		assertEquals(2, shadowOf(last).getSavedIntent().getIntExtra(MmsReceiver.SIM_ID, -1));

		last.send(mApp, Activity.RESULT_OK, null);
		// Lets the broadcast from the fired PendingIntent reach MmsReceiver before its log is
		// read.
		UiWait.later(0);
		assertTrue(ShadowLog.getLogsForTag("MmsReceiver").get(0).msg.contains(MmsReceiver.SMS_SEND_ACTION));
	}

	/** The bodies of the other two kinds; a SIM id with no card falls back to the default SIM. */
	@Test
	public void forgottenPasswordAndRebindBodies() throws Exception {
		// SIM 1 exists and gets subscription 1; the forgotten-password body holds the last
		// argument, "100001", and the client id "client7" does not appear in it.
		MmsUtils.sendSms(mApp, MmsUtils.TYPE_FORGETPWD, "client7", 1, "100001");
		assertEquals("示例应用#forgetpwd2;100001;50002", TextUtils.join("", sent(1).getParts()));

		// There is no SIM 9, so this message should go out through the default SmsManager, which
		// is why it is read back with -1.
		MmsUtils.sendSms(mApp, MmsUtils.TYPE_REBIND, "client7", 9, "100001");
		assertEquals("示例应用#reBind2;100001;50002", TextUtils.join("", sent(-1).getParts()));
	}
}
