// A stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil (the device's
// Play services cannot be had here): the services count as present, so the app goes on to register
// for push (GoogleCloudMessaging, the stand-in beside this one).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class GooglePlayServicesUtil {

	/** Always ConnectionResult.SUCCESS: the stand-in's services are always there. */
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	/** The errors the user can mend (install, update or switch on the services). */
	public static boolean isUserRecoverableError(int errorCode) {
		return errorCode == ConnectionResult.SERVICE_MISSING
				|| errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
				|| errorCode == ConnectionResult.SERVICE_DISABLED;
	}

	/** A dialog naming the error, or null for an error the user cannot mend. */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode,
			DialogInterface.OnCancelListener cancelListener) {
		if (!isUserRecoverableError(errorCode)) {
			return null;
		}
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services are not available (error " + errorCode + ").")
				.setOnCancelListener(cancelListener).create();
	}
}
