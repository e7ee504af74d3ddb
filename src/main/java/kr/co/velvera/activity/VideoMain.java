/*
 * Shows a live camera feed with pan/tilt, speaker, microphone, snapshot, image-adjust and
 * guard-mode controls, and picks one of two camera back ends in onCreate from the model_name
 * extra. On the MJPEG branch, an MjpegView draws the picture, Decoder sends movement codes,
 * kr.co.velvera.component.Camera reads and writes image settings, and an IpCamera carries audio
 * through NSNotificationCenter callbacks. On the other branch, a Camera attached to a Monitor
 * carries video and audio, and HTTP GETs to the device's cgi scripts handle movement, relay and
 * image settings. onCreate builds the views and starts BgJob, which does the first slow reads and
 * then wires the two sliders. onResume opens the connection and onPause closes it, and onStop
 * finishes the activity, so each visit starts again from onCreate.
 */
package kr.co.velvera.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.misc.objc.NSData;
import com.misc.objc.NSNotification;
import com.misc.objc.NSNotificationCenter;
import com.misc.objc.NSSelector;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.Monitor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import kr.co.vallenix.Constants;
import kr.co.vallenix.R;
import kr.co.velvera.component.Decoder;
import kr.co.velvera.component.Device;
import kr.co.velvera.component.VelveraContainer;
import kr.co.velvera.helper.VelveraHelper;
import kr.co.velvera.mjpeg.MjpegInputStream;
import kr.co.velvera.mjpeg.MjpegView;

