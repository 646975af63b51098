package com.ixraro.cyisdk.mbi.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixraro.cyisdk.core.utils.NetWorkUtil;

/**
 * 网络工具: the network facts that the BI lines carry.
 */
public class NetWorkUtils {

	/**
	 * "wifi" or "mobile" for the active network, or "" when none is up.
	 */
	public static String getNetType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// Having no connectivity service is handled the same as having no network.
		if (info == null || !info.isConnected()) {
			return "";
		}
		// Any connected type other than Wi-Fi, ethernet for example, is reported as "mobile".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	/**
	 * Delegates to core's NetWorkUtil, so both classes always give the same answer.
	 */
	public static String getLocalIpAddress(Context context) {
		return NetWorkUtil.getLocalIpAddress(context);
	}

	public static boolean isNetworkConnected(Context context) {
		return NetWorkUtil.isNetworkConnected(context);
	}
}
