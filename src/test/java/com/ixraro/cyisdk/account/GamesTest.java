/*
 * Robolectric tests of the Play Games calls made through Game.SDK, each starting from a
 * GameActivity whose AccountManager has first been logged out of Google Plus. The first test
 * expects the first achievement call to sign in, and the later unlock, increment and score calls
 * to be recorded; the achievements and leaderboard screens then render these as text. The second
 * test expects a cancelled sign-in to reach the callback as a failure. The third expects no screen
 * to start once the app's metadata sets google_games to 0. The @After method signs out after each
 * test.
 */
package com.ixraro.cyisdk.account;

import static com.ixraro.cyisdk.Game.SDK;
import static com.ixraro.cyisdk.game.CYISDKPlatform.PROTOCOL_ACHIEVEMENT_ID;
import static com.ixraro.cyisdk.game.CYISDKPlatform.PROTOCOL_ACHIEVEMENT_SCORE;
import static com.ixraro.cyisdk.game.CYISDKPlatform.PROTOCOL_ACHIEVEMENT_STEP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixraro.cyisdk.Game;
import com.ixraro.cyisdk.Game.Result;
import com.ixraro.cyisdk.GameActivity;
import com.ixraro.cyisdk.Wait;
import com.ixraro.cyisdk.account.helper.GooglePlusHelper;
import com.ixraro.cyisdk.account.manager.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {

	/**
	 * One instance from AccountManager.getInstance. Every test uses it to log out before the SDK
	 * call and to check the Google Plus connection afterwards.
	 */
	private final AccountManager manager = AccountManager.getInstance();

	/**
	 * JUnit runs this after each test, even a failing one, so a sign-in left by one test cannot
	 * satisfy the sign-in the next test expects.
	 */
	@After
	public void signOutOfTheDevice() {
		Game.signOutOfTheDevice();
	}

	@Test
	public void achievementsAndScoresSignInFirstThenTheScreensShowThem() throws Exception {
		// The user id is set as a system property before the game starts. The awaited sign-in
		// result below is then expected to contain that user's display name.
		System.setProperty("standin.google.user", "110000000000000000004");
		GameActivity host = Game.start();
		// Logging out first means the next SDK call finds no connection, which the sign-in path
		// needs. The assert confirms that precondition.
		manager.logoutWithGooglePlus(host, false);
		assertFalse(manager.isGooglePlusConnected());
		// not signed in: the first call signs in first; the others then go at once
		Bundle ten = achievement("achievement_ten_stages");
		// The step count 3 is what the achievements screen later shows as 3/10 for this
		// achievement.
		ten.putInt(PROTOCOL_ACHIEVEMENT_STEP, 3);
		Result<String> signedIn = new Result<String>();
		SDK.incrementAchievement(host, ten, signedIn);
		// Awaiting the callback waits for the sign-in to finish and also checks who signed in,
		// through the name in its result.
		Game.answer(host);
		assertTrue(signedIn.await().contains("Mia Chen"));
		assertTrue(manager.isGooglePlusConnected());
		// These results are not awaited. The screens below are polled with Wait.until instead, so
		// their effects may arrive later.
		SDK.unlockAchievement(host, achievement("achievement_first_win"), new Result<String>());
		// Two scores are submitted, 1200 then 900. The leaderboard is expected to show only 1200,
		// the higher one.
		for (String score : new String[] {"1200", "900"}) {
			Bundle high = achievement("leaderboard_high_score");
			high.putString(PROTOCOL_ACHIEVEMENT_SCORE, score);
			SDK.submitScore(host, high, new Result<String>());
		}

		SDK.showAchievements(host, new Result<String>());
		ShadowActivity.IntentForResult achievements = Game.next(host);
		// The achievements screen must be started for a result with request code 1111.
		assertEquals(1111, achievements.requestCode);
		// The text lists the unlocked achievement and the incremented one at 3 of 10, still
		// locked. It is polled because the recorded state may arrive after the screen starts.
		Wait.until(() -> screen(achievements.intent).equals("First win: unlocked\nTen stages: 3/10 locked"));
		SDK.showLeaderBoards(host, new Result<String>());
		Intent leaderboards = Game.next(host).intent;
		Wait.until(() -> screen(leaderboards).equals("High score: 1200"));
	}

	@Test
	public void aCancelledSignInReachesTheCallbackWithItsStatus() throws Exception {
		GameActivity host = Game.start();
		manager.logoutWithGooglePlus(host, false);
		Result<String> cancelled = new Result<String>();
		SDK.unlockAchievement(host, achievement("achievement_first_win"), cancelled);
		Game.cancel(host);
		assertEquals(12501, cancelled.failure().getErrCode());
		assertFalse(manager.isGooglePlusConnected());
	}

	@Test
	public void leaderboardsThatPlayGamesRefusesOpenNothing() throws Exception {
		GameActivity host = Game.start();
		manager.logoutWithGooglePlus(host, false);
		// the app asks no Play Games at sign-in, so Play Games refuses the leaderboards' screen
		shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName()).applicationInfo.metaData.putString("google_games", "0");
		// Initialised again after the metadata change, so the Google Plus setup can see
		// google_games set to 0.
		manager.initGooglePlus(host);
		Result<String> shown = new Result<String>();
		SDK.showLeaderBoards(host, shown);
		Game.answer(host);
		shown.await();
		// Idling the main looper afterwards runs anything this call posted there. A screen it
		// started would then be listed before the null check.
		GooglePlusHelper.getInstance().showLeaderboard(host); // as the SDK's call does on its thread
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(host).getNextStartedActivityForResult());
	}

	/**
	 * Builds the bundle the SDK calls take, holding only the id. Callers add a step or a score
	 * under the other protocol keys.
	 */
	private static Bundle achievement(String id) {
		Bundle bundle = new Bundle();
		bundle.putString(PROTOCOL_ACHIEVEMENT_ID, id);
		return bundle;
	}

	/** The text the Play Games screen of this intent shows. */
	private static String screen(Intent intent) throws Exception {
		// Builds and creates the activity named by the intent's component, passing the intent so
		// it sees the same extras. The first child of the content view must be a TextView, or the
		// cast fails.
		Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).create().get();
		ViewGroup content = screen.findViewById(android.R.id.content);
		return ((TextView) content.getChildAt(0)).getText().toString();
	}
}
