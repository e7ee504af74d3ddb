/*
 * Camera list tab. On first start it loads the camera list in a background task, fills in each
 * camera's credentials, IP and port, and sets a ListAdapter on the ListView. The list is cached in
 * VelveraHelper; a refresh click, or RESULT_OK for request code 1, clears the cache so the next
 * load fetches it again with the stored id and password. Bottom-bar buttons switch tabs by
 * starting the target activity and finishing this one. A one-time mobile data notice appears on
 * create and is remembered through a preference flag.
 */
package kr.co.velvera.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.co.vallenix.R;
import kr.co.velvera.component.VelveraContainer;
import kr.co.velvera.custom.ItemCamera;
import kr.co.velvera.helper.VelveraHelper;

public class TabList extends TabParentActivity implements  View.OnClickListener{
	/**
	 * myList doubles as a flag: onStart loads the list only while it is still null, so becoming
	 * visible again does not reload.
	 */
	ListView myList;
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tab_list);
		findViewById(R.id.llBottom1).setOnClickListener(this);
		findViewById(R.id.llBottom2).setOnClickListener(this);
		findViewById(R.id.llBottom3).setOnClickListener(this);
		findViewById(R.id.llBottom4).setOnClickListener(this);
		findViewById(R.id.ivRefresh).setOnClickListener(this);
		Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(50);
        
		SharedPreferences myPrefs = getSharedPreferences("pref", Context.MODE_PRIVATE);
		String m_firstrun_3g_alert = myPrefs.getString("firstrun_3g_alert", "");
		android.util.Log.v("#######","11111111111111");
		// show the mobile data notice only once
		if( m_firstrun_3g_alert.length() <= 0)
		{
			 new AlertDialog.Builder(TabList.this)
	          .setMessage(R.string.txt_msg_3g)
	          .setPositiveButton("OK",new DialogInterface.OnClickListener()
	          {public void onClick(DialogInterface dialog,int which){ 
	        	  dialog.dismiss();
					SharedPreferences myPrefs = getSharedPreferences("pref", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = myPrefs.edit();
					editor.putString("firstrun_3g_alert", "Y");
					editor.commit();
	          }
	          })
	          .show();
		}
		
	}
	@Override protected void onStart(){
		super.onStart();
		android.util.Log.v("#######","222222222222222222");
		// onStart runs every time the activity becomes visible, and this guard limits loading to
		// the first time. notifyDataSetChanged applies only if an adapter is already set on the
		// list.
		if(myList == null) {
	    	myList = (ListView) findViewById(R.id.listVideo);
	    	myAdapter = (ListAdapter)myList.getAdapter();
	    	if(myAdapter != null) {
	    		myAdapter.notifyDataSetChanged();
	    	}
	    	new BgJob().execute(this);
		}
	}
    /**
     * Background loader whose Long result is the number of cameras, or 0 when there are none. It
     * must be started through execute(Activity), because onPreExecute and doInBackground both use
     * the stored context.
     */
    class BgJob extends AsyncTask<String, Integer, Long> {
		private Activity context;
		private ProgressDialog progressDialog = null;
		public ArrayList<ItemCamera> arItem;
		public ArrayList<ItemCamera> arItem2;
		/**
		 * The context is stored before super.execute, because onPreExecute runs on the calling
		 * thread right away and builds the progress dialog from it.
		 */
		protected void execute(Activity context) {
			this.context = context;
			super.execute();
		}
	
		@Override protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(this.context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(TabList.this.getText(R.string.txt_msg_camlist_listloading));
			progressDialog.show();
		}
		
		/**
		 * Runs off the main thread. It takes the cached list and, only when that is null, fetches
		 * the list with the stored id and password and caches whatever comes back, null included.
		 */
		@Override protected Long doInBackground(String... data) {
			SharedPreferences myPrefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
	    	
			android.util.Log.v("#######","333333333333");
			arItem = VelveraHelper.getCameraList();
			if(arItem == null) {
		    	String strId = myPrefs.getString("id", "");
		    	String strPwd = myPrefs.getString("password", "");
				arItem = VelveraHelper.getCamListfromXMLRPC(context, strId, strPwd);
				VelveraHelper.setCameraList(arItem);
			}

			if( (arItem != null) && (arItem.size() > 0) ) {
				for(int i=0; i < arItem.size(); i++) {
					ItemCamera tmpItem = arItem.get(i);
					
					// Local credentials are keyed by camera id; for example, camid 7 reads
					// "user_id_7" and "user_pwd_7", each defaulting to empty.
					String m_user_id = myPrefs.getString("user_id_" + tmpItem.getCamid(), "");
					String m_user_pwd = myPrefs.getString("user_pwd_" + tmpItem.getCamid(), "");
					
					// remote credentials take precedence over the locally stored ones
					if( (tmpItem.getRemoteID() != null) && (tmpItem.getRemoteID().length() > 0) )
						m_user_id = tmpItem.getRemoteID();
					if( (tmpItem.getRemotePW() != null) && (tmpItem.getRemotePW().length() > 0) )
						m_user_pwd = tmpItem.getRemotePW();
					
					// VelveraContainer picks the IP and port from preferences and the camera's own
					// values; the result then overwrites the item's fields.
					String m_user_ip = VelveraContainer.getEnableIp(myPrefs, tmpItem.getCamid(), tmpItem.getIp());
					String m_user_port = VelveraContainer.getEnablePort(myPrefs, tmpItem.getCamid(), tmpItem.getPort());

					
					// The items are modified in place in arItem, which is the list later handed to
					// the adapter.
					tmpItem.setUserid(m_user_id);
					tmpItem.setPwd(m_user_pwd);
					tmpItem.setIp(m_user_ip);
					tmpItem.setPort(m_user_port);
				}
				
				// If the count is 0 or the fetch returned null, onPostExecute builds no adapter,
				// so any previous adapter stays on the list.
				return(new Long(arItem.size()));
			}
			return 0L;
		}

		@Override protected void onProgressUpdate(Integer... progress) {
		}

		/**
		 * Runs on the main thread. It dismisses the spinner and, when cameras were found, replaces
		 * the list's adapter with a new one over arItem.
		 */
		@Override protected void onPostExecute(Long result) {
			progressDialog.dismiss();
			progressDialog = null; 
			android.util.Log.v("#######","444444444444");
			if(result > 0) {
				ListAdapter adapter = new ListAdapter(this.context, R.layout.tab_list_item, arItem);
		    	ListView myList = (ListView) findViewById(R.id.listVideo);
		    	myList.setAdapter(adapter);
			}

		}
		
		@Override protected void onCancelled() {
			progressDialog.dismiss();
			progressDialog = null; 
		}
    }
    
	/**
	 * Only request code 1 with result RESULT_OK clears the cache and reloads; code 1 with any other
	 * result does nothing. Every other code goes to the superclass.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1:
				if (RESULT_OK == resultCode) {
					msg(R.string.txt_msg_tab_reloadcamlist);
			    	VelveraHelper.setCameraList(null);
			    	new BgJob().execute(this);
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	};
    
	/**
	 * Every button vibrates for 50 ms. llBottom1 is this tab, so it only vibrates.
	 */
	public void onClick(View v) {
		Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		if (v.getId() == R.id.llBottom1) {
			vibrator.vibrate(50);
		}else if (v.getId() == R.id.llBottom2) {
			vibrator.vibrate(50);
			msg(R.string.txt_msg_tab_thumblist);
			
			Handler mHandler = new Handler();
			// Posting with zero delay runs the switch on a later pass of the main loop, after the
			// click returns. The next tab is started from the application context and this
			// activity is finished, so it is not left behind on the back stack.
			mHandler.postDelayed(new Runnable() {
				public void run() {
		   			startActivity(new Intent(TabList.this.getApplication(), TabThumbnail.class));
		   			TabList.this.finish();
				}
			}, 0);
		}else if (v.getId() == R.id.llBottom3) {
			vibrator.vibrate(50);
			msg(R.string.txt_msg_tab_maillist);
			
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				public void run() {
		   			startActivity(new Intent(TabList.this.getApplication(), TabMail.class));
		   			TabList.this.finish();
				}
			}, 0);
		}else if (v.getId() == R.id.llBottom4) {
			vibrator.vibrate(50);
			msg(R.string.txt_msg_tab_setting);

			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				public void run() {
		   			startActivity(new Intent(TabList.this.getApplication(), TabSet.class));
		   			TabList.this.finish();
				}
			}, 0);
		}else if (v.getId() == R.id.ivRefresh) {
			vibrator.vibrate(50);
			msg(R.string.txt_msg_tab_reloadcamlist);
			
	    	// Clearing the cache makes the new task fetch the list again. A second click while a
	    	// task is still running starts another task.
	    	VelveraHelper.setCameraList(null);
	    	new BgJob().execute(this);
		}
	}
	public void msg(int resID) { Toast.makeText(this, resID, Toast.LENGTH_SHORT).show(); }
	public void msg(String str) { Toast.makeText(this, str, Toast.LENGTH_SHORT).show(); }
	/**
	 * Holds the adapter found on the list during onStart; postExecute sets its own new adapter
	 * without updating this field.
	 */
	ListAdapter myAdapter;

}
