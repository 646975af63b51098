/*
 * Robolectric tests that start MainActivity as its launcher would, opened from a room link and
 * logged in against LocalServer. They then send script lines through Engine.call(JSBridge.class,
 * ...) and check what the game sends back in Engine.received(), what it logs under its own tag,
 * and which dialogs it shows. say and json match an answer by its prefix, and only against lines
 * received after the call. start, logged, shows and find are static so that SettingsTest can reuse
 * them. Each test restores shared state in @After: the sign-in system properties and the billing
 * store's paying flag.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.ixraro.cyisdk.Wait;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.game.CYISDKPlatform;
import com.ixraro.cyisdk.mbi.constant.MBIConstant;
import com.ixraro.cyisdk.mbi.util.UploadUtils;
import com.zenlanor.pcmg.gp.BuildConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import device.Phone;
import layaair.game.browser.Engine;
import server.BiServer;
import server.LocalServer;
import services.SupportDesk;

/** Issue 6, jobs 1 and 2: the game started as its launcher starts it, and the script's bridge calls. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * ROOM gives both the launch extras and the payload that requireRoom must send back; its
	 * masterID is also the account the switch test expects to reach.
	 */
	static final String ROOM = "{\"fightType\":\"2\",\"roomId\":\"r42\",\"intoGameType\":\"1\",\"masterID\":\"70000001\"}";
	private ActivityController<MainActivity> controller;
	private MainActivity game;

	/** The server, the phone and the game opened from a room link (ROOM's extras), logged in. */
	static ActivityController<MainActivity> start() throws Exception {
		LocalServer.start();
		Phone.prepare(RuntimeEnvironment.getApplication());
		// An ACTION_MAIN intent with an explicit component, the way a launcher opens the app,
		// carrying the room fields as string extras.
		Intent launch = new Intent(Intent.ACTION_MAIN).setClassName(BuildConfig.APPLICATION_ID, MainActivity.class.getName());
		JSONObject room = new JSONObject(ROOM);
		for (String key : new String[] {"fightType", "roomId", "intoGameType", "masterID"}) {
			launch.putExtra(key, room.getString(key));
		}
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		// The condition handed to Phone.run is a non-empty uid, which the tests take to mean the
		// login has completed.
		Phone.run(controller.get(), () -> !controller.get().uid.isEmpty());
		return controller;
	}

	@Before
	public void startTheGame() throws Exception {
		controller = start();
		game = controller.get();
	}

	@After
	public void closeTheGame() {
		// Clearing these properties keeps one test's Facebook or Google sign-in users from
		// reaching the next test; setPaying acts on the store made last.
		System.clearProperty("standin.facebook.user");
		System.clearProperty("standin.google.user");
		InAppBillingService.setPaying(false);
		controller.pause().stop().destroy();
	}

	/** Runs one script line and answers the first thing reaching the script after it that starts so. */
	private String say(String line, String answer) throws Exception {
		// Only lines received after this index count, so an identical answer left by an earlier
		// call is not matched.
		int from = Engine.received().size();
		AtomicReference<String> got = new AtomicReference<String>();
		Engine.call(JSBridge.class, line);
		Phone.run(game, () -> {
			List<String> received = Engine.received();
			// The first new line that starts with the prefix wins; for example say("getBind()",
			// "RunJS __bindAccountInfo") returns the whole line, prefix included.
			for (String item : received.subList(from, received.size())) {
				if (item.startsWith(answer)) {
					got.set(item);
					return true;
				}
			}
			return false;
		});
		return got.get();
	}

	/** As say, for a JSON answer: the JSON after the prefix. */
	private JSONObject json(String line, String answer) throws Exception {
		// The prefix includes its trailing space, so for "CallBackToJS login " the cut leaves just
		// the JSON object.
		return new JSONObject(say(line, answer).substring(answer.length()));
	}

	/** The game's own log line (tag MainActivity) that starts so, or null. */
	static String logged(String start) {
		// Entries are checked in the order they were logged, so the earliest match is returned.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
			if (item.msg.startsWith(start)) {
				return item.msg;
			}
		}
		return null;
	}

	/** Whether a showing dialog shows a view with that text or hint. */
	static boolean shows(String text) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// A dialog that was shown may have been dismissed since, so only dialogs still showing
			// are searched.
			if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null) {
				return true;
			}
		}
		return false;
	}

	static TextView find(View view, String text) {
		// A view that is GONE or INVISIBLE is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The text and the hint must equal the given string exactly; String.valueOf turns a null
		// text or hint into "null" rather than throwing.
		if (view instanceof TextView && (text.equals(String.valueOf(((TextView) view).getText()))
				|| text.equals(String.valueOf(((TextView) view).getHint())))) {
			return (TextView) view;
		}
		// The search is depth first, taking children in index order; for a view that is not a
		// ViewGroup the loop ends at once.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void theGameStartsBehindItsSplashAndTheScriptLogsInWithTheServersAccount() throws Exception {
		// The splash is still showing after the login; only enterGame closes it, as the last test
		// shows.
		assertTrue(MainActivity.mSplashDialog.isShowing());
		assertEquals("init: Setup successful.", logged("init: "));
		JSONObject login = json("login(\"\")", "CallBackToJS login ");
		AtomicReference<String> kept = new AtomicReference<String>();
		// onError stores "{}" so that the wait ends; the getString calls below then throw and fail
		// the test instead of leaving it waiting.
		CYISDKPlatform.getInstance().getCYSID(game, new ISDKCallback<String>() {
			@Override
			public void onSuccess(String result) {
				kept.set(result);
			}

			@Override
			public void onError(ISDKException error) {
				kept.set("{}");
			}
		});
		Wait.until(() -> kept.get() != null);
		JSONObject session = new JSONObject(kept.get());
		assertEquals(session.getString("cyid"), login.getString("uid"));
		assertEquals(session.getString("cysid"), login.getString("token"));
		assertEquals(CYISDKPlatform.getInstance().getDeviceId(game), login.getString("device_id"));
		// This pairs the SDK version with the app's versionName, "1.1.3_four" and "1.0.1".
		assertEquals("1.1.3_four 1.0.1", login.getString("sdkVersion") + " " + login.getString("versionName"));
	}

	@Test
	public void accountEntriesBindSwitchAndLogOutThroughTheSdk() throws Exception {
		// These properties set the Facebook and Google ids that sign-in returns; bindAccount(2)
		// binds Facebook and bindAccount(1) binds Google.
		String first = game.uid;
		System.setProperty("standin.facebook.user", "1000005");
		System.setProperty("standin.google.user", "110000000000000000003");
		say("bindAccount(2)", "RunJS __bindAccountInfo");
		String bound = say("bindAccount(1)", "RunJS __bindAccountInfo");
		assertTrue(bound, bound.contains("\\\"openid\\\":\\\"1000005\\\"") && bound.contains("110000000000000000003"));
		assertEquals(bound, say("getBind()", "RunJS __bindAccountInfo"));

		// Sam's Facebook id is bound to account 70000001 (stubs/server/data/accounts.json)
		System.setProperty("standin.facebook.user", "1000002");
		// Code 1003 comes back when the Facebook id is already bound to another account, here
		// 70000001.
		assertEquals("RunJS __accountError('1003')", say("bindAccount(2)", "RunJS __accountError"));
		String token = game.token;
		say("exchangeAccount(2)", "RunJS __sendChangeRequest()");
		assertEquals("70000001", game.uid);
		assertNotEquals(token, game.token);

		// Logging out leads to an account that is neither the first one nor 70000001;
		// exchangeAccount(1) then returns, through the bound Google id, to the first account.
		say("logout()", "RunJS __sendChangeRequest()");
		assertFalse(game.uid.equals(first) || game.uid.equals("70000001"));
		say("exchangeAccount(1)", "RunJS __sendChangeRequest()");
		assertEquals(first, game.uid);

		// These calls answer the script with nothing and open dialogs instead; the register dialog
		// is dismissed so that the login dialog is the one found next.
		Engine.call(JSBridge.class, "bindAccount(3)");
		Wait.until(() -> shows("Password (6–18 characters)") && shows("Register"));
		ShadowDialog.getLatestDialog().dismiss();
		Engine.call(JSBridge.class, "exchangeAccount(3)");
		Wait.until(() -> shows("Password") && shows("Log in"));
	}

	@Test
	public void payHandsTheScriptsGoodsToTheStoreAndTheServer() throws Exception {
		// While the store is not paying, BuyActivity cancels, and the game logs code 90002 rather
		// than a purchase.
		String goods = "pay('{\"goodsId\":\"101\",\"goodsRegistId\":\"gem_60\",\"goodsName\":\"60 Gems\",\"goodsDesc\":\"Gems\","
				+ "\"goodsPrice\":\"0.99\",\"goodsNum\":\"1\",\"goodsType\":1,\"groupId\":\"1\",\"roleId\":\"r100\",\"roleName\":\"Hero\"}')";
		Engine.call(JSBridge.class, goods);
		Phone.run(game, () -> logged("pay: ") != null);
		assertEquals("pay: 90002 User canceled.", logged("pay: "));

		InAppBillingService.setPaying(true);
		Engine.call(JSBridge.class, goods);
		Phone.run(game, () -> logged("pay: {") != null);
		// substring(5) removes the five characters of "pay: ", which leaves the purchase JSON the
		// store signed.
		JSONObject paid = new JSONObject(logged("pay: {").substring(5));
		assertEquals("gem_60", paid.getString("productId"));
		assertTrue(paid.getString("developerPayload").startsWith("ORD"));
	}

	@Test
	public void serverListAndForceUpdateAnswerFromTheServerAndTheVersionCode() throws Exception {
		// With a value, getServeList answers at once with the session; the list itself fills in
		// later, so the test waits until it is non-empty.
		JSONObject reply = json("getServeList('{\"value\":\"1\"}')", "CallBackToJS getServeList ");
		assertEquals(game.uid + " " + game.token, reply.getString("uid") + " " + reply.getString("token"));
		Wait.until(() -> !MainActivity.getServeList().isEmpty());
		JSONArray servers = json("getServeList()", "return getServeList ").getJSONArray("servers");
		// data/servers.json: America 1 needs 1.0.2, above the game's 1.0.1
		assertEquals(2, servers.length());
		assertEquals("Europe 1", servers.getJSONObject(1).getString("name"));

		while (shadowOf(game.getApplication()).getNextStartedActivity() != null) ;
		// With earlier started activities drained by the loop above, the only one left afterwards
		// is the store page that one of these two calls opens.
		int from = Engine.received().size();
		Engine.call(JSBridge.class, "forceUpdate('{\"upState\":1,\"versionCode\":4}')");
		Engine.call(JSBridge.class, "forceUpdate('{\"upState\":1,\"versionCode\":3}')");
		Wait.until(() -> Engine.received().size() >= from + 2);
		// The answers come in call order: versionCode 4 gives 0 and versionCode 3 gives 1.
		assertEquals("[CallBackToJS forceUpdate 0, CallBackToJS forceUpdate 1]", Engine.received().subList(from, from + 2).toString());
		Intent store = shadowOf(game.getApplication()).getNextStartedActivity();
		assertTrue(store.getDataString(), store.getDataString().endsWith("id=" + BuildConfig.APPLICATION_ID));
		assertNull(shadowOf(game.getApplication()).getNextStartedActivity());
	}

	@Test
	public void shareAdRoomTrackingAndTheServiceStandInsAnswerTheScript() throws Exception {
		assertEquals("RunJS __shareSuccess()", say("shareToFB('https://game.example/invite')", "RunJS __shareSuccess"));
		assertEquals("RunJS __finishVideoAD('false')", say("beginAd()", "RunJS __finishVideoAD"));
		assertEquals("RunJS __recieveRoomCommon(" + ROOM + ")", say("requireRoom()", "RunJS __recieveRoomCommon"));

		Engine.call(JSBridge.class, "support(1, 'faq', 'pay')");
		Engine.call(JSBridge.class, "sendvipLevel('5', 19.99, 1, 'faq', 'pay')");
		assertEquals("5 19.99", game.vipLevel + " " + game.chargeNum);
		assertEquals("vip 5, paid 19.99", SupportDesk.details(game.uid));
		Engine.call(JSBridge.class, "talkingToCy('Hero_1')");
		Engine.call(JSBridge.class, "talkingToCy('<b>')");
		assertEquals("name Hero_1 allowed", logged("name Hero_1"));
		assertEquals("name <b> refused", logged("name <b>"));

		// nanoTime makes the event unique, so lines left in the log or on the BI server by earlier
		// runs cannot match it.
		String event = "{\"event\":\"tutorial_done\",\"at\":" + System.nanoTime() + "}";
		Engine.call(JSBridge.class, "adjustTrack('" + event + "', 'r100')");
		assertEquals("r100", game.roleId);
		// the line lands in MBI's gameevent log, which the upload (the service's timer or this call) takes to the server
		File log = new File(MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR, MBIConstant.LOGNAME.GAME);
		// The line counts as written once it is in the local gameevent log, or already uploaded if
		// the timer got there first.
		Wait.until(() -> log.exists() && LocalServer.read(log.toPath()).contains(event) || uploaded(event));
		UploadUtils.sendLog(game);
		Wait.until(() -> uploaded(event));
	}

	/**
	 * Matches any gameevent line the BI server received that contains the event text.
	 */
	private static boolean uploaded(String event) {
		return BiServer.lines("gameevent").stream().anyMatch(line -> line.contains(event));
	}

	@Test
	public void splashCallsColourFillAndCloseTheSplash() throws Exception {
		// The calls post their changes, so the main looper is idled before the splash views are
		// read.
		Engine.call(JSBridge.class, "setFontColor('#FFEB3B')");
		Engine.call(JSBridge.class, "bgColor('#1A237E')");
		Engine.call(JSBridge.class, "loading(42.9)");
		Engine.call(JSBridge.class, "showTextInfo(false)");
		ShadowLooper.idleMainLooper();
		// The splash layout is the first child of the dialog's content; the percentage is its
		// child 0 and the tip its child 1.
		ViewGroup layout = (ViewGroup) ((ViewGroup) MainActivity.mSplashDialog.findViewById(android.R.id.content)).getChildAt(0);
		TextView percent = (TextView) layout.getChildAt(0);
		TextView tip = (TextView) layout.getChildAt(1);
		// loading(42.9) shows "42%": the fraction is dropped, not rounded.
		assertEquals("42%", percent.getText().toString());
		assertEquals(Color.parseColor("#FFEB3B"), percent.getCurrentTextColor());
		assertEquals(Color.parseColor("#FFEB3B"), tip.getCurrentTextColor());
		assertEquals(Color.parseColor("#1A237E"), ((ColorDrawable) layout.getBackground()).getColor());
		assertEquals(View.GONE, tip.getVisibility());

		Engine.call(JSBridge.class, "enterGame()");
		Wait.until(() -> !MainActivity.mSplashDialog.isShowing());
	}
}
