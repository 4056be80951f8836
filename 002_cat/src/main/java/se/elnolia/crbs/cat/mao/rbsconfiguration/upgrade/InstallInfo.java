package se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade;

import se.elnolia.cello.upgradepackage.main.interfaces.UpgradePackageMo;

/**
 * Info about UpgradePackage MO needed for later stages after
 * UpgradePackage.actionInstall() has been invoked successfully.
 *
 */
public class InstallInfo {
	/**
	 * True only when the MO was created in this run; an MO that was deleted and then recreated
	 * also counts as created.
	 */
	public final transient boolean moCreated;
	public final transient UpInfo upInfo;
	public final transient UpgradePackageMo upgradePackageMo;

	/**
	 * Constructor.
	 */
	public InstallInfo(final boolean moCreatedIn, final UpInfo upInfoIn,
			final UpgradePackageMo upgradePackageMoIn) {
		moCreated = moCreatedIn;
		upInfo = upInfoIn;
		upgradePackageMo = upgradePackageMoIn;
	}
}
