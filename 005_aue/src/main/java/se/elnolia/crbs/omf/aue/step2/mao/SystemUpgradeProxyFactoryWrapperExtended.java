/*
 * Contract for getting a SystemUpgradeProxyExtended for an upgrade participator and a converter
 * context, with a setter to supply a fixed proxy instead.
 */
package se.elnolia.crbs.omf.aue.step2.mao;

import se.elnolia.cello.aueframework.collector.CollectorUpgradeParticipator;
import se.elnolia.cello.aueframework.collector.SystemUpgradeProxyExtended;
import se.elnolia.cello.aueframework.converter.ConverterContext;

public interface SystemUpgradeProxyFactoryWrapperExtended {
    SystemUpgradeProxyExtended getProxyExtended(CollectorUpgradeParticipator upgradeParticipator, ConverterContext converterContext);
    void setProxyExtended(SystemUpgradeProxyExtended proxy);
}
