/*
 * Shows a full-screen beacon event popup, even over the lock screen, and sends the user on to the
 * main screen when they close it. On creation it records the visit through DBHelper, using the
 * intent's uuid, the day of month and a morning or afternoon marker. It then picks the popup image
 * from the BeaconMajor extra and disables the keyguard until onDestroy re-enables it. The close
 * button first checks the Android release and the network type. If a check fails, an alert
 * finishes the popup; otherwise the button may restart beacon monitoring, brings MainActivity
 * forward and finishes.
 */
package co.syrolor.bic_himeel.popupview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import co.syrolor.bic_himeel.BeaconServiceMonitoring;
import co.syrolor.bic_himeel.Cons;
import co.syrolor.bic_himeel.MainActivity;
import co.syrolor.bic_himeel.R;
import co.syrolor.bic_himeel.data.UserData;
import co.syrolor.bic_himeel.db.DBHelper;
import co.syrolor.bic_himeel.util.AlertUtil;
import co.syrolor.bic_himeel.util.AllSaveUtil;
import co.syrolor.bic_himeel.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressLint("NewApi")
public class EventPopupView extends Activity {

	private static final String tag = "EventPopupView";

	private Button closeBtn = null;
	private ImageView PopImageView = null;
	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private SharedPreferences prefs = null;
	/**
	 * Kept from onCreate to onDestroy so that the lock that disabled the keyguard is the same one
	 * that re-enables it.
	 */
	private KeyguardManager.KeyguardLock keyLock = null;

	private SQLiteDatabase db;
	private DBHelper helper;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		prefs = getSharedPreferences("BICT", Activity.MODE_PRIVATE);

		// These flags let the popup appear above the lock screen, wake the display and keep it on
		// while the popup is shown.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		// requestWindowFeature must come before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.eventpopupview);
		// If Bluetooth is missing or off, initBluetooth calls finish. Finish only schedules the
		// close, so the rest of onCreate still runs, including the database insert and the
		// keyguard disable.
		initBluetooth();
		// The format gives the day and the 24-hour hour, so 14:30 on day 07 yields "07-14". The
		// hour is then replaced by a half-day marker, giving {"07", "pm"}, while 11:59 would give
		// "am".
		String dateStr = new SimpleDateFormat("dd-HH", Locale.KOREA).format(new Date());
		String[] dateArr = dateStr.split("-");
		if(Integer.parseInt(dateArr[1]) >= 12) {
			dateArr[1] = "pm";
		} else {
			dateArr[1] = "am";
		}
		// Opens a writable database and passes the uuid extra and the day and marker pair to
		// onInsertLimit; a missing uuid extra is passed as null.
		helper = new DBHelper(this, Cons.DB_NAME, null, Cons.DB_VERSION);
		db = helper.getWritableDatabase();
		helper.onInsertLimit(db, getIntent().getStringExtra("uuid") , dateArr);
		
		PopImageView = (ImageView) findViewById(R.id.eventpopview_iv);

		// Only the first two entries of the resource array are compared. Any other major value
		// shows eventpopup1, as the first does, and with no extras or no BeaconMajor the layout's
		// own image stays.
		String[] beaconMajorName = getResources().getStringArray(R.array.arr_beaconmajor);
		Bundle data = getIntent().getExtras();
		if (data != null) {
			String beaconMajor = data.getString("BeaconMajor");
			if (beaconMajor != null) {
				Log.e(tag, "getBundle: " + beaconMajor);
				if (beaconMajor.equals(beaconMajorName[0])) {
					PopImageView.setImageResource(R.drawable.eventpopup1);
				} else if (beaconMajor.equals(beaconMajorName[1])) {
					PopImageView.setImageResource(R.drawable.icon);
				} else {
					PopImageView.setImageResource(R.drawable.eventpopup1);
				}
			}
		}

		// Turns off the keyguard so the popup can be used without unlocking; onDestroy turns it back on.
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		keyLock = km.newKeyguardLock("keyguard");
		keyLock.disableKeyguard();

		closeBtn = (Button) findViewById(R.id.eventpopview_closebtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final AllSaveUtil allSave = new AllSaveUtil(
						EventPopupView.this);
				boolean beaconCheck = allSave.getBoolean("beaconCheck");

				UserData.getInstance();
				// getPreferences is called with this activity before getSettingPushUpBar is read
				// from the same singleton.
				UserData.getPreferences(EventPopupView.this);
				boolean settingBeacon = UserData.getInstance()
						.getSettingPushUpBar();

				int typeNum = Util.getNetworkType(getApplicationContext());
				String versionName = Build.VERSION.RELEASE;
				// major.minor part only, release strings may be shorter than 3 characters
				String version_str = versionName.substring(0,
						Math.min(3, versionName.length()));
				// For example, "4.4.2" becomes "4.4" and 4.4f, and "9" stays "9" and 9f. A release
				// string that does not start with a number throws NumberFormatException here.
				float f_version = Float.parseFloat(version_str);

				// Releases below 4.3 get the version alert. The network alert is shown only when
				// the version passes and getNetworkType returns 3.
				if (4.3f > f_version) {
					errorAlert(R.string.app_name,
							R.string.alert_version_error, R.string.str_ok);
				} else if (typeNum == 3) {
					errorAlert(R.string.app_name,
							R.string.alert_network_error, R.string.str_ok);
				} else {

					// SDK_INT above JELLY_BEAN_MR1 means API level 18 or later. The monitoring
					// service starts only when that holds and both beaconCheck and the push-up bar
					// setting are true.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
						if (beaconCheck) {

							if (settingBeacon) {

								startService(new Intent(
										EventPopupView.this,
										BeaconServiceMonitoring.class));

							}
						}
					}
					// REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking
					// a new one, and the receive extra of 1 goes with it.
					startActivity(new Intent(getApplicationContext(),
							MainActivity.class).setFlags(
							Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra(
							"receive", 1));
					// The error alerts above close this popup from their own button.
					finish();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Undoes the disableKeyguard call from onCreate so the lock screen returns once the popup
		// is gone.
		keyLock.reenableKeyguard();
		super.onDestroy();
	}

	private void initBluetooth() {
		mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		// With no adapter or with Bluetooth turned off, the push-up bar setting is cleared, the
		// monitoring service is stopped and the popup finishes.
		if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {

			UserData.getInstance().setSettingPushUpBar(false);

			stopService(new Intent(EventPopupView.this,
					BeaconServiceMonitoring.class));
			finish();

		}
	}

	/**
	 * 버전 확인시 에러 메세지 보여주기
	 */
	private void errorAlert(int appName, int msg, int btn_Msg) {
		// The alert's single button dismisses the dialog and finishes the popup, so the version
		// and network errors end it without opening MainActivity.
		AlertUtil.oneButtonAlert(EventPopupView.this, appName, msg,
				btn_Msg, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
	}
}
