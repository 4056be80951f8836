package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure;

/**
 * This class stores the attributes of GPS slot.
 *
 *
 */
public class GpsSyncRefData  {

    private final String gpsSyncRefId;
    private final String gpsSyncRefSlot;

    /**
    * Creates an instance of this class using the supplied parameters.
     * @param inGpsSyncRefId Value to store in the gpsSyncRefId field
     * @param inGpsSyncRefSlot Value to store in the gpsSyncRefSlot field
    */
    public GpsSyncRefData(final String inGpsSyncRefId,
                          final String inGpsSyncRefSlot) {

        // gpsSyncRefId has no attributes
        this.gpsSyncRefId = inGpsSyncRefId;

        // No data validation, value is optional;
        // if the value is null DU-1 is default.
        if (inGpsSyncRefSlot == null) {
            // A missing slot falls back to DU-1, so getGpsSyncRefSlot never returns null. An empty
            // string is kept as it is.
            this.gpsSyncRefSlot = "DU-1";
        }
        else {
            this.gpsSyncRefSlot = inGpsSyncRefSlot;
        }

    }

    /**
    * Gets the gpsSyncRefId value.
    * @return The gpsSyncRefId value
    */
    public String getGpsSyncRefId() {
        return this.gpsSyncRefId;
    }

    /**
    * Gets the gpsSyncRefSlot value.
    * @return The gpsSyncRefSlot value
    */
    public String getGpsSyncRefSlot() {
        return this.gpsSyncRefSlot;
    }
}
