package kr.co.velvera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import kr.co.vallenix.R;
import kr.co.vallenix.Stands;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CameraListTest {
	@Rule
	public Stands stands = new Stands("demo", "demo1234");

	/** Runs the main looper until the condition holds (10 s at most). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Each round runs what is queued on the main looper, then sleeps 50 ms of real time so
		// background threads can post their results. 200 rounds make the 10 s limit.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// The last idle runs anything posted during the final sleep. If the condition still does
		// not hold, the assert fails the test here.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.getAsBoolean());
	}

	/** The intent the camera list starts when the snapshot of row n is tapped. */
	static Intent tapRow(TabList tab, int n) {
		// Running 100 ms of posted work comes before the row lookup, because getChildAt(n) only
		// sees rows the ListView currently holds as children.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		tab.<ListView>findViewById(R.id.listVideo).getChildAt(n).findViewById(R.id.snapshot).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(tab).getNextStartedActivity();
	}

	static Bitmap shown(ImageView view) {
		return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	static Intent liveViewIntent(String camid) throws Exception {
		// Row index is the camera id minus 1001, so camid 1001 taps row 0 and 1003 taps row 2.
		return tapRow(TabListTest.showList(), Integer.parseInt(camid) - 1001);
	}

	@Test
	public void camerasWithCredentialsShowTheirSnapshotTheOtherOpensItsSettings() throws Exception {
		// Stored small resolution 4 must show up as resolution=4 in the snapshot request for
		// camera 1001 below.
		TabSetTest.prefs().edit().putString("small_resolution", "4").commit();
		TabList tab = TabListTest.showList();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ListView list = tab.findViewById(R.id.listVideo);
		ImageView[] snapshots = new ImageView[3];
		for (int i = 0; i < 3; i++) snapshots[i] = list.getChildAt(i).findViewById(R.id.snapshot);
		waitFor(() -> shown(snapshots[0]) != null && shown(snapshots[1]) != null);
		assertTrue(stands.cameras.get("1001").calls.contains("/snapshot.cgi?user=admin&pwd=front123&next_url=1001.jpg&resolution=4"));
		assertTrue(stands.cameras.get("1002").calls.contains("/tmpfs/auto.jpg?"));
		assertNull(shown(snapshots[2]));
		assertEquals(0, stands.cameras.get("1003").calls.size());

		// Resetting toasts makes sure the checked toast comes from this tap.
		ShadowToast.reset();
		// Tapping the third row opens VideoSet with the no-id notice. Tapping the second opens
		// VideoMain with the camera serial as the cam_serial extra.
		Intent next = tapRow(tab, 2);
		assertEquals(VideoSet.class.getName(), next.getComponent().getClassName());
		assertEquals(tab.getString(R.string.txt_msg_camlist_noid), ShadowToast.getTextOfLatestToast());
		next = tapRow(tab, 1);
		assertEquals(VideoMain.class.getName(), next.getComponent().getClassName());
		assertEquals("P2P-0000000000000002", next.getStringExtra("cam_serial"));
	}
}
