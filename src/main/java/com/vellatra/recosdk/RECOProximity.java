package com.vellatra.recosdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The proximity of a RECOBeacon to the device, from its estimated distance.<br>
 * It travels through a Parcel as its ordinal, so the order of the constants is part of the format.
 *
 * @see RECOBeacon#getProximity()
 */
public enum RECOProximity implements Parcelable {
	RECOProximityUnknown,
	RECOProximityImmediate,
	RECOProximityNear,
	RECOProximityFar;

	public static final Parcelable.Creator<RECOProximity> CREATOR = new ProximityCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeInt(ordinal());
	}
}
