package com.vellatra.recosdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.TimeUnit;

/**
 * A RECOBeaconRegion object represents a region to monitor.<br><br>
 *
 * A RECOBeaconRegion consists of a proximity UUID(uuid) and uniqueIdentifier.<br>
 * There are three constructors: with no major and minor, with major, and with major and minor.<br>
 * If no uuid is provided, the default RECO uuid is used. Major and minor values that are not given are null.<br>
 * If you provide only the major value, the region has a null minor value. If you don't need to set the minor value, you can use the constructor
 * RECOBeaconRegion(String proximityUuid, Integer major, String uniqueIdentifier).<br><br>
 *
 * @see RECOBeaconRegion(String proximityUuid, String uniqueIdentifier)
 * @see RECOBeaconRegion(String proximityUuid, Integer major, String uniqueIdentifier)
 * @see RECOBeaconRegion(String proximityUuid, Integer major, Integer minor, String uniqueIdentifier) 
 */
public class RECOBeaconRegion implements Parcelable {
	private String proximityUuid;
    private String uniqueIdentifier;
    private Integer major;
    private Integer minor;
    /**
     * Default expiry is 300 seconds (300000 ms). It is not written to the parcel, so a region read
     * from a parcel always has this default.
     */
    private long regionExpirationTimeMillis = TimeUnit.SECONDS.toMillis(300);
    private boolean notifyOnEntry;
    private boolean notifyOnExit;

    protected RECOBeaconRegion(Parcel source) {
    	readFromParcel(source);
    }

    /**
     * <p>Creates and initializes a region with a uuid, a major value and a uniqueIdentifier.</p>
     *
     * if uuid is null or empty, the default value ("24DDF4118CF1440C87CDE368DAF9C93E") is used.
     * if uniqueIdentifier is null, a NullPointerException will be thrown.
     * The region has null minor value.
     *
     * @param proximityUuid A string UINT representation of the UUID identifying the beacon. If this parameter is null, use {@code 24DDF411-8CF1-440C-87CD-E368DAF9C93E}.<br><br>
     * @param major An integer number identifying one beacon or a group of beacons. This parameter may be null; in that case, any major value matches.<br><br>
     * @param uniqueIdentifier The string that is used to identify the region throughout the app. This parameter must not be null.<br><br>
     *
     * @throws java.lang.RuntimeException if the uuid does not have 32 hex digits.
     * @throws java.lang.NullPointerException if uniqueIdentifier is null.
     */
    public RECOBeaconRegion(String proximityUuid, Integer major, String uniqueIdentifier) {
    	this(proximityUuid, major, null, uniqueIdentifier);
    }
    
    /**
     * <p>Creates and initializes a region with a uuid and uniqueIdentifier.</p>
     *
     * if @proximityUuid is null or empty, the default value ("24DDF4118CF1440C87CDE368DAF9C93E") is used.
     * if @uniqueIdentifier is null, a NullPointerException will be thrown.
     * The region has null major and null minor value.
     *
     * @param proximityUuid A string UINT representation of the UUID identifying the beacon. If this parameter is null, use {@code 24DDF411-8CF1-440C-87CD-E368DAF9C93E}.<br><br>
     * @param uniqueIdentifier The string that is used to identify the region throughout the app. This parameter must not be null.<br><br>
     *
     * @throws java.lang.RuntimeException if the uuid does not have 32 hex digits.
     * @throws java.lang.NullPointerException if uniqueIdentifier is null.
     */
    public RECOBeaconRegion(String proximityUuid, String uniqueIdentifier) {
        this(proximityUuid, null, null, uniqueIdentifier);
    }

    /**
     * <p>If you want to monitor a specific region, use a uuid, major and minor values and a uniqueIdentifier.</p>
     *
     * if @proximityUuid is null or empty, the default value ("24DDF4118CF1440C87CDE368DAF9C93E") is used.
     * if @uniqueIdentifier is null, a NullPointerException will be thrown.
     * @param proximityUuid A string UINT representation of the UUID identifying the beacon. If this parameter is null, use {@code 24DDF411-8CF1-440C-87CD-E368DAF9C93E}.<br><br>
     * @param major The major value to match; null matches any major value.<br><br>
     * @param minor The minor value to match; null matches any minor value.<br><br>
     * @param uniqueIdentifier The string that is used to identify the region throughout the app. This parameter must not be null.<br><br>
     *
     * @throws java.lang.RuntimeException if the uuid does not have 32 hex digits.
     * @throws java.lang.NullPointerException if uniqueIdentifier is null.
     */
    public RECOBeaconRegion(String proximityUuid, Integer major, Integer minor, String uniqueIdentifier) {
        // check null default value
        if (proximityUuid == null || proximityUuid.length() == 0) {
            // A null or empty UUID falls back to this built-in default.
            proximityUuid = "24DDF4118CF1440C87CDE368DAF9C93E";
        }
        // Hyphens are stripped before the length check, so a 36-character hyphenated UUID with
        // four hyphens becomes 32 characters and passes. Only the length is checked, not the
        // characters.
        proximityUuid = proximityUuid.replaceAll("-", "");

        // The UUID is validated before the identifier, so a bad UUID is reported even when
        // uniqueIdentifier is also null.
        if (proximityUuid.length() != 32) {
            throw new RuntimeException("Invalid proximityUUID. Check proximityUUID first.");
        } else if (uniqueIdentifier == null) {
            throw new NullPointerException("RECOBeaconRegion cannot have null uniqueIdentifier. Call with uniqueIdentifier.");
        }

        this.proximityUuid = proximityUuid;
        this.uniqueIdentifier = uniqueIdentifier;
        this.major = major;
        this.minor = minor;
        this.notifyOnEntry = true;
        this.notifyOnExit = true;

    }


