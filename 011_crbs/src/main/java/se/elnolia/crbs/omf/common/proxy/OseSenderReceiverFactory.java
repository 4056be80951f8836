package se.elnolia.crbs.omf.common.proxy;

/**
 * Lets a test stub replace the real OSE sender/receiver.
 */
public interface OseSenderReceiverFactory {
    
    /**
     * Sets test mode.
     */
    public void setTestMode(final OseSenderReceiver oseSenderReceiver);

    /**
     * Gets the ose sender receiver.
     * 
     * @return the ose sender receiver
     */
    public OseSenderReceiver getOseSenderReceiver();

}
