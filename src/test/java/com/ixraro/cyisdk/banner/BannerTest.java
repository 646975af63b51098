package com.ixraro.cyisdk.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.ixraro.cyisdk.Game;
import com.ixraro.cyisdk.Wait;
import com.ixraro.isdk.banner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

	@Test
	public void bannersShowInTurnHandOnGameJsonAndStayHiddenForTheDay() throws Exception {
		Activity activity = Game.start();
		final List<String> messages = new ArrayList<String>();
		Game.SDK.showBanner(activity, msg -> messages.add(msg));
		Wait.until(() -> ShadowDialog.getLatestDialog() != null
				&& ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.imgview)).getDrawable() != null);
		final Dialog dialog = ShadowDialog.getLatestDialog();
		ImageView image = dialog.findViewById(R.id.imgview);
		assertEquals(64, image.getDrawable().getIntrinsicWidth());

		// The first banner (type 2, forced: no "Don't show today") opens its link.
		CheckBox today = dialog.findViewById(R.id.checkbox);
		assertEquals(View.GONE, today.getVisibility());
		image.performClick();
		assertEquals("market://details?id=com.zenlanor.pcmg.gp",
				waitForStart(activity).getDataString());

		// Close: the second banner (type 3, not forced) hands its gameJson to the game.
		dialog.findViewById(R.id.buttonclose).performClick();
		Wait.until(() -> true);
		assertEquals(View.VISIBLE, today.getVisibility());
		image.performClick();
		assertEquals("[{\"event\":\"open_shop\",\"goods\":\"gem_pack_1\"}]", messages.toString());

		// "Don't show today" and closing the last one: no banner until tomorrow.
		today.setChecked(true);
		dialog.findViewById(R.id.buttonclose).performClick();
		assertTrue(!dialog.isShowing());
		int shown = ShadowDialog.getShownDialogs().size();
		Game.SDK.showBanner(activity, msg -> messages.add(msg));
		Thread.sleep(500);
		Wait.until(() -> true);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	private static android.content.Intent waitForStart(Activity activity) throws Exception {
		final android.content.Intent[] started = new android.content.Intent[1];
		Wait.until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertNotNull(started[0]);
		return started[0];
	}
}
