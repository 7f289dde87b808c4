package com.vellatra.recosdk;

import java.util.ArrayList;

/**
 * One region's ranging snapshot, sent to the manager as message 8. It keeps its own copy of the
 * beacon list, because the service ticks the live buffer right after sending.
 */
final class RangingResult {

    private RECOBeaconRegion region;
    private ArrayList<RECOBeacon> beacons;

    RangingResult(final RECOBeaconRegion region, final ArrayList<RECOBeacon> beacons) {
        this.region = region;
        this.beacons = new ArrayList<>(beacons);
    }

    final RECOBeaconRegion getRegion() {
        return region;
    }

    final ArrayList<RECOBeacon> getBeacons() {
        return beacons;
    }
}
