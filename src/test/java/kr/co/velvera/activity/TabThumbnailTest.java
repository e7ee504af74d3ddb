/*
 * Robolectric tests of TabThumbnail's snapshot grid, run against the camera servers kept in the
 * Stands rule. Each test builds the activity and waits until the grid has an adapter. It then
 * reads snapshots() to see fetching go on while the tab runs, halt once it is stopped, resume
 * after a restart and carry on after the refresh button reloads the grid. The fetches run on real
 * threads, so growth is checked as a lower bound through waits, and a halt through sleeps.
 */
package kr.co.velvera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.time.Duration;

import kr.co.vallenix.R;
import kr.co.vallenix.Stands;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TabThumbnailTest {
	@Rule
	public Stands stands = new Stands("demo", "demo1234");

	/**
	 * Sum of the frame counters of camera servers 1001 and 1002. The tests only compare it before
	 * and after a step, so its starting value never matters.
	 */
	int snapshots() {
		return stands.cameras.get("1001").frame + stands.cameras.get("1002").frame;
	}

	@Test
	public void snapshotsAreSavedShownAndRefreshedEverySecondUntilTheTabStops() throws Exception {
		ActivityController<TabThumbnail> controller = Robolectric.buildActivity(TabThumbnail.class).setup();
		TabThumbnail tab = controller.get();
		GridView grid = tab.findViewById(R.id.gvThumb);
		CameraListTest.waitFor(() -> grid.getAdapter() != null);
		File files = tab.getFilesDir();
		// Cameras 1001 and 1002 must each leave a non-empty JPEG in the app's files directory,
		// named by camera id, while 1003 must leave none.
		assertTrue(new File(files, "1001.jpg").length() > 0 && new File(files, "1002.jpg").length() > 0);
		assertFalse(new File(files, "1003.jpg").exists());
		// Runs the main-looper work queued for the next 100 ms of virtual time, so posted UI
		// updates such as cell layout and image setting happen before the first cell is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ViewGroup cell = grid.getChildAt(0).findViewById(R.id.llVideoItem);
		assertNotNull(CameraListTest.shown((ImageView) cell.getChildAt(0)));

		int first = snapshots();
		// Four more frames than the first count show that fetching repeats, rather than stopping
		// after the initial load.
		CameraListTest.waitFor(() -> snapshots() >= first + 4);
		controller.pause().stop();
		// 1200 ms lets any fetch already under way finish; the count taken after that must then
		// stay the same over a further 1500 ms.
		Thread.sleep(1200);
		int stopped = snapshots();
		Thread.sleep(1500);
		assertEquals(stopped, snapshots());
	}

	@Test
	public void snapshotsGoOnWhenTheTabStartsAgain() throws Exception {
		ActivityController<TabThumbnail> controller = Robolectric.buildActivity(TabThumbnail.class).setup();
		CameraListTest.waitFor(() -> controller.get().<GridView>findViewById(R.id.gvThumb).getAdapter() != null);
		controller.pause().stop();
		Thread.sleep(1200);
		int stopped = snapshots();
		// Drives the lifecycle from stopped back to resumed; the count must again climb by four
		// from its stopped value.
		controller.restart().resume();
		CameraListTest.waitFor(() -> snapshots() >= stopped + 4);
	}

	@Test
	public void refreshReloadsTheGridAndTheSnapshotsGoOnEverySecond() throws Exception {
		TabThumbnail tab = Robolectric.buildActivity(TabThumbnail.class).setup().get();
		CameraListTest.waitFor(() -> tab.<GridView>findViewById(R.id.gvThumb).getAdapter() != null);
		int first = snapshots();
		CameraListTest.waitFor(() -> snapshots() >= first + 2);
		// Toasts are cleared first, so the assertion below reads the toast raised by this refresh
		// and not an earlier one.
		ShadowToast.reset();
		tab.findViewById(R.id.ivRefresh).performClick();
		// The wait needs a dialog that was shown and is now dismissed, which marks the end of the
		// reload.
		CameraListTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(tab.getString(R.string.txt_msg_tab_reloadthumbnail), ShadowToast.getTextOfLatestToast());
		int reloaded = snapshots();
		// After the reload the count must again rise by four, so reloading does not end the
		// periodic snapshots.
		CameraListTest.waitFor(() -> snapshots() >= reloaded + 4);
	}
}
