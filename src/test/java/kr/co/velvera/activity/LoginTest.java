package kr.co.velvera.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import kr.co.vallenix.R;

import net.calromex.IPCameraLibActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void aboutButtonOpensAboutScreen() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.ivLoginBtnAboutus).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(IPCameraLibActivity.class.getName(), next.getComponent().getClassName());
		IPCameraLibActivity about = Robolectric.buildActivity(IPCameraLibActivity.class, next).setup().get();
		assertEquals(1, ((ViewGroup) about.findViewById(android.R.id.content)).getChildCount());
	}
}
