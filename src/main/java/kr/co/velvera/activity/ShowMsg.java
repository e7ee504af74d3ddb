/*
 * Shows an incoming alert as a dialog in a title-less window that keeps the screen on, and starts
 * vibration plus an optional looping alarm sound when it appears. The sound player lives in one
 * static field so any caller can stop it through selfClose, and selfOpen always stops a previous
 * player before it creates a new one. Either dialog button, or cancelling the dialog with Back,
 * stops the sound and finishes the activity; "Open" first launches the camera list tab.
 */
package kr.co.velvera.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Window;
import android.view.WindowManager;

import java.io.IOException;

import kr.co.vallenix.Constants;

public class ShowMsg extends Activity {
	/**
	 * The player is static so a sound started by one instance can be stopped by a later instance
	 * or from another class. Null means no player is held.
	 */
	static MediaPlayer mMediaPlayer=null;
	
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// The launching intent must carry extras, because getExtras is dereferenced immediately. A
		// missing message is replaced by a default text.
		Bundle bun = getIntent().getExtras();
		String title = bun.getString("title");
		String msg = bun.getString("message");
		if(msg == null) msg = "Alert!!";
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		
		alertDialog.setPositiveButton("Close",
		  new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int which) {
			   selfClose(ShowMsg.this);
		   	   finish();
		   }
		  });
		
		alertDialog.setNegativeButton("Open",
		  new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int which) {
		   	   startActivity(new Intent(ShowMsg.this, TabList.class));
		   	   selfClose(ShowMsg.this);
		   	   finish();
		   }
		  });
		
		alertDialog.setOnCancelListener(
		  new DialogInterface.OnCancelListener() {
		   public void onCancel(DialogInterface dialog) {
			   selfClose(ShowMsg.this);
		   	   finish();
		   }
		  });
		
		alertDialog.setTitle(title);
		alertDialog.setMessage(msg);
		alertDialog.show();
		// Vibration and sound start only after the dialog has been shown.
		selfOpen(this);

	}

	/**
	 * Stops, releases and drops the shared player. Calling it when no player is held does nothing,
	 * and the context argument is not used.
	 */
	public static void selfClose(Context context) {
		if(mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer=null;
		}
		
	}
	
	public static void selfOpen(Context context) {
		Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		
		 // The 500 ms vibration always happens, before and regardless of the sound decision below.
		 vibrator.vibrate(500);
		 try {
			selfClose(context);
			boolean isPlaySound = true;
			SharedPreferences myPrefs=context.getSharedPreferences("pref", Context.MODE_PRIVATE);
			// 0: always play, 1: mute in vibrate mode, 2: mute in vibrate and silent mode
			int nAllowAlertSound = myPrefs.getInt("allowalertsound", Constants.DEFAULT_PREF_ALERTSOUND);
			
			AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);     
			int mode = audio.getRingerMode();
			// Example: with preference 1 and the ringer in vibrate mode, isPlaySound becomes false
			// and no player is created. With preference 0, or any value other than 1 or 2, every
			// ringer mode plays the sound.
			if (nAllowAlertSound == 0) {
				
			} else if(nAllowAlertSound == 1) {		
				 if(AudioManager.RINGER_MODE_VIBRATE == mode){
					 isPlaySound = false;
				 }
			} else if (nAllowAlertSound == 2) {
				 if(AudioManager.RINGER_MODE_VIBRATE == mode){
					 isPlaySound = false;
				 }

				 if(AudioManager.RINGER_MODE_SILENT == mode){
					 isPlaySound = false;
				 }
			}
			
			if(isPlaySound) {
				Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
			
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setDataSource(context, alert);
				
				// If the alarm stream volume is zero, the player is created with its data source
				// but is never prepared or started, and it still stays in mMediaPlayer. Looping
				// keeps the alarm sounding until selfClose stops it.
				if (audio.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
					mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
					mMediaPlayer.setLooping(true);
					mMediaPlayer.prepare();
					mMediaPlayer.start();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
