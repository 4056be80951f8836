/*
 * Runs the security preparation step of RBS configuration. execute() first resets the stored
 * security attributes to defaults. Only when the security parameters ask for activation does it
 * call the shared ExpressSecurityActivation install with the local ISCF, integration code, SMRS
 * user name and logical name. The install loop leaves only after a successful install. Each
 * failure, or a missing ISCF file, calls refetchIscf(), which itself loops until the SMRS helper
 * re-fetches the file, and the next pass re-reads the parameters. On success, handleEsaResult()
 * stores the returned security levels and the first OAM certificate, retrying until storing
 * succeeds, and execute() ends by setting a StateHolder.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.state;

import java.io.File;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationSmrsHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.FileParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.NodeParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.SecurityParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.ProgressReportHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ric.RicInfo;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.security.cppsec.esa.CertInfo;
import se.elnolia.security.cppsec.esa.EsaReturnVal;
import se.elnolia.security.cppsec.esa.ExpressSecurityActivation;
import se.elnolia.security.cppsec.esa.SecurityActivationException;
import se.elnolia.security.cppsec.esa.SecurityActivationInputException;

/**
 * Prepares the installation of security for the RBS by calling
 * the ExpressSecurityActivation.
 */
public class PrepareSecurityStateExecutor extends AbstractStateExecutor {

    private final static Class THIS_CLASS = PrepareSecurityStateExecutor.class;

    private final static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Shared security activation service; the install call in this class is made only while
     * holding esaLock.
     */
    private final ExpressSecurityActivation esa;

    /**
     * Lock object supplied by the creator, so installs here can be serialized with any other code
     * that synchronizes on the same object.
     */
    private final Object esaLock;

    /**
     * Creates an instance of PrepareSecurityStateExecutor
     * 
     * @param inRbsConfigurationMao
     */
    public PrepareSecurityStateExecutor(
                                        final RbsConfigurationMao inRbsConfigurationMao,
                                        final ExpressSecurityActivation inEsa,
                                        final Object inEsaLock) {

        super(THIS_CLASS.getName(),
                inRbsConfigurationMao,
                true,
                75);

        esa = inEsa;
        esaLock = inEsaLock;
    }

    @Override
    public void execute() {

        logger.traceEnter(THIS_CLASS, "execute()");

        // Runs before the activation check, so the stored levels are reset to 1 and the checksum,
        // certificate and key attributes are cleared even when security is not activated.
        setDefaultValues();

        SecurityParameters secParams = SecurityParameters.instance(rbsConfigurationMao);

        if (secParams.getActivateSecurityAsBoolean()) {
            prepareSecurityConfiguration();
        }

        // Reached only after prepareSecurityConfiguration() returns, which happens only after
        // esa.install and the esaInstalled store have both returned, or at once when activation is
        // off.
        stateHolder = new StateHolder(true, 76);

        logger.traceReturn(THIS_CLASS, "execute()");
    }

    private void setDefaultValues() {

        try {
            rbsConfigurationMao.storePersistently("wantedSecurityLevel", new Integer(1));
            rbsConfigurationMao.storePersistently("minimumSecurityLevel", new Integer(1));
            rbsConfigurationMao.storePersistently("reachedSecurityLevel", new Integer(1));
            rbsConfigurationMao.storePersistently("securityChecksums", "");
            rbsConfigurationMao.storePersistently("securityChecksumVersion", "");
            rbsConfigurationMao.storePersistently("oamCertSerialNumber", "");
            rbsConfigurationMao.storePersistently("oamCertFingerPrint", "");
            rbsConfigurationMao.storePersistently("sshKey", "");
        } catch (MoAccessException mae) {
            final String errorMsg = ExceptionHelper.appendReason("Unable to persistently store default values for security", mae);
            // A storage failure is only logged; execution continues and security preparation still
            // runs.
            logger.traceError(THIS_CLASS, errorMsg);
            /* Not a fatal problem. */
        }
    }

