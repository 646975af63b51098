// Stand-in for Google Play services' GoogleSignInAccount (play-services-auth): the signed-in Google
// account, with the scopes it granted.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleSignInAccount {

	private final JSONObject fields;

	GoogleSignInAccount(JSONObject fields) {
		this.fields = fields;
	}

	JSONObject fields() {
		return fields;
	}

	public String getId() {
		return fields.optString("id", null);
	}

	public String getEmail() {
		return fields.optString("email", null);
	}

	public String getDisplayName() {
		return fields.optString("name", null);
	}

	public String getIdToken() {
		return fields.optString("id_token", null);
	}

	public Uri getPhotoUrl() {
		return fields.has("photo") ? Uri.parse(fields.optString("photo")) : null;
	}

	/** Whether the account granted this scope (Play Games asks for its own). */
	public boolean granted(String scope) {
		JSONArray scopes = fields.optJSONArray("scopes");
		for (int i = 0; scopes != null && i < scopes.length(); i++) {
			if (scope.equals(scopes.optString(i))) {
				return true;
			}
		}
		return false;
	}
}
