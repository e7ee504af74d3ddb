package kr.co.velvera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;

import kr.co.vallenix.Constants;
import kr.co.vallenix.R;
import kr.co.vallenix.Stands;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TabSetTest {
	@Rule
	public Stands stands = new Stands();

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE);
	}

	/** Clicks the view with that id (none when 0), lets the main loop run, gives the next screen. */
	Intent clickAndGetStarted(TabSet tab, int id) {
		// An id of 0 clicks nothing, which reads a screen the tab started by itself, as after a
		// password change.
		if (id != 0) tab.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void choicesAreStoredAndShownAgain() {
		// One radio button per setting. Each click is expected to store its value at once.
		int[] choices = { R.id.rb3G2, R.id.rbSnapshot3, R.id.rbSResolution4, R.id.rbMResolution8,
				R.id.rbBResolution4, R.id.rbAlertSoundVibrationNslience };
		TabSet tab = Robolectric.buildActivity(TabSet.class).setup().get();
		for (int id : choices) tab.findViewById(id).performClick();

		// Stored values differ in kind: 3G as text, snapshot as an int (5 for rbSnapshot3),
		// resolutions as numeric text, and alert sound as int 2 for the vibrate-and-silence
		// choice.
		assertEquals("snapshot", prefs().getString("3G", ""));
		assertEquals(5, prefs().getInt("snapshot", 0));
		assertEquals("4", prefs().getString("small_resolution", ""));
		assertEquals("8", prefs().getString("middle_resolution", ""));
		assertEquals("4", prefs().getString("big_resolution", ""));
		assertEquals(2, prefs().getInt("allowalertsound", 0));

		TabSet reopened = Robolectric.buildActivity(TabSet.class).setup().get();
		for (int id : choices) assertTrue(((RadioButton) reopened.findViewById(id)).isChecked());
	}

	/**
	 * The password fields reuse the ids editID and editPhone: the first takes the new password,
	 * the second its confirmation.
	 */
	void changePassword(TabSet tab, String newPassword, String confirmation) {
		((EditText) tab.findViewById(R.id.editID)).setText(newPassword);
		((EditText) tab.findViewById(R.id.editPhone)).setText(confirmation);
		tab.findViewById(R.id.bt_confirm).performClick();
	}

	@Test
	public void passwordChangeOnTheServer() throws Exception {
		// The remembered password is right here, so the change succeeds and the new password
		// replaces it in preferences.
		Stands.remember(RuntimeEnvironment.getApplication(), "demo", "demo1234", true);
		TabSet tab = Robolectric.buildActivity(TabSet.class).setup().get();
		changePassword(tab, "fresh5678", "fresh5678");
		assertEquals(tab.getString(R.string.txt_modify_successful), ShadowToast.getTextOfLatestToast());
		assertEquals("fresh5678", prefs().getString("password", ""));
		// After the change the tab starts Login, and the old password no longer gets past Login.
		assertEquals(Login.class.getName(), clickAndGetStarted(tab, 0).getComponent().getClassName());
		assertNull(shadowOf(LoginTest.logIn("demo", "demo1234")).getNextStartedActivity());
	}

	@Test
	public void passwordChangeRefusals() throws Exception {
		Stands.remember(RuntimeEnvironment.getApplication(), "demo", "not-the-password", true);
		TabSet tab = Robolectric.buildActivity(TabSet.class).setup().get();
		// A mismatched confirmation is refused with txt_msg_pwd. A matching one with a wrong
		// remembered password is refused with txt_modify_failed, and the stored password stays.
		changePassword(tab, "fresh5678", "fresh5679");
		assertEquals(tab.getString(R.string.txt_msg_pwd), ShadowToast.getTextOfLatestToast());
		changePassword(tab, "fresh5678", "fresh5678");
		assertEquals(tab.getString(R.string.txt_modify_failed), ShadowToast.getTextOfLatestToast());
		assertEquals("not-the-password", prefs().getString("password", ""));
	}

	@Test
	public void logoutBlanksPasswordAndOpensLogin() {
		prefs().edit().putString("id", "user").putString("password", "secret").commit();
		TabSet tab = Robolectric.buildActivity(TabSet.class).setup().get();
		Intent next = clickAndGetStarted(tab, R.id.ivSetLogout);
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
		// Logout keeps the id and stores an empty password instead of removing the key.
		assertEquals("", prefs().getString("password", null));
		assertEquals("user", prefs().getString("id", null));
	}

	@Test
	public void eachHelpButtonOpensFaqWithItsAddress() {
		int[] buttons = { R.id.ivFAQ01, R.id.ivFAQ02, R.id.ivFAQ03, R.id.ivFAQ04 };
		// The buttons map in order to these four addresses.
		String[] urls = { Constants.URL_official, Constants.URL_settting, Constants.URL_FAQ_03, Constants.URL_FAQ_04 };
		TabSet tab = Robolectric.buildActivity(TabSet.class).setup().get();
		for (int i = 0; i < buttons.length; i++) {
			Intent next = clickAndGetStarted(tab, buttons[i]);
			assertEquals(Faq.class.getName(), next.getComponent().getClassName());
			Faq faq = Robolectric.buildActivity(Faq.class, next).setup().get();
			// The Faq screen's WebView must have loaded the address that matches the clicked
			// button.
			assertEquals(urls[i], shadowOf((WebView) faq.findViewById(R.id.webview)).getLastLoadedUrl());
		}
	}
}
