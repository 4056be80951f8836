package se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Helper interface for MAO encapsulating the prepare and install of upgrade
 * packages.
 *
 *
 */
public interface Installer {
	/**
	 * Prepare install of upgrade package. If UpgradePackage MO does not exist,
	 * it is created. If it is in invalid state for action install, an
	 * UpgradeException is thrown.
	 */
	InstallInfo prepare(UpInfo upInfo,
			MoRepositoryWrapper moRepositoryWrapper,
			MoFactoryMgrWrapper moFactoryWrapper,
			String ftpService, String ucfFilePath,
			Coordinator coordinator) throws UpgradeException;

	/**
	 * Install an upgrade package.
	 */
	void install(InstallInfo installInfo, Coordinator coordinator)
			throws UpgradeException;
}
