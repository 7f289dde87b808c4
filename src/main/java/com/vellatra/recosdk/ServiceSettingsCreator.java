/*
 * Lets Parcel rebuild ServiceSettings through its Parcel constructor and allocate empty
 * ServiceSettings arrays of a requested size.
 */
package com.vellatra.recosdk;

import android.os.Parcel;
import android.os.Parcelable;

final class ServiceSettingsCreator implements Parcelable.Creator<ServiceSettings> {
	
	final public ServiceSettings createFromParcel(Parcel source) {
	    return new ServiceSettings(source);
	}
	
	final public ServiceSettings[] newArray(int size) {
		return new ServiceSettings[size];
	}
}
