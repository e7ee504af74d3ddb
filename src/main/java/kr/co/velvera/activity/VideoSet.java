/*
 * Camera settings. Shows the camera's id and name and the access the app uses for it: the camera
 * user and password, and an own IP and port with their "use" switches, kept in the "pref"
 * preferences under user_id_, user_pwd_, user_ip_, use_user_ip_, user_port_ and use_user_port_
 * followed by the camera id. The connection test checks the user on the camera at the shown
 * address; save stores the six values and answers RESULT_OK, which makes the lists reload.
 */
package kr.co.velvera.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.vallenix.R;
import kr.co.velvera.component.User;

public class VideoSet extends Activity implements View.OnClickListener {
	String m_camid;
	String m_ip;
	String m_port;
	EditText edUser, edPwd, edUserIP, edUserPort;
	CheckBox cbUseUserIP, cbUseUserPort;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_list_set);
		m_camid = getIntent().getStringExtra("camid");
		m_ip = getIntent().getStringExtra("ip");
		m_port = getIntent().getStringExtra("port");
		SharedPreferences myPrefs = getSharedPreferences("pref", Context.MODE_PRIVATE);

		((TextView)findViewById(R.id.tvCamSetCamid)).setText(m_camid);
		((TextView)findViewById(R.id.tvCamSetName)).setText(getIntent().getStringExtra("name"));
		edUser = (EditText)findViewById(R.id.edCamSetUser);
		edPwd = (EditText)findViewById(R.id.edCamSetPwd);
		edUserIP = (EditText)findViewById(R.id.edCamSetUserIP);
		edUserPort = (EditText)findViewById(R.id.edCamSetUserPort);
		cbUseUserIP = (CheckBox)findViewById(R.id.spCamSetUseUserIP);
		cbUseUserPort = (CheckBox)findViewById(R.id.spCamSetUseUserPort);
		edUser.setText(myPrefs.getString("user_id_" + m_camid, getIntent().getStringExtra("userid")));
		edPwd.setText(myPrefs.getString("user_pwd_" + m_camid, getIntent().getStringExtra("userpw")));
		edUserIP.setText(myPrefs.getString("user_ip_" + m_camid, m_ip));
		edUserPort.setText(myPrefs.getString("user_port_" + m_camid, m_port));
		cbUseUserIP.setChecked(myPrefs.getBoolean("use_user_ip_" + m_camid, false));
		cbUseUserPort.setChecked(myPrefs.getBoolean("use_user_port_" + m_camid, false));
		showAddress();

		findViewById(R.id.btnCamSetIsConnected).setOnClickListener(this);
		findViewById(R.id.btnCamSetGetUrl).setOnClickListener(this);
		findViewById(R.id.ivCamSetSave).setOnClickListener(this);
	}

	/** The address as VelveraContainer.makeAddress makes it, from what is on the screen. */
	String showAddress() {
		String address = new StringBuilder("http://").append(
				cbUseUserIP.isChecked() ? edUserIP.getText().toString() : m_ip).append(":").append(
					cbUseUserPort.isChecked() ? edUserPort.getText().toString() : m_port).append("/").toString();
		((TextView)findViewById(R.id.tvCamSetUrl)).setText(address);
		return address;
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btnCamSetGetUrl) {
			showAddress();
		} else if (v.getId() == R.id.btnCamSetIsConnected) {
			new CheckJob().execute(showAddress(), edUser.getText().toString(), edPwd.getText().toString());
		} else if (v.getId() == R.id.ivCamSetSave) {
			SharedPreferences.Editor editor = getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
			editor.putString("user_id_" + m_camid, edUser.getText().toString());
			editor.putString("user_pwd_" + m_camid, edPwd.getText().toString());
			editor.putString("user_ip_" + m_camid, edUserIP.getText().toString());
			editor.putString("user_port_" + m_camid, edUserPort.getText().toString());
			editor.putBoolean("use_user_ip_" + m_camid, cbUseUserIP.isChecked());
			editor.putBoolean("use_user_port_" + m_camid, cbUseUserPort.isChecked());
			editor.commit();
			setResult(RESULT_OK);
			finish();
		}
	}

	/** Checks address, user and password with check_user.cgi off the main thread. */
	class CheckJob extends AsyncTask<String, Integer, Boolean> {
		private ProgressDialog progressDialog = null;

		@Override protected void onPreExecute() {
			progressDialog = ProgressDialog.show(VideoSet.this, null, getText(R.string.txt_msg_videoset_camtest));
		}

		@Override protected Boolean doInBackground(String... data) {
			User user = new User();
			try {
				user.checkUser(data[0], data[1], data[2]);
			} catch (Exception e) {
				return false;
			}
			return user.getPri() != null;
		}

		@Override protected void onPostExecute(Boolean result) {
			progressDialog.dismiss();
			Toast.makeText(VideoSet.this, result ? R.string.txt_ok : R.string.txt_login_fail, Toast.LENGTH_SHORT).show();
		}
	}
}
