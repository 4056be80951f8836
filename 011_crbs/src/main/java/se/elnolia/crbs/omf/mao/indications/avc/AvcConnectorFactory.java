package se.elnolia.crbs.omf.mao.indications.avc;

/**
 * The AvcConnectorFactory is used to return the AvcConnector. The AvcConnector
 * is used by the java application that wants to supervise MOs.
 *
 */
public final class AvcConnectorFactory {

    private static final AvcConnectorFactory instance = new AvcConnectorFactory();

    private static AvcConnector avcConnector = null;

    private AvcConnectorFactory() {
    }

    /**
     * Retrieves the AvcConnectorFactory from its singleton
     * @return the singleton instance of this class.
     */
    public static AvcConnectorFactory getInstance() {
        return instance;
    }

    /**
     * If the AvcConnector does not yet exist, method creates it and returns it.
     * @param avcRegistrator
     *            The component that shall receive supervision subscriptions.
     * @return the instance of the AvcConnector
     */
    public AvcConnector getAvcConnector(final AvcRegistrator avcRegistrator) {

        // Only the first call creates the connector; the registrator passed on later calls is
        // ignored while one exists. The check is not synchronized, so two threads can each build
        // one.
        if (avcConnector == null) {
            avcConnector = new AvcConnectorImpl(avcRegistrator);
        }

        return avcConnector;
    }

    /**
     * Set the desired AvcConnector.
     * @param avcConnectorIn - the override AvcConnector
     */
    public void setAvcConnector(final AvcConnector avcConnectorIn) {
        // Replaces the shared connector for all later callers; passing null makes the next
        // getAvcConnector call build a fresh one.
        avcConnector = avcConnectorIn;
    }

}
