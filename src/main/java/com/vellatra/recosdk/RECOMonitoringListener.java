package com.vellatra.recosdk;

/**
 * <p>The RECOMonitoringListener protocol defines the behavior for monitoring RECOBeaconRegions on all nearby beacons.
 * You use the methods of this protocol to respond to the monitoring related events for Beacon State changes.
 * For example, you get a didStartMonitoringForRegion event when RECOBeaconService starts monitoring a region.
 * You can also use them to be notified when a region is entered or exited.</p><br>
 *
 * You can get these event through Monitoring Listener callback methods which must be implemented in RECOMonitoringListener.
 * Following code demonstrates how to implement them.
 * <br>
 * <pre>
 * {@code
 * public void didDetermineStateForRegion(RECOBeaconRegionState state, RECOBeaconRegion region) {
 * 	//{Do something}
 * }
 * public void didEnterRegion(RECOBeaconRegion region) {
 * 	//{Do something}
 * }
 * public void didExitRegion(RECOBeaconRegion region) {
 * 	//{Do something }
 * }
 * public void didStartMonitoringForRegion(RECOBeaconRegion region) {
 * 	//{Do something}
 * }
 * }
 * </pre>
 * @see RECOBeaconManager#setMonitoringListener(RECOMonitoringListener)
 */

public interface RECOMonitoringListener {

	/**
	 * Tells the monitoring listener that the state inside/outside of the region has been retrieved.
	 *
	 * @param state  The state of the beacon for the given region.
	 * @param region The region for which state is detected. This value is not null.
	 *
	 * @see #didEnterRegion(RECOBeaconRegion)
	 * @see #didExitRegion(RECOBeaconRegion)
	 */
	public abstract void didDetermineStateForRegion(RECOBeaconRegionState state,
			RECOBeaconRegion region);

	/**
	 * Tells the listener that the given region has been entered.
	 *
	 * @param region The RECOBeaconRegion that has been entered
	 *
	 * @see #didDetermineStateForRegion(RECOBeaconRegionState, RECOBeaconRegion)
	 * @see #didExitRegion(RECOBeaconRegion)
	 */
	public abstract void didEnterRegion(RECOBeaconRegion region);

	/**
	 * Tells the listener that the given region has been exited.<br>
	 *
	 *
	 * @param region The RECOBeaconRegion that has been exited.
	 *
	 * @see #didDetermineStateForRegion(RECOBeaconRegionState, RECOBeaconRegion)
	 * @see #didEnterRegion(RECOBeaconRegion)
	 */
	public abstract void didExitRegion(RECOBeaconRegion region);
	
	/**
	 * Tells the listener that monitoring for the specified region has started.
	 *
	 * @param region The RECOBeaconRegion that has been turned on monitoring.
	 */
	public abstract void didStartMonitoringForRegion(RECOBeaconRegion region);

}
