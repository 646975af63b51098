// Stand-in for Firebase's RemoteMessage (firebase-messaging), which can't be had here: a push
// message's data and its optional notification (title and body). It travels to the messaging
// service as the extras of an intent.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteMessage {

	private final Map<String, String> data;
	private final Notification notification;

	/** A message with these data, and a notification unless title and body are both null. */
	public RemoteMessage(Map<String, String> data, String title, String body) {
		this.data = new LinkedHashMap<String, String>(data);
		this.notification = title == null && body == null ? null : new Notification(title, body);
	}

	public Map<String, String> getData() {
		return data;
	}

	public Notification getNotification() {
		return notification;
	}

	Bundle toExtras() {
		Bundle extras = new Bundle();
		Bundle bundle = new Bundle();
		for (Map.Entry<String, String> entry : data.entrySet()) {
			bundle.putString(entry.getKey(), entry.getValue());
		}
		extras.putBundle("data", bundle);
		if (notification != null) {
			extras.putString("title", notification.getTitle());
			extras.putString("body", notification.getBody());
		}
		return extras;
	}

	static RemoteMessage fromExtras(Bundle extras) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		Bundle bundle = extras.getBundle("data");
		if (bundle != null) {
			for (String key : bundle.keySet()) {
				map.put(key, bundle.getString(key));
			}
		}
		return new RemoteMessage(map, extras.getString("title"), extras.getString("body"));
	}

	public static class Notification {

		private final String title;
		private final String body;

		Notification(String title, String body) {
			this.title = title;
			this.body = body;
		}

		public String getTitle() {
			return title;
		}

		public String getBody() {
			return body;
		}
	}
}
