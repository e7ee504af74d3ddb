package kr.co.velvera.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import kr.co.vallenix.Main;
import kr.co.vallenix.R;
import kr.co.velvera.activity.ShowMsg;
import kr.co.velvera.helper.VelveraHelper;

/**
 * Broadcast Receiver that will receive C2DM messages from the C2DM server.
 * Handles both the REGISTRATION intent and the message (RECEIVE) intent.
 */
public class C2DMReceiver extends BroadcastReceiver {

	private static final String TAG = C2DMReceiver.class.getSimpleName();
	public static final String BR_C2DM_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String BR_C2DM_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static NotificationManager myNotificationManager;
	public static int id = 0;

	public static int getID() {
		return (id++);
	}

	/**
	 * Called when a C2DM intent (message or registration) is received by the application
	 */
	public void onReceive(Context context, Intent intent) {

		// 메세지 수신.
		if (BR_C2DM_RECEIVE.equals(intent.getAction())) {

			handleData(context, intent);

		// Registration 결과 수신.
		} else if (BR_C2DM_REGISTRATION.equals(intent.getAction())) {

			handleRegistration(context, intent);
		}
	}

	/**
	 * Called when a registration result (registration id, unregistration or
	 * error) has been received.
	 * 
	 * @param context
	 *            The Context in which the receiver is running.
	 **/
	private void handleRegistration(Context context, Intent intent) {

		String registrationId = intent.getStringExtra("registration_id");
		Log.v(TAG, "Registration Id : " + registrationId);
		
		if (intent.getStringExtra("error") != null) {

			String err = intent.getStringExtra("error").toString();
			Log.v(TAG, "Registration err : " + err);

			Toast toast = Toast.makeText(context, R.string.txt_guard_c2dm_fail, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 150);
			toast.show();

		} else if (intent.getStringExtra("unregistered") != null) {

			Toast toast = Toast.makeText(context, R.string.txt_guard_c2dm_release, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 150);
			toast.show();

			// 서버에서 Unregister  되었으므로 표시만 해준다.(실제로는 없는 값)
			VelveraHelper.c2dm = " ";

			// unregistered 되었으므로, MLRPC 에 전달한다.
			VelveraHelper.setC2DMToMLRPC(context);

		} else if (registrationId != null) {

			// c2dm 서버로부터 받은 아이디값을 넣습니다.
			VelveraHelper.c2dm = registrationId;

			// Registration Id 요청이 왔을 때
			VelveraHelper.setC2DMToMLRPC(context);
			
			Log.d("velvera", "  " + registrationId + "  ");
		}
	}

	/**
	 * Called when a cloud message has been received.
	 * 
	 * @param context
	 *            context A Context for your application.
	 * @param intent
	 *            The Intent that holds the message in the extra bundle.
	 */
	private void handleData(Context context, Intent intent) {

		String appName = (String) context.getText(R.string.app_name);
		
		Bundle bundle = intent.getExtras();

		String msg;

		msg = bundle.getString("message");
		
		if ( msg== null)
			msg = bundle.getString("msg");
			
		if (msg == null)
			msg = "Alert!!";

		String tickerText = appName + " : " + msg;

		myNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification myNotification = new Notification(android.R.drawable.stat_notify_chat, tickerText, 0);

		PendingIntent contentIntent = PendingIntent.getActivity(context, -1, new Intent(context, Main.class), PendingIntent.FLAG_UPDATE_CURRENT);

		myNotification.when = System.currentTimeMillis();
		myNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		myNotification = new Notification.Builder(context).setSmallIcon(myNotification.icon).setTicker(myNotification.tickerText)
				.setWhen(myNotification.when).setAutoCancel(true).setContentTitle(appName).setContentText(msg).setContentIntent(contentIntent).build();

		myNotificationManager.notify(id++, myNotification);
		
		// 메세지 창이 바로 뜨도록.
		Intent dev = new Intent(context, ShowMsg.class);
		dev.putExtras(bundle);
		dev.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(dev);
	}

}
