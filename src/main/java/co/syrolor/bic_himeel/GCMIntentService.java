/*
 * Receives push messages passed on by a wakeful broadcast receiver and routes each one either to a
 * beacon restart or to the user-facing push display. onHandleIntent copies the message extras into
 * instance fields first, and the send and push helpers then read those fields, so they are only
 * meaningful after that step. Which non-empty fields a message carries decides which activities
 * start and which notifications are posted. A beacon message stops BeaconServiceMonitoring and
 * runs a BeaconManager that is given mHandler, and mHandler starts the monitoring service again.
 */
package co.syrolor.bic_himeel;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import co.syrolor.bic_himeel.data.UserData;
import co.syrolor.bic_himeel.network.BeaconManager;
import co.syrolor.bic_himeel.util.ALog;
import co.syrolor.bic_himeel.util.AllSaveUtil;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

@SuppressLint("Wakelock")
public class GCMIntentService extends IntentService {
    private static final int NOTICE_NOTI = 100;
    /**
     * Both notification methods post under this id, so a newer notification replaces the one
     * already shown instead of adding a second.
     */
    private static final int AS_NOTI = 101;
    private static final int NOTICE_NOTIi = 103;
    /**
     * Static lock that is non-null only while one of the notification methods holds it; each of
     * them releases it and sets it back to null before returning.
     */
    private static PowerManager.WakeLock sCpuWakeLock;

    private static final String TAG = GCMIntentService.class.getSimpleName();
	
	/**
	 * Extras of the current message, overwritten for every regular message; a key missing from the
	 * bundle leaves its field null, including isUpdate and thumnailMoveUrl despite their initial
	 * values.
	 */
	private String title = null;
	private String content = null;
	private String msg = null;
	private String vibrate = null;
	private String tickerText = null;
	private String isUpdate = "0";
	private String pushType = null;
	private String appActivity = null;
	private String thumnail = null;
	private String thumnailMoveUrl = "";

