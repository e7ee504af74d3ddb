package kr.co.vallenix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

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

	String startAndGetNextScreen() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(true, main.isFinishing());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return next.getComponent().getClassName();
	}

	@Test
	public void startWithoutRememberedLoginOpensLogin() {
		assertEquals(Login.class.getName(), startAndGetNextScreen());
	}

	@Test
	public void startWithRememberedAutoLoginOpensCameraList() {
		Stands.remember(RuntimeEnvironment.getApplication(), "demo", "demo1234", true);
		assertEquals(TabList.class.getName(), startAndGetNextScreen());
	}

	@Test
	public void startWithWrongRememberedPasswordOpensLogin() {
		Stands.remember(RuntimeEnvironment.getApplication(), "demo", "wrong", true);
		assertEquals(Login.class.getName(), startAndGetNextScreen());
	}
}
