// Stand-in for Play Games' LeaderboardsClient (play-services-games): scores go to the player's best
// (Games); the leaderboards screen's intent shows them.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

public class LeaderboardsClient {

	private final Context context;
	private final GoogleSignInAccount account;

	LeaderboardsClient(Context context, GoogleSignInAccount account) {
		this.context = context;
		this.account = account;
	}

	public void submitScore(String leaderboardId, long score) {
		Games.score(account, leaderboardId, score);
	}

	public Task<Intent> getAllLeaderboardsIntent() {
		return GamesStandInActivity.intent(context, account, "leaderboards");
	}
}
