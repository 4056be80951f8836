package se.elnolia.crbs.omf.common.proxy;

public class OseSenderReceiverFactoryImpl implements OseSenderReceiverFactory {

    /**
     * Lazily created under the interface's class lock in getInstance.
     */
    private static OseSenderReceiverFactory instance;

    private OseSenderReceiver oseSenderReceiverStub = null;

    /**
     * Creates a new instance of OseSenderReceiverFactoryImpl
     */
    private OseSenderReceiverFactoryImpl() {
        // Empty constructor.
    }

    /**
     * @see se.elnolia.crbs.omf.common.proxy.OseSenderReceiverFactory#setTestMode(OseSenderReceiver)
     */
    public void setTestMode(final OseSenderReceiver oseSenderReceiver) {
        // Affects only helpers created after this call, because each one obtains its
        // sender/receiver once, in its constructor.
        oseSenderReceiverStub = oseSenderReceiver;
    }

    /**
     * Gets the singleton Instance of OseSenderReceiverFactoryImpl.
     * 
     * @return the singleton instance of OseSenderReceiverFactoryImpl
     */
    public static OseSenderReceiverFactory getInstance() {
        // The check and creation happen inside one lock, so concurrent first calls still yield a
        // single instance.
        synchronized (OseSenderReceiverFactory.class) {
            if (instance == null) {
                instance = new OseSenderReceiverFactoryImpl();
            }
        }
        return instance;
    }
    
    /**
     * Gets the OSE sender receiver, the test stub if one has been set.
     * 
     * @return the OSE sender receiver
     */
    public OseSenderReceiver getOseSenderReceiver() {
        // Without a stub, every call returns a new instance rather than a shared one.
        return oseSenderReceiverStub == null ? new OseSenderReceiverImpl() : oseSenderReceiverStub;
    }

}
