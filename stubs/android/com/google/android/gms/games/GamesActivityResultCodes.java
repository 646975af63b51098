// Stand-in for Play Games' GamesActivityResultCodes (play-services-games): the result of a Play
// Games screen left because the player must sign in again.
package com.google.android.gms.games;

public final class GamesActivityResultCodes {
	public static final int RESULT_RECONNECT_REQUIRED = 10001;

	private GamesActivityResultCodes() {
	}
}
