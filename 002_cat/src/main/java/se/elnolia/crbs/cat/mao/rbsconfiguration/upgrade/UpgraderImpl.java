/*
 * Drives a node upgrade through an upgrade package MO in two phases. upgrade() reads the package
 * state and either reports that the node already runs the package, starts a hard (reboot) or soft
 * upgrade, or rejects the state. continueUpgrade() inspects the state again and finishes, fails,
 * confirms the upgrade or just waits. Waiting registers an UpgradeSubscriber with this object as
 * listener; its callbacks upgradeFailed() and upgradeSuccessful() set the failure and success
 * flags and notify on the class object, which subscribeAndWait() polls with timed waits.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade;

import java.io.IOException;

import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.neal.NealRuntimeException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.upgradepackage.main.interfaces.UpgradePackageMo;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationContext;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.SingleInstanceFinder;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.ProgressReportHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade.notification.UpHeader;
import se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade.notification.UpState;
import se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade.notification.UpgradeSubscriber;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class UpgraderImpl implements Upgrader, UpgradeReadyListener {

    /**
     * Resolved once by name and cached in upgraderImplClass. It serves both as the logging source
     * and as the shared monitor for every wait and notify in this class.
     */
    private static final Class THIS_CLASS = UpgraderImpl.upgraderImplClass == null ? (UpgraderImpl.upgraderImplClass =
            UpgraderImpl.loadClass("se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade.UpgraderImpl"))
            : UpgraderImpl.upgraderImplClass;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Filled by upgradeFailed() and used as the UpgradeException message when subscribeAndWait()
     * ends in failure; stays empty until a failure callback arrives.
     */
    private transient String failureMessage = "";

    /**
     * Set only inside upgradeFailed() while holding the THIS_CLASS lock; the wait loop in
     * subscribeAndWait() reads it between its timed waits.
     */
    protected transient boolean failure = false;

    /**
     * Set only inside upgradeSuccessful() while holding the same lock as failure. If both flags
     * are set, subscribeAndWait() treats the outcome as success, because it checks success alone.
     */
    protected transient boolean success = false;

    /**
     * Used when subscribing in subscribeAndWait(); upgrade() instead takes the context from the
     * RbsConfigurationMao it finds in the repository.
     */
    private final RbsConfigurationContext rbsConfigurationContext;

    /**
     * UpgraderImpl constructor.
     * 
     * @param rbsConfigurationContext
     *            rbs configuration context
     */
    public UpgraderImpl(final RbsConfigurationContext rbsConfigurationContext) {
        logger.traceEnter(THIS_CLASS, "UpgraderImpl()");
        this.rbsConfigurationContext = rbsConfigurationContext;
        logger.traceReturn(THIS_CLASS, "UpgraderImpl()");
    }

    /**
     * Returns true only when an upgrade or rebootNodeUpgrade action was issued, and false when the
     * package is already upgraded. Every exception raised inside the try, including the
     * UpgradeExceptions thrown by its own branches, is wrapped in a new UpgradeException naming
     * the package dn, so the specific reason is carried as the cause.
     */
    public boolean upgrade(final String upId, final UpgradePackageMo upgradePackageMo, final Coordinator transaction, final MoRepositoryWrapper moRepositoryWrapper)
            throws UpgradeException {
        boolean upgrading = false;
        logger.traceEnter(THIS_CLASS, "upgrade()");
        // The helper is looked up in the single RbsConfiguration instance's own context, keyed by
        // a class reference that is resolved by name on first use and then cached.
        final RbsConfigurationMao rbsConfiguration = SingleInstanceFinder.getRbsConfigurationInstance(moRepositoryWrapper);
        final RbsConfigurationHelper helper = (RbsConfigurationHelper) rbsConfiguration.getRbsConfigurationContext().getHelper(
                UpgraderImpl.rbsConfigurationHelperClass == null ? (UpgraderImpl.rbsConfigurationHelperClass =
                        UpgraderImpl.loadClass("se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper"))
                        : UpgraderImpl.rbsConfigurationHelperClass);
        try {
            // Check upgrade package status
            final UpStatus upStatus = UpgradeHelper.getUpgradePackageStatus(transaction, upgradePackageMo);
            // States are compared by their numeric value, not by object identity.
            if (upStatus.state.getStateValue() == UpState.STATE_UPGRADE_COMPLETED.getStateValue()) {
                // Already upgraded. Reboot is not needed then.
                final StringBuffer message = new StringBuffer();
                message.append("Upgrade with ").append(upgradePackageMo.getLocalDistinguishedName()).append(" completed.");
                ConfigurationReportLoggerFactory.getLogger().logInformation("Upgrade", message.toString());
                // Sets the configuration state and progress level to 60 before reporting. The
                // numbers passed to the progress report are forwarded unchanged to
                // ProgressReportHandler.
                helper.setConfigurationStateAndProgressLevel(60);
                upgrading = false;
                updateProgressReportInformation(700, 5, "The node is already running on installed upgrade package - no upgrade will be performed", true);
            } else if (upStatus.state.getStateValue() == UpState.STATE_INSTALL_COMPLETED.getStateValue()) {
                // Start upgrade
                final UpgradeSubscriber subscriber = new UpgradeSubscriber(this, upgradePackageMo, rbsConfiguration.getRbsConfigurationContext());
                subscriber.subscribe();
                final Struct struct = upgradePackageMo.actionReadSupportedUpgradeTypesStatus(transaction);
                final boolean hardUpgrade = isHardUpgradeSupported(struct);
                final boolean softUpgrade = isSoftUpgradeSupported(struct);
                logger.traceDebug(THIS_CLASS, new StringBuilder().append("action readSupportedUpgradeTypesStatus returned: (soft)upgrade=").append(softUpgrade)
                        .append(",(hard)rebootNodeUpgrade=").append(hardUpgrade).toString());
                // Hard upgrade takes priority. With rebootNodeUpgrade=true and upgrade=true the
                // hard path runs. With false and true the soft path runs. With both false an
                // exception is thrown, which the catch below wraps again.
                if (!hardUpgrade && !softUpgrade) {
                    final String errorMessage = new StringBuilder().append("Could not upgrade RBS to the upgrade package with ldn, ")
                            .append(upgradePackageMo.getFullDistinguishedName()).append(". Because neither hard nor soft upgrade path is supported").toString();
                    logger.traceError(THIS_CLASS, errorMessage);
                    throw new UpgradeException(errorMessage);
                } else if (hardUpgrade) {
                    logger.traceDebug(THIS_CLASS, "Hard upgrade (rebootNodeUpgrade) selected");
                    ConfigurationReportLoggerFactory.getLogger().logAction("UpgradePackage", "rebootNodeUpgrade", "Coordinator", "");
                    upgradePackageMo.actionRebootNodeUpgrade(transaction);
                    upgrading = true;
                } else {
                    ConfigurationReportLoggerFactory.getLogger().logAction("UpgradePackage", "upgrade", "", "");
                    upgradePackageMo.actionUpgrade(transaction);
                    upgrading = true;
                }
            } else {
                // Any other state, for example upgrade executing or awaiting confirmation, is
                // rejected here; such states are handled by continueUpgrade().
                final String errorMsg = new StringBuilder().append("Upgrade package not ready for upgrade, wrong state: ").append(upStatus.state).toString();
                throw new UpgradeException(errorMsg);
            }
        } catch (final Exception e) {
            throw new UpgradeException(new StringBuilder().append("Could not upgrade RBS to the upgrade package with dn, ")
                    .append(upgradePackageMo.getFullDistinguishedName()).toString(), e);
        }
        logger.traceReturn(THIS_CLASS, "upgrade()");
        return upgrading;
    }

    /**
     * Check if soft upgrade (member upgrade of struct returned by the action readSupportedUpgradeTypesStatus) is supported.
     * 
     * @param struct
     *            returned from readSupportedUpgradeTypesStatus
     * @return true if soft upgrade is supported, false otherwise
     * @throws Exception
     *             if issues obtaining struct value
     */
    public boolean isSoftUpgradeSupported(final Struct struct) throws Exception {
        // The cast and the unboxing mean a missing member raises NullPointerException and a
        // non-Boolean value raises ClassCastException; inside upgrade() both become a wrapped
        // UpgradeException.
        return (Boolean) ((Boolean) struct.getValue("upgrade"));
    }

    /**
     * Check, if hard upgrade (member rebootNodeUpgrade of struct returned by the action readSupportedUpgradeTypesStatus) is supported.
     * 
     * @param struct
     *            returned from readSupportedUpgradeTypesStatus
     * @return true if hard upgrade is supported, false otherwise
     * @throws Exception
     *             if issues obtaining struct value
     */
    public boolean isHardUpgradeSupported(final Struct struct) throws Exception {
        // Same unboxing rules as isSoftUpgradeSupported(), applied to the rebootNodeUpgrade
        // member.
        return (Boolean) ((Boolean) struct.getValue("rebootNodeUpgrade"));
    }

    /**
     * Returns whether the node should reboot. Checks run in a fixed order. A finished state
     * returns false at once, even if the header is marked failed. A failed header is checked next,
     * then the install-completed state, which means the upgrade never ran. Awaiting confirmation
     * and executing states end in a wait for the subscriber's verdict. Every other state throws,
     * and all exceptions are wrapped with the package dn.
     */
    public boolean continueUpgrade(final String upId, final UpgradePackageMo upgradePackageMo, final Coordinator transaction, final MoRepositoryWrapper moRepositoryWrapper)
            throws UpgradeException {

        boolean rebootRequested = true;
        try {
            logger.traceEnter(THIS_CLASS, "continueUpgrade()");
            // Check upgrade package status
            final UpStatus upStatus = UpgradeHelper.getUpgradePackageStatus(transaction, upgradePackageMo);
            logger.traceDebug(THIS_CLASS, new StringBuilder().append("continueUpgrade() ").append(upStatus).toString());
            if (isUpInFinishedState(upStatus)) {
                rebootRequested = false;
                updateProgressReportInformation(700, 5, "Node successfully upgraded with installed upgrade package -  in finsished state", true);
                logger.traceGeneral(THIS_CLASS, "Upgrade performed successfully");
            } else if (hasUpFailedHeader(upStatus)) {
                final String errorMsg = new StringBuilder().append("Upgrade package has a failed header: ").append(UpHeader.toUpHeader(upStatus.header)).toString();
                throw new UpgradeException(errorMsg);
            } else if (isUpInInstallCompletedState(upStatus)) {
                final String errorMsg = new StringBuilder().append("Upgrade package ").append(upgradePackageMo.getLocalDistinguishedName())
                        .append(" has probably not passed the verification as in state: ").append(UpHeader.toUpHeader(upStatus.header)).toString();
                throw new UpgradeException(errorMsg);
            }

            else if (isUpAwaitingConfirmationState(upStatus)) {
                // Confirm the upgrade
                ConfigurationReportLoggerFactory.getLogger().logAction("UpgradePackage", "confirmUpgrade", "", "");
                // The confirm action is sent first. The wait afterwards collects the success or
                // failure notification that follows the confirmation.
                upgradePackageMo.actionConfirmUpgrade(transaction);
                rebootRequested = subscribeAndWait(upgradePackageMo);
            } else if (isUpUpgradeExecutingState(upStatus)) {
                // An upgrade or verification already in progress needs no action, only the wait
                // for its outcome.
                rebootRequested = subscribeAndWait(upgradePackageMo);
            } else {
                final String errorMsg = new StringBuilder().append("Upgrade package in incorrect state: ").append(upStatus.state.getStateDescription()).toString();
                throw new UpgradeException(errorMsg);
            }
        } catch (final Exception e) {
            throw new UpgradeException(new StringBuilder().append("Could not continue to upgrade RBS with the upgrade package with dn, ")
                    .append(upgradePackageMo.getFullDistinguishedName()).toString(), e);
        }
        logger.traceReturn(THIS_CLASS, "continueUpgrade()");
        return rebootRequested;
    }

    /**
     * Waits for upgrade notification from RBS.
     * 
     * @param upgradePackageMo
     *            current upgrade package MO
     * @return is rebootRequest present in upheader
     * @throws UpgradeException
     *             if there is an error during upgrade
     */
    private boolean subscribeAndWait(final UpgradePackageMo upgradePackageMo) throws UpgradeException {
        // Subscribing blocks until it succeeds, so the loop below only starts once callbacks can
        // reach this listener.
        final UpgradeSubscriber subscriber = subscribe(upgradePackageMo);

        // The 5000 ms timed wait makes the loop re-check the flags even if a notifyAll came before
        // the wait began. An interrupt is only logged and the wait goes on, so this loop ends only
        // through a callback.
        while (!success && !failure) {
            try {
                synchronized (THIS_CLASS) {
                    THIS_CLASS.wait(5000);
                }
            } catch (final InterruptedException ie) {
                logger.traceDebug(THIS_CLASS, new StringBuilder().append("Interrupted while waiting. ").append(ie).toString());
            }
        }

        // Any exit without success means the failure flag was set, and the message that
        // upgradeFailed() stored becomes the exception text.
        if (!success) {
            logger.traceError(THIS_CLASS, new StringBuilder().append("subscribeAndWait() - Upgrade failed: ").append(failureMessage).toString());
            throw new UpgradeException(failureMessage);
        }

        // After a success the reboot decision comes from the last notification the subscriber
        // recorded.
        return isRebootRequested(subscriber);
    }

    /**
     * Subscribes to upgrade notifications.
     * 
     * @param upgradePackageMo
     *            current upgrade package MO
     * @return upgrade subscriber
     */
    private UpgradeSubscriber subscribe(final UpgradePackageMo upgradePackageMo) {
        // Retries without limit every 500 ms while subscribing throws NealRuntimeException or
        // IOException, which are treated as the node not being reachable yet. Any other exception
        // leaves the method at once, and an interrupt during the sleep does not stop the retries.
        while (true) {
            try {
                final UpgradeSubscriber subscriber = new UpgradeSubscriber(this, upgradePackageMo, rbsConfigurationContext);
                subscriber.subscribe();
                return subscriber;
            } catch (final NealRuntimeException nnre) {
                logger.traceDebug(THIS_CLASS, "Node not up, waiting..");
            } catch (final IOException nnre) {
                logger.traceDebug(THIS_CLASS, "IOException, waiting..");
            }

            // Node down - wait a while before trying again
            try {
                Thread.sleep(500);
            } catch (final InterruptedException ie) {
                logger.traceDebug(THIS_CLASS, new StringBuilder().append("Thread interrupted while sleeping. ").append(ie).toString());
            }
        }
    }

    /**
     * @param subscriber
     *            upgrade notification subscriber
     * @return true if there were a reboot in the notication header
     */
    private boolean isRebootRequested(final UpgradeSubscriber subscriber) {
        boolean rebootRequested = false;
        // Any notification that is not an UpHeader, null included, counts as no reboot request.
        final Object upgradeNotification = subscriber.getUpgradeNotification();
        if (upgradeNotification instanceof UpHeader) {
            rebootRequested = ((UpHeader) upgradeNotification).isRebootRequested();
        }
        if (rebootRequested) {
            logger.traceGeneral(THIS_CLASS, "Reboot requested");
        } else {
            logger.traceGeneral(THIS_CLASS, "Upgrade performed successfully");
        }
        return rebootRequested;
    }

    /**
     * Returns true if upgrade is in finished state.
     * 
     * @param upStatus
     *            running upgrade package status
     * @return true if upgrade is in finished state, false otherwise
     */
    private boolean isUpInFinishedState(final UpStatus upStatus) {
        // Compares numeric state values, like the other state checks below.
        return upStatus.state.getStateValue() == UpState.STATE_UPGRADE_COMPLETED.getStateValue();
    }

    private boolean isUpInInstallCompletedState(final UpStatus upStatus) {
        // In continueUpgrade() this state means the package is installed but the upgrade did not
        // progress, and it is reported as an error.
        return upStatus.state.getStateValue() == UpState.STATE_INSTALL_COMPLETED.getStateValue();
    }

    /**
     * Returns true if upgrade is in awaiting confirmation state.
     * 
     * @param upStatus
     *            running upgrade package status
     * @return true if upgrade is in awaiting confirmation state, false otherwise
     */
    private boolean isUpAwaitingConfirmationState(final UpStatus upStatus) {
        return upStatus.state.getStateValue() == UpState.STATE_AWAITING_CONFIRMATION.getStateValue();
    }

    /**
     * Returns true if upgrade is in upgrade executing state.
     * 
     * @param upStatus
     *            running upgrade package status
     * @return true if upgrade is in upgrade executing state, false otherwise
     */
    private boolean isUpUpgradeExecutingState(final UpStatus upStatus) {
        // Both the upgrade-executing and the verification-executing states count as running, so in
        // either case the caller waits for a notification.
        return upStatus.state.getStateValue() == UpState.STATE_UPGRADE_EXECUTING.getStateValue()
                || upStatus.state.getStateValue() == UpState.STATE_VERIFICATION_EXECUTING.getStateValue();
    }

    /**
     * Returns true if upgrade header indicates failure.
     * 
     * @param upStatus
     *            running upgrade package status
     * @return true if header indicates failure
     */
    private boolean hasUpFailedHeader(final UpStatus upStatus) {
        // Converts the raw header from the status before it is checked for failure.
        final UpHeader upHeader = UpHeader.toUpHeader(upStatus.header);
        return upHeader.isFailed();
    }

    @Override
    public void upgradeFailed(final String failureMsg) {
        // The lock and notifyAll act on the shared class object, so every thread waiting in any
        // instance wakes up and re-checks its own flags.
        synchronized (THIS_CLASS) {
            this.failure = true;
            failureMessage = failureMsg;
            THIS_CLASS.notifyAll();
        }
    }

    @Override
    public void upgradeSuccessful() {
        // Same lock as upgradeFailed(), so the flag write and the wake-up reach the waiter in
        // subscribeAndWait() together.
        synchronized (THIS_CLASS) {
            this.success = true;
            THIS_CLASS.notifyAll();
        }
    }

    /**
     * Passes the values straight to the ProgressReportHandler singleton without checking them.
     */
    private void updateProgressReportInformation(final int integrationStepNumber, final int status, final String detailedInformation,
            final boolean updateProgressReport) {
        ProgressReportHandler.getInstance().updateProgressReportInformation(integrationStepNumber, status, detailedInformation, updateProgressReport);
    }

    // Class references, resolved by name on first use
    static Class upgraderImplClass;

    /**
     * Cache for the helper lookup key used in upgrade(); it is filled the first time it is needed.
     */
    static Class rbsConfigurationHelperClass;

    /**
     * Loads a class by its fully qualified name. A missing class is rethrown as
     * NoClassDefFoundError, with the ClassNotFoundException attached as its cause.
     */
    static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        } catch (final ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
