/*
 * Lets Parcel rebuild RECOBeaconRegion objects through their Parcel constructor and allocate empty
 * RECOBeaconRegion arrays of a requested size.
 */
package com.vellatra.recosdk;

import android.os.Parcel;
import android.os.Parcelable;

final class RECOBeaconRegionCreator implements Parcelable.Creator<RECOBeaconRegion> {
	final public RECOBeaconRegion createFromParcel(Parcel source) {
		return new RECOBeaconRegion(source);
	}
	
	final public RECOBeaconRegion[] newArray(int size) {
		return new RECOBeaconRegion[size];
	}
}
