package se.elnolia.crbs.omf.mao.indications.avc;

/**
 * 
 * This is the main interface defining methods that can be called by the
 * AvcSubscriber.
 * 
 */
public interface AvcRegistrator {

    /**
     * This method is executed when a supervised attribute is changed.
     * 
     * @param moName - The mo name.
     * @param attributeName - The attribute name.
     * @param newAttributeValue - The new attribute value.
     */
    public void reportAvc(final String moName,
                          final String attributeName,
                          final Object newAttributeValue);

    /**
     * Use this method to add an AVC subscription.
     * 
     * @param avcSubscriber - The supervising component.
     * @param moName - The name of the MO.
     * @param attrName - The name of the attribute.
     */
    public void registerForUpdate(final AvcSubscriber avcSubscriber,
                                  final String moName,
                                  final String attrName);

    /**
     * Use this method to remove an AVC subscription.
     * 
     * @param avcSubscriber - The supervising component.
     * @param moName - The name of the MO.
     * @param attrName - The name of the attribute.
     */
    public void unregisterForUpdate(final AvcSubscriber avcSubscriber,
                                    final String moName,
                                    final String attrName);

    /**
     * Call the stopSubscriptions() for each AvcSubscriber that has registered.
     * 
     * @throws AvcException when one or all subscribers fail to stop their
     *             subscriptions.
     */
    public void stopSubscriptions() throws AvcException;

    /**
     * Use this method to inform all registered AvcSubscribers about subscripion
     * problems with the AVC.
     */
    public void reportSubscriptionProblem();

}
