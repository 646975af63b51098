/*
 * Reads the mode and the log flag from a content provider by calling it with the method name
 * "ContextSwitch_SP_Name". Any failure, including a missing provider, yields no Bundle, and then
 * mode 0 and log false are used.
 */
package com.ixraro.cyisdk.core.config;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

public class ProviderConfig {
	private static final String Context_Switch_SP_NAME = "ContextSwitch_SP_Name";
	private static final String Context_Switch_SP_LOG_NAME = "ContextSwitch_SP_Log_Name";
	private static final String Context_Switch_SP_MODE_NAME = "ContextSwitch_SP_Mode_Name";

	private final Mode mode;
	private final boolean log;

	private static Bundle contentBundle(Context context) {
		try {
			Uri uri = Uri
					.parse("content://com.ixraro.mgp.packager.contextswitch.model.provider.ContextSwitchProvider");
			// ContentResolver.call exists from API 11 (Honeycomb), so older devices get no Bundle.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				return context.getContentResolver().call(uri,
						ProviderConfig.Context_Switch_SP_NAME, "", null);
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}

	public ProviderConfig(Context context) {
		Bundle bundle = contentBundle(context);
		// Missing keys fall back the same way as a missing Bundle: mode 0 and log false.
		int mode = bundle == null ? 0 : bundle.getInt(Context_Switch_SP_MODE_NAME, 0);
		this.mode = Mode.valueOf(mode);
		this.log = bundle == null ? false : bundle.getBoolean(Context_Switch_SP_LOG_NAME, false);
	}

	public Mode getMode() {
		return mode;
	}

	public boolean isLog() {
		return log;
	}

}
