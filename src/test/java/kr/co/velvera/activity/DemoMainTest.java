package kr.co.velvera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import kr.co.vallenix.R;
import kr.co.vallenix.Stands;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DemoMainTest {
	@Rule
	public Stands stands = new Stands();

	@Test
	public void demoPlaysTheDemoCameraRefusesControlsAndEndsAfter30s() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.ivLoginBtnTry).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		DemoMain demo;
		synchronized (stands.demo) { // the camera draws no frame yet: the loading shows
			demo = Robolectric.buildActivity(DemoMain.class, next).setup().get();
			assertEquals(View.VISIBLE, demo.findViewById(R.id.lllVideoProgressBar).getVisibility());
		}
		// The stream counts as running only with an image on screen, more than two frames served
		// and the progress bar gone.
		CameraListTest.waitFor(() -> demo.mv.getCurrentImage() != null && stands.demo.frame > 2
				&& demo.findViewById(R.id.lllVideoProgressBar).getVisibility() == View.GONE);
		assertTrue(stands.demo.calls.get(0).startsWith("/videostream.cgi?user=demo&pwd=demo"));

		for (int id : new int[] { R.id.ivCamU, R.id.ivCamUD, R.id.ivGuard, R.id.sbMD }) {
			ShadowToast.reset();
			demo.findViewById(id).performClick();
			assertEquals(demo.getString(R.string.txt_msg_demo_nocommand), ShadowToast.getTextOfLatestToast());
		}
		assertEquals(0, stands.demo.commands.size());
		assertFalse(demo.isFinishing());
		// Advancing the looper clock by 30 s fires the screen's end without waiting in real time.
		// The assert just above shows it was not finishing before.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(demo.isFinishing());
	}
}
