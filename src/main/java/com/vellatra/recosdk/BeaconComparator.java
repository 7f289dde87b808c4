package com.vellatra.recosdk;

import java.util.Comparator;

/**
 * Orders beacons nearest first by estimated distance (accuracy). A beacon whose distance is
 * unknown (accuracy -1.0) comes after every beacon with a known distance.
 */
final class BeaconComparator implements Comparator<RECOBeacon> {

    @Override
    public final int compare(final RECOBeacon a, final RECOBeacon b) {
        if ((a.getAccuracy() < 0) != (b.getAccuracy() < 0)) {
            return (a.getAccuracy() < 0) ? 1 : -1;
        }
        return Double.compare(a.getAccuracy(), b.getAccuracy());
    }
}