    /**
     * Prepares configuration for the RBS
     */
    protected void prepareSecurityConfiguration() {
        logger.traceEnter(THIS_CLASS, "prepareSecurityConfiguration()");

        // Every report in this method uses progress state 2000: 3 percent on start, 5 on success,
        // 4 on a SecurityActivation failure and 0 on any other exception.
        final int progressState = 2000;
        final int progressPercentage = 3;
        String progressInfo = "Installing node security.";
        updateProgressReportInformation(progressState, progressPercentage, progressInfo, true);

        final String userName = FileParameters.instance(rbsConfigurationMao).getSmrsUserName();
        final String logicalName = NodeParameters.instance(rbsConfigurationMao).getLogicalName();
        boolean keepTrying = true;
        // Loops until one install succeeds; a failing install or a missing ISCF leads to a
        // re-fetch and another pass, with no attempt limit.
        while (keepTrying) {

            // The integration code and ISCF path are read again on each pass, so values updated
            // during a re-fetch are used by the next install attempt.
            final String rbsIntegrationCode = SecurityParameters.instance(rbsConfigurationMao).getIntegrationCode();

            final String iscfFilePath = SecurityParameters
                    .instance(rbsConfigurationMao).getLocalInitialSecurityConfigurationFile();
            EsaReturnVal esaRetVal = null;

            final File target = new File(iscfFilePath);
            // If the ISCF file is not on local disk, no install is attempted and the else branch
            // re-fetches it first.
            if (target.exists()) {

                try {
                    logger.traceDebug(THIS_CLASS, "prepareSecurityConfiguration(): will call esa.install");
                    // Install and the esaInstalled flag are done inside one synchronized block, so
                    // they happen together with respect to other code synchronizing on esaLock.
                    synchronized (esaLock) {
                        /* Ask ESA to prepare security */
                        esaRetVal = esa.install(
                                iscfFilePath,
                                rbsIntegrationCode,
                                userName,
                                logicalName);

                        /* Note that now ESA has installed security */
                        rbsConfigurationMao.storePersistently("esaInstalled", Boolean.TRUE.toString());
                    }
                    logger.traceDebug(THIS_CLASS, "prepareSecurityConfiguration(): esa.install successful");
                    // Cleared right after install succeeds, so an exception thrown later in this
                    // block, for example from handleEsaResult, still re-fetches the ISCF but does
                    // not repeat the install.
                    keepTrying = false;
                    updateProgressReportInformation(
                            2000,
                            5,
                            "Successfully installed node security.",
                            true);
                    // The config level is marked as security preparation complete before the
                    // returned levels are stored; handleEsaResult then blocks until they are
                    // stored.
                    helper.setRbsConfigLevel(RbsConfigurationDefinitions.RBS_CL_SECURITY_PREPARATION_COMPLETE);
                    handleEsaResult(esaRetVal);
                } catch (SecurityActivationException e) {
                    helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_SECURITY_CONFIGURATION_FAULT,
                            "Security preparation failure! Will retry...",
                            e.getMessage());
                    final String errorMsg = new StringBuffer().
                            append("Failed at ESA install. Will retry: ").append(e.getMessage()).toString();
                    logger.traceError(THIS_CLASS, errorMsg, e);
                    updateProgressReportInformation(2000,
                            4,
                            new StringBuffer().append("Security preparation failure! ").append(errorMsg).
                                    append(" ").append("Will retry...").toString(), true);
                    // Re-fetches the ISCF before the next attempt; this call does not return until
                    // the fetch succeeds.
                    refetchIscf(iscfFilePath);
                } catch (SecurityActivationInputException e) {
                    // A mismatch between ISCF and integration code is recognised only by this text
                    // in the exception message, and is reported to the progress report handler as
                    // a wrong integration code.
                    if (e.getMessage().indexOf("The ISCF and RIC does not match!") > -1) {
                        ProgressReportHandler.getInstance().addWrongRbsIntegrationCode(new RicInfo(""));
                    }
                    helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_SECURITY_CONFIGURATION_FAULT,
                            "Security preparation failure! Will retry...",
                            e.getMessage());
                    final String errorMsg = new StringBuffer().
                            append("Failed at ESA install. Will retry: ").append(e.getMessage()).toString();
                    logger.traceError(THIS_CLASS, errorMsg, e);
                    updateProgressReportInformation(2000,
                            4,
                            new StringBuffer().append("Security preparation failure! ").append(errorMsg).
                                    append(" ").append("Will retry...").toString(), true);
                    refetchIscf(iscfFilePath);
                } catch (Exception e) {
                    // Any other exception takes this path. The fault reason omits the retry note,
                    // but the loop still re-fetches and retries unless keepTrying was already
                    // cleared.
                    helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_SECURITY_CONFIGURATION_FAULT,
                            "Security preparation failure!",
                            ExceptionHelper.appendReason("Failed at ESA install. Caught an unexpected Exception: ", e));
                    final String errorMsg = new StringBuffer().
                            append("Failed at ESA install. Caught an unexpected Exception: ")
                            .append(ExceptionHelper.convertToString(e)).toString();
                    logger.traceError(THIS_CLASS, errorMsg);
                    updateProgressReportInformation(2000,
                            0,
                            new StringBuffer().append("Security preparation failure! ").append(errorMsg).toString(), true);
                    refetchIscf(iscfFilePath);
                }
            } else {
                // No ISCF on disk: re-fetch it and loop back without recording a fault.
                refetchIscf(iscfFilePath);
            }
        }
        logger.traceReturn(THIS_CLASS, "prepareSecurityConfiguration()");
    }

    /**
     * Stores the security levels and OAM certificate information returned by ESA,
     * retrying until they have been stored.
     * 
     * @param esaRetVal
     */
    protected void handleEsaResult(final EsaReturnVal esaRetVal) {

        // A null result stores nothing, leaving the defaults written by setDefaultValues in place.
        if (esaRetVal != null) {
            String faultReasonMsg = "";
            String loggerMsg = "";
            boolean keepTrying = true;
            // Each failed pass waits through the helper, records the fault and restarts from the
            // minimum level, so a level already stored is written again.
            while (keepTrying) {
                try {
                    // The messages are set before each step so the catch block reports the step
                    // that failed; for example, a failure storing wantedSecurityLevel reports that
                    // attribute. Certificate storage keeps the wanted-level messages.
                    faultReasonMsg = "Unable to persistently store: minimumSecurityLevel";
                    loggerMsg = "Failed to persistently store minimum security level: ";
                    final int minLevel = esaRetVal.getMinimumSecurityLevel();
                    logger.traceDebug(THIS_CLASS, new StringBuffer().append("handleEsaResult: esa returned minimum sec level: ").
                            append(minLevel).toString());
                    rbsConfigurationMao.storePersistently("minimumSecurityLevel", new Integer(minLevel));

                    faultReasonMsg = "Unable to persistently store: wantedSecurityLevel";
                    loggerMsg = "Failed to persistently store wanted security level: ";
                    final int wantedLevel = esaRetVal.getWantedSecurityLevel();
                    logger.traceDebug(THIS_CLASS, new StringBuffer().append("handleEsaResult: esa returned wanted sec level: ").
                            append(wantedLevel).toString());
                    rbsConfigurationMao.storePersistently("wantedSecurityLevel", new Integer(wantedLevel));

                    final CertInfo[] certInfo = esaRetVal.getOamCertInfo();
                    // Certificate data is stored only when the array and its first element are
                    // non-null; otherwise the serial number and fingerprint keep their empty
                    // defaults.
                    if (certInfo != null && certInfo[0] != null) {
                        storeSerialNumberAndFingerPrint(certInfo);
                    }
                    keepTrying = false;
                } catch (MoAccessException e) {
                    helper.waitForRetry("Waiting to store Security Levels persistently...");
                    helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_SECURITY_CONFIGURATION_FAULT,
                            faultReasonMsg + " Will retry install...",
                            e.getMessage());
                    logger.traceError(THIS_CLASS, loggerMsg + e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Stores the serial number and fingerprint of the first OAM certificate.
     * 
     * @param certInfo
     * @throws MoAccessException
     */
    private void storeSerialNumberAndFingerPrint(final CertInfo[] certInfo) throws MoAccessException {
        // Only the first certificate is used, and both values must be non-null or neither is
        // stored.
        final String ipSecSerialNumber = certInfo[0].getSerialNumber();
        final String ipSecFingerPrint = certInfo[0].getCertificateFingerprint();

        if ((ipSecSerialNumber != null) && (ipSecFingerPrint != null)) {
            rbsConfigurationMao.storePersistently("oamCertSerialNumber", ipSecSerialNumber);
            rbsConfigurationMao.storePersistently("oamCertFingerPrint", ipSecFingerPrint);
        }
    }
    
    /**
     * Blocks until the SMRS helper re-fetches the ISCF. It passes an attempt number that starts at
     * 1 on each call and grows by one per failure.
     */
    private void refetchIscf(final String iscfFilePath) {
        
        logger.traceEnter(THIS_CLASS, "refetchIscf()");
        
        boolean iscfRefetched = false;
        int iscfFetchAttempt = 0;

        while(!iscfRefetched) {
            // continue as long as ISCF could not be refreshed successfully.
            iscfFetchAttempt++;
            try {
                RbsConfigurationSmrsHelper smrsHelper = (RbsConfigurationSmrsHelper)rbsConfigurationContext
                        .getHelper(RbsConfigurationSmrsHelper.class);

                smrsHelper.reFetchInitialSecurityContainerFile(iscfFetchAttempt);
                iscfRefetched = true;
            } catch (RbsConfigurationFailedException rcfe) {
                // Each failure records a fault and posts three progress reports: the re-fetch
                // error under state 1900, then the same dependency message under states 2000 and
                // 2200. Only the last report passes true as its final argument.
                helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_SECURITY_CONFIGURATION_FAULT,
                        "Failed to re-fetch ISCF!",
                        rcfe.getVariablesAsString());

                final String retryErrorMsg = ExceptionHelper
                        .appendReason(new StringBuffer().append("Failed to re-fetch ISCF (")
                                .append(iscfFilePath).append(")")
                                .toString(), rcfe);
                logger.traceError(THIS_CLASS, retryErrorMsg, rcfe);
                
                updateProgressReportInformation(
                        1900,
                        0,
                        retryErrorMsg,
                        false);
                
                final String dependentErrorMessage = "Could not be performed as the ISCF could not be retrieved";
                
                updateProgressReportInformation(
                        2000,
                        0,
                        dependentErrorMessage,
                        false);
                updateProgressReportInformation(
                        2200,
                        0,
                        dependentErrorMessage,
                        true);

            }
        }
        
        logger.traceReturn(THIS_CLASS,"refetchIscf()");
        
    }

}
