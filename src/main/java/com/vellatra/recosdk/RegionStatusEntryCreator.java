package com.vellatra.recosdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel factory for RegionStatusEntry; delegates to its Parcel constructor.
 */
final class RegionStatusEntryCreator implements Parcelable.Creator<RegionStatusEntry> {
	final public RegionStatusEntry createFromParcel(Parcel source) {
		return new RegionStatusEntry(source);
	}
	
	final public RegionStatusEntry[] newArray(int size) {
		return new RegionStatusEntry[size];
	}
}
