/*
 * Robolectric tests of the email log-in, register and reset-password dialogs opened by
 * Game.SDK.bindEmail, driven through Screen. Verification codes are read from AccountServer.
 * Before each test a game starts and a new guest becomes the current account, and bound collects
 * the JSON result string of the dialog a test opens. The tests cover registering and then logging
 * in from another account, a log-in dialog opened with a notice, the register presenter's password
 * refusal, resetting a password, the terms texts from LocalServer, and each input check with the
 * notice it shows.
 */
package com.ixraro.cyisdk.account.ui;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ixraro.cyisdk.Game;
import com.ixraro.cyisdk.GameActivity;
import com.ixraro.cyisdk.Wait;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.presenter.EmailRegPresenter;
import com.ixraro.cyisdk.account.ui_manager.ui.BaseDialog.DialogTypeEnum;
import com.ixraro.cyisdk.account.ui_manager.ui.EmailLoginDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.EmailRegDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AccountServer;
import server.LocalServer;

/** Job 4: the email dialog that CYISDKPlatform.bindEmail opens, and the register, reset and terms dialogs behind it. */
@RunWith(RobolectricTestRunner.class)
public class EmailDialogTest {

	/**
	 * Start of the notice shown after a code is sent. Screen.resetPassword waits on it too.
	 */
	static final String SENT = "Verification code sent. Please check your email.";
	/**
	 * Hint of the password field in the log-in and register dialogs, used to find that field.
	 */
	static final String PASSWORD = "Password (6–18 characters)";
	/**
	 * Text beside the terms checkbox. Screen.beside with offset -1 reaches the box just before it.
	 */
	static final String AGREE = "I have read and agree to the ";

	private GameActivity host;
	/**
	 * JUnit creates a new test instance per method, so each test gets its own result holder.
	 */
	private final Game.Result<String> bound = new Game.Result<String>();

	@Before
	public void start() throws Exception {
		// Screen.start clears the cached database helper before starting, so emails saved by
		// earlier tests are not read back.
		host = Screen.start();
		Game.guest(host, true);
	}

	/** "Register" in the log-in dialog shown: a code mailed to the email, password "secret1", the terms ticked, registered. */
	private static void registerFromTheLogIn(String email) throws Exception {
		// The first Register tap opens the register dialog from the log-in dialog. The last one
		// submits it.
		Screen.tap("Register");
		Screen.type("Email", email);
		Screen.tap("Get code");
		Screen.shows(SENT);
		Screen.type("Verification code", AccountServer.lastCode(email));
		Screen.type(PASSWORD, "secret1");
		// Ticks the terms box, without which register is refused with a notice.
		Screen.tap(Screen.beside(AGREE, -1));
		Screen.tap("Register");
	}

	@Test
	public void registerBindsTheEmailAndAnotherAccountLogsInWithIt() throws Exception {
		String email = Screen.email();
		Game.SDK.bindEmail(host, bound);
		registerFromTheLogIn(email);
		// The result is a JSON string holding the email and the cyid it was bound to.
		JSONObject registered = new JSONObject(bound.await());
		assertEquals(email, registered.getString("email"));
		assertEquals(AccountManager.isdk_accountInfo.getCyId(), registered.getString("cyid"));

		// Logging in with the registered email from a second guest must report that email with the
		// second guest's cyid, as exactly this JSON text and key order.
		String other = Game.guest(host, true).getString("cyid");
		Game.Result<String> loggedIn = new Game.Result<String>();
		Game.SDK.bindEmail(host, loggedIn);
		Screen.type("Email", email);
		Screen.type(PASSWORD, "secret1");
		Screen.tap("Log in");
		assertEquals("{\"email\":\"" + email + "\",\"cyid\":\"" + other + "\"}", loggedIn.await());
	}

	@Test
	public void theLogInDialogOpenedWithANoticeHandsTheCallerToRegister() throws Exception {
		String email = Screen.email();
		// Built directly instead of through bindEmail, with the notice text it must show.
		new EmailLoginDialog(host, email, false, "Please log in again.", null, bound);
		Screen.shows("Please log in again.");
		registerFromTheLogIn(email);
		assertEquals(email, new JSONObject(bound.await()).getString("email"));
	}

