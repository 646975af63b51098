// Stand-in for Play Games' achievements and leaderboards screens: it lists the game's achievements
// ("name: steps/total", "unlocked" or "locked") or leaderboards ("name: best score") with the
// signed-in player's progress from Games.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Play Games shows these screens in its own app. This screen is instead an activity of the app
 * itself, and shows only plain text lines built from the progress that Games keeps in memory.
 */
public class GamesStandInActivity extends Activity {

	static Task<Intent> intent(Context context, GoogleSignInAccount account, String kind) {
		if (!Games.signedIn(account)) {
			return Task.forException(new ApiException(4, "The player is not signed in to Play Games."));
		}
		return Task.forResult(new Intent(context, GamesStandInActivity.class).putExtra("kind", kind)
				.putExtra("player", account.getId()));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String kind = getIntent().getStringExtra("kind");
		String player = getIntent().getStringExtra("player");
		JSONArray all = Games.defined(kind);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < all.length(); i++) {
			JSONObject item = all.optJSONObject(i);
			Long value = Games.value(player, item.optString("id"));
			text.append(item.optString("name")).append(": ");
			if ("leaderboards".equals(kind)) {
				text.append(value == null ? "no score" : String.valueOf(value));
			} else {
				long total = item.optLong("steps", 1);
				long steps = value == null ? 0 : value;
				if (item.has("steps")) {
					text.append(steps).append('/').append(total).append(' ');
				}
				text.append(steps >= total ? "unlocked" : "locked");
			}
			text.append('\n');
		}
		TextView view = new TextView(this);
		view.setText(text.toString().trim());
		setContentView(view);
	}
}
