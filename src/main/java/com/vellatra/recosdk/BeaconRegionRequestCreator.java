package com.vellatra.recosdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Raw Creator used as the CREATOR of BeaconRegionRequest; it rebuilds instances through their
 * Parcel constructor.
 */
final class BeaconRegionRequestCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(final Parcel source) {
        return new BeaconRegionRequest(source);
    }

    @Override
    public final Object[] newArray(final int size) {
        return new BeaconRegionRequest[size];
    }
}
