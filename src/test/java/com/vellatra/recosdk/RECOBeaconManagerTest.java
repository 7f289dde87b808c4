package com.vellatra.recosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Job 25: the SDK driven as the app drives it. The manager binds the real RECOBeaconService
 * (robolectric.bindRealServices), the Bluetooth adapter's shadow is switched on and its LE scan
 * callback is fed iBeacon advertisements, and the service's alarms fire by themselves as the
 * looper's clock moves (ShadowAlarmManager.setAutoSchedule).
 */
@RunWith(RobolectricTestRunner.class)
public class RECOBeaconManagerTest {

	static final String UUID = "24DDF4118CF1440C87CDE368DAF9C93E";

	/** An advertisement as a beacon sends it: flags, then Apple's iBeacon record. */
	public static byte[] advertisement(String uuid, int major, int minor, int txPower) {
		ByteBuffer b = ByteBuffer.allocate(30).put(new byte[] {2, 1, 6, 0x1A, (byte) 0xFF, 0x4C, 0, 2, 0x15});
		for (int i = 0; i < 32; i += 2) {
			b.put((byte) Integer.parseInt(uuid.substring(i, i + 2), 16));
		}
		return b.putShort((short) major).putShort((short) minor).put((byte) txPower).array();
	}

	/** Feeds one advertisement to every LE scan running on the device's adapter. */
	public static void seeBeacon(Context context, byte[] advertisement, int rssi) {
		BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
			callback.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:55"), rssi, advertisement);
		}
	}

	final Map<String, RECOBeaconRegionState> states = new HashMap<>();
	final List<List<RECOBeacon>> ranged = new ArrayList<>();
	boolean connected;
	RECOBeaconManager manager;

	class Listener implements RECOServiceConnectListener, RECOMonitoringListener, RECORangingListener {
		public void onServiceConnect() {
			connected = true;
		}
		public void didDetermineStateForRegion(RECOBeaconRegionState state, RECOBeaconRegion region) {
			states.put(region.getUniqueIdentifier(), state);
		}
		public void didEnterRegion(RECOBeaconRegion region) {
		}
		public void didExitRegion(RECOBeaconRegion region) {
		}
		public void didStartMonitoringForRegion(RECOBeaconRegion region) {
		}
		public void didRangeBeaconsInRegion(Collection<RECOBeacon> beacons, RECOBeaconRegion region) {
			ranged.add(new ArrayList<>(beacons));
		}
	}

	@After
	public void tearDown() throws Exception {
		// The manager is one per process: leave it unbound for the next test.
		if (manager != null && manager.isBound()) {
			manager.unbind();
		}
		System.clearProperty("robolectric.bindRealServices");
	}

	@Test
	public void bindMonitorRangeAndRequestState() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		System.setProperty("robolectric.bindRealServices", "true");
		ShadowAlarmManager.setAutoSchedule(true);
		shadowOf(((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);

		Listener listener = new Listener();
		manager = RECOBeaconManager.getInstance(context, false);
		manager.bind(listener);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(connected);

		manager.setMonitoringListener(listener);
		manager.setRangingListener(listener);
		// Two monitored regions that the same beacons match, and one ranged region.
		RECOBeaconRegion store = new RECOBeaconRegion(UUID, "store");
		RECOBeaconRegion counter = new RECOBeaconRegion(UUID, 7, "counter");
		manager.startMonitoringForRegion(store);
		manager.startMonitoringForRegion(counter);
		manager.startRangingBeaconsInRegion(new RECOBeaconRegion(UUID, "range"));
		shadowOf(Looper.getMainLooper()).idle();

		// A far beacon, then a near one (tx power -59 dBm at 1 m); the first puts both regions inside.
		seeBeacon(context, advertisement(UUID, 7, 2, -59), -75);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(RECOBeaconRegionState.RECOBeaconRegionInside, states.get("store"));
		assertEquals(RECOBeaconRegionState.RECOBeaconRegionInside, states.get("counter"));
		seeBeacon(context, advertisement(UUID, 7, 1, -59), -50);

		// The ranging alarm delivers the region's beacons once a second, nearest first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		List<RECOBeacon> beacons = ranged.get(ranged.size() - 1);
		assertEquals(2, beacons.size());
		assertEquals(1, beacons.get(0).getMinor());
		assertEquals(RECOProximity.RECOProximityImmediate, beacons.get(0).getProximity());
		assertEquals(RECOProximity.RECOProximityFar, beacons.get(1).getProximity());

		// The service answers a request for a monitored region's state.
		states.clear();
		manager.requestStateForRegion(counter);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(RECOBeaconRegionState.RECOBeaconRegionInside, states.get("counter"));

		// Beacons no longer seen stay for six deliveries after their sighting, then leave.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
		assertEquals(7, ranged.size());
		assertEquals(2, ranged.get(5).size());
		assertEquals(0, ranged.get(6).size());

		// A region monitored anew is reported inside at the next sighting, whichever region the
		// service walks first.
		for (RECOBeaconRegion region : new RECOBeaconRegion[] {counter, store}) {
			manager.startMonitoringForRegion(region);
			shadowOf(Looper.getMainLooper()).idle();
			states.clear();
			seeBeacon(context, advertisement(UUID, 7, 1, -59), -50);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(RECOBeaconRegionState.RECOBeaconRegionInside, states.get(region.getUniqueIdentifier()));
		}
	}

	/** In background mode, ranging stopped before its ten-second timeout leaves no timeout receiver. */
	@Test
	public void rangingStoppedBeforeBackgroundTimeout() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		System.setProperty("robolectric.bindRealServices", "true");
		shadowOf(((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);

		Listener listener = new Listener();
		manager = RECOBeaconManager.getInstance(context, true);
		manager.bind(listener);
		shadowOf(Looper.getMainLooper()).idle();
		manager.setMonitoringListener(listener);
		manager.setRangingListener(listener);
		manager.startMonitoringForRegion(new RECOBeaconRegion(UUID, "store"));
		RECOBeaconRegion range = new RECOBeaconRegion(UUID, "range");
		manager.startRangingBeaconsInRegion(range);
		shadowOf(Looper.getMainLooper()).idle();
		Intent timeout = new Intent("BackgroundRangingTimeout");
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(timeout));

		manager.stopRangingBeaconsInRegion(range);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(timeout));
	}

	/** Across processes the replies travel as parcels: state and proximity must come back as sent. */
	@Test
	public void stateAndProximityTravelInParcels() {
		RECOBeacon beacon = new RECOBeacon(UUID, 7, 1, -59);
		beacon.updateRssi(-75);
		RegionStatus status = new RegionStatus();
		status.markInside(1L);
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(beacon, 0);
		parcel.writeParcelable(new RegionStatusEntry(new RECOBeaconRegion(UUID, "store"), status), 0);
		parcel.setDataPosition(0);
		RECOBeacon beaconBack = parcel.readParcelable(getClass().getClassLoader());
		RegionStatusEntry entryBack = parcel.readParcelable(getClass().getClassLoader());
		assertEquals(RECOProximity.RECOProximityFar, beaconBack.getProximity());
		assertEquals(beacon.getAccuracy(), beaconBack.getAccuracy(), 0);
		// The beacon back is the same beacon, in a set too; null is no beacon.
		assertTrue(new HashSet<>(List.of(beacon)).contains(beaconBack));
		assertFalse(beacon.equals(null));
		assertEquals(RECOBeaconRegionState.RECOBeaconRegionInside, entryBack.getStatus().getCurrentState());
		assertEquals("store", entryBack.getRegion().getUniqueIdentifier());
	}
}
