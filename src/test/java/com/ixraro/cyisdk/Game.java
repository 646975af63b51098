package com.ixraro.cyisdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.util.NewAccountCallback;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.game.CYISDKPlatform;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.ixraro.cyisdk.mbi.util.UploadUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.Phone;
import server.BiServer;
import server.LocalServer;

/** Test helpers: the game started as it starts the SDK, callbacks awaited, screens answered. */
public final class Game {

	/** The SDK as the game calls it. */
	public static final CYISDKPlatform SDK = CYISDKPlatform.getInstance();

	private Game() {
	}

	/** Starts the server, prepares the phone (Play services, the Play Store, the BI service) and opens the game's activity. */
	public static GameActivity open() throws Exception {
		// The server must be up before the activity exists, since the SDK's HTTP calls go to it.
		LocalServer.start();
		Phone.prepare(RuntimeEnvironment.getApplication());
		// setup() takes the activity through create, start and resume.
		return Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	/** Opens the game and inits the SDK on it. */
	public static GameActivity start() throws Exception {
		return init(open());
	}

	/** CYISDKPlatform.init, as the game calls it; waits for its answer. */
	public static GameActivity init(GameActivity host) throws Exception {
		Result<String> init = new Result<String>();
		// Same app id as MainActivity. await turns an SDK error into an AssertionError.
		SDK.init(host, "pcmg", init);
		init.await();
		return host;
	}

	/** The current account: CYISDKPlatform.getCYSID, or with newAccount getNewAccount. */
	public static JSONObject guest(Activity host, boolean newAccount) throws Exception {
		Result<String> login = new Result<String>();
		if (newAccount) {
			SDK.getNewAccount(host, login);
		} else {
			SDK.getCYSID(host, login);
		}
		return new JSONObject(login.await());
	}

	/** Puts the device's default Facebook and Google users back (the tests' @After). */
	public static void signOutOfTheDevice() {
		// A test that sets these properties must clear them, or the next test inherits the user.
		System.clearProperty("standin.facebook.user");
		System.clearProperty("standin.google.user");
	}

	/** Waits for the screen the SDK started for a result, runs it and hands its answer back to the game's activity. */
	public static Intent answer(Activity host) throws Exception {
		ShadowActivity.IntentForResult asked = next(host);
		// The requested screen is built from the very intent and only created, so it must set its
		// result in onCreate. Its result then goes through GameActivity.onActivityResult.
		Activity screen = Robolectric.buildActivity(Class.forName(asked.intent.getComponent().getClassName())
				.asSubclass(Activity.class), asked.intent).create().get();
		shadowOf(host).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		return asked.intent;
	}

	/** The user backs out of the next screen. */
	public static void cancel(Activity host) throws Exception {
		// A cancel carries no data intent.
		shadowOf(host).receiveResult(next(host).intent, Activity.RESULT_CANCELED, null);
	}

	public static ShadowActivity.IntentForResult next(Activity host) throws Exception {
		// Peek waits without consuming. get then removes the request, so successive calls take
		// screens in the order they were started.
		Wait.until(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
		return shadowOf(host).getNextStartedActivityForResult();
	}

	/** Mails a code (sendtype 2 bind, 3 register) through the SDK; answers the result. */
	public static Result<Integer> sendCode(Activity host, String email, int sendtype) throws Exception {
		final Result<Integer> sent = new Result<Integer>();
		AccountManager.getInstance().emailCodeSend(host, new JSONObject().put("email", email).put("sendtype", sendtype), new NewAccountCallback() {
			@Override
			public void onSuccess(int code, String message) {
				sent.onSuccess(code);
			}

			@Override
			public void onError(ISDKException e) {
				sent.onError(e);
			}
		});
		return sent;
	}

	/** The lines of that BI log that hold every part, once the game's BI events so far are written and uploaded; waits for one. */
	public static List<String> biLines(Activity host, String log, String... parts) throws Exception {
		// Runs an empty task on the BI executor and waits for it, so events queued before it are
		// written before sendLog uploads them.
		MBILogManager.getExecutorService().submit(() -> { }).get();
		UploadUtils.sendLog(host);
		List<String> found = new ArrayList<String>();
		Wait.until(() -> {
			// Cleared each poll so lines found in earlier rounds are not counted twice.
			found.clear();
			for (String line : BiServer.lines(log)) {
				if (Arrays.stream(parts).allMatch(line::contains)) {
					found.add(line);
				}
			}
			return !found.isEmpty();
		});
		return found;
	}

	/** A callback that keeps what it got. */
	public static class Result<T> implements ISDKCallback<T> {
		/**
		 * Callbacks may arrive on SDK threads. volatile lets the polling test thread see the
		 * values.
		 */
		public volatile T value;
		public volatile ISDKException error;

		@Override
		public void onSuccess(T result) {
			value = result;
		}

		@Override
		public void onError(ISDKException e) {
			error = e;
		}

		public T await() throws Exception {
			// A success carrying null counts as no answer yet, so such a callback ends in a
			// timeout.
			Wait.until(() -> value != null || error != null);
			if (error != null) {
				throw new AssertionError("failed: " + error.getErrCode() + " " + error.getMessage());
			}
			return value;
		}

		public ISDKException failure() throws Exception {
			Wait.until(() -> value != null || error != null);
			if (error == null) {
				throw new AssertionError("succeeded: " + value);
			}
			return error;
		}
	}
}
