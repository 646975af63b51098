// Stand-in for the Facebook SDK's LoginManager (facebook-login): a login opens the login screen
// for a result with the permissions asked; its answer, handed to the CallbackManager, makes the
// token and profile current and reaches the registered callback. logOut forgets both.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.StandIn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class LoginManager {

	private static final LoginManager INSTANCE = new LoginManager();
	private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		callbackManager.register(StandIn.LOGIN, callback, new CallbackManager.Reader<LoginResult>() {
			@Override
			public LoginResult read(Intent data) {
				AccessToken token = new AccessToken(data.getStringExtra("token"), data.getStringExtra("user_id"),
						new HashSet<String>(data.getStringArrayListExtra("permissions")));
				AccessToken.setCurrentAccessToken(token);
				Profile.setCurrentProfile(new Profile(data.getStringExtra("user_id"), data.getStringExtra("user_name")));
				return new LoginResult(token);
			}
		});
	}

	public void setLoginBehavior(LoginBehavior loginBehavior) {
		this.loginBehavior = loginBehavior;
	}

	/**
	 * The SDK throws a FacebookException when given publish permissions, but this stub passes on
	 * whatever it gets.
	 */
	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		Intent intent = StandIn.screen(activity, StandIn.ACTION_LOGIN)
				.putStringArrayListExtra("permissions", new ArrayList<String>(permissions))
				.putExtra("behavior", loginBehavior.name());
		StandIn.start(activity, intent, StandIn.LOGIN);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}
}
