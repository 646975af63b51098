// Stand-in for Google's AdWords conversion tracking library, written from its one call in
// CYISDKPlatform. It logs each conversion report; a report that is not repeatable is made once
// per install, remembered in the app's own preferences.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class AdWordsConversionReporter {

	public static void reportWithConversionId(Context context, String conversionId, String label, String value,
			boolean isRepeatable) {
		SharedPreferences prefs = context.getSharedPreferences("adwords_conversions", Context.MODE_PRIVATE);
		String key = conversionId + "/" + label;
		if (!isRepeatable && prefs.getBoolean(key, false)) {
			return;
		}
		prefs.edit().putBoolean(key, true).apply();
		// Logged only; the library sends a conversion ping.
		Log.i("AdWordsConversion", "conversion " + key + " value " + value);
	}
}
