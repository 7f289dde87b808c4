package com.vellatra.recosdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

/**
 * A RECOBeacon object represents one Beacon.<br><br>
 *
 * You can get RECOBeacon information through didRangeBeaconsInRegion(Collection<RECOBeacon> beacons, RECOBeaconRegion region) callback method in RECORangingListener. <br><br>
 *
 * @see RECOBeaconManager#setRangingListener(RECORangingListener)
 */
public class RECOBeacon implements Parcelable { 
	/**
	 * Fields set through the Parcel constructor come only from the parcel; buffer and rssiFilter
	 * are not written to it.
	 */
	private String proximityUuid;
    private int major;
    private int minor;
    private int buffer;
    private int txPower;
    private int rssi;
    private RECOProximity proximity;
    private double accuracy;
    private RssiFilter rssiFilter;
    protected static Comparator<RECOBeacon> beaconComparator = new BeaconComparator();

    /**
     * Only this constructor creates the RSSI filter that updateRssi averages through. The Parcel
     * constructor does not create one.
     */
    protected RECOBeacon(String proximityUuid, int major, int minor, int txPower) {
        this.proximityUuid = proximityUuid;
        this.major = major;
        this.minor = minor;
        this.txPower = txPower;
        this.rssiFilter = new RssiFilter();
    }
    
    protected RECOBeacon(Parcel source) {
    	readFromParcel(source);
    }

    protected final void setBuffer(int buffer) {
        this.buffer = buffer;
    }

    /**
     * Feeds the raw reading through the filter, then derives accuracy and proximity from the
     * averaged value. An averaged RSSI of 0 means no usable reading, so accuracy becomes -1.0 and
     * proximity Unknown.
     */
    protected final void updateRssi(int rssi) {
        this.rssi = this.rssiFilter.averageRssi(rssi);

        if (this.rssi == 0) {
            accuracy =  -1.0;
        } else {
            // RSSI and txPower are both normally negative dBm, so the ratio is positive. For
            // example, rssi -59 with txPower -59 gives ratio 1.0 and accuracy 0.89976 + 0.111 ≈
            // 1.01 (Near). rssi -70 gives ratio ≈ 1.186 and accuracy ≈ 3.47 (Far). rssi -50 gives
            // ratio ≈ 0.847 and accuracy ≈ 0.19 (Immediate).
            double ratio = (double) this.rssi / this.txPower;

            if (ratio < 1.0) {
                accuracy = Math.pow(ratio, 10.0);
            } else {
                accuracy = (0.89976) * Math.pow(ratio, 7.7095) + (0.111);
            }
        }


        // Thresholds must stay in step with the getProximity documentation. Math.pow with exponent
        // 10 never returns a negative value, so only the -1.0 from a zero RSSI lands in Unknown.
        if (accuracy < 0) {
            proximity = RECOProximity.RECOProximityUnknown;
        } else if (accuracy < 0.55) {
            proximity = RECOProximity.RECOProximityImmediate;
        } else if (accuracy < 2.0) {
            proximity = RECOProximity.RECOProximityNear;
        } else {
            proximity = RECOProximity.RECOProximityFar;
        }
    }

    /**
     * A string UINT representation of the proximity UUID the RECOBeacon monitors for.
     */
    public String getProximityUuid() {
        return proximityUuid;
    }

    /**
     * An integer value identifying the RECOBeacon or group.
     */
    public int getMajor() {

        return major;
    }

    /**
     * An integer value identifying a specific RECOBeacon or group.
     */
    public int getMinor() {

        return minor;
    }

    /**
     * An integer value of a real time update from the Bluetooth LE[Low Energy].
     */
    public int getRssi() {

        return rssi;
    }

    /**
     * @brief  The proximity of the RECOBeacon in relation to the current device.<br>
     * If the proximity of the RECOBeacon cannot be determined, the value is <code>RECOProximity.RECOProximityUnknown </code>.<br>
     *
     *<br>
     *If the proximity is less than 0.55 meters, the value is <code>RECOProximity.RECOProximityImmediate </code>.<br>
     *If the proximity is 0.55 meters or more and less than 2.0 meters, the value is <code>RECOProximity.RECOProximityNear </code>.<br>
     *If the proximity is 2.0 meters or more, the value is <code>RECOProximity.RECOProximityFar </code>.<br>
     *
     */
    public RECOProximity getProximity() {
        return proximity;
    }

    /**
     * @brief The estimated distance (in meters) between the user and the RECOBeacon.<br>
     * If the proximity of the RECOBeacon cannot be determined, the value is -1.0.<br>
     *<br>
     * Accuracy can fluctuate due to RSSI fluctuations.<br>
     * <br>***Do not use this method for precise distance calculations***<br>
     *
     * @return The estimated distance (in meters) between the user and the RECOBeacon.
     */
    public double getAccuracy() {
        return accuracy;
    }

    /**
     * @brief Get the buffer value set for the ranged RECOBeacon.<br>
     *
     * @return The buffer value of the RECOBeacon.
     */
    public int getBuffer() {
        return buffer;
    }

    /**
     * Two beacons are equal when the UUID matches ignoring case and major and minor match. RSSI,
     * txPower and accuracy are ignored, in equals and in hashCode.
     */
    @Override
    public boolean equals(Object o) {
    	if (!(o instanceof RECOBeacon)) return false;
    	RECOBeacon beacon = (RECOBeacon)o;
        return this.proximityUuid.toUpperCase().equals(beacon.proximityUuid.toUpperCase()) &&
        		this.major == beacon.major &&
        		this.minor == beacon.minor;
    }

    @Override
    public int hashCode() {
    	return (this.proximityUuid.toUpperCase().hashCode() * 31 + this.major) * 31 + this.minor;
    }

    
    // Parcelable
	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<RECOBeacon> CREATOR = new RECOBeaconCreator();
	
	/**
	 * Fields must be read in exactly the order writeToParcel writes them.
	 */
	public void readFromParcel(Parcel source) {
		proximityUuid = source.readString();
		major = source.readInt();
		minor = source.readInt();
		txPower = source.readInt();
		rssi = source.readInt();
		proximity = source.readParcelable(this.getClass().getClassLoader());
		accuracy = source.readDouble();
	}

	/**
	 * Write order is part of the parcel format and must match readFromParcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(proximityUuid);
		dest.writeInt(major);
		dest.writeInt(minor);
		dest.writeInt(txPower);
		dest.writeInt(rssi);
		dest.writeParcelable(this.getProximity(), flag);
		dest.writeDouble(this.getAccuracy());
	}
}
