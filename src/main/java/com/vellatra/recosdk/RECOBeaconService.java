/*
 * Runs Bluetooth LE scanning for the regions a client asks it to monitor or range, and reports
 * results as messages to clientMessenger. Monitoring alone runs as a duty cycle: startScanning
 * arms stopScanAlarm after scanPeriod, and stopScanning evaluates region expiry and arms
 * startScanAlarm after sleepPeriod; the alarm broadcasts reach the receivers registered in
 * onCreate. Once any region is ranged, the scan stays on and callRangingListeners reposts each
 * ranged region's beacons every 1000 ms until the last ranged region is removed. Whether
 * regionStates and rangingStates are empty decides which of these modes applies.
 */
package com.vellatra.recosdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.Messenger;
import android.os.SystemClock;
import android.util.Log;

import java.util.Date;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

/**
 * RECOBeaconService class scans for Beacons around the user device and reports
 * monitoring and ranging events to RECOBeaconManager.
 */

public class RECOBeaconService extends Service {
    BluetoothAdapter bluetoothAdapter;
    BluetoothAdapter.LeScanCallback scanCallback = new BeaconScanCallback(this);
    private AlarmManager alarmManager;
    PendingIntent startScanAlarm;
    PendingIntent stopScanAlarm;
    PendingIntent rangingCallAlarm;
    PendingIntent backgroundTimeoutAlarm;
    BroadcastReceiver backgroundTimeoutReceiver;
    private BroadcastReceiver startScanReceiver;
    private BroadcastReceiver stopScanReceiver;
    private BroadcastReceiver rangingCallReceiver;
    
    /**
     * Set by setPeriods: scanPeriod bounds each monitoring scan and sleepPeriod the pause between
     * scans, both in milliseconds as passed to scheduleAlarm.
     */
    long scanPeriod;
    long sleepPeriod;
    
    int scanMode = 0;
    boolean discontinuousScan = false;
    boolean inBackground = false;
    boolean backgroundEnabled = false;
    /**
     * True between startLeScan and stopLeScan; startMonitoring and startRanging check it so that
     * they do not start a second scan.
     */
    boolean scanning;
    
    private final Intent startScanIntent = new Intent("StartScanning");
    private final Intent stopScanIntent = new Intent("StopScanning");
    private final Intent rangingCallIntent = new Intent("CallRangingListener");
    final Intent backgroundTimeoutIntent = new Intent("BackgroundRangingTimeout");
    
    private Messenger messenger = new Messenger(new ServiceHandler(this));
    Messenger clientMessenger;

    /**
     * Keys compare by RECOBeaconRegion.equals, which goes by the unique identifier ignoring case,
     * so a region with the same identifier replaces the old entry.
     */
    ConcurrentHashMap<RECOBeaconRegion, RegionStatus> regionStates = new ConcurrentHashMap<RECOBeaconRegion, RegionStatus>();
    ConcurrentHashMap<RECOBeaconRegion, BeaconBuffer> rangingStates = new ConcurrentHashMap<RECOBeaconRegion, BeaconBuffer>();
    ConcurrentHashMap<String, RECOBeacon> detectedBeacons = new ConcurrentHashMap<String, RECOBeacon>();
    
    private void cancelAlarm(PendingIntent appIntent) {
        this.alarmManager.cancel(appIntent);
    }
    
