/*
 * Reports whether a process with a given name is running by walking the list ActivityManager
 * returns and logging each entry; onBind returns null, so clients can only start this service.
 */
package co.syrolor.bic_himeel;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

public class AppCheckService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	boolean isNamedProcessRunning(String processName) {

        if (processName == null)
                return false;

        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        Log.e("@@@@@@@", "APP INFO: "+processes.size());
        for (ActivityManager.RunningAppProcessInfo process : processes) {
        	Log.e("@@@@@@@", "NAME: "+process.processName);
        	// process.processName으로 패키지명이 넘어옵니다.
           
           if (processName.equals(process.processName)) {
                return true;
           }
        }

       return false;
   }
}
