/*
 * Base class for the tab screens: Back finishes the current tab and sets the "logon" preference to
 * false, and every other key gets default handling.
 */
package kr.co.velvera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;

public class TabParentActivity extends Activity {
	
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// The key is read from the event, not the keyCode parameter. Returning true for Back keeps
		// the default back handling from also running.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// leaving a tab logs the user out
			finish();
			
			SharedPreferences myPrefs = getSharedPreferences("pref", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = myPrefs.edit();
			editor.putBoolean("logon", false);
			editor.commit();
			break;

		default:
    		result = super.onKeyDown(keyCode, event);
			break;
		}
		
		return result;
	}
}
