package kr.co.vallenix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import kr.co.velvera.activity.CameraListTest;
import kr.co.velvera.activity.Login;
import kr.co.velvera.activity.TabList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Rule
	public Stands stands = new Stands();

	String startAndGetNextScreen() throws InterruptedException {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// The one-second idle runs what the main looper has queued for that span of looper time.
		// waitFor then polls until Main finishes and fails after 10 s; only then is the activity
		// Main started read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		CameraListTest.waitFor(main::isFinishing);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return next.getComponent().getClassName();
	}

	@Test
	public void startWithoutRememberedLoginOpensLogin() throws Exception {
		assertEquals(Login.class.getName(), startAndGetNextScreen());
	}

	@Test
	public void startWithRememberedAutoLoginOpensCameraList() throws Exception {
		Stands.remember(RuntimeEnvironment.getApplication(), "demo", "demo1234", true);
		assertEquals(TabList.class.getName(), startAndGetNextScreen());
	}

	@Test
	public void startWithWrongRememberedPasswordOpensLogin() throws Exception {
		Stands.remember(RuntimeEnvironment.getApplication(), "demo", "wrong", true);
		assertEquals(Login.class.getName(), startAndGetNextScreen());
	}
}
