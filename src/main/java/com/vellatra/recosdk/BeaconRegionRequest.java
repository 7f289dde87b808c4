package com.vellatra.recosdk;

import android.os.Parcel;
import android.os.Parcelable;

public final class BeaconRegionRequest implements Parcelable {

    private RECOBeaconRegion region;
    private long startTime;
    private long endTime;

    /**
     * Reads the fields in the same order writeToParcel writes them: region, then start time, then
     * end time.
     */
    protected BeaconRegionRequest(final Parcel source) {
        region = source.readParcelable(this.getClass().getClassLoader());
        startTime = source.readLong();
        endTime = source.readLong();
    }

    protected BeaconRegionRequest(final RECOBeaconRegion region, final long startTime, final long endTime) {
        this.region = region;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public final RECOBeaconRegion getRegion() {
        return region;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final long getEndTime() {
        return endTime;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(region, flags);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
    }

    public static final Parcelable.Creator<BeaconRegionRequest> CREATOR = new BeaconRegionRequestCreator();
}
