/*
 * Robolectric tests of the two dialogs the SDK shows. The version check fetches releases from
 * VersionServer, answers its callback with an empty string, and then shows a dialog whose buttons
 * depend on update_level. The rate dialog counts each kind of answer and opens the store's page.
 * Both tests run the main looper by hand so that posted dialogs and button clicks take effect
 * before the asserts.
 */
package com.ixraro.cyisdk.core;

import static com.ixraro.cyisdk.Game.SDK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.ixraro.cyisdk.Game;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import server.LocalServer;
import server.VersionServer;

@RunWith(RobolectricTestRunner.class)
public class VersionAndRateTest {

	/**
	 * Serves as the release's download_url and as the data of the intent that the forced dialog's
	 * update button must start.
	 */
	private static final String URL = "market://details?id=com.zenlanor.pcmg.gp";

	/**
	 * Serves one release, 1.0.2, with the given update_level, runs the check, and returns the
	 * dialog it showed or null if none.
	 */
	private AlertDialog checkVersion(Activity activity, int level) throws Exception {
		VersionServer.setReleases(new JSONArray("[{\"version\":\"1.0.2\",\"update_level\":" + level
				+ ",\"download_url\":\"" + URL + "\",\"update_title\":\"New\",\"update_description\":\"Update\"}]"));
		// Without this reset, a dialog left over from an earlier call would be returned for a
		// level that shows none.
		ShadowAlertDialog.reset();
		Game.Result<String> answer = new Game.Result<String>();
		SDK.getNewVersion(activity, answer);
		assertEquals("", answer.await());
		// The dialog appears only after the callback answers, so the test waits briefly and then
		// runs the main looper to let the posted dialog show.
		Thread.sleep(100);
		ShadowLooper.idleMainLooper();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void versionCheckShowsTheDialogTheLevelAsksFor() throws Exception {
		Activity activity = Game.start();

		// Level 0 shows no dialog at all.
		assertNull(checkVersion(activity, 0));

		AlertDialog optional = checkVersion(activity, 1);
		// Level 1 keeps the neutral button, so the player can skip the update; the dialog's
		// message is the release's update_description.
		assertEquals(View.VISIBLE, optional.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
		assertEquals("Update", shadowOf(optional).getMessage());

		AlertDialog forced = checkVersion(activity, 2);
		// Level 2 hides the neutral button, leaving only the update button, whose click opens the
		// download_url.
		assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
		forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(URL, opened.getDataString());
		// Restores the server's usual releases from versions.json so that later tests see them.
		VersionServer.setReleases(new JSONArray(LocalServer.data("versions.json")));
	}

	@Test
	public void rateDialogCountsAnswersAndOpensTheStore() throws Exception {
		Activity activity = Game.start();
		// The second argument picks which answer's count is read. After one neutral click, 0 reads
		// 1 and 1 reads 0; after one positive click, 1 reads 1, while 7, which no button raises,
		// reads 0.
		assertEquals(0, SDK.getRateTimes(activity, 1));

		SDK.goToRateWithDialog(activity);
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Enjoying the game? Please rate it on Google Play.", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, SDK.getRateTimes(activity, 0));
		assertEquals(0, SDK.getRateTimes(activity, 1));

		SDK.goToRateWithDialog(activity);
		ShadowLooper.idleMainLooper();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, SDK.getRateTimes(activity, 1));
		assertEquals(0, SDK.getRateTimes(activity, 7));
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The Play Store stand-in opens no market:// links: the web page of the game.
		assertEquals("https://play.google.com/store/apps/details?id=com.zenlanor.pcmg.gp", store.getDataString());
		// A positive click starts exactly one activity.
		assertFalse(shadowOf(activity).getNextStartedActivity() != null);

		// goToRate opens the store page directly, with no dialog.
		SDK.goToRate(activity);
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("id=com.zenlanor.pcmg.gp"));
	}
}
