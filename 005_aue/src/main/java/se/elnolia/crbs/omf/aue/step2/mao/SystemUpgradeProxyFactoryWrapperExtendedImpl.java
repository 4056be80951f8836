/*
 * Returns the proxy given to the setter, if there is one. Otherwise it builds a
 * SystemUpgradeProxyFactoryImpl with the context's logger and asks it for an extended proxy.
 */
package se.elnolia.crbs.omf.aue.step2.mao;

import se.elnolia.cello.aueframework.collector.CollectorUpgradeParticipator;
import se.elnolia.cello.aueframework.collector.SystemUpgradeProxyExtended;
import se.elnolia.cello.aueframework.collector.SystemUpgradeProxyFactoryImpl;
import se.elnolia.cello.aueframework.common.Logger;
import se.elnolia.cello.aueframework.converter.ConverterContext;

public class SystemUpgradeProxyFactoryWrapperExtendedImpl implements SystemUpgradeProxyFactoryWrapperExtended {
    private SystemUpgradeProxyExtended instance;

    public SystemUpgradeProxyExtended getProxyExtended(final CollectorUpgradeParticipator upgradeParticipator, final ConverterContext converterContext) {
        SystemUpgradeProxyExtended result = instance;
        // A proxy built here is not stored, so each call without a set proxy builds a new factory
        // and asks again. The converterContext is read only on this path.
        if (result == null) {
            Logger logger = converterContext.getLogger();
            SystemUpgradeProxyFactoryImpl f = new SystemUpgradeProxyFactoryImpl(logger);
            result = f.getProxyExtended(upgradeParticipator);
        }

        return result;
    }

    public void setProxyExtended(final SystemUpgradeProxyExtended proxy) {
       instance = proxy;
    }
}
