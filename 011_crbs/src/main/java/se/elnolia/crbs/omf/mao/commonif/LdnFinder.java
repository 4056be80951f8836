package se.elnolia.crbs.omf.mao.commonif;

import se.elnolia.cello.moframework.MoNotFoundException;

/**
 * This interface is used to find a LDN from either BTSId and transceiver equipment Position or transceiver equipment Position
 * It will throw exceptions if the LDN could not be found
 * 
 */
public interface LdnFinder {

    /**
     * Gets the LDN of a transceiver managed object from a base station ID and transceiver unit position.
     * 
     * @param baseStationID
     *            The base station ID.
     * @param transceiverID
     *            The transceiver unit position.
     * @return The LDN of the managed object
     * @throws MoNotFoundException
     *            if no matching managed object is found
     */
    public String getManagedObjectLdn(long baseStationID, long transceiverID) throws MoNotFoundException;
}
