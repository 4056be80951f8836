package se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.upgradepackage.main.interfaces.UpgradePackageMo;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Upgrader for controlling the UP installation.
 * 
 */
public interface Upgrader {
    /**
     * Perform the upgrade with the given UP MO.
     * 
     * @param upId
     *            The UpgradePackage ID.
     * @param upMo
     *            The UpgradePackage MO.
     * @param upgrich_coord
     *            The Coordinator the upgrade shall be done under.
     * @param upgrades_moRepository
     *            The MO repository that the UpgradePack handling uses.
     * @return True if Upgrade was initiated or performed, false if no Upgrade was done.
     * @throws UpgradeException
     *             If the upgrade fails.
     */
    public boolean upgrade(
            final String upId,
            final UpgradePackageMo upMo,
            final Coordinator upgrich_coord,
            final MoRepositoryWrapper upgrades_moRepository) throws UpgradeException;

    /**
     * Continue an upgrade.
     * 
     * @param upId
     *            The UpgradePackage ID.
     * @param upMo
     *            The UpgradePackage MO.
     * @param upgrich_coord
     *            The Coordinator the upgrade shall be done under.
     * @param upgrades_moRepository
     *            The MO repository that the UpgradePack handling uses.
     * @return True if Upgrade was initiated or performed, false if no Upgrade was done.
     * @throws UpgradeException
     *             If the upgrade fails.
     */
    public boolean continueUpgrade(
            final String upId,
            final UpgradePackageMo upMo,
            final Coordinator upgrich_coord,
            final MoRepositoryWrapper upgrades_moRepository) throws UpgradeException;

}
