/*
 * Listens for attribute value changes on IP host link objects and keeps the first reported IPv4 or
 * IPv6 address. subscribe registers this object for both address attributes, and unsubscribe
 * removes both registrations. reportAvc is the callback: it looks up the object by its LDN, reads
 * the address list through the given coordinator, stores the first entry, logs it to the
 * configuration report and calls notifyAll on this instance. getIpAddress returns the stored
 * value, which is an empty string until a non-empty list has been reported.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.helper;

import se.elnolia.cello.ipoam.IpHostLinkMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.indications.avc.AvcRegistratorFactoryImpl;
import se.elnolia.crbs.omf.mao.indications.avc.AvcSubscriber;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Subscribes for an AVC in an IP Host Link object to inform when the IP Address
 * is available
 * 
 * 
 */
public class IpHostLinkAddressSubscriber implements AvcSubscriber {
    /**
     * The class name.
     */
    private static final Class THIS_CLASS = IpHostLinkAddressSubscriber.class;
    /**
     * The logger for this class.
     */
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    private final MoRepositoryWrapper moRepositoryWrapper;
    /**
     * Holds the last address read. Each later report overwrites it, so IPv4 and IPv6 reports
     * replace each other.
     */
    private String ipAddress = "";

    /**
     * Constructor
     * 
     * @param rbsConfigurationMaoIn
     *            - The instance of this MAO
     */
    public IpHostLinkAddressSubscriber(final RbsConfigurationMao rbsConfigurationMaoIn) {
        super();
        // The repository wrapper is fetched once here and is used in reportAvc to resolve the LDN
        // of each report.
        moRepositoryWrapper = rbsConfigurationMaoIn.getRbsConfigurationContext().getMoRepositoryWrapper();
    }

    /**
     * Subscribes for AV Change Notifications concerning IP Host Link IP Address
     */
    public void subscribe() {
        logger.traceEnter(THIS_CLASS, "subscribe()");
        // Both attributes are registered because either one can carry the address. unsubscribe
        // mirrors these two calls with the same class and attribute names.
        AvcRegistratorFactoryImpl.getInstance().getAvcRegistrator()
                .registerForUpdate(this, "IpHostLink", "ipv4Addresses");
        AvcRegistratorFactoryImpl.getInstance().getAvcRegistrator()
                .registerForUpdate(this, "IpHostLink", "ipv6Addresses");
        logger.traceReturn(THIS_CLASS, "subscribe()");
    }

    /**
     * Un-Subscribes for AV Change Notifications concerning IP Host Link IP
     * Address
     */
    public void unsubscribe() {
        logger.traceEnter(THIS_CLASS, "unsubscribe()");
        AvcRegistratorFactoryImpl.getInstance().getAvcRegistrator()
                .unregisterForUpdate(this, "IpHostLink", "ipv4Addresses");
        AvcRegistratorFactoryImpl.getInstance().getAvcRegistrator()
                .unregisterForUpdate(this, "IpHostLink", "ipv6Addresses");
        logger.traceReturn(THIS_CLASS, "unsubscribe()");
    }

    /**
     * Gets the AVC reported value of the IP Address for the IP Host Link
     * 
     * @return The IP Address as a String object
     */
    public final String getIpAddress() {
        return ipAddress;
    }

    @Override
    public void reportAvc(final String ldnIn, final String attrName, final Object attrValue, final Coordinator coordinator)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "reportAvc()");
        String value = null;
        boolean needToUnlock = false;
        // If the lookup returns null, neither branch below runs and the report is only traced as
        // invalid.
        final IpHostLinkMo ipHostLinkMo = (IpHostLinkMo) moRepositoryWrapper.lookup(ldnIn);
        if (ipHostLinkMo != null && attrName.equals("ipv4Addresses")) {
            final String[] ipv4Addesses = ipHostLinkMo.getIpv4Addresses(coordinator);
            if (ipv4Addesses != null && ipv4Addesses.length > 0) {
                // Only the first element is kept. For example, a list of two addresses stores the
                // first one and ignores the second.
                ipAddress = ipv4Addesses[0];
                value = ipAddress;
                needToUnlock = true;
            }
        } else if (ipHostLinkMo != null && attrName.equals("ipv6Addresses")) {
            final Struct[] ipv6Addresses = ipHostLinkMo.getIpv6Addresses(coordinator);
            if (ipv6Addresses != null && ipv6Addresses.length > 0) {
                // IPv6 entries are structs, so the address string is read from the "ipAddress"
                // member of the first one.
                ipAddress = (String) ipv6Addresses[0].getValue("ipAddress");
                value = ipAddress;
                needToUnlock = true;
            }
        } else {
            logger.traceAbnormal(THIS_CLASS, "Invalid AVC report received");
        }
        if (value != null) {
            ConfigurationReportLoggerFactory.getLogger().logAttribute("IpHostLink", attrName, value);
        }
        // Waiters are woken only when an address was stored. notifyAll must be called while
        // holding this object's monitor, or Java throws IllegalMonitorStateException, hence the
        // synchronized block.
        if (needToUnlock) {
            synchronized (this) {
                this.notifyAll();
            }
        }
        logger.traceReturn(THIS_CLASS, "reportAvc()");
    }

    @Override
    public void reportSubscriptionProblem(final Coordinator coordinator) {
        logger.traceAbnormal(THIS_CLASS, "Subscription problem reported");
    }
}
