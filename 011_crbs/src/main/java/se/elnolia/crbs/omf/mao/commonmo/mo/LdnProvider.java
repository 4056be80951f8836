package se.elnolia.crbs.omf.mao.commonmo.mo;

/**
 * This class is used by managed objects to register and deregister a Local
 * Distinguished Name (LDN) with an FRO ID and FRO Type.
 */
public interface LdnProvider {

    /**
     * Registers an LDN for a FRO Type and FRO ID. This will overwrite any
     * previous registration for the same FRO Type and FRO ID.
     * 
     * @param froType
     *            the FRO type of the managed object.
     * @param froId
     *            the instance ID of the managed object.
     * @param ldn
     *            the Local Distinguished Name of the managed object.
     */
    void registerLdn(long froType, long froId, String ldn);

    /**
     * Deregisters an LDN for a FRO Type and FRO ID
     * 
     * @param froType
     *            the FRO type of the managed object.
     * @param froId
     *            the instance ID of the managed object.
     */
    void deregisterLdn(long froType, long froId);

}
