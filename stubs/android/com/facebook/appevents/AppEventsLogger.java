// Stand-in for the Facebook SDK's AppEventsLogger (facebook-core): app activation events, which
// here are only written to the log.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

	public static void deactivateApp(Context context) {
		Log.i("AppEventsLogger", "app deactivated: " + context.getPackageName());
	}
}
