/*
 * Screen for requesting a forgotten password. The user enters an ID and a phone number, and the
 * confirm button passes both to VelveraHelper.findPassword, whose boolean result picks a success
 * or failure toast.
 */
package kr.co.velvera.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import kr.co.vallenix.R;
import kr.co.velvera.helper.VelveraHelper;

public class FindPassword extends Activity implements View.OnClickListener {

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("=================","1111111111111111");
        setContentView(R.layout.find_password);
        Log.v("=================","22222222222222222");
        
        View btConfirm = findViewById(R.id.bt_confirm);
        btConfirm.setOnClickListener(this);
        View FindPasswordBack = findViewById(R.id.ivFindPasswordBack);
        FindPasswordBack.setOnClickListener(this);
    	Log.v("=================","33333333333333333333");
    }

    @Override
	public void onClick(View v) {
		if(v.getId() == R.id.bt_confirm){
			String id = ((EditText)findViewById(R.id.editID)).getText().toString();
			String phone = ((EditText)findViewById(R.id.editPhone)).getText().toString();
			
			// If either field is empty, no request is sent and no message is shown.
			if(!id.isEmpty() && !phone.isEmpty()){
				// The helper is called on the UI thread, so the screen waits until it returns
				// before showing the toast.
				if(VelveraHelper.findPassword(this,id,phone)){
	        		Toast.makeText(this, R.string.txt_findpwd_ok, Toast.LENGTH_LONG).show();
	        	} else {
	        		Toast.makeText(this, R.string.txt_findpwd_failed, Toast.LENGTH_LONG).show();
	        	}
			}
		}else if(v.getId() == R.id.ivFindPasswordBack){
			finish();
		}
	}
}
