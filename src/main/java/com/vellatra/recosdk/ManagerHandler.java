/*
 * Turns messages from RECOBeaconService into calls on the listeners held by RECOBeaconManager. It
 * picks the callback by msg.what and casts msg.obj to the payload type that code carries. Each
 * case reads the listener field when the message is delivered, so a message that arrives while
 * that listener is null is dropped, and codes not listed here are ignored.
 */
package com.vellatra.recosdk;

import android.os.Handler;
import android.os.Message;

import java.util.Collection;

final class ManagerHandler extends Handler {
    private RECOBeaconManager manager;
    
    ManagerHandler(RECOBeaconManager manager) {
    	this.manager = manager;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        Collection<RECOBeacon> beacons;
        RECOBeaconRegion region;
        RegionStatusEntry statusEntry;
        RECOBeaconRegionState state;

        // The codes match those RECOBeaconService sends to its client messenger: 12 is the
        // settings reply, 4 means monitoring started, 3 is an exit, 5 is a state report and 8 is a
        // ranging result.
        switch (msg.what) {
            case 12:
            	if (this.manager.serviceConnectListener != null) {
            		this.manager.serviceConnectListener.onServiceConnect();
            	}
            	break;
            case 4:
            	if (this.manager.monitoringListener != null) {
	            	region = (RECOBeaconRegion)msg.obj;
	                this.manager.monitoringListener.didStartMonitoringForRegion(region);
            	}
            	break;
            case 3:
                if (this.manager.monitoringListener != null) {
                	statusEntry = (RegionStatusEntry)msg.obj;
                    state = statusEntry.getStatus().getCurrentState();
                    region = statusEntry.getRegion();
                    // Only Inside and Outside map to a callback, so an entry whose current state
                    // is anything else produces no call.
                    if (state == RECOBeaconRegionState.RECOBeaconRegionInside) {
                    	this.manager.monitoringListener.didEnterRegion(region);
                    } else if (state == RECOBeaconRegionState.RECOBeaconRegionOutside) {
                    	this.manager.monitoringListener.didExitRegion(statusEntry.getRegion());
                    } 
                }
                break;

            case 5:
            	if (this.manager.monitoringListener != null) {
	            	statusEntry = (RegionStatusEntry)msg.obj;
	            	state = statusEntry.getStatus().getCurrentState();
	            	region = statusEntry.getRegion();
	                // Unlike code 3, this passes on whatever state the status currently holds,
	                // Unknown included.
	                this.manager.monitoringListener.didDetermineStateForRegion(state, region);
            	}
            	break;

            case 8:
                if (this.manager.rangingListener != null) {
                	RangingResult result = (RangingResult)msg.obj;
                	beacons = result.getBeacons();
                	region = result.getRegion();
                	this.manager.rangingListener.didRangeBeaconsInRegion(beacons, region);
                }
                break;
        }
    }
}
