/*
 * Checks the picture download flow against the local backend, with native graphics and a mounted
 * SD card. ImageDownloadDialog looks up a pid on the server. The first tap on its bottom row
 * downloads the file, and the second tap opens it. The download screens then list the saved file,
 * and ImageDownloadFragment must not list it twice when its view is built again. A pid the server
 * doesn't know leaves the row inert, and nothing is written.
 */
package com.eldevan.help.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.help.LocalBackend;
import com.eldevan.help.R;
import com.eldevan.help.UiWait;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The picture dialog asks the app's server for the picture of a pid, downloads it to the SD
 * card and then opens it; the download screens (ImageDownloadMain, ImageDownloadFragment) list it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)  // the pictures are decoded and drawn as on a device
public class ImageDownloadTest {

	/**
	 * Native graphics are loaded once for the class, so the downloaded picture can be decoded into
	 * a real bitmap.
	 */
	@BeforeClass
	public static void startServer() {
		LocalBackend.ensureStarted();
		UiWait.loadNativeGraphics();
	}

	/** The host's part: a device with a mounted SD card. */
	@Before
	public void mountSdCard() throws Exception {
		UiWait.mountSdCard();
	}

	/**
	 * The pid goes in as EXTRA_PID; the tests use "11", a pid the server has, and "99", one it
	 * lacks.
	 */
	private static ImageDownloadDialog openDialog(String pid) {
		return Robolectric.buildActivity(ImageDownloadDialog.class,
				new Intent().putExtra(ImageDownloadDialog.EXTRA_PID, pid)).setup().get();
	}

	@Test
	public void pictureIsDownloadedThenViewedAndListed() throws Exception {
		ImageDownloadDialog dialog = openDialog("11");
		TextView state = (TextView) dialog.findViewById(R.id.tv_bottom_app_state);
		// The row gets its click listener only once the server's details have arrived, so this
		// wait marks their arrival.
		UiWait.until("the picture's details", () -> dialog.findViewById(R.id.lLayout_bottom_click).hasOnClickListeners());
		assertEquals("点击下载", state.getText().toString());

		// The first tap starts the download; the label then changes from the download text to the
		// view text.
		dialog.findViewById(R.id.lLayout_bottom_click).performClick();
		UiWait.until("the download", () -> "点击查看".equals(state.getText().toString()));
		// The saved path comes from the dialog's context and the file name; its bytes must equal
		// the server's copy exactly.
		File saved = new File(DownloadUtils.generateFmbDownloadImgSavePath(dialog, "pic1.jpg"));
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File("stubs/server/data/files/pic1.jpg").toPath()),
				Files.readAllBytes(saved.toPath())));

		// The same row, tapped again after the download, opens the file instead of downloading it
		// again.
		dialog.findViewById(R.id.lLayout_bottom_click).performClick();
		Intent view = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The view intent points at the saved file's absolute path, and the dialog finishes once
		// it has been sent.
		assertEquals(saved.getAbsolutePath(), view.getData().getPath());
		assertTrue(dialog.isFinishing());

		// ImageDownloadMain lists what is already on the card, so its grid shows the picture saved
		// above.
		ImageDownloadMain main = Robolectric.buildActivity(ImageDownloadMain.class).setup().get();
		assertNotNull("the back button's picture", main.findViewById(R.id.gift_common_title_back).getBackground());
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		// The grid's adapter is set only after the listing is read, so the wait is needed before
		// counting.
		UiWait.until("the grid", () -> grid.getAdapter() != null);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(saved.getAbsolutePath(), ((DownloadImagModel) grid.getAdapter().getItem(0)).descPic);
		ImageView cell = (ImageView) grid.getChildAt(0).findViewById(R.id.imageView);
		// the downloaded pic1.jpg (64x48) decoded in place of the grey default picture
		UiWait.until("the picture drawn in its cell", () -> ((BitmapDrawable) cell.getDrawable()).getBitmap().getWidth() == 64);
		assertEquals(48, ((BitmapDrawable) cell.getDrawable()).getBitmap().getHeight());
		// Position 0 opens the file, the same way as the dialog's second tap.
		grid.performItemClick(null, 0, 0);
		assertEquals(saved.getAbsolutePath(), shadowOf(main).getNextStartedActivity().getData().getPath());

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ImageDownloadFragment fragment = ImageDownloadFragment.getInstance("", true);
		// commitNow runs the transaction at once, so the fragment's view exists on the next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		GridView fragmentGrid = (GridView) fragment.getView().findViewById(R.id.gridview);
		UiWait.until("the fragment's grid", () -> fragmentGrid.getAdapter() != null);
		assertEquals(1, fragmentGrid.getAdapter().getCount());
	}

	@Test
	public void fragmentListsEachPictureOnceWhenItsViewIsCreatedAgain() throws Exception {
		ImageDownloadDialog dialog = openDialog("11");
		TextView state = (TextView) dialog.findViewById(R.id.tv_bottom_app_state);
		UiWait.until("the picture's details", () -> dialog.findViewById(R.id.lLayout_bottom_click).hasOnClickListeners());
		dialog.findViewById(R.id.lLayout_bottom_click).performClick();
		UiWait.until("the download", () -> "点击查看".equals(state.getText().toString()));
		String saved = DownloadUtils.generateFmbDownloadImgSavePath(dialog, "pic1.jpg");

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ImageDownloadFragment fragment = ImageDownloadFragment.getInstance("", true);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		GridView first = (GridView) fragment.getView().findViewById(R.id.gridview);
		UiWait.until("the fragment's grid", () -> first.getAdapter() != null);

		host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
		host.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
		GridView again = (GridView) fragment.getView().findViewById(R.id.gridview);
		UiWait.until("the grid of the view created again", () -> again.getAdapter() != null);
		// One picture on the card must give one row after the second view creation too, not one
		// row per creation.
		assertEquals("pictures listed after the view is created again", 1, again.getAdapter().getCount());
		assertEquals(saved, ((DownloadImagModel) again.getAdapter().getItem(0)).descPic);
	}

	@Test
	public void unknownPictureOffersNothingToDownload() throws Exception {
		ImageDownloadDialog dialog = openDialog("99");
		// mOnePaper is private; it is read by reflection because it is set only once the server
		// has answered, even when there is no picture.
		Field answer = ImageDownloadDialog.class.getDeclaredField("mOnePaper");
		answer.setAccessible(true);
		UiWait.until("the server's answer: no picture for this pid", () -> answer.get(dialog) != null);
		// Lets the UI work posted with the answer run before the row is checked.
		UiWait.later(0);

		assertFalse(dialog.findViewById(R.id.lLayout_bottom_click).hasOnClickListeners());
		dialog.findViewById(R.id.lLayout_bottom_click).performClick();
		assertNull(shadowOf(dialog).getNextStartedActivity());
		// The download folder does not exist, which shows that nothing was written.
		assertFalse(new File(DownloadUtils.getFmbDownloadImgSavePath(dialog)).exists());
	}
}
