/*
 * Hands out RbsConfigurationUpgrade objects: a new RbsConfigurationUpgradeImpl built from the
 * caller's arguments on each call, unless setRbsConfigurationUpgrade has stored an instance, which
 * is then returned instead.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationContext;

/**
 * Factory for creation of RBS upgrades.
 *
 *
 */
public class RbsConfigurationUpgradeFactory {
	/**
	 * Static and shared by all callers; while non-null it replaces every newly built upgrade.
	 */
	private static RbsConfigurationUpgrade stub = null;

	private RbsConfigurationUpgradeFactory() {
	}

	public static RbsConfigurationUpgrade createRbsConfigurationUpgrade(final String ftpService,
			final String userName, final String password, final String upgradePackage, final boolean localUpgradePackage,
			final RbsConfigurationContext rbsConfigurationContext)
					throws UpgradeException {

		RbsConfigurationUpgrade result = null;
		if (stub == null) {
				result = new RbsConfigurationUpgradeImpl(ftpService, userName, password,
					upgradePackage, localUpgradePackage, rbsConfigurationContext);
		} else {
			// The stored instance is returned as is and all arguments are ignored.
			result = stub;
		}

		return result;
	}

	/**
	 * Passing null restores normal construction in createRbsConfigurationUpgrade.
	 */
	public static void setRbsConfigurationUpgrade(final RbsConfigurationUpgrade newUpgrade) {
		new RbsConfigurationUpgradeFactory();
		RbsConfigurationUpgradeFactory.stub = newUpgrade;
	}
}
