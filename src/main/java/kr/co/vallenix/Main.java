/*
 * Splash screen that, after a short delay, reads saved credentials and chooses the next screen.
 * With autoLogin on and a successful server login it opens TabList and registers for GCM,
 * otherwise it opens Login, then finishes itself. The login runs on a new thread and its result is
 * applied back on the UI thread.
 */
package kr.co.vallenix;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import kr.co.velvera.activity.Login;
import kr.co.velvera.activity.TabList;
import kr.co.velvera.helper.VelveraHelper;

public class Main extends Activity {	
	
	final int TERMINATE_TIME = 1;
	/**
	 * Delay in milliseconds before the splash screen moves on.
	 */
	final int DELAYED_TIME	 = 1;
	
	/**
	 * Registers only when no id is stored yet; the new id arrives later in
	 * GCMIntentService.onRegistered, which passes it to the server.
	 */
	public void registerGCM()
	{
		try{
			GCMRegistrar.checkDevice(this);
	    	GCMRegistrar.checkManifest(this);
		}catch(UnsupportedOperationException e)
		{
			msgLong("Device does not have package com.google.android.gsf");
	        return;
		}
		
			    final String regId =  GCMRegistrar.getRegistrationId(this);
			     if (regId.equals("")) 
			     {
			    	  GCMRegistrar.register(this, GCMIntentService.SENDERID );
			    	  Log.v("gcmmmmmmmmmmmmmmm","\u65b0\u8bbe\u5907:"+ GCMRegistrar.isRegistered(this) + GCMRegistrar.getRegistrationId(this));
			     }
	}

	public void msgLong(String str){
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);
		

		Handler mHandler = new Handler();
		
		
		mHandler.postDelayed(new Runnable(){		
			
			
			@Override
			public void run() {
				SharedPreferences myPrefs = getSharedPreferences("pref", MODE_PRIVATE);
				final boolean autoLogin = myPrefs.getBoolean("autoLogin", false);				
				final String strId = myPrefs.getString("id", "");
				final String strPwd = myPrefs.getString("password", "");				
				
				// the login goes to the server: off the main thread, and back to it with the answer
				new Thread() { public void run() {
					// The check short-circuits, so with autoLogin off the server is never
					// contacted.
					final boolean loggedIn = autoLogin == true && VelveraHelper.loginByXMLRPC(Main.this, strId, strPwd) == true;
					runOnUiThread(new Runnable() { public void run() {
						if(loggedIn) {
							startActivity(new Intent(Main.this, TabList.class));	
					
							registerGCM();
						}
					
						else {
	
							startActivity(new Intent(getApplication(),Login.class));
						}				
						// Finishing removes the splash screen from the back stack, so Back does
						// not return to it.
						finish();				
					}});
				}}.start();
			}
		    
		    }, DELAYED_TIME);		
	}	
}