import net.calromex.IpCamera;
import net.calromex.SimpleAudioTrack;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class VideoMain extends Activity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Video view for the MJPEG branch. It gets view id 999 so onClick can tell a tap on it from a
     * tap on the Monitor (998), and onStop sets it to null.
     */
    MjpegView mv       = null;
    /**
     * Base address from the video_url extra; VelveraContainer derives the url, user and password
     * that all MJPEG-side objects use from it.
     */
    String    strURL;
    /**
     * Full stream or snapshot request built in onCreate, with user, password and resolution in the
     * query string.
     */
    String    path;
    String    m_name, m_camid, m_secumod;
    String    m_ip, m_port;
    /**
     * Address and port returned by getEnableIp/getEnablePort from the preferences, camid and
     * passed address. Only the IpCamera audio connection uses them; every HTTP call in this class
     * uses m_ip and m_port instead.
     */
    String    m_user_ip, m_user_port;
    String    m_user_id;
    String    m_user_pwd;
 
    Context con;
    VelveraContainer nc = null;
    kr.co.velvera.component.Camera cam = null;
    Device device = null;
    SharedPreferences myPrefs;
    /**
     * Resolution value put into the stream or snapshot query; read from preferences with a
     * constant default.
     */
    String m_resolution;
    /**
     * Flip value read from the camera in BgJob and passed to getControlCommand for every direction
     * press. It stays 0 until BgJob finishes and is only assigned on the MJPEG branch.
     */
    int cam_flip;
    /**
     * Toggle state for the two scan buttons on the MJPEG branch. When false, the next press sends
     * 26 (or 28) and sets the flag; when true, it sends 27 (or 29) and clears it.
     */
    boolean bUpDownCruise = false;
    boolean bLeftRightCruise = false;
    TextView mGuardText = null;
    /**
     * Sends the numeric movement and scan codes; always called through AsyncTask.execute so the
     * request never runs on the UI thread.
     */
    Decoder dec = null;
    IpCamera camera = null;
    /**
     * Microphone thread. beginRecord and beginCapture both store their thread here, and the stop
     * methods only drop the reference, because each loop ends on its own once its flag is false.
     */
    Thread arthread = null;
    Thread apthread = null;
    /**
     * Loop flags polled by the microphone threads. They are volatile so a false written on the UI
     * thread is seen by the worker, which then exits after its current read.
     */
    volatile boolean iscapturing = false;
    volatile boolean isrecording = false;
    /**
     * Chooses the branch for every later lifecycle, touch and click handler; it is set once in
     * onCreate.
     */
    boolean isH264IPC = false;
    /**
     * Set together with the second branch in onCreate; it selects the 0–100 slider ranges in
     * onPostExecute.
     */
    boolean isNewIPC = false;
    /**
     * Toggle state of the speaker and microphone buttons on the second branch; each press flips it
     * before acting on the new value.
     */
    boolean isH264Audio = false;
    boolean isH264Speak = false;
    /**
     * Device account used for HTTP Basic auth on every cgi request and for h264Ipc.start.
     */
    String admin_id, admin_pass;
    /**
     * Last known image settings for the second branch. getimage_h264 fills them, the sliders
     * overwrite them, and setimage_h264 sends both together, so moving one slider resends the
     * other's cached value.
     */
    int h264_brightness=0, h264_contrast=0;
    String model_name;
    String cam_serial;
    /**
     * Created on the UI thread in onCreate, so Runnables posted to it from notification callbacks
     * run on the UI thread and may touch views.
     */
    Handler uiHandler;
    Monitor monitor;
    /**
     * Created in onResume and set to null in onPause. BgJob and several handlers check it for null
     * because they can run while no connection is open.
     */
    Camera h264Ipc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        con      = this;
        uiHandler = new Handler();
        
        // Parameters passed in by the calling screen
        Intent itEnv = getIntent();
        // name and camid fall back to an empty string. The ip through admin_pass extras are
        // dereferenced with toString(), and model_name is dereferenced at the branch test, so
        // those must be present.
        m_name       = (itEnv.getExtras().getString("name") != null) ? itEnv.getExtras().getString("name").toString() : "";
        m_camid      = (itEnv.getExtras().getString("camid") != null) ? itEnv.getExtras().getString("camid").toString() : "";
        m_ip         = itEnv.getExtras().getString("ip").toString();
        m_port       = itEnv.getExtras().getString("port").toString();
        m_secumod    = itEnv.getExtras().getString("secumod").toString();
        strURL       = itEnv.getExtras().getString("video_url").toString();
        m_user_id    = itEnv.getExtras().getString("userid").toString();
        m_user_pwd   = itEnv.getExtras().getString("userpw").toString();
        admin_id     = itEnv.getExtras().getString("admin_id").toString();
        admin_pass   = itEnv.getExtras().getString("admin_pass").toString();
        
        model_name   = itEnv.getExtras().getString("model_name");
        cam_serial   = itEnv.getExtras().getString("cam_serial");

        // The same private "pref" file supplies the resolution here, the stored address lookups
        // above, and the login id and password for the guard buttons.
        myPrefs      = getSharedPreferences("pref", MODE_PRIVATE);
        
        m_user_ip = VelveraContainer.getEnableIp(myPrefs, m_camid, m_ip);
        m_user_port = VelveraContainer.getEnablePort(myPrefs, m_camid, m_port);
        
        m_resolution = myPrefs.getString("middle_resolution", Constants.DEFAULT_PREF_MIDDLE_RESOLUTION);

        this.setContentView(R.layout.video_main);

        findViewById(R.id.ivCamSpeaker).setOnClickListener(this);
        findViewById(R.id.ivCamMike).setOnClickListener(this);
        // Audio buttons start disabled. On the MJPEG branch OnCameraStatusChanged enables them
        // when the IpCamera reports CONNECTED; the other branch enables them directly below.
        findViewById(R.id.ivCamSpeaker).setEnabled(false);
        findViewById(R.id.ivCamMike).setEnabled(false);
        
        findViewById(R.id.ivCamUD).setOnClickListener(this);
        findViewById(R.id.ivCamLR).setOnClickListener(this);

        // Direction pad
        findViewById(R.id.ivCamU).setOnTouchListener(this);
        findViewById(R.id.ivCamUR).setOnTouchListener(this);
        findViewById(R.id.ivCamR).setOnTouchListener(this);
        findViewById(R.id.ivCamRD).setOnTouchListener(this);
        findViewById(R.id.ivCamD).setOnTouchListener(this);
        findViewById(R.id.ivCamLD).setOnTouchListener(this);
        findViewById(R.id.ivCamL).setOnTouchListener(this);
        findViewById(R.id.ivCamLU).setOnTouchListener(this);
        // Remote switch ON/OFF
        findViewById(R.id.ivRemoteSwitchOn).setOnTouchListener(this);
        findViewById(R.id.ivRemoteSwitchOff).setOnTouchListener(this);
        
        findViewById(R.id.ivGuards).setOnClickListener(this);
        findViewById(R.id.ivGuard).setOnClickListener(this);
        findViewById(R.id.ivUnlock).setOnClickListener(this);
        findViewById(R.id.ivQuestion).setOnClickListener(this);
        findViewById(R.id.ivRefresh).setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);

        mGuardText = (TextView) findViewById(R.id.ivTextView);

        // Codes 01, 02 and 03 map to the three guard labels, the same pairs the guard buttons set
        // in onClick; any other code keeps the layout's default text.
        if("01".equals(m_secumod)) {
            mGuardText.setText(R.string.txt_guard00);
        }
        else if("02".equals(m_secumod)) {
            mGuardText.setText(R.string.txt_guard01);    
        }
        else if("03".equals(m_secumod)) {
            mGuardText.setText(R.string.txt_guard02);
        }
        
        ((ProgressBar)findViewById(R.id.lllVideoProgressBar)).setVisibility(View.GONE);
        
        // Passed to setSource as the progress bar for the MJPEG source.
        ProgressBar pb2 = null;
        
        // indexOf(...) != 0 sends every model name that does not begin with the fixed prefix down
        // the second branch, including a name that contains the prefix later on. Only a name
        // starting with it gets the MJPEG path.
        isH264IPC = (model_name.indexOf("CHV-101") != 0); 
        
        if(!isH264IPC){
        	/* MJPEG */
	        nc  = new VelveraContainer(strURL,m_user_id,m_user_pwd);
	        // cam and dec are built from the same url, user and password as the stream, so
	        // settings, movement and video all reach one device.
	        cam = new kr.co.velvera.component.Camera(nc.getUrl(),nc.getUser(),nc.getPwd());
	        dec = new Decoder(nc.getUrl(),nc.getUser(),nc.getPwd());
	
	        mv = new MjpegView(this);
	        mv.setOnClickListener(this);
	        mv.setDisplayMode(MjpegView.SIZE_FULLSCREEN);
	        mv.setPadding(5, 5, 5, 5);
	        mv.showFps(true);
	        mv.setId(999);
	
	        // Stream mode uses videostream.cgi, otherwise repeated snapshots
	        if (mv.isMpegMode()) {
	            path = nc.getUrl() + Constants.CGI_VIDEOSTREAM + 
	                   "?user=" + nc.getUser() + 
	                   "&pwd="  + nc.getPwd()  +
	                   "&resolution=" + m_resolution;
	            // In stream mode the stream is opened here through MjpegInputStream.read; in
	            // snapshot mode only the URL is handed over, and playback starts in onResume.
	            mv.setSource(MjpegInputStream.read(path, VideoMain.this), pb2);
	        } else {
	            path = nc.getUrl() + Constants.CGI_SNAPSHOT + 
	                   "?user="        + nc.getUser() + 
	                   "&pwd="         + nc.getPwd()  +
	                   "&resolution="  + m_resolution +
	                   "&next_url="    + nc.getUser() + ".jpg";
	            mv.setSource(path, pb2);
	        }
	
	        LinearLayout ll1= (LinearLayout)findViewById(R.id.lllVideo);
	        ll1.addView(mv);
	        // Audio connection on the preference-resolved address. It is started in onResume, or
	        // on the first speaker or mike press if it has not started yet.
	        camera = new IpCamera("",m_name,m_user_ip,m_user_port,m_user_id,m_user_pwd,100);
        }
        else{
        	/* H.264 */
        	monitor = new Monitor(this, null);
    		Camera.init();
    		monitor.setPTZ(false);
    		monitor.setPadding(5, 5, 5, 5);
    		monitor.setFixXY(true);
    		monitor.setOnClickListener(this);
    		// Distinct id from the MJPEG view's 999, so onClick's full-screen case can match
    		// either view.
    		monitor.setId(998);
    		
	        LinearLayout ll= (LinearLayout)findViewById(R.id.lllVideo);
	        ll.addView(monitor);
	        findViewById(R.id.ivCamSpeaker).setEnabled(true);
	        findViewById(R.id.ivCamMike).setEnabled(true);
	        
	        isNewIPC = true;
        }

        // Started last so the objects and sliders it reads already exist. It runs alongside
        // onResume, which is why doInBackground polls until h264Ipc exists and gives a frame.
        new BgJob().execute(this);

    } // end onCreate
    
    /* H.264 */
    public void getimage_h264(){
    	// Blocking GET of the image attributes, called only from BgJob.doInBackground. Each
    	// response line is parsed into a key/value map, and its brightness and contrast entries
    	// are stored when present. A line without them leaves the fields unchanged, and a network
    	// error keeps the 0 defaults.
    	try
    	{
			URL url = new URL("http://"+m_ip+":"+m_port+"/cgi-bin/hi3510/param.cgi?cmd=getimageattr");
			
			URLConnection conn = url.openConnection();
			
			// Basic auth value is Base64 of admin_id:admin_pass. NO_WRAP keeps a line break out of
			// the header value.
			byte[] encodedPassword = (admin_id+":"+admin_pass).getBytes();
			
			conn.setRequestProperty("User-Agent","Mozilla/5.0 (Windows NT 5.1; rv:9.0.1) Gecko/20100101 Firefox/9.0.1");
			conn.setRequestProperty("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
			conn.setRequestProperty("Connection","keep-alive");
			conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(encodedPassword, Base64.NO_WRAP));
			
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			
			String strLine;
			
            while ((strLine = br.readLine()) != null)  {
            	HashMap<String, String> retMap = VelveraHelper.getListFromReturns(strLine);
	            for (String ret: retMap.keySet()) {
	            	if("brightness".equals(ret)){
	            		h264_brightness = Integer.valueOf(retMap.get(ret));
	            	}
	            	
	            	if("contrast".equals(ret)){
	            		h264_contrast = Integer.valueOf(retMap.get(ret));
	            	}
	            }
	            
            }
            br.close();
            
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Sends both cached values in one setimageattr request and waits for the reply. It is called
     * only from the slider Runnables, so it always runs off the UI thread.
     */
    public void setimage_h264(){
    	
    	try 
    	{		    		
    		String url = "http://"+m_ip+":"+m_port+"/cgi-bin/hi3510/param.cgi?cmd=setimageattr&-brightness="+h264_brightness+"&-contrast="+h264_contrast;
    		
    		// Uses a new client per call and shuts it down after the request to release its
    		// connection; the response body is not read.
    		DefaultHttpClient client = new DefaultHttpClient(); 
    		HttpGet http = new HttpGet(url);
    		
    		byte[] encodedPassword = (admin_id+":"+admin_pass).getBytes();
    		
    		http.setHeader("User-Agent","Mozilla/5.0 (Windows NT 5.1; rv:9.0.1) Gecko/20100101 Firefox/9.0.1");
    		http.setHeader("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
    		http.setHeader("Connection","keep-alive");
    	    http.setHeader("Authorization", "Basic " + Base64.encodeToString(encodedPassword, Base64.NO_WRAP));
    		
    		client.execute(http); 
    		client.getConnectionManager().shutdown();
    		
    	} catch (ClientProtocolException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Sends one named pan/tilt action (up, stop, vscan and so on) with step 0 to ptzctrl.cgi.
     * onTouch calls it on press and release, and the scan buttons call it on each press.
     */
    public void ptzCtrol_h264(final String cmd){
    	// Sent off the UI thread, one after another in the order asked
    	AsyncTask.execute(new Runnable() { public void run() {
    	try 
    	{		    		
    		String url = "http://"+m_ip+":"+m_port+"/web/cgi-bin/hi3510/ptzctrl.cgi?-step=0&-act="+cmd;
    		
    		DefaultHttpClient client = new DefaultHttpClient(); 
    		HttpGet http = new HttpGet(url);
    		
    		byte[] encodedPassword = (admin_id+":"+admin_pass).getBytes();
    		
    		http.setHeader("User-Agent","Mozilla/5.0 (Windows NT 5.1; rv:9.0.1) Gecko/20100101 Firefox/9.0.1");
    		http.setHeader("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
    		http.setHeader("Connection","keep-alive");
    	    http.setHeader("Authorization", "Basic " + Base64.encodeToString(encodedPassword, Base64.NO_WRAP));
    		
    		client.execute(http); 
    		client.getConnectionManager().shutdown();
    		
    	} catch (ClientProtocolException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	}});
    }
    
    /**
     * Same request as ptzCtrol_h264, but cmd is a script name with its query, appended after
     * hi3510/. onTouch uses it for the relay on and off commands.
     */
    public void httpcmd_h264(final String cmd){
    	AsyncTask.execute(new Runnable() { public void run() {
    	try 
    	{		    		
    		String url = "http://"+m_ip+":"+m_port+"/web/cgi-bin/hi3510/"+cmd;
    		
    		DefaultHttpClient client = new DefaultHttpClient(); 
    		HttpGet http = new HttpGet(url);
    		
    		byte[] encodedPassword = (admin_id+":"+admin_pass).getBytes();
    		
    		http.setHeader("User-Agent","Mozilla/5.0 (Windows NT 5.1; rv:9.0.1) Gecko/20100101 Firefox/9.0.1");
    		http.setHeader("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
    		http.setHeader("Connection","keep-alive");
    	    http.setHeader("Authorization", "Basic " + Base64.encodeToString(encodedPassword, Base64.NO_WRAP));
    		
    		client.execute(http); 
    		client.getConnectionManager().shutdown();
    		
    	} catch (ClientProtocolException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	}});
    }
    /* /H.264 */
    
    public void OnCameraStatusChanged(NSNotification note) 
    {
    	// Called by NSNotificationCenter through the selector registered in onResume. View changes
    	// go through uiHandler so they run on the UI thread whichever thread delivers the notice.
    	// Only CONNECTED acts: it enables both audio buttons and shows them as off.
    	String status = note.userInfo().get("status").toString();
    	if (status.equals("CONNECTED")) {
    		uiHandler.post(new Runnable() {
    			public void run() {
    				ImageView b2 = (ImageView)findViewById(R.id.ivCamSpeaker);
    				if (b2!=null) b2.setEnabled(true);
    				ImageView b3 = (ImageView)findViewById(R.id.ivCamMike);
    				if (b3!=null) b3.setEnabled(true);
    				b2.setImageResource(R.drawable.speaker_off);
    				b3.setImageResource(R.drawable.microphone_off);
    				}
    		});
    	}
    	Log.d("velvera", "connected" +status);
    	
    }
    
    /**
     * Follows the IpCamera's audio state, which the speaker button changes with play_audio or
     * stop_audio. PLAYING starts the playback thread and shows speaker_on; STOPPED shows
     * speaker_off and shuts the thread down; other states are only logged.
     */
    public void OnAudioStatusChanged(NSNotification note) {
    	IpCamera camera=(IpCamera) note.object();
    	Log.d("velvera", "AUDIO STATUS"+camera.getHost()+":"+note.userInfo().get("status").toString());
    	String status = note.userInfo().get("status").toString();
    	Log.d("velvera", "audio "+status);
    	if (status.equals("PLAYING")) {
	    	startAudioPlay();
	    	uiHandler.post(new Runnable() {
				public void run() {
					Log.d("velvera", "audio button change on");
					ImageView b = (ImageView)findViewById(R.id.ivCamSpeaker);
					b.setImageResource(R.drawable.speaker_on);
				}
			});
    	}
    	else if (status.equals("STOPPED")) {
	    	   uiHandler.post(new Runnable() {
					public void run() {
						Log.d("velvera", "audio button change off");
						ImageView b = (ImageView)findViewById(R.id.ivCamSpeaker);
						b.setImageResource(R.drawable.speaker_off);
					}
	    	   	});
	    	   stopAudioPlay();
    	}
    }

    /**
     * Handler of the playback thread's Looper. It is set on that thread in startAudioPlay and
     * cleared there when the null message arrives, so it is null before the thread creates it and
     * after the thread quits.
     */
    private Handler mChildHandler;
    
    /**
     * Passes each audio packet notice to the playback thread unchanged; packets that arrive while
     * mChildHandler is null are dropped.
     */
    public void OnAudio(NSNotification note) {
    	if (mChildHandler!=null)
    	{
    		Message msg = mChildHandler.obtainMessage();
    	    msg.obj = note;
    	    mChildHandler.sendMessage(msg);	
    	}
    }
    
    /**
     * Does for the microphone what OnAudioStatusChanged does for the speaker. PLAYING shows
     * microphone_on and calls beginRecord; STOPPED shows microphone_off and calls stopRecording.
     */
    public void OnTalkStatusChanged(NSNotification note) {
    	String status = note.userInfo().get("status").toString();
    	Log.d("velvera", "talk "+status);
    	if (status.equals("PLAYING")) {
     	   uiHandler.post(new Runnable() {
					public void run() {
						Log.d("velvera", "mike button change on");
						ImageView b = (ImageView)findViewById(R.id.ivCamMike);
						b.setImageResource(R.drawable.microphone_on);
					}
	    	    });
     	   beginRecord();
     	}
     	else if (status.equals("STOPPED")) {
     	   uiHandler.post(new Runnable() {
					public void run() {
						Log.d("velvera", "mike button change off");
						ImageView b = (ImageView)findViewById(R.id.ivCamMike);
						b.setImageResource(R.drawable.microphone_off);
					}
	    	    });
     	   stopRecording();
     	}
    }
    
	/**
	 * Clearing the flag ends beginRecord's loop after its current read; the thread then stops and
	 * releases its own AudioRecord.
	 */
	protected void stopRecording() {
		this.isrecording=false;
		this.arthread=null;
	}

	/**
	 * Returns at once if already recording, so repeated PLAYING notices start only one thread.
	 */
	protected void beginRecord() {
		if (this.isrecording) return;
		this.isrecording=true;
		this.arthread = new Thread() {
		public void run() {
			AudioRecord audioRecord = null;
			try {
				int frequency = 8000;
				int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
				int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;

				// Twice the platform minimum for 8000 Hz mono 16-bit, which gives the recorder
				// slack between reads.
				int bufferSize = AudioRecord.getMinBufferSize(frequency,channelConfiguration, audioEncoding)*2;
				audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,frequency, channelConfiguration, audioEncoding,bufferSize);
				// 640 bytes is 320 16-bit samples, which is 40 ms at 8000 Hz, so each talk() call
				// carries one 40 ms chunk.
				byte[] buffer=new byte[640];
				audioRecord.startRecording();
				int bufferReadResult;
				Log.d("velvera", "AudioTrack Begin Recording");
				// Send microphone audio to the camera until recording is stopped
				while(isrecording) {
					// A blocking read, so the loop runs at the microphone's pace instead of
					// spinning.
					bufferReadResult = audioRecord.read(buffer, 0, buffer.length);
					camera.talk(buffer, bufferReadResult);
				}
				audioRecord.stop();
				Log.d("velvera", "AudioTrack Stop Recording");
			}
			catch(Throwable t) {
				Log.d("velvera", "AudioTrack Recording Failed");
			}
			finally {
				if (audioRecord != null) audioRecord.release();
			}
		}

		};
		try {
			this.arthread.start();
		}
		catch (Exception e) {}
	}

    /**
     * Reverses onResume. On the second branch, the monitor is detached before the Camera's
     * listening, display and session are stopped and it is disconnected. h264Ipc is then set to
     * null so the handlers see that no connection is open.
     */
    protected void onPause() {
        super.onPause();
        Log.d("velvera", "onPause");
        
        if(isH264IPC && monitor!=null){
	        /* H.264 */
	        if (h264Ipc != null)
	        {
	    		monitor.deattachCamera();
	    		h264Ipc.stopListening(0);
	    		h264Ipc.stopShow(0);
	    		h264Ipc.stop(0);
	    	    h264Ipc.disconnect();
	    	    h264Ipc = null;
	        }            
	        /* /H.264 */
        }
        else{
	        // Observers are removed first, with no name given so all of this activity's
	        // registrations go. Status and audio callbacks then stop arriving before the streams
	        // and the talk, playback and capture threads are stopped.
	        NSNotificationCenter nc=NSNotificationCenter.defaultCenter();
	        nc.removeObserver(this);
	        mv.stopPlayback();
	        camera.stop_record();
	        camera.stop_video();
			camera.stop_audio();
			camera.stop_talk();
			this.stopRecording();
			this.stopAudioPlay();
			this.stopCapturing();
			// Buttons stay disabled until the next CONNECTED notice re-enables them.
			findViewById(R.id.ivCamSpeaker).setEnabled(false);
			findViewById(R.id.ivCamMike).setEnabled(false);	
        }
    }
    
    /**
     * Opens the connection each time the activity comes to the front. The second branch creates a
     * fresh Camera; the MJPEG branch registers observers, starts the IpCamera and starts playback.
     */
    protected void onResume() {
        Log.d("velvera", "onResume");
        super.onResume();
        
        if(isH264IPC){
	        /* H.264 */
	        h264Ipc = new Camera();
	        // The Camera is attached to the monitor, connected by serial, started on channel 0
	        // with the admin account, sent the request built by SMsgAVIoctrlGetAudioOutFormatReq,
	        // and only then shown.
	        monitor.attachCamera(h264Ipc, 0);
		    h264Ipc.connect(cam_serial);
		    h264Ipc.start(0, admin_id, admin_pass);
		    h264Ipc.sendIOCtrl(0, 810, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
		    h264Ipc.startShow(0, true);
		    /* /H.264 */
        }
        else{
	        NSNotificationCenter nc=NSNotificationCenter.defaultCenter();
	        // Each observer is registered with camera as the sender, so only this IpCamera's
	        // notices reach these methods.
	        nc.addObserver(this, new NSSelector("OnCameraStatusChanged"), "IPCamera_CameraStatusChanged_Notification", camera);
	        nc.addObserver(this, new NSSelector("OnAudioStatusChanged"), "IPCamera_AudioStatusChanged_Notification", camera);
	    	nc.addObserver(this, new NSSelector("OnTalkStatusChanged"), "IPCamera_TalkStatusChanged_Notification", camera);
	    	// The started check keeps a later onResume, after an onPause without onStop, from
	    	// starting it twice.
	    	if (!camera.started) camera.start();
	    	Log.d("velvera", "onResume5");
	    	String status=camera.camera_status.toString();
	    	Log.d("velvera", status);
	    	
	    	if (status.equals("CONNECTED")) {
	    		Log.d("velvera", "onResume56666666");
	    	}
	        // Uses the same mode test as onCreate, so the playback call matches the source given
	        // to setSource there.
	        if (mv.isMpegMode()) {
	            mv.startPlayback();
	        } else {
	            mv.startPlayback2();
	        }    
	        Log.d("velvera", "onResume3");
	        
	        Log.d("velvera", "onResume4");
        }
    }

    /**
     * Same microphone loop as beginRecord but driven by iscapturing. stopCapturing ends it, and
     * onPause calls that as well.
     */
    protected void beginCapture() {
		if (iscapturing) return;
		iscapturing=true;
		this.arthread = new Thread() {
		public void run() {
			AudioRecord audioRecord = null;
			try {
				int frequency = 8000;
				int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
				int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
				int bufferSize = AudioRecord.getMinBufferSize(frequency,channelConfiguration, audioEncoding)*2;
				audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,frequency, channelConfiguration, audioEncoding,bufferSize);
				byte[] buffer=new byte[640];
				audioRecord.startRecording();
				int bufferReadResult;
				Log.d("velvera", "AudioTrack Begin Recording");
				while(iscapturing) {
					bufferReadResult = audioRecord.read(buffer, 0, buffer.length);
					camera.talk(buffer, bufferReadResult);
				}
				audioRecord.stop();
				Log.d("velvera", "AudioRecord Stop Recording");
			}
			catch(Throwable t) {
				Log.d("velvera", "AudioRecord Recording Failed");
			}
			finally {
				if (audioRecord != null) audioRecord.release();
			}
		}
		};
		try {
			this.arthread.start();
		}
		catch (Exception e) {}
	}
    
	protected void stopCapturing() {
		iscapturing=false;
		this.arthread=null;
	}
	
	/**
	 * Starts a thread that builds an 8000 Hz mono 16-bit SimpleAudioTrack and then runs its own
	 * Looper, so packets play in arrival order off the UI thread. The OnAudio observer is added
	 * right after the thread starts.
	 */
	protected void startAudioPlay(){
		apthread = new Thread(new Runnable()
	      {
	        public void run()
	        {
	        	SimpleAudioTrack audioTrack;
					try {
						audioTrack=new SimpleAudioTrack(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
						audioTrack.init();
						Log.d("velvera", "AudioTrack Ready");
					}
					catch(Throwable t) {
						// If the track cannot be built, the thread ends before creating a handler;
						// mChildHandler stays null and OnAudio drops every packet.
						Log.d("velvera", "AudioTrack Playback Failed");
						return;
					}
					// prepare must run before the Handler is created, because a Handler binds to
					// the current thread's Looper; loop() below then blocks until quit.
					Looper.prepare();
					// A null message ends playback and quits this looper
		            mChildHandler = new Handler() {
		                @Override
		                public void handleMessage(Message msg) {
		                	NSNotification note=(NSNotification) msg.obj;
		                	if (note==null)
		                	{
		                		mChildHandler=null;
		                		Log.d("velvera", "AudioTrack Playback Quit");
		                		Looper.myLooper().quit();
		                	}
		                	else
		                	{
		                		// Skip audio packets that are already too late
		                		int play_time=(Integer) note.userInfo().get("tick");
				        	   	int now_time=(int) IpCamera.times(null);
				        	   	// A packet plays while its tick is at most 10 behind
				        	   	// IpCamera.times. With now at 1000, tick 990 plays, tick 989 is
				        	   	// dropped, and any later tick plays.
				        	   	if ((play_time-now_time)>=-10) {
				        	   		NSData data=(NSData) note.userInfo().get("data");
				            		audioTrack.playAudioTrack(data.bytes(),0,data.length());
				        	   	}
		                	}
		                }
		            };
	        		Looper.loop();            
	        }
	    });
		try {
			apthread.start();
		}
		catch (Exception e1) {
		   Log.d("err", e1.toString());
		}
		NSNotificationCenter nc=NSNotificationCenter.defaultCenter();
		nc.addObserver(this, new NSSelector("OnAudio"), "IPCamera_Audio_Notification", camera);
	}
	
	/**
	 * Removes only the audio packet observer, then queues a null message. The playback thread
	 * plays the packets already queued ahead of it and then quits its Looper.
	 */
	protected void stopAudioPlay() {
		NSNotificationCenter nc=NSNotificationCenter.defaultCenter();
		nc.removeObserver(this, "IPCamera_Audio_Notification", camera);
		if (mChildHandler != null) {
			 Message msg = mChildHandler.obtainMessage();
	         msg.obj = null;
	         mChildHandler.sendMessage(msg);
		}
		apthread=null;
	}

    // Direction pad: pressing starts a movement, releasing stops it
    public boolean onTouch(View v, MotionEvent event) {

        // Only down and up events act. Other actions fall through to the final return true, which
        // keeps this view receiving the gesture so the release is seen.
        int command = 0;
        
        /* H.264 */
        String h264_cmd;
        /* /H.264 */
        
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_DOWN) {

            boolean bActiveAction = false;
            if (event.getAction() == MotionEvent.ACTION_DOWN) bActiveAction = true;

            Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);

            // Each direction sends its named action on press and "stop" on release. The relay
            // buttons send their command and show their message on both press and release. Nothing
            // is sent while h264Ipc is null.
            if(isH264IPC){
	            /* H.264 */
	            if (h264Ipc != null){
	                switch ( v.getId() ) 
	                {
		                case R.id.ivCamU     :
		                    if(!bActiveAction) ptzCtrol_h264("stop");
		                    else ptzCtrol_h264("up");
		                    break;
		                case R.id.ivCamUR    :
		                    if(!bActiveAction) ptzCtrol_h264("stop");
		                    else ptzCtrol_h264("upright");
		                    break;
		                case R.id.ivCamR     :
		                    if(!bActiveAction) ptzCtrol_h264("stop");
		                    else ptzCtrol_h264("right");
		                    break;
		                case R.id.ivCamRD    :
		                    if(!bActiveAction) ptzCtrol_h264("stop");
		                    else ptzCtrol_h264("downright");
		                    break;
		                case R.id.ivCamD     :
		                    if(!bActiveAction) ptzCtrol_h264("stop");
		                    else ptzCtrol_h264("down");
		                    break;
		                case R.id.ivCamLD    :
		                    if(!bActiveAction) ptzCtrol_h264("stop");
		                    else ptzCtrol_h264("downleft");
		                    break;
		                case R.id.ivCamL     :
		                    if(!bActiveAction) ptzCtrol_h264("stop");
		                    else ptzCtrol_h264("left");
		                    break;
		                case R.id.ivCamLU    :
		                	if(!bActiveAction) ptzCtrol_h264("stop");
		                    else ptzCtrol_h264("upleft");
		                    break;
		                case R.id.ivRemoteSwitchOff :
		                    h264_cmd="param.cgi?cmd=relayctrl&-act=off";
		                    httpcmd_h264(h264_cmd);
		                    msg(R.string.txt_switchoff);
		                    break;
		                case R.id.ivRemoteSwitchOn  :
		                	h264_cmd="param.cgi?cmd=relayctrl&-act=on";
		                    httpcmd_h264(h264_cmd);
		                    msg(R.string.txt_switchon);
		                    break;
	                }
	            }
	            /* /H.264 */ 
            }
            else{
	            switch ( v.getId() ) 
	            {
		            case R.id.ivCamU     :
		            	// On press, the helper turns a base code and cam_flip into the command. On
		            	// release, the four straight directions add 1 to that command and the four
		            	// diagonals send 1 instead. For example, if the helper returned 2, press
		            	// sends 2 and release sends 3.
		            	command = VelveraHelper.getControlCommand(2, cam_flip);
		                if (!bActiveAction) command += 1;
		                break;
		            case R.id.ivCamUR    :
		            	command = VelveraHelper.getControlCommand(92, cam_flip);
		                if (!bActiveAction) command  = 1;
		                break;
		            case R.id.ivCamR     :
		            	command = VelveraHelper.getControlCommand(4, cam_flip);
		                if (!bActiveAction) command += 1;
		                break;
		            case R.id.ivCamRD    :
		            	command = VelveraHelper.getControlCommand(90, cam_flip);
		                if (!bActiveAction) command  = 1;
		                break;
		            case R.id.ivCamD     :
		            	command = VelveraHelper.getControlCommand(0, cam_flip);
		                if (!bActiveAction) command += 1;
		                break;
		            case R.id.ivCamLD    :
		            	command = VelveraHelper.getControlCommand(91, cam_flip);
		                if (!bActiveAction) command  = 1;
		                break;
		            case R.id.ivCamL     :
		            	command = VelveraHelper.getControlCommand(6, cam_flip);
		                if (!bActiveAction) command += 1;
		                break;
		            case R.id.ivCamLU    :
		            	command = VelveraHelper.getControlCommand(93, cam_flip);
		                if (!bActiveAction) command  = 1;
		                break;
		            // Remote switch
		            case R.id.ivRemoteSwitchOff :
		                msg(R.string.txt_switchoff);
		            	command = VelveraHelper.getControlCommand(95, 0);
		                break;
		            case R.id.ivRemoteSwitchOn  :
		                msg(R.string.txt_switchon);
		            	command = VelveraHelper.getControlCommand(94, 0);
		                break;
	            }
	
	            vib.vibrate(40);
	            // Copied into a final local so the Runnable can capture it.
	            final int nCommand = command;
	            // Sent off the UI thread, one after another in the order asked
	            AsyncTask.execute(new Runnable() { public void run() { dec.control(nCommand); }});
            }
        }

        return true;
    }

    /**
     * Dispatches each button by view id; every case gives a short vibration before acting.
     */
    public void onClick(View v) {

        Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        
        if ( v.getId() == R.id.ivRefresh )
        {

            vib.vibrate(50);
        	  
        	Bitmap bm = null;

        	/* H.264 */
        	if(isH264IPC){
        		if (h264Ipc != null)
	            {
	    			// Snapshot can return null when no frame is ready; then nothing is saved.
	    			bm = h264Ipc.Snapshot(0);
	            }
        	}
        	else{
        		bm = mv.getCurrentImage();
        	}
        	/* /H.264 */
        	
        	// Save the current frame as a JPEG on external storage
        	if(bm != null){
        		String saveFolderName = "vallenix";
				
        		try {
        			 SimpleDateFormat formatter = new SimpleDateFormat ( "yyyyMMddHHmmss");
		    	        Date                currentTime_1 = new Date();
		    	        String              dateString = formatter.format(currentTime_1);

		    	        File                sdCardPath = Environment.getExternalStorageDirectory();
						
						File dirs = new File(Environment.getExternalStorageDirectory(), saveFolderName);
		    	        // Creates the folder when it is missing; an existing folder is left as is.
		    	        dirs.mkdirs();
		    	        // The name is cam_still_ plus the 14-digit yyyyMMddHHmmss time, so two
		    	        // saves within the same second write to the same file.
		    	        File                image = new File(sdCardPath.getPath()+"/"+saveFolderName, "/cam_still_"+dateString+".jpg" );
		    	        OutputStream        fOut = new FileOutputStream(image);
		    	        
		    	        // JPEG at quality 85; a failure to open or write the file ends in the
		    	        // failure toast below.
		    	        bm.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
		    	        fOut.flush();
		    	        fOut.close();
		    	        
		    	        msg(R.string.txt_msg_videomain_savephoto);
		    	        
		    	        
		    	        // Asks the media scanner to index the new file so gallery apps list it.
		    	        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+ image.getAbsolutePath())));
				} catch (IOException e) {
					msg(R.string.txt_msg_videomain_savephoto_fail);
				}
        	}        	
        }
        else if( v.getId() == R.id.ivBack)
        {
        	vib.vibrate(50);
        	finish();
        }
        else if( v.getId() == R.id.ivCamSpeaker)
        {
        	vib.vibrate(50);
        	
        	/* H.264 */
        	if(isH264IPC){
        		// Turning the speaker on first stops speaking, so listening and speaking are not
        		// run together on this branch.
        		this.isH264Audio = !this.isH264Audio;
        		
        		if(this.isH264Audio){
        			h264Ipc.stopSpeaking(0);
        			
        			h264Ipc.startListening(0);
        			h264Ipc.mEnableDither = true;
        			ImageView v1 = (ImageView)findViewById(R.id.ivCamSpeaker);
        			v1.setImageResource(R.drawable.speaker_on);
        		}
        		else{
        			h264Ipc.stopListening(0);
        			ImageView v1 = (ImageView)findViewById(R.id.ivCamSpeaker);
        			v1.setImageResource(R.drawable.speaker_off);
        		}
        	}
        	/* /H.264 */
        	else{
        		// start() is tried if needed, and the button acts only if the camera then reports
        		// started. It requests the opposite of audio_status; the resulting notice changes
        		// the icon, not this code.
        		if(!camera.started) camera.start();
        		if (camera.started) {
        			if (camera.audio_status==IpCamera.PLAYING_STATUS.STOPPED) {
        				camera.play_audio();
        			}
        		    else {
        		    	camera.stop_audio();
        		    }		    		
                }
        	}
        	
        }
        else if( v.getId() == R.id.ivCamMike )
        {
        	vib.vibrate(50);
        	
        	/* H.264 */
        	if(isH264IPC){
        		this.isH264Speak = !this.isH264Speak;
	    		if(this.isH264Speak){
	    			h264Ipc.stopListening(0);
	    			h264Ipc.startSpeaking(0);
	    			h264Ipc.mEnableDither = true;
	    			ImageView v1 = (ImageView)findViewById(R.id.ivCamMike);
	    			v1.setImageResource(R.drawable.microphone_on);
	    		}
	    		else{
	    			h264Ipc.stopSpeaking(0);
	    			ImageView v1 = (ImageView)findViewById(R.id.ivCamMike);
	    			v1.setImageResource(R.drawable.microphone_off);
	    		}
        	}
        	/* /H.264 */
        	else{
        		if(!camera.started) camera.start();
        		if (camera.started) {
        			// Same pattern for talk: start_talk when talk_status is STOPPED, otherwise
        			// stop_talk; OnTalkStatusChanged then updates the icon and the recording
        			// thread.
        			if (camera.talk_status==IpCamera.PLAYING_STATUS.STOPPED) camera.start_talk();
        		    else camera.stop_talk();
        		}
        	}
        	
        }
        else if( v.getId() == R.id.ivCamUD )
        {
            vib.vibrate(50);
            
            /* H.264 */
            if(!isH264IPC){
	            if( bUpDownCruise == false )
	            {
	                AsyncTask.execute(new Runnable() { public void run() { dec.control(26); }});
	                bUpDownCruise = true;
	            }
	            else
	            {
	                AsyncTask.execute(new Runnable() { public void run() { dec.control(27); }});
	                bUpDownCruise = false;
	            }
            }
            else{    	
	            // The second branch sends vscan (or hscan below) on every press and keeps no
	            // toggle state.
	            ptzCtrol_h264("vscan");
            }
            /* /H.264 */
        }
        else if( v.getId() == R.id.ivCamLR )
        {
            vib.vibrate(50);
            
            /* H.264 */
            if(!isH264IPC){
	            if( bLeftRightCruise == false )
	            {
	                AsyncTask.execute(new Runnable() { public void run() { dec.control(28); }});
	                bLeftRightCruise = true;
	            }
	            else
	            {
	                AsyncTask.execute(new Runnable() { public void run() { dec.control(29); }});
	                bLeftRightCruise = false;
	            }
            }
            else{
            	ptzCtrol_h264("hscan");
            }
            /* /H.264 */
        }
        else if( v.getId() == R.id.ivGuards )
        {
            vib.vibrate(50);
            // Guard calls use the account id and password stored in preferences. On success, the
            // label and m_secumod change to 02, which VideoFull receives if opened afterwards.
            // setResult(RESULT_OK) runs whether or not the call succeeded.
            myPrefs = getSharedPreferences("pref",MODE_PRIVATE);
            String strId = myPrefs.getString("id", "");
            String strPwd = myPrefs.getString("password", "");
            if(VelveraHelper.runSGuardByXMLRPC(strId, strPwd, m_camid)) {
                msg(R.string.txt_guard01);
                mGuardText.setText(R.string.txt_guard01);                   
                m_secumod = "02";
            }
            setResult(RESULT_OK);
        }
        else if( v.getId() == R.id.ivGuard )
        {
            vib.vibrate(50);
            myPrefs = getSharedPreferences("pref",MODE_PRIVATE);
            String strId = myPrefs.getString("id", "");
            String strPwd = myPrefs.getString("password", "");
            // On success, this sets label and code 03; the result is set either way.
            if(VelveraHelper.runGuardByXMLRPC(strId, strPwd, m_camid)) {
                msg(R.string.txt_guard02);
                mGuardText.setText(R.string.txt_guard02);                   
                m_secumod = "03";
            }
            setResult(RESULT_OK);
        } else if( v.getId() == R.id.ivUnlock )
        {
            vib.vibrate(50);
            myPrefs = getSharedPreferences("pref",MODE_PRIVATE);
            String strId = myPrefs.getString("id", "");
            String strPwd = myPrefs.getString("password", "");
            // On success, this sets label and code 01; the result is set either way.
            if(VelveraHelper.stopGuardByXMLRPC(strId, strPwd, m_camid)) {
                msg(R.string.txt_guard00);
                mGuardText.setText(R.string.txt_guard00);                   
                m_secumod = "01";
            }
            setResult(RESULT_OK);
        }
        else if( v.getId() == R.id.ivQuestion)
        {
            vib.vibrate(50);
            Intent i = new Intent(getApplication(), HelpCamera.class);
            startActivity(i);            
        }
        else if( v.getId() == 999 || v.getId() == 998) 
        {
            // Tapping the video opens the full-screen view
            vib.vibrate(50);
            // Passes the same extras this activity received, with the current m_secumod and a
            // video_url rebuilt by makeAddress.
            Intent i = new Intent(getApplication(), VideoFull.class);
            i.putExtra("video_url", VelveraContainer.makeAddress(this, m_camid,m_ip,m_port));        
            i.putExtra("camid", m_camid);
            i.putExtra("name", m_name);
            i.putExtra("secumod", m_secumod);
            i.putExtra("ip", m_ip);
            i.putExtra("port", m_port);
            i.putExtra("userid", m_user_id);
            i.putExtra("userpw", m_user_pwd);
            i.putExtra("admin_id", admin_id);
            i.putExtra("admin_pass", admin_pass);
            i.putExtra("cam_serial", cam_serial);
            i.putExtra("model_name", model_name);
            startActivity(i);
        }
    }
    
    /**
     * Back and home both vibrate and finish the activity; home is also passed on to the
     * superclass.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {    	
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) 
        {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);
            finish();
            if(keyCode == KeyEvent.KEYCODE_HOME) super.onKeyUp(keyCode, event);
            return true;
        }
        else
        {
            return super.onKeyUp(keyCode, event);
        }
    }
    
    /**
     * Finishes the activity whenever it stops, so a return always goes through onCreate and a new
     * BgJob. On the MJPEG branch, mv's caches and reference are cleared first.
     */
    protected void onStop(){
        if(!isH264IPC){
	        if(mv != null){
		        mv.clearAnimation();
		        mv.destroyDrawingCache();
		        mv = null;
	        }
        }

        super.onStop();
        finish();
    }
    
    public void onConfigurationChanged(Configuration newConfig) { 
        Toast.makeText(this, "Changed!", Toast.LENGTH_SHORT); 
        super.onConfigurationChanged(newConfig); 
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { 
            Toast.makeText(this, "PORTRAIT", Toast.LENGTH_SHORT); 
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { 
            Toast.makeText(this, "LANDSCAPE", Toast.LENGTH_SHORT); 
        } 
    } 
    
    /**
     * Short toast helpers, one for a literal string and one for a string resource; callers use
     * them from UI-thread handlers.
     */
    public void msg(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }
    
    public void msg(int resID) {
        Toast.makeText(this, resID, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Runs the first slow reads behind a spinner, then sets up the two sliders on the UI thread.
     * doInBackground ignores its String arguments and returns 0.
     */
    class BgJob extends AsyncTask<String, Integer, Long>{ 

        private Activity context; 

        private ProgressDialog progressDialog = null; 

        /**
         * Stores the Activity before calling execute(), because onPreExecute runs before
         * doInBackground and needs it to build the dialog.
         */
        protected void execute(Activity _context){ 
            this.context = _context; 
             
            this.execute(); 
        } 

        protected void onPreExecute(){ 
            super.onPreExecute(); 
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getText(R.string.txt_msg_videomain_camloading));
            progressDialog.show(); 
        } 

        protected Long doInBackground(String... data){ 
            try{ 
            	if(isH264IPC){
            		getimage_h264();

            		// Wait up to about 4 seconds for the first frame
            		int nCount = 40;
            		Camera ipc;
            		// Reads h264Ipc once per check into ipc, since onPause can set the field to
            		// null between the null test and the Snapshot call. nCount-- tests 40 down to
            		// 1 with a 100 ms sleep after each and breaks when it reaches 0, so there are
            		// at most 40 sleeps.
            		while((ipc = h264Ipc) == null || ipc.Snapshot(0) == null){
            			if(nCount-- <= 0) break;
            			Thread.sleep(100);
            		}
            	}
            	else{
	            	// If getParams throws, the IOException is swallowed below and cam_flip stays
	            	// 0.
	            	cam.getParams();
	            	cam_flip = cam.getFlip();
            	}
			} catch (IOException e) {}
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            return 0L; 
            
        }  

        protected void onProgressUpdate(Integer... progress){
        }

        protected void onPostExecute(Long result){ 
            if( progressDialog != null ){
                progressDialog.dismiss(); 
                progressDialog = null; 
            } 

            SeekBar sbMD = (SeekBar) findViewById(R.id.sbMD);
            
            // MJPEG ranges are 0–255 for brightness and 0–6 for contrast. On the second branch
            // isNewIPC is always set, so both sliders use 0–100.
            if(!isH264IPC){
	            sbMD.setMax(255);
				sbMD.setProgress(cam.getBrightness());
				
            }
            else{
            	if(isNewIPC){
		            sbMD.setMax(100);
            	}
            	else{
		            sbMD.setMax(255);
            	}
            	
				sbMD.setProgress(h264_brightness);
            }
            
			// The listener is attached after setProgress, so filling in the starting value does
			// not send a request back to the camera.
			sbMD.setOnSeekBarChangeListener(
					new SeekBar.OnSeekBarChangeListener() {
						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {}
						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {}
						@Override
						public void onProgressChanged(SeekBar arg0, final int progress, boolean arg2) {
							// Each drag step queues one request on AsyncTask's serial executor, so
							// requests reach the camera in order. The second branch updates the
							// cached brightness first so setimage_h264 sends the new value.
							AsyncTask.execute(new Runnable() { public void run() {
							try {
					            if(!isH264IPC){
					                cam.control(1, progress);
					            }
					            else{
					            	h264_brightness = progress; 
									setimage_h264();
					            }
							} catch (IOException e) {
								e.printStackTrace();
							}
							}});
						}
					});
			
			SeekBar sbBG = (SeekBar) findViewById(R.id.sbBG);
			
			if(!isH264IPC){
				sbBG.setMax(6);
				sbBG.setProgress(cam.getContrast());
			}
			else{
            	if(isNewIPC){
		            sbBG.setMax(100);
            	}
            	else{
		            sbBG.setMax(7);
            	}
            	
				sbBG.setProgress(h264_contrast);
            }
            
			sbBG.setOnSeekBarChangeListener(
					new SeekBar.OnSeekBarChangeListener() {
						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {}
						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {}
						@Override
						public void onProgressChanged(SeekBar arg0, final int progress, boolean arg2) {
							// Same as the brightness slider, but it writes the contrast setting or
							// the cached h264_contrast.
							AsyncTask.execute(new Runnable() { public void run() {
							try {
					            if(!isH264IPC){
					            	cam.control(2, progress);
					            }
					            else{
					            	h264_contrast = progress; 
						            setimage_h264();
					            }
							} catch (IOException e) {
								e.printStackTrace();
							}
							}});
						}
					});
        } 

        /**
         * Dismisses the spinner if the task is cancelled before onPostExecute could do it.
         */
        protected void onCancelled(){ 
            progressDialog.dismiss(); 
            progressDialog = null; 

        }

    } 
    
}
