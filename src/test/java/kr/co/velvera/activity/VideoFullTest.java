/*
 * Robolectric tests of VideoFull, each reached by tapping the live view of a VideoMain and
 * building the intent it starts. The first test checks three things: the full-screen stream uses
 * the big_resolution preference, the arrow pad sends flip-mapped moves to camera 1001, and Back
 * starts VideoMain again with the same camera and URL while finishing. The second checks that a
 * guard mode chosen before going full screen is shown again after coming back.
 */
package kr.co.velvera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import java.util.Arrays;

import kr.co.vallenix.R;
import kr.co.vallenix.Stands;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.CameraServer;

@RunWith(RobolectricTestRunner.class)
public class VideoFullTest {
	@Rule
	public Stands stands = new Stands("demo", "demo1234");

	@Test
	public void fullScreenStreamsMovesTheCameraAndBackReopensTheLiveView() throws Exception {
		CameraServer camera = stands.cameras.get("1001");
		camera.flip = 3;
		// big_resolution 8 must show up as resolution=8 in the stream request, unlike the
		// resolution=32 the live view asks for in VideoMainTest.
		TabSetTest.prefs().edit().putString("big_resolution", "8").commit();
		VideoMain main = Robolectric.buildActivity(VideoMain.class, CameraListTest.liveViewIntent("1001")).setup().get();
		main.mv.performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		VideoFull full = Robolectric.buildActivity(VideoFull.class, intent).setup().get();
		CameraListTest.waitFor(() -> full.mv.getCurrentImage() != null);
		assertTrue(camera.calls.contains("/videostream.cgi?user=admin&pwd=front123&resolution=8"));

		// flip 3: both axes change places
		VideoMainTest.press(full, R.id.ivArrowL, true);
		VideoMainTest.press(full, R.id.ivArrowLD, true);
		CameraListTest.waitFor(() -> camera.commands.size() == 4);
		// Each press sends a move and then its stop. Under flip 3, left (6) becomes 4, stopped by
		// 5, and down-left (91) becomes 92, stopped by 1.
		assertEquals(Arrays.asList(4, 5, 92, 1), camera.commands);

		// Back is delivered straight to onKeyUp. The screen must start VideoMain with the same
		// camid and video_url extras and finish itself.
		full.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Intent back = shadowOf(full).getNextStartedActivity();
		assertEquals(VideoMain.class.getName(), back.getComponent().getClassName());
		assertEquals("1001", back.getStringExtra("camid"));
		assertEquals(intent.getStringExtra("video_url"), back.getStringExtra("video_url"));
		assertTrue(full.isFinishing());
	}

	@Test
	public void aGuardModeSetInTheLiveViewIsShownAgainAfterFullScreenAndBack() throws Exception {
		VideoMain main = Robolectric.buildActivity(VideoMain.class, CameraListTest.liveViewIntent("1001")).setup().get();
		VideoMainTest.click(main, R.id.ivGuard);
		main.mv.performClick();
		VideoFull full = Robolectric.buildActivity(VideoFull.class, shadowOf(main).getNextStartedActivity()).setup().get();
		full.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The VideoMain built from Back's intent is a new instance, so the guard text it shows
		// cannot come from the first VideoMain's views.
		VideoMain back = Robolectric.buildActivity(VideoMain.class, shadowOf(full).getNextStartedActivity()).setup().get();
		assertEquals(back.getString(R.string.txt_guard02), ((TextView) back.findViewById(R.id.ivTextView)).getText().toString());
	}
}
