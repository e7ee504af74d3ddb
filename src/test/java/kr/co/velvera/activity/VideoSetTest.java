/*
 * Robolectric tests of VideoSet for camera 1003, each opened from row 2 of the camera list with a
 * user and password typed in. The first test points the camera at its own port after the vendor
 * server's port is broken. It saves, hands the result back to the list, and checks that the list's
 * snapshot and the live view use the saved login and address. The second checks that the
 * connection test reports OK for the right password and a login failure for a wrong one.
 */
package kr.co.velvera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import kr.co.vallenix.R;
import kr.co.vallenix.Stands;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.CameraServer;

@RunWith(RobolectricTestRunner.class)
public class VideoSetTest {
	@Rule
	public Stands stands = new Stands("demo", "demo1234");

	/** The settings of camera 1003 (no credentials on the server), opened from the camera list. */
	static VideoSet open(TabList tab) {
		// Row 2 of the list is camera 1003, the one the server holds without a login, which is why
		// open must type one in.
		Intent intent = CameraListTest.tapRow(tab, 2);
		VideoSet set = Robolectric.buildActivity(VideoSet.class, intent).setup().get();
		set.<EditText>findViewById(R.id.edCamSetUser).setText("viewer");
		set.<EditText>findViewById(R.id.edCamSetPwd).setText("garden123");
		return set;
	}

	@Test
	public void savedCredentialsAndOwnPortAreWhatTheListAndLiveViewUse() throws Exception {
		CameraServer camera = stands.cameras.get("1003");
		String port = stands.vendor.camera("1003").port;
		stands.vendor.camera("1003").port = "1"; // the server's address for it is wrong
		TabList tab = TabListTest.showList();
		VideoSet set = open(tab);
		// Switching to a user port and typing the real port makes btnCamSetGetUrl build a loopback
		// URL on that port in place of the vendor's broken one.
		set.findViewById(R.id.spCamSetUseUserPort).performClick();
		set.<EditText>findViewById(R.id.edCamSetUserPort).setText(port);
		set.findViewById(R.id.btnCamSetGetUrl).performClick();
		assertEquals("http://127.0.0.1:" + port + "/", set.<TextView>findViewById(R.id.tvCamSetUrl).getText().toString());
		set.findViewById(R.id.ivCamSetSave).performClick();
		assertTrue(set.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());

		ListView list = tab.findViewById(R.id.listVideo);
		// Delivers RESULT_OK to the list as if VideoSet had returned, which must make the list
		// build a new adapter.
		shadowOf(tab).receiveResult(set.getIntent(), Activity.RESULT_OK, null);
		TabListTest.waitForNewAdapter(tab, list.getAdapter());
		// A snapshot shown for row 2 proves the list reached camera 1003 with the saved port and
		// login.
		CameraListTest.waitFor(() -> CameraListTest.shown(list.getChildAt(2).<ImageView>findViewById(R.id.snapshot)) != null);
		Intent live = CameraListTest.tapRow(tab, 2);
		assertEquals(VideoMain.class.getName(), live.getComponent().getClassName());
		Robolectric.buildActivity(VideoMain.class, live).setup();
		// The live view must stream at resolution 32 with the saved viewer login, not the vendor
		// server's data.
		CameraListTest.waitFor(() -> camera.calls.contains("/videostream.cgi?user=viewer&pwd=garden123&resolution=32"));
	}

	@Test
	public void connectionTestSaysWhetherTheCameraTakesTheUser() throws Exception {
		VideoSet set = open(TabListTest.showList());
		set.findViewById(R.id.btnCamSetIsConnected).performClick();
		// Toasts arrive from background work, so each result is awaited rather than read at once.
		CameraListTest.waitFor(() -> set.getString(R.string.txt_ok).equals(ShadowToast.getTextOfLatestToast()));
		set.<EditText>findViewById(R.id.edCamSetPwd).setText("wrong");
		set.findViewById(R.id.btnCamSetIsConnected).performClick();
		CameraListTest.waitFor(() -> set.getString(R.string.txt_login_fail).equals(ShadowToast.getTextOfLatestToast()));
	}
}
