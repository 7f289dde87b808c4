package com.vellatra.recosdk;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * <p>The RECOBeaconManager class is the central class for ranging and monitoring RECOBeacon in the surrounding area.</p>
 * <p>This object defines the BeaconRegions that apps want to monitor. 
 * It also delivers notifications of detection beacon region, and state changes for beacon region.
 * Use RECOBeaconManager to
 * configure RECOBeaconRegion monitoring, check which RECOBeaconRegions are currently being monitored
 * and establish a connection to service.</p>
 */
public class RECOBeaconManager {
	/**
	 * These listeners are read directly by ManagerHandler when service replies arrive.
	 */
	protected RECOServiceConnectListener serviceConnectListener;
	protected RECOMonitoringListener monitoringListener;
	protected RECORangingListener rangingListener;
	
	/**
	 * One manager is shared process-wide. Every getInstance call points it at the latest context
	 * and mode; the service is unbound from the context that bound it.
	 */
	private static volatile RECOBeaconManager instance = null;
	private Context context;
	private Context boundContext;
	/**
	 * Defaults are a 1000 ms scan window and a 10000 ms sleep window for monitoring.
	 */
	private static long defaultScanPeriod = TimeUnit.SECONDS.toMillis(1);
	private static long defaultSleepPeriod = TimeUnit.SECONDS.toMillis(10);
	private long scanPeriod;
	private long sleepPeriod;
	/**
	 * Counts bind calls. The service is bound only on the first call and released when unbind
	 * brings the count to zero or below.
	 */
	private int bindCount;
	/**
	 * isBound depends solely on serviceMessenger being non-null.
	 */
	Messenger serviceMessenger = null;
	Messenger clientMessenger = null;
	private CopyOnWriteArrayList<RECOBeaconRegion> monitoredRegions;
	private CopyOnWriteArrayList<RECOBeaconRegion> rangedRegions;
	
	private boolean discontinuousScan = false;
	private boolean backgroundMode = true;
	private ServiceConnection serviceConnection = new ManagerServiceConnection(this);
	
	private RECOBeaconManager(Context context) {
		this.context = context;
		scanPeriod = defaultScanPeriod;
		sleepPeriod = defaultSleepPeriod;
		monitoredRegions = new CopyOnWriteArrayList<>();
		rangedRegions = new CopyOnWriteArrayList<>();
		bindCount = 0;
	}
	
	/**
	 * The binding check comes first, so an unbound manager reports RemoteException even when the
	 * listener is also missing.
	 */
	private void checkListenerReady(boolean isForMonitoring) throws RemoteException, NullPointerException {
		if (!isBound()) {
    		throw new RemoteException("RECOBeaconManager is not bound to RECOBeaconService. "
    				+ "Call RECOBeaconManager.bind(RECOServiceConnectListener serviceConnectListener) first.");
    	} else if (isForMonitoring && (monitoringListener == null)) {
        	throw new NullPointerException("RECOBeaconManager does not have RECOMonitoringListener. "
        			+ "Call RECOBeaconManager.setMonitoringListener(RECOMonitoringListener) first.");
        } else if (!isForMonitoring && (rangingListener == null)) {
        	throw new NullPointerException("RECOBeaconManager does not have RECORangingListener. "
        			+ "Call RECOBeaconManager.setRangingListener(RECORangingListener) first.");
        }
	}
	
	private boolean hasBluetoothLe() {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}
	
	private boolean isBluetoothEnabled() {
		BluetoothManager bluetoothManager = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
		return bluetoothManager.getAdapter().isEnabled();
	}
	
	/**
	 * The bind count travels in the slot the service reads as scanMode. The service arms its
	 * background ranging timeout only when that value is 1.
	 */
	final void sendServiceSettings() {
		BeaconBuffer.sendMessage(serviceMessenger, clientMessenger, 
				11, new ServiceSettings(backgroundMode, bindCount));
	}
	
	/**
	 * @deprecated
	 * To set your application mode background/foreground, use {@link #getInstance(Context, boolean)} instead.  
	 * If you use this method, your application will be in background mode.
	 * 
	 * @param context
	 * @return RECOBeaconManager instance
	 */
	@Deprecated
	public static RECOBeaconManager getInstance(Context context) {
		// Always selects background mode.
		return getInstance(context, true);
	}
	
	/**
	 * Obtain a static instance of RECOBeaconManager, providing the current application context.
	 * @param context - An Android {@code android.content.Context} object
	 * @param isBackgroundMode - {@code true} if your application is in background mode.  {@code false} if your application is in foreground mode.
	 *
	 * @see #bind(RECOServiceConnectListener)
	 *
	 * @return RECOBeaconManager instance
	 */
	public static RECOBeaconManager getInstance(Context context, boolean isBackgroundMode) {
		// The instance is created on first use only. Context and background mode are then
		// overwritten on every call, including the first.
		if (instance == null) {
			synchronized (RECOBeaconManager.class) {
				if (instance == null) {
					instance = new RECOBeaconManager(context);
				}
			}
		}
		instance.context = context;
		instance.backgroundMode = isBackgroundMode;
		return instance;
	}
	
