package com.vellatra.recosdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The state of the device in relation to a RECOBeaconRegion.<br>
 * It travels through a Parcel as its ordinal, so the order of the constants is part of the format.
 *
 * @see RECOMonitoringListener#didDetermineStateForRegion(RECOBeaconRegionState, RECOBeaconRegion)
 */
public enum RECOBeaconRegionState implements Parcelable {
	RECOBeaconRegionInside,
	RECOBeaconRegionOutside,
	RECOBeaconRegionUnknown;

	public static final Parcelable.Creator<RECOBeaconRegionState> CREATOR = new RegionStateCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeInt(ordinal());
	}
}
