package com.vellatra.recosdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel factory for RegionStatus; delegates to its Parcel constructor.
 */
final class RegionStatusCreator implements Parcelable.Creator<RegionStatus> {
	final public RegionStatus createFromParcel(Parcel source) {
		return new RegionStatus(source);
	}
	
	final public RegionStatus[] newArray(int size) {
		return new RegionStatus[size];
	}
}
