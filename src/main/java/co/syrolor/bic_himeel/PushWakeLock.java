package co.syrolor.bic_himeel;

import android.content.Context;
import android.os.PowerManager;

/**
 * Wakes the screen for a moment, the same way GCMIntentService does after posting a push
 * notification: ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire, and ON_AFTER_RELEASE keeps
 * it on for a short while after the immediate release.
 */
public class PushWakeLock {

	private static final String TAG = PushWakeLock.class.getSimpleName();

	public static void acquireCpuWakeLock(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock cpuWakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE | PowerManager.PARTIAL_WAKE_LOCK, TAG);
		cpuWakeLock.acquire();
		cpuWakeLock.release();
	}
}
