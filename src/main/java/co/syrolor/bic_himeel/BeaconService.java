/*
 * Plays a sound when a beacon carrying the first configured major number is closer than a
 * threshold. onCreate loads the sounds and reads the major numbers from a string-array resource.
 * If the shared RECOBeaconManager is not bound yet, it builds regions for the first two majors and
 * binds. The manager then calls onServiceConnect, which registers this service as ranging listener
 * and starts ranging each region. Each ranging result is filtered in didRangeBeaconsInRegion.
 * onDestroy unbinds and releases the sound pool.
 */
package co.syrolor.bic_himeel;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import co.syrolor.bic_himeel.util.ALog;

import com.vellatra.recosdk.RECOBeacon;
import com.vellatra.recosdk.RECOBeaconManager;
import com.vellatra.recosdk.RECOBeaconRegion;
import com.vellatra.recosdk.RECORangingListener;
import com.vellatra.recosdk.RECOServiceConnectListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BeaconService extends Service implements RECORangingListener,RECOServiceConnectListener{
	private RECOBeaconManager recoManager = null;
	private long mScanPeriod = 3000;
	private long mSleepPeriod = 5000;
	/**
	 * Stays null when onCreate finds the manager already bound; onServiceConnect iterates it, and
	 * onDestroy tests it for null.
	 */
	protected ArrayList<RECOBeaconRegion> mRegions;
	public static final String RECO_UUID = "24DDF4118CF1440C87CDE368DAF9C93E";
	private String[] BeaconMajorNumber = null;
	/**
	 * Exclusive upper bound on the accuracy the SDK reports: a beacon triggers the sound only
	 * while its accuracy is below 0.5.
	 */
	private double BeaconDistance = 0.5;
	private static final String tag = "BeaconService";
	private ArrayList<RECOBeacon> mRangedBeacons;
	private int mNotificationID = 9999;

	private SharedPreferences prefs = null;
	
	SoundPool sp=null;
	int[]soundIds=null;
	
	ArrayList<Integer>beacon_No_Arr = new ArrayList<Integer>();
	
	
	public BeaconService() {
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		
	
		// Allows up to 10 simultaneous streams on the music stream; only slots 0 and 1 of soundIds
		// are loaded, so playSound must get index 0 or 1.
		sp=new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		soundIds = new int[10];
		soundIds[0]=sp.load(this, R.raw.up1, 1);
		soundIds[1]=sp.load(this, R.raw.coin, 1);
	
		recoManager = RECOBeaconManager.getInstance(this);
		// The array needs at least two entries, each an integer string: both are parsed into
		// region majors below, and the first is also compared as text in didRangeBeaconsInRegion.
		BeaconMajorNumber = getResources().getStringArray(R.array.arr_beaconmajor);
		//SharedPreferences
		prefs = getSharedPreferences(Cons.FKEY, MODE_PRIVATE);
		
		// bind 시킨것이 true 인지 확인
		if(recoManager.isBound()){
			Log.e(tag, "Beacon Service aleady bounded");
		}else{
			// 미등록 상태
			mRegions = new ArrayList<RECOBeaconRegion>();

			//비콘 거리 검색 세팅
			RECOBeaconRegion recoRegion = new RECOBeaconRegion(RECO_UUID, Integer.parseInt(BeaconMajorNumber[0]), "BICT Beacon Region");
			mRegions.add(recoRegion);

			RECOBeaconRegion recoRegion1 = new RECOBeaconRegion(RECO_UUID, Integer.parseInt(BeaconMajorNumber[1]), "BICT Beacon2 Region");
			mRegions.add(recoRegion1);
			
			recoManager.bind(this);
		}
	}
	
	@Override
	public void onDestroy() {
		// Only a bind made in onCreate is undone; a manager found already bound stays as it is.
		if(mRegions != null){
			unbind();
		}
		sp.release();
		super.onDestroy();
	}
	
	@Override
	public void onServiceConnect() {
		// The listener is registered before ranging starts, so the first results already reach
		// didRangeBeaconsInRegion.
		recoManager.setRangingListener(this);
		for (RECOBeaconRegion region : mRegions) {
			try{
				recoManager.startRangingBeaconsInRegion(region);
				recoManager.setDiscontinuousScan(true);
			}catch(RemoteException e){
				e.printStackTrace();
			}catch(NullPointerException e){
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void didRangeBeaconsInRegion(Collection<RECOBeacon> beacons, RECOBeaconRegion region) {
		// Copies the SDK's collection into the field on every callback, replacing the previous
		// result.
		mRangedBeacons = new ArrayList<RECOBeacon>(beacons);
		 
		for(RECOBeacon recoBeacon : mRangedBeacons){
			String beaconMager = String.valueOf(recoBeacon.getMajor());				
			
			// The comparison is textual: the beacon's major becomes its decimal string, so a
			// resource entry written as "0123" never matches major 123, while "123" does.
			if(beaconMager.trim().equals(BeaconMajorNumber[0])){
					
				if(recoBeacon.getAccuracy() < BeaconDistance){
										
					//현재 웹뷰창이 떠있으면 실행하지 않음.
					if(isForegroundActivity(BeaconService.this, ShowWebPushPage.class)){
						ALog.e("isForegroundActivity", "isForegroundActivity");
					}else{
						// The preference defaults to true, so the sound plays until false is
						// stored under BEACON2 in the Cons.FKEY preferences.
						if(prefs.getBoolean("BEACON2", true)){
							playSound(0);
							Log.e(tag,"비콘이벤트 매니저---------------------------------------------------------------------------------------");
						}
					}
				}
			}
		}
	}
	
	
	private void playSound(int index) {
		// Plays at full left and right volume, priority 1, no loop and normal rate, then takes a
		// CPU wake lock through PushWakeLock.
		sp.play(soundIds[index], 1.0f, 1.0f, 1, 0, 1.0f);
		PushWakeLock.acquireCpuWakeLock(this);
	}
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	
	/**
	 * Compares only the top activity of the most recent task, by fully qualified class name; a
	 * null class gives false without querying the system.
	 */
	public static boolean isForegroundActivity(final Context context, final Class<?> cls) {
		boolean isForegroud = false;

		if(null != cls) {
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> info = manager.getRunningTasks(1);
			// No task is listed while the app has none open on recent systems.
			if(info.isEmpty()) return false;
			ActivityManager.RunningTaskInfo runningTaskInfo = info.get(0);
			ComponentName componentName = runningTaskInfo.topActivity;

			isForegroud = cls.getName().equals(componentName.getClassName());
		}

		return isForegroud;
	}
	
	private void popupNotification(String val){

		SimpleDateFormat sdf= new SimpleDateFormat("HH:mm:ss", Locale.KOREA);
		String cTime = sdf.format(new Date());
			
		NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
		.setSmallIcon(R.drawable.ic_launcher)
		.setContentTitle(val+" "+cTime)
		.setContentText(val); 
			
		NotificationCompat.InboxStyle inboxstyle = new NotificationCompat.InboxStyle();
			
		builder.setStyle(inboxstyle);
				
		nm.notify(mNotificationID, builder.build());
				
		// Counts the ID down and wraps: 9999 gives 9998%1000+9000 = 9998, and 9000 gives
		// 8999%1000+9000 = 9999, so IDs cycle through 9000..9999 and 1000 notifications can be
		// posted before an ID is reused and replaces the older one.
		mNotificationID = (mNotificationID-1)%1000+9000;
	}
	
	/**
	 * Beacon SDK Release
	 */
	private void unbind(){
		try{
			recoManager.stopRangingBeaconsInRegion(mRegions.get(0));
			recoManager.unbind();
		}catch(RemoteException e){
			Log.i("RECORangingActivity","Remote Exception");
			e.printStackTrace();
		}
	}
}
