package com.ixraro.cyisdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixraro.cyisdk.Wait;
import com.ixraro.cyisdk.account.Game.Result;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {

	private final AccountManager manager = AccountManager.getInstance();

	@After
	public void signOutOfTheDevice() {
		Game.signOutOfTheDevice();
	}

	@Test
	public void achievementsAndScoresSignInFirstThenTheScreensShowThem() throws Exception {
		System.setProperty("standin.google.user", "110000000000000000004");
		final GameActivity host = Game.start();
		manager.logoutWithGooglePlus(host, false);
		assertFalse(manager.isGooglePlusConnected());
		// as CYISDKPlatform.incrementAchievement & co. do when not signed in
		final Result<String> signedIn = new Result<String>();
		manager.loginWithGooglePlus(host, false, new ISDKCallback<String>() {
			@Override
			public void onSuccess(String result) {
				manager.incrementAchievement(host, "achievement_ten_stages", 3);
				manager.unlockAchievement(host, "achievement_first_win");
				manager.submitScore(host, "leaderboard_high_score", 1200L);
				manager.submitScore(host, "leaderboard_high_score", 900L);
				signedIn.onSuccess(result);
			}

			@Override
			public void onError(ISDKException e) {
				signedIn.onError(e);
			}
		});
		Game.answer(host);
		assertTrue(signedIn.await().contains("Mia Chen"));
		assertTrue(manager.isGooglePlusConnected());

		manager.showAchievements(host);
		ShadowActivity.IntentForResult achievements = Game.next(host);
		assertEquals(1111, achievements.requestCode);
		Wait.until(() -> screen(achievements.intent).equals("First win: unlocked\nTen stages: 3/10 locked"));
		manager.showLeaderboard(host);
		Intent leaderboards = Game.next(host).intent;
		Wait.until(() -> screen(leaderboards).equals("High score: 1200"));
	}

	@Test
	public void aCancelledSignInReachesTheCallbackWithItsStatus() throws Exception {
		GameActivity host = Game.start();
		manager.logoutWithGooglePlus(host, false);
		Result<String> cancelled = new Result<String>();
		manager.loginWithGooglePlus(host, false, cancelled);
		Game.cancel(host);
		assertEquals(12501, cancelled.failure().getErrCode());
		assertFalse(manager.isGooglePlusConnected());
	}

	/** The text the Play Games screen of this intent shows. */
	private static String screen(Intent intent) throws Exception {
		Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).create().get();
		ViewGroup content = screen.findViewById(android.R.id.content);
		return ((TextView) content.getChildAt(0)).getText().toString();
	}
}