    /**
     * A null minor or major matches any beacon value. Comparing an Integer field with an int
     * unboxes it, so this is a value comparison. The beacon's UUID is not stripped of hyphens
     * here, so it matches only when it is in the same 32-character form, compared ignoring case.
     */
    final boolean matches(RECOBeacon beacon) {
        if (this.minor != null && this.minor != beacon.getMinor()) return false;
        if (this.major != null && this.major != beacon.getMajor()) return false;
        return !(this.proximityUuid != null &&
                !this.proximityUuid.toUpperCase().equals(beacon.getProximityUuid().toUpperCase()));
    }


    /**
     * Returns the major value of the region.
     */
    public Integer getMajor() {

    	return this.major;
    }


    /**
     * Returns the minor value of the region.
     */
    public Integer getMinor() {
    	return this.minor;
    }
    
    /**
     * Returns the region's value of whether notify when an ItemTransmitter enters the region.<br>
	 * <b>true</b> for notifying the event, false for not notifying.
     */
    public boolean getNotifyOnEntry() {
    	return this.notifyOnEntry;
    }

    /**
     * Returns the region's value of whether notify when an ItemTransmitter leaves the region.<br>
     * <b>true</b> for notifying the event, false for not notifying.
     */
    public boolean getNotifyOnExit() {
    	return this.notifyOnExit;
    }

    /**
     * Returns the uuid of the region.
     */
    public String getProximityUuid() {
    	return this.proximityUuid;
    }

    /**
     * Returns the region's expiration time in milliseconds.
     */
    public long getRegionExpirationTimeMillis() {
    	return this.regionExpirationTimeMillis;
    }

    /**
     * Returns the uniqueIdentifier of the region.
     */
    public String getUniqueIdentifier() {
        return this.uniqueIdentifier;
    }

    /**
     * Region expiration time. The default value is 300 seconds.
     * 
     * @param regionExpirationTimeMillis Time in milliseconds.
     */
    public void setRegionExpirationTimeMillis(long regionExpirationTimeMillis) {
    	this.regionExpirationTimeMillis = regionExpirationTimeMillis;
    }

    /**
     * Region's setting of whether notify when an ItemTransmitter enters the region.<br>
	 * <b>true</b> for notifying the event, <b>false</b> for not notifying.<br><br>
     */
    public void setNotifyOnEntry(boolean notifyOnEntry) {
    	this.notifyOnEntry = notifyOnEntry;
    }

    /**
     * Region's setting of whether notify when an ItemTransmitter leaves the region.<br>
     * <b>true</b> for notifying the event, <b>false</b> for not notifying.
     *
     * @see RECOBeaconManager#startMonitoringForRegion(RECOBeaconRegion)
     */
    public void setNotifyOnExit(boolean notifyOnExit) {
    	this.notifyOnExit = notifyOnExit;
    }

    /**
     * Region identity is the uniqueIdentifier alone, compared ignoring case. UUID, major and minor
     * do not take part, so the manager's lists and the service's maps treat regions with the same
     * identifier as one region.
     */
    @Override
    public boolean equals(Object o) {
    	if (!(o instanceof RECOBeaconRegion)) return false;
    	RECOBeaconRegion region = (RECOBeaconRegion)o;
        return this.uniqueIdentifier == null || this.uniqueIdentifier.toUpperCase().equals(
                region.getUniqueIdentifier().toUpperCase());
    }

    @Override
    public int hashCode() {
    	return uniqueIdentifier.toUpperCase().hashCode();
    }


    // Parcelable
	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<RECOBeaconRegion> CREATOR = new RECOBeaconRegionCreator();
	
	/**
	 * -1 stands for a null major or minor. A real value of -1 therefore comes back as null. The
	 * read order must mirror writeToParcel.
	 */
	public void readFromParcel(Parcel source) {
		proximityUuid = source.readString();
		uniqueIdentifier = source.readString();
		// -1 is written for a null major or minor value
		int majorValue = source.readInt();
		major = (majorValue == -1) ? null : majorValue;
		int minorValue = source.readInt();
		minor = (minorValue == -1) ? null : minorValue;
		notifyOnEntry = (source.readByte() != 0);
		notifyOnExit = (source.readByte() != 0);
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		// Write order is part of the parcel format and must match readFromParcel.
		dest.writeString(proximityUuid);
		dest.writeString(uniqueIdentifier);
		dest.writeInt((major == null) ? -1 : major);
		dest.writeInt((minor == null) ? -1 : minor);
		dest.writeByte((byte) (notifyOnEntry ? 1 : 0));
		dest.writeByte((byte) (notifyOnExit ? 1 : 0));
	}
}
