/*
 * Robolectric tests of the saved-email switch opened by Game.SDK.switchEmailAccount. Each test
 * makes guests and registers emails to them with Screen.register, so every saved email is tied to
 * a known cyid. The tests then check the cyid that each switch or password log-in returns, and
 * that deleting a saved email leaves only the other entry in the database.
 */
package com.ixraro.cyisdk.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.ixraro.cyisdk.Game;
import com.ixraro.cyisdk.GameActivity;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.util.CYISDKDBHelper;
import com.ixraro.cyisdk.core.utils.SPUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Job 5: the saved-email switch that CYISDKPlatform.switchEmailAccount opens. */
@RunWith(RobolectricTestRunner.class)
public class EmailSwitchTest {

	@Test
	public void switchToASavedEmailDeleteOneAndLogInWithEmailAndPassword() throws Exception {
		GameActivity host = Screen.start();
		String first = Game.guest(host, true).getString("cyid");
		// Email a is registered to the first guest and email b to the second.
		String a = Screen.register(host, "secretA");
		String second = Game.guest(host, true).getString("cyid");
		String b = Screen.register(host, "secretB");

		Game.Result<String> saved = new Game.Result<String>();
		Game.SDK.switchEmailAccount(host, saved);
		Screen.get(b);
		// Tapping a saved email switches without a password, to the cyid it was saved with.
		Screen.tap(a);
		assertEquals(first, new JSONObject(saved.await()).getString("cyid"));
		assertEquals(first, SPUtils.getCYIDSP(host));

		Game.Result<String> withPassword = new Game.Result<String>();
		Game.SDK.switchEmailAccount(host, withPassword);
		// The view one place after email b in its row is its delete icon.
		Screen.tap(Screen.beside(b, 1));
		Screen.tap("Delete");
		assertNull(Screen.find(TextView.class, b));
		// After the delete, every remaining database entry must belong to the first guest.
		for (ISDK_AccountInfo kept : CYISDKDBHelper.getInstance(host).queryData()) {
			assertEquals(first, kept.getCyId());
		}

		// The deleted email can still log in with its password, and that returns its own cyid.
		Screen.tap("Use another email account");
		Screen.type("Email", b);
		Screen.type("Password", "secretB");
		Screen.tap("Log in");
		assertEquals(second, new JSONObject(withPassword.await()).getString("cyid"));
		assertEquals(second, AccountManager.isdk_accountInfo.getCyId());
	}

	@Test
	public void forgotPasswordFromTheSwitchThenLogInWithTheNewOne() throws Exception {
		GameActivity host = Screen.start();
		String cyid = Game.guest(host, true).getString("cyid");
		String email = Screen.register(host, "secret1");
		// A new guest becomes current, so the switch must restore the cyid the email was
		// registered to.
		Game.guest(host, true);

		Game.Result<String> switched = new Game.Result<String>();
		Game.SDK.switchEmailAccount(host, switched);
		Screen.tap("Use another email account");
		Screen.resetPassword(email, "secret2");
		Screen.type("Email", email);
		Screen.type("Password", "secret2");
		Screen.tap("Log in");
		assertEquals(cyid, new JSONObject(switched.await()).getString("cyid"));
	}
}
