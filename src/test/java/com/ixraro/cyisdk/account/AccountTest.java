/*
 * Runs the SDK's account features against the local server on a Robolectric device: guest logins
 * and new accounts, Facebook and Google binds and switches, the server list, and the server's
 * refusals. Each test opens and inits the game afresh through Game. A test that needs particular
 * device Facebook and Google users sets them before that. The @After puts the default users back,
 * so one test's users do not leak into the next.
 */
package com.ixraro.cyisdk.account;

import static com.ixraro.cyisdk.Game.SDK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.ixraro.cyisdk.Game;
import com.ixraro.cyisdk.Game.Result;
import com.ixraro.cyisdk.GameActivity;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private final AccountManager manager = AccountManager.getInstance();

	@After
	public void signOutOfTheDevice() {
		Game.signOutOfTheDevice();
	}

	@Test
	public void guestLoginGivesAnAccountKeepsItAndNewAccountMakesAnother() throws Exception {
		GameActivity host = Game.start();
		// guest(host, false) is getCYSID; the account it gives also becomes AccountManager's
		// current account info.
		JSONObject first = Game.guest(host, false);
		assertFalse(first.getString("cysid").isEmpty());
		assertEquals(first.getString("cyid"), AccountManager.isdk_accountInfo.getCyId());
		// kept: no new login, so the same session
		assertEquals(first.toString(), Game.guest(host, false).toString());

		JSONObject fresh = Game.guest(host, true);
		assertNotEquals(first.getString("cyid"), fresh.getString("cyid"));
		// cleanToken clears the stored cyid, so the next getCYSID has to log in again.
		SDK.cleanToken(host);
		assertEquals("", SPUtils.getCYIDSP(host));
		// the same device logs in again: its account, in a new session
		JSONObject again = Game.guest(host, false);
		// After getNewAccount the device maps to the new account, so logging in again returns that
		// account rather than the first.
		assertEquals(fresh.getString("cyid"), again.getString("cyid"));
		assertNotEquals(fresh.getString("cysid"), again.getString("cysid"));
	}

	@Test
	public void bindFacebookAndGoogleAreKeptByTheServer() throws Exception {
		System.setProperty("standin.facebook.user", "1000001");
		System.setProperty("standin.google.user", "110000000000000000001");
		GameActivity host = Game.start();
		String cyid = Game.guest(host, false).getString("cyid");

		Result<String> facebook = new Result<String>();
		SDK.bindFacebookAccount(host, facebook);
		// answer runs the Facebook login screen the SDK started and hands its result to
		// GameActivity, which forwards it to the SDK. Without it the bind callback never fires and
		// await times out after 15 seconds.
		Game.answer(host);
		assertEquals("{\"oid\":\"1000001\",\"name\":\"Robin Park\"}", facebook.await());

		Result<String> bound = new Result<String>();
		SDK.bindGoogleAccount(host, bound);
		Game.answer(host);
		assertEquals("{\"oid\":\"110000000000000000001\",\"name\":\"Robin Park\"}", bound.await());

		Result<String> info = new Result<String>();
		SDK.getBindInfo(host, info);
		JSONObject kept = new JSONObject(info.await()).getJSONObject("info");
		assertEquals(cyid, kept.getString("cyid"));
		// The binds are listed in the order they were made, Facebook as type 5 and Google as type
		// 6, each with the device user's id and nick.
		assertEquals("[{\"type\":\"5\",\"platform\":\"facebook\",\"openid\":\"1000001\",\"nick\":\"Robin Park\"},"
				+ "{\"type\":\"6\",\"platform\":\"googleplus\",\"openid\":\"110000000000000000001\",\"nick\":\"Robin Park\"}]",
				kept.getJSONArray("binds").toString());
	}

	@Test
	public void switchWithFacebookOrGoogleMakesTheBoundAccountCurrent() throws Exception {
		// Sam's Facebook and Google ids are bound to account 70000001 (stubs/server/data/accounts.json)
		System.setProperty("standin.facebook.user", "1000002");
		System.setProperty("standin.google.user", "110000000000000000002");
		GameActivity host = Game.start();
		Game.guest(host, false);

		Result<String> facebook = new Result<String>();
		SDK.switchFacebookAccount(host, facebook);
		Game.answer(host);
		assertEquals("70000001", new JSONObject(facebook.await()).getString("cyid"));
		assertEquals("70000001", AccountManager.isdk_accountInfo.getCyId());

		// A new guest account is made current between the switches, so the Google switch has to
		// move back to 70000001 on its own; its session is the one the SDK stores.
		Game.guest(host, true);
		Result<String> google = new Result<String>();
		SDK.switchGoogleAccount(host, google);
		Game.answer(host);
		JSONObject now = new JSONObject(google.await());
		assertEquals("70000001", now.getString("cyid"));
		assertEquals(now.getString("cysid"), SPUtils.getCYSIDSP(host));
	}

	@Test
	public void serverListGivesTheServersOpenToTheAppVersion() throws Exception {
		GameActivity host = Game.start();
		Bundle version = new Bundle();
		// Version 1.0.1 gets exactly two servers, in this order.
		version.putString("app_version", "1.0.1");
		Result<String> list = new Result<String>();
		SDK.getServerList(host, version, list);
		JSONArray servers = new JSONObject(list.await()).getJSONArray("servers");
		assertEquals("Asia 1, Europe 1", servers.getJSONObject(0).getString("name") + ", " + servers.getJSONObject(1).getString("name"));
		assertEquals(2, servers.length());

		// no app_version: the server's refusal reaches the callback with its status
		Result<String> refused = new Result<String>();
		SDK.getServerList(host, new Bundle(), refused);
		ISDKException e = refused.failure();
		assertEquals(400, e.getErrCode());
		assertTrue(e.getMessage().contains("app_version is required"));
	}

	@Test
	public void serverRefusalsReachTheCallbackWithTheirCodeAndText() throws Exception {
		// Sam's Facebook id is bound to account 70000001 already
		System.setProperty("standin.facebook.user", "1000002");
		GameActivity host = Game.start();
		String cyid = Game.guest(host, false).getString("cyid");
		Result<String> bind = new Result<String>();
		SDK.bindFacebookAccount(host, bind);
		Game.answer(host);
		// The bind fails with 1003 because that Facebook id already belongs to another account;
		// refused also checks the text.
		refused(host, 1003, bind.failure());

		Result<String> unknown = new Result<String>();
		manager.emailBind(host, new JSONObject().put("email", "nobody@example.com").put("password", "secret12"), unknown);
		// emailBind with an address the server does not know is refused with 101. Asking a
		// register code (sendtype 3) for this address is refused with 201.
		refused(host, 101, unknown.failure());
		refused(host, 201, Game.sendCode(host, "kim.ito@example.com", 3).failure());

		// a bind code (sendtype 2) stands for the password: a wrong one is refused, the mailed one binds
		String email = "robin." + cyid + "@example.com";
		// 0 is the success answer of sendCode; AccountServer.lastCode then gives the code that was
		// mailed.
		assertEquals((Integer) 0, Game.sendCode(host, email, 2).await());
		Result<String> wrong = new Result<String>();
		manager.emailBind(host, new JSONObject().put("email", email).put("password", "000000x"), wrong);
		refused(host, 400, wrong.failure());
		Result<String> right = new Result<String>();
		manager.emailBind(host, new JSONObject().put("email", email).put("password", AccountServer.lastCode(email)), right);
		// A successful email bind answers the email and the cyid of the current account.
		assertEquals(new JSONObject().put("email", email).put("cyid", cyid).toString(), right.await());
	}

	@Test
	public void accountInfoTakesTheEmailAndNickAsTextOrFalseForNotBound() {
		ISDK_AccountInfo bound = ISDK_AccountInfo.getAccountInfo("{\"cyid\":\"70000001\",\"cysid\":\"s1\",\"email\":\"sam.lee@example.com\",\"nick\":\"Sam Lee\"}");
		assertEquals("sam.lee@example.com Sam Lee", bound.getEmailName() + " " + bound.getFbName());
		assertTrue(bound.isBindEmail() && bound.isBindFb());
		// false in place of a string means not bound: the getters answer null and both isBind
		// checks answer false.
		ISDK_AccountInfo none = ISDK_AccountInfo.getAccountInfo("{\"cyid\":\"70000001\",\"cysid\":\"s1\",\"email\":false,\"nick\":false}");
		assertNull(none.getEmailName());
		assertNull(none.getFbName());
		assertFalse(none.isBindEmail() || none.isBindFb());
	}

	/**
	 * Checks the code, and checks that the message is the SDK's text resource for that code; for
	 * example, code 101 is compared with isdk_errormessage_101.
	 */
	private static void refused(GameActivity host, int code, ISDKException e) {
		assertEquals(code, e.getErrCode());
		assertEquals(host.getString(ResourcesUtil.getString("isdk_errormessage_" + code)), e.getMessage());
	}
}
