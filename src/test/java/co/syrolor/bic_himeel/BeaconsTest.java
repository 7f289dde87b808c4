/*
 * Drives the app's beacon services through Robolectric with real service binding. setUp turns
 * binding and alarm auto-scheduling on and switches the shadow Bluetooth adapter on. Each test
 * feeds the store beacon's advertisements with seeBeacon and runs the paused main looper with
 * idle, so the SDK's callbacks reach the app. tearDown unbinds the process-wide beacon manager.
 * The tests cover the event popup's once-per-half-day rule and its close path, the offline alert,
 * sound playback by proximity, letting go of the SDK on destroy, and which settings let a boot
 * broadcast restart monitoring.
 */
package co.syrolor.bic_himeel;

import static com.vellatra.recosdk.RECOBeaconManagerTest.advertisement;
import static com.vellatra.recosdk.RECOBeaconManagerTest.seeBeacon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import co.syrolor.bic_himeel.data.UserData;
import co.syrolor.bic_himeel.popupview.EventPopupView;
import co.syrolor.bic_himeel.util.AllSaveUtil;

import com.vellatra.recosdk.RECOBeaconManager;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Jobs 22-24: the app's beacon services on the real SDK service (robolectric.bindRealServices),
 * with the Bluetooth adapter's shadow switched on and fed the store beacon's advertisements.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconsTest {

	/** W01052's beacon UID, as getVar.php lists it. */
	static final String UID = Cons.UUID.replace("-", "");

	final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Robolectric binds services for real only while this property is set, so the SDK's own
		// service answers the app's binds; tearDown clears it so it does not carry over to other
		// tests in the same JVM.
		System.setProperty("robolectric.bindRealServices", "true");
		// Alarms set through AlarmManager are then run as the looper idles, with no test having to
		// fire them by hand.
		ShadowAlarmManager.setAutoSchedule(true);
		// The adapter's shadow is switched on here because the SDK reaches the adapter through the
		// BluetoothManager system service.
		shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
	}

	@After
	public void tearDown() throws Exception {
		// The manager is one per process and counts binds: leave it unbound for the next test.
		RECOBeaconManager manager = RECOBeaconManager.getInstance(app, true);
		// Unbinds until isBound turns false, so a test that bound twice (monitoring started, then
		// started again by the popup's close button) still leaves the manager unbound.
		while (manager.isBound()) {
			manager.unbind();
		}
		System.clearProperty("robolectric.bindRealServices");
	}

	/**
	 * Advances the main looper's clock by millis and runs every task due by then; idle(0) runs
	 * only what is already due, which delivers the work posted by a service start or by seeBeacon.
	 */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void storeBeaconOpensEventPopupOnceAHalfDayAndItsCloseOpensTheMenu() throws Exception {
		TestApp.loadStore(app, "W01052");
		ServiceController<BeaconServiceMonitoring> monitoring = Robolectric.buildService(BeaconServiceMonitoring.class).create().startCommand(0, 1);
		// Lets the service's bind to the SDK complete before the first advertisement arrives.
		idle(0);
		seeBeacon(app, advertisement(UID, Cons.MAJOR, 1, -59), -50);
		idle(0);
		// The beacon sighting starts the popup directly, and the popup's uuid extra is the
		// dash-free UID.
		Intent popup = shadowOf(app).getNextStartedActivity();
		assertEquals(EventPopupView.class.getName(), popup.getComponent().getClassName());
		assertEquals(UID, popup.getStringExtra("uuid"));

		EventPopupView view = Robolectric.buildActivity(EventPopupView.class, popup).setup().get();
		// Clears earlier service starts so getNextStartedService below returns the one the close
		// click makes.
		shadowOf(app).clearStartedServices();
		view.findViewById(R.id.eventpopview_closebtn).performClick();
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// receive=1 tells MainActivity it was opened from the popup; 0 would mean the extra is
		// missing.
		assertEquals(1, main.getIntExtra("receive", 0));
		assertTrue(view.isFinishing());

		// The close button starts monitoring again, which sees the beacon anew: no second popup this half day.
		monitoring.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		idle(0);
		seeBeacon(app, advertisement(UID, Cons.MAJOR, 1, -59), -50);
		idle(0);
		assertNull(shadowOf(app).getNextStartedActivity());
		// Destroying the controller runs the service's teardown, which releases its SDK bind
		// before tearDown checks.
		monitoring.destroy();
	}

	@Test
	public void eventPopupOfflineSaysSoBeforeClosingAndGivesTheKeyguardBack() throws Exception {
		TestApp.loadStore(app, "W01052");
		// A null active network makes the app see itself offline when the close button is pressed.
		shadowOf((android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		org.robolectric.android.controller.ActivityController<EventPopupView> popup = Robolectric
				.buildActivity(EventPopupView.class, new Intent(app, EventPopupView.class).putExtra("uuid", UID)).setup();
		popup.get().findViewById(R.id.eventpopview_closebtn).performClick();
		android.app.AlertDialog alert = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.alert_network_error), shadowOf(alert).getMessage().toString());
		assertFalse(popup.get().isFinishing());
		// The popup finishes only after the alert's positive button, so the offline message is
		// always seen first.
		alert.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(popup.get().isFinishing());
		popup.destroy();
		// Checks through the shadow lock that the keyguard is enabled again once the popup is
		// destroyed.
		android.app.KeyguardManager km = (android.app.KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
		assertTrue(((org.robolectric.shadows.ShadowKeyguardManager.ShadowKeyguardLock) org.robolectric.shadow.api.Shadow
				.extract(km.newKeyguardLock("test"))).isEnabled());
	}

	@Test
	public void beaconServicePlaysOnlyNearABeaconOfTheFirstMajor() {
		// A device lists at least the home screen among the running tasks.
		ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
		home.topActivity = new ComponentName("launcher.example", "launcher.example.Home");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(home));
		BeaconService service = Robolectric.buildService(BeaconService.class).create().get();
		idle(0);

		// A weaker reading (-75) plays nothing, while a -50 reading of another minor under the
		// same major plays up1.
		seeBeacon(app, advertisement(UID, Cons.MAJOR, 1, -59), -75);
		idle(1000);
		assertFalse(shadowOf(service.sp).wasResourcePlayed(R.raw.up1));
		seeBeacon(app, advertisement(UID, Cons.MAJOR, 2, -59), -50);
		idle(1000);
		assertTrue(shadowOf(service.sp).wasResourcePlayed(R.raw.up1));
	}

	@Test
	public void beaconServicePlaysWhileTheAppHasNoTaskAndLetsGoOfTheSdkWhenDestroyed() {
		// no running task listed, as a recent system reports it while the app is closed
		ServiceController<BeaconService> service = Robolectric.buildService(BeaconService.class).create();
		idle(0);
		seeBeacon(app, advertisement(UID, Cons.MAJOR, 1, -59), -50);
		idle(1000);
		assertTrue(shadowOf(service.get().sp).wasResourcePlayed(R.raw.up1));

		service.destroy();
		// Destroying the service must leave the process-wide manager unbound, which tearDown's
		// loop would otherwise hide.
		assertFalse(RECOBeaconManager.getInstance(app, true).isBound());
	}

	@Test
	public void bootRestartsMonitoringOnlyWhenBothSettingsAllow() throws Exception {
		TestApp.loadStore(app, "W01052");
		// With the defaults the store loads, a boot broadcast starts BeaconServiceMonitoring.
		assertEquals(BeaconServiceMonitoring.class.getName(), boot().getComponent().getClassName());

		UserData.getInstance().setSettingPushUpBar(false);
		UserData.getInstance().setPreferences(app);
		assertNull(boot());

		UserData.getInstance().setSettingPushUpBar(true);
		UserData.getInstance().setPreferences(app);
		// Push-up bar back on but beaconCheck off also blocks the restart, so both settings must
		// be true.
		new AllSaveUtil(app).setBoolean("beaconCheck", false);
		assertNull(boot());
	}

	/**
	 * Clears prior service starts, sends the boot broadcast and returns the first service it
	 * started, or null if none.
	 */
	Intent boot() {
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle(0);
		return shadowOf(app).getNextStartedService();
	}
}
