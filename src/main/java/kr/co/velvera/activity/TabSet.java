/*
 * Settings screen: onCreate reads stored values from the private "pref" SharedPreferences, shows
 * them on radio buttons and a logout label, and routes every clickable view to this activity.
 * onClick dispatches on the view id. Setting buttons write their value back at once, the bottom
 * tabs and logout replace this screen with another activity, the FAQ buttons open a Faq page on
 * top, and the confirm button changes the member password through VelveraHelper. onCreate must run
 * before any click, since it assigns myPrefs, which onClick uses to open an editor.
 */
package kr.co.velvera.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.vallenix.Constants;
import kr.co.vallenix.R;
import kr.co.velvera.helper.VelveraHelper;

//=================================================
// 설정
//=================================================
public class TabSet extends TabParentActivity implements View.OnClickListener
{
	/**
	 * Assigned in onCreate; every onClick call opens a new editor on it, whether or not that
	 * branch writes anything.
	 */
	SharedPreferences myPrefs;

	/**
	 * These fields hold the values as loaded in onCreate. Clicks write to prefs but never update
	 * them, so after a change they keep the old value until the activity is created again.
	 */
	boolean autoLogin;
	String  strId;
	String  strPwd;
	String  str3G;
	/**
	 * This screen only writes 1, 3, 5 or 10 here; the default when the key is missing is 1.
	 */
	int nSnapshot;
    /**
     * This screen stores 0, 1 or 2; onCreate shows any other stored value on the button for 0.
     */
    int nAllowAlertSound;
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_set);

		// 환경설정 값 불러오기
		myPrefs = getSharedPreferences("pref", MODE_PRIVATE);
		autoLogin = myPrefs.getBoolean("autoLogin", false);
		strId  = myPrefs.getString("id", "");
		strPwd = myPrefs.getString("password", "");
		str3G      = myPrefs.getString("3G", Constants.DEFAULT_PREF_3G);
		nSnapshot  = myPrefs.getInt("snapshot", Constants.DEFAULT_PREF_SNAPSHOT);
        nAllowAlertSound = myPrefs.getInt("allowalertsound", Constants.DEFAULT_PREF_ALERTSOUND);
		
		// ---------------------------------------------
		// 하단 탭 메뉴
		// ---------------------------------------------
		View iv1 = findViewById(R.id.llBottom1);
		// Every clickable control registers this activity as its listener, so all reactions are
		// decided by view id in onClick.
		iv1.setOnClickListener(this);

		View iv2 = findViewById(R.id.llBottom2);
		iv2.setOnClickListener(this);

		View iv3 = findViewById(R.id.llBottom3);
		iv3.setOnClickListener(this);

		View iv4 = findViewById(R.id.llBottom4);
		iv4.setOnClickListener(this);
		
		View ivRefresh = findViewById(R.id.ivRefresh);
		ivRefresh.setOnClickListener(this);
        
		
		// ---------------------------------------------
		// 3G
		// ---------------------------------------------
		RadioButton rb3G1 = (RadioButton)findViewById(R.id.rb3G1);
		RadioButton rb3G2 = (RadioButton)findViewById(R.id.rb3G2);
		rb3G1.setOnClickListener(this);
		rb3G2.setOnClickListener(this);
		
		// Any stored value other than exactly "mjpeg", such as the "snapshot" that onClick writes,
		// selects the second button.
		if ("mjpeg".equals(str3G))
		{
			rb3G1.setChecked(true);
			rb3G2.setChecked(false);
		} else {
			rb3G1.setChecked(false);
			rb3G2.setChecked(true);
		}
		
		
		// ---------------------------------------------
		// 카메라 화면 자동 업데이트
		// ---------------------------------------------
		RadioButton rbSnapshot1 = (RadioButton)findViewById(R.id.rbSnapshot1);
		RadioButton rbSnapshot2 = (RadioButton)findViewById(R.id.rbSnapshot2);
		RadioButton rbSnapshot3 = (RadioButton)findViewById(R.id.rbSnapshot3);
		RadioButton rbSnapshot4 = (RadioButton)findViewById(R.id.rbSnapshot4);
		rbSnapshot1.setOnClickListener(this);
		rbSnapshot2.setOnClickListener(this);
		rbSnapshot3.setOnClickListener(this);
		rbSnapshot4.setOnClickListener(this);
		
		// Only 1, 3, 5 and 10 map to a button; any other stored number, for example 2, leaves all
		// four unchecked.
		if (nSnapshot == 1) {
			rbSnapshot1.setChecked(true);
		} else if (nSnapshot == 3) {
			rbSnapshot2.setChecked(true);
		} else if (nSnapshot == 5) {
			rbSnapshot3.setChecked(true);
		} else if (nSnapshot == 10) {
			rbSnapshot4.setChecked(true);
		}
		
		
		// ---------------------------------------------
		// Resolution
		// ---------------------------------------------
		String sResolution = myPrefs.getString("small_resolution", Constants.DEFAULT_PREF_SMALL_RESOLUTION);
		String mResolution = myPrefs.getString("middle_resolution", Constants.DEFAULT_PREF_MIDDLE_RESOLUTION);
		String bResolution = myPrefs.getString("big_resolution", Constants.DEFAULT_PREF_BIG_RESOLUTION);
		
		// small resolution
		((RadioButton)findViewById(R.id.rbSResolution4)).setOnClickListener(this);
		((RadioButton)findViewById(R.id.rbSResolution8)).setOnClickListener(this);
		((RadioButton)findViewById(R.id.rbSResolution32)).setOnClickListener(this);
		
		// middle resolution
		((RadioButton)findViewById(R.id.rbMResolution4)).setOnClickListener(this);
		((RadioButton)findViewById(R.id.rbMResolution8)).setOnClickListener(this);
		((RadioButton)findViewById(R.id.rbMResolution32)).setOnClickListener(this);
		
		// big resolution
		((RadioButton)findViewById(R.id.rbBResolution4)).setOnClickListener(this);
		((RadioButton)findViewById(R.id.rbBResolution8)).setOnClickListener(this);
		((RadioButton)findViewById(R.id.rbBResolution32)).setOnClickListener(this);
		
		// Any value other than "4" or "8" selects the 32 button, so both the default "32" and an
		// unexpected value such as "16" end up there.
		if (sResolution.equals("4")) {
			RadioButton rb = (RadioButton)findViewById(R.id.rbSResolution4);
			rb.setChecked(true);
		} else if (sResolution.equals("8")) {
			RadioButton rb = (RadioButton)findViewById(R.id.rbSResolution8);
			rb.setChecked(true);
		} else {	// 32
			RadioButton rb = (RadioButton)findViewById(R.id.rbSResolution32);
			rb.setChecked(true);
		}

		if (mResolution.equals("4")) {
			RadioButton rb = (RadioButton)findViewById(R.id.rbMResolution4);
			rb.setChecked(true);
		} else if (mResolution.equals("8")) {
			RadioButton rb = (RadioButton)findViewById(R.id.rbMResolution8);
			rb.setChecked(true);
		} else {	// 32
			RadioButton rb = (RadioButton)findViewById(R.id.rbMResolution32);
			rb.setChecked(true);
		}
		
		if (bResolution.equals("4")) {
			RadioButton rb = (RadioButton)findViewById(R.id.rbBResolution4);
			rb.setChecked(true);
		} else if (bResolution.equals("8")) {
			RadioButton rb = (RadioButton)findViewById(R.id.rbBResolution8);
			rb.setChecked(true);
		} else {	// 32
			RadioButton rb = (RadioButton)findViewById(R.id.rbBResolution32);
			rb.setChecked(true);
		}
        
        
        // ---------------------------------------------
        // Alert Sound
        // ---------------------------------------------
        RadioButton rbAlertSoundAlways = (RadioButton)findViewById(R.id.rbAlertSoundAlways);
        RadioButton rbAlertSoundVibration = (RadioButton)findViewById(R.id.rbAlertSoundVibration);
        RadioButton rbAlertSoundVibrationNslience = (RadioButton)findViewById(R.id.rbAlertSoundVibrationNslience);
        
        rbAlertSoundAlways.setOnClickListener(this);
        rbAlertSoundVibration.setOnClickListener(this);
        rbAlertSoundVibrationNslience.setOnClickListener(this);
        
        if (nAllowAlertSound == 1) {        // vibration
            rbAlertSoundVibration.setChecked(true);
        } else if (nAllowAlertSound == 2) { // vibration & nsilence
            rbAlertSoundVibrationNslience.setChecked(true);
        } else {                            // always(0)
            rbAlertSoundAlways.setChecked(true);
        }
		
		// ---------------------------------------------
		// 로그아웃
		// ---------------------------------------------
		TextView tvLogout = (TextView)findViewById(R.id.tvSetLogout);
		// The label adds the stored id in parentheses; with no stored id it ends in "()".
		tvLogout.setText(getText(R.string.txt_msg_set_logout) + "(" + strId + ")");
		
		ImageView ivLogout = (ImageView)findViewById(R.id.ivSetLogout);
		ivLogout.setOnClickListener(this);
		
		
		// ---------------------------------------------
		// FAQ
		// ---------------------------------------------
		ImageView ivFaq01 = (ImageView)findViewById(R.id.ivFAQ01);
		ivFaq01.setOnClickListener(this);
		
		ImageView ivFaq02 = (ImageView)findViewById(R.id.ivFAQ02);
		ivFaq02.setOnClickListener(this);
		
		ImageView ivFaq03 = (ImageView)findViewById(R.id.ivFAQ03);
		ivFaq03.setOnClickListener(this);
		
		ImageView ivFaq04 = (ImageView)findViewById(R.id.ivFAQ04);
		ivFaq04.setOnClickListener(this);
		
		View iv11 = findViewById(R.id.bt_confirm);
		iv11.setOnClickListener(this);

		
		// -------------------------------------------------------
		// 키보드가 항상 감춰진 상태로 시작하기(EditText 관련)
		//-------------------------------------------------------
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * A single handler for every view registered in onCreate. Each setting branch commits at once,
	 * so a choice persists without a separate save step. The boolean that commit returns is
	 * ignored throughout.
	 */
	public void onClick(View v)
	{
		Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		SharedPreferences.Editor editor = myPrefs.edit();
		
		if (v.getId() == R.id.llBottom1) 
		{
			// Navigation and action buttons vibrate for 50 ms, while the setting radio buttons do
			// not vibrate.
			vib.vibrate(50);
			
			msg(R.string.txt_msg_tab_camlist);
			// A post with zero delay runs after this click handler returns, on the same looper.
			// startActivity followed by finish replaces this screen instead of stacking the tab on
			// top of it.
			Handler mHandler = new Handler(); 
			mHandler.postDelayed(new Runnable()
					{
						public void run()
						{
							startActivity(new Intent(getApplication(), TabList.class));
							finish();
						}
					}, 0);
		}
		else if (v.getId() == R.id.llBottom2) 
		{
			vib.vibrate(50);
			
			msg(R.string.txt_msg_tab_thumblist);
			Handler mHandler = new Handler(); 
			mHandler.postDelayed(new Runnable()
					{
						public void run()
						{
							startActivity(new Intent(getApplication(), TabThumbnail.class));
							finish();
						}
					}, 0);
		}
		else if (v.getId() == R.id.llBottom3) 
		{
			vib.vibrate(50);
			
			msg(R.string.txt_msg_tab_maillist);
			Handler mHandler = new Handler(); 
			mHandler.postDelayed(new Runnable()
					{
						public void run()
						{
							startActivity(new Intent(getApplication(), TabMail.class));
							finish();
						}
					}, 0);
		}
		else if (v.getId() == R.id.llBottom4) 
		{
			// The fourth tab only vibrates and starts no activity.
			vib.vibrate(50);
		}
		else if (v.getId() == R.id.ivSetLogout) 
		{
			vib.vibrate(50);
			
			// Logout blanks only the stored password; the id and all other settings stay in prefs.
			editor.putString("password", "");
			editor.commit();
			
			// The camera list held by VelveraHelper is cleared before control returns to Login.
			VelveraHelper.setCameraList(null);
			
			Handler mHandler = new Handler(); 
			mHandler.postDelayed(new Runnable()
			{
				public void run()
				{
					startActivity(new Intent(getApplication(), Login.class));
					finish();
				}
			}, 0);
		}
		
		else if (v.getId() == R.id.ivFAQ01) 
		{
			vib.vibrate(50);
			
			Handler mHandler = new Handler(); 
			mHandler.postDelayed(new Runnable()
			{
				public void run()
				{
					// FAQ pages open on top without finish(), so going back returns to this
					// screen. Each one passes its Constants URL under the "url" extra.
					Intent intent = new Intent(getApplication(), Faq.class);
					intent.putExtra("url", Constants.URL_official);
					startActivity(intent);
				}
			}, 0);
		}
		else if (v.getId() == R.id.ivFAQ02) 
		{
			vib.vibrate(50);
			
			Handler mHandler = new Handler(); 
			mHandler.postDelayed(new Runnable()
			{
				public void run()
				{
					Intent intent = new Intent(getApplication(), Faq.class);
					intent.putExtra("url", Constants.URL_settting);
					startActivity(intent);
				}
			}, 0);
		}
		else if (v.getId() == R.id.ivFAQ03) 
		{
			vib.vibrate(50);
			
			Handler mHandler = new Handler(); 
			mHandler.postDelayed(new Runnable()
			{
				public void run()
				{
					Intent intent = new Intent(getApplication(), Faq.class);
					intent.putExtra("url", Constants.URL_FAQ_03);
					startActivity(intent);
				}
			}, 0);
		}
		else if (v.getId() == R.id.ivFAQ04) 
		{
			vib.vibrate(50);
			
			Handler mHandler = new Handler(); 
			mHandler.postDelayed(new Runnable()
			{
				public void run()
				{
					Intent intent = new Intent(getApplication(), Faq.class);
					intent.putExtra("url", Constants.URL_FAQ_04);
					startActivity(intent);
				}
			}, 0);
		}
		
		// snapshot, 3g selector
		else if (v.getId() == R.id.rb3G1) 
		{
			((RadioButton)findViewById(R.id.rb3G2)).setChecked(false);
			// onCreate compares against the stored string "mjpeg" or "snapshot". The line above
			// clears the other button of the pair, so only one of the two shows as checked.
			editor.putString("3G", "mjpeg");
			editor.commit();
		}
		else if (v.getId() == R.id.rb3G2) 
		{
			((RadioButton)findViewById(R.id.rb3G1)).setChecked(false);
			editor.putString("3G", "snapshot");
			editor.commit();
		}
		else if (v.getId() == R.id.rbSnapshot1) 
		{
			// Only the values written in these four branches map back to a checked button in
			// onCreate.
			editor.putInt("snapshot", 1);
			editor.commit();
		}
		else if (v.getId() == R.id.rbSnapshot2) 
		{
			editor.putInt("snapshot", 3);
			editor.commit();
		}
		else if (v.getId() == R.id.rbSnapshot3) 
		{
			editor.putInt("snapshot", 5);
			editor.commit();
		}
		else if (v.getId() == R.id.rbSnapshot4) 
		{
			editor.putInt("snapshot", 10);
			editor.commit();
		}
        else if (v.getId() == R.id.rbAlertSoundAlways)
        {
            // These codes are the ones onCreate tests: 1 and 2 select their own buttons, and
            // anything else selects this one.
            editor.putInt("allowalertsound", 0); // always
            editor.commit();
        }
        else if (v.getId() == R.id.rbAlertSoundVibration)
        {
            editor.putInt("allowalertsound", 1); // vibration
            editor.commit();
        }
        else if (v.getId() == R.id.rbAlertSoundVibrationNslience)
        {
            editor.putInt("allowalertsound", 2); // vibration and nslience
            editor.commit();
        }
		else if (v.getId() == R.id.rbSResolution4) 
		{
			// The resolutions are written with putString to match the getString reads in onCreate.
			// Writing an int under the same key would make getString throw ClassCastException.
			editor.putString("small_resolution", "4");
			editor.commit();
		}
		else if (v.getId() == R.id.rbSResolution8) 
		{
			editor.putString("small_resolution", "8");
			editor.commit();
		}
		else if (v.getId() == R.id.rbSResolution32) 
		{
			editor.putString("small_resolution", "32");
			editor.commit();
		}
		else if (v.getId() == R.id.rbMResolution4) 
		{
			editor.putString("middle_resolution", "4");
			editor.commit();
		}
		else if (v.getId() == R.id.rbMResolution8) 
		{
			editor.putString("middle_resolution", "8");
			editor.commit();
		}
		else if (v.getId() == R.id.rbMResolution32) 
		{
			editor.putString("middle_resolution", "32");
			editor.commit();
		}
		else if (v.getId() == R.id.rbBResolution4) 
		{
			editor.putString("big_resolution", "4");
			editor.commit();
		}
		else if (v.getId() == R.id.rbBResolution8) 
		{
			editor.putString("big_resolution", "8");
			editor.commit();
		}
		else if (v.getId() == R.id.rbBResolution32) 
		{
			editor.putString("big_resolution", "32");
			editor.commit();
		}
		else if (v.getId() == R.id.bt_confirm)
		{
			// The new password comes from editID and the confirmation from editPhone. For example,
			// "abc"/"abc" passes, while ""/"" and "abc"/"abd" fall through to the txt_msg_pwd
			// toast.
			String newpwd = ((EditText)findViewById(R.id.editID)).getText().toString();
		    String confirmpwd = ((EditText)findViewById(R.id.editPhone)).getText().toString();
		    
		    if ( (newpwd.equals(confirmpwd)) && !newpwd.isEmpty() ) {
		    	
		    	// The id and the current password are read again from prefs at click time; the
		    	// fields loaded in onCreate are not used.
		    	SharedPreferences   myPrefs = getSharedPreferences("pref", MODE_PRIVATE);
				String strId = myPrefs.getString("id", "");
				String strPwd = myPrefs.getString("password", "");
		    	
		    	// setMemberPass gets the id, the old stored password and the new one. The new
		    	// password is saved locally only when the call returns true.
		    	if (VelveraHelper.setMemberPass(this, strId, strPwd, newpwd)) 
		    	{
		    		Toast.makeText(this, R.string.txt_modify_successful, Toast.LENGTH_LONG).show();
		    		
		    		editor.putString("password", newpwd);
		    		editor.commit();
		    		
		    		// clear camera list 
		    		VelveraHelper.setCameraList(null);
		    		
		    		// After a successful change the screen is replaced by Login, the same way as
		    		// on logout.
		    		Handler mHandler = new Handler(); 
					mHandler.postDelayed(new Runnable()
					{
						public void run()
						{
							startActivity(new Intent(getApplication(), Login.class));
							finish();
						}
					}, 0);
					
		    	} else {
		    		// On failure nothing is written, so the stored password stays as it was.
		    		Toast.makeText(this, R.string.txt_modify_failed, Toast.LENGTH_LONG).show();
		    	}
		    }
		    else {
		    	Toast.makeText(this, R.string.txt_msg_pwd, Toast.LENGTH_LONG).show();
		    }
		}
	}
	
	/**
	 * Short toast helper for plain text; the int overload below takes a string resource id, as the
	 * tab branches use it.
	 */
	public void msg(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	public void msg(int resID) {
		Toast.makeText(this, resID, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returning true after loadUrl keeps link clicks inside the same WebView instead of letting
	 * the system hand the URL to another app.
	 */
	class FaqWebViewClient extends WebViewClient{
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			view.loadUrl(url);
			return true;  
		}
	}
}
