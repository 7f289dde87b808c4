/*
 * Runs sticky background monitoring of beacon regions and opens an event popup when the device is
 * found inside one. Each start command rebuilds the region list from the UUIDs stored in the
 * beaconuid table, registers this service as monitoring listener and binds the manager.
 * onServiceConnect then starts monitoring every region. didDetermineStateForRegion reuses the
 * database handle opened while the regions were built, and consults the beaconopenlimit table to
 * suppress the popup for a UUID that already has a row for the current day and half-day. onDestroy
 * stops monitoring and unbinds.
 */
package co.syrolor.bic_himeel;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import co.syrolor.bic_himeel.db.DBHelper;
import co.syrolor.bic_himeel.popupview.EventPopupView;
import co.syrolor.bic_himeel.util.ALog;

import com.vellatra.recosdk.RECOBeaconManager;
import com.vellatra.recosdk.RECOBeaconRegion;
import com.vellatra.recosdk.RECOBeaconRegionState;
import com.vellatra.recosdk.RECOMonitoringListener;
import com.vellatra.recosdk.RECOServiceConnectListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BeaconServiceMonitoring extends Service implements RECOMonitoringListener, RECOServiceConnectListener{
	private ArrayList<RECOBeaconRegion> mRegions;
	/**
	 * Passed to setScanPeriod and setSleepPeriod in startMonitoring, before any region is
	 * registered.
	 */
	private long mScanDuration = 5000;
	private long mSleepDuration = 10000;
	private int mNotificationID = 9998;

	private RECOBeaconManager mRecoManager = null;
	public String RECO_UUID = "";
	
	private final String tag = "BeaconServiceMonitoring";
	
	private SQLiteDatabase db;
	private DBHelper helper; 
	
	@Override
	public void onCreate() {
		ALog.e("RECOBackgroundMonitoringService", "onCreate()");
		super.onCreate();
		mRecoManager = RECOBeaconManager.getInstance(getApplicationContext(), true);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ALog.e("RECOBackgroundMonitoringService", "onStartCommand()");
		// Every start command rebuilds the regions and binds again, so repeated startService calls
		// repeat the database read; the intent is not read, so the null intent of a sticky restart
		// needs no handling.
		bindRECOService();
		// START_STICKY asks the system to recreate the service after it is killed and to call
		// onStartCommand again.
		return Service.START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		ALog.e("RECOBackgroundMonitoringService", "onDestroy()");
		tearDown();
		super.onDestroy();
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		ALog.e("RECOBackgroundMonitoringService", "onTaskRemoved()");
		super.onTaskRemoved(rootIntent);
	}

	/**
	 * RECOBeaconManager 생성 및 bind
	 */
	private void bindRECOService() {
		ALog.e("RECOBackgroundMonitoringService", "bindRECOService()");
		mRegions = new ArrayList<RECOBeaconRegion>();
		//uuid 생성
		generateBeaconRegion();
		// The listener is registered before bind, so callbacks have a target once onServiceConnect
		// starts monitoring.
		mRecoManager.setMonitoringListener(this);
		mRecoManager.bind(this);
	}

	/**
	 * RECOBeaconRegion 객체 생성 RECOBeaconRegion 객체를 생성하여 mRegions list에 저장함.
	 */
	private void generateBeaconRegion() {
		ALog.e("RECOBackgroundMonitoringService", "generateBeaconRegion()");
		
		// helper and db are kept as fields because didDetermineStateForRegion later queries and
		// deletes through them; that callback relies on this having run first. A previous start's
		// helper is closed before it is replaced.
		if(helper != null) helper.close();
		helper = new DBHelper(getApplicationContext(), Cons.DB_NAME, null, Cons.DB_VERSION);
		db = helper.getWritableDatabase();
		
		String sql = "select * From beaconuid;";
		Cursor cursor = db.rawQuery(sql, null);
		
		int i = 0;
		// An empty beaconuid table leaves mRegions empty, so startMonitoring registers nothing.
		if(cursor.getCount() > 0){
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// Column 0 of each row is taken as the proximity UUID; regions are named with a
				// running index in cursor order, e.g. "BICT Beacon Region0", then "BICT Beacon
				// Region1".
				String uuid = cursor.getString(0);
				RECOBeaconRegion recoRegion = new RECOBeaconRegion(uuid, "BICT Beacon Region" + i);
				// 19000 ms is longer than one 5000 + 10000 scan-and-sleep cycle.
				recoRegion.setRegionExpirationTimeMillis(19000);
		
				mRegions.add(recoRegion);
				i++;
				cursor.moveToNext();
			}
		}
		cursor.close();
	}
	
	/**
	 * START MONITORING
	 */
	private void startMonitoring() {
		ALog.e("RECOBackgroundMonitoringService", "startMonitoring()");
		
		// The periods are set before the loop, so every region starts with the same timing; a
		// failure on one region is logged and the loop goes on with the others.
		mRecoManager.setScanPeriod(mScanDuration);
		mRecoManager.setSleepPeriod(mSleepDuration);
		
		for(RECOBeaconRegion region : mRegions){
			try{
				mRecoManager.startMonitoringForRegion(region);
			} catch(RemoteException e) {
				ALog.e("RECOBackgroundMonitoringService", "RemoteException has occured while executing RECOManager.startMonitoringForRegion()");
				e.printStackTrace();
			} catch(NullPointerException e) {
				ALog.e("RECOBackgroundMonitoringService", "NullPointerException has occured while executing RECOManager.startMonitoringForRegion()");
				e.printStackTrace();
			}
		}
	}

	/**
	 * STOP MONITORING
	 */
	private void stopMonitoring() {
		ALog.e("RECOBackgroundMonitoringService", "stopMonitoring()");
		for(RECOBeaconRegion region : mRegions) {
			try{
				mRecoManager.stopMonitoringForRegion(region);
			} catch(RemoteException e) {
				ALog.e("RECOBackgroundMonitoringService", "RemoteException has occured while executing RECOManager.stopMonitoringForRegion()");
				e.printStackTrace();
			} catch (NullPointerException e) {
				ALog.e("RECOBackgroundMonitoringService", "NullPointerException has occured while executing RECOManager.stopMonitoringForRegion()");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Monitoring 중단 및 BeaconManager unbind 
	 */
	private void tearDown(){
		ALog.e("RECOBackgroundMonitoringService", "tearDown()");
		// Monitoring is stopped region by region before the unbind, while the manager is still
		// connected.
		stopMonitoring();
		try {
			mRecoManager.unbind();
		} catch (RemoteException e) {
			ALog.e("RECOBackgroundMonitoringService", "RemoteException has occured while executing unbind()");
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceConnect() {
		ALog.e("RECOBackgroundMonitoringService", "onServiceConnect()");
		startMonitoring();
	}
	
	//resultUrl 메시지 수신 시 웹 페이지 실행
	 private Handler handler =  new Handler(){ 
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 1){
					String beaconUrl = msg.getData().getString("resultUrl");
					goIntent(beaconUrl);
					
				}
			}
		};
		
	@Override
	public void didDetermineStateForRegion(RECOBeaconRegionState regionState,RECOBeaconRegion region){
		ALog.e("RECOBackgroundMonitoringService", "didDetermineStateForRegion()");
		
		//현재 해당 지역에 비콘이 인식 되엇을 때 
		if(regionState == RECOBeaconRegionState.RECOBeaconRegionInside) {
			// Builds a day and half-day key: at 14:30 on the 7th the format gives "07-14", which
			// is split into ["07", "14"], and since 14 >= 12 the second element becomes "pm"; at
			// 09:05 the result is ["07", "am"].
			final SimpleDateFormat sdf= new SimpleDateFormat("dd-HH", Locale.KOREA);

			String currentTime = sdf.format(new Date());
			String[] currentTimeArr = currentTime.split("-");
			
			if(Integer.parseInt(currentTimeArr[1]) >= 12){
				currentTimeArr[1] = "pm";
			}else{
				currentTimeArr[1] = "am";
			}
			//Time[0] = Day(일) , Time[1] = am or pm 
			ALog.e("currentTime", "currentTime : "+currentTime);
			ALog.e("currentTime", "currentTime : "+currentTimeArr[0]+" "+currentTimeArr[1]);
			
			boolean isBeaconData = false;
			String sql = "select * From beaconopenlimit;";
			
			// Each beaconopenlimit row is read as UUID, day and half-day in columns 0 to 2, then
			// compared with this region's UUID and the key built above.
			Cursor cursor = db.rawQuery(sql, null);
			
			for(int i = 0 ; i < cursor.getCount() ; i++){
				cursor.moveToNext();
				String uuid = cursor.getString(0);
				String saveday = cursor.getString(1);
				String saveTime = cursor.getString(2);
				ALog.e("currentTime", "RECOUUID : "+uuid+" / "+region.getProximityUuid());
				ALog.e("currentTime", "saveday : "+saveday);
				ALog.e("currentTime", "saveday : "+cursor.getCount() );
				
				if(region.getProximityUuid().equals(uuid)){
					// A row for this UUID from the same day and half-day suppresses the popup. A
					// same-day row from the other half-day is deleted and ends the loop with the
					// popup allowed. A row from another day leaves the flag unchanged.
					if(saveday.equals(currentTimeArr[0])){
						if(currentTimeArr[1].equals(saveTime)){
							isBeaconData = true;
						}else{
							isBeaconData = false;
							helper.onDeleteLimitUid(db, region.getProximityUuid());
							break;
						}
					}
				}else{
					if(!isBeaconData)
						isBeaconData = false;
				}
			}
			cursor.close();
			
			ALog.e("currentTime", "isBeaconData : "+isBeaconData);
			
			if(!isBeaconData){
				// Whenever the popup is allowed, the limit data for this UUID is deleted through
				// the helper before the popup starts, so rows from earlier days are cleared too.
				helper.onDeleteLimitUid(db, region.getProximityUuid());
				
				
				// The popup is skipped while InstrutionActivity is the top activity of any of the
				// ten most recent tasks; FLAG_ACTIVITY_NEW_TASK is needed because an activity
				// started from a service has no existing task to join.
				if(!isActivitylive(InstrutionActivity.class)){
					startActivity(new Intent(getApplicationContext(), EventPopupView.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
							.putExtra("uuid", region.getProximityUuid()));
				}
			}
		} 
	}
	
	private void goIntent(String url){
			// The URL goes to ShowWebPushPage as the "content" extra, with the same task flags the
			// popup launch uses.
			Intent i = new Intent(this, ShowWebPushPage.class);
			i.putExtra("content",url);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
	}
	
	
	
	@Override
	public void didEnterRegion(RECOBeaconRegion region) {
		Log.e("RECOBackgroundMonitoringService", "didEnterRegion() - " + region.getUniqueIdentifier());
	}
	
	@Override
	public void didExitRegion(RECOBeaconRegion region) {
		ALog.e("RECOBackgroundMonitoringService", "didExitRegion() - " + region.getUniqueIdentifier());
	}
	
	@Override
	public void didStartMonitoringForRegion(RECOBeaconRegion region) {
		ALog.e("RECOBackgroundMonitoringService", "didStartMonitoringForRegion() - " + region.getUniqueIdentifier());
	}
	@SuppressLint("NewApi")
	private void popupNotification(String val){
			ALog.e("RECOBackgroundMonitoringService", "popupNotification()");
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.KOREA);
			String cTime = sdf.format(new Date());

			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			Notification.Builder builder = new Notification.Builder(this).setSmallIcon(R.drawable.icon).setContentTitle(val + " " + cTime).setContentText(val);
			Notification.InboxStyle inboxstyle = new Notification.InboxStyle();

			builder.setStyle(inboxstyle);

			nm.notify(mNotificationID, builder.build());

			// Same countdown as in BeaconService but starting from 9998: 9998 becomes 9997 and
			// 9000 wraps to 9999, so IDs stay within 9000..9999.
			mNotificationID = (mNotificationID - 1) % 1000 + 9000;
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	 /**
	 * 현재 액티비티가 살아있으면 True 리턴
	 */
		private boolean isActivitylive(Class clazz) {
				// Checks the top activity of up to ten running tasks by fully qualified class
				// name; an activity lower in a task's back stack is not found.
				boolean isLive = false;
				ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(10);
				for (ActivityManager.RunningTaskInfo runningTaskInfo : taskInfo) {
					if (runningTaskInfo.topActivity.getClassName().equals(
							clazz.getName())) {
						isLive = true;
						break;
					}

				}

				return isLive;
			}
}
