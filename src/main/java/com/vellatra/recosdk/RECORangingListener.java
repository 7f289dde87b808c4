package com.vellatra.recosdk;

import java.util.Collection;

/**
 * <p>The RECORangingListener protocol defines the methods an object should implement to receive notifications about the ranging state for beacons.
 * You use the methods of this protocol to respond to the changing RSSI values for beacons in a RECOBeaconRegion.</p><br><br>
 *
 * You can get these event through Listener callback methods which must be implemented in RECORangingListener.
 * Following code demonstrates how to implement them.
 * <br><br>
 * <pre>
 * {@code 
 * public void didRangeBeaconsInRegion(Collection<RECOBeacon> recoBeacons, RECOBeaconRegion recoRegion) {
 * 	//{Do something}
 * }
 * }
 * </pre>
 *
 * If you want to know more about RECORangingListener, please refer to {@link #didRangeBeaconsInRegion}.
 * 
 * @see #didRangeBeaconsInRegion(Collection, RECOBeaconRegion)
 * @see RECOMonitoringListener
 */
public interface RECORangingListener {
	
	/**
	 * <p> This method is called once per second to give an indication of the beacons within range.</p>
	 * With the data provided in the RECOBeacon list returned by this method, you can continually update your interface.<br>
	 * It's wise to avoid time-consuming tasks in this method such as network calls.<br>
	 *
	 * @param beacons - The one-second snapshot of the state of all beacons within range.<br>
	 *	This collection contains RECOBeacon objects for all beacons detected in the region.<br><br>
	 *
	 * @param region  - The RECOBeaconRegion object that was received in the input parameter of <b>startRangingBeaconsInRegion()</b>.<br>
	 *
	 * @see RECOBeaconManager#startRangingBeaconsInRegion(RECOBeaconRegion)
     * @see RECOBeaconManager#unbind()
     * @see RECOBeaconManager#setRangingListener(RECORangingListener)
	 */
	public void didRangeBeaconsInRegion(Collection<RECOBeacon> beacons,
			RECOBeaconRegion region);
}
