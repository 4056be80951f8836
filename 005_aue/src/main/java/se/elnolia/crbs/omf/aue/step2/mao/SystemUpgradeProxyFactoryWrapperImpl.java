/*
 * Supplies the SystemUpgradeProxy for a participator. A proxy passed to setProxy wins; otherwise
 * one is requested from a SystemUpgradeProxyFactoryImpl built with the converter context's logger.
 */
package se.elnolia.crbs.omf.aue.step2.mao;

import se.elnolia.cello.aueframework.collector.CollectorUpgradeParticipator;
import se.elnolia.cello.aueframework.collector.SystemUpgradeProxy;
import se.elnolia.cello.aueframework.collector.SystemUpgradeProxyFactoryImpl;
import se.elnolia.cello.aueframework.common.Logger;
import se.elnolia.cello.aueframework.converter.ConverterContext;

public class SystemUpgradeProxyFactoryWrapperImpl implements SystemUpgradeProxyFactoryWrapper {

    private SystemUpgradeProxy instance;

    public SystemUpgradeProxy getProxy(final CollectorUpgradeParticipator upgradeParticipator, final ConverterContext converterContext) {
        SystemUpgradeProxy result = instance;
        // The built proxy is not cached, so each call without a set proxy creates a new factory.
        // Setting null brings back this path.
        if (result == null) {
            Logger logger = converterContext.getLogger();
            SystemUpgradeProxyFactoryImpl f = new SystemUpgradeProxyFactoryImpl(logger);
            result = f.getProxy(upgradeParticipator);
        }

        return result;
    }

    public void setProxy(final SystemUpgradeProxy proxy) {
       instance = proxy;
    }
}
