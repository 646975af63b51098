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
	 * The active network's type in lower case ("wifi", "mobile", ...), or "" when none is up.
	 */
	public static String getNetType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info == null || !info.isConnected() ? "" : info.getTypeName().toLowerCase();
	}

	public static String getLocalIpAddress(Context context) {
		return NetWorkUtil.getLocalIpAddress(context);
	}

	public static boolean isNetworkConnected(Context context) {
		return NetWorkUtil.isNetworkConnected(context);
	}
}
