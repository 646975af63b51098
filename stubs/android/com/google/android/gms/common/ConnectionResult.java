// Stand-in for Google Play services' ConnectionResult (play-services-basement): the result codes
// that GoogleApiAvailability (the stand-in beside it) answers.
package com.google.android.gms.common;

public class ConnectionResult {

	public static final int SUCCESS = 0;

	public static final int SERVICE_MISSING = 1;

	public static final int SERVICE_DISABLED = 3;
}
