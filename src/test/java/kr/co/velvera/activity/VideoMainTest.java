/*
 * Robolectric tests of the live view VideoMain, for camera 1001 on an MJPEG stream and camera 1002
 * through the com.tutk.IOTC SDK. They cover streaming and a refused stream, picture settings read
 * from and written to the camera, and pad and relay commands mapped by the camera's flip value.
 * They also cover saving a still, guard mode, sound in both directions, the snapshot-only mode,
 * and the hand-off to VideoFull. press and click are shared with VideoFullTest.
 */
package kr.co.velvera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioRecord;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.IntSupplier;

import kr.co.vallenix.R;
import kr.co.vallenix.Stands;
import kr.co.velvera.mjpeg.MjpegView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.CameraServer;

@RunWith(RobolectricTestRunner.class)
public class VideoMainTest {
	@Rule
	public Stands stands = new Stands("demo", "demo1234");

	/**
	 * Sends a touch down to the view and, if release is set, a touch up. Pad buttons act on these
	 * touch events rather than on clicks, so a press without release tests buttons that fire on
	 * the down alone.
	 */
	static void press(Activity screen, int id, boolean release) {
		screen.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		if (release) screen.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/**
	 * Clicks the view and returns the next activity the screen started, or whatever Robolectric
	 * reports when none was started.
	 */
	static Intent click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	/**
	 * Resource id of the drawable the ImageView was created from, used to tell the on and off
	 * icons apart.
	 */
	static int icon(Activity screen, int id) {
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** After what was on its way, the count grows no more. */
	static void assertStopped(IntSupplier count) throws InterruptedException {
		// 100 ms lets anything already in flight land. After that, the count must not move within
		// a 200 ms window.
		Thread.sleep(100);
		int n = count.getAsInt();
		Thread.sleep(200);
		assertEquals(n, count.getAsInt());
	}

	/**
	 * Tapping ivRefresh in the live view saves a still. The toast must be the save-photo message,
	 * and the vallenix folder on external storage must hold exactly one non-empty file named
	 * cam_still_ followed by 14 digits.
	 */
	static void assertStillSaved(Activity screen) {
		ShadowToast.reset();
		click(screen, R.id.ivRefresh);
		assertEquals(screen.getString(R.string.txt_msg_videomain_savephoto), ShadowToast.getTextOfLatestToast());
		File[] stills = new File(Environment.getExternalStorageDirectory(), "vallenix").listFiles();
		assertTrue(stills.length == 1 && stills[0].getName().matches("cam_still_\\d{14}\\.jpg") && stills[0].length() > 0);
	}

	@Test
	public void mjpegLiveViewStreamsAndControlsTheCamera() throws Exception {
		CameraServer camera = stands.cameras.get("1001");
		// flip 1 makes the camera report mirrored up and down, which the commands asserted below
		// are mapped by.
		camera.flip = 1;
		Intent intent = CameraListTest.liveViewIntent("1001");
		VideoMain main = Robolectric.buildActivity(VideoMain.class, intent).setup().get();
		SeekBar brightness = main.findViewById(R.id.sbMD), contrast = main.findViewById(R.id.sbBG);
		// A brightness of 128 and a contrast of 3 are the values read back from camera 1001, so
		// reaching them shows the settings load finished.
		CameraListTest.waitFor(() -> main.mv.getCurrentImage() != null && brightness.getProgress() == 128);
		// Without any preference set, the live stream asks for resolution 32 with the camera's own
		// admin login.
		assertTrue(camera.calls.contains("/videostream.cgi?user=admin&pwd=front123&resolution=32"));
		assertEquals(3, contrast.getProgress());
		brightness.setProgress(200);
		contrast.setProgress(5);
		// Moving each bar must send the new value to the camera, which stores it as brightness and
		// contrast.
		CameraListTest.waitFor(() -> camera.brightness == 200 && camera.contrast == 5);

		// flip 1: up and down change places, left and right stay
		press(main, R.id.ivCamU, true);
		press(main, R.id.ivCamR, true);
		press(main, R.id.ivCamUR, true);
		// Each ivCamUD and ivCamLR click sends one command, and the two clicks alternate codes: 26
		// then 27, 28 then 29.
		for (int id : new int[] { R.id.ivCamUD, R.id.ivCamUD, R.id.ivCamLR, R.id.ivCamLR }) click(main, id);
		// Relay buttons act on the press alone and send 94 for on and 95 for off.
		press(main, R.id.ivRemoteSwitchOn, false);
		press(main, R.id.ivRemoteSwitchOff, false);
		CameraListTest.waitFor(() -> camera.commands.size() == 12);
		// Twelve commands in order: up mapped to 0 with stop 1, right kept as 4 with stop 5,
		// up-right mapped to 90 with stop 1, the four toggle codes, and the two relay codes.
		assertEquals(Arrays.asList(0, 1, 4, 5, 90, 1, 26, 27, 28, 29, 94, 95), camera.commands);

		assertStillSaved(main);
		click(main, R.id.ivGuard);
		// One guard click stores secumod 03 for the camera on the vendor server, shows the
		// txt_guard02 label and sets the activity's result to RESULT_OK.
		assertEquals("03", stands.vendor.camera("1001").secumod);
		assertEquals(main.getString(R.string.txt_guard02), ((TextView) main.findViewById(R.id.ivTextView)).getText().toString());
		assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
		assertEquals(HelpCamera.class.getName(), click(main, R.id.ivQuestion).getComponent().getClassName());
		main.mv.performClick();
		Intent full = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoFull.class.getName(), full.getComponent().getClassName());
		// The full-screen view gets the same video_url extra the live view was opened with.
		assertEquals(intent.getStringExtra("video_url"), full.getStringExtra("video_url"));
	}

	@Test
	public void aStreamTheCameraRefusesShowsTheFailure() throws Exception {
		Intent intent = CameraListTest.liveViewIntent("1001");
		// The camera server's password changes after the intent is made, so the camera refuses the
		// login the app sends.
		stands.cameras.get("1001").pwd = "changed";
		VideoMain main = Robolectric.buildActivity(VideoMain.class, intent).setup().get();
		// The failure toast is already up once setup returns, and no frame was ever drawn.
		assertEquals(main.getString(R.string.txt_msg_streamming_fail), ShadowToast.getTextOfLatestToast());
		assertNull(main.mv.getCurrentImage());
		// When the refused stream ends, the camera object is no longer started, its status is
		// DISCONNECTED, and both the speaker and the mike are disabled.
		CameraListTest.waitFor(() -> !main.camera.started);
		assertEquals("DISCONNECTED", main.camera.camera_status.toString());
		assertFalse(main.findViewById(R.id.ivCamSpeaker).isEnabled() || main.findViewById(R.id.ivCamMike).isEnabled());
	}

	@Test
	public void speakerPlaysTheCamerasSound() throws Exception {
		List<byte[]> played = Collections.synchronizedList(new ArrayList<byte[]>());
		// Records every PCM buffer written to an AudioTrack, so the test can count what the
		// speaker played.
		ShadowAudioTrack.addAudioDataListener((track, pcm, format) -> played.add(pcm));
		ActivityController<VideoMain> controller = Robolectric.buildActivity(VideoMain.class, CameraListTest.liveViewIntent("1001")).setup();
		VideoMain main = controller.get();
		// The speaker only becomes enabled once the camera is connected, so this wait also orders
		// the status check below.
		CameraListTest.waitFor(() -> main.findViewById(R.id.ivCamSpeaker).isEnabled());
		assertEquals("CONNECTED", main.camera.camera_status.toString());
		click(main, R.id.ivCamSpeaker);
		CameraListTest.waitFor(() -> played.size() >= 3);
		assertEquals("PLAYING", main.camera.audio_status.toString());
		assertEquals(R.drawable.speaker_on, icon(main, R.id.ivCamSpeaker));
		// The first buffer played must hold 640 bytes.
		assertEquals(640, played.get(0).length);
		click(main, R.id.ivCamSpeaker);
		CameraListTest.waitFor(() -> icon(main, R.id.ivCamSpeaker) == R.drawable.speaker_off);
		assertEquals("STOPPED", main.camera.audio_status.toString());
		// After the second click, the icon and status flip to off and no further buffers may be
		// played.
		assertStopped(played::size);
		controller.pause();
	}

	@Test
	public void microphoneTalksToTheCamera() throws Exception {
		AudioRecord[] mic = new AudioRecord[1];
		// For each AudioRecord, the source remembers the record and sleeps as long as the bytes
		// would take to record. At 16 bytes a millisecond, a 640-byte read takes 40 ms.
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			public int readInByteArray(byte[] pcm, int offset, int size, boolean blocking) {
				mic[0] = record;
				try { Thread.sleep(size / 16); } catch (InterruptedException e) {} // 8 kHz 16-bit: 16 bytes a ms
				return size;
			}
		});
		CameraServer camera = stands.cameras.get("1001");
		ActivityController<VideoMain> controller = Robolectric.buildActivity(VideoMain.class, CameraListTest.liveViewIntent("1001")).setup();
		VideoMain main = controller.get();
		CameraListTest.waitFor(() -> main.findViewById(R.id.ivCamMike).isEnabled());
		click(main, R.id.ivCamMike);
		// Three buffers of 640 bytes must reach the camera's talk counter before talking counts as
		// playing.
		CameraListTest.waitFor(() -> camera.talkBytes >= 3 * 640);
		assertEquals("PLAYING", main.camera.talk_status.toString());
		assertEquals(R.drawable.microphone_on, icon(main, R.id.ivCamMike));
		click(main, R.id.ivCamMike);
		CameraListTest.waitFor(() -> icon(main, R.id.ivCamMike) == R.drawable.microphone_off);
		assertEquals("STOPPED", main.camera.talk_status.toString());
		// Once the mike is off, the bytes received by the camera must stop growing.
		assertStopped(() -> camera.talkBytes);
		CameraListTest.waitFor(() -> mic[0].getState() == AudioRecord.STATE_UNINITIALIZED); // released
		controller.pause();
	}

	@Test
	public void snapshotModeOnlyOnMobileData() throws Exception {
		// With 3G set to snapshot and middle_resolution 8, the live view fetches single JPEGs
		// through snapshot.cgi at resolution 8 and never opens a videostream.
		TabSetTest.prefs().edit()
				.putString("3G", "snapshot").putString("middle_resolution", "8").commit();
		CameraServer camera = stands.cameras.get("1001");
		ActivityController<VideoMain> controller = Robolectric.buildActivity(VideoMain.class, CameraListTest.liveViewIntent("1001")).setup();
		VideoMain main = controller.get();
		// At least four calls means several snapshots have been requested, not just one.
		CameraListTest.waitFor(() -> main.mv.getCurrentImage() != null && camera.calls.size() >= 4);
		assertFalse(main.mv.isMpegMode());
		assertTrue(camera.calls.contains("/snapshot.cgi?user=admin&pwd=front123&resolution=8&next_url=admin.jpg"));
		assertFalse(camera.calls.toString().contains("videostream"));

		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Once Wi-Fi is reported as connected, a newly built MjpegView reports MJPEG mode, so the
		// snapshot-only mode is limited to the other network.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(new MjpegView(main).isMpegMode());
		controller.pause();
	}

	@Test
	public void h264LiveViewAndFullScreenUseTheSdkAndTheHi3510Cgis() throws Exception {
		CameraServer camera = stands.cameras.get("1002");
		// The values are set before the activity opens, so bars showing 40 and 60 prove they were
		// read from camera 1002.
		camera.brightness = 40;
		camera.contrast = 60;
		VideoMain main = Robolectric.buildActivity(VideoMain.class, CameraListTest.liveViewIntent("1002")).setup().get();
		SeekBar brightness = main.findViewById(R.id.sbMD), contrast = main.findViewById(R.id.sbBG);
		CameraListTest.waitFor(() -> brightness.getProgress() == 40);
		assertEquals(60, contrast.getProgress());
		com.tutk.IOTC.Camera sdk = main.h264Ipc;
		// The SDK camera must be connected, started and showing, with camera 1002's uid and its
		// own login.
		assertTrue(sdk.connected && sdk.started && sdk.showing);
		assertEquals(Arrays.asList("P2P-0000000000000002", "admin", "garage123"), Arrays.asList(sdk.uid, sdk.user, sdk.pwd));
		brightness.setProgress(70);
		CameraListTest.waitFor(() -> camera.brightness == 70);
		press(main, R.id.ivCamU, true);
		press(main, R.id.ivRemoteSwitchOn, false);
		// On camera 1002, pad and relay arrive as named actions: a press and release of up gives
		// up then stop, and a relay press alone gives on.
		CameraListTest.waitFor(() -> camera.ptz.size() == 2 && camera.relay.size() == 1);
		assertEquals(Arrays.asList("up", "stop"), camera.ptz);
		assertEquals(Arrays.asList("on"), camera.relay);
		assertStillSaved(main);

		main.monitor.performClick();
		VideoFull full = Robolectric.buildActivity(VideoFull.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// monitor hands the same SDK uid to VideoFull, which keeps its own h264Camera.
		assertEquals("P2P-0000000000000002", full.h264Camera.uid);
		press(full, R.id.ivArrowU, true);
		press(full, R.id.ivArrowRU, true);
		// The first I/O control record must have type 4097, and the first two records must carry
		// exactly these six bytes.
		assertEquals(4097, full.h264Camera.ioCtrlTypes.get(0)[1]);
		assertEquals("[1, 8, 0, 0, 0, 0][0, 8, 0, 0, 0, 0]", Arrays.toString(full.h264Camera.ioCtrlData.get(0)) + Arrays.toString(full.h264Camera.ioCtrlData.get(1)));
		// The full-screen presses also reach camera 1002, adding upright and its stop after the
		// live view's up and stop.
		CameraListTest.waitFor(() -> camera.ptz.size() == 4);
		assertEquals(Arrays.asList("up", "stop", "upright", "stop"), camera.ptz);
	}

	@Test
	public void leavingTheH264LiveViewWhileItLoadsStillEndsTheLoading() throws Exception {
		ActivityController<VideoMain> controller = Robolectric.buildActivity(VideoMain.class, CameraListTest.liveViewIntent("1002"));
		synchronized (stands.cameras.get("1002").calls) { // the picture settings come back after the pause
			controller.setup().pause();
		}
		SeekBar brightness = controller.get().findViewById(R.id.sbMD);
		// The bar reaches 50 only if the settings reply that arrives after the pause is still
		// applied, so leaving the screen does not leave the load hanging.
		CameraListTest.waitFor(() -> brightness.getProgress() == 50);
	}
}
