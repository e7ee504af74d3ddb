package kr.co.velvera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import kr.co.vallenix.R;
import kr.co.vallenix.Stands;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {
	@Rule
	public Stands stands = new Stands();

	String find(FindPassword screen, String id, String phone) {
		((EditText) screen.findViewById(R.id.editID)).setText(id);
		((EditText) screen.findViewById(R.id.editPhone)).setText(phone);
		screen.findViewById(R.id.bt_confirm).performClick();
		// Gives null when no toast has been shown yet in the test, as with the empty phone.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void idAndPhoneAreCheckedByTheServer() throws Exception {
		FindPassword screen = Robolectric.buildActivity(FindPassword.class).setup().get();
		assertNull(find(screen, "demo", ""));
		assertEquals(screen.getString(R.string.txt_findpwd_ok), find(screen, "demo", "01012345678"));
		assertEquals(screen.getString(R.string.txt_findpwd_failed), find(screen, "demo", "01098765432"));
	}
}
