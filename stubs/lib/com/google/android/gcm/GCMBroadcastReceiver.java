/*
 * Stand-in for Google's GCM client library (com.google.android.gcm): receives the push service's
 * broadcasts and starts the app's GCMIntentService with them. Plain replacement.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		context.startService(intent);
	}
}
