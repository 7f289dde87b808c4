/*
 * Parcelable pair of a region and its RegionStatus, built by the scan callback and set as the obj
 * of messages to the client. The Parcel constructor reads both fields in the order writeToParcel
 * writes them.
 */
package com.vellatra.recosdk;

import android.os.Parcel;
import android.os.Parcelable;

public final class RegionStatusEntry implements Parcelable {

    private RECOBeaconRegion region;
    private RegionStatus status;

    protected RegionStatusEntry(final Parcel source) {
        region = source.readParcelable(this.getClass().getClassLoader());
        status = source.readParcelable(this.getClass().getClassLoader());
    }

    protected RegionStatusEntry(final RECOBeaconRegion region, final RegionStatus status) {
        this.region = region;
        this.status = status;
    }

    protected final RECOBeaconRegion getRegion() {
        return region;
    }

    protected final RegionStatus getStatus() {
        return status;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(region, flags);
        // Only the status's current state survives this step, because RegionStatus parcels nothing
        // else.
        dest.writeParcelable(status, flags);
    }

    public static final Parcelable.Creator<RegionStatusEntry> CREATOR = new RegionStatusEntryCreator();
}
