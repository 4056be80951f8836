/*
 * Watches one UpgradePackage MO for upgrade notifications and drives the upgrade through to a
 * final result. The InstallSubscriber parent subscribes under the MO's local distinguished name
 * and passes each notification here. UpState values start confirmation and completion, and
 * UpHeader values signal a reboot or a failure. While awaiting confirmation the class sends a
 * single confirm-upgrade action. On completion, a reboot request, a failure or a failed
 * confirmation, it unsubscribes and reports the result to the UpgradeReadyListener, and it records
 * a fault reason when the upgrade fails. All other states and headers are ignored.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade.notification;

import java.io.IOException;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.upgradepackage.main.interfaces.UpgradePackageMo;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationContext;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade.UpgradeReadyListener;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.common.logger.ConfigurationReportLogger;

/**
 * The class that extends InstallSubscriber class and receives the upgrade
 * notification messages and handles upgrade confirmation of the upgrade
 * package.
 * 
 * 
 */
public class UpgradeSubscriber extends InstallSubscriber {

    private static final Class THIS_CLASS = UpgradeSubscriber.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    protected final ConfigurationReportLogger reportLogger;
    private final UpgradeReadyListener upgradeReadyListener;
    private final UpgradePackageMo upgradePackageMo;
    /**
     * Guards against sending confirm-upgrade twice when several AWAITING_CONFIRMATION
     * notifications arrive; it is only ever set to true, never reset.
     */
    protected boolean confirmCalled = false;

    /**
     * Constructor to create an upgrade notification subscriber
     * 
     * @param upgradeReadyListener
     * @param upgradePackageMo
     * @param rbsConfigurationContext
     * @throws IOException
     */
    public UpgradeSubscriber(final UpgradeReadyListener upgradeReadyListener, final UpgradePackageMo upgradePackageMo,
            final RbsConfigurationContext rbsConfigurationContext) throws IOException {
        // The MO must be non-null, because its local distinguished name is handed to the parent
        // before any field of this class is assigned.
        super(upgradePackageMo.getLocalDistinguishedName(), rbsConfigurationContext);

        this.upgradeReadyListener = upgradeReadyListener;
        this.upgradePackageMo = upgradePackageMo;
        reportLogger = ConfigurationReportLoggerFactory.getLogger();
    }

    @Override
    protected void notificationReceived(final Object upgradeNotification, final String additionalInfo) {

        // Locks on the class object, so notifications for every UpgradeSubscriber instance are
        // handled one at a time, not just those for this instance.
        synchronized (THIS_CLASS) {

            try {
                logger.traceEnter(THIS_CLASS, "notificationReceived(" + upgradeNotification + ", "
                        + additionalInformation + ")");

                // The super class holds a reference to the last received
                // notification
                notification = upgradeNotification;
                // The helper is looked up again for each notification and is used only to record a
                // fault reason on the failure paths.
                final RbsConfigurationHelper configHelper = (RbsConfigurationHelper) rbsConfigurationContext
                        .getHelper(RbsConfigurationHelper.class);
                final ConfigurationReportLogger reportLogger = ConfigurationReportLoggerFactory.getLogger();

                // Dispatch is by runtime type. A notification that is neither an UpState nor an
                // UpHeader, such as null, is stored but triggers nothing.
                if (upgradeNotification instanceof UpState) {
                    handleUpState((UpState) upgradeNotification, configHelper, reportLogger);
                } else if (upgradeNotification instanceof UpHeader) {
                    handleUpHeader((UpHeader) upgradeNotification, additionalInfo, configHelper, reportLogger);
                }

            } finally {
                logger.traceReturn(THIS_CLASS, "notificationReceived(" + upgradeNotification + ", "
                        + additionalInformation + ")");
            }
        }

    }

    private void handleUpState(final UpState upgradeNotification, final RbsConfigurationHelper configHelper,
            final ConfigurationReportLogger reportLogger) {
        // UpState does not override equals, so this is an identity check against the shared
        // constants, which works because toUpState returns those same instances.
        if (upgradeNotification.equals(UpState.STATE_AWAITING_CONFIRMATION)) {
            String errorMsg;
            try {
                if (confirmCalled) {
                    logger.traceDebug(THIS_CLASS, "Upgrade already confirmed");
                } else {
                    final ConfigurationReportLogger localReportLogger = ConfigurationReportLoggerFactory.getLogger();
                    localReportLogger.logAction("UpgradePackage", "confirmUpgrade", "", "");
                    // Set before the action call, so it stays true even if the call throws. Any
                    // later AWAITING_CONFIRMATION notification then only logs "already confirmed".
                    confirmCalled = true;
                    upgradePackageMo.actionConfirmUpgrade(null);
                    logger.traceGeneral(THIS_CLASS, "Confirm upgrade sent");
                }

            } catch (final MoAccessException mae) {

                logger.traceError(THIS_CLASS, "notificationReceived(" + upgradeNotification
                        + "): Failed to confirm upgrade", mae);

                // For example, a reason tag T gives "Failed to confirm upgrade. T", and that text
                // goes both to the fault reason and to the listener.
                errorMsg = "Failed to confirm upgrade. " + mae.getReasonTag();
                final String slogan = "Confirm Upgrade Failed";

                configHelper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UPGRADE_FAULT, "Confirm Upgrade Failed",
                        errorMsg);

                unsubscribe();
                upgradeReadyListener.upgradeFailed(errorMsg);
            }
        } else if (upgradeNotification.equals(UpState.STATE_UPGRADE_COMPLETED)) {

            logger.traceGeneral(THIS_CLASS, "Upgrade completed successfully");
            // The description comes from the UpgradePackageState constant with value 7, or is
            // "Unknown state value: \"7\"" if no such constant exists.
            reportLogger.logAttribute("UpgradePackage", "state", upgradeNotification.getStateDescription());

            // Each final branch unsubscribes and then calls the listener once with the outcome.
            unsubscribe();
            upgradeReadyListener.upgradeSuccessful();
        }
    }

    private void handleUpHeader(final UpHeader upgradeNotification, final String additionalInfo,
            final RbsConfigurationHelper configHelper, final ConfigurationReportLogger reportLogger) {
        // A reboot request counts as success. Because it is checked first, a header that reports
        // both a reboot and a failure is treated as success.
        if (upgradeNotification.isRebootRequested()) {
            final String infoMsg = "Received reboot header: " + upgradeNotification.getHeaderDescription();
            logger.traceGeneral(THIS_CLASS, infoMsg);
            reportLogger.logAttribute("UpgradePackage", "progressHeader", upgradeNotification.getHeaderDescription());

            unsubscribe();
            upgradeReadyListener.upgradeSuccessful();
        } else if (upgradeNotification.isFailed()) {
            final String errorMsg = "Upgrade failed: \"" + upgradeNotification.getHeaderDescription() + "\", \""
                    + additionalInfo + "\"";
            logger.traceAbnormal(THIS_CLASS, errorMsg);

            final String slogan = "Upgrade Failure";
            configHelper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UPGRADE_FAULT, slogan, errorMsg);

            // Failure ends the subscription just as success does. The fault reason is set before
            // this point, so it is already recorded when the listener is told.
            unsubscribe();
            upgradeReadyListener.upgradeFailed(errorMsg);
        }
    }
}
