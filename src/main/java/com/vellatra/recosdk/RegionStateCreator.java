/*
 * Rebuilds a RECOBeaconRegionState from a Parcel by reading an int and using it as an index into
 * values(); e.g. 0 yields the first declared constant, and an int outside the range throws
 * ArrayIndexOutOfBoundsException.
 */
package com.vellatra.recosdk;

import android.os.Parcel;
import android.os.Parcelable;

final class RegionStateCreator implements Parcelable.Creator<RECOBeaconRegionState> {

    @Override
    public final RECOBeaconRegionState createFromParcel(final Parcel source) {
        return RECOBeaconRegionState.values()[source.readInt()];
    }

    @Override
    public final RECOBeaconRegionState[] newArray(final int size) {
        return new RECOBeaconRegionState[size];
    }
}
