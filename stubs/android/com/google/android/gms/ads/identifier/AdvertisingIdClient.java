// Stand-in for Google Play services' advertising id client (play-services-ads-identifier), which
// can't be had here. It hands out one random id per install, kept in the app's own preferences.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {

	public static Info getAdvertisingIdInfo(Context context)
			throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
		// Doesn't throw on the main thread, unlike Play services.
		SharedPreferences prefs = context.getSharedPreferences("gms_ads_identifier", Context.MODE_PRIVATE);
		String id = prefs.getString("adid", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("adid", id).commit();
		}
		return new Info(id);
	}

	public static final class Info {
		private final String id;

		public Info(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}
