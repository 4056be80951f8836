package se.elnolia.crbs.omf.aue.step2.mao;

import se.elnolia.cello.aueframework.collector.CollectorUpgradeParticipator;
import se.elnolia.cello.aueframework.collector.SystemUpgradeProxy;
import se.elnolia.cello.aueframework.converter.ConverterContext;

/**
 * This class will be used to get the proxy for executing the upgrade actions
 *
 */
public interface SystemUpgradeProxyFactoryWrapper {
    /**
     * Returns a proxy that runs upgrade actions for the participator; the context provides the
     * logger.
     */
    SystemUpgradeProxy getProxy(CollectorUpgradeParticipator upgradeParticipator, ConverterContext converterContext);
    /**
     * Sets a fixed proxy that getProxy then returns.
     */
    void setProxy(SystemUpgradeProxy proxy);
}
