/*
 * Shows a grid of camera snapshots and keeps them refreshing. The first load in onCreate, the
 * BgJob reload and the polling loop each walk the camera list. The list comes from the
 * VelveraHelper cache or, when that is null, is fetched with the stored id and password. For each
 * camera they resolve the login, IP and port, save a snapshot to private storage as camid +
 * ".jpg", and then bind a new ThumbAdapter on the UI thread. handleDown starts the polling loop
 * and handleUp asks it to stop through shared volatile flags.
 */
package kr.co.velvera.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.co.vallenix.Constants;
import kr.co.vallenix.R;
import kr.co.velvera.component.Camera;
import kr.co.velvera.component.Device;
import kr.co.velvera.component.VelveraContainer;
import kr.co.velvera.custom.ItemCamera;
import kr.co.velvera.helper.VelveraHelper;

/*
 * class    : TabThumbnail
 * purpose  : Tab - Thumbnail List
 */
public class TabThumbnail extends TabParentActivity implements View.OnClickListener {
		
	GridView myList;
	public ArrayList<ItemCamera> arItem;
	/**
	 * Receives the same item objects as arItem after they are updated in place, so the adapter,
	 * which is always built from arItem, sees the resolved login and address.
	 */
	public ArrayList<ItemCamera> arItem2;
	SharedPreferences myPrefs;
	String strId;
	String strPwd;
	String str3G;
	/**
	 * Seconds between refreshes in the polling loop, which sleeps nSnapshot * 1000 ms, so 5 gives
	 * a 5000 ms pause.
	 */
	int nSnapshot;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_thumbnail);

		myPrefs = getSharedPreferences("pref", Context.MODE_PRIVATE);
		strId = myPrefs.getString("id", "");
		strPwd = myPrefs.getString("password", "");
		str3G = myPrefs.getString("3G", Constants.DEFAULT_PREF_3G);
		nSnapshot = myPrefs.getInt("snapshot", Constants.DEFAULT_PREF_SNAPSHOT);
		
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
		
		// The first load runs off the UI thread because each snapshot is a network request; unlike
		// BgJob, it does not store a freshly fetched list back into VelveraHelper.
		new Thread(new Runnable(){
			public void run(){
				arItem = VelveraHelper.getCameraList();
				if(arItem == null) {
					arItem = VelveraHelper.getCamListfromXMLRPC(TabThumbnail.this, strId, strPwd);
				}

				arItem2 = new ArrayList<ItemCamera>();
				
				for (int i = 0;i < arItem.size(); i++) {
					ItemCamera tmpItem = arItem.get(i);
					// The login comes from preferences keyed by camid, e.g. camera 7 reads
					// user_id_7 and user_pwd_7; a non-empty remote ID or remote password on the
					// item overrides each one separately.
					String m_user_id = myPrefs.getString("user_id_" + tmpItem.getCamid(), "");
					String m_user_pwd = myPrefs.getString("user_pwd_" + tmpItem.getCamid(), "");
					if (tmpItem.getRemoteID() != null && tmpItem.getRemoteID().length() > 0)
						m_user_id = tmpItem.getRemoteID();
					if (tmpItem.getRemotePW() != null && tmpItem.getRemotePW().length() > 0)
						m_user_pwd = tmpItem.getRemotePW();

					String m_user_ip = VelveraContainer.getEnableIp(myPrefs, tmpItem.getCamid(), tmpItem.getIp());
					String m_user_port = VelveraContainer.getEnablePort(myPrefs, tmpItem.getCamid(), tmpItem.getPort());

					String tmpURL = "http://" + m_user_ip + ":" + m_user_port + "/";

					// A snapshot is fetched only when both user id and password are non-empty; any
					// exception is printed and the loop moves on, so one unreachable camera does
					// not stop the others.
					if(!"".equals(m_user_id) && !"".equals(m_user_pwd)) {
						try {
							String resolution = TabThumbnail.this.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("small_resolution", Constants.DEFAULT_PREF_SMALL_RESOLUTION);
							// The last Device argument is false only when the model name starts
							// with CHV-101, i.e. indexOf returns 0.
							Device device = new Device(tmpURL, m_user_id, m_user_pwd, (tmpItem.getModelName().indexOf("CHV-101") != 0));
							// Written to app-private storage under camid + ".jpg", the exact name
							// ThumbAdapter opens to show the image.
							device.takePicture(tmpItem.getCamid() + ".jpg", openFileOutput(tmpItem.getCamid() + ".jpg", MODE_PRIVATE), resolution);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// The resolved login and address are stored on the item itself, which is where
					// the adapter's click handlers read them from.
					tmpItem.setUserid(m_user_id);
					tmpItem.setPwd(m_user_pwd);
					tmpItem.setIp(m_user_ip);
					tmpItem.setPort(m_user_port);
					arItem2.add(tmpItem);
				}

				// Adapter creation must happen on the UI thread, hence the post; the polling loop
				// is started only after this first grid is bound.
				handler.post(new Runnable() {
					public void run() {
						ThumbAdapter adapter = new ThumbAdapter(TabThumbnail.this,
					              R.layout.tab_thumbnail_item, arItem, myPrefs);
						GridView myList = (GridView) findViewById(R.id.gvThumb);
						myList.setAdapter(adapter);

						handleDown();
					}});
			}}).start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		// Request code 1 comes from ThumbAdapter clicks. RESULT_OK clears the cached camera list
		// so BgJob fetches it again, and any other result reloads from the cache. Code 2 also
		// reloads from the cache. Polling is stopped first, and BgJob restarts it when it
		// finishes.
		switch(requestCode) {
			case 1:			
				if (RESULT_OK == resultCode) {
					handleUp();
					VelveraHelper.setCameraList(null);
					new BgJob().execute(this);
					msg(R.string.txt_msg_tab_reloadthumbnail);
				} else {
					handleUp();
					new BgJob().execute(this);
				}
				break;
			case 2:
				handleUp();
				new BgJob().execute(this);
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);

		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		
		// myList is assigned only here, so the first onStart refreshes any adapter already on the
		// grid; later starts only restart polling, and only once arItem exists.
		if(myList == null) {
			handleUp();
			myList = (GridView)findViewById(R.id.gvThumb);
			ThumbAdapter myAdapter = (ThumbAdapter) myList.getAdapter();

			if (myAdapter != null) 
				myAdapter.notifyDataSetChanged();
			
			handleDown();
		} else if(arItem != null) handleDown();
	}
	
	@Override
	protected void onStop() {
		// Asks the polling loop to end; it notices after its current sleep or current camera.
		handleUp();
		super.onStop();
	}
	
	/**
	 * Shared between the UI thread and the polling loop, hence volatile; cancelThread is checked
	 * after each sleep and after each camera.
	 */
	private volatile boolean threadRunning = false;
	private volatile boolean cancelThread = false;
	/**
	 * This thread only calls startThread, which launches the real loop in yet another thread and
	 * returns, so this one ends almost at once.
	 */
	Thread thread;
	CountDownTimer timer;
	Camera cam;
	VelveraContainer nc;

	protected void handleUp() {
		cancelThread = true;
	}

	/**
	 * When no loop is running, a new one is launched. When one is running, clearing cancelThread
	 * lets it go on instead of ending at its next check, so a quick up-then-down keeps a single
	 * loop.
	 */
	protected void handleDown() {
		if(!threadRunning) {
			if(thread != null) {
				try { thread.stop(); } catch(Exception e) {}
			}
			thread = new Thread() {
				public void run() {
					startThread();
				}
			};
			try { thread.start(); } catch(Exception e) {}
		} else cancelThread = false;
	}
	
    /**
     * Created with the activity on the UI thread; background threads post adapter updates through
     * it.
     */
    private Handler handler = new Handler();

	// Refreshes the camera snapshots every nSnapshot seconds until cancelled
	private void startThread() {
		// The finally block resets both flags on every exit, whether by cancel, return or
		// exception, so the next handleDown can launch a fresh loop.
		Thread r = new Thread() {
			public void run() {
				try {
					threadRunning = true;
					while(!cancelThread) {
						try {
						    // Sleeping first means each refresh comes nSnapshot seconds after the
						    // grid was last bound.
						    Thread.sleep(nSnapshot * 1000);
						} catch (InterruptedException e) {
							throw new RuntimeException("Could not wait between char delete.", e);
						}

						// Checked again after waking, so a cancel during the sleep skips all
						// network work.
						if(cancelThread) return;
						
						arItem2 = new ArrayList<ItemCamera>();
						
						for (int i = 0;i < arItem.size(); i++) {
							ItemCamera tmpItem = arItem.get(i);
							String m_user_id = myPrefs.getString("user_id_" + tmpItem.getCamid(), "");
							String m_user_pwd = myPrefs.getString("user_pwd_" + tmpItem.getCamid(), "");
							if (tmpItem.getRemoteID() != null && tmpItem.getRemoteID().length() > 0)
								m_user_id = tmpItem.getRemoteID();
							if (tmpItem.getRemotePW() != null && tmpItem.getRemotePW().length() > 0)
								m_user_pwd = tmpItem.getRemotePW();

							String m_user_ip = VelveraContainer.getEnableIp(myPrefs, tmpItem.getCamid(), tmpItem.getIp());
							String m_user_port = VelveraContainer.getEnablePort(myPrefs, tmpItem.getCamid(), tmpItem.getPort());

							String tmpURL = "http://" + m_user_ip + ":" + m_user_port + "/";

							if(!"".equals(m_user_id) && !"".equals(m_user_pwd)) {
								try {
									String resolution = TabThumbnail.this.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("small_resolution", Constants.DEFAULT_PREF_SMALL_RESOLUTION);
									Device device = new Device(tmpURL, m_user_id, m_user_pwd, (tmpItem.getModelName().indexOf("CHV-101") != 0));
									device.takePicture(tmpItem.getCamid() + ".jpg", openFileOutput(tmpItem.getCamid() + ".jpg", MODE_PRIVATE), resolution);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							tmpItem.setUserid(m_user_id);
							tmpItem.setPwd(m_user_pwd);
							tmpItem.setIp(m_user_ip);
							tmpItem.setPort(m_user_port);
							arItem2.add(tmpItem);
							
							// Breaking mid-list makes a cancel take effect after the current
							// camera instead of after every snapshot.
							if(cancelThread) break;
						}
						
						if(cancelThread) return;

						// A new adapter is bound on each pass so the grid reads back the image
						// files just written.
						handler.post(new Runnable() {
							public void run() {
								ThumbAdapter adapter = new ThumbAdapter(TabThumbnail.this,
							              R.layout.tab_thumbnail_item, arItem, myPrefs);
								GridView myList = (GridView) findViewById(R.id.gvThumb);
								myList.setAdapter(adapter);
								adapter.notifyDataSetChanged();								
							}});
					}
				} finally {
					threadRunning = false;
					cancelThread = false;
				}
			}
		};
		r.start();
	}
	
	@Override
	public void onClick(View v) {
		// llBottom1, llBottom3 and llBottom4 switch to the list, mail and settings tabs, and
		// llBottom2 only vibrates. Each switch starts the new activity from a zero-delay handler
		// post and finishes this one.
		Vibrator vib = (Vibrator) this.getSystemService(Activity.VIBRATOR_SERVICE);
		if(v.getId() == R.id.llBottom1) {
			vib.vibrate(50);
			handleUp();
			msg(R.string.txt_msg_tab_camlist);
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable(){
				public void run(){
					startActivity(new Intent(getApplication(), TabList.class));
					finish();
				}}, 0);
		} else if(v.getId() == R.id.llBottom2) {
			vib.vibrate(50);
		} else if(v.getId() == R.id.llBottom3) {
			vib.vibrate(50);
			msg(R.string.txt_msg_tab_maillist);
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable(){
				public void run(){
					startActivity(new Intent(getApplication(), TabMail.class));
					finish();
				}}, 0);
		} else if(v.getId() == R.id.llBottom4) {
			vib.vibrate(50);
			handleUp();
			msg(R.string.txt_msg_tab_setting);
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable(){
				public void run(){
					startActivity(new Intent(getApplication(), TabSet.class));
					finish();
				}}, 0);
		} else if(v.getId() == R.id.ivRefresh) {
			// Refresh drops the cached list so BgJob fetches it from the server, and stops polling
			// until the reload completes.
			vib.vibrate(50);
			handleUp();
			VelveraHelper.setCameraList(null);
			new BgJob().execute(this);
			msg(R.string.txt_msg_tab_reloadthumbnail);
		}
	}
	
	public void msg(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
	public void msg(int resID) {
		Toast.makeText(this, resID, Toast.LENGTH_SHORT).show();
	}
	

	/**
	 * Reloads the list and all snapshots behind a spinner. It must be started with
	 * execute(Activity) so that context is set before onPreExecute builds the dialog.
	 */
	class BgJob extends AsyncTask<String, Integer, Long> {
		private Activity context;
		private ProgressDialog progressDialog = null;
		
		protected void execute(Activity context) {
			this.context = context;
			super.execute();
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(TabThumbnail.this.getText(R.string.txt_msg_camlist_listloading));
			progressDialog.show();		
		}

		@Override
		protected Long doInBackground(String... data) {

				// Unlike the first load in onCreate, a freshly fetched list is cached in
				// VelveraHelper for later reloads.
				arItem = VelveraHelper.getCameraList();
				if(arItem == null) {
					arItem = VelveraHelper.getCamListfromXMLRPC(context, strId, strPwd);
					VelveraHelper.setCameraList(arItem);
				}

				arItem2 = new ArrayList<ItemCamera>();
				
				for (int i = 0;i < arItem.size(); i++) {
					ItemCamera tmpItem = arItem.get(i);
					String m_user_id = myPrefs.getString("user_id_" + tmpItem.getCamid(), "");
					String m_user_pwd = myPrefs.getString("user_pwd_" + tmpItem.getCamid(), "");
					if (tmpItem.getRemoteID() != null && tmpItem.getRemoteID().length() > 0)
						m_user_id = tmpItem.getRemoteID();
					if (tmpItem.getRemotePW() != null && tmpItem.getRemotePW().length() > 0)
						m_user_pwd = tmpItem.getRemotePW();

					String m_user_ip = VelveraContainer.getEnableIp(myPrefs, tmpItem.getCamid(), tmpItem.getIp());
					String m_user_port = VelveraContainer.getEnablePort(myPrefs, tmpItem.getCamid(), tmpItem.getPort());

					String tmpURL = "http://" + m_user_ip + ":" + m_user_port + "/";

					if(!"".equals(m_user_id) && !"".equals(m_user_pwd)) {
						try {
							String resolution = TabThumbnail.this.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("small_resolution", Constants.DEFAULT_PREF_SMALL_RESOLUTION);
							Device device = new Device(tmpURL, m_user_id, m_user_pwd, (tmpItem.getModelName().indexOf("CHV-101") != 0));
							device.takePicture(tmpItem.getCamid() + ".jpg", openFileOutput(tmpItem.getCamid() + ".jpg", MODE_PRIVATE), resolution);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					tmpItem.setUserid(m_user_id);
					tmpItem.setPwd(m_user_pwd);
					tmpItem.setIp(m_user_ip);
					tmpItem.setPort(m_user_port);
					arItem2.add(tmpItem);
				}

			return 0L;
		}

		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(Long result) {
			
			// Runs on the UI thread: it binds the grid to the reloaded items, closes the spinner
			// and restarts polling.
			ThumbAdapter adapter = new ThumbAdapter(context,
		              R.layout.tab_thumbnail_item, arItem, myPrefs);
			GridView myList = (GridView) findViewById(R.id.gvThumb);
			myList.setAdapter(adapter);
			
			progressDialog.dismiss();

			handleDown();
		}

		protected void onCancelled() {

		}
	}
}
