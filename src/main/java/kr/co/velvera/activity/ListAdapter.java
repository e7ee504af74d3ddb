/*
 * Adapter that renders a list of cameras, with each row showing a snapshot image, name, ID and
 * guard mode. getView builds the row and decides from the item's credentials and model name how to
 * fetch the snapshot. It then starts one ImageAsyncTask per row; the task calls DownloadImage,
 * which uses OpenHttpConnection, on a background thread and puts the bitmap or an empty image back
 * into the row. Click listeners look the camera up again in arSrc by position at tap time and
 * launch VideoMain or VideoSet for a result through the hosting Activity, using request code 1.
 */
package kr.co.velvera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import kr.co.vallenix.Constants;
import kr.co.vallenix.R;
import kr.co.velvera.component.VelveraContainer;
import kr.co.velvera.custom.ItemCamera;

class ListAdapter extends BaseAdapter{

	LayoutInflater Inflater;
	ArrayList<ItemCamera> arSrc;
	int layout;

	/**
	 * An Activity is kept rather than a plain Context because the rows launch screens with
	 * startActivityForResult, which needs an Activity.
	 */
	public ListAdapter(Activity context, int alayout, ArrayList<ItemCamera> aarSrc) {
		maincon = context;
		Inflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		arSrc = aarSrc;
		layout = alayout;
	}

	public int getCount() {
		return arSrc.size();
	}

	public Object getItem(int position) {
		// Returns the camera ID string, not the ItemCamera itself.
		return arSrc.get(position).getCamid();
	}

	public long getItemId(int position) {
		// IDs follow list positions, not cameras.
		return position;
	}

	Activity maincon;

	/**
	 * One-shot snapshot loader for a single row. The callSnapShot methods set the URL and target
	 * layout and then execute, so each instance serves one request, since an AsyncTask can be
	 * executed only once.
	 */
	private class ImageAsyncTask extends AsyncTask<String, Integer, Bitmap>{

		RelativeLayout mSnapshotLayout;
		String mStrUrl;
		
		boolean isH264 = false;
		String user;
		String password;
		
		public ImageAsyncTask() {
		}
		
		public void callSnapShot(String strUrl, RelativeLayout snapshotLayout) {
			mStrUrl = strUrl;
			mSnapshotLayout = snapshotLayout;
			this.execute();
		}
		
		/**
		 * Variant that sends the given user and password as an HTTP Basic Authorization header
		 * instead of putting them in the query string.
		 */
		public void callSnapShot_h264(String strUrl, String user,String password, RelativeLayout snapshotLayout) {
			mStrUrl = strUrl;
			this.isH264 = true;
			this.user=user;
			this.password=password;
			mSnapshotLayout = snapshotLayout;
			this.execute();
		}
		
