/*
 * Parcelable carrier for a region plus the scan and sleep periods a client sends to the service.
 * writeToParcel and the Parcel constructor must keep the same field order, and CREATOR rebuilds
 * instances through that constructor.
 */
package com.vellatra.recosdk;

import android.os.Parcel;
import android.os.Parcelable;

public final class BeaconRegionRequest implements Parcelable {

    private RECOBeaconRegion region;
    private long scanPeriod;
    private long sleepPeriod;

    /**
     * Reads the fields in the same order writeToParcel writes them: region, then scan period, then
     * sleep period.
     */
    protected BeaconRegionRequest(final Parcel source) {
        region = source.readParcelable(this.getClass().getClassLoader());
        scanPeriod = source.readLong();
        sleepPeriod = source.readLong();
    }

    protected BeaconRegionRequest(final RECOBeaconRegion region, final long scanPeriod, final long sleepPeriod) {
        this.region = region;
        this.scanPeriod = scanPeriod;
        this.sleepPeriod = sleepPeriod;
    }

    public final RECOBeaconRegion getRegion() {
        return region;
    }

    public final long getScanPeriod() {
        return scanPeriod;
    }

    public final long getSleepPeriod() {
        return sleepPeriod;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        // The region is written as a nested Parcelable, so its class must be loadable by the class
        // loader the Parcel constructor passes.
        dest.writeParcelable(region, flags);
        dest.writeLong(scanPeriod);
        dest.writeLong(sleepPeriod);
    }

    /**
     * Android looks up this static field by name when unparceling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator<BeaconRegionRequest> CREATOR = new BeaconRegionRequestCreator();
}
