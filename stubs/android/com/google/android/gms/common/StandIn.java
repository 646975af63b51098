// Stand-in plumbing for the Google Play services stand-ins of this folder (they can't be had
// here); not a class of Play services itself. It reads the setting stubs/android/signin.json (see
// its _comment): the Google accounts on this device and the game's Play Games achievements and
// leaderboards.
package com.google.android.gms.common;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class StandIn {

	private StandIn() {
	}

	public static JSONObject setting() {
		try {
			String path = System.getProperty("standin.signin", "stubs/android/signin.json");
			return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException("the Play services stand-in's setting can't be read", e);
		}
	}

	/** The Google account signed in on this device: standin.google.user names it, else the first; null if unknown. */
	public static JSONObject googleUser() throws Exception {
		JSONArray people = setting().getJSONArray("google");
		String id = System.getProperty("standin.google.user", people.getJSONObject(0).getString("id"));
		for (int i = 0; i < people.length(); i++) {
			if (people.getJSONObject(i).getString("id").equals(id)) {
				return people.getJSONObject(i);
			}
		}
		return null;
	}
}
