// Stand-in for Firebase's FirebaseMessagingService (firebase-messaging), which can't be had here:
// the service an app declares for com.google.firebase.MESSAGING_EVENT. Firebase delivers a message
// by starting that service; deliveryIntent makes that intent, and the started service hands the
// message to onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.List;

public class FirebaseMessagingService extends Service {

	public static final String ACTION = "com.google.firebase.MESSAGING_EVENT";

	/**
	 * The intent that delivers the message to the messaging service the app declares in its
	 * manifest (start it with startService), or null if the app declares none.
	 */
	public static Intent deliveryIntent(Context context, RemoteMessage message) {
		Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
		List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
		if (services == null || services.isEmpty()) {
			return null;
		}
		intent.setComponent(new ComponentName(context.getPackageName(), services.get(0).serviceInfo.name));
		return intent.putExtras(message.toExtras());
	}

	public void onMessageReceived(RemoteMessage message) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Always handed to onMessageReceived; Firebase shows a notification message itself while
		// the app is in background.
		if (intent != null && ACTION.equals(intent.getAction()) && intent.getExtras() != null) {
			onMessageReceived(RemoteMessage.fromExtras(intent.getExtras()));
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
