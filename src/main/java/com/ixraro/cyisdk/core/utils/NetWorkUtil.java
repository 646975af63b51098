/*
 * Answers two network questions from platform APIs: whether an active network is connected, and
 * the device's first non-loopback IPv4 address, found by walking every interface's addresses in
 * the order the system lists them.
 */
package com.ixraro.cyisdk.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetWorkUtil {

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The first IPv4 address of this device that is not a loopback one, or "" if there is none.
	 */
	public static String getLocalIpAddress(Context context) {
		try {
			for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(face.getInetAddresses())) {
					// IPv4 addresses are 4 bytes and IPv6 ones 16, so the length test skips IPv6.
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			LogUtil.e(e);
		}
		return "";
	}
}
