/*
 * End-to-end tests of the download screens. Each test is seeded either through DBHelper rows and
 * SD-card files or through the recommended app list, then driven by clicks. Results are checked on
 * screen, on disk and in DownloadProvider. The server's weather.apk is the reference for
 * byte-for-byte checks, and pausedRow builds the shared starting point: a half-downloaded record
 * shown in DownloadMgrUI. row finds list rows by the text of a visible TextView, so it only sees
 * rows that are currently laid out.
 */
package com.eldevan.common.downloadmgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.common.constants.URLConfig;
import com.eldevan.common.downloadmgr.db.DBHelper;
import com.eldevan.help.R;
import com.eldevan.help.UiWait;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The download manager screens and the app lists over DownloadController and DownloadProvider. */
@RunWith(RobolectricTestRunner.class)
public class DownloadMgrTest {
	private static final String WEATHER = "天气助手";
	private byte[] mServerApk;
	private File mApk;

	@Before
	public void setUp() throws Exception {
		File sdcard = DownloadHost.start();
		// The same bytes the server serves, read from its data folder to compare with what lands
		// on the SD card.
		mServerApk = Files.readAllBytes(new File("stubs/server/data/files/weather.apk").toPath());
		// The path where the app stores the download: under ruyiui, named after the app.
		mApk = new File(sdcard, "ruyiui/" + WEATHER + ".apk");
	}

	/**
	 * A download paused after 200 bytes shows under 正在下载 with 继续; resuming asks the server for
	 * the rest with a Range header, completes the file and the row then offers 安装.
	 */
	@Test
	public void pausedDownloadResumesWithARangeRequest() throws Exception {
		mApk.getParentFile().mkdirs();
		// A partial file of 200 bytes is what the resume should continue from.
		Files.write(mApk.toPath(), Arrays.copyOf(mServerApk, 200));
		ListView list = pausedRow("weather.apk");
		View row = row(list, R.id.downloadItem_name, WEATHER);
		assertNotNull(row(list, 0, "正在下载"));
		// The percentage comes from the stored progress of 40, not from the file on disk.
		assertEquals("40%", text(row, R.id.tv_progress));
		assertEquals("继续", text(row, R.id.downloadItem_state));
		assertEquals(list.getResources().getColor(R.color.color_blue),
				((TextView) row.findViewById(R.id.downloadItem_state)).getCurrentTextColor());

		row.findViewById(R.id.downloadItem_state).performClick();
		UiWait.until("the finished row", () -> row(list, R.id.downloadItem_name, WEATHER) != null
				&& "安装".equals(text(row(list, R.id.downloadItem_name, WEATHER), R.id.downloadItem_state))
				&& DownloadHost.state("com.eldevan.weather") == DownloadModel.DOWNLOAD_STATE_COMPLETE_INSTALL);
		// The resume asks for everything from byte 200, the length already on disk, to the end.
		assertEquals("bytes=200-", DownloadHost.lastRange("weather.apk"));
		// The completed file equals the server's, so the prefix was kept and the rest was
		// appended.
		assertArrayEquals(mServerApk, Files.readAllBytes(mApk.toPath()));
	}

