// Stand-in for the Facebook app's screens that the SDK opens for a result (log in, share, send a
// message, send a game request, Messenger): the person signed in on this device (StandIn.person)
// accepts, the screen does the work on Facebook's side and answers RESULT_OK with what the SDK's
// callbacks read; with nobody signed in it answers an "error".
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class FacebookStandInActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent asked = getIntent();
		Intent answer = new Intent();
		try {
			JSONObject me = StandIn.person(null);
			String action = asked.getAction();
			if (me == null) {
				answer.putExtra("error", "No Facebook account is signed in on this device.");
			} else if (StandIn.ACTION_LOGIN.equals(action)) {
				ArrayList<String> granted = asked.getStringArrayListExtra("permissions");
				answer.putExtra("user_id", me.getString("id")).putExtra("user_name", me.getString("name"))
						.putExtra("token", StandIn.issueToken(me.getString("id"), granted))
						.putStringArrayListExtra("permissions", granted);
			} else if (StandIn.ACTION_GAME_REQUEST.equals(action)) {
				ArrayList<String> to = asked.hasExtra("to") ? asked.getStringArrayListExtra("to")
						: StandIn.list(me.getJSONArray("friends"));
				JSONObject request = new JSONObject().put("to", new JSONArray(to))
						.put("from", new JSONObject().put("id", me.getString("id")).put("name", me.getString("name")))
						.put("message", asked.getStringExtra("message")).put("data", asked.getStringExtra("data"));
				answer.putExtra("request_id", StandIn.keep(request)).putStringArrayListExtra("to", to);
			} else {
				JSONObject post = new JSONObject().put("from", me.getString("id")).put("kind", action);
				Bundle extras = asked.getExtras();
				for (String key : extras == null ? new java.util.HashSet<String>() : extras.keySet()) {
					post.put(key, String.valueOf(extras.get(key)));
				}
				answer.putExtra("post_id", StandIn.keep(post));
			}
		} catch (Exception e) {
			answer.putExtra("error", String.valueOf(e.getMessage()));
		}
		setResult(RESULT_OK, answer);
		finish();
	}
}