	 // Starts beacon monitoring once BeaconManager reports success
    private Handler mHandler = new Handler() {
    	@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AllSaveUtil all = new AllSaveUtil(GCMIntentService.this);
			boolean beaconCheck = all.getBoolean("beaconCheck");
			
			UserData ud = UserData.getInstance();
	  		 ud.getPreferences(GCMIntentService.this);
	  		// Both the saved beaconCheck flag and the push-bar setting must be true for monitoring
	  		// to restart.
	  		boolean settingBeacon = UserData.getInstance().getSettingPushUpBar();
			switch (msg.what) {
			case 1:
				
				// Restart happens only on API levels above JELLY_BEAN_MR1 (17).
				if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1){
					if(beaconCheck&&settingBeacon){
						startService(new Intent(GCMIntentService.this.getApplicationContext(),BeaconServiceMonitoring.class));
					}
				}
				break;
				
			}
		}
	};

	public GCMIntentService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
	    Bundle extras = intent.getExtras();
	    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
	    // The getMessageType() intent parameter must be the intent you received
	    // in your BroadcastReceiver.
	    String messageType = gcm.getMessageType(intent);
	    Log.e(TAG, "getPush : "
				+ extras.getString("title"));
	    Log.e(TAG, "getPush : "
				+ extras.getString("msg"));
	    Log.e(TAG, "getPush : "
				+ extras.getString("content"));
	    if (!extras.isEmpty() ) {  // has effect of unparcelling Bundle
	        // Only regular messages are handled; send errors and deleted-message
	        // notices are ignored.
	        if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
	        } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
	        } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
	        	
	        	// Each extra is cast to String, so a value of another type throws
	        	// ClassCastException; the empty catch drops that message, and the wake lock is
	        	// still released after the block.
	        	try{
			title = (String) extras.get("title");
                content = (String) extras.get("content");
                thumnail = (String) extras.get("thumnail");
                msg = (String) extras.get("msg");
                vibrate = (String) extras.get("vibrate");
                tickerText = (String) extras.get("tickerText");
                isUpdate = (String) extras.get("update");
                pushType = (String) extras.get("pushType");
                appActivity = (String) extras.get("appActivity");
                thumnailMoveUrl = (String)extras.get("thumnailMoveUrl");
                ALog.e("title", "title : "+title);
                ALog.e("content", "content : "+content);
                ALog.e("thumnail", thumnail);
                ALog.e("msg", "msg : "+msg);
                ALog.e("vibrate", "vibrate : "+vibrate);
                ALog.e("tickerText", "tickerText : "+tickerText);
                ALog.e("isUpdate", "isUpdate : "+isUpdate);
                ALog.e("pushType", "pushType : "+pushType);
                ALog.e("appActivity", "appActivity : "+appActivity);
                ALog.e("thumnailMoveUrl", "thumnailMoveUrl : "+thumnailMoveUrl);
                
                 UserData ud = UserData.getInstance();
                 // Any "update" value other than "0" goes down the beacon path, but
                 // sendBeconMessage only acts on "1". A message without it is a normal push.
                 if(isUpdate != null && !isUpdate.equals("0")){
                	 Log.d("GCM", "isUpdate : "+isUpdate);
                	 if(ud.getSettingPushUpBar()){
                		 Log.d("GCM", "isUpdate : "+isUpdate);
                		 sendBeconMessage();
                	 }
                 }else{
                	 // With the push setting on, every normal push is shown; with it off, only
                	 // pushType "1" gets through, so pushType "2" with the setting off shows
                	 // nothing.
                	 if(ud.getSettingPush()){
                     	sendPushMessage();
                     }else if(!ud.getSettingPush()){
                     	if("1".equals(pushType)){
                     		sendPushMessage();
                     	}
                     }
                 }                 
	        } catch(Exception e){}
	        }
	    }
	    // Release the wake lock provided by the WakefulBroadcastReceiver.
	    GCMBroadcastReceiver.completeWakefulIntent(intent);
	 
	}
	/**
	 * Looks only at the top activity of the most recent task, so the class must be on screen in
	 * that task to count as foreground.
	 */
	public static boolean isForegroundActivity(Context context, Class<?> clazz) {
		boolean isForeground = false;

		if (clazz != null) {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);

			ComponentName componentInfo = taskInfo.get(0).topActivity;
			isForeground = clazz.getName().equals(componentInfo.getClassName());
		}

		return isForeground;
	}
	/**
	 * Compares process names by exact match and stops at the first hit.
	 */
	public static boolean isRunningProcess(Context context, String procName) {
	    boolean isRunning = false;
	    
	    ActivityManager actMng = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
	    List<ActivityManager.RunningAppProcessInfo> list = actMng.getRunningAppProcesses();
	    
	    for(ActivityManager.RunningAppProcessInfo rap : list) {
	        if (rap.processName.equals(procName)) {
	            isRunning = true;
	            break;
	        }
	    }

	    return isRunning;
	}
	
	
	private void sendPushMessage() {
		// True when MainActivity is the top activity of one of the ten most recent tasks;
		// ShowPushMsg receives it as "islive".
		boolean isActivityLive = isActivitylive(MainActivity.class);
		Intent intent;
		
    	intent = new Intent(this, ShowPushMsg.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("title", title);
		intent.putExtra("msg", msg);
		intent.putExtra("content", content);
		intent.putExtra("islive", isActivityLive);
    	
		// Runs before the display branches below, which still run afterwards, so a vibrating
		// message with msg and no content starts ShowPushMsg once here and once more at the end of
		// the else branch.
		if("1".equals(vibrate)){
    		if(tickerText != null && tickerText.length()>0){
    			pushPageChange();
    		}
    		if((msg!=null && msg.length()>=1)){
    			pushMessageVibrate(intent);
    		}
    		else pushTickerVibrate();
		}
    	
		// A thumbnail with a message and no content is shown as a big-picture notification
		if((thumnail != null && thumnail.length()>5) && (msg != null && msg.length()>0) && (content == null || content.length()<1)){
			Bitmap pict = getBitmapFromURL(thumnail);
			notificationWithBigPicture(title, msg, R.drawable.icon, pict);
		}else if(content != null && content.length()>1){
			if(tickerText != null && tickerText.length()>0){
				pushPageChange();
			}
			pushWebviewCall();
		}
		else{
			if(msg == null || !(msg.length()>0)){
				if(tickerText != null && tickerText.length()>0){
					pushPageChange();
				}
			}
			else {
				if(tickerText != null && tickerText.length()>0){
					pushPageChange();
				}
				sendNotification(intent);
				startActivity(intent);
			}
		}
		// Tests only thumnail, so a thumbnail message that took the first branch posts the
		// big-picture notification again under the same id, replacing the first one.
		if(thumnail != null && thumnail.length()>5){
			Bitmap pict = getBitmapFromURL(thumnail);
			notificationWithBigPicture(title, msg, R.drawable.icon, pict);
		}
     	
	}
	
	private void sendBeconMessage(){
		
		// Only "1" acts; any other non-"0" value reaches this method and does nothing. The
		// monitoring service is stopped first so that mHandler can start it again.
		if(isUpdate.equals("1")){
			stopService(new Intent(getApplicationContext(),BeaconServiceMonitoring.class));
			BeaconManager bm = new BeaconManager(mHandler, getApplicationContext());
			bm.start();
		}
	}
	
	/**
	 * Returns null when the URL is malformed or the request fails, since both throw IOException,
	 * and also when the stream cannot be decoded. It opens a network connection, so it must run on
	 * a worker thread such as this service's.
	 */
	public Bitmap getBitmapFromURL(String strURL) {
		Bitmap bitmap = null;
		try {
			URL url = new URL(strURL);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
		} catch (IOException e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}
	/**
	 * Tapping the notification opens IntroActivity; with request code 0 and FLAG_CANCEL_CURRENT,
	 * an earlier matching pending intent is cancelled and replaced.
	 */
	void notificationWithBigPicture(String title, String message, int iconId, Bitmap banner) {
		Intent intent = new Intent(getApplicationContext(), IntroActivity.class);
		
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
	
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(iconId)
				.setTicker(title)
				.setContentTitle(title)
				.setContentText(message)
				.setAutoCancel(true);
		
		NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
		
		style.setBigContentTitle(title);
		style.setSummaryText(message);
		style.bigPicture(banner);
		builder.setStyle(style);
		
		builder.setContentIntent(pendingIntent);
		builder.setDefaults(
				NotificationCompat.DEFAULT_VIBRATE
				);
		builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
	
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(AS_NOTI, builder.build());
	
		// Acquires and releases the static lock right after posting, and only when no other call
		// holds it.
		if (sCpuWakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			sCpuWakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE | PowerManager.PARTIAL_WAKE_LOCK, TAG);
			sCpuWakeLock.acquire();
			sCpuWakeLock.release();
			sCpuWakeLock = null;
		}
	}
	
	private void sendNotification(Intent intent) {
		Log.d(TAG, "Send Noti : "+msg );
		NotificationManager mNotificationManager;
		
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is built and posted only when the static lock is null on entry.
		if (sCpuWakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			sCpuWakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE | PowerManager.PARTIAL_WAKE_LOCK, TAG);
			sCpuWakeLock.acquire();
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					intent, PendingIntent.FLAG_CANCEL_CURRENT);
		
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
					.setSmallIcon(R.drawable.icon)
					.setContentTitle(title)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
					.setContentText(msg)
					.setAutoCancel(false)
					.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			
			Uri ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION);

			AudioManager am;
			Vibrator vibe;
			SharedPreferences setting = getSharedPreferences("ma", MODE_PRIVATE);
			// Vibration preference from the "ma" preferences file; it defaults to true when never
			// saved.
			boolean isVibrate = setting.getBoolean("check_vibrate", true);

			vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

			// ring type : 0=silent, 1=vibrate, 2=ring.
			switch ( am.getRingerMode() ) {
    			case AudioManager.RINGER_MODE_VIBRATE:
    				vibe.vibrate(500);
    				break;
    			case AudioManager.RINGER_MODE_NORMAL:
    				if (isVibrate) {
    					mBuilder.setSound(ringtoneUri);
    					vibe.vibrate(500);
    				} else {
    					mBuilder.setSound(ringtoneUri);
    				}
    				break;
			}
			
			mBuilder.setContentIntent(contentIntent);
			mNotificationManager.notify(AS_NOTI, mBuilder.build());
			sCpuWakeLock.release();
			sCpuWakeLock = null;
		}
	}
	
	private boolean isActivitylive(Class clazz){
		boolean ret = false;
		
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(10);
		
		for(ActivityManager.RunningTaskInfo runningTaskInfo : taskInfo){
			if(runningTaskInfo.topActivity.getClassName().equals(clazz.getName())){
				ret = true;
				break;
			}
		}
		
		return ret;
	}
	
	
	private boolean isScreenOn() {
	    PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
	    return pm.isScreenOn();
	}
	
	/**
	 * Changes the shared ShowPushMsg intent in place, so the later sendNotification and
	 * startActivity calls in sendPushMessage also carry vibrate=true.
	 */
	private void pushMessageVibrate(Intent intent){
		intent.putExtra("vibrate", true);
		startActivity(intent);
	}
	
	private void pushTickerVibrate(){
		Intent intent = new Intent(this, ShowWebPushPage.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("title", title);
		intent.putExtra("msg", msg);
		intent.putExtra("content", content);
		intent.putExtra("vibrate", true);
		startActivity(intent);
	}
	/**
	 * tickerText is sent as the "page" extra with receive 2. With CLEAR_TOP and SINGLE_TOP, an
	 * existing MainActivity in the task is brought to the top and reused instead of a new one
	 * being created.
	 */
	private void pushPageChange(){
		Intent intentPageChange = new Intent(getApplicationContext(), MainActivity.class);
		intentPageChange.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		intentPageChange.putExtra("receive", 2);
		intentPageChange.putExtra("page", tickerText);
		startActivity(intentPageChange);
	}
	
	private void pushWebviewCall(){
		Intent intent = new Intent(this, ShowWebPushPage.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("title", title);
		intent.putExtra("msg", msg);
		intent.putExtra("content", content);
		intent.putExtra("vibrate", false);
		// The move URL is passed only when it is longer than 3 characters; otherwise the extra is
		// left out.
		if(thumnailMoveUrl != null && thumnailMoveUrl.length()>3) intent.putExtra("thumnailMoveUrl", thumnailMoveUrl);
		startActivity(intent);
	}
}
