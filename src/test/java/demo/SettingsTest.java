/*
 * Tests that the SDK's ids and settings match the values LocalServer was configured with. They
 * also check that the logo and user-agreement-tip settings change the register dialog. The game is
 * started through MainActivityTest.start, and the test closes it itself, because that class's
 * @After does not run here. The platform is a singleton, so the @After method puts both settings
 * back.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ixraro.cyisdk.Wait;
import com.ixraro.cyisdk.account.ui_manager.ui.BaseDialog;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.game.CYISDKPlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import server.LocalServer;

/** Issue 6, job 3: the ids and settings calls answer from the settings, and the dialogs follow the logo and tip settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * getInstance returns one shared object, so a changed setting would carry into later tests
	 * unless defaults() restores it.
	 */
	private final CYISDKPlatform platform = CYISDKPlatform.getInstance();

	@After
	public void defaults() {
		platform.setLogoType(CYISDKPlatform.LogoGameNuts);
		platform.setuserAgreementTipHidden(false);
	}

	/** The logos (mipmap ids) of the image views the latest dialog shows. */
	private static Set<Integer> logos(View view, Set<Integer> found) {
		// The scan skips ImageButtons and collects the resource id each other image view's
		// background was created from, searching the whole view tree.
		if (view instanceof ImageView && !(view instanceof ImageButton) && view.getBackground() != null) {
			found.add(shadowOf(view.getBackground()).getCreatedFromResId());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			logos(((ViewGroup) view).getChildAt(i), found);
		}
		return found;
	}

	@Test
	public void idsAndSettingsAnswerFromTheSettings() throws Exception {
		// The controller is destroyed at the end of the test, because MainActivityTest's @After
		// does not run for this class.
		ActivityController<MainActivity> controller = MainActivityTest.start();
		MainActivity game = controller.get();
		String deviceId = platform.getDeviceId(game);
		assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(game).getId(), deviceId);
		// The registration device id is the advertising id followed by "@" and a further part.
		assertTrue(platform.getRegDeviceId(game).startsWith(deviceId + "@"));
		assertEquals(LocalServer.setting("channelId") + " " + LocalServer.setting("appKey") + " " + LocalServer.setting("cmbiChannelId"),
				platform.getChannelId() + " " + platform.getAppkey() + " " + platform.getMediaChannelId());
		assertEquals("1.1.3_four", platform.getSDKVersion());

		platform.setLogoType(CYISDKPlatform.LogoGameBox);
		platform.setuserAgreementTipHidden(true);
		// With the logo set to LogoGameBox, the register dialog shows four_icon_logo and not
		// icon_logo.
		platform.bindEmail(game, null);
		Wait.until(() -> MainActivityTest.shows("Register"));
		Set<Integer> shown = logos(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new HashSet<Integer>());
		assertTrue(shown.contains(ResourcesUtil.getMipmap("four_icon_logo")));
		assertFalse(shown.contains(ResourcesUtil.getMipmap("icon_logo")));

		// the register dialog: with the tip hidden, no agreement row to tick
		Field last = BaseDialog.class.getDeclaredField("lastClickTime");
		// lastClickTime is static, as setLong(null, ...) shows; zeroing it keeps a value left by
		// earlier clicks in this process from affecting this click.
		last.setAccessible(true);
		last.setLong(null, 0L);
		MainActivityTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Register").performClick();
		ShadowLooper.idleMainLooper();
		Wait.until(() -> MainActivityTest.shows("Verification code"));
		// Once the verification step shows, the agreement line is absent because the tip is
		// hidden.
		assertFalse(MainActivityTest.shows("I have read and agree to the "));
		controller.pause().stop().destroy();
	}
}
