/*
 * Full-screen live view of one camera, with eight on-screen arrows for pan and tilt. onCreate
 * reads the camera's address, credentials and model from the launching intent. The model name
 * picks one of two paths: an MJPEG view fed from CGI URLs, with moves sent through a Decoder, or a
 * TUTK Monitor whose camera session is opened in onResume and closed in onPause. onTouch turns
 * each arrow press into a move and each release into a stop on whichever path is active. The
 * activity finishes itself on stop, and Back returns to VideoMain with the same extras.
 */
package kr.co.velvera.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Monitor;

import java.io.IOException;

import kr.co.vallenix.Constants;
import kr.co.vallenix.R;
import kr.co.velvera.component.Camera;
import kr.co.velvera.component.Decoder;
import kr.co.velvera.component.VelveraContainer;
import kr.co.velvera.helper.VelveraHelper;
import kr.co.velvera.mjpeg.MjpegInputStream;
import kr.co.velvera.mjpeg.MjpegView;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class VideoFull extends Activity implements View.OnClickListener, View.OnTouchListener {
    String m_name;
    String m_camid;
    String m_ip, m_port;
    String m_secumod;
    
    VelveraContainer nc;
    /**
     * Flip setting read from the camera in onCreate. It stays 0 if reading the parameters throws,
     * and it is passed to VelveraHelper to map each arrow to a move code.
     */
    int cam_flip;
    
    String strURL;
    MjpegView mv;
	String m_user_ip, m_user_port;
	
    String m_user_id;
    String m_user_pwd;
    
    String admin_id, admin_pass;
    
    SharedPreferences myPrefs;
    Camera cam;
    
    
    //H.264용 카메라
    String cam_serial;
    String model_name;
    /**
     * True unless the model name starts with "CHV-101". It is fixed in onCreate and checked by
     * every lifecycle and touch handler to pick the MJPEG or the H.264 path.
     */
    boolean isH264IPC = false;
    Monitor monitor;
    /**
     * Live session for the H.264 path. It is created in onResume and set back to null in onPause,
     * so touches outside that window send nothing on this path.
     */
    com.tutk.IOTC.Camera h264Camera; 
    /**
     * Sends MJPEG-path moves and is set only on that path.
     */
    Decoder dec = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        
    	/* 환경 변수 설정 */
    	Intent itEnv = getIntent();
    	// Each of these extras must be present, because getString returns null for a missing key
    	// and calling toString on null throws.
    	m_name     = itEnv.getExtras().getString("name").toString();
    	m_camid    = itEnv.getExtras().getString("camid").toString();
    	m_ip       = itEnv.getExtras().getString("ip").toString();
    	m_port     = itEnv.getExtras().getString("port").toString();
    	m_secumod  = itEnv.getExtras().getString("secumod").toString();    	    	       
        strURL     = itEnv.getExtras().getString("video_url").toString();
         
        m_user_id  = itEnv.getExtras().getString("userid").toString();
        m_user_pwd = itEnv.getExtras().getString("userpw").toString();
        admin_id   = itEnv.getExtras().getString("admin_id").toString();
        admin_pass = itEnv.getExtras().getString("admin_pass").toString();
        
    	// These two are read without toString, but model_name must still be non-null for the
    	// indexOf check below.
    	model_name = itEnv.getExtras().getString("model_name");
        cam_serial = itEnv.getExtras().getString("cam_serial");
    	
        myPrefs        = getSharedPreferences("pref",MODE_PRIVATE);
        
        m_user_ip   = VelveraContainer.getEnableIp(myPrefs, m_camid, m_ip);
        m_user_port = VelveraContainer.getEnablePort(myPrefs, m_camid, m_port);
               
        // Resolution appended to both MJPEG URLs, taken from the "big_resolution" preference or
        // else the default constant.
        String resolution = myPrefs.getString("big_resolution",Constants.DEFAULT_PREF_BIG_RESOLUTION);

        nc = new VelveraContainer(strURL, m_user_id, m_user_pwd);
    	// indexOf == 0 is a prefix match. A model such as "CHV-101A" takes the MJPEG path, and any
    	// name not starting with "CHV-101" takes the H.264 path.
    	isH264IPC = !(model_name.indexOf("CHV-101")==0);
    	
        if(!isH264IPC) {
        	mv = new MjpegView(this);
        	mv.setDisplayMode(MjpegView.SIZE_FULLSCREEN);
            mv.showFps(true);
            
            // A streaming view reads the video CGI through MjpegInputStream. Otherwise the view is
            // given a snapshot CGI URL to fetch itself.
            if(mv.isMpegMode()){
            	String path =   nc.getUrl() + Constants.CGI_VIDEOSTREAM
            	+ "?user="   + nc.getUser()
            	+ "&pwd="    + nc.getPwd() 
            	+ "&resolution=" + resolution;   
            	mv.setSource(MjpegInputStream.read(path,this));
            }else{
	            String path = 
	                nc.getUrl() + Constants.CGI_SNAPSHOT +"?user=" + nc.getUser() 
	                + "&pwd=" + nc.getPwd() 
	                + "&resolution=" + resolution 
	                + "&next_url="+nc.getUser()+".jpg";
	            
	            mv.setSource(path);
            }

	    	cam = new Camera(nc.getUrl(), nc.getUser(), nc.getPwd());
	    	dec = new Decoder(nc.getUrl(), nc.getUser(), nc.getPwd());	
	        try{
		        // getParams must run before getFlip so the flip value reflects the camera's
		        // current settings. This network call runs on the UI thread during onCreate.
		        cam.getParams();
		        cam_flip    = cam.getFlip();
        	} catch(IOException e) {
        		e.printStackTrace();
        	}

	        // Both branches inflate the same layout before adding their view, so the arrow lookups
	        // below find their views either way.
	        setContentView(R.layout.video_full);
	        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlVideoFull); 
	        rl.addView(mv);
        
        } if (isH264IPC){
	        monitor = new Monitor(this, null);
	        // Only initialises the library here; connecting to the camera waits for onResume.
	        com.tutk.IOTC.Camera.init();
	        monitor.setPadding(5, 5, 5, 5);
	        monitor.setFixXY(true); //true : 동영상 비율 유지,  false : 전체 화면
	        setContentView(R.layout.video_full);
	        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlVideoFull); 
	        rl.addView(monitor);
        } 
        
		// All eight arrows share onTouch, which tells them apart by view id.
		findViewById(R.id.ivArrowU).setOnTouchListener(this);
		findViewById(R.id.ivArrowRU).setOnTouchListener(this);
		findViewById(R.id.ivArrowR).setOnTouchListener(this);
		findViewById(R.id.ivArrowRD).setOnTouchListener(this);
		findViewById(R.id.ivArrowD).setOnTouchListener(this);
		findViewById(R.id.ivArrowLD).setOnTouchListener(this);
		findViewById(R.id.ivArrowL).setOnTouchListener(this);
		findViewById(R.id.ivArrowLU).setOnTouchListener(this);
		
    }
	
	/**
	 * Sends one PTZ action to the camera's hi3510 CGI at the intent's ip and port, using the admin
	 * credentials. The H.264 path uses it for diagonal arrows, passing a direction word on press
	 * and "stop" on release.
	 */
	public void ptzCtrol_h264(final String action){
		
		// Sent off the UI thread, one after another in the order asked
		AsyncTask.execute(new Runnable() { public void run() {
        try {
	
			String httpurl = "http://"+m_ip+":"+m_port+"/web/cgi-bin/hi3510/ptzctrl.cgi?-step=0&-act="+action; 
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(httpurl);	
			
			//Local host authorize
	        byte[] encodedPassword = (admin_id + ":" + admin_pass).getBytes();

			httpget.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 5.1; rv:9.0.1) Gecko/20100101 Firefox/9.0.1");
			httpget.setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
			httpget.setHeader("Connection", "keep-alive");
		    httpget.setHeader("Authorization", "Basic " + Base64.encodeToString(encodedPassword, Base64.NO_WRAP));
	        
			// The response body is not read; shutting down the connection manager releases the
			// connection after the request. An exception skips the shutdown and only prints its
			// trace.
			httpclient.execute(httpget);
			httpclient.getConnectionManager().shutdown();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		}});
		
	}
    
    @Override
    protected void onStop() {
        super.onStop();
        // Finishing in onStop means the activity does not outlive being hidden, so reopening it
        // goes through onCreate again.
        finish();
        
    }

	@Override
    protected void onPause() {
		// The H.264 teardown reverses onResume: detach the monitor, stop the show and channel 0,
		// then disconnect. The reference is then dropped so onTouch stops sending.
		if(!isH264IPC && mv!=null){
			mv.stopPlayback();
		}else if(isH264IPC && monitor!=null) {
			if (this.h264Camera != null) {    	
	    		monitor.deattachCamera();    	
	    		h264Camera.stopShow(0);
	    		h264Camera.stop(0);        	
	            h264Camera.disconnect();
	            h264Camera = null;
	        }
		}
        super.onPause();
    }
	
	@Override
    protected void onResume() {
		if(isH264IPC){
       		// A new session is made on each resume because onPause discards the old one. It
       		// connects by serial, starts channel 0 with the admin credentials, then starts
       		// showing.
       		h264Camera = new com.tutk.IOTC.Camera();		
       		monitor.attachCamera(h264Camera, 0);
            h264Camera.connect(cam_serial);
            h264Camera.start(0, admin_id, admin_pass);
            h264Camera.startShow(0, true);
        }
        super.onResume();
    }
       
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	
    	// Back vibrates, releases the MJPEG view and opens VideoMain with the extras this activity
    	// received. It then finishes and consumes the key.
    	if (keyCode == KeyEvent.KEYCODE_BACK){
			Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(50);
    		
    		
    		if(!isH264IPC && mv!=null){
	    		mv.stopPlayback();
				mv.clearAnimation();
				mv.destroyDrawingCache();
	    		mv = null;
    		}
			//전환할 Action Name을 적어준다.
	    	Intent intent = new Intent(getApplication(), VideoMain.class);
	    	intent.putExtras(getIntent().getExtras());	    	
			this.startActivity(intent);
			//현재 Activity를 종료한다.
			finish();	
    		return true;    			
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			// Home releases the view the same way but opens no new activity, and the key is still
			// passed to the superclass.
			if(!isH264IPC && mv!=null){
				mv.stopPlayback();
				mv.clearAnimation();
				mv.destroyDrawingCache();
				mv = null;
			}
			finish();
			return super.onKeyUp(keyCode, event);
		}
		return super.onKeyUp(keyCode, event);
    	
    }	
	
    @Override
    public void onClick(View v) {
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	
    	// Only press and release act, and move events are ignored. Returning true for the press is
    	// what lets this view receive the matching release.
    	if ( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_DOWN) {
	    	
			// A press starts a move and a release stops it.
			boolean bActiveAction = (event.getAction() == MotionEvent.ACTION_DOWN);
			Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(50);
			
	    	int nCommand = 0;
	    	if(isH264IPC){		
	    		if (this.h264Camera != null) {
	    		    switch (v.getId()) {
				        case R.id.ivArrowU:
				        		// Straight arrows use the TUTK IO control on channel 0 with
				        		// message type 4097. A release sends first byte 0, and a press
				        		// sends a per-direction first byte: 1 for up, 6 for right, 2 for
				        		// down, 3 for left.
				        		if(!bActiveAction) 	h264Camera.sendIOCtrl(0, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte)0, (byte)8, (byte)0, (byte)0,(byte)0,(byte)0));
				        		else					h264Camera.sendIOCtrl(0, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte)1, (byte)8, (byte)0, (byte)0,(byte)0,(byte)0));
				            break;
				            
				        case R.id.ivArrowRU:
				        		// Diagonal arrows on this path go through the HTTP CGI via
				        		// ptzCtrol_h264 instead.
				        		if(!bActiveAction) 	ptzCtrol_h264("stop");
				        		else					ptzCtrol_h264("upright");
				            break;
				        case R.id.ivArrowR:
				        		if(!bActiveAction) 	h264Camera.sendIOCtrl(0, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte)0, (byte)8, (byte)0, (byte)0,(byte)0,(byte)0));
				        		else					h264Camera.sendIOCtrl(0, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte)6, (byte)8, (byte)0, (byte)0,(byte)0,(byte)0));
				            break;
				        case R.id.ivArrowRD:
			        			if(!bActiveAction) 	ptzCtrol_h264("stop");
			        			else					ptzCtrol_h264("downright");
				            break;
				        case R.id.ivArrowD:
				        		if(!bActiveAction) 	h264Camera.sendIOCtrl(0, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte)0, (byte)8, (byte)0, (byte)0,(byte)0,(byte)0));
				        		else					h264Camera.sendIOCtrl(0, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte)2, (byte)8, (byte)0, (byte)0,(byte)0,(byte)0));
				            break;
				        case R.id.ivArrowLD:
				        		if(!bActiveAction) 	ptzCtrol_h264("stop");
				        		else					ptzCtrol_h264("downleft");
				            break;
				        case R.id.ivArrowL:
				        		if(!bActiveAction) 	h264Camera.sendIOCtrl(0, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte)0, (byte)8, (byte)0, (byte)0,(byte)0,(byte)0));
				        		else h264Camera.sendIOCtrl(0, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte)3, (byte)8, (byte)0, (byte)0,(byte)0,(byte)0));
				            break;
				        case R.id.ivArrowLU:
				        		if(!bActiveAction) 	ptzCtrol_h264("stop");
				        		else					ptzCtrol_h264("upleft");
				            	break;
	    		    }
	    	    }
	    	}else{
	    		// Straight moves stop with the move command + 1, diagonal moves stop with 1
	    		switch ( v.getId() ) {
			        case R.id.ivArrowU:
			        	// For example, pressing Up sends getControlCommand(2, cam_flip), and
			        	// releasing it sends that value plus one.
			        	nCommand = VelveraHelper.getControlCommand(2, cam_flip);
			        	if(!bActiveAction) nCommand++;
			        	break;
			        case R.id.ivArrowRU:
			        	nCommand = VelveraHelper.getControlCommand(92, cam_flip);
			        	if(!bActiveAction) nCommand = 1;
			        	break;
			        case R.id.ivArrowR:
			        	nCommand = VelveraHelper.getControlCommand(4, cam_flip);
			        	if(!bActiveAction) nCommand++;
			        	break;
			        case R.id.ivArrowRD:
			        	nCommand = VelveraHelper.getControlCommand(90, cam_flip);
			        	if(!bActiveAction) nCommand = 1;
			        	break;
			        case R.id.ivArrowD:
			        	nCommand = VelveraHelper.getControlCommand(0, cam_flip);
			        	if(!bActiveAction) nCommand++;
			        	break;
			        case R.id.ivArrowLD:
			        	nCommand = VelveraHelper.getControlCommand(91, cam_flip);
			        	if(!bActiveAction) nCommand = 1;
			        	break;
			        case R.id.ivArrowL:
			        	nCommand = VelveraHelper.getControlCommand(6, cam_flip);
			        	if(!bActiveAction) nCommand++;
			        	break;
			        case R.id.ivArrowLU:
			        	nCommand = VelveraHelper.getControlCommand(93, cam_flip);
			        	if(!bActiveAction) nCommand = 1;
			        	break;
			        // A view not listed here leaves nCommand at 0, which is still sent.
			        default:	      
			        	break;
	    		}  
	    		// Copied into a final local so the background Runnable can capture it.
	    		final int command = nCommand;
	    		// Sent off the UI thread, one after another in the order asked
	    		AsyncTask.execute(new Runnable() { public void run() { dec.control(command); }});
	    	}
	        
	    }
		// The event is always reported as handled, whatever its action or path.
		return true;
    }

    @Override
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
     * Shows a short toast, so it must be called on the UI thread.
     */
    public void msg(String str) {
    	Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends a two-argument control through its own Decoder. That Decoder is built from nc when the
     * task is created, so onCreate must already have set nc.
     */
    class BgJob extends AsyncTask<Integer, Integer, Long> {
        Decoder dec = new Decoder(nc.getUrl(), nc.getUser(), nc.getPwd());
    	
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(Integer... data) {
            long totalTimeSpent = 0;
            try {
            		// Expects at least two integers. An IOException is printed, and the task still
            		// returns 0 because totalTimeSpent never changes.
            		dec.control(data[0],data[1]);
            } catch(IOException e) {
                    e.printStackTrace();
            }
            return totalTimeSpent;
        }

        @Override
        protected void onProgressUpdate(Integer...progress) {
        }

        @Override
        protected void onPostExecute(Long result) {
        }

		@Override
		protected void onCancelled() {
		}
    }
}
