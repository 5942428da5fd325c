/*
 * Drives AboutActivity through its update flow, against the local backend with a mounted SD card
 * on Wi-Fi. The first test opens it from the news settings and checks its texts and layout. It
 * then downloads the newer version through the dialogs and follows the button to the installer and
 * the download manager. The second test opens it for a package the server does not list and checks
 * the retry path. UiWait polls until the asynchronous work shows in the UI.
 */
package com.eldevan.common.downloadmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.eldevan.common.ui.AboutActivity;
import com.eldevan.help.R;
import com.eldevan.help.UiWait;
import com.eldevan.newscenterlib.setting.SetActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** common/ui/AboutActivity as the news settings open it. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
	private File mSdcard;

	@Before
	public void setUp() throws Exception {
		mSdcard = DownloadHost.start();
	}

	/**
	 * About shows the app's name and version and finds version 2 on the server; its download
	 * dialog is hidden while the download runs, About then follows it to 下载完成 and its button
	 * opens DownloadMgrUI.
	 */
	@Test
	public void aboutOffersTheUpdateAndOpensTheDownloadManager() throws Exception {
		SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
		settings.findViewById(R.id.about_software).performClick();
		// UiWait.started supplies the intent that the settings click launched, so About is built
		// exactly as the settings open it.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, UiWait.started(AboutActivity.class)).setup().get();
		assertEquals("资讯助手", text(about, R.id.aboutAppName));
		assertEquals("1.0", text(about, R.id.settingsAboutAppVersion));
		View root = about.getWindow().getDecorView(), last = about.findViewById(R.id.settingsAboutRightInfo);
		int[] at = new int[2];
		last.getLocationInWindow(at);
		assertTrue("版权所有 at the window's bottom", last.getHeight() > 0 && at[1] + last.getHeight() <= root.getHeight()
				&& at[1] + last.getHeight() > root.getHeight() * 3 / 4);
		UiWait.until("the check", () -> "发现新版本".equals(text(about, R.id.settingsAboutAppUpdateInfo)));
		assertEquals("立即更新", text(about, R.id.settingsAboutCheckBtn));

		about.findViewById(R.id.settingsAboutCheckBtn).performClick();
		synchronized (DownloadHost.runningDownloads()) {  // the download stays running until the dialog is hidden
			// confirmDlg_btn accepts the update dialog, after which a progress AlertDialog becomes
			// the latest dialog.
			ShadowDialog.getLatestDialog().findViewById(R.id.confirmDlg_btn).performClick();
			UiWait.until("the progress dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_hide_install).performClick();
		}
		UiWait.until("the finished download", () -> "下载完成".equals(text(about, R.id.settingsAboutCheckBtn)));
		assertEquals("下载完成", text(about, R.id.settingsAboutAppUpdateInfo));
		// The finished file lands under ruyiui, named after the app, and an install intent for it
		// is started.
		UiWait.started("the installer", s -> DownloadHost.isInstall(s, new File(mSdcard, "ruyiui/资讯助手.apk")));

		about.findViewById(R.id.settingsAboutCheckBtn).performClick();
		// Once the download is done, the same button opens the download manager instead of
		// checking again.
		UiWait.started(DownloadMgrUI.class);
	}

	/** A check the server answers with an error offers 重新检查, which asks again. */
	@Test
	public void failedCheckOffersARetry() throws Exception {
		Intent i = new Intent(DownloadHost.app(), AboutActivity.class).putExtra(AboutActivity.EXTRA_APP_ICON, R.drawable.center_icon)
				.putExtra(AboutActivity.EXTRA_APP_PACKAGENAME, "com.example.unlisted");
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, i).setup().get();
		UiWait.until("the failure", () -> "重新检查".equals(text(about, R.id.settingsAboutCheckBtn)));
		assertEquals("网络连接失败，请重试", text(about, R.id.settingsAboutAppUpdateInfo));

		about.findViewById(R.id.settingsAboutCheckBtn).performClick();
		// The retry shows the checking text at once, before any answer arrives.
		assertEquals("正在检查更新…", text(about, R.id.settingsAboutAppUpdateInfo));
		// The button is disabled while a check runs, so its being enabled again means the second
		// check has ended.
		UiWait.until("the second failure", () -> about.findViewById(R.id.settingsAboutCheckBtn).isEnabled());
		assertEquals("网络连接失败，请重试", text(about, R.id.settingsAboutAppUpdateInfo));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
