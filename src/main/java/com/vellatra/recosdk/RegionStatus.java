/*
 * Tracks a monitored region's state. markInside records the sighting time and moves the state to
 * inside, setState remembers the previous state and whether it differs, and isExpired reports
 * whether the last sighting is older than a limit. Only currentState is written to and read from a
 * Parcel.
 */
package com.vellatra.recosdk;

import android.os.Parcel;
import android.os.Parcelable;

public final class RegionStatus implements Parcelable {
    private long lastSeenTime;
    private RECOBeaconRegionState previousState;
    private RECOBeaconRegionState currentState;
    private boolean changed;

    protected RegionStatus() {
        // A value of -1 means no sighting is recorded, and isExpired never reports expiry while it
        // holds.
        lastSeenTime = -1L;
        previousState = null;
        currentState = RECOBeaconRegionState.RECOBeaconRegionUnknown;
        changed = false;
    }

    /**
     * Fields other than currentState keep Java defaults here: lastSeenTime 0, previousState null
     * and changed false.
     */
    protected RegionStatus(final Parcel source) {
        currentState = source.readParcelable(this.getClass().getClassLoader());
    }

    protected final void setState(final RECOBeaconRegionState state) {
        previousState = currentState;
        currentState = state;
        changed = previousState != currentState;
    }

    protected final boolean isChanged() {
        return changed;
    }

    protected final boolean markInside(final long time) {
        lastSeenTime = time;
        setState(RECOBeaconRegionState.RECOBeaconRegionInside);
        return true;
    }

    protected final boolean isExpired(final long time, final long expirationMillis) {
        // E.g. last seen at 1000 and checked at 7000 with a limit of 5000: 6000 > 5000, so it
        // expires and the time resets to -1, which makes the next call false until markInside runs
        // again.
        boolean expired = lastSeenTime != -1L && time-lastSeenTime > expirationMillis;

        if(expired) {
            lastSeenTime = -1L;
        }

        return expired;
    }

    protected final RECOBeaconRegionState getCurrentState() {
        return currentState;
    }

    protected final RECOBeaconRegionState getPreviousState() {
        return previousState;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(currentState, flags);
    }

    public static final Parcelable.Creator<RegionStatus> CREATOR = new RegionStatusCreator();
}
