// Stand-in for Play Games' Games (play-services-games) and for the Play Games service behind it:
// each player's achievement steps and best leaderboard scores, kept in memory, for the
// achievements and leaderboards the game has (the setting's "games"). Only an account that granted
// the games scope reaches them; other calls fail.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.StandIn;
import com.google.android.gms.common.api.Scope;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class Games {

	public static final Scope SCOPE_GAMES_LITE = new Scope("https://www.googleapis.com/auth/games_lite");

	/** Player id, then achievement id to steps (an unlocked one at its total) or leaderboard id to best score. */
	private static final Map<String, Map<String, Long>> PROGRESS = new HashMap<String, Map<String, Long>>();

	private Games() {
	}

	public static AchievementsClient getAchievementsClient(Context context, GoogleSignInAccount account) {
		return new AchievementsClient(context, account);
	}

	public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
		return new LeaderboardsClient(context, account);
	}

	static boolean signedIn(GoogleSignInAccount account) {
		return account != null && account.granted(SCOPE_GAMES_LITE.toString());
	}

	/** The game's achievements or leaderboards ("achievements"/"leaderboards") as the setting lists them. */
	static JSONArray defined(String kind) {
		try {
			return StandIn.setting().getJSONObject("games").getJSONArray(kind);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static JSONObject find(String kind, String id) {
		JSONArray all = defined(kind);
		for (int i = 0; i < all.length(); i++) {
			if (all.optJSONObject(i).optString("id").equals(id)) {
				return all.optJSONObject(i);
			}
		}
		return null;
	}

	/** Adds steps to an achievement (an unlock adds all); an incremental one unlocks at its total. */
	static synchronized void progress(GoogleSignInAccount account, String achievementId, long steps) {
		JSONObject achievement = find("achievements", achievementId);
		if (!signedIn(account) || achievement == null) {
			return;
		}
		long total = achievement.optLong("steps", 1);
		Map<String, Long> mine = mine(account);
		Long now = mine.get(achievementId);
		mine.put(achievementId, Math.min(total, (now == null ? 0 : now) + steps));
	}

	static synchronized void score(GoogleSignInAccount account, String leaderboardId, long score) {
		if (!signedIn(account) || find("leaderboards", leaderboardId) == null) {
			return;
		}
		Map<String, Long> mine = mine(account);
		Long best = mine.get(leaderboardId);
		// Always keeps the higher score; a Play Games leaderboard can instead rank lower scores
		// better.
		if (best == null || score > best) {
			mine.put(leaderboardId, score);
		}
	}

	static synchronized Long value(String playerId, String id) {
		Map<String, Long> mine = PROGRESS.get(playerId);
		return mine == null ? null : mine.get(id);
	}

	private static Map<String, Long> mine(GoogleSignInAccount account) {
		Map<String, Long> mine = PROGRESS.get(account.getId());
		if (mine == null) {
			mine = new HashMap<String, Long>();
			PROGRESS.put(account.getId(), mine);
		}
		return mine;
	}
}