	/**
	 * Bind the RECOBeaconManager to RECOBeaconService.<br><br>
	 *
	 * @param serviceConnectListener - the RECOServiceConnectListener which has onServiceConnect abstract method.<br>
	 * 	You must implement the onServiceConnect method.<br><br>
	 *
	 * @see #getInstance(Context, boolean)
	 * @see #unbind ()
	 *
	 */
	public void bind(RECOServiceConnectListener serviceConnectListener) {
      // The count is incremented before the checks, so only the very first call starts
      // bindService. A later call while bound resends settings. A call while the connection is
      // still pending only replaces the listener.
      bindCount++;
	  this.serviceConnectListener = serviceConnectListener;
      if (this.isBound()) {
         sendServiceSettings();
      } else if (bindCount == 1) {
         Intent intent = new Intent(this.context, RECOBeaconService.class);
         this.boundContext = this.context;
         this.context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
      }
   }
	
	/**
	 * <p>Get a copy of the list that contains all the regions being monitored.</p>
	 * Modifications to the returned ArrayList will not be applied to the RECOBeaconManager instance; they will only affect the copy in your application or library. <br><br>
	 *
	 * @return
	 * ArrayList with the currently monitored RECOBeaconRegions.
	 *
	 * @see #getRangedRegions()
	 * @see RECOBeaconRegion
	 */
	public ArrayList<RECOBeaconRegion> getMonitoredRegions() {
		// Returns a snapshot copy, so callers can modify it without affecting the manager.
		return new ArrayList<>(monitoredRegions);
	}
	
	/**
	 * <p>Get a copy of the list that contains all the regions being ranged.</p>
	 * Modifications to the returned ArrayList will not be applied to the RECOBeaconManager instance; they will only affect the copy in your application or library. <br><br>
	 *
	 * @return
	 * ArrayList with the currently ranged RECOBeaconRegions.
	 *
	 * @see #getMonitoredRegions()
	 * @see RECOBeaconRegion
	 */
	public ArrayList<RECOBeaconRegion> getRangedRegions() {
		return new ArrayList<>(this.rangedRegions);
	}

    /**
     *
     * @return
     * Status for whether RECOBeaconManager is bound to RECOBeaconService.<br>
     * Return <b>true</b> if service is bound.
     *
     * @see #bind(RECOServiceConnectListener)
     * @see #unbind()
     */
	public boolean isBound() {
		return serviceMessenger != null;
	}
	
	/**
	 * Determines whether monitoring is available.<br>
	 * 
	 * @return True if the device supports BLE and Bluetooth is enabled.
	 */
	public boolean isMonitoringAvailable() {
		return hasBluetoothLe() && isBluetoothEnabled();
	}
	
	/**
	 * Determines whether ranging is available.<br>
	 * 
	 * @see #isMonitoringAvailable()
	 * @return True if ranging is available.
	 */
	public boolean isRangingAvailable() {
		return hasBluetoothLe() && isBluetoothEnabled();
	}
	
	/**
	 * <p>Requests the state for a particular region.
	 * The state is delivered to the registered <b>monitoringListener</b>.
	 * If the region is not being monitored, the state is reported as unknown right away.</p>
	 * @param region - the Region object to request state. This parameter must not be null.
	 *
	 * @see #setMonitoringListener(RECOMonitoringListener)
	 * @see #unbind()
	 * @see #getInstance(Context, boolean)
	 *
	 * @throws android.os.RemoteException if RECOBeaconManager is not bound to RECOBeaconService.
	 * @throws java.lang.NullPointerException if no RECOMonitoringListener is set or the region is null.
	 */
	public void requestStateForRegion(RECOBeaconRegion region) throws RemoteException, NullPointerException {
		// A region not in the monitored list is answered synchronously with Unknown and never
		// reaches the service. A monitored region is queried with message 9.
		this.checkListenerReady(true);
		if (region == null) {
			throw new NullPointerException("Cannot request state for null RECOBeaconRegion.");
		} else if (!monitoredRegions.contains(region)) {
			monitoringListener.didDetermineStateForRegion(
					RECOBeaconRegionState.RECOBeaconRegionUnknown, region);
		} else {
			BeaconBuffer.sendMessage(serviceMessenger, clientMessenger, 
					9, new BeaconRegionRequest(region, scanPeriod, sleepPeriod));
		}
	}

