package se.elnolia.cello.aueframework.collector;

import se.elnolia.cello.aueframework.common.Logger;

/*
 * Stand-in of the node platform: SystemUpgradeProxyFactoryImpl, with only what the load modules call.
 * Registers a participator with the upgrade control and gives it its proxy.
 */
public class SystemUpgradeProxyFactoryImpl {
    private final Logger logger;

    public SystemUpgradeProxyFactoryImpl(Logger logger) {
        this.logger = logger;
    }

    public SystemUpgradeProxy getProxy(CollectorUpgradeParticipator participator) {
        return getProxyExtended(participator);
    }

    public SystemUpgradeProxyExtended getProxyExtended(CollectorUpgradeParticipator participator) {
        if (logger != null) {
            logger.info("Upgrade participator registered: " + participator.participatorName());
        }
        return SystemUpgradeProxyImpl.register(participator);
    }
}