	/**
	 * The recommended list shows the server's app with 下载; the download lands in DownloadMgrUI
	 * under 已下载, and DownloadMgrDeleteUI (from its menu) deletes the file and the row.
	 */
	@Test
	public void appFromTheListIsDownloadedThenDeletedInTheManager() throws Exception {
		RecommendAppListUI apps = Robolectric.buildActivity(RecommendAppListUI.class).setup().get();
		ListView appList = (ListView) apps.findViewById(R.id.listView);
		UiWait.until("the recommended apps", () -> row(appList, R.id.app_name, WEATHER) != null);
		// The server lists only this one app.
		assertEquals(1, appList.getAdapter().getCount());
		assertEquals("下载", text(row(appList, R.id.app_name, WEATHER), R.id.app_download_state));

		row(appList, R.id.app_name, WEATHER).findViewById(R.id.app_download_state).performClick();
		UiWait.until("the download", () -> "安装".equals(text(row(appList, R.id.app_name, WEATHER), R.id.app_download_state)));
		assertArrayEquals(mServerApk, Files.readAllBytes(mApk.toPath()));
		// Tapping the row opens the download manager, which start picks up.
		appList.performItemClick(row(appList, R.id.app_name, WEATHER), 0, 0);
		DownloadMgrUI ui = start(DownloadMgrUI.class);
		ListView list = (ListView) ui.findViewById(R.id.download_manage_list);
		UiWait.until("the downloaded row", () -> row(list, R.id.downloadItem_name, WEATHER) != null);
		// The 已下载 header counts one finished download.
		assertNotNull(row(list, 0, "已下载(1)"));
		assertEquals("安装", text(row(list, R.id.downloadItem_name, WEATHER), R.id.downloadItem_state));

		ImageView button = (ImageView) ui.findViewById(R.id.optionImgBtn);
		assertTrue("the menu button's picture", button.isShown() && button.getDrawable() != null);
		ui.findViewById(R.id.optionLayout).performClick();
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_list);
		// Menu item 0 opens the delete screen.
		shadowOf(menu).performItemClick(0);
		DownloadMgrDeleteUI delete = start(DownloadMgrDeleteUI.class);
		ListView apks = (ListView) delete.findViewById(R.id.apkList);
		UiWait.until("the finished apk", () -> row(apks, R.id.apk_name, WEATHER) != null);
		// Tapping the row selects it; the delete button's text then shows how many rows are
		// selected.
		row(apks, R.id.apk_name, WEATHER).findViewById(R.id.apkLayout_apkManager).performClick();
		TextView del = (TextView) delete.findViewById(R.id.btn_dialog_set);
		UiWait.until("one selected", () -> del.getText().toString().contains("1"));
		del.performClick();
		UiWait.until("the empty list", () -> delete.findViewById(R.id.noApkLayout).getVisibility() == View.VISIBLE);
		assertFalse(mApk.exists());
		// -1 means the row is gone from DownloadProvider.
		assertEquals(-1, DownloadHost.state("com.eldevan.weather"));
	}

	/** Select all on the delete screen, then delete: every finished download's file goes, not only the rows on screen. */
	@Test
	public void selectAllDeletesTheFilesOfEveryRow() throws Exception {
		List<File> files = new ArrayList<File>();
		// Thirty completed rows are more than the list lays out at once.
		for (int i = 0; i < 30; i++) {
			DownloadModel done = new DownloadModel();
			done.name = "App" + i + ".apk";
			done.packageName = "com.eldevan.app" + i;
			done.down_state = DownloadModel.DOWNLOAD_STATE_COMPLETE_INSTALL;
			done.filepath = new File(mApk.getParentFile(), "app" + i + ".apk").getPath();
			files.add(new File(done.filepath));
			files.get(i).getParentFile().mkdirs();
			Files.write(files.get(i).toPath(), mServerApk);
			// Each row is stored straight in the database, so no download runs.
			new DBHelper().addDownloadTask(DownloadHost.app(), done);
		}
		DownloadMgrUI ui = Robolectric.buildActivity(DownloadMgrUI.class).setup().get();
		ui.findViewById(R.id.optionLayout).performClick();
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_list)).performItemClick(0);
		DownloadMgrDeleteUI delete = start(DownloadMgrDeleteUI.class);
		ListView apks = (ListView) delete.findViewById(R.id.apkList);
		UiWait.until("the finished apks", () -> row(apks, R.id.apk_name, "App0") != null);
		// Proves some rows are not on screen, so deleting must work from the data rather than from
		// the visible views.
		assertTrue("rows off screen", apks.getChildCount() < 30);
		// On this screen the option button selects every row.
		delete.findViewById(R.id.optionLayout).performClick();
		TextView del = (TextView) delete.findViewById(R.id.btn_dialog_set);
		UiWait.until("all selected", () -> del.getText().toString().contains("30"));
		del.performClick();
		// Keeps only the files still on disk, so a failure lists exactly the ones that survived.
		files.removeIf(f -> !f.exists());
		assertEquals("files left after deleting all", new ArrayList<File>(), files);
		UiWait.until("the empty list", () -> delete.findViewById(R.id.noApkLayout).getVisibility() == View.VISIBLE);
	}

	/** A category list shows the apps its URL gives, under the caller's title, with their buttons. */
	@Test
	public void categoryListShowsTheAppsOfItsUrl() throws Exception {
		// The recommended-apps URL serves as the category URL here.
		Intent i = new Intent(DownloadHost.app(), ClassifyAppListUI.class).putExtra(ClassifyAppListUI.EXTRA_URL, URLConfig.getRecommandUrl())
				.putExtra(ClassifyAppListUI.EXTRA_TITLE, "推荐应用");
		ClassifyAppListUI apps = Robolectric.buildActivity(ClassifyAppListUI.class, i).setup().get();
		ListView appList = (ListView) apps.findViewById(R.id.listView);
		UiWait.until("the apps", () -> row(appList, R.id.app_name, WEATHER) != null);
		assertEquals("下载", text(row(appList, R.id.app_name, WEATHER), R.id.app_download_state));
		assertEquals("推荐应用", text(apps.findViewById(R.id.topBarView), R.id.title));
	}

	/** A file the server no longer has: resuming it fails, says so, and the download stays paused. */
	@Test
	public void downloadTheServerFailsStaysPaused() throws Exception {
		// gone.apk is not on the server, so the resume request fails.
		ListView list = pausedRow("gone.apk");
		row(list, R.id.downloadItem_name, WEATHER).findViewById(R.id.downloadItem_state).performClick();

		UiWait.until("the failure notice", () -> "网络连接失败".equals(UiWait.toast()));
		UiWait.until("the paused row",
				() -> "继续".equals(text(row(list, R.id.downloadItem_name, WEATHER), R.id.downloadItem_state)));
		// The stored state returns to paused, not just the row on screen.
		assertEquals(DownloadModel.DOWNLOAD_STATE_PAUSE, DownloadHost.state("com.eldevan.weather"));
	}

	/** A download recorded as the controller leaves it when paused at 40%, shown in DownloadMgrUI. */
	private ListView pausedRow(String file) throws Exception {
		DownloadModel paused = new DownloadModel();
		paused.name = WEATHER;
		paused.packageName = "com.eldevan.weather";
		paused.url = URLConfig.getAppDownloadUrl() + file;
		// The full size of the server file; the progress of 40 is what the row shows as its
		// percentage.
		paused.filesize = mServerApk.length;
		paused.progress = 40;
		paused.filepath = mApk.getPath();
		new DBHelper().addDownloadTask(DownloadHost.app(), paused);
		DownloadMgrUI ui = Robolectric.buildActivity(DownloadMgrUI.class).setup().get();
		ListView list = (ListView) ui.findViewById(R.id.download_manage_list);
		UiWait.until("the paused row", () -> row(list, R.id.downloadItem_name, WEATHER) != null);
		return list;
	}

	private static <T extends Activity> T start(Class<T> screen) throws Exception {
		// Uses the intent that the previous click started, so the screen gets the extras it was
		// launched with.
		return Robolectric.buildActivity(screen, UiWait.started(screen)).setup().get();
	}

	/** The list's row whose TextView (any, with id 0) shows that text. */
	private static View row(ListView list, int id, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			// With id 0 the row view itself is tested, for rows that are single TextViews such as
			// section headers.
			View t = id == 0 ? v : v.findViewById(id);
			// Hidden views and non-text views never match.
			if (t instanceof TextView && t.getVisibility() == View.VISIBLE && text.equals(((TextView) t).getText().toString())) {
				return v;
			}
		}
		return null;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
