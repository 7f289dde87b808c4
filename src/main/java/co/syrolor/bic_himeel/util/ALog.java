package co.syrolor.bic_himeel.util;

import android.util.Log;

/**
 * The app's log calls. A null message is logged as "null" instead of throwing.
 */
public class ALog {

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
