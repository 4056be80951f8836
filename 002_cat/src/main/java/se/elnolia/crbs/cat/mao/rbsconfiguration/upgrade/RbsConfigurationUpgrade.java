package se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * An interface for performing upgrade. Its purpose is to abstract away details
 * of how upgrade is performed.
 *
 *
 */
public interface RbsConfigurationUpgrade {

	/**
	 * Performs the basic preprations to be able to install the upgrade package.
	 *
	 * @param moRepositoryWrapper - MORepositoryWrapper
	 * @param moFactoryWrapper - MOFactroyManagerWrapper
	 * @return object containing information about the upgrade package to be installed
	 */
	UpgradeInfo prepare(Coordinator coordinator, MoRepositoryWrapper moRepositoryWrapper,
			MoFactoryMgrWrapper moFactoryWrapper) throws UpgradeException;

	/**
	 * Continue upgrade by polling UpgradePackage state.
	 *
	 * @param upgradePackage distinguished name of upgrade package
	 * @return {@code true} if upgrade is ongoing, {@code false} otherwise.
	 */
	boolean continueUpgrade(String upgradePackage, final Coordinator coordinator, final MoRepositoryWrapper moRepoWrapper)
			throws UpgradeException;


	/**
	 * Installs the given software upgrade.
	 */
	void install(Coordinator coordinator) throws UpgradeException;


	/**
	 * Upgrades the given software upgrade.
	 */
	boolean upgrade(final MoRepositoryWrapper moRepositoryWrapper, final Coordinator coordinator) throws UpgradeException;
}
