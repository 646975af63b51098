// Stand-in for Google Play services' sign-in screen, opened for a result with the sign-in intent:
// the Google account on this device (common.StandIn.googleUser) accepts what was asked and the
// screen answers RESULT_OK with the account (the email and an id token only if asked); with no
// account it answers RESULT_CANCELED with the status SIGN_IN_FAILED.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.UUID;

public class SignInStandInActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent asked = getIntent();
		Intent answer = new Intent();
		try {
			JSONObject user = StandIn.googleUser();
			if (user == null) {
				answer.putExtra("status", GoogleSignIn.SIGN_IN_FAILED).putExtra("message", "No Google account on this device.");
				setResult(RESULT_CANCELED, answer);
			} else {
				JSONObject account = new JSONObject().put("id", user.getString("id")).put("name", user.getString("name"))
						.put("photo", user.getString("photo")).put("scopes", new JSONArray(asked.getStringArrayListExtra("scopes")));
				if (asked.getBooleanExtra("email", false)) {
					account.put("email", user.getString("email"));
				}
				String audience = asked.getStringExtra("server_client_id");
				if (audience != null) {
					// The library's id token is a signed JWT; this one is a plain string.
					account.put("id_token", "idtoken." + audience + "." + user.getString("id") + "." + UUID.randomUUID());
				}
				setResult(RESULT_OK, answer.putExtra("account", account.toString()));
			}
		} catch (Exception e) {
			setResult(RESULT_CANCELED, answer.putExtra("status", GoogleSignIn.SIGN_IN_FAILED).putExtra("message", e.getMessage()));
		}
		finish();
	}
}
