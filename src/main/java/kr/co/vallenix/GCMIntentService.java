/*
 * Receives push callbacks from the GCM client library's base service. Registration stores the id
 * in VelveraHelper.c2dm and sends it to the server through setC2DMToMLRPC; unregistration stores a
 * single space instead, sends that and shows a toast. Incoming RECEIVE messages become a
 * status-bar notification that opens Main, and they also start ShowMsg directly with the message
 * extras.
 */
package kr.co.vallenix;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;

import kr.co.velvera.activity.ShowMsg;
import kr.co.velvera.helper.VelveraHelper;
import kr.co.velvera.push.C2DMReceiver;

public class GCMIntentService extends GCMBaseIntentService {

    public static final String BR_C2DM_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    public static final String BR_C2DM_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";	
    public static final String SENDERID = "YOUR_GCM_SENDER_ID";
    public static NotificationManager myNotificationManager;
    public static int id = 0;
    
    
    private static final String TAG = C2DMReceiver.class.getSimpleName();  
    
    public GCMIntentService() {
        // The same SENDERID constant is what Main.registerGCM registers with, so registration and
        // this service use one sender.
        super(SENDERID);
    }	
    
	@Override
	protected void onError(Context context, String error) {
		Log.v("GCMIntentService", "onError\u9519\u8bef");
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.v("GCMIntentService", "\u6536\u5230\u65b0\u6d88\u606f\uff1a"+intent.getStringExtra("mine"));
		
		// Only RECEIVE actions produce a notification; REGISTRATION is matched but does nothing,
		// and any other action is ignored.
		if (BR_C2DM_RECEIVE.equals(intent.getAction())) {
		    handleData(context, intent);
		} else if (BR_C2DM_REGISTRATION.equals(intent.getAction())) {
		    
		}
	}

	@Override
	protected void onRegistered(Context context, String regid) {
		VelveraHelper.c2dm = regid;
		VelveraHelper.setC2DMToMLRPC(context);
		
		 Log.d("velvera", "  "+regid+"  ");
	}

	@Override
	protected void onUnregistered(Context context, String regid) {
		ShowMessage("regist gcm failed!!!!!!!!!!!!!!!!");
		// A single space, not an empty string, is stored and sent to the server as the cleared id.
		VelveraHelper.c2dm = " ";
		VelveraHelper.setC2DMToMLRPC(context);
	}
	private void handleData(Context context, Intent intent){
		String titleName=(String) context.getText(R.string.app_name);
		Bundle extras = intent.getExtras();    
				// The text comes from the "message" extra, else "msg", else the fixed "Alert!!";
				// for example, extras holding only msg=Door give content text "Door" and ticker
				// "<app name> : Door".
				String netcuryalert = extras.getString("message");
				if (netcuryalert == null) {
					netcuryalert = extras.getString("msg");
				}
				
				if(netcuryalert == null)
					netcuryalert = "Alert!!";
				
				titleName +=" : " + netcuryalert;
				myNotificationManager =  (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// This first Notification only carries the icon and ticker text into the builder
				// below, which sets its own time and auto-cancel.
				Notification n = new Notification(android.R.drawable.stat_notify_chat, titleName, 0);
		        PendingIntent pi = PendingIntent.getActivity(context, -1, new Intent(context, Main.class), PendingIntent.FLAG_UPDATE_CURRENT);
		        n.when = System.currentTimeMillis();
		        n.flags |= android.app.Notification.FLAG_AUTO_CANCEL ;
		        n = new Notification.Builder(context).setSmallIcon(n.icon).setTicker(n.tickerText).setWhen(n.when).setAutoCancel(true)
		        		.setContentTitle((String) context.getText(R.string.app_name)).setContentText(netcuryalert).setContentIntent(pi).build();
		        
		        // Every alert uses id 0, so a new notification replaces the previous one instead
		        // of stacking.
		        myNotificationManager.notify(0, n);		
		 
		        final Intent mIntent = new Intent(context, ShowMsg.class);
				mIntent.putExtras(extras);
				// NEW_TASK is required because the activity is started from a service context
				// rather than from an activity.
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
	}
	public void ShowMessage(final String text) {
		// Posting to the main looper lets the toast show even when this is called from the
		// service's worker thread.
		Handler uiHandler = new Handler(Looper
				.getMainLooper());
		uiHandler.post(new Runnable() {
			@Override
			public void run() {

				Toast.makeText(getBaseContext(), text, Toast.LENGTH_LONG)
						.show();

			}
		});

	}
	
}