		/**
		 * Runs on the UI thread before the download: it shows the spinner and clears and hides the
		 * image, so nothing is shown while loading.
		 */
		@Override
		protected void onPreExecute() {
			((ProgressBar)mSnapshotLayout.findViewById(R.id.snapshotProgressBar)).setVisibility(View.VISIBLE);
			ImageView snapshot = (ImageView)mSnapshotLayout.findViewById(R.id.snapshot);
			snapshot.setImageBitmap(null);
			snapshot.setVisibility(View.INVISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bm = null;
			
			if(isH264){
				byte[]in;				
				// Basic authentication Base64-encodes user:password. For user "a" and password
				// "b", "a:b" becomes "YTpi" and the header value is "Basic YTpi". NO_WRAP keeps
				// the value on one line, as a header requires.
				String authorization = user+":"+password;
				in = authorization.getBytes();
				String Base64String = Base64.encodeToString(in, Base64.NO_WRAP);
				String tmpAuth = "Basic " + Base64String;
				bm = DownloadImage(mStrUrl,tmpAuth );
			}else{
				// No header is sent here, because on this path the credentials are already in the
				// URL's query string.
				bm = DownloadImage(mStrUrl,null);
			}		
			return bm;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}
		
		/**
		 * Back on the UI thread, a null result (failed connection, non-200 response or undecodable
		 * data) leaves the image hidden; in either case the spinner is removed.
		 */
		@Override		
		protected void onPostExecute(Bitmap result) {
			ImageView snapshot = (ImageView)mSnapshotLayout.findViewById(R.id.snapshot);
			if(result != null){
				snapshot.setImageBitmap(result);
				snapshot.setVisibility(View.VISIBLE);
			}else{
				snapshot.setImageBitmap(null);
				snapshot.setVisibility(View.INVISIBLE);
			}
			((ProgressBar)mSnapshotLayout.findViewById(R.id.snapshotProgressBar)).setVisibility(View.GONE);
		}

		/**
		 * Called instead of onPostExecute when the task is cancelled; it resets the row the same
		 * way as a failed download.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			ImageView snapshot = (ImageView)mSnapshotLayout.findViewById(R.id.snapshot);
			snapshot.setImageBitmap(null);
			snapshot.setVisibility(View.INVISIBLE);
			((ProgressBar)mSnapshotLayout.findViewById(R.id.snapshotProgressBar)).setVisibility(View.GONE);
		}
		
	}
	
	// View getView
	public View getView(int position, View convertView, ViewGroup parent) {
		// Captured as final so the click listeners can look the camera up again when tapped.
		final int pos = position;
		View view = Inflater.inflate(layout, parent, false);

		RelativeLayout snapshotLayout = (RelativeLayout)view.findViewById(R.id.snapshotLayout);
		
		// 스냅샷이미지
		final ImageView snapshot = (ImageView)snapshotLayout.findViewById(R.id.snapshot);
		snapshot.setScaleType(ImageView.ScaleType.FIT_XY);
		snapshot.setImageBitmap(null);
		
		ProgressBar snapshotProgressBar = (ProgressBar) snapshotLayout.findViewById(R.id.snapshotProgressBar);
		
		ItemCamera tmpItem = arSrc.get(position);
		
		String tmpURL = VelveraContainer.makeAddress(maincon,tmpItem.getCamid(),tmpItem.getIp(),tmpItem.getPort());
		
		// Without both a user ID and a password, no snapshot is requested: the spinner is hidden
		// and the image stays empty.
		if ("".equals(tmpItem.getUserid()) || "".equals(tmpItem.getPwd())) {
			snapshotProgressBar.setVisibility(View.GONE);
			snapshot.setImageBitmap(null);
		} else {
			// 스냅샷 이미지를 지정한다.
			// 웹으로 스냅샷을 호출한다.
			
			snapshotProgressBar.setVisibility(View.VISIBLE);
				SharedPreferences sp = maincon.getSharedPreferences("pref", Context.MODE_PRIVATE);
				// The snapshot resolution comes from the shared "pref" file and falls back to
				// Constants.DEFAULT_PREF_SMALL_RESOLUTION when unset.
				String resolution = sp.getString("small_resolution", Constants.DEFAULT_PREF_SMALL_RESOLUTION);
				// CGI form: the user ID and password travel as URL-encoded query parameters, and
				// next_url is the camera ID plus ".jpg".
				String strUrl = tmpURL+Constants.CGI_SNAPSHOT+"?user="+URLEncoder.encode(tmpItem.getUserid())+"&pwd="+URLEncoder.encode(tmpItem.getPwd())+"&next_url="+tmpItem.getCamid()+".jpg"+"&resolution="+resolution;
				
				// indexOf returns 0 only when the model name starts with "CHV-101". Any other
				// model, including one that contains it later or not at all, takes this branch.
				// That branch discards the CGI URL and fetches /tmpfs/auto.jpg from the item's IP
				// and port, sending the remote ID and password via Basic auth.
				if (tmpItem.getModelName().indexOf("CHV-101") != 0){
					strUrl = "http://"+tmpItem.getIp()+":"+tmpItem.getPort()+"/tmpfs/auto.jpg?";
					new ImageAsyncTask().callSnapShot_h264(strUrl,tmpItem.getRemoteID(),tmpItem.getRemotePW(),snapshotLayout);
					Log.v("h264ipc", "http://"+tmpItem.getIp()+":"+tmpItem.getPort());
				}else{
					new ImageAsyncTask().callSnapShot(strUrl,snapshotLayout);
				}			
		}
		Log.v("#######","666666666666");
		// An empty user ID routes snapshot taps to the settings screen so credentials can be
		// entered; otherwise taps open the live viewer.
		if ("".equals(arSrc.get(pos).getUserid())) {
			snapshot.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Vibrator vib = (Vibrator) maincon.getSystemService(Context.VIBRATOR_SERVICE);
					vib.vibrate(50);
					Toast.makeText(maincon, R.string.txt_msg_camlist_noid, Toast.LENGTH_SHORT).show();
					// Settings receive the real IP and port, whereas the viewer below receives
					// getIp and getPort; both screens start with request code 1, so the hosting
					// Activity's onActivityResult sees their return.
					Intent camsetting = new Intent(maincon.getApplication(), VideoSet.class);
					camsetting.putExtra("name", arSrc.get(pos).getName());
					camsetting.putExtra("camid", arSrc.get(pos).getCamid());
					camsetting.putExtra("ip", arSrc.get(pos).getRealIp());
					camsetting.putExtra("port", arSrc.get(pos).getRealPort());
					camsetting.putExtra("secumod", arSrc.get(pos).getSecumod());
					camsetting.putExtra("userid", arSrc.get(pos).getUserid());
					camsetting.putExtra("userpw", arSrc.get(pos).getPwd());
					camsetting.putExtra("admin_id", arSrc.get(pos).getRemoteID());
					camsetting.putExtra("admin_pass", arSrc.get(pos).getRemotePW());
					camsetting.putExtra("cam_serial", arSrc.get(pos).getCamSerial());
					camsetting.putExtra("model_name", arSrc.get(pos).getModelName());
					
					maincon.startActivityForResult(camsetting, 1);
				}
			});
		} else {
			snapshot.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Vibrator vib = (Vibrator) maincon.getSystemService(Context.VIBRATOR_SERVICE);
					vib.vibrate(50);
					String str = arSrc.get(pos).getName();
					if (str != null) {
						Toast.makeText(maincon, str, Toast.LENGTH_SHORT).show();
					}
					// A zero delay still defers the launch to a later pass of the main looper,
					// after this click handler and the name toast.
					Handler mHandler = new Handler();
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							ItemCamera cam = arSrc.get(pos);
							Intent intent = new Intent(maincon.getApplication(), VideoMain.class);
							intent.putExtra("video_url", "http://"+cam.getIp()+":"+cam.getPort()+"/");
							intent.putExtra("camid", cam.getCamid());
							intent.putExtra("name", cam.getName());
							intent.putExtra("secumod", cam.getSecumod());
							intent.putExtra("ip", cam.getIp());
							intent.putExtra("port", cam.getPort());
							intent.putExtra("userid", cam.getUserid());
							intent.putExtra("userpw", cam.getPwd());
							intent.putExtra("admin_id", cam.getRemoteID());
							intent.putExtra("admin_pass", cam.getRemotePW());
							intent.putExtra("cam_serial", cam.getCamSerial());
							intent.putExtra("model_name", cam.getModelName());
							
							maincon.startActivityForResult(intent, 1);
						}
					}, 0);
				}
			});
		}

		//Tab
		TextView text1 = (TextView) view.findViewById(R.id.text1);
		text1.setText(arSrc.get(position).getName());

		TextView text2 = (TextView) view.findViewById(R.id.text2);
		text2.setText(arSrc.get(position).getCamid());

		TextView text3 = (TextView) view.findViewById(R.id.text3);
		// Secumod codes "01", "02" and "03" select the three guard labels; any other value, or
		// null, leaves text3 as the layout defines it.
		if ("01".equals(arSrc.get(position).getSecumod())) {
			text3.setText(R.string.txt_guard00);
		}
		else if ("02".equals(arSrc.get(position).getSecumod())) {
			text3.setText(R.string.txt_guard01);
		}
		else if ("03".equals(arSrc.get(position).getSecumod())) {
			text3.setText(R.string.txt_guard02);
		}


		//Tab end
		ImageView title_arrow = (ImageView) view.findViewById(R.id.title_arrow);
		// The arrow opens settings whatever the credentials are, passing only name, ID, real
		// address, guard mode and user credentials.
		title_arrow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Vibrator vib = (Vibrator) maincon.getSystemService(Context.VIBRATOR_SERVICE);
				vib.vibrate(50);
				String str = arSrc.get(pos).getName();

				Toast.makeText(maincon, str, Toast.LENGTH_SHORT).show();
				Intent camsetting = new Intent(maincon.getApplication(), VideoSet.class);
				camsetting.putExtra("name", arSrc.get(pos).getName());
				camsetting.putExtra("camid", arSrc.get(pos).getCamid());
				camsetting.putExtra("ip", arSrc.get(pos).getRealIp());
				camsetting.putExtra("port", arSrc.get(pos).getRealPort());
				camsetting.putExtra("secumod", arSrc.get(pos).getSecumod());
				camsetting.putExtra("userid", arSrc.get(pos).getUserid());
				camsetting.putExtra("userpw", arSrc.get(pos).getPwd());
				
				maincon.startActivityForResult(camsetting, 1);
			}
		});

		return view;
	}

	/**
	 * Opens a GET request and returns its body stream only on HTTP 200. For any other status it
	 * disconnects and returns null, so callers must handle a null stream.
	 */
	private InputStream OpenHttpConnection(String urlString, String lAuth) throws IOException {
		InputStream in = null;
		int response = -1;

		URL url = new URL(urlString);
		URLConnection conn = url.openConnection();
		// Connect timeout of 2000 ms; the read timeout is left at the connection's default.
		conn.setConnectTimeout(2000);//2초
		if (!(conn instanceof HttpURLConnection)) {
			throw new IOException("Not an HTTP connection");
		}

		try {
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			// The extra request headers and the Authorization header are sent only on the
			// Basic-auth path, where lAuth is non-null.
			if(lAuth !=null ){
				httpConn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 5.1; rv:9.0.1) Gecko/20100101 Firefox/9.0.1");
				httpConn.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
				httpConn.setRequestProperty("Connection", "keep-alive"); 
				httpConn.setRequestProperty("Authorization", lAuth);  	
			}

			httpConn.setRequestMethod("GET");

			httpConn.connect();
			response = httpConn.getResponseCode();

			if (response == HttpURLConnection.HTTP_OK) {
				in = httpConn.getInputStream();
			} else {
				httpConn.disconnect();
			}
		} catch (Exception ex) {
			throw new IOException("Error connecting");
		}

		return in;
	}

	/**
	 * Returns null when the connection fails or the server does not answer 200, since decodeStream
	 * returns null for a null stream. IOExceptions are printed and swallowed.
	 */
	private Bitmap DownloadImage(String URL, String lAuth) {
		InputStream in = null;
		Bitmap bitmap = null;

		try {
			// the query string may carry the camera credentials, so it is not printed
			int queryStart = URL.indexOf('?');
			System.out.println("URL => " + (queryStart >= 0 ? URL.substring(0, queryStart) : URL));

			in = OpenHttpConnection(URL, lAuth);

			bitmap = BitmapFactory.decodeStream(in);
			// The stream is closed only when one was obtained; a null stream means the request
			// already failed.
			if (in != null) {
				in.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return bitmap;

	}
}
