/*
 * Message tab. It loads the message list and the latest notice with the stored id and password,
 * then shows the list through MessageAdapter and the notice in a TextView. Loading runs on a
 * background thread, started through a Handler post from onCreate and again on each refresh click;
 * the views are set back on the main thread.
 * Bottom-bar buttons switch tabs by starting the target and finishing this activity.
 */
package kr.co.velvera.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import kr.co.vallenix.R;
import kr.co.velvera.custom.ItemMessage;
import kr.co.velvera.helper.VelveraHelper;

public class TabMail extends TabParentActivity implements View.OnClickListener {
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tab_mail);
		View iv1 = findViewById(R.id.llBottom1); 
		iv1.setOnClickListener(this);
		View iv2 = findViewById(R.id.llBottom2); 
		iv2.setOnClickListener(this);
		View iv3 = findViewById(R.id.llBottom3); 
		iv3.setOnClickListener(this);
		View iv4 = findViewById(R.id.llBottom4); 
		iv4.setOnClickListener(this);
		
		View ivRefresh = findViewById(R.id.ivRefresh);
		ivRefresh.setOnClickListener(this);
		

		// Posting defers loadMessage until after onCreate returns; the helper calls it makes run on
		// its own background thread.
		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
		    public void run() {
		    	loadMessage();
		    }
		} );
		
	}
	
	/**
	 * Each call builds a new adapter that replaces the old one. The notice text changes only when
	 * a notice is returned, so otherwise the previous text stays.
	 */
	public void loadMessage() {
		android.util.Log.v("11111111111111","2222222222222222222");
		SharedPreferences myPrefs=getSharedPreferences("pref", Context.MODE_PRIVATE);
		final String strId = myPrefs.getString("id", "");
		final String strPwd= myPrefs.getString("password", "");
		
		new Thread(new Runnable() {
			public void run() {
				// The returned list goes straight to the adapter, whose getCount calls size on it.
				final ArrayList<ItemMessage> arItem = VelveraHelper.getMessageListfromXMLRPC(strId, strPwd);
				runOnUiThread(new Runnable() {
					public void run() {
						MessageAdapter adapter = new MessageAdapter(TabMail.this, R.layout.tab_mail_item, arItem);
						ListView msgList = (ListView) findViewById(R.id.lvMessageList);

						msgList.setAdapter(adapter);
					}
				});


				android.util.Log.v("11111111111111","333333333333333333");
				final ItemMessage noticeItem = VelveraHelper.getNoticeByXMLRPC(strId, strPwd);
				android.util.Log.v("11111111111111","4444444444444444444");
				runOnUiThread(new Runnable() {
					public void run() {
						if( noticeItem != null )
						{
							TextView tvMessage=(TextView)findViewById(R.id.tabmailNoticeTextView);

							// falls back to the epoch when the timestamp cannot be parsed
							Date date = new Date(0l);
							try {
								String datetime = noticeItem.getDatetime();
								date = inputSdf.parse(datetime);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							// The notice shows its message on the first line and its reformatted time on the
							// second.
							String strDetail = noticeItem.getMessage() + "\n"  + outputSdf.format(date);

							tvMessage.setText(strDetail);
						}
					}
				});
			}
		}).start();
	}
	public void onClick(View v) {
		Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		if (v.getId() == R.id.llBottom1) {
			vibrator.vibrate(50);
			msg(R.string.txt_msg_tab_camlist);
			
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				public void run() {
		   			startActivity(new Intent(TabMail.this.getApplication(), TabList.class));
		   			TabMail.this.finish();
				}
			}, 0);
		}else if (v.getId() == R.id.llBottom2) {
			vibrator.vibrate(50);
			msg(R.string.txt_msg_tab_thumblist);
			
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				public void run() {
		   			startActivity(new Intent(TabMail.this.getApplication(), TabThumbnail.class));
		   			TabMail.this.finish();
				}
			}, 0);
		}else if (v.getId() == R.id.llBottom3) {
			// llBottom3 is this tab, so it only vibrates.
			vibrator.vibrate(50);
		}else if (v.getId() == R.id.llBottom4) {
			vibrator.vibrate(50);
			msg(R.string.txt_msg_tab_setting);

			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				public void run() {
		   			startActivity(new Intent(TabMail.this.getApplication(), TabSet.class));
		   			TabMail.this.finish();
				}
			}, 0);
		}else if (v.getId() ==  R.id.ivRefresh) {
			vibrator.vibrate(50);
			// The toast is queued first; the reload then runs on the next pass of the main loop.
			msg(R.string.txt_msg_tab_reloadmessage);
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				public void run() {
		   			loadMessage();
				}
			}, 0);

		}
	}
	public void msg(String str) { Toast.makeText(this, str, Toast.LENGTH_SHORT).show(); }
	public void msg(int resID) { Toast.makeText(this, resID, Toast.LENGTH_SHORT).show(); }

	/**
	 * These use the same patterns as MessageAdapter but are separate static instances shared
	 * across TabMail instances.
	 */
	static SimpleDateFormat outputSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	static SimpleDateFormat inputSdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
}
