// Stand-in for Firebase's FirebaseInstanceIdService (firebase-iid), which can't be had here: the
// service an app declares for com.google.firebase.INSTANCE_ID_EVENT; started with that action it
// calls onTokenRefresh.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

	public static final String ACTION = "com.google.firebase.INSTANCE_ID_EVENT";

	public void onTokenRefresh() {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION.equals(intent.getAction())) {
			onTokenRefresh();
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
