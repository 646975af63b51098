// Stand-in for Google Play services' GoogleSignInClient (play-services-auth): the sign-in screen's
// intent with the options asked, and signing out, which forgets the signed-in account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

	private final Context context;
	private final GoogleSignInOptions options;

	GoogleSignInClient(Context context, GoogleSignInOptions options) {
		this.context = context;
		this.options = options;
	}

	public Intent getSignInIntent() {
		return new Intent(context, SignInStandInActivity.class).putExtra("email", options.email)
				.putExtra("server_client_id", options.serverClientId).putStringArrayListExtra("scopes", options.scopes);
	}

	public Task<Void> signOut() {
		GoogleSignIn.keep(context, null);
		return Task.forResult(null);
	}

	/**
	 * Same as signOut; the library also revokes granted scopes.
	 */
	public Task<Void> revokeAccess() {
		GoogleSignIn.keep(context, null);
		return Task.forResult(null);
	}
}
