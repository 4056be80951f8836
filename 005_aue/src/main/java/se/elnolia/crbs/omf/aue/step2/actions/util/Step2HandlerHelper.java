package se.elnolia.crbs.omf.aue.step2.actions.util;

import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.RbsAueMetaData;

/**
 * Helper Interface to Step2HandlerHelperImpl
 */
public interface Step2HandlerHelper {

    /**
     * Retrieves an attribute value from the AUE Perisistency table. The
     * attribute is indexed by the ldn and the attribute name
     * 
     * @param ldn
     *            Fully qualified ldn of the LRC MO
     * @param attributeName
     *            The name of the attribute to set
     * @return String Returns the attribute value
     * @throws CrbsAueException
     *             CrbsAueException
     */
    String retrieveFromAuePersistency(String ldn, String attributeName) throws CrbsAueException;

    /**
     * Method will return the RbsAueMetaData class.
     * 
     * @return RbsAueMetaData
     */
    RbsAueMetaData getRbsAueMetaData();
}
