// Stand-in for Play Games' AchievementsClient (play-services-games): unlocks and steps go to the
// player's progress (Games); the achievements screen's intent shows it.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

public class AchievementsClient {

	private final Context context;
	private final GoogleSignInAccount account;

	AchievementsClient(Context context, GoogleSignInAccount account) {
		this.context = context;
		this.account = account;
	}

	public void unlock(String achievementId) {
		Games.progress(account, achievementId, Long.MAX_VALUE / 2);
	}

	public void increment(String achievementId, int numSteps) {
		Games.progress(account, achievementId, numSteps);
	}

	public Task<Intent> getAchievementsIntent() {
		return GamesStandInActivity.intent(context, account, "achievements");
	}
}
