/*
 * Holds the inner DNS server and inner IP address as named parameters in one shared object, stored
 * and read through the AbstractParameters methods. instance(mao) creates the object on its first
 * call and after that returns it unchanged, ignoring the MO it is given. instance() only returns
 * it, and is null before that first call. delete removes the parameters and clears the reference,
 * so the next instance(mao) builds a new object.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.parameters;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * The class representing the parameters of the inner ip configuration, the address and DNS
 * server used inside the IPsec tunnel. This is a singleton class, as OuterIpConfigurationData.
 */
public class InnerIpConfigurationData extends AbstractParameters {

    private static final Class THIS_CLASS = InnerIpConfigurationData.class;

    final private static AbstractLogger logger = LoggingService.getLogger(InnerIpConfigurationData.class.getName());

    /* Parameters from inner record */
    final static String INNER_DNS_SERVER = "innerDnsServer";
    final static String INNER_IP_ADDRESS = "innerIpAddress";

    /**
     * Passed to the superclass as the full set of parameter names this object holds.
     */
    private static final String[] parameters = {
        INNER_DNS_SERVER, INNER_IP_ADDRESS
    };

    /** Object on which to synchronize access to the instance */
    private static final Object INSTANCE_MUTEX = new Object();

    private static InnerIpConfigurationData instance;

    protected InnerIpConfigurationData(RbsConfigurationMao rbsConfigurationMaoIn) {
        super(rbsConfigurationMaoIn, parameters);
    }

    public static synchronized InnerIpConfigurationData instance(RbsConfigurationMao rbsConfigurationMao) {
        logger.traceEnter(THIS_CLASS, "instance()");
        synchronized (INSTANCE_MUTEX) {
            if (instance == null) {
                instance = new InnerIpConfigurationData(rbsConfigurationMao);
            }
        }
        logger.traceReturn(THIS_CLASS, "instance()");
        return instance;
    }

    /**
     * Gives null until instance(mao) has run, and again after delete.
     */
    public static InnerIpConfigurationData instance() {
        return instance;
    }

    public void delete() {
        delete(null);
    }

    public void delete(final Coordinator coordinator) {
        // The superclass delete and the clearing of the reference run under the mutex that
        // instance(mao) uses for creation, so no creation can run between them.
        synchronized (INSTANCE_MUTEX) {
            super.delete(coordinator);
            instance = null;
        }
    }

    public String getInnerDnsServer() {
        return getParameter(INNER_DNS_SERVER);
    }

    public String getInnerIpAddress() {
        return getParameter(INNER_IP_ADDRESS);
    }

    public void setInnerDnsServer(final String dnsServer) {
        setParameter(INNER_DNS_SERVER, dnsServer);
    }

    public void setInnerIpAddress(final String ipAddress) {
        setParameter(INNER_IP_ADDRESS, ipAddress);
    }
}
