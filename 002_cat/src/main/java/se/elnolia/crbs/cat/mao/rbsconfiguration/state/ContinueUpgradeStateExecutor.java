package se.elnolia.crbs.cat.mao.rbsconfiguration.state;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.UpgradeParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.ProgressReportHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade.RbsConfigurationUpgrade;
import se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade.RbsConfigurationUpgradeFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade.SetRollbackCv;
import se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade.UpgradeException;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * State executor registered as state 40; it either waits in state 40 for a reboot or moves to 50
 * on success, or to 30 or 21 on failure.
 */
public class ContinueUpgradeStateExecutor extends AbstractStateExecutor {

    private static final Class  THIS_CLASS = ContinueUpgradeStateExecutor.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Constructor.
     *
     * @param inRbsConfigurationMao
     *            the active instance of the RbsConfigurationMao.
     */
    public ContinueUpgradeStateExecutor(final RbsConfigurationMao inRbsConfigurationMao) {
        // The true flag and 40 are passed to the base executor as this state's settings; 40 must
        // match the number used when this executor waits for a reboot.
        super(THIS_CLASS.getName(), inRbsConfigurationMao, true, 40);
    }

    /**
     * Continues the upgrade of the stored upgrade package.
     *
     * <pre>
     * If a reboot is requested, the state machine waits in this state.
     * If the upgrade finished, the rollback CV is set and the next state is chosen.
     * If the upgrade failed, the integration is retried either with a new local upgrade file
     * or after fetching a new Summary file, and the fault reason is set.
     * </pre>
     */
    @Override
    public void execute() {
        logger.traceEnter(THIS_CLASS, "execute()");

        // Disallowing to cancel the integration
        ProgressReportHandler.getInstance().setIntegrationCanBeCancelled(Boolean.FALSE);

        boolean rebootRequested = false;
        // May be null when nothing was stored under "UpgradePackageId"; it is passed unchanged to
        // continueUpgrade.
        final String upId = (String) rbsConfigurationMao.retrievePersistently("UpgradePackageId");
        try {
            // Empty strings and false are passed because only continueUpgrade is used here, not a
            // fresh download.
            final RbsConfigurationUpgrade rbsUpgrade = RbsConfigurationUpgradeFactory.createRbsConfigurationUpgrade("", "", "", "", false,
                    rbsConfigurationMao.getRbsConfigurationContext());
            rebootRequested = rbsUpgrade.continueUpgrade(upId, null, moRepositoryWrapper);
            // A requested reboot keeps the machine in state 40, so execute runs again after
            // restart and continues the same package.
            if (rebootRequested) {
                // let's not continue yet, upgrade is not yet finished
                stateHolder = new StateHolder(false, 40);
            } else {
                // upgrade successful
                final SetRollbackCv setRollbackCv = new SetRollbackCv(rbsConfigurationMao);
                // The rollback CV is set before progress is reported and before moving on, so a
                // later failure can roll back to the upgraded software.
                setRollbackCv.setRollbackCvAfterUpgrade();
                updateProgressReportInformation(700, 5, "Upgrade fully finished", true);
                stateHolder = new StateHolder(true, 50);
            }
        } catch (final UpgradeException upe) {
            // Read only on failure; the path decides which retry route is taken.
            final String localUpgradePath = UpgradeParameters.instance(rbsConfigurationMao).getUpgradePackageFilePath();
            // Upgrade has failed
            String errorMsg = ExceptionHelper.appendReason("Upgrade failed.", upe);
            // The literal "DoNoTuSeVaLuEfRoMsUmMaRy" is treated like an empty path, sending the
            // retry to the Summary file route.
            if (RbsConfigurationHelper.existsAndNotEmpty(localUpgradePath)
                    && !"DoNoTuSeVaLuEfRoMsUmMaRy".equals(localUpgradePath)) {
                errorMsg = ExceptionHelper
                        .appendReason(
                                new StringBuffer()
                                        .append("Upgrade failed. Retrying with a new local Upgrade file. ")
                                        .append("Please upload a new upgrade file to the node to the path: ").append(localUpgradePath)
                                        .toString(), upe);
                // Retry from state 30 with an operator-uploaded local file at the same path.
                stateHolder = new StateHolder(true, 30);
            } else {
                errorMsg = ExceptionHelper.appendReason(
                        "Upgrade failed. Retrying after fetching a new Summary file from the SMRS.", upe);
                // Retry from state 21, which fetches a new Summary file first.
                stateHolder = new StateHolder(true, 21);
            }
            // Step 700 gets result 0 here, where success used 5.
            updateProgressReportInformation(700, 0, errorMsg, true);
            helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UPGRADE_FAULT, "Upgrade failure!", errorMsg);
        }

        logger.traceReturn(THIS_CLASS, "execute()");
    }
}
