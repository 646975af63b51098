// Stand-in for the Facebook SDK's LoginBehavior (facebook-login): how the login screen is shown.
package com.facebook.login;

/**
 * The SDK's enum has more behaviors.
 */
public enum LoginBehavior {
	NATIVE_WITH_FALLBACK,
	WEB_VIEW_ONLY
}
