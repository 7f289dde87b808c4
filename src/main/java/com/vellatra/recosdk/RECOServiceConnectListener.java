package com.vellatra.recosdk;

/**
 * <p>To receive notifications of service connection, set the RECOServiceConnectListener delegate for the RECOBeaconManager.</p>
 * <br>
 * Following code demonstrates how to implement them.<br>
 * 
 * <pre>
 * {@code 
 * protected void onCreate(Bundle savedInstanceState) {
 *		super.onCreate(savedInstanceState);
 *		setContentView(R.layout.activity_main);
 *		beaconManager = RECOBeaconManager.getInstance(this, false);
 *		beaconManager.setScanPeriod(1100);
 *		beaconManager.setSleepPeriod(5000);
 *		beaconManager.setDiscontinuousScan(true);
 *		beaconManager.bind(this);
 * 	}
 * 
 * @Override
 * public void onServiceConnect() {
 *		beaconManager.setRangingListener(this);
 *		beaconManager.setMonitoringListener(this);
 * }
 *
 * @Override
 * protected void onDestroy() {
 *		try {
 *			beaconManager.unbind();
 *		} catch (RemoteException e) {
 *			Log.e(TAG, "Remote Exception");
 *			e.printStackTrace();
 *		}
 * 		super.onDestroy();
 * }
 * }
 * </pre>
 *
 */
public interface RECOServiceConnectListener {
	
	/**
	 * <p>Called when the connection to RECOBeaconService is established after binding.</p>
	 * @see RECOBeaconManager#bind(RECOServiceConnectListener)
     * @see RECOBeaconManager#unbind()
     * @see RECOBeaconService
	 */
	public void onServiceConnect();

}