    /**
     * On KitKat and later, set() may be deferred and batched by the system, so setExact is used
     * there to keep scan timing. Both forms wake the device and count from elapsed realtime rather
     * than wall-clock time.
     */
    final void scheduleAlarm(PendingIntent appIntent, long timeout) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, 
                    SystemClock.elapsedRealtime() + timeout, appIntent);
        } else {
            this.alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, 
                    SystemClock.elapsedRealtime() + timeout, appIntent);
        }
    }
    
    /**
     * Removing the last ranged region ends the once-a-second delivery and any background timeout,
     * then calls stopScanning. If monitored regions remain, stopScanning evaluates them and rearms
     * startScanAlarm, which returns the service to the monitoring duty cycle.
     */
    private void handleRegionExit(RECOBeaconRegion exitedRegion) {
        this.rangingStates.remove(exitedRegion);
        if (!this.hasRangedRegions()) {
        	this.cancelAlarm(this.rangingCallAlarm);
        	if (this.backgroundTimeoutReceiver != null) {
        		this.cancelAlarm(this.backgroundTimeoutAlarm);
        	    this.unregisterReceiver(this.backgroundTimeoutReceiver);
        	    this.backgroundTimeoutReceiver = null;
        	    this.inBackground = false;
        	}
        	this.stopScanning();
        }
        
        if (!this.hasMonitoredRegions() && !this.hasRangedRegions()) {
        	this.resetScanState();
        }
    }

    static void setPeriods(RECOBeaconService service, long scanPeriod, long sleepPeriod) {
        service.scanPeriod = scanPeriod;
        service.sleepPeriod = sleepPeriod;
    }

    /**
     * A fresh RegionStatus replaces any existing one, so restarting monitoring for a region
     * discards its earlier state before code 4 is sent.
     */
    static void startMonitoring(RECOBeaconService service, RECOBeaconRegion region) {
        service.regionStates.remove(region);
        service.regionStates.put(region, new RegionStatus());
        //didStartMonitoringForRegion
        BeaconBuffer.sendMessage(service.clientMessenger, null, 4, region);
        if (!service.scanning) {
            service.startScanning();
        }
    }

    static void applySettings(RECOBeaconService service, boolean backgroundEnabled, int scanMode) {
        service.backgroundEnabled = backgroundEnabled;
        service.scanMode = scanMode;
        // The manager treats this reply as the service connection signal
        BeaconBuffer.sendMessage(service.clientMessenger, null, 12,
                new ServiceSettings(service.backgroundEnabled, service.scanMode));
    }

    final boolean hasMonitoredRegions() {
        return !this.regionStates.isEmpty();
    }

    /**
     * When no monitored region remains, both duty-cycle alarms are cancelled so no further scan
     * start or stop is broadcast. The scan itself stops only once ranging is empty as well.
     */
    static void stopMonitoring(RECOBeaconService service, RECOBeaconRegion region) {
        service.regionStates.remove(region);
        if (!service.hasMonitoredRegions()) {
            service.cancelAlarm(service.startScanAlarm);
            service.cancelAlarm(service.stopScanAlarm);
        }
        if (!service.hasMonitoredRegions() && !service.hasRangedRegions()) {
            service.resetScanState();
        }
    }

    final boolean hasRangedRegions() {
        return !this.rangingStates.isEmpty();
    }

    final void resetScanState() {
        if (this.scanning) {
            this.stopScanning();
        }

        this.detectedBeacons.clear();
    }

    // Delivers the collected beacons of every ranged region and schedules the next delivery.
    static void callRangingListeners(RECOBeaconService service) {
        // In discontinuous mode the LE scan is stopped for the delivery and restarted after it.
        // The scanning flag is set directly rather than through stopScanning, so no region-state
        // checks or alarms run here.
        if (service.discontinuousScan) {
            Log.i("RECOBeaconService", "discontinuous scan - stop");
            service.scanning = false;
            service.bluetoothAdapter.stopLeScan(service.scanCallback);
        }
        for (Entry<RECOBeaconRegion, BeaconBuffer> entry : service.rangingStates.entrySet()) {
            RangingResult result = new RangingResult(entry.getKey(), entry.getValue().getBeacons());
            //didRangeBeaconsInRegion
            BeaconBuffer.sendMessage(service.clientMessenger, null, 8, result);
            // The buffer just delivered is replaced by what tickBuffers returns, so the next
            // delivery one second later starts from that value.
            entry.setValue(entry.getValue().tickBuffers());
        }
        if (service.discontinuousScan) {
            Log.i("RECOBeaconService", "discontinuous scan - start");
            service.scanning = true;
            service.bluetoothAdapter.startLeScan(service.scanCallback);
        }
        // Rescheduling at the end makes the call repeat every 1000 ms; handleRegionExit cancels
        // rangingCallAlarm when the last ranged region goes.
        service.scheduleAlarm(service.rangingCallAlarm, 1000L);
    }

    static void startRanging(RECOBeaconService service, RECOBeaconRegion region) {
        service.rangingStates.remove(region);
        service.rangingStates.put(region, new BeaconBuffer());
        // Only the first ranged region starts the ranging timer and the background timeout; later
        // regions join the running cycle. With monitoring active, the pending stopScanAlarm is
        // cancelled so the scan is not cut off while ranging.
        if (service.rangingStates.size() == 1) {
            service.scheduleAlarm(service.rangingCallAlarm, 1000L);
            if (service.hasMonitoredRegions()) {
                service.cancelAlarm(service.stopScanAlarm);
                // The timeout is armed only when backgroundEnabled is set and scanMode equals 1.
                // It fires 10000 ms later, and its broadcast reaches RangingStopReceiver.
                if (service.backgroundEnabled && service.scanMode == 1) {
                    service.backgroundTimeoutReceiver = new RangingStopReceiver(service);
                    service.registerReceiver(service.backgroundTimeoutReceiver, new IntentFilter("BackgroundRangingTimeout"));
                    service.backgroundTimeoutAlarm = PendingIntent.getBroadcast(
                            service.getApplicationContext(), 0, service.backgroundTimeoutIntent, 0);
                    service.scheduleAlarm(service.backgroundTimeoutAlarm, 10000L);
                }
            }
        }
        if (!service.scanning) {
            service.startScanning();
        }
    }

    final void startScanning() {
        this.scanning = true;
        this.bluetoothAdapter.startLeScan(this.scanCallback);
        // The stop alarm is armed only for monitoring without ranging; while any region is ranged,
        // the scan runs until it is stopped explicitly.
        if ((!this.hasRangedRegions()) && this.hasMonitoredRegions()) {
            this.scheduleAlarm(stopScanAlarm, scanPeriod);
        }
    }

    // Called when background ranging times out: stops ranging in every region.
    static void onBackgroundTimeout(RECOBeaconService service) {
        service.inBackground = true;
        // Iterating keySet while handleRegionExit removes entries is allowed, because
        // ConcurrentHashMap iterators are weakly consistent and never throw
        // ConcurrentModificationException.
        for (RECOBeaconRegion region : service.rangingStates.keySet()) {
            service.handleRegionExit(region);
        }
    }

    static void stopRanging(RECOBeaconService service, RECOBeaconRegion region) {
        service.handleRegionExit(region);
    }

    final void stopScanning() {
    	this.scanning = false;
        this.bluetoothAdapter.stopLeScan(this.scanCallback);

        if (this.hasMonitoredRegions()) {
        	// One wall-clock timestamp serves every region, so all expiry checks in this pass
        	// agree.
        	long scanTimeMillis = new Date().getTime();
        	Entry<RECOBeaconRegion, RegionStatus> currentEntry;
        	for (Iterator<Entry<RECOBeaconRegion, RegionStatus>> iterator = this.regionStates.entrySet().iterator(); iterator.hasNext();) {
        		currentEntry = iterator.next();
        		RECOBeaconRegion currentRegion = currentEntry.getKey();
        		RegionStatus status = currentEntry.getValue();
        		RECOBeaconRegionState regionState = status.getCurrentState();

        		// A region is forced to Outside when its status has expired for the region's
        		// expiration time (300000 ms by default) or its state is still Unknown. A region
        		// that is Inside and not expired is left alone.
        		if (status.isExpired(scanTimeMillis, currentRegion.getRegionExpirationTimeMillis())
						|| regionState == RECOBeaconRegionState.RECOBeaconRegionUnknown) {
                    status.setState(RECOBeaconRegionState.RECOBeaconRegionOutside);
                    currentEntry.setValue(status);

                    // Only a real change is reported. A first determination from Unknown sends
                    // just state code 5, while a change from any other state also sends exit code
                    // 3 if the region asks for exit notifications.
                    if (status.isChanged()) {
                        if (status.getPreviousState() == RECOBeaconRegionState.RECOBeaconRegionUnknown) {
                            //didDetermineStateForRegion
                            BeaconBuffer.sendMessage(this.clientMessenger, null, 
                                    5, 
                                    new RegionStatusEntry(currentRegion, status));
                        } else {
                            //didDetermineStateForRegion
                            BeaconBuffer.sendMessage(this.clientMessenger, null, 
                                    5, 
                                    new RegionStatusEntry(currentRegion, status));

                            if (currentRegion.getNotifyOnExit()) {
                                //didExitRegion
                                BeaconBuffer.sendMessage(this.clientMessenger, null, 
                                        3, 
                                        new RegionStatusEntry(currentRegion, status));
                            }
                        }
                    }
        		}
        	}
        }

        // Rearming startScanAlarm here, with sleepPeriod as the delay, keeps the monitoring duty
        // cycle going.
        if ((!this.hasRangedRegions()) && this.hasMonitoredRegions()) {
            scheduleAlarm(this.startScanAlarm, this.sleepPeriod);
        }
	}

    /**
     * A region that is not monitored gets no reply; RECOBeaconManager answers that case itself
     * with Unknown and never sends the request.
     */
    static void requestState(RECOBeaconService service, RECOBeaconRegion region) {
        if (service.regionStates.containsKey(region)) {
            RegionStatus status = service.regionStates.get(region);
            //didDetermineStateForRegion
            BeaconBuffer.sendMessage(service.clientMessenger, null, 5, new RegionStatusEntry(region, status));
        }
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return this.messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        
        if (this.bluetoothAdapter == null) {
            BluetoothManager bluetoothManager = (BluetoothManager) getApplicationContext().getSystemService(BLUETOOTH_SERVICE);
            this.bluetoothAdapter = bluetoothManager.getAdapter();
        }
        
        this.alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        
        // Each receiver listens for the action of its matching intent field, so a fired
        // PendingIntent reaches only its own receiver. Because the three actions differ, the
        // PendingIntents that share request code 0 stay distinct.
        this.startScanReceiver = new ScanStartReceiver(this);
        this.registerReceiver(this.startScanReceiver, new IntentFilter("StartScanning"));
        this.startScanAlarm = PendingIntent.getBroadcast(
                getApplicationContext(), 0, this.startScanIntent, 0);
        
        this.stopScanReceiver = new ScanStopReceiver(this);
        this.registerReceiver(this.stopScanReceiver, new IntentFilter("StopScanning"));
        this.stopScanAlarm = PendingIntent.getBroadcast(
                getApplicationContext(), 0, this.stopScanIntent, 0);
        
        this.rangingCallReceiver = new RangingCallReceiver(this);
        this.registerReceiver(this.rangingCallReceiver, new IntentFilter("CallRangingListener"));
        this.rangingCallAlarm = PendingIntent.getBroadcast(
                getApplicationContext(), 0, this.rangingCallIntent, 0);
    }

    @Override
    public void onDestroy() {        
        // The maps are emptied before resetScanState, so stopScanning finds no monitored regions,
        // sends no state messages and arms no new startScanAlarm.
        this.regionStates.clear();
        this.rangingStates.clear();
        this.resetScanState();

        this.cancelAlarm(this.startScanAlarm);
        this.unregisterReceiver(this.startScanReceiver);

        this.cancelAlarm(this.stopScanAlarm);
        this.unregisterReceiver(this.stopScanReceiver);

        this.cancelAlarm(this.rangingCallAlarm);
        this.unregisterReceiver(this.rangingCallReceiver);

        if (this.backgroundTimeoutReceiver != null) {
            this.cancelAlarm(this.backgroundTimeoutAlarm);
            this.unregisterReceiver(this.backgroundTimeoutReceiver);
        }

        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The default onUnbind returns false, so onRebind is not called when a client binds again.
        return super.onUnbind(intent);        
    }
}
