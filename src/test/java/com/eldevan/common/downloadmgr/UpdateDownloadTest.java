/*
 * Drives the app's update flow end to end against the local download host and checks what reaches
 * the disk and the installer. The settings screen's update check opens the update page, a
 * broadcast plays the part of that page's button, and the confirmed download runs behind a
 * progress dialog until an install intent appears. A second case drops the network after
 * confirming and checks that the download is left paused with no file. A third starts the main
 * screen on Wi-Fi and checks that the new package is fetched with no prompt.
 */
package com.eldevan.common.downloadmgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.eldevan.common.news.browser.SoftwareUpdateMain;
import com.eldevan.common.widget.CommonConfirmDialog;
import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.fumubang.FumubangMainNew;
import com.eldevan.fumubang.browser.WebBrowserMain;
import com.eldevan.help.R;
import com.eldevan.help.UiWait;
import com.eldevan.help.common.LocalSharedPreference;
import com.eldevan.help.set.SetActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The update check, the download with its progress, the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {
	/**
	 * The package the download host serves; every downloaded file is compared with it byte for
	 * byte.
	 */
	private static final File SERVER_APK = new File("stubs/server/data/files/fumubang.apk");
	private File mSdcard;

	@Before
	public void setUp() throws Exception {
		// DownloadHost.start returns the directory the downloads are saved under, so each case
		// looks its files up relative to it.
		mSdcard = DownloadHost.start();
	}

	/**
	 * Settings' update check finds version 2 on the server (the app is 1) and opens the update page
	 * with its download address; the page's button has the settings screen show CommonDownloadDialog,
	 * which downloads the package with its progress and hands it to the installer.
	 */
	@Test
	public void updateFoundInSettingsIsDownloadedToTheInstaller() throws Exception {
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.appUpdate).performClick();
		// Waits for the settings check to start the update page, then checks that the download
		// address it carries names the served file.
		Intent page = UiWait.started(SoftwareUpdateMain.class);
		assertEquals("http://tmarket.vendor.example/index.php/Mobile/Download/get?ptype=2&productId=7&url=fumubang.apk",
				page.getStringExtra(SoftwareUpdateMain.EXTRA_URL_DOWNLOAD));

		// What the page's 立即更新 button sends (the page itself is WebDialogsTest's)
		set.sendBroadcast(new Intent(WebBrowserMain.ACTION_DOWNLOAD_LAUNCHER));
		UiWait.until("the download prompt", () -> ShadowDialog.getLatestDialog() instanceof CommonConfirmDialog);
		Dialog prompt = ShadowDialog.getLatestDialog();
		// Confirming closes the prompt at once; the download itself runs afterwards, so the test
		// waits for its result instead of checking right away.
		prompt.findViewById(R.id.confirmDlg_btn).performClick();
		assertFalse(prompt.isShowing());
		File apk = new File(mSdcard, "ruyiui/资讯助手.apk");
		// An install intent for the saved file only appears once the download has finished, so it
		// marks the end of the transfer.
		UiWait.started("the installer", i -> DownloadHost.isInstall(i, apk));

		assertArrayEquals(Files.readAllBytes(SERVER_APK.toPath()), Files.readAllBytes(apk.toPath()));
		// After the prompt closes, the latest dialog is the progress dialog, and its title and
		// percentage are read only after it has closed.
		Dialog progress = ShadowDialog.getLatestDialog();
		UiWait.until("the progress dialog to close", () -> !progress.isShowing());
		assertEquals("正在下载[资讯助手]", ((TextView) progress.findViewById(R.id.title)).getText().toString());
		assertEquals("100%", ((TextView) progress.findViewById(R.id.textView_progress)).getText().toString());
		// The download's state is kept per package name and should end as complete and handed to
		// the installer.
		assertEquals(DownloadModel.DOWNLOAD_STATE_COMPLETE_INSTALL, DownloadHost.state("com.eldevan.help"));
	}

	/**
	 * The network goes away after the download is confirmed (the check is already on its way): the
	 * controller says so, closes the dialog and leaves the download recorded as paused, not running.
	 */
	@Test
	public void downloadWithoutNetworkIsLeftPaused() throws Exception {
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.sendBroadcast(new Intent(WebBrowserMain.ACTION_DOWNLOAD_LAUNCHER));
		UiWait.until("the download prompt", () -> ShadowDialog.getLatestDialog() instanceof CommonConfirmDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirmDlg_btn).performClick();
		// The connection is taken away only after the confirm click, so the controller finds no
		// network while the download is already under way.
		UiWait.network(-1);

		UiWait.until("the no-network notice", () -> "网络未连接".equals(UiWait.toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(DownloadModel.DOWNLOAD_STATE_PAUSE, DownloadHost.state("com.eldevan.help"));
		// A paused download must leave no package at the path that a finished one uses.
		assertFalse(new File(mSdcard, "ruyiui/资讯助手.apk").exists());
	}

	/**
	 * On Wi-Fi the main screen's start-up check downloads the new version without asking, to the
	 * file that the next start's check looks for.
	 */
	@Test
	public void startUpCheckOnWifiDownloadsTheNewVersionSilently() throws Exception {
		Robolectric.buildActivity(FumubangMainNew.class).setup();
		UiWait.until("the silent download",
				() -> DownloadHost.state("com.eldevan.help") == DownloadModel.DOWNLOAD_STATE_COMPLETE_INSTALL);
		// The saved file's name comes from the display name stored for today's day of the year, so
		// the path is built the same way the next start's check builds it.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		String next = DownloadUtils.generateSavePath(DownloadHost.app(),
				new LocalSharedPreference(DownloadHost.app()).getSoftwareDisplayName(today));
		assertArrayEquals(Files.readAllBytes(SERVER_APK.toPath()), Files.readAllBytes(new File(next).toPath()));
	}
}
