/*
 * Plays a demo MJPEG stream in a full-screen view for at most 30 seconds, with the camera control
 * buttons wired up but answering only with a notice. onCreate builds the stream view, hooks every
 * button to onClick and arms a timer that finishes the activity. finish and onDestroy both stop
 * playback and cancel that timer, so whichever exit path runs first, neither the stream nor the
 * pending callback outlives the screen. Back and the help button are the only controls that leave.
 */
package kr.co.velvera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import kr.co.vallenix.Constants;
import kr.co.vallenix.R;
import kr.co.velvera.mjpeg.MjpegInputStream;
import kr.co.velvera.mjpeg.MjpegView;

public class DemoMain extends Activity implements View.OnClickListener {

	/**
	 * Fixed ID for the stream view created in code; since it matches neither ivBack nor
	 * ivQuestion, tapping the video falls to the no-command branch of onClick.
	 */
	private final int mvViewId = 999;
	private Handler mHandler = new Handler();
	private Runnable mRunnable = null;

	MjpegView mv = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String URL = Constants.URL_DEMO_VIDEO;

		mv = new MjpegView(this, true);
		mv.setOnClickListener(this);
		mv.setDisplayMode(MjpegView.SIZE_FULLSCREEN);
		mv.setPadding(5, 5, 5, 5);
		mv.showFps(true);
		mv.setId(mvViewId);

		// The layout must be set before findViewById, or the progress bar and container lookups
		// below would return null.
		setContentView(R.layout.video_main);
		mv.setSource(MjpegInputStream.read(URL, this), (ProgressBar) findViewById(R.id.lllVideoProgressBar));

		LinearLayout ll = (LinearLayout) findViewById(R.id.lllVideo);
		ll.addView(mv);

		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.ivCamUD).setOnClickListener(this);
		findViewById(R.id.ivCamLR).setOnClickListener(this);
		findViewById(R.id.ivCamU).setOnClickListener(this);
		findViewById(R.id.ivCamUR).setOnClickListener(this);
		findViewById(R.id.ivCamR).setOnClickListener(this);
		findViewById(R.id.ivCamRD).setOnClickListener(this);
		findViewById(R.id.ivCamD).setOnClickListener(this);
		findViewById(R.id.ivCamLD).setOnClickListener(this);
		findViewById(R.id.ivCamL).setOnClickListener(this);
		findViewById(R.id.ivCamLU).setOnClickListener(this);
		findViewById(R.id.ivGuards).setOnClickListener(this);
		findViewById(R.id.ivGuard).setOnClickListener(this);
		findViewById(R.id.ivUnlock).setOnClickListener(this);
		findViewById(R.id.ivQuestion).setOnClickListener(this);
		findViewById(R.id.sbMD).setOnClickListener(this);
		findViewById(R.id.sbBG).setOnClickListener(this);

		mRunnable = new Runnable() {
			public void run() {
				Toast.makeText(getApplication(), R.string.txt_msg_demo_duration, Toast.LENGTH_SHORT).show();
				finish();
			}
		};
		// 30 * 1000 = 30000 ms: after 30 seconds the demo shows its time-limit toast and closes
		// itself.
		mHandler.postDelayed(mRunnable, 30 * 1000);

	}

	@Override
	public void finish() {
		if (mv != null) {
			mv.stopPlayback();
			// Cleared so that onDestroy, which runs after finish, does not stop playback a second
			// time.
			mv = null;
		}
		mHandler.removeCallbacks(mRunnable);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if (mv != null) mv.stopPlayback();
		mHandler.removeCallbacks(mRunnable);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		vib.vibrate(50);

		if (v.getId() == R.id.ivBack) {
			finish();
		} else if (v.getId() == R.id.ivQuestion) {
			startActivity(new Intent(this, HelpCamera.class));
			finish();
		} else {
			msg(getString(R.string.txt_msg_demo_nocommand));
		}

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only the back key is consumed; every other key returns false so the system handles it as
		// usual.
		boolean ret = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mHandler.removeCallbacks(mRunnable);
			finish();
			ret = true;
		}

		return ret;
	}

	public void msg(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

}
