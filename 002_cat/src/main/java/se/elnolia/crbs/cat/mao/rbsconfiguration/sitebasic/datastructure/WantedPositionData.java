package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure;

import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.moframework.StructImpl;

/**
 * A data container class for WantedPos
 */
public class WantedPositionData {
    private transient String longitude;
    private transient String latitude;
    private transient String altitude;
    private transient Integer tolerance;

    /**
     * @param inLongitude
     * @param inLatitude
     * @param inAltitude
     * @param inTolerance
     */
    public WantedPositionData(final String inLongitude, final String inLatitude, final String inAltitude,
            final Integer inTolerance) {
        // Values are stored unparsed; tolerance may be null and is passed on to the Struct as
        // such.
        this.longitude = inLongitude;
        this.latitude = inLatitude;
        this.altitude = inAltitude;
        this.tolerance = inTolerance;
    }

    /**
     * @return the longitude
     */
    public String getLongitude() {
        return longitude;
    }

    /**
     * @return the latitude
     */
    public String getLatitude() {
        return latitude;
    }

    /**
     * @return the altitude
     */
    public String getAltitude() {
        return altitude;
    }

    /**
     * @return the tolerance
     */
    public Integer getTolerance() {
        return tolerance;
    }

    /**
     * Allows getting all data for the contained fields
     * 
     * @return A Struct with the fields in this class and their current values.
     */
    public Struct getWantedPositionDataStruct() {
        // The names array and the values array are matched by position, and latitude comes before
        // longitude here, unlike the constructor's argument order. Keep both arrays in the same
        // order when adding or reordering fields.
        final Struct wantedPosStruct = new StructImpl(new String[] { "latitude", "longitude", "altitude", "tolerance" },
                new Object[] { latitude, longitude, altitude, tolerance });

        return wantedPosStruct;
    }
}
