package com.vellatra.recosdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel factory for RECOBeacon; delegates to its Parcel constructor.
 */
final class RECOBeaconCreator implements Parcelable.Creator<RECOBeacon> {
	final public RECOBeacon createFromParcel(Parcel source) {
		return new RECOBeacon(source);
	}
	
	final public RECOBeacon[] newArray(int size) {
		return new RECOBeacon[size];
	}
}
