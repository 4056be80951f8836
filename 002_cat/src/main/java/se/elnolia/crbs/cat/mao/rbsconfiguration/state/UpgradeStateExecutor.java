/*
 * Runs the upgrade step of integration. startUpgrade picks a local or remote upgrade package path
 * from the upgrade parameters and hands it to an upgrade handler, or reports that nothing was
 * upgraded. execute then turns the resulting UpgradeResult into the StateHolder that is read next.
 * A local path wins over a remote one, and cancelling the integration is switched off before
 * either upgrade starts. For any result that is not one of the in-progress or failure values, the
 * rollback CV is set before moving on to state 50.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.state;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.UpgradeParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.ProgressReportHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade.SetRollbackCv;
import se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade.UpgradeHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade.UpgradeHandlerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade.UpgradeResult;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * This executor performs upgrade.
 */
public class UpgradeStateExecutor extends AbstractStateExecutor {

    static Class upgradeStateExecutorClass;

    /**
     * Resolved once during class initialization through the cached class field.
     */
    private static final Class THIS_CLASS = ( upgradeStateExecutorClass == null ? (upgradeStateExecutorClass = loadClass("se.elnolia.crbs.cat.mao.rbsconfiguration.state.UpgradeStateExecutor")) : upgradeStateExecutorClass);

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    
    /**
     * Constructor for the upgrade state executor.
     * 
     * @param inRbsConfigurationMao
     *            The RBS Configuration MAO object, gives access to needed resources.
     */
    public UpgradeStateExecutor(final RbsConfigurationMao inRbsConfigurationMao) {
        super(THIS_CLASS.getName(), inRbsConfigurationMao, true, 30);
    }

    /*
     * (non-Javadoc)
     * @see se.elnolia.crbs.cat.mao.rbsconfiguration.state.StateExecutor#execute()
     */
    @Override
    public void execute() {
        logger.traceEnter(THIS_CLASS, "execute()");
        final UpgradeResult upgrading = startUpgrade();
        // Each result maps to one StateHolder: install in progress and local failure continue at
        // state 30, an upgrade in progress stops with next state 40, and a remote failure
        // continues at state 21. NO_UPGRADE and any other value fall through to the last branch.
        if (UpgradeResult.INSTALL_IN_PROGRESS.equals(upgrading)) {
            stateHolder = new StateHolder(true, 30);
        } else if (UpgradeResult.UPGRADE_IN_PROGRESS.equals(upgrading)) {
            //Upgrade is in progress, do not continue now
            stateHolder = new StateHolder(false, 40);
        } else if (UpgradeResult.LOCAL_UPGRADE_FAILED.equals(upgrading)) {
            stateHolder = new StateHolder(true, 30);
        } else if (UpgradeResult.REMOTE_UPGRADE_FAILED.equals(upgrading)) {
            stateHolder = new StateHolder(true, 21);
        } else {
            // Also reached for NO_UPGRADE, so the rollback CV is set after this step even when no
            // package was given.
            SetRollbackCv setRollbackCv = new SetRollbackCv(rbsConfigurationMao);
            setRollbackCv.setRollbackCvAfterUpgrade();
            stateHolder = new StateHolder(true, 50);
        }

        logger.traceReturn(THIS_CLASS, "execute()");
    }

    private UpgradeResult startUpgrade(){
        logger.traceEnter(THIS_CLASS, "startUpgrade()");
        UpgradeResult result=null;
        final UpgradeParameters up = UpgradeParameters.instance(rbsConfigurationMao);
        final String localUpgradePath = up.getUpgradePackageFilePath();
        final String remoteUpgradePath = up.getUpgradePackageRemotePath();
        // A path counts only when existsAndNotEmpty accepts it and it differs from the fixed
        // marker string. For example, a local path equal to the marker together with a non-empty
        // remote path leads to performUpgrade(false, remotePath).
        if (RbsConfigurationHelper.existsAndNotEmpty(localUpgradePath) &&
            !"DoNoTuSeVaLuEfRoMsUmMaRy".equals(localUpgradePath)){
            // Cancelling is disabled before the handler is obtained and the upgrade is started.
            ProgressReportHandler.getInstance().setIntegrationCanBeCancelled(Boolean.FALSE);
            final UpgradeHandler upgradeHandler = UpgradeHandlerFactory.getUpgradeHandler(rbsConfigurationMao,
                moRepositoryWrapper,
                moFactoryMgrWrapper);

            // true selects the local package; the remote branch passes false with its own path.
            result = upgradeHandler.performUpgrade(true, localUpgradePath);
        } else if (RbsConfigurationHelper.existsAndNotEmpty(remoteUpgradePath) &&
                     !"DoNoTuSeVaLuEfRoMsUmMaRy".equals(remoteUpgradePath)){
                ProgressReportHandler.getInstance().setIntegrationCanBeCancelled(Boolean.FALSE);
                final UpgradeHandler upgradeHandler = UpgradeHandlerFactory.getUpgradeHandler(rbsConfigurationMao,
                    moRepositoryWrapper,
                    moFactoryMgrWrapper);

                result = upgradeHandler.performUpgrade(false, remoteUpgradePath);
        } else {
            // With neither path usable, the same message is logged to the configuration report and
            // written into three progress report entries, and only the last call passes true.
            final String infoMsg = "No upgrade performed since no upgrade package was specified.";
            ConfigurationReportLoggerFactory.getLogger().logInformation("Upgrade", infoMsg);
            updateProgressReportInformation(500, 2, infoMsg, false);
            updateProgressReportInformation(600, 2, infoMsg, false);
            updateProgressReportInformation(700, 2, infoMsg, true);
            result = UpgradeResult.NO_UPGRADE;
        }

        // result is set on every branch above before it is logged and returned.
        logger.traceReturn(THIS_CLASS, new StringBuffer("startUpgrade() upgrade result is ").append(result.toString()).toString());
        return result;
   }

    /**
     * Rethrows a ClassNotFoundException as a NoClassDefFoundError that keeps the original
     * exception as its cause, so THIS_CLASS initialization fails with an Error.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
