/*
 * Runs the startup screen. It records screen density and width in Cons, opens the local database
 * and calls the helper's onDelete on it, then checks the network and Play services before starting
 * IntroManager, which reports back through mHandler. On a "complete" result code, user data is
 * written to preferences and read back, and appVersionCheck fetches the store version on a worker
 * thread. A matching version schedules introEndHandler after one second to open MainActivity and
 * any follow-up screens. A different version offers the store page. Push registration runs
 * alongside in registerInBackground, and server or network failures end in errorAlert, which
 * closes the activity.
 */
package co.syrolor.bic_himeel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import co.syrolor.bic_himeel.adapter.DBAdapter;
import co.syrolor.bic_himeel.data.UrlData;
import co.syrolor.bic_himeel.data.UserData;
import co.syrolor.bic_himeel.db.DBHelper;
import co.syrolor.bic_himeel.network.IntroManager;
import co.syrolor.bic_himeel.popupview.FirstPopupView;
import co.syrolor.bic_himeel.util.ALog;
import co.syrolor.bic_himeel.util.AlertUtil;
import co.syrolor.bic_himeel.util.AllSaveUtil;
import co.syrolor.bic_himeel.util.GetMarketVersionUtil;
import co.syrolor.bic_himeel.util.PrefUtil;
import co.syrolor.bic_himeel.util.Util;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class IntroActivity extends Activity {

	private SQLiteDatabase db;
	private DBHelper helper;

	private static final String tag = "Intro";
	/**
	 * Static so that the handlers and introEndHandler can reach preferences through it; onCreate
	 * assigns it on each creation.
	 */
	public static Context context ;

	public RelativeLayout l;
	
	GoogleCloudMessaging gcm;

	/**
	 * Sender id passed to gcm.register in registerInBackground.
	 */
	public static String PROJECT_NUMBER = "YOUR_GCM_SENDER_ID";

	String regid;

	/**
	 * Positions in the list that GetMarketVersionUtil returns: element 0 is compared with app_Ver
	 * and element 1 is stored as the update day.
	 */
	private final int KEY_APP_VER = 0;
	private final int KEY_APP_UPDATE_DAY = 1;

	private SharedPreferences prefs;

	/**
	 * Static, and only overwritten when the server sends a non-empty value; introEndHandler opens
	 * FirstPopupView whenever it is non-empty.
	 */
	public static String urlPopup = null;

	/**
	 * Compared by exact string equality, so "1.0" against a store value of "1.0.1" counts as a
	 * mismatch and triggers the update prompt.
	 */
	private String app_Ver = "1.0";

	private Handler delayHandler = new Handler();
	
	/**
	 * The content is only logged; the method opens a fresh IntroActivity with a fade transition.
	 */
	public void getPush(String content){
		Log.d("Intro", "getPush content : "+content);
		
		Intent intent = new Intent(IntroActivity.this, IntroActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_intro);

		DisplayMetrics dis = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dis);
		// Cons.DPI and Cons.Width are shared static values that later screens can read, so they
		// must be set before any of them start.
		Cons.DPI = dis.density;

		Cons.Width = getWindow().getWindowManager().getDefaultDisplay().getWidth();

		context = this;

		helper = new DBHelper(IntroActivity.this, Cons.DB_NAME, null, Cons.DB_VERSION);
		db = helper.getWritableDatabase();
		// Runs on every launch, before any network work starts.
		helper.onDelete(db);

		int networkType = Util.getNetworkType(this);

		String AndVersion = android.os.Build.VERSION.RELEASE;
		// Keeps at most three characters so that Float.parseFloat can read it: "4.4.2" becomes
		// "4.4" and gives 4.4f, while "10" stays "10".
		AndVersion = AndVersion.length() > 3 ? AndVersion.substring(0,3) : AndVersion;
		float ver = Float.parseFloat(AndVersion);

		// A type value of 3 from Util.getNetworkType is the case answered with the network error
		// alert; startup stops there.
		if(networkType == 3) {
			errorAlert(R.string.app_name , R.string.alert_network_error, R.string.str_ok);
		}else{
			// Releases below 4.3 only get a toast, and startup still continues.
			if(4.3F > ver){
				Toast.makeText(this, getString(R.string.alert_version_error), Toast.LENGTH_SHORT).show();
			}
			// If Play services are missing, checkPlayServices may already have finished the
			// activity; then IntroManager is not started.
			if(checkPlayServices()) {
		        registerInBackground();
		    }else if(isFinishing()) {
		    	return;
		    }
		    

			// IntroManager posts its result to mHandler, where what == 1 is the success path.
			IntroManager im = new IntroManager(mHandler, IntroActivity.this);
			im.start();
		}

	}

	/**
	 * Returns true when mobile, Wi-Fi or WiMAX reports a connection; otherwise it shows a
	 * fixed-text dialog, returns false, and its button finishes the given activity.
	 */
	public static boolean isNetworkStat(final IntroActivity context) {
		boolean result = true;
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		/* Mobile */
		NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		/* Wifi */
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		/* 4G */
		NetworkInfo lte_4g = manager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);

		boolean blte_4g = lte_4g!=null && lte_4g.isConnected();

		// When there is no mobile NetworkInfo, only Wi-Fi and WiMAX are checked.
		if( mobile!=null ? mobile.isConnected() || wifi.isConnected() || blte_4g : wifi.isConnected() || blte_4g){
			//network state is connected!
		}else{
			AlertDialog.Builder dlg = new AlertDialog.Builder(context);
			dlg.setTitle("네트워크 오류");
			dlg.setMessage("네트워크 상태를 확인해 주십시요.");
			dlg.setIcon(R.drawable.ic_launcher);
			dlg.setNegativeButton("확인",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					dialog.dismiss();
					context.finish();
				}
			});
			dlg.show();
			result = false; 

		}
		return result;
	}

	/**
	 * Always returns the empty string; the context argument is not read.
	 */
	private String getRegistrationId(Context context) {
	    String registrationId = "";
	    return registrationId;
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if(msg.what==1){
				UserData result = UserData.getInstance();
				UrlData urlresult = UrlData.getInstance();


				// An empty or null popup URL leaves any earlier static value in place.
				if(urlresult.getUrlPopup() != null && !urlresult.getUrlPopup().equals("")){
					urlPopup = urlresult.getUrlPopup();
				}
				// A null code, an empty code and any code other than "complete" all lead to the
				// same server error alert.
				if(result.getResultCode() !=null) {
					if(result.getResultCode().length() >= 1) {
						if(result.getResultCode().equals("complete")){
							// Writes the current UserData to preferences and then reloads it from
							// them, before the version check starts.
							result.setPreferences(context);
							UserData.getPreferences(context);
							appVersionCheck();
						}else {
							errorAlert(R.string.app_name , R.string.alert_server_error, R.string.str_ok);
						}
					}else {
						errorAlert(R.string.app_name , R.string.alert_server_error, R.string.str_ok);
					}
				}else {
					errorAlert(R.string.app_name , R.string.alert_server_error, R.string.str_ok);
				}




			}else {
				errorAlert(R.string.app_name , R.string.alert_server_error, R.string.str_ok);
			}

		}

	};

	/**
	 * Each call starts a new GetMarketVersionUtil thread, and its handler receives the result.
	 * Failure codes 1 and anything other than 0 call this method again with no limit or delay.
	 */
	public void appVersionCheck() {
		GetMarketVersionUtil thread = new GetMarketVersionUtil(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				ArrayList<String> resultArr = new ArrayList<String>();
				switch(msg.what) {
				case 0 :
					resultArr = (ArrayList<String>) msg.obj;
					// An empty result list neither navigates nor alerts, so the intro screen stays
					// up.
					if(resultArr.size() != 0) {
						// The update day is stored before the comparison, so both branches keep
						// it.
						PrefUtil.setUpdateDay(context, resultArr.get(KEY_APP_UPDATE_DAY));
						if(app_Ver.equals(resultArr.get(KEY_APP_VER))) {

							// The one-second delay keeps the intro screen visible before leaving.
							delayHandler.postDelayed(introEndHandler,1000);

						}else {
							AlertUtil.twoButtonAlert(IntroActivity.this, R.string.app_name  , R.string.str_appupdate_ask, R.string.str_ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// 마켓으로 간다
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setData(Uri.parse("market://details?id="+getPackageName()));
									startActivity(intent);
									finish();
								}
							} , R.string.str_cancel,new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									finish();
								}
							});
						}
					}
					break;
				case 1 :
					Log.d(tag, ">>>App Version Check Fail");
					appVersionCheck();
					break;
				default :
					Log.d(tag, ">>>App Version Check Fail Another");
					appVersionCheck();
					break;
				}
			}
		}, getPackageName());
		thread.start();
	}

	public void init() {
		File dbFile = new File("/mnt/sdcard/BICT/DB//bict.sqlite");
		if (!dbFile.exists()) {
			dbFile.mkdirs();
		}
	}

	/**
	 * Opens DBAdapter around the copy, then streams the asset bict.sqlite to the fixed SD path in
	 * 1 KB chunks. Any exception is only logged.
	 */
	private void copydatabase() {
		DBAdapter adapter = new DBAdapter(this);
		adapter.open(); 
		try {
			File dbFile = new File("/mnt/sdcard/BICT/DB/bict.sqlite");
			dbFile.createNewFile();
			InputStream myinput = getAssets().open("bict.sqlite");
			String outfilename = "/mnt/sdcard/BICT/DB/bict.sqlite";
			OutputStream myoutput = new FileOutputStream(outfilename);
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, which ends the loop.
			while ((length = myinput.read(buffer)) > 0) {
				myoutput.write(buffer, 0, length);
			}

			myoutput.flush();
			myoutput.close();
			myinput.close();
		} catch (Exception e) {
			Log.d(tag, "copy from assets fail..");
		}
		adapter.close();

	}

	/**
	 * The name is appended directly to the fixed folder, so it must not start with a slash.
	 */
	private boolean fileExistsInSD(String sFileName)
	{
		String sFolder = "/mnt/sdcard/BICT/DB/";
		String sFile = sFolder + sFileName;
		File file = new File(sFile);
		return file.exists();
	}

	/**
	 * Returns today's date in the device's default time zone as eight zero-padded digits, year
	 * then month then day.
	 */
	private String ReciveDate() {
		long now  = System.currentTimeMillis();
		Date date = new Date(now);

		SimpleDateFormat CurDateFormat       = new SimpleDateFormat("yyyyMMdd");
		String           strCurDate          = CurDateFormat.format(date);

		return strCurDate;
	}

	/**
	 * Returns true only when Play services report SUCCESS. A recoverable error shows the Play
	 * dialog, whose cancel finishes the activity. Any other error finishes at once, which onCreate
	 * detects with isFinishing.
	 */
	private boolean checkPlayServices() {
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    if (resultCode != ConnectionResult.SUCCESS) {
	        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	            GooglePlayServicesUtil.getErrorDialog(resultCode, this,
	                    0, new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							IntroActivity.this.finish();
						}
					}).show();
	        } else {
	            finish();
	        }
	        return false;
	    }
	    return true;
	}
	
	private void registerInBackground() {
	    // doInBackground runs the blocking register call off the main thread. isSuccess is a field
	    // of this task, so onPostExecute on the main thread can tell a registration id from the
	    // error text that msg holds on failure.
	    new AsyncTask<Void, Void, String>() {
	    	boolean isSuccess = false;
	        @Override
	        protected String doInBackground(Void... params) {
	            String msg = "";
	            try {
	                if (gcm == null) {
	                    gcm = GoogleCloudMessaging.getInstance(IntroActivity.this);
	                }
	                regid = gcm.register(PROJECT_NUMBER);
	                msg = regid;
	                
	                isSuccess  = true;
	            } catch (IOException ex) {
	            	msg = "Error :" + ex.getMessage();
	                isSuccess  = false;
	                ALog.e(tag, "ex : " + ex.toString());
	            }
	            return msg;
	        }

	        @Override
	        protected void onPostExecute(String msg) {
	        	if( isSuccess ){
		        	Log.e(tag, "GCMRegist Success");
		        	UserData ud = UserData.getInstance();
		        	// On success the id is kept in both UserData and AllSaveUtil under "PUSHID"; a
		        	// failure stores nothing.
		        	ud.setPushId(msg);
		        	new AllSaveUtil(IntroActivity.this).setString("PUSHID", msg);
	        	}
	        }
	    }.execute(null, null, null);
	}
	
	/**
	 * Opens MainActivity directly and closes the intro, skipping the server and version checks.
	 */
	private void TestFunc(){
		Intent intent = new Intent(IntroActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Starts MainActivity, then FirstPopupView when urlPopup is set, then InstrutionActivity while
	 * the "FUI" flag is false. Each later start lands on top, so the instruction screen appears
	 * first and the intro then finishes.
	 */
	private Runnable introEndHandler = new Runnable() {

		@Override
		public void run() {
			UserData.getPreferences(context);
			Intent i = new Intent(IntroActivity.this ,MainActivity.class );
			startActivity(i);
			Log.d(tag, "urlPopup"+urlPopup);
			if(urlPopup != null && !urlPopup.equals("")){
				Log.d(tag, "urlPopup1");
				Intent intent = new Intent(IntroActivity.this, FirstPopupView.class);
				startActivity(intent);
			}
			AllSaveUtil alutil = new AllSaveUtil(context);
			if(!alutil.getBoolean("FUI")){
				Intent intent = new Intent(IntroActivity.this, InstrutionActivity.class);
				startActivity(intent);
			}
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			finish();
		}
	};

	/**
	 * Every use ends the activity when the single button is pressed.
	 */
	private void errorAlert(int appName  , int msg, int btn_Msg) {
		AlertUtil.oneButtonAlert(IntroActivity.this, appName  , msg, btn_Msg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
	}
}
