// Stand-in for Google Play services' GoogleSignIn (play-services-auth): the sign-in screen's answer
// becomes the signed-in account, kept in the app's preferences until signing out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

public final class GoogleSignIn {

	/** Status codes of a sign-in that did not happen. */
	public static final int SIGN_IN_CANCELLED = 12501;
	public static final int SIGN_IN_FAILED = 12500;

	private static Context context;

	private GoogleSignIn() {
	}

	/**
	 * This stub keeps the application context in a static field, and getSignedInAccountFromIntent
	 * stores the account through it. If getClient has not run first, that store fails on the null
	 * context and the task fails with SIGN_IN_FAILED. Play services needs no such earlier call.
	 */
	public static synchronized GoogleSignInClient getClient(Context appContext, GoogleSignInOptions options) {
		context = appContext.getApplicationContext();
		return new GoogleSignInClient(context, options);
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		if (data == null || !data.hasExtra("account")) {
			int status = data == null ? SIGN_IN_CANCELLED : data.getIntExtra("status", SIGN_IN_CANCELLED);
			String message = data == null ? "sign-in cancelled" : data.getStringExtra("message");
			return Task.forException(new ApiException(status, message));
		}
		try {
			GoogleSignInAccount account = new GoogleSignInAccount(new JSONObject(data.getStringExtra("account")));
			synchronized (GoogleSignIn.class) {
				keep(context, account);
			}
			return Task.forResult(account);
		} catch (Exception e) {
			return Task.forException(new ApiException(SIGN_IN_FAILED, e.getMessage()));
		}
	}

	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		String kept = prefs(context).getString("account", null);
		try {
			return kept == null ? null : new GoogleSignInAccount(new JSONObject(kept));
		} catch (Exception e) {
			return null;
		}
	}

	static void keep(Context context, GoogleSignInAccount account) {
		if (account == null) {
			prefs(context).edit().remove("account").commit();
		} else {
			prefs(context).edit().putString("account", account.fields().toString()).commit();
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.google.android.gms.signin.standin", Context.MODE_PRIVATE);
	}
}
