/*
 * Supplies the integration's upgrade handler. Each call builds a new UpgradeHandlerImpl from the
 * given MAO, MO repository and MO factory manager and returns it as the UpgradeHandler interface.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Creates the upgrade handler of the integration.
 */
public final class UpgradeHandlerFactory {

    /**
     * No instances; only the static method is used.
     */
    private UpgradeHandlerFactory() {
    }

    public static UpgradeHandler getUpgradeHandler(final RbsConfigurationMao rbsConfigurationMao,
            final MoRepositoryWrapper moRepository, final MoFactoryMgrWrapper moFactoryMgr) {
        return new UpgradeHandlerImpl(rbsConfigurationMao, moRepository, moFactoryMgr);
    }
}
