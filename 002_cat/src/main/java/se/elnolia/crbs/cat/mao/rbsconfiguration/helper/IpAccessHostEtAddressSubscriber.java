/*
 * Tracks the ipAddress attribute of IpAccessHostEt through attribute value change reports.
 * subscribe registers this object for the attribute and unsubscribe removes it. Each valid report
 * looks up the reporting object, stores its address and wakes every thread waiting on this
 * object's monitor, so a waiter can then read getIpAddress.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.helper;

import se.elnolia.cello.iptransport.IpAccessHostEtMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.indications.avc.AvcRegistratorFactoryImpl;
import se.elnolia.crbs.omf.mao.indications.avc.AvcSubscriber;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class IpAccessHostEtAddressSubscriber implements AvcSubscriber {

    private static final Class THIS_CLASS = IpAccessHostEtAddressSubscriber.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private final MoRepositoryWrapper moRepositoryWrapper;
    /**
     * The value stays empty until the first valid report, and each later valid report replaces it.
     */
    private String ipAddress = "";

    public IpAccessHostEtAddressSubscriber(final RbsConfigurationMao rbsConfigurationMaoIn) {
        moRepositoryWrapper = rbsConfigurationMaoIn.getRbsConfigurationContext().getMoRepositoryWrapper();
    }

    public void subscribe() {
        logger.traceEnter(THIS_CLASS, "subscribe()");

        AvcRegistratorFactoryImpl.getInstance().getAvcRegistrator()
                .registerForUpdate(this, "IpAccessHostEt", "ipAddress");

        logger.traceReturn(THIS_CLASS, "subscribe()");
    }

    public void unsubscribe() {
        logger.traceEnter(THIS_CLASS, "unsubscribe()");

        AvcRegistratorFactoryImpl.getInstance().getAvcRegistrator()
                .unregisterForUpdate(this, "IpAccessHostEt", "ipAddress");

        logger.traceReturn(THIS_CLASS, "unsubscribe()");
    }

    public final String getIpAddress() {
        return ipAddress;
    }

    @Override
    public void reportAvc(final String ldnIn, final String attrName, final Object attrValue, final Coordinator coordinator)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "reportAvc()");

        boolean unlock = false;
        // The lookup can return null for an unknown name, and that case counts as an invalid
        // report.
        final IpAccessHostEtMo ipAccessHostEtMo = (IpAccessHostEtMo) moRepositoryWrapper.lookup(ldnIn);
        if ((ipAccessHostEtMo != null) && (attrName.equals("ipAddress"))) {
            ipAddress = ipAccessHostEtMo.getIpAddress(coordinator);
            unlock = true;
        } else {
            logger.traceAbnormal(THIS_CLASS, "Invalid AVC report received");
        }

        // This logs even for an invalid report, and in that case it logs the previously stored
        // address.
        ConfigurationReportLoggerFactory.getLogger().logAttribute("IpAccessHostEt", attrName, ipAddress);

        // Threads are woken only when the address was actually updated. notifyAll must hold this
        // object's monitor, or it throws IllegalMonitorStateException.
        if (unlock) {
            synchronized (this) {
                this.notifyAll();
            }
        }
        logger.traceReturn(THIS_CLASS, "reportAvc()");
    }

    @Override
    public void reportSubscriptionProblem(final Coordinator coordinator) {
        // The problem is only logged: the stored address is kept and no waiting thread is woken.
        logger.traceAbnormal(THIS_CLASS, "Subscription problem reported");
    }
}
