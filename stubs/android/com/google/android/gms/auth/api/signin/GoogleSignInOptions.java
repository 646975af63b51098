// Stand-in for Google Play services' GoogleSignInOptions (play-services-auth): what a sign-in asks
// for: the email, an id token for the game's server, extra scopes.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

public class GoogleSignInOptions {

	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, null, new ArrayList<String>());

	final boolean email;
	final String serverClientId;
	final ArrayList<String> scopes;

	private GoogleSignInOptions(boolean email, String serverClientId, ArrayList<String> scopes) {
		this.email = email;
		this.serverClientId = serverClientId;
		this.scopes = scopes;
	}

	public static class Builder {
		private boolean email;
		private String serverClientId;
		private final ArrayList<String> scopes;

		public Builder(GoogleSignInOptions options) {
			email = options.email;
			serverClientId = options.serverClientId;
			scopes = new ArrayList<String>(options.scopes);
		}

		public Builder requestEmail() {
			email = true;
			return this;
		}

		public Builder requestId() {
			return this;
		}

		public Builder requestIdToken(String serverClientId) {
			this.serverClientId = serverClientId;
			return this;
		}

		public Builder requestScopes(Scope scope) {
			scopes.add(scope.toString());
			return this;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions(email, serverClientId, new ArrayList<String>(scopes));
		}
	}
}
