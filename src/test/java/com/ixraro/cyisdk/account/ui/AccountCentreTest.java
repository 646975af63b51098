/*
 * Robolectric tests of the account centre that Game.SDK.accountCenter opens, driven through
 * Screen's find, tap and type helpers. The first test binds Facebook to a guest and checks that
 * the bound name survives reopening and appears in the BI log. It then makes a new guest and
 * switches back to the first one via Facebook. The second test binds an email with a mailed code,
 * then switches to an email registered earlier. Each switch is checked through the stored cyid and
 * AccountManager's account info, and the centre must close afterwards.
 */
package com.ixraro.cyisdk.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixraro.cyisdk.Wait;
import com.ixraro.cyisdk.Game;
import com.ixraro.cyisdk.GameActivity;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.core.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import server.AccountServer;

/** Job 6: the account centre that CYISDKPlatform.accountCenter opens (CYISDKActivity and its BindDialog). */
@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest {

	@After
	public void signOutOfTheDevice() {
		Game.signOutOfTheDevice();
	}

	@Test
	public void bindFacebookThenAnotherAccountSwitchesBackWithIt() throws Exception {
		System.setProperty("standin.facebook.user", "1000006");
		GameActivity host = Screen.start();
		// The cyid of this first guest, taken from Game.guest's JSON result, is the one the later
		// switch must restore.
		String first = Game.guest(host, true).getString("cyid");
		// Logging out of Facebook first means the bind below must sign in again, which Game.answer
		// on the centre then settles.
		AccountManager.getInstance().logoutWithFacebook(host, false);
		Activity centre = Screen.centre(host);
		// The bind button is two views after the Facebook label in its row.
		Screen.tap(Screen.beside("Facebook", 2));
		Game.answer(centre);
		Screen.shows("绑定成功.");
		// The row shows the bound name, also in the centre opened again; the bind is in the BI log.
		Screen.get("Mia Chen");
		Screen.leave();
		// Leaving must remove the name from view. Reopening the centre then checks that the name
		// is read back, not just left in the old view.
		Wait.until(() -> Screen.find(TextView.class, "Mia Chen") == null);
		Screen.centre(host);
		Screen.get("Mia Chen");
		Screen.leave();
		// The BI log must have a bindplatid line holding both the first cyid and the bound name.
		Game.biLines(host, "bindplatid", first, "Mia Chen");

		// A new guest replaces the account that owns the Facebook bind, so switching via Facebook
		// must return to the first cyid.
		Game.guest(host, true);
		centre = Screen.centre(host);
		Screen.tap("Switch account");
		Screen.tap("Switch");
		// the switch chooser warns beneath its options, as the centre does
		ArrayList<View> warning = new ArrayList<View>();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(warning, "cannot be recovered after switching", View.FIND_VIEWS_WITH_TEXT);
		// getGlobalVisibleRect returns false when the view is clipped or off screen. This checks
		// the warning is actually visible, not just present in the layout.
		assertTrue(warning.get(0).getGlobalVisibleRect(new Rect()));
		Screen.tap("Facebook");
		Game.answer(centre);
		// Polled because the switch finishes asynchronously. Both the stored cyid and the account
		// info must then be the first account's.
		Wait.until(() -> first.equals(SPUtils.getCYIDSP(host)));
		assertEquals(first, AccountManager.isdk_accountInfo.getCyId());
		Wait.until(() -> Screen.find(TextView.class, "Account") == null);
	}

	@Test
	public void bindEmailWithACodeThenSwitchToASavedEmail() throws Exception {
		GameActivity host = Screen.start();
		String first = Game.guest(host, true).getString("cyid");
		// The email is registered to the first guest before a new guest is made, so the saved
		// email belongs to the first cyid.
		String saved = Screen.register(host, "secret1");
		Game.guest(host, true);

		Screen.centre(host);
		Screen.tap(Screen.beside("Email", 2));
		String email = Screen.email();
		Screen.type("Email address", email);
		TextView getCode = Screen.get("Get code");
		Screen.tap(getCode);
		Screen.shows("Verification code sent. Please check your email.");
		// the six digit boxes lie over one field beside the button; the submit button (no text) is the next row
		ViewGroup codeRow = (ViewGroup) getCode.getParent().getParent();
		((TextView) ((ViewGroup) codeRow.getChildAt(0)).getChildAt(0)).setText(AccountServer.lastCode(email));
		// The submit button is the sibling just after the code row in their shared parent.
		View submit = ((ViewGroup) codeRow.getParent()).getChildAt(((ViewGroup) codeRow.getParent()).indexOfChild(codeRow) + 1);
		Screen.tap(submit);
		Wait.until(() -> email.equals(AccountManager.isdk_accountInfo.getEmailName()));
		Wait.until(() -> Screen.find(TextView.class, "Account") == null);

		Screen.centre(host);
		Screen.get(email);
		Screen.tap("Switch account");
		Screen.tap("Email");
		Screen.get(saved);
		Screen.leave();
		// Leaving closes the saved list, so the entry is gone until Email is tapped again.
		assertNull(Screen.find(TextView.class, saved));
		Screen.tap("Email");
		Screen.tap(saved);
		Wait.until(() -> saved.equals(AccountManager.isdk_accountInfo.getEmailName()));
		// Switching to the saved email restores the first guest's cyid.
		assertEquals(first, SPUtils.getCYIDSP(host));
		Wait.until(() -> Screen.find(TextView.class, "Account") == null);
	}
}