    /**
     * <p>Sets whether BeaconScan is discontinuous in monitoring mode.</p>
     * <br>
     * The new value is passed to RECOBeaconService when it differs from the current one.
     *
     * @see #setSleepPeriod(long sleepPeriod)
     * @see #setScanPeriod(long scanPeriod)
     */
	public void setDiscontinuousScan(boolean discontinuousScan) {
		// A message is sent only when the value actually changes, so repeated calls with the same
		// value are silent.
		if (this.discontinuousScan != discontinuousScan) {
			this.discontinuousScan = discontinuousScan;
			BeaconBuffer.sendMessage(serviceMessenger, clientMessenger, 
			10, Boolean.valueOf(this.discontinuousScan));
		}
	}

    /**
     * <p>Set the delegate object for the RECOBeaconManager.</p>
     * The specified object must implement all the methods of the <em>RECOMonitoringListener</em> protocol.
     *
     * @see #setRangingListener(RECORangingListener)
     * @see #setScanPeriod(long scanPeriod)
     * @see #setSleepPeriod(long sleepPeriod)
     * @see RECOMonitoringListener
     */
	public void setMonitoringListener(RECOMonitoringListener monitoringListener) {
		this.monitoringListener = monitoringListener;
	}

    /**
     * <p>Set the delegate object for the RECOBeaconManager.</p>
     * The specified object must implement all the methods of the <em>RECORangingListener</em> protocol.
     *
     * @see #setMonitoringListener(RECOMonitoringListener)
     * @see RECORangingListener
     */
	public void setRangingListener(RECORangingListener rangingListener) {
		this.rangingListener = rangingListener;
	}
	
	/**
	 * Set the time period in milliseconds where BLE scanning in the monitoring mode is active.
	 * 
	 * @see #setSleepPeriod(long)
	 */
	public void setScanPeriod(long scanPeriod) {
		// Not pushed on its own. The value is sent with each later region request, so set it
		// before starting monitoring or ranging.
		this.scanPeriod = scanPeriod;
	}
	
	/**
	 * Set the time period in milliseconds where BLE scanning in the monitoring mode is inactive.
	 * 
	 * @see #setScanPeriod(long)
	 */
	public void setSleepPeriod(long sleepPeriod) {
		this.sleepPeriod = sleepPeriod;
	}

    /**
     * <p>Start monitoring for the specified RECOBeaconRegion object.</p>
     * When a relevant region event occurs, <b>RECOMonitoringListener.didEnterRegion(RECOBeaconRegion region)</b> or <b>didExitRegion(RECOBeaconRegion region)</b> is called.<br>
     * By default the scan period is 1000ms and the sleep period is 10 seconds; a region expires after 300 seconds.
     * You can set ScanPeriod and SleepPeriod using <b>setScanPeriod(long scanPeriod)</b> and <b>setSleepPeriod(long sleepPeriod)</b> before requesting monitoring for a region.<br><br>
     *
     * @param region The RECOBeaconRegion describing the boundaries of the region that you want to monitor.
     *	This parameter must not be null.<br><br>
     *
     * @see #stopMonitoringForRegion(RECOBeaconRegion)
     * @see #getMonitoredRegions()
     * @see #setMonitoringListener(RECOMonitoringListener)
     * @see #setScanPeriod(long scanPeriod)
     * @see #setSleepPeriod(long sleepPeriod)
     * @see #unbind()
     *
     * @throws android.os.RemoteException if RECOBeaconManager is not bound to RECOBeaconService.
     * @throws java.lang.NullPointerException if no RECOMonitoringListener is set or the region is null.
     */
	public void startMonitoringForRegion(RECOBeaconRegion region) throws RemoteException, NullPointerException {
		// Regions are equal by uniqueIdentifier only. Removing first replaces any earlier region
		// with the same identifier, even one with a different UUID, major or minor, before the new
		// one is sent.
		this.checkListenerReady(true);
		if (region == null) {
        	throw new NullPointerException("Cannot monitor null RECOBeaconRegion.");
        } else {
			// Remove an already monitored region.
			monitoredRegions.remove(region);
			monitoredRegions.add(region);
			BeaconBuffer.sendMessage(serviceMessenger, clientMessenger, 
					1, new BeaconRegionRequest(region, scanPeriod, sleepPeriod));
        }
	}


