package com.vellatra.recosdk;

import android.os.Parcel;
import android.os.Parcelable;

final class RegionStateCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(final Parcel source) {
        // Decodes an enum ordinal, so reordering RECOBeaconRegionState constants changes the
        // decoded value; an out-of-range int throws ArrayIndexOutOfBoundsException.
        return RECOBeaconRegionState.values()[source.readInt()];
    }

    @Override
    public final Object[] newArray(final int size) {
        return new RECOBeaconRegionState[size];
    }
}
