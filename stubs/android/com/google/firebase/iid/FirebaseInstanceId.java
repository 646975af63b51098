// Stand-in for Firebase's instance id (firebase-iid), which can't be had here. It hands out one
// random token per install, kept in the app's own preferences.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

	private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

	public static FirebaseInstanceId getInstance() {
		return INSTANCE;
	}

	/**
	 * Never null; Firebase gives null until one exists.
	 */
	public synchronized String getToken() {
		// Firebase finds the app's context itself (no context is passed in); so does this stand-in.
		SharedPreferences prefs = ActivityThread.currentApplication()
				.getSharedPreferences("firebase_iid", android.content.Context.MODE_PRIVATE);
		String token = prefs.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("token", token).commit();
		}
		return token;
	}
}
