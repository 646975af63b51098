// Stand-in for the Facebook SDK's FacebookSdk (facebook-core): it keeps the application context,
// in whose preferences the current token and profile live.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

	private static Context context;

	private FacebookSdk() {
	}

	public static synchronized void sdkInitialize(Context applicationContext) {
		context = applicationContext.getApplicationContext();
	}

	static synchronized Context context() {
		return context;
	}
}
