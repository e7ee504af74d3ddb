/*
 * Shows the about-us layout as this activity's screen when it is created, and does nothing else.
 */
package net.calromex;

import android.app.Activity;
import android.os.Bundle;

import kr.co.vallenix.R;

public class IPCameraLibActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.aboutus);
	}
}
