package com.ixraro.cyisdk.account.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixraro.cyisdk.Wait;
import com.ixraro.cyisdk.Game;
import com.ixraro.cyisdk.GameActivity;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.ui.BaseDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.CYISDKActivity;
import com.ixraro.cyisdk.account.ui_manager.util.CYISDKDBHelper;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;

import server.AccountServer;

/** Works the account dialogs as a person does: finds shown views by their text or hint, taps and types. */
final class Screen {

	private Screen() {
	}

	/** The game started (Game.start) with the account database of this run's app, as a new process has. */
	static GameActivity start() throws Exception {
		Field instance = CYISDKDBHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		return Game.start();
	}

	static String email() {
		// nanoTime keeps each address unique, so the server has never seen it registered.
		return "u" + System.nanoTime() + "@example.com";
	}

	/** A new email registered to the current account through the SDK's own calls; answers it. */
	static String register(Activity host, String password) throws Exception {
		String email = email();
		Game.sendCode(host, email, 3).await();
		Game.Result<String> registered = new Game.Result<String>();
		AccountManager.getInstance().emailRegAndBind(host, new JSONObject().put("email", email)
				.put("verifycode", AccountServer.lastCode(email)).put("password", password), registered);
		registered.await();
		return email;
	}

	/** "Forgot password?" in the email dialog shown: a code mailed to the email, the new password set, back to the log-in. */
	static void resetPassword(String email, String password) throws Exception {
		tap("Forgot password?");
		type("Email", email);
		tap("Get code");
		shows(EmailDialogTest.SENT);
		type("Verification code", AccountServer.lastCode(email));
		type("New password (6–18 characters)", password);
		tap("Reset password");
		shows("Password reset. Please log in with your new password.");
		leave();
	}

	/** The account centre: CYISDKPlatform.accountCenter starts CYISDKActivity, which opens BindDialog. */
	static Activity centre(Activity host) throws Exception {
		Game.SDK.accountCenter(host, new Game.Result<String>());
		// Robolectric lists a start among the starts for a result too; take it from both lists
		shadowOf(host).getNextStartedActivityForResult();
		// setup() runs create through resume, so BindDialog is open on return.
		return Robolectric.buildActivity(CYISDKActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
	}

	/** The shown view of that type whose text or hint is that text, in the dialogs now showing, the latest first; null if none. */
	static <T extends TextView> T find(Class<T> type, String text) {
		return find(type, text, false);
	}

	/** As find, or the one whose text starts so when start is set. */
	static <T extends TextView> T find(Class<T> type, String text, boolean start) {
		// Latest first, so a dialog on top wins when an older one shows the same text (e.g.
		// "Register").
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			Dialog dialog = dialogs.get(i);
			if (dialog.isShowing()) {
				T found = find(dialog.getWindow().getDecorView(), type, text, start);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static <T extends TextView> T find(View view, Class<T> type, String text, boolean start) {
		// Hidden views and everything under them never match: only what a person can see.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (type.isInstance(view)) {
			TextView tv = (TextView) view;
			// Matching the hint finds an empty field by its placeholder.
			if (text.equals(String.valueOf(tv.getText())) || text.equals(String.valueOf(tv.getHint()))
					|| start && String.valueOf(tv.getText()).startsWith(text)) {
				return type.cast(view);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type, text, start);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static TextView get(String text) throws Exception {
		Wait.until(() -> find(TextView.class, text) != null);
		return find(TextView.class, text);
	}

	/** Waits until a text starting so shows, e.g. a notice, and answers it. */
	static String shows(String start) throws Exception {
		Wait.until(() -> find(TextView.class, start, true) != null);
		// Returns the whole text, so callers can compare the full notice.
		return find(TextView.class, start, true).getText().toString();
	}

	static void type(String hint, String text) throws Exception {
		get(hint).setText(text);
		// Lets text watchers and posted work run before the next step.
		ShadowLooper.idleMainLooper();
	}

	static void tap(String text) throws Exception {
		tap(get(text));
	}

	/** The view offset places from the one with that text in its row: the agreement box before it, an email's delete icon after it. */
	static View beside(String text, int offset) throws Exception {
		View view = get(text);
		ViewGroup row = (ViewGroup) view.getParent();
		// Negative offsets reach the agreement box before a label; positive ones reach an email's
		// delete icon or a row's bind control after it.
		return row.getChildAt(row.indexOfChild(view) + offset);
	}

	/** Taps the title bar's button of the latest dialog, its first shown image button: back, or close where it has no back. */
	static void leave() throws Exception {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				// Depth-first, so the button has to come before any other ImageButton in the
				// dialog's layout.
				tap(firstButton(dialogs.get(i).getWindow().getDecorView()));
				return;
			}
		}
	}

	private static View firstButton(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof ImageButton) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = firstButton(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps past the dialogs' shared 2 s guard against double taps, which a person's pace clears. */
	static void tap(View view) throws Exception {
		Field last = BaseDialog.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		// The guard's time is static, so one reset covers every dialog.
		last.setLong(null, 0L);
		view.performClick();
		// Runs the click's posted work, such as a new dialog opening, before the next find.
		ShadowLooper.idleMainLooper();
	}
}