	@Test
	public void theRegisterDialogsPasswordSubmitShowsItsRefusalAndClosesOnSuccess() throws Exception {
		String email = Screen.register(host, "secret1");
		// The presenter is driven directly, not through the dialog's button, and reports to the
		// same bound result.
		EmailRegPresenter presenter = new EmailRegPresenter(host, new EmailRegDialog(host, null, bound), bound);
		// A wrong password for an already registered email must be refused, with error 102 shown
		// as a notice.
		presenter.submitCodePassWordEvent(host, DialogTypeEnum.REGIEST_EMAIL, email, "123456", "wrong-password");
		Screen.shows("The password is wrong.(102)");
		presenter.submitCodePassWordEvent(host, DialogTypeEnum.REGIEST_EMAIL, email, "123456", "secret1");
		// With the right password the register dialog closes, so its Register text disappears.
		Wait.until(() -> Screen.find(TextView.class, "Register") == null);
	}

	@Test
	public void forgotPasswordSetsANewOne() throws Exception {
		String email = Screen.register(host, "secret1");
		Game.SDK.bindEmail(host, bound);
		// Resets the password and returns to the log-in dialog, where the new password must work.
		Screen.resetPassword(email, "secret2");
		Screen.type("Email", email);
		Screen.type(PASSWORD, "secret2");
		Screen.tap("Log in");
		assertEquals(email, new JSONObject(bound.await()).getString("email"));
	}

	@Test
	public void theTermsAndPrivacyLinksShowTheServersTexts() throws Exception {
		// The expected texts come from the same terms.json the local server serves. Each is a
		// format string given one name argument.
		JSONObject terms = new JSONObject(LocalServer.data("terms.json"));
		Game.SDK.bindEmail(host, bound);
		Screen.tap("Register");
		Screen.tap("Terms of Service");
		// Screen.shows returns the whole text that starts with the title line. It must equal the
		// formatted text plus a trailing newline.
		assertEquals(String.format(terms.getString("tos"), "GameNuts") + "\n", Screen.shows("Terms of Service\n"));
		Screen.tap("Privacy Policy");
		assertEquals(String.format(terms.getString("pp"), "GameNuts") + "\n", Screen.shows("Privacy Policy\n"));
	}

	@Test
	public void eachCheckShowsItsNotice() throws Exception {
		String registered = Screen.register(host, "secret1");
		String fresh = Screen.email();
		Game.SDK.bindEmail(host, bound);
		// The log-in dialog checks run in this order: email format, password length, then whether
		// the email is registered.
		Screen.type("Email", "not-an-email");
		Screen.type(PASSWORD, "secret1");
		Screen.tap("Log in");
		Screen.shows("Invalid email address.");
		Screen.type("Email", fresh);
		// Five characters is one under the 6-character minimum.
		Screen.type(PASSWORD, "12345");
		Screen.tap("Log in");
		Screen.shows("Password must be 6–18 characters.");
		Screen.type(PASSWORD, "secret1");
		Screen.tap("Log in");
		// not registered (101): the register dialog opens with the email filled in
		Screen.shows("This email is not registered yet. Please register first.(101)");
		assertEquals(fresh, Screen.get("Email").getText().toString());

		// The register dialog checks run in this order: email format, code length, password
		// length, the terms box, then a server check that a code was sent to this address.
		Screen.type("Email", "a@b");
		Screen.tap("Register");
		Screen.shows("Invalid email address.");
		Screen.type("Email", fresh);
		// A 5-digit code is refused before any request is made. The 6-digit one passes that check
		// but later fails with 401, since Get code was never tapped for this address.
		Screen.type("Verification code", "12345");
		Screen.tap("Register");
		Screen.shows("Incorrect verification code.");
		Screen.type("Verification code", "123456");
		// Nineteen characters is one over the 18-character maximum.
		Screen.type(PASSWORD, "1234567890123456789");
		Screen.tap("Register");
		Screen.shows("Password must be 6–18 characters.");
		Screen.type(PASSWORD, "secret1");
		Screen.tap("Register");
		Screen.shows("Please agree to the Terms of Service and Privacy Policy.");
		Screen.tap(Screen.beside(AGREE, -1));
		Screen.tap("Register");
		Screen.shows("No valid verification code was sent to this address. Please request a new one.(401)");

		// a registered email (201) goes back to the log-in dialog, where a wrong password is refused (102)
		Screen.type("Email", registered);
		Screen.tap("Get code");
		Screen.shows("This email is already registered. Please log in.(201)");
		assertEquals(registered, Screen.get("Email").getText().toString());
		Screen.type(PASSWORD, "wrong-password");
		Screen.tap("Log in");
		Screen.shows("The password is wrong.(102)");
	}
}
