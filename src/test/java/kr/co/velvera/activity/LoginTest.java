package kr.co.velvera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import kr.co.vallenix.Constants;
import kr.co.vallenix.R;
import kr.co.vallenix.Stands;
import kr.co.velvera.helper.VelveraHelper;

import net.calromex.IPCameraLibActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Rule
	public Stands stands = new Stands();

	/** Types the id and password on the Login screen, ticks auto login, presses the button and waits for the answer. */
	static Login logIn(String id, String password) throws InterruptedException {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.etLoginId)).setText(id);
		((EditText) login.findViewById(R.id.etLoginPwd)).setText(password);
		((CheckBox) login.findViewById(R.id.chkAutoLogin)).setChecked(true);
		// Reset so the failure toast awaited below can only come from this press.
		ShadowToast.reset();
		login.findViewById(R.id.ivBtnLogin).performClick();
		// Success finishes Login and failure shows txt_login_fail. Either one ends the wait;
		// neither within 10 s fails the test.
		CameraListTest.waitFor(() -> login.isFinishing() || ShadowToast.showedToast(login.getString(R.string.txt_login_fail)));
		return login;
	}

	@Test
	public void rightPasswordOpensCameraListAndIsRemembered() throws Exception {
		Login login = logIn("demo", "demo1234");
		assertEquals(TabList.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals("demo", TabSetTest.prefs().getString("id", ""));
		assertEquals("demo1234", TabSetTest.prefs().getString("password", ""));
		// A fresh Login must read the stored password and the auto-login flag back into its
		// fields.
		Login again = Robolectric.buildActivity(Login.class).setup().get();
		assertEquals("demo1234", ((EditText) again.findViewById(R.id.etLoginPwd)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.chkAutoLogin)).isChecked());
	}

	@Test
	public void loginFetchesTheServerInfo() throws Exception {
		logIn("demo", "demo1234");
		String[] faq = { Constants.URL_FAQ_01, Constants.URL_FAQ_02, Constants.URL_FAQ_03, Constants.URL_FAQ_04 };
		for (int i = 1; i <= 4; i++) {
			// Each of the four FAQ constants is set from the server's answer and also stored as
			// selectedFaq1 to selectedFaq4.
			assertEquals("http://us.vendor.example/faq/" + i, faq[i - 1]);
			assertEquals(faq[i - 1], TabSetTest.prefs().getString("selectedFaq" + i, ""));
		}
	}

	@Test
	public void wrongPasswordShowsServerMessageAndStays() throws Exception {
		Login login = logIn("demo", "wrong");
		// The server's own message is shown at some point, and the generic failure toast is the
		// last one.
		assertTrue(ShadowToast.showedToast("The password is wrong."));
		assertEquals(login.getString(R.string.txt_login_fail), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void serverDownLogsInWithTheKeptCameraList() throws Exception {
		// The first login and list display come before the server is stopped, so a camera list
		// exists to fall back on.
		logIn("demo", "demo1234");
		TabListTest.showList();
		stands.vendor.stop();
		VelveraHelper.setCameraList(null); // as on a new start of the app
		// Without the server a wrong password still does not get in. The right one does, with the
		// temporary-connection toast, and the list shows the three cameras from before.
		assertFalse(logIn("demo", "wrong").isFinishing());
		Login login = logIn("demo", "demo1234");
		assertTrue(ShadowToast.showedToast(login.getString(R.string.txt_msg_imsi_connect)));
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(TabList.class.getName(), next.getComponent().getClassName());
		ListView list = TabListTest.showList().findViewById(R.id.listVideo);
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void aboutButtonOpensAboutScreen() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.ivLoginBtnAboutus).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(IPCameraLibActivity.class.getName(), next.getComponent().getClassName());
		IPCameraLibActivity about = Robolectric.buildActivity(IPCameraLibActivity.class, next).setup().get();
		// The about screen is checked only for having one child in its content view.
		assertEquals(1, ((ViewGroup) about.findViewById(android.R.id.content)).getChildCount());
	}
}
