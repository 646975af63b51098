/*
 * Robolectric tests of push messaging. SDK.callGCM registers a Firebase token, stores it in the
 * default preferences under pushToken, and records the device on PushServer under the registration
 * device id. A sendId handed over through SDK.getIntent becomes a reply that is sent once a token
 * is stored. Incoming messages are delivered through the messaging service that the manifest
 * declares. While the game is in front, the message body goes to the callGCM callback and a reply
 * goes to the server. Once SDK.onDestroy has run, a notification is posted instead, and it reopens
 * the game carrying the sendId.
 */
package com.ixraro.cyisdk.gcm;

import static com.ixraro.cyisdk.Game.SDK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixraro.cyisdk.Game;
import com.ixraro.cyisdk.GameActivity;
import com.ixraro.cyisdk.Wait;
import com.ixraro.cyisdk.gcm.manager.GcmManager;
import com.ixraro.cyisdk.gcm.service.FirebaseInstanceIDListenerService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private Context app;
	private GameActivity game;
	private SharedPreferences prefs;
	/**
	 * The registration device id: PushServer keeps devices and replies under this key.
	 */
	private String code;
	/**
	 * The guest account's id, which the registered device must carry as cnmaster.
	 */
	private String cyid;
	/** What the callback given to callGCM received. */
	private final List<String> received = new CopyOnWriteArrayList<String>();

	@Before
	public void setUp() throws Exception {
		game = Game.start();
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// Logs in a guest first, so that the registration has an account to attach.
		cyid = Game.guest(game, false).getString("cyid");
		code = SDK.getRegDeviceId(game);
	}

	/** callGCM (the phone has Play services); waits for the registration. */
	private JSONObject startPush() throws Exception {
		SDK.callGCM(game, received::add);
		// Registration is asynchronous, so the test polls the server until the device appears.
		Wait.until(() -> PushServer.device(code) != null);
		return PushServer.device(code);
	}

	/** Firebase hands the message to the messaging service the manifest declares. */
	private void deliver(String sendId, String title, String body) throws Exception {
		// A null sendId gives a message with no data at all.
		RemoteMessage message = new RemoteMessage(sendId == null ? Collections.<String, String>emptyMap()
				: Collections.singletonMap("sendId", sendId), title, body);
		// The delivery intent names the service that handles the message; the service is loaded by
		// name and run through create, startCommand and destroy, as the system would.
		Intent intent = FirebaseMessagingService.deliveryIntent(app, message);
		@SuppressWarnings("unchecked")
		Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
		Robolectric.buildService(service, intent).create().startCommand(0, 1).destroy();
	}

	/**
	 * Returns the server's reply for this sendId from this device's code, or null if none has
	 * arrived.
	 */
	private JSONObject reply(String sendId) {
		for (JSONObject reply : PushServer.replies()) {
			if (sendId.equals(reply.optString("sendId")) && code.equals(reply.optString("code"))) {
				return reply;
			}
		}
		return null;
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void pushStartRegistersTokenAndSendsPendingReply() throws Exception {
		JSONObject device = startPush();
		String token = prefs.getString("pushToken", "");
		assertFalse(token.isEmpty());
		assertEquals(token, device.getString("token"));
		assertEquals(cyid, device.getString("cnmaster"));
		assertEquals("2", device.getString("system"));

		// The player opened the game from a notification: getIntent stores its sendId.
		SDK.getIntent(game, new Intent().putExtra("sendId", "m-41"));
		SDK.callGCM(game, received::add);
		Wait.until(() -> reply("m-41") != null);
		assertEquals(token, reply("m-41").getString("token"));
		assertFalse(prefs.getBoolean("needReply", true));
		assertEquals(token, prefs.getString("pushToken", ""));
	}

	@Test
	public void messageInFrontReachesCallbackAndServer() throws Exception {
		startPush();
		// With the game in front, the message body reaches the callback, the server gets a reply
		// with the stored token, and no notification is posted.
		deliver("m-52", "Gift", "Your gift is ready");
		Wait.until(() -> reply("m-52") != null && !received.isEmpty());
		assertEquals(Collections.singletonList("Your gift is ready"), received);
		assertEquals(prefs.getString("pushToken", ""), reply("m-52").getString("token"));
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void messageInBackgroundShowsNotificationThatOpensGame() throws Exception {
		startPush();
		// After onDestroy, the same kind of message is posted as a notification instead.
		SDK.onDestroy(game);
		deliver("m-63", "Daily reward", "Come back for your reward");

		// No waiting is needed here: the notification is already posted when deliver returns.
		Notification notification = notifications().get(0);
		assertEquals("Daily reward", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Come back for your reward", notification.extras.getString(Notification.EXTRA_TEXT));
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		// The notification opens the launcher alias, which targets demo.MainActivity, and carries
		// the sendId for getIntent. Neither the callback nor a reply is triggered yet.
		assertEquals(new ComponentName(app, "com.zenlanor.pcmg.gp.Launcher"), open.getComponent());
		assertEquals("demo.MainActivity", app.getPackageManager().getActivityInfo(open.getComponent(), 0).targetActivity);
		assertEquals("m-63", open.getStringExtra("sendId"));
		assertTrue(received.isEmpty());
		assertNull(reply("m-63"));
	}

	@Test
	public void noRegistrationBeforeInitOrWithoutPlayServices() throws Exception {
		// A token refresh before the game started push is ignored.
		GcmManager.getInstance().onDestroy(app);
		Robolectric.buildService(FirebaseInstanceIDListenerService.class,
				new Intent(FirebaseInstanceIdService.ACTION)).create().startCommand(0, 1);
		assertEquals("", prefs.getString("pushToken", ""));

		// Without Play services the game gets the dialog to install them, and nothing is registered.
		shadowOf(app.getPackageManager()).deletePackage(GoogleApiAvailability.PACKAGE);
		SDK.callGCM(game, received::add);
		assertEquals("", prefs.getString("pushToken", ""));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("market://details?id=com.google.android.gms",
				shadowOf(game).getNextStartedActivityForResult().intent.getDataString());
		assertNull(PushServer.device(code));
	}

	@Test
	public void pendingReplyWaitsForStoredTokenAndIsSentOnce() throws Exception {
		// A fresh install has no stored token yet: the reply waits for the next start.
		SDK.getIntent(game, new Intent().putExtra("sendId", "m-71"));
		startPush();
		assertTrue(prefs.getBoolean("needReply", false));
		SDK.callGCM(game, received::add);
		Wait.until(() -> reply("m-71") != null);
		assertFalse(prefs.getBoolean("needReply", true));
		assertEquals("", prefs.getString("messageId", null));
	}

	@Test
	public void messageWithoutNotificationIsDropped() throws Exception {
		startPush();
		// A message with data but no title or body reaches neither the callback nor the
		// notification tray.
		deliver("m-84", null, null);
		ShadowLooper.idleMainLooper();
		assertTrue(received.isEmpty());
		assertTrue(notifications().isEmpty());
	}
}
