// Stand-in for the customer-support desk the game would open and keep the player's paying
// details in; no such service is served here. It prints what it was asked to show and keeps
// the last details of each player.
package services;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class SupportDesk {

	private static final Map<String, String> USERS = new HashMap<String, String>();

	public static void show(Activity activity, String uid, double paramNum, String param1, String param2) {
		System.out.println("[support desk] opened for " + uid + " (" + paramNum + ", " + param1 + ", " + param2
				+ ") " + details(uid));
	}

	public static void updateUser(String uid, String vipLevel, double chargeNum, double paramNum, String param1,
			String param2) {
		synchronized (USERS) {
			USERS.put(uid, "vip " + vipLevel + ", paid " + chargeNum);
		}
		System.out.println("[support desk] " + uid + ": " + details(uid));
	}

	public static String details(String uid) {
		synchronized (USERS) {
			String details = USERS.get(uid);
			return details == null ? "no details" : details;
		}
	}
}
