/*
 * Runs the SDK's Facebook features against the local server on a Robolectric device: friends who
 * play, the access token, photo and link shares, Messenger links, invites, game requests, and how
 * cancels and failures reach the callbacks. Each step starts an SDK call and lets Game.answer run
 * the screen the SDK opened. Game.answer hands the screen's result back to GameActivity, and the
 * step then awaits the callback. Wherever a call has to go through a fresh login,
 * logoutWithFacebook clears the Facebook session first.
 */
package com.ixraro.cyisdk.account;

import static com.ixraro.cyisdk.Game.SDK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.ixraro.cyisdk.Game;
import com.ixraro.cyisdk.Game.Result;
import com.ixraro.cyisdk.GameActivity;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

	private final AccountManager manager = AccountManager.getInstance();

	@After
	public void signOutOfTheDevice() {
		Game.signOutOfTheDevice();
	}

	@Test
	public void friendsWhoPlayAndTheToken() throws Exception {
		System.setProperty("standin.facebook.user", "1000001");
		GameActivity host = Game.start();
		manager.logoutWithFacebook(host, false);
		Result<String> friends = new Result<String>();
		SDK.getFacebookFriends(host, friends);
		Game.answer(host); // no token with user_friends yet: it logs in first
		// Robin's friends Sam and Kim have accounts (stubs/server/data/accounts.json), Ana has none
		JSONArray playing = new JSONArray(friends.await());
		// Only friends with game accounts are listed, in order, each with its openId, cyid, name
		// and picture url.
		assertEquals(2, playing.length());
		JSONObject sam = playing.getJSONObject(0);
		assertEquals("1000002 70000001 Sam Lee", sam.getString("openId") + " " + sam.getString("cyid") + " " + sam.getString("name"));
		assertEquals("1000003", playing.getJSONObject(1).getString("openId"));
		assertTrue(sam.getString("photo").contains("1000002/picture"));

		manager.logoutWithFacebook(host, false);
		Result<String> token = new Result<String>();
		SDK.getFacebookToken(host, token);
		Game.answer(host);
		// The token answered is the access token the login just made current.
		assertEquals(AccessToken.getCurrentAccessToken().getToken(), token.await());
	}

	@Test
	public void sharePhotoAndLinkAndSendALinkByMessenger() throws Exception {
		GameActivity host = Game.start();
		// Every successful share answers the SDK's isdk_core_success text.
		String done = host.getString(ResourcesUtil.getString("isdk_core_success"));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 40 x 30 PNG made in memory is the photo. With a stream and an empty bundle, the share
		// screen gets exactly one photo.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Result<String> photo = new Result<String>();
		SDK.FbShare(host, new Bundle(), new ByteArrayInputStream(png.toByteArray()), photo);
		assertEquals(1, Game.answer(host).getStringArrayListExtra("photos").size());
		assertEquals(done, photo.await());

		Bundle content = new Bundle();
		content.putString("facebook_share_content_title", "Stage 3 cleared");
		content.putString("facebook_share_content_description", "Can you beat my score?");
		content.putString("facebook_share_content_url", "https://game.example/stage/3");
		content.putString("facebook_share_image_url", "https://game.example/stage/3.png");
		Result<String> link = new Result<String>();
		SDK.FbShare(host, content, null, link);
		Intent shown = Game.answer(host);
		// A link share passes the title and the url to the screen as extras.
		assertEquals("Stage 3 cleared https://game.example/stage/3", shown.getStringExtra("title") + " " + shown.getStringExtra("link"));
		assertEquals(done, link.await());
		content.remove("facebook_share_image_url"); // a link with no image of its own
		Result<String> bare = new Result<String>();
		SDK.FbShare(host, content, null, bare);
		// The screen then gets no image extra at all, not an empty one.
		assertNull(Game.answer(host).getStringExtra("image"));
		assertEquals(done, bare.await());

		Result<String> message = new Result<String>();
		// The Messenger share hands the Uri on as its link extra.
		SDK.messageShareLink(host, Uri.parse("https://game.example/invite"), message);
		assertEquals("https://game.example/invite", Game.answer(host).getStringExtra("link"));
		assertEquals(done, message.await());
	}

	@Test
	public void inviteAndAGameRequestWhoseDataTheFriendReadsFromTheLink() throws Exception {
		System.setProperty("standin.facebook.user", "1000001");
		GameActivity host = Game.start();
		Bundle invite = new Bundle();
		invite.putString("facebook_invite_message", "Play with me!");
		Result<String> invited = new Result<String>();
		SDK.FbInvite(host, invite, invited);
		assertEquals("Play with me!", Game.answer(host).getStringExtra("message"));
		// The invite answers the ids of the invited friends, in order.
		assertEquals("[\"1000002\",\"1000003\",\"1000004\"]",
				new JSONObject(invited.await()).getJSONArray("friendsIdList").toString());

		Bundle ask = new Bundle();
		ask.putString("data", "lives:1");
		// The request goes to one friend and carries data that the friend can read back through
		// getFbRequestData.
		ask.putStringArray("ids", new String[] {"1000002"});
		ask.putString("message", "Send me a life");
		Result<String> asked = new Result<String>();
		SDK.FbRequest(host, ask, asked);
		Game.answer(host);
		String requestId = new JSONObject(asked.await()).getString("requestId");
		assertFalse(requestId.isEmpty());

		// Sam, logged in to the game, opens the link of the request
		System.setProperty("standin.facebook.user", "1000002");
		manager.logoutWithFacebook(host, false);
		Result<String> sam = new Result<String>();
		manager.loginWithFacebook(host, true, sam);
		Game.answer(host);
		sam.await();
		// The request link is set as the activity's intent, and onResume makes the SDK read it;
		// getFbRequestData then answers the data put in the request.
		host.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://game.example/play?request_ids=" + requestId)));
		SDK.onResume(host);
		Result<String> data = new Result<String>();
		SDK.getFbRequestData(host, data);
		assertEquals("lives:1", data.await());
		// back in the game again with the same link: the request read is not delivered twice
		SDK.onResume(host);
		Result<String> again = new Result<String>();
		SDK.getFbRequestData(host, again);
		assertEquals("", again.await());
	}

	@Test
	public void cancelsAndFailuresReachTheCallbackWithTheirCodes() throws Exception {
		GameActivity host = Game.start();
		Result<String> cancelled = new Result<String>();
		SDK.bindFacebookAccount(host, cancelled);
		Game.cancel(host);
		ISDKException cancel = cancelled.failure();
		// A cancelled login screen answers 90002 with the isdk_core_cancel text.
		assertEquals(90002, cancel.getErrCode());
		assertEquals(host.getString(ResourcesUtil.getString("isdk_core_cancel")), cancel.getMessage());

		// a game request with no recipients goes nowhere
		Result<String> nobody = new Result<String>();
		SDK.FbRequest(host, new Bundle(), nobody);
		// The empty bundle also fails with 90002, the code of a cancel, and the failure is awaited
		// without answering any screen.
		assertEquals(90002, nobody.failure().getErrCode());

		// the login answers a token that the Graph then refuses (it ran out meanwhile)
		Result<String> refused = new Result<String>();
		SDK.bindFacebookAccount(host, refused);
		// The login result is built by hand: RESULT_OK with a user id, a name, an expired token
		// and no permissions, so the failure comes from the Graph call the SDK makes with that
		// token.
		shadowOf(host).receiveResult(Game.next(host).intent, Activity.RESULT_OK, new Intent().putExtra("user_id", "1000001")
				.putExtra("user_name", "Robin Park").putExtra("token", "EAAexpired").putStringArrayListExtra("permissions", new ArrayList<String>()));
		assertTrue(refused.failure().getMessage().contains("Invalid OAuth access token."));

		// the app asks no user_friends at login: the friends call logs in once, then fails
		shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName()).applicationInfo.metaData.putString("iSDKGetFacebookFriends", "0");
		manager.logoutWithFacebook(host, false);
		Result<String> friends = new Result<String>();
		SDK.getFacebookFriends(host, friends);
		Game.answer(host);
		assertEquals(99999, friends.failure().getErrCode());

		// nobody is signed in to Facebook on the device: the login screen answers an error
		System.setProperty("standin.facebook.user", "none");
		Result<String> failed = new Result<String>();
		SDK.bindFacebookAccount(host, failed);
		Game.answer(host);
		ISDKException error = failed.failure();
		assertEquals(99999, error.getErrCode());
		// A login screen error answers 99999, with the screen's own message as its text.
		assertEquals("No Facebook account is signed in on this device.", error.getMessage());
	}
}
