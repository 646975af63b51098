// Stand-in for Google Play services' GoogleApiAvailability (play-services-base), which can't be had
// here. It looks the Play services package up on the device: missing or disabled is an error the
// user can resolve, and its dialog sends the user to install or enable it.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

public class GoogleApiAvailability {

	/** The package of Google Play services. */
	public static final String PACKAGE = "com.google.android.gms";

	private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() {
		return INSTANCE;
	}

	public int isGooglePlayServicesAvailable(Context context) {
		try {
			// Checks only installed and enabled; the library also answers
			// SERVICE_VERSION_UPDATE_REQUIRED for an outdated version.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(PACKAGE, 0);
			return info.enabled ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_DISABLED;
		} catch (PackageManager.NameNotFoundException e) {
			return ConnectionResult.SERVICE_MISSING;
		}
	}

	public boolean isUserResolvableError(int errorCode) {
		// The library also counts SERVICE_VERSION_UPDATE_REQUIRED as resolvable.
		return errorCode == ConnectionResult.SERVICE_MISSING || errorCode == ConnectionResult.SERVICE_DISABLED;
	}

	public Dialog getErrorDialog(final Activity activity, final int errorCode, final int requestCode) {
		final boolean missing = errorCode == ConnectionResult.SERVICE_MISSING;
		return new AlertDialog.Builder(activity)
				.setTitle("Google Play services")
				.setMessage(missing ? "This app needs Google Play services, which your device does not have."
						: "This app needs Google Play services, which is disabled.")
				.setPositiveButton(missing ? "Get Google Play services" : "Enable Google Play services",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent fix = missing
										? new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE))
										: new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + PACKAGE));
								activity.startActivityForResult(fix, requestCode);
							}
						})
				.create();
	}
}
