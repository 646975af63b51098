// Stand-in for the Facebook SDK's AccessToken (facebook-core): the token a login issued, its user
// and the permissions granted, kept as the current one in the app's preferences.
package com.facebook;

import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {

	private final String token;
	private final String userId;
	private final Set<String> permissions;

	public AccessToken(String token, String userId, Set<String> permissions) {
		this.token = token;
		this.userId = userId;
		this.permissions = permissions;
	}

	public static AccessToken getCurrentAccessToken() {
		SharedPreferences prefs = StandIn.prefs();
		if (prefs == null || prefs.getString("token", null) == null) {
			return null;
		}
		return new AccessToken(prefs.getString("token", null), prefs.getString("token_user", null),
				new HashSet<String>(Arrays.asList(prefs.getString("token_permissions", "").split(","))));
	}

	/**
	 * This stub only writes or clears the prefs; the Facebook SDK also broadcasts the token change
	 * to AccessTokenTracker listeners.
	 */
	public static void setCurrentAccessToken(AccessToken accessToken) {
		SharedPreferences prefs = StandIn.prefs();
		if (accessToken == null) {
			prefs.edit().remove("token").remove("token_user").remove("token_permissions").commit();
		} else {
			prefs.edit().putString("token", accessToken.token).putString("token_user", accessToken.userId)
					.putString("token_permissions", String.join(",", accessToken.permissions)).commit();
		}
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public Set<String> getPermissions() {
		return permissions;
	}
}
