/*
 * Runs the state that tells OSS the RBS is up, either on a normal start-up or on the other start
 * path, and then picks the next state. execute records a persistent "informOss" marker and then
 * blocks in loopOverTransactionErrors until one transaction succeeds. Each attempt opens a
 * transaction, reads the OAM address through it, and sends one OSS message chosen by start-up kind
 * and configuration mode. The attempt commits on success or rolls back on failure. Failures set a
 * progress report and fault reason, then wait before the next try; other throwables end the loop
 * by propagating.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.state;

import java.io.File;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Control;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.TransactionFactory;
import se.elnolia.cello.transaction.TransactionRolledBackException;
import se.elnolia.crbs.cat.mao.nodeaddresschange.MoRepositoryHelper;
import se.elnolia.crbs.cat.mao.nodeaddresschange.NodeAddressChangeParams;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationIpHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationIpHelperImpl;
import se.elnolia.crbs.cat.mao.rbsconfiguration.isi.RbsConfigurationIsiHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.OssInformer;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.OssInformerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.NodeAddressChangeParamsHandler;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.transactions.TransactionServicesFactoryImpl;

public class InformOssStateExecutor extends AbstractStateExecutor {

    private static final Class<?> THIS_CLASS = InformOssStateExecutor.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private static final int TX_TIMEOUT = 0;
    /**
     * Transaction factory taken once at construction from the shared factory instance; each retry
     * creates a fresh Control from it.
     */
    private final TransactionFactory transFact;

    private final boolean normalStartUp;

    public InformOssStateExecutor(final boolean inNormalStartUp, final RbsConfigurationMao inRbsConfigurationMao) {

        // The base class receives the negated start-up flag and a state number: 110 for a normal
        // start-up, otherwise 80.
        super(THIS_CLASS.getName(), inRbsConfigurationMao, !inNormalStartUp, inNormalStartUp ? 110
                : 80);

        this.normalStartUp = inNormalStartUp;
        transFact = TransactionServicesFactoryImpl.getInstance().getCppTransactionFactory();
    }

    @Override
    public void execute() {
        logger.traceEnter(THIS_CLASS, "execute(normalStartup), - " + normalStartUp);
        // Persisting the marker is best effort: a MoAccessException is only traced and execution
        // goes on to contact OSS anyway.
        updateProgressReportInformation(2300, 3, "Informing OSS that the RBS is up and running", true);

        // Mark that informing OSS has been started.
        try {
            rbsConfigurationMao.storePersistently("informOss", "STARTED");
            logger.traceGeneral(THIS_CLASS, "The attribute informOss"
                    + " has been successfully stored with the value STARTED persistently.");
        } catch (MoAccessException e) {
            logger.traceError(THIS_CLASS, "Could not store the attribute informOss"
                    + " with the value STARTED persistently.");
        }

        // Does not return until OSS has been informed and the transaction committed, so everything
        // below runs only after success or not at all.
        loopOverTransactionErrors();

        // If Nlh.xml exists, clean up the encrypted files and the rollback file.
        File nlhFile = new File("/c/systemfiles/lte/autointegration/Nlh.xml");

        // Cleanup runs only when the autointegration Nlh.xml file is present; the helper receives
        // an empty string as its argument.
        if (nlhFile.exists()) {
            RbsConfigurationIsiHelper isiHelper = (RbsConfigurationIsiHelper) rbsConfigurationMao.getRbsConfigurationContext()
                    .getHelper(RbsConfigurationIsiHelper.class);
            isiHelper.cleanEncryptedFilesAndRollbackFile("");
        }

        // Prepare execution of next one.
        final boolean doContinue = !normalStartUp;
        // A normal start-up stops here with next state 110; otherwise execution continues to state
        // 90.
        final int nextState = normalStartUp ? 110
                : 90;
        stateHolder = new StateHolder(doContinue, nextState);
        logger.traceReturn(THIS_CLASS, "execute()");
    }

    private void loopOverTransactionErrors() {
        logger.traceEnter(THIS_CLASS, "loopOverTransactionErrors()");

        // Retries forever; the only exits are the break on success and a rethrown unexpected
        // throwable.
        while (true) {
            // Reset on every pass so that a message from an earlier rolled-back transaction is not
            // reported again.
            String outerErrorMsg = "";
            boolean informingOssSuccessfull;
            try {
                // Every attempt uses a new transaction, because a failed attempt has already
                // rolled back or ended the previous one.
                final Control control = transFact.create(InformOssStateExecutor.TX_TIMEOUT);

                informingOssSuccessfull = tryInformOss(control);

                // When tryInformOss returns false it has already reported its own error, so
                // outerErrorMsg stays empty and only the retry wait below runs.
                if (informingOssSuccessfull) {
                    break;
                }

            } catch (final TransactionRolledBackException trbe) {
                outerErrorMsg = "Transaction failure. Retrying.";
            } catch (final InactiveTransactionException e) {
                outerErrorMsg = "Transaction failure. Retrying.";
            } catch (final Throwable e) {
                if (!outerErrorMsg.equalsIgnoreCase("")) {
                    updateProgressReportInformation(2300, 4, outerErrorMsg, true);
                    helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UNDEFINED, "Inform OSS failure!", outerErrorMsg);
                }
                throw e;
            }

            // Only the two transaction exceptions above reach this point with a message; they are
            // reported with an undefined fault reason before waiting.
            if (!outerErrorMsg.equalsIgnoreCase("")) {
                updateProgressReportInformation(2300, 4, outerErrorMsg, true);
                helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UNDEFINED, "Inform OSS failure!", outerErrorMsg);
            }
            // Pauses between attempts via the shared helper so OSS is not contacted in a tight
            // loop.
            helper.waitForRetry(executorName + ".execute()");

        }
        logger.traceReturn(THIS_CLASS, "loopOverTransactionErrors()");
    }

    private boolean tryInformOss(final Control control) throws InactiveTransactionException {
        boolean informingOssSuccessfull;
        informingOssSuccessfull = false;
        String innerErrorMsg = "";
        // Converts failures of doInformOss into a false result instead of an exception; an
        // exception raised by the rollback itself is not caught here and reaches
        // loopOverTransactionErrors.
        try {

            doInformOss(control);
            informingOssSuccessfull = true;

        } catch (final MoAccessException mae) {
            // A MoAccessException is read as the OAM address lookup failing, so its message names
            // the missing address.
            control.getTerminator().rollback();
            innerErrorMsg = "OSS NodeDiscovery failed, no OAM Ip address found! Retrying.";
        } catch (final Exception e) {
            control.getTerminator().rollback();
            logger.traceDebug(THIS_CLASS, "innerErrorMsg: " + innerErrorMsg + ". Exception: " + ExceptionHelper.convertToString(e));
            innerErrorMsg = "OSS NodeDiscovery failed! Retrying.";
        }

        if (!innerErrorMsg.equalsIgnoreCase("")) {
            updateProgressReportInformation(2300, 4, innerErrorMsg, true);
            // Inner failures are classed as an OSS connection fault, unlike the undefined fault
            // used by the outer loop.
            helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_OSS_CONNECTION_FAULT, "Hello failed!", innerErrorMsg);
        }
        return informingOssSuccessfull;
    }

    private void doInformOss(final Control control) throws MoAccessException, TransactionRolledBackException, InactiveTransactionException {
        logger.traceEnter(THIS_CLASS, "doInformOss()");

        final Coordinator coordinator = control.getCoordinator();

        // Get the OAM ip address.
        final RbsConfigurationIpHelper ipHelper = (RbsConfigurationIpHelper) rbsConfigurationContext.getHelper(RbsConfigurationIpHelperImpl.class);
        // The address is read through the coordinator of this attempt's transaction, which is
        // committed only after OSS has been told.
        final String rbsIpAddress = ipHelper.getOamIpAddress(coordinator);
        final String[] ipAddressesToCheck = new String[] { rbsIpAddress };

        // Determine if the RBS node is in IKE or DHCP mode
        final boolean configurationModeIKE = MoRepositoryHelper.hasDynamicConfigurationMode(rbsConfigurationContext.getMoRepositoryWrapper(),
                ipAddressesToCheck, 0);

        // The DHCP query runs only when IKE mode is not set, so at most one of the two flags is
        // ever true.
        final boolean configurationModeDhcp = configurationModeIKE ? false : MoRepositoryHelper.hasDynamicConfigurationMode(
                rbsConfigurationContext.getMoRepositoryWrapper(), ipAddressesToCheck, 1);

        final OssInformer ossInformer = OssInformerFactory.createOssInformer(rbsConfigurationContext);

        // Chooses the message: any dynamic mode on a non-normal start, or IKE on a normal start,
        // sends a security address change. DHCP on a normal start sends a plain address change.
        // With no dynamic mode, a normal start sends node up and the other path sends security up.
        // Example: normalStartUp false with DHCP set takes the first branch.
        if (!normalStartUp && (configurationModeDhcp || configurationModeIKE)) {
            callNodeSecurityAddressChanged(rbsIpAddress, ossInformer);
        } else if (normalStartUp && configurationModeDhcp) {
            callNodeAddressChanged(rbsIpAddress, ossInformer);
        } else if (normalStartUp && configurationModeIKE) {
            callNodeSecurityAddressChanged(rbsIpAddress, ossInformer);
        } else if (normalStartUp) {
            callNodeUp(rbsIpAddress, ossInformer);
        } else {
            callNodeSecurityUp(rbsIpAddress, ossInformer);
        }
        // Commits only after the OSS call returned, so an exception from OSS leaves the
        // transaction to be rolled back by tryInformOss.
        control.getTerminator().commit();
        logger.traceReturn(THIS_CLASS, "doInformOss()");
    }

    private void callNodeUp(final String rbsIpAddress, final OssInformer ossInformer) {
        logger.traceEnter(THIS_CLASS, "callNodeUp()");
        // Inform OSS RBS is up.
        ossInformer.informOss(null, rbsIpAddress);
        logger.traceReturn(THIS_CLASS, "callNodeUp()");
    }

    private void callNodeAddressChanged(final String rbsIpAddress, final OssInformer ossInformer) {
        logger.traceEnter(THIS_CLASS, "callNodeAddressChanged()");

        final String siteBasicNodeId = (String) rbsConfigurationMao.retrievePersistently("nodeIdValue");
        String rbsDn = rbsConfigurationMao.getNamePrefix();
        // Falls back to the persisted node id only when the name prefix is null or empty and the
        // id is non-empty. For example, prefix "" with id "N1" sends "N1". When both are empty,
        // the empty or null prefix is sent unchanged.
        if ((rbsDn == null || rbsDn.length() == 0) && (siteBasicNodeId != null && siteBasicNodeId.length() > 0)) {
            rbsDn = siteBasicNodeId;
        }
        ossInformer.informOss(rbsDn, rbsIpAddress);
        logger.traceReturn(THIS_CLASS, "callNodeAddressChanged()");
    }

    private void callNodeSecurityUp(final String rbsIpAddress, final OssInformer ossInformer) {
        logger.traceEnter(THIS_CLASS, "callNodeSecurityUp()");

        final NodeAddressChangeParams params = NodeAddressChangeParamsHandler.getNodeAddressChangeParams(rbsConfigurationMao);

        // Set the current ip address on the parameters object.
        params.setIpAddress(rbsIpAddress);

        // Inform OSS RBS is up.
        ossInformer.nodeSecurityUp(params.getIpAddress(), params.getSshKey(), params.getInstallerName(),
                params.getWantedSecLevel(), params.getMinimumSecLevel(), params.getReachedSecLevel(), params.getSecurityChecksums(), params
                        .getSecurityChecksumVersion(), params.getOamCertSerNo(), params.getOamCertFingerPrint(), params.getWantedIpSecLevel(),
                params.getReachedIpSecLevel(), params.getiPSecCUSCertSerNo(), params.getiPSecCUSCertFingerPrint());
        logger.traceReturn(THIS_CLASS, "callNodeSecurityUp()");
    }

    private void callNodeSecurityAddressChanged(final String rbsIpAddress, final OssInformer ossInformer) {
        logger.traceEnter(THIS_CLASS, "callNodeSecurityAddressChanged()");
        // Same as callNodeSecurityUp except that the DN from the parameters is also sent, to
        // report an address change rather than a first contact.
        final NodeAddressChangeParams params = NodeAddressChangeParamsHandler.getNodeAddressChangeParams(rbsConfigurationMao);

        // Set the current ip address on the parameters object.
        params.setIpAddress(rbsIpAddress);

        // Inform OSS of the changed address.
        ossInformer.nodeSecurityAddressChanged(params.getDn(), params.getIpAddress(), params.getSshKey(), params.getInstallerName(),
                params.getWantedSecLevel(), params.getMinimumSecLevel(), params.getReachedSecLevel(), params.getSecurityChecksums(),
                params.getSecurityChecksumVersion(), params.getOamCertSerNo(), params.getOamCertFingerPrint(), params.getWantedIpSecLevel(),
                params.getReachedIpSecLevel(), params.getiPSecCUSCertSerNo(), params.getiPSecCUSCertFingerPrint());
        logger.traceReturn(THIS_CLASS, "callNodeSecurityAddressChanged()");
    }

}
