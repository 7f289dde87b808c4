/*
 * Rebuilds a RECOProximity from a Parcel by reading back the ordinal int that
 * RECOProximity.writeToParcel writes.
 */
package com.vellatra.recosdk;

import android.os.Parcel;
import android.os.Parcelable;

final class ProximityCreator implements Parcelable.Creator<RECOProximity> {

    @Override
    public final RECOProximity createFromParcel(final Parcel source) {
        // Decodes an enum ordinal, the same form as RegionStateCreator.
        return RECOProximity.values()[source.readInt()];
    }

    @Override
    public final RECOProximity[] newArray(final int size) {
        return new RECOProximity[size];
    }
}
