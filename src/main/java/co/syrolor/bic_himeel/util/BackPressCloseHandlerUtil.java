package co.syrolor.bic_himeel.util;

import android.app.Activity;
import android.widget.Toast;

import co.syrolor.bic_himeel.R;

/**
 * Back that closes the screen only when pressed twice: the first press shows a toast, a second
 * press within two seconds finishes the activity.
 */
public class BackPressCloseHandlerUtil {

	private static final long INTERVAL = 2000;

	private final Activity activity;
	private long backKeyPressedTime = 0;
	private Toast toast;

	public BackPressCloseHandlerUtil(Activity activity) {
		this.activity = activity;
	}

	public void onBackPressed() {
		long now = System.currentTimeMillis();
		if (now > backKeyPressedTime + INTERVAL) {
			backKeyPressedTime = now;
			toast = Toast.makeText(activity, R.string.toast_back_quit, Toast.LENGTH_SHORT);
			toast.show();
			return;
		}
		toast.cancel();
		activity.finish();
	}
}
