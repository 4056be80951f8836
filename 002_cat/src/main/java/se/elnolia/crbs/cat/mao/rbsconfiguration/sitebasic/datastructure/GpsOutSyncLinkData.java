package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure;

/**
 * This class stores the attributes of GPS link.
 *
 *
 */
public class GpsOutSyncLinkData {

    /**
     * Only the identifier is stored; the element has no attributes to keep.
     */
    private final String gpsOutSyncLinkId;

    /**
    * Creates an instance of this class using the supplied parameters.
     * @param inGpsOutSyncLinkId Value to store in the gpsOutSyncLinkId field
    */
    public GpsOutSyncLinkData(final String inGpsOutSyncLinkId) {

        // outSyncLinkId has no attributes
        this.gpsOutSyncLinkId = inGpsOutSyncLinkId;
    }

    /**
    * Gets the gpsOutSyncLinkId value.
    * @return The gpsOutSyncLinkId value
    */
    public String getGpsOutSyncLinkId() {
        return this.gpsOutSyncLinkId;
    }

}
