// Stand-in for the Facebook SDK's Profile (facebook-core): the signed-in user's public profile,
// kept as the current one in the app's preferences; a change reaches the ProfileTrackers.
package com.facebook;

import android.content.SharedPreferences;
import android.net.Uri;

public final class Profile {

	private final String id;
	private final String name;

	/**
	 * Takes only an id and a name here; the SDK's Profile constructor also takes first, middle and
	 * last names and a link.
	 */
	public Profile(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public static Profile getCurrentProfile() {
		SharedPreferences prefs = StandIn.prefs();
		if (prefs == null || prefs.getString("profile_id", null) == null) {
			return null;
		}
		return new Profile(prefs.getString("profile_id", null), prefs.getString("profile_name", null));
	}

	public static void setCurrentProfile(Profile profile) {
		Profile old = getCurrentProfile();
		if (profile == null) {
			StandIn.prefs().edit().remove("profile_id").remove("profile_name").commit();
		} else {
			StandIn.prefs().edit().putString("profile_id", profile.id).putString("profile_name", profile.name).commit();
		}
		ProfileTracker.changed(old, profile);
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Uri getLinkUri() {
		return Uri.parse(StandIn.link(id));
	}

	public Uri getProfilePictureUri(int width, int height) {
		return Uri.parse(StandIn.picture(id, width, height));
	}

	@Override
	public String toString() {
		return "Profile{id=" + id + ", name=" + name + "}";
	}
}
