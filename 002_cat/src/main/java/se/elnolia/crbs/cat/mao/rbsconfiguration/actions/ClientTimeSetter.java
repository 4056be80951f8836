/*
 * Sets the node's UTC time while NTP servers are temporarily deactivated. The work runs as three
 * separate transactions in a fixed order: deactivate NTP servers, set the time, then restore the
 * NTP servers. The constructor fills two lists that run in parallel with the server list. The
 * deactivate step writes each server's original active flag and address into them, and the restore
 * step reads them back. A failure in any of the three transactions is reported through the
 * helper's fault reason.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.actions;

import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.managedelement.NtpServerMo;
import se.elnolia.cello.managedelement.TimeSettingMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class ClientTimeSetter {
    protected static final String NODE_UTC_TIME = "nodeUTCTime";
    private static final Class THIS_CLASS = ClientTimeSetter.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private final RbsConfigurationHelper helper;

    /**
     * Entry i holds the service-active flag read from server i during the deactivate step. It is
     * filled with FALSE at construction so that index i already exists when that step writes to
     * it.
     */
    private final List ntpInitialStatus;

    /**
     * Parallel to ntpServers by index: entry i holds the server address read for server i
     * before inactivation, starting as null.
     */
    private final List ntpInitialAddress;

    /**
     * This is null when the TimeSetting lookup finds nothing. In that case setTime skips all three
     * transactions.
     */
    private final TimeSettingMo timeSettingMo;

    /**
     * The server order is fixed here, and the indices into the two parallel lists depend on it.
     */
    private final List ntpServers;

    public ClientTimeSetter(MoRepositoryWrapper anMoRepositoryWrapper, RbsConfigurationHelper anHelper) {
        timeSettingMo = (TimeSettingMo) anMoRepositoryWrapper.lookup("ManagedElement=1,SystemFunctions=1,TimeSetting=1");
        final MoIterator moIterator = anMoRepositoryWrapper.lookupType("NtpServer");
        ntpServers = new ArrayList();

        ntpInitialStatus = new ArrayList();
        ntpInitialAddress = new ArrayList();
        // With no NtpServer MOs the lists stay empty, so the inactivate and re-activate steps
        // loop zero times.
        if (moIterator != null) {
            while (moIterator.hasMoreElements()) {
                ntpServers.add(moIterator.nextMo());
                // These placeholders matter because the later steps call List.set(i), which needs
                // index i to exist. Without them, set(i) throws IndexOutOfBoundsException.
                ntpInitialStatus.add(Boolean.FALSE);
                ntpInitialAddress.add(null);
            }
        }

        helper = anHelper;
    }

    public void setTime(final long currentClientTime) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "setTime(" + currentClientTime + ")");
        if (timeSettingMo == null) {
            logger.traceAbnormal(THIS_CLASS, "Unable to find TimeSetting MO - will not set node time.");
        } else {
            // The restore step compares against the state saved here, so the deactivate
            // transaction must run first.
            TransactionHandler.run(new InactivateNtpTp());
            TransactionHandler.run(new SetTimeTp(currentClientTime));
            TransactionHandler.run(new ReActivateNtpTp());
        }
        logger.traceReturn(THIS_CLASS, "setTime(" + currentClientTime + ")");
    }

    private void inactivateNtpAttribute(final NtpServerMo ntpServerMo,
                                        final Boolean active,
                                        final String ntpAddress,
                                        final Coordinator coordinator) throws MoAccessException {

        logger.traceDebug(THIS_CLASS, "ntpServer: " + ntpServerMo.getLocalDistinguishedName()
                + " ntpAddress: " + ntpAddress + "activ" + active);

        // If either value is null, the server is left untouched.
        if ((active != null) && (ntpAddress != null)) {
            if (active && ntpAddress.equalsIgnoreCase("0.0.0.0")) { // cpp error
                                                                     // fix
                logger.traceDebug(THIS_CLASS,
                        "temporary setting the ntp adress from 0.0.0.0 to 169.254.0.10 to avoid error message from cpp");
                ntpServerMo.setServerAddress("169.254.0.10", coordinator); // TODO
                                                                           // what
                                                                           // address
                                                                           // to
                                                                           // set
            } else if (active && !ntpAddress.equalsIgnoreCase("0.0.0.0")) {
                logger.traceDebug(THIS_CLASS, "setting attribute to false");
                ntpServerMo.setServiceActive(false, coordinator);
            } else if (!active && ntpAddress.equalsIgnoreCase("0.0.0.0")) {
                try {
                    logger.traceDebug(THIS_CLASS,
                            "temporary setting the ntp address from 0.0.0.0 to 169.254.0.20 to avoid error message from cpp");
                    ntpServerMo.setServerAddress("169.254.0.20", coordinator); // TODO
                                                                               // what
                                                                               // address
                                                                               // to
                                                                               // set
                } catch (final MoAccessException e) {
                    logger.traceDebug(THIS_CLASS,
                            "Ignore this fault, action to create ntp has not been executed "
                                    + ntpServerMo.getLocalDistinguishedName() + e.getMessage());
                }

            }
        }

    }

    private class InactivateNtpTp extends AbstractClientTimeSetterTp {

        protected InactivateNtpTp() {
            super("Unable to inactivate NTP for correction of node time. ");
        }

        @Override
        public void execute(final Coordinator coordinator) throws MoAccessException {
            for (int i = 0; i < ntpServers.size(); i++) {
                final NtpServerMo ntpServer = (NtpServerMo) ntpServers.get(i);
                // Status and address are saved for every server, including those whose address is
                // null and which are therefore skipped below.
                ntpInitialStatus.set(i, ntpServer.getServiceActive(coordinator));
                final String ntpAddress = ntpServer.getServerAddress(coordinator);
                ntpInitialAddress.set(i, ntpAddress);

                if (ntpAddress != null) {
                    logger.traceDebug(
                            THIS_CLASS,
                            "start to inactivate NtpServer: "
                                    + ntpServer.getLocalDistinguishedName());
                    inactivateNtpAttribute(ntpServer,
                            (Boolean) ntpInitialStatus.get(i),
                            ntpAddress,
                            coordinator);
                }
            }
        }

    }

    private class ReActivateNtpTp extends AbstractClientTimeSetterTp {

        protected ReActivateNtpTp() {
            super("Unable to re-activate NTP for correction of node time. ");
        }

        @Override
        public void execute(final Coordinator coordinator) throws MoAccessException {
            // The restore step reads each server's current state afresh instead of trusting what
            // this class changed.
            for (int i = 0; i < ntpServers.size(); i++) {
                final NtpServerMo ntpServer = (NtpServerMo) ntpServers.get(i);

                final boolean ntpCurrentStatus = ntpServer.getServiceActive(coordinator);
                final String ntpAddress = ntpServer.getServerAddress(coordinator);
                // do not restore if the NTP was set to 0.0.0.0 or not set
                if ((ntpAddress != null) && !ntpAddress.equalsIgnoreCase("0.0.0.0")) {
                    logger.traceDebug(THIS_CLASS, "start to re-activate NtpAddress: "
                            + ntpAddress);
                    restoreNtpAttribute(ntpServer, (Boolean) ntpInitialStatus.get(i), ntpCurrentStatus, coordinator);
                }
                final String savedAddress = (String) ntpInitialAddress.get(i);
                if ("0.0.0.0".equalsIgnoreCase(savedAddress) && (ntpAddress != null)
                        && !ntpAddress.equalsIgnoreCase(savedAddress)) {
                    logger.traceDebug(THIS_CLASS, "restoring NtpAddress to: " + savedAddress);
                    ntpServer.setServerAddress(savedAddress, coordinator);
                }
            }
        }
    }

    /**
     * This writes the saved flag only when it is non-null and differs from the current one. A
     * saved false against a current true sets the service inactive again.
     */
    private void restoreNtpAttribute(final NtpServerMo ntpServerMo,
                                     final Boolean saved,
                                     final Boolean current,
                                     final Coordinator coordinator) throws MoAccessException {

        logger.traceDebug(THIS_CLASS, "Check if stored ntpServerMo: "
                + ntpServerMo.getLocalDistinguishedName() + "diffent from current: "
                + current);

        if ((saved != null) && saved.booleanValue() != current.booleanValue()) {
            logger.traceDebug(THIS_CLASS, "setting ntpServerMo:"
                    + ntpServerMo.getLocalDistinguishedName() + "to saved: "
                    + saved);
            ntpServerMo.setServiceActive(saved.booleanValue(), coordinator);
        }
    }

    /**
     * Holds the requested time and passes it unchanged to the TimeSetting MO's set-node-UTC-time
     * action inside its own transaction.
     */
    private class SetTimeTp extends AbstractClientTimeSetterTp {
        private final long timeToSet;

        protected SetTimeTp(final long currentClientTime) {
            super("Unable to set NodeTime. ");
            timeToSet = currentClientTime;
        }

        @Override
        public void execute(final Coordinator coordinator) throws MoAccessException {
            timeSettingMo.actionSetNodeUTCTime(timeToSet, coordinator);
        }
    }

    /**
     * This is the shared failure reporting for the three steps, with each subclass supplying its
     * own message prefix.
     */
    private abstract class AbstractClientTimeSetterTp implements TransactionPackage {

        protected final String executionFaultMessage;

        public AbstractClientTimeSetterTp(final String faultMessage) {
            executionFaultMessage = faultMessage;
        }

        @Override
        public void handleExecutionException(final Exception exception) {
            // For execution failures, the exception's reason is appended to the step-specific
            // prefix. The result becomes the fault detail and is also logged as abnormal.
            final String msg = ExceptionHelper.appendReason(executionFaultMessage, exception);
            helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT,
                    "Internal failure", msg);
            logger.traceAbnormal(THIS_CLASS, msg);
        }

        @Override
        public void handleTransactionException(final Exception exception) {
            // Transaction-level failures get fixed text that does not name the step, and nothing
            // is logged.
            helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT,
                    "Time setter fault.", "Transaction failure.");
        }
    }
}
