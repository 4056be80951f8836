package se.elnolia.crbs.omf.mao.indications.avc;

import java.util.List;

/**
 * The AvcConnector is registered for notifications from the CS. When an object
 * is created, deleted or modified, the method associated with the different
 * notifications returns and the latest changes to the OMS Java Client are
 * returned. <br>
 * <br>
 * Before the OMS Java Client is able to start receiving notifications the AvcConnector
 * API must have been used to subscribe on any MOs that needs to be supervised.
 * (See {@link #registerAvcSubscriber(String)}
 */
public interface AvcConnector {

    /**
     * This method adds and registers a new MO type to the AVC subscription.
     * @param managedObjectType
     * @throws AvcException
     */
    public void registerAvcSubscriber(final String managedObjectType) throws AvcException;

    /**
     * This method removes registered MO types from the AVC subscription.
     * @param managedObjectType
     * @throws AvcException
     */
    public void unregisterAvcSubscriber(final String managedObjectType) throws AvcException;

    /**
     * ***************** Stop direct subscription. ************************
     */
    public void stopSubscriptions() throws AvcException;

    /**
     * This method is called by the CS each time an attribute is updated. The
     * method stores locally all updates which can then be checked whether the
     * attribute is changed by calling methods according to the generated MO
     * interface.
     * @param ldn
     * @param attributeNameValueList
     */
    public void moChanged(final String ldn,
                          final List attributeNameValueList);

    /**
     * This method is called by the CS each time an object is created.
     * @param ldn
     */
    public void moCreated(final String ldn);

    /**
     * This method is called by the CS each time an object is deleted.
     * @param ldn
     */
    public void moDeleted(final String ldn);
}
