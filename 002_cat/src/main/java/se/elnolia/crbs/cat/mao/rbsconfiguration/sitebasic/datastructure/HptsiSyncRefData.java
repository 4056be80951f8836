package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure;

/**
 * This class stores the attributes of HPTSI slot.
 *
 *
 */
public class HptsiSyncRefData {

    private final String hptsiSyncRefId;
    private final String hptsiRefSlot;

    /**
    * Creates an instance of this class using the supplied parameters.
     * @param inHptsiSyncRefId Value to store in the hptsiSyncRefId field
     * @param inHptsiSyncRefSlot Value to store in the hptsiRefSlot field
    */
    public HptsiSyncRefData(final String inHptsiSyncRefId,
                            final String inHptsiSyncRefSlot) {

        // HptsiSyncRefId has no attributes
        this.hptsiSyncRefId = inHptsiSyncRefId;

        // No data validation, value is optional;
        // if the value is null DU-1 is default.
        if (inHptsiSyncRefSlot == null) {
            // Same defaulting as the GPS reference: a null slot becomes DU-1, so getHptsiRefSlot
            // never returns null.
            this.hptsiRefSlot = "DU-1";
        }
        else {
            this.hptsiRefSlot = inHptsiSyncRefSlot;
        }

    }

    /**
    * Gets the hptsiSyncRefId value.
    * @return The hptsiSyncRefId value
    */
    public String getHptsiSyncRefId() {
        return this.hptsiSyncRefId;
    }

    /**
    * Gets the hptsiRefSlot value.
    * @return The hptsiRefSlot value
    */
    public String getHptsiRefSlot() {
        return this.hptsiRefSlot;
    }
}
