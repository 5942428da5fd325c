/*
 * Calls NewsUtils' network helpers directly, without any screen, and parses their answers with
 * DownloadManager's parsers. The comment test sends a comment, lists the article's comments, then
 * checks that an unknown article is refused with result 0 and a null body. The radio test reads
 * today's schedule and pages through one programme's past broadcasts by offset.
 */
package com.eldevan.newscenterlib.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.telephony.TelephonyManager;

import com.eldevan.common.utils.ResponseJson;
import com.eldevan.help.LocalBackend;
import com.eldevan.newscenterlib.model.CNRProgramModel;
import com.eldevan.newscenterlib.model.CNRSchedulesModel;
import com.eldevan.newscenterlib.model.CommentModel;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The news center's calls without a screen, against the stand-in news and radio servers. */
@RunWith(RobolectricTestRunner.class)
public class NewsUtilsTest {
	private Application mApp;

	@Before
	public void setUp() {
		LocalBackend.ensureStarted();
		mApp = RuntimeEnvironment.getApplication();
	}

	@Test
	public void aCommentSentToAnArticleIsListedWithItAndAnUnknownArticleIsRefused() throws Exception {
		// the device id the comment carries: the user grants the phone permission the manifest asks for
		shadowOf(mApp).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The comment sent next carries this device id, which the telephony shadow now returns.
		shadowOf((TelephonyManager) mApp.getSystemService(Application.TELEPHONY_SERVICE)).setDeviceId("860000000000001");

		// A head result of 1 means the server accepted the comment for article 1002.
		ResponseJson sent = NewsUtils.sendCommentsToServer(mApp, null, "1002", "学会了，谢谢");
		assertEquals(1, sent.head.result);

		ResponseJson listed = NewsUtils.getCommentsList(mApp, "1002");
		List<CommentModel> comments = DownloadManager.parseCommentsList(listed.body.toString());
		// The comment just sent is the last one in the list.
		CommentModel last = comments.get(comments.size() - 1);
		assertEquals("学会了，谢谢", last.getCommentContent());

		assertEquals(0, NewsUtils.sendCommentsToServer(mApp, null, "9999", "没有这篇").head.result);
		ResponseJson unknown = NewsUtils.getCommentsList(mApp, "9999");
		assertEquals(0, unknown.head.result);
		assertNull(unknown.body);
	}

	@Test
	public void todaysRadioScheduleAndAProgrammesPastDaysArePaged() throws Exception {
		List<CNRSchedulesModel> today = DownloadManager.getSchedulesList(NewsUtils.GetSchedules(mApp));
		assertEquals(4, today.size());
		assertEquals("清晨音乐", today.get(0).programName);
		// The start time must begin with today's date in yyyy-MM-dd form, in the default time
		// zone.
		assertTrue(today.get(0).start.startsWith(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));

		List<CNRProgramModel> first = DownloadManager.getProgramsList(NewsUtils.GetMorePrograms(mApp, "健康之家", 0));
		List<CNRProgramModel> rest = DownloadManager.getProgramsList(NewsUtils.GetMorePrograms(mApp, "健康之家", 10));
		// Offset 0 gives a full page of 10 and offset 10 the remaining 4, so the programme has 14
		// broadcasts.
		assertEquals(10, first.size());
		assertEquals(4, rest.size());
		assertEquals("健康之家", rest.get(0).programName);
		// Pages run newest first: the first page's first start is later than the second page's.
		assertTrue(first.get(0).start.compareTo(rest.get(0).start) > 0);

		// An unknown programme gives an empty list, not null.
		assertEquals(0, DownloadManager.getProgramsList(NewsUtils.GetMorePrograms(mApp, "没有的节目", 0)).size());
	}
}
