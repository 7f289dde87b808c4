package com.vellatra.recosdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The CREATOR of BeaconRegionRequest; it rebuilds instances through their
 * Parcel constructor.
 */
final class BeaconRegionRequestCreator implements Parcelable.Creator<BeaconRegionRequest> {

    @Override
    public final BeaconRegionRequest createFromParcel(final Parcel source) {
        return new BeaconRegionRequest(source);
    }

    @Override
    public final BeaconRegionRequest[] newArray(final int size) {
        return new BeaconRegionRequest[size];
    }
}