	/**
	 * Begin ranging Beacons for the specified region.<br>
     * Ranging results are delivered to the registered RECORangingListener.<br><br>
     *
	 * @param region - The RECOBeaconRegion objects to range to Beacon in.<br>
	 *	This parameter must not be null.
     *
     * @see #setRangingListener(RECORangingListener)
     * @see #stopRangingBeaconsInRegion(RECOBeaconRegion)
     * @see #unbind()
     *
     * @throws android.os.RemoteException if RECOBeaconManager is not bound to RECOBeaconService.
     * @throws java.lang.NullPointerException if no RECORangingListener is set or the region is null.
	 */
	public void startRangingBeaconsInRegion(RECOBeaconRegion region) throws RemoteException, NullPointerException {
		// Ranging requires a ranging listener, not a monitoring one.
		this.checkListenerReady(false);
		if (region == null) {
			throw new NullPointerException("Cannot range null RECOBeaconRegion.");
		} else {
			// If exists, remove an already ranged region.
			this.rangedRegions.remove(region);
			// The remove/add pair keeps one entry per uniqueIdentifier and stores the newest
			// region object.
			rangedRegions.add(region);
			BeaconBuffer.sendMessage(serviceMessenger, clientMessenger, 
					6, new BeaconRegionRequest(region, scanPeriod, sleepPeriod));
		}
	}
	
	/**
	 * <p>Stops monitoring the specified region. It is valid to call this method even if you did not
	 * initiate monitoring of the specified region.</p>
	 *
	 * @param region The RECOBeaconRegion object that you want to stop monitoring.
	 *
	 * @see #startMonitoringForRegion(RECOBeaconRegion)
	 * @see #getMonitoredRegions()
	 * @throws android.os.RemoteException if RECOBeaconManager is not bound to RECOBeaconService.
	 * @throws java.lang.NullPointerException if no RECOMonitoringListener is set or the region is null.
	 */
	public void stopMonitoringForRegion(RECOBeaconRegion region) throws RemoteException, NullPointerException {
		// The service is told to stop only if the region was actually in the list. Stopping an
		// unknown region is a no-op after the checks.
		this.checkListenerReady(true);
		if (region == null) {
        	throw new NullPointerException("Cannot stop monitoring null RECOBeaconRegion.");
        } else if (monitoredRegions.remove(region)) {
			BeaconBuffer.sendMessage(serviceMessenger, clientMessenger, 
					2, new BeaconRegionRequest(region, scanPeriod, sleepPeriod));
        }
	}



	/**
	 * <p>Stops ranging Beacon for the specified region. It is valid to call this method even if you did not
	 * initiate ranging of the specified region.</p>
	 *
	 * @param region - RECOBeaconRegion object that you want to stop ranging.<br>
	 *	This parameter must not be null.
	 *
	 * @see #getRangedRegions()
	 * @see #startRangingBeaconsInRegion(RECOBeaconRegion)
	 *
	 * @throws android.os.RemoteException if RECOBeaconManager is not bound to RECOBeaconService.
	 * @throws java.lang.NullPointerException if no RECORangingListener is set or the region is null.
	 */
	public void stopRangingBeaconsInRegion(RECOBeaconRegion region) throws RemoteException, NullPointerException {
		// The same pattern as stopMonitoringForRegion: message 7 is sent only for a region that
		// was being ranged.
		this.checkListenerReady(false);
		if (region == null) {
			throw new NullPointerException("Cannot stop ranging null RECOBeaconRegion.");
		} else if (rangedRegions.remove(region)) {
			BeaconBuffer.sendMessage(serviceMessenger, clientMessenger, 
					7, new BeaconRegionRequest(region, scanPeriod, sleepPeriod));
		}
	}



	/**
	 * Unbind RECOBeaconManager from RECOBeaconService.
     *
     * @see #bind(RECOServiceConnectListener)
     * @see #getInstance(Context, boolean)
	 */
	public void unbind() throws RemoteException {
		// Each unbind undoes one bind. Teardown happens only when the count falls to zero or
		// below.
		if (!isBound()) {
			throw new RemoteException("RECOBeaconManager is not bound to RECOBeaconService. "
					+ "Call RECOBeaconManager.bind(RECOServiceConnectListner) first.");
		}
        this.bindCount--;
		if (this.bindCount <= 0) {
			// Regions are stopped before the monitoring listener is cleared, because
			// stopMonitoringForRegion checks that a listener is set. Iterating the copy-on-write
			// list while removing from it is allowed; the loop walks a snapshot.
			for (RECOBeaconRegion region : monitoredRegions) {
				stopMonitoringForRegion(region);
			}
			this.monitoringListener = null;

			// The same ordering as monitoring: stop every ranged region first, then clear the
			// ranging listener.
			for (RECOBeaconRegion region : rangedRegions) {
				stopRangingBeaconsInRegion(region);
			}
			this.rangingListener = null;
		
			// Messengers are cleared after unbindService so isBound reports false. Flags return to
			// their field defaults for the next bind.
			boundContext.unbindService(serviceConnection);
			serviceMessenger = null;
			clientMessenger = null;
			this.discontinuousScan = false;
			this.backgroundMode = true;
		}
	}

    /**
     * Get version value of RECO SDK.
     *
     * @return
     * Version value of RECO SDK.
     */
    public String version() {
        return "0.1.4";
    }
}
