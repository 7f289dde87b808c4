// A stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (the device's
// Play services cannot be had here): the result codes GooglePlayServicesUtil gives, with the real values.
package com.google.android.gms.common;

public class ConnectionResult {

	/** Play services are present and up to date. */
	public static final int SUCCESS = 0;
	/** Play services are not installed. */
	public static final int SERVICE_MISSING = 1;
	/** The installed Play services are too old. */
	public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
	/** Play services are installed but switched off. */
	public static final int SERVICE_DISABLED = 3;
}
