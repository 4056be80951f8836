/*
 * Returns the OSE sender-receiver factory by passing the implementation class name and its static
 * getInstance method name to HelperClassUtil.
 */
package se.elnolia.crbs.omf.common.proxy;

import se.elnolia.crbs.omf.common.util.HelperClassUtil;

public class OseSenderReceiverFactoryFactory {

    /**
     * Gets an OseSenderReceiverFactory.
     * 
     * @return an OseSenderReceiverFactory
     */
    public static OseSenderReceiverFactory getOseSenderReceiverFactory() {
        // The cast throws ClassCastException if the returned object does not implement
        // OseSenderReceiverFactory.
        return (OseSenderReceiverFactory) HelperClassUtil.getInstance("se.elnolia.crbs.omf.common.proxy.OseSenderReceiverFactoryImpl",
                "getInstance");
    }
}
