/*
 * Login screen that prefills the saved ID, and also the password when auto-login was checked. On
 * the login button it saves the entered values and checks them with VelveraHelper.loginByXMLRPC on
 * a worker thread. A successful login opens TabList, closes this screen and starts GCM
 * registration; a failure shows a toast. Other buttons open the about screen, the time-limited
 * DemoMain and FindPassword.
 */
package kr.co.velvera.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;

import kr.co.vallenix.GCMIntentService;
import kr.co.vallenix.R;
import kr.co.velvera.custom.ItemServerInfo;
import kr.co.velvera.helper.VelveraHelper;

import net.calromex.IPCameraLibActivity;

public class Login extends Activity implements View.OnClickListener {

	public static int fortest=1;
	static MediaPlayer mMediaPlayer = null;  
	ArrayList<ItemServerInfo> countryArray = null;  
	ArrayList<String> countryNameArray = null;
	
	static String loginPwd = "";

	/**
	 * The same "pref" file that ListAdapter reads for the snapshot resolution; here it holds
	 * autoLogin, id and password.
	 */
	SharedPreferences myPrefs;
	
	// 환경설정
	boolean autoLogin; // 기억하기
	String strId;
	String strPwd;

	public static NotificationManager myNotificationManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		myPrefs = getSharedPreferences("pref", Context.MODE_PRIVATE);

		autoLogin = myPrefs.getBoolean("autoLogin", false);
		// The ID is always restored into its field; the password reaches its field only when
		// autoLogin is true.
		strId = myPrefs.getString("id", "");
		strPwd = myPrefs.getString("password", "");
		
		setContentView(R.layout.login);

		// 로그인 버튼 
		View loginBtn = findViewById(R.id.ivBtnLogin);
		loginBtn.setOnClickListener(this);

		// Bottom Layout
		View llLeft = findViewById(R.id.llBottomLeft);
		llLeft.setOnClickListener(this);
		View llRight = findViewById(R.id.llBottomRight);
		llRight.setOnClickListener(this);
		
		// Left Button
		View ivLoginBtnTry = findViewById(R.id.ivLoginBtnTry);
		ivLoginBtnTry.setOnClickListener(this);
		// Right Button
		View ivLoginBtnAboutus = findViewById(R.id.ivLoginBtnAboutus);
		ivLoginBtnAboutus.setOnClickListener(this);
		// 비밀번호 찾기
		View ivFoundPwd = findViewById(R.id.bt_help);
		ivFoundPwd.setOnClickListener(this);
		
		// id 설정 set
		EditText etId = (EditText)findViewById(R.id.etLoginId);
		etId.setText(strId);
		
		// password 설정 set
		EditText etPwd = (EditText)findViewById(R.id.etLoginPwd);

		if(autoLogin){
			etPwd.setText(strPwd);
			CheckBox chkAutoLogin = (CheckBox) findViewById(R.id.chkAutoLogin);
			chkAutoLogin.setChecked(true);
		}else{
			CheckBox chkAutoLogin = (CheckBox) findViewById(R.id.chkAutoLogin);
			chkAutoLogin.setChecked(false);
		}
		
	}

	@Override
	public void onClick(View v) {
		Vibrator vib = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		if(v.getId() == R.id.ivBtnLogin){
			vib.vibrate(50);
			
			strId = ((EditText)findViewById(R.id.etLoginId)).getText().toString();
			strPwd = ((EditText)findViewById(R.id.etLoginPwd)).getText().toString();
			
			SharedPreferences.Editor editor = myPrefs.edit();
			// The values are saved before the server answers, so even a failed attempt replaces
			// the stored ID and password.
			editor.putBoolean("autoLogin", ((CheckBox)findViewById(R.id.chkAutoLogin)).isChecked());
			editor.putString("id", strId);
			editor.putString("password", strPwd);
			// commit writes synchronously, so the values are stored before the login thread
			// starts.
			editor.commit();
			
			// the login goes to the server: off the main thread, and back to it with the answer
			new Thread() { public void run() {
				final boolean loggedIn = VelveraHelper.loginByXMLRPC(Login.this,strId,strPwd);
				// startActivity, finish and toasts belong on the UI thread, hence the hop back
				// with the result.
				runOnUiThread(new Runnable() { public void run() {
					if(loggedIn){
						startActivity(new Intent(Login.this, TabList.class));
						finish();
						// GCM 등록
						registerGCM();
					}else{
						msg(getString(R.string.txt_login_fail));
					}
				}});
			}}.start();
			
		}else if(v.getId() == R.id.llBottomRight || v.getId() == R.id.ivLoginBtnAboutus) {
			vib.vibrate(50);
			startActivity(new Intent(this, IPCameraLibActivity.class));
		}else if(v.getId() == R.id.llBottomLeft || v.getId() == R.id.ivLoginBtnTry) {
			vib.vibrate(50);
			// The long toast announces the demo, which DemoMain ends by itself after 30 seconds.
			msgLong(getString(R.string.txt_demo_noti01));
			startActivity(new Intent(this, DemoMain.class));
		}else if(R.id.bt_help == v.getId()) {
			vib.vibrate(50);
			Log.v("=================","1111111111111111");
			startActivity(new Intent(this, FindPassword.class));
			Log.v("=================","222222222222222222");
		}
	}
	

	public void msg(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void msgLong(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Checks that the device and the manifest support GCM, then requests registration only when no
	 * registration ID is stored yet, so repeated logins do not register again.
	 */
	public void registerGCM(){
		final String regId;

		try {
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);

		} catch (UnsupportedOperationException e) {
			
			// checkDevice or checkManifest signals missing support with this exception; the user
			// is told and registration is skipped.
			msgLong("Device does not have package com.google.android.gsf");

			return;
		}

		regId = GCMRegistrar.getRegistrationId(this);

		if(regId.equals("")) {		
			// register only starts registration; the registration ID is delivered later, outside
			// this method.
			GCMRegistrar.register(this, GCMIntentService.SENDERID);
		}
	}
	
}
