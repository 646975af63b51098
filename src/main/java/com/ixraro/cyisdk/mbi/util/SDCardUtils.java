/*
 * Decides whether external storage may be used for writing, and returns its root path.
 */
package com.ixraro.cyisdk.mbi.util;

import android.os.Build;
import android.os.Environment;

import com.ixraro.cyisdk.core.utils.InitUtil;

public class SDCardUtils {

	public static boolean isAvailable() {
		// On any release newer than Android 9 (API 28), external storage is never reported as
		// available.
		if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
			return false;
		}
		return InitUtil.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE") && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static String getSDcardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

}
