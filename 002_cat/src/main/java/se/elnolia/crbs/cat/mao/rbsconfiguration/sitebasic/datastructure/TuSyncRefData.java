package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure;

/**
 * A data container to hold snmp and mom attributes for TuSyncRef class
 */
public class TuSyncRefData {

    /**
     * Both values are stored as given, null included, with no parsing or checking.
     */
    private final String tuSyncRefId;
    private final String tuSyncRefSlot;

    /**
     * Creates the TuSyncRefData class using snmp data
     * 
     * @param inTuSyncRefId
     *            The variable value
     * @param inTuSyncRefSlot
     *            The variable value
     */
    public TuSyncRefData(final String inTuSyncRefId, final String inTuSyncRefSlot) {
        this.tuSyncRefId = inTuSyncRefId;
        this.tuSyncRefSlot = inTuSyncRefSlot;
    }

    /**
     * @return the tuSyncRefId
     */
    public String getTuSyncRefId() {
        return tuSyncRefId;
    }

    /**
     * @return the tuSyncRefSlot
     */
    public String getTuSyncRefSlot() {
        return tuSyncRefSlot;
    }
}
