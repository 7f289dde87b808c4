/*
 * Starts BeaconServiceMonitoring by explicit component when a broadcast arrives. It first reads a
 * saved beaconCheck flag and the push-up-bar setting through UserData, and starts the service only
 * if the OS release parses to 4.3 or higher and all three flags are true. The intent's action is
 * not checked, and any exception is swallowed, so the receiver then does nothing.
 */
package co.syrolor.bic_himeel.broadcast;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import co.syrolor.bic_himeel.BeaconServiceMonitoring;
import co.syrolor.bic_himeel.data.UserData;
import co.syrolor.bic_himeel.util.AllSaveUtil;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AllSaveUtil allSaveUtil = new AllSaveUtil(context);
		boolean beaconCheck = allSaveUtil.getBoolean("beaconCheck");
		UserData.getInstance();
		UserData.getPreferences(context);
		// 푸쉬 알람 받을건지 체크
		boolean settingBeacon = UserData.getInstance().getSettingPushUpBar();

		try {
			UserData ud = UserData.getPreferences(context);
			// The version test runs first. If the first three characters of the release string
			// don't parse, getVersion throws, the catch below takes over, and the service is not
			// started.
			if (getVersion() >= 4.3f && beaconCheck && settingBeacon && ud.getSettingPushUpBar()) {
				ComponentName cName = new ComponentName(context.getPackageName(), BeaconServiceMonitoring.class.getName());
				context.startService(new Intent().setComponent(cName));
			}

		} catch (Exception e) {
		}
	}

	private float getVersion() {
		String version = Build.VERSION.RELEASE;
		// 앞 세 글자만 사용 (예: "4.4.2" -> "4.4", "10" -> "10")
		version = version.substring(0, Math.min(3, version.length()));
		// Float.parseFloat("4.3") gives the same float as the 4.3f literal, so a 4.3.x release
		// passes the check at the call site.
		return Float.parseFloat(version);
	}

}
