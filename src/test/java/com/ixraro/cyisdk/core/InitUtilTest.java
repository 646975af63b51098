/*
 * Robolectric tests that start the game through the Game helper and check what SDK initialisation
 * leaves behind: settings read from the app's configuration, string resources, device ids and the
 * answer of init itself. Game.start returns an initialised game, while Game.open needs Game.init
 * or SDK.init before ids exist.
 */
package com.ixraro.cyisdk.core;

import static com.ixraro.cyisdk.Game.SDK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixraro.cyisdk.Game;
import com.ixraro.cyisdk.GameActivity;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.InitUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SignUtil;
import com.ixraro.cyisdk.core.utils.SystemUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class InitUtilTest {

	@Test
	public void initReadsSettingsResourcesAndDeviceIdThenAnswers() throws Exception {
		Context context = Game.start();
		assertTrue(InitUtil.isInitFinished());
		assertEquals(0, AppInfoUtil.getReleaseType());
		assertEquals("http://127.0.0.1:18080/billing", AppInfoUtil.getUrlBilling());
		assertEquals("4002", AppInfoUtil.getChannelID());
		assertEquals("Rate now", context.getString(ResourcesUtil.getString("isdk_core_google_play_yes")));
		assertFalse(SDK.getDeviceId(context).isEmpty());
		// A meta-data key that the manifest does not declare reads as an empty string, not null.
		assertEquals("", AppInfoUtil.getMetaData("isdk.not_in_the_manifest"));
	}

	@Test
	public void aFormOfOneFieldIsSignedOverItsValue() throws Exception {
		Context context = Game.open();
		// Two one-field forms that differ only in the field's value must sign differently, so the
		// sign covers the value and not just the key.
		assertNotEquals(SignUtil.createNewAccountSign(context, Collections.singletonMap("appId", "1")),
				SignUtil.createNewAccountSign(context, Collections.singletonMap("appId", "2")));
	}

	@Test
	public void initOnTheApplicationContextAnswers() throws Exception {
		Game.Result<String> init = new Game.Result<String>();
		// Init is given the application context rather than an activity and must still answer with
		// the billing setup's success text.
		SDK.init(Game.open().getApplicationContext(), "pcmg", init);
		assertEquals("Setup successful.", init.await());
		assertTrue(InitUtil.isInitFinished());
	}

	@Test
	public void deviceIdsAreKeptAndRenewedOnlyWhenAsked() throws Exception {
		GameActivity game = Game.open();
		// Game.open does not initialise, so no device id is stored yet and the getter gives an
		// empty string.
		assertEquals("", SDK.getDeviceId(game));
		Game.init(game);
		String deviceId = SDK.getDeviceId(game);
		// After init, the device id is the advertising id from Play services.
		assertEquals(com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(game).getId(), deviceId);
		String regId = SDK.getRegDeviceId(game);
		// The registration id is the device id, then "@", then a suffix; asking again returns the
		// same stored value.
		assertTrue(regId.startsWith(deviceId + "@"));
		assertEquals(regId, SDK.getRegDeviceId(game));
		// renewing is SystemUtils' own (CYISDKPlatform never asks for it)
		String renewed = SystemUtils.getRegDeviceId(game, true);
		// Passing true forces a new suffix on the same device id, and SDK.getRegDeviceId then
		// returns that renewed value.
		assertTrue(renewed.startsWith(deviceId + "@") && !renewed.equals(regId));
		assertEquals(renewed, SDK.getRegDeviceId(game));
	}
}
