package co.syrolor.bic_himeel.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Values kept in the app's default preferences.
 */
public class PrefUtil {

	private static final String KEY_UPDATE_DAY = "updateDay";

	/** The day the published version was last updated, as the app store gives it. */
	public static void setUpdateDay(Context context, String day) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_UPDATE_DAY, day).commit();
	}
}
