/*
 * Carries a background flag and an int between RECOBeaconManager and RECOBeaconService through a
 * Parcel. The manager fills the int with its bind count, and the service echoes both values back
 * in its reply.
 */
package com.vellatra.recosdk;

import android.os.Parcel;
import android.os.Parcelable;

public final class ServiceSettings implements Parcelable {
	private boolean backgroundMode;
	private int scanMode;
	
	protected ServiceSettings(boolean backgroundMode, int scanMode) {
		this.backgroundMode = backgroundMode;
        this.scanMode = scanMode;
	}
	
	protected ServiceSettings(Parcel source) {
		this.backgroundMode = source.readByte() != 0;
		this.scanMode = source.readInt();
	}
	
	protected final boolean getBackgroundMode() {
		return this.backgroundMode;
	}
	
	protected final int getScanMode() {
		return this.scanMode;
	}
	
	final public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<ServiceSettings> CREATOR = new ServiceSettingsCreator();
	
	/**
	 * Writes the byte and then the int, the order in which the Parcel constructor reads them back.
	 */
	final public void writeToParcel(Parcel dest, int flag) {
		dest.writeByte((byte) (backgroundMode ? 1 : 0));
		dest.writeInt(scanMode);
	}
}
