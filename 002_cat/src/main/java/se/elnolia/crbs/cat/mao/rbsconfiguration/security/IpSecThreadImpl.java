/*
 * Runs IPsec installation on its own thread during RBS integration. run reports progress step 2100
 * and calls prepareIpSecConfiguration. That method looks up the IpSec MO, gathers the SMRS user
 * name, integration code and logical name, and calls install in a loop. Each install exception
 * re-fetches the initial security configuration file and tries again. On success it persistently
 * stores the wanted IPsec level and the certificate fingerprint and serial number. The successful
 * flag carries the outcome to isIpSecSuccessful, and ProgressReporter passes the installer's
 * messages to the trace log.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.security;

import se.elnolia.cello.ipsec.IpSecMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationContext;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationSmrsHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.SensitiveDataHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.NodeParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.SecurityParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.ProgressReportHandler;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;
import se.elnolia.security.cppsec.esa.CertInfo;
import se.elnolia.security.cppsec.esa.EsaMessageHandler;
import se.elnolia.security.cppsec.esa.IpSecInstallation;
import se.elnolia.security.cppsec.esa.IpSecInstallationException;
import se.elnolia.security.cppsec.esa.IpSecInstallationFactory;
import se.elnolia.security.cppsec.esa.IpSecInstallationInputException;
import se.elnolia.security.cppsec.esa.IpSecReturnVal;

/******************************************************************************
 * RBS Configuration IP SEC Thread class for assessing the need and activating ip Sec during RBS integration.
 * 
 */
public class IpSecThreadImpl extends AbstractIpSecThread {

    /**
     * This prefix is used only when install throws an exception other than the two installation
     * exception types.
     */
    protected static final String GENERAL_EXCEPTION_MSG = "Fetched an unexpected exception from ipSecInstallation.install: ";

    private static final Class THIS_CLASS = IpSecThreadImpl.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    protected static final String THREAD_NAME = "CRBS_lmCatOamLmU_RbsConfiguration_prepareIpSecConfiguration";

    private static final String IP_SEC_FAULT = "Fault when activating IP Sec.";

    private final RbsConfigurationContext rbsConfigurationContext;

    private final RbsConfigurationHelper helper;

    private final RbsConfigurationMao rbsConfigurationMao;

    private final MoRepositoryWrapper moRepository;

    /**
     * The field initializer runs before the constructor body, so the reporter already exists when
     * it is handed to the installation factory.
     */
    private final ProgressReporter progressReporter = new ProgressReporter();

    /**
     * The field is protected and not final, so a subclass can swap in another installation object
     * after construction.
     */
    protected IpSecInstallation ipSecInstallation;

    /**
     * The counter is incremented before every re-fetch, so the first retry passes 1, the second 2,
     * and so on. It is never reset during the object's life.
     */
    private int refetchNumber = 0;

    /**
     * It starts as true, so isIpSecSuccessful returns true before run has executed.
     */
    private boolean successful = true;

    public IpSecThreadImpl(final RbsConfigurationMao inRbsConfigurationMao) {
        super(THREAD_NAME);
        rbsConfigurationMao = inRbsConfigurationMao;
        // The context must be read first, because the repository wrapper and helper below are both
        // taken from it.
        rbsConfigurationContext = rbsConfigurationMao.getRbsConfigurationContext();
        moRepository = rbsConfigurationContext.getGenericMaoContext().getMoRepositoryWrapper();
        helper = (RbsConfigurationHelper) rbsConfigurationContext.getHelper(RbsConfigurationHelper.class);

        ipSecInstallation = IpSecInstallationFactory.createIpSecInstallation(progressReporter);
    }

    /**
     * Return true if ipsec was successful
     * 
     * @return
     */
    public boolean isIpSecSuccessful() {
        return successful;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        logger.traceEnter(THIS_CLASS, "run()");

        updateProgressReportInformation(2100, 3, "Installing IPSec certificates.", true);

        // Reset before trying, so every path that does not reach a stored install result leaves it
        // false.
        successful = false;

        try {
            prepareIpSecConfiguration();
            // The finish report is sent only when install returned a value. After an unexpected
            // exception the method returns normally but this report is skipped.
            if (successful) {
                updateProgressReportInformation(2100, 5, "Finished installing IPSec certificates", true);
            }
        } catch (RbsConfigurationFailedException rcfe) {
            // This catches a missing IpSec MO, a failed ISCF re-fetch or a wrapped
            // MoAccessException. The thread then ends after recording the fault, without
            // rethrowing.
            logIpSecException(rcfe);
        }

        logger.traceReturn(THIS_CLASS, "run()");

    }

    private void logIpSecException(final Exception e) {
        logger.traceAbnormal(THIS_CLASS, e.getMessage());

        helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_SECURITY_CONFIGURATION_FAULT, IP_SEC_FAULT,
                e.getMessage());

        // Status 4 is the same status handleIpSecException reports for a retryable failure.
        updateProgressReportInformation(2100, 4, e.getMessage(), true);
    }

    /**
     * Installs IpSec as part of the secureModePreparation.
     * @throws RbsConfigurationFailedException 
     */
    protected void prepareIpSecConfiguration() throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "prepareIpSecConfiguration()");

        // The lookup happens before the loop, so a missing MO fails before any install attempt.
        final IpSecMo ipSecMo = getIpSecMo();

        final SensitiveDataHelper sensitiveDataHelper = (SensitiveDataHelper) rbsConfigurationContext
                .getHelper(SensitiveDataHelper.class);

        final String userName = sensitiveDataHelper.retrieveSmrsUserName();
        final String rbsIntegrationCode = sensitiveDataHelper.retrieveRbsIntegrationCode();
        final String logicalName = NodeParameters.instance(rbsConfigurationMao).getLogicalName();

        IpSecReturnVal ipSecReturnVal = null;

        boolean keepTrying = true;

        // handleIpSecException either returns true or throws. The loop therefore ends only on a
        // successful install, an unexpected exception, or a failed re-fetch, and it retries
        // without limit while re-fetches succeed.
        while (keepTrying) {
            try {
                // The file path is read inside the loop, so each attempt reads it again after any
                // re-fetch.
                final String iscfFilePath = SecurityParameters.instance(rbsConfigurationMao)
                        .getLocalInitialSecurityConfigurationFile();
                // install ipSec
                ipSecReturnVal = ipSecInstallation.install(iscfFilePath, rbsIntegrationCode, userName, logicalName,
                        ipSecMo.getLocalDistinguishedName());

                // ok keep on going..
                keepTrying = false;
            } catch (final IpSecInstallationException isie) {
                keepTrying = handleIpSecException(isie);
            } catch (final IpSecInstallationInputException isiie) {
                keepTrying = handleIpSecException(isiie);
            } catch (final Exception e) {
                // ipSecReturnVal stays null here, so nothing is stored, successful stays false and
                // no exception leaves the method.
                helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_SECURITY_CONFIGURATION_FAULT,
                        "Security preparation failure!", ExceptionHelper.appendReason(
                                "Failed at IpSec install. Caught an unexpected Exception: ", e));
                // unexpected failure, give up without retrying
                final String errorMsg = GENERAL_EXCEPTION_MSG + ExceptionHelper.convertToString(e);
                logger.traceError(THIS_CLASS, errorMsg);
                updateProgressReportInformation(2100, 0, "Security preparation failure! " + errorMsg, true);
                keepTrying = false;
            }
        }
        if (null != ipSecReturnVal) {
            // This is set before the values are stored, so it stays true even if a store below
            // throws MoAccessException.
            successful = true;
            try {

                final Integer wantedIpSecLevel = new Integer(ipSecReturnVal.getWantedIPSecLevel());
                logger.traceDebug(THIS_CLASS, "wantedIpSecLevel: " + wantedIpSecLevel);

                final CertInfo[] ipSecCusCertInfo = ipSecReturnVal.getIPSecCUSCertInfo();
                // Only the first CUS certificate entry supplies the fingerprint and serial number.
                final String ipSecFingerPrint = ipSecCusCertInfo[0].getCertificateFingerprint();
                final String ipSecSerialNumber = ipSecCusCertInfo[0].getSerialNumber();

                logger.traceDebug(THIS_CLASS, "ipSecReturnVal = " + ipSecReturnVal);
                logger.traceDebug(THIS_CLASS, "ipSecFingerPrint = " + ipSecFingerPrint);
                logger.traceDebug(THIS_CLASS, "ipSecSerialNumber = " + ipSecSerialNumber);

                rbsConfigurationMao.storePersistently("wantedIpSecLevel", wantedIpSecLevel);
                rbsConfigurationMao.storePersistently("IpSecFingerPrint", ipSecFingerPrint);
                rbsConfigurationMao.storePersistently("IpSecSerialNumber", ipSecSerialNumber);
            } catch (final MoAccessException mae) {
                // The MO exception's reason tag is carried into the configuration failure that run
                // catches.
                throw new RbsConfigurationFailedException(IP_SEC_FAULT, mae.getReasonTag(), mae);
            }
        }
        logger.traceReturn(THIS_CLASS, "prepareIpSecConfiguration()");

    }

    private IpSecMo getIpSecMo() throws RbsConfigurationFailedException {
        // The MO is looked up by a fixed distinguished name. A null result means it is not in the
        // repository.
        final IpSecMo ipSecMo = (IpSecMo) moRepository.lookup("ManagedElement=1,IpSystem=1,IpSec=1");
        if (null == ipSecMo) {
            String errorMessage = "Unable to find IpSec Mo.";
            throw new RbsConfigurationFailedException(IP_SEC_FAULT, errorMessage);
        }
        return ipSecMo;
    }

    /**
     * The fault reason and a status-4 report are recorded on every failed attempt, before the
     * re-fetch.
     */
    private boolean handleIpSecException(final Exception e) throws RbsConfigurationFailedException {
        boolean keepTrying = true;
        final String errorMessage = "Security preparation failure! Will retry...";

        // set fault reason for ipsec
        helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_SECURITY_CONFIGURATION_FAULT, errorMessage, e
                .getMessage());

        logger.traceError(THIS_CLASS, ExceptionHelper.appendReason(errorMessage, e));
        updateProgressReportInformation(2100, 4, ExceptionHelper.appendReason(errorMessage, e), true);

        try {
            final RbsConfigurationSmrsHelper smrsHelper = (RbsConfigurationSmrsHelper) rbsConfigurationContext
                    .getHelper(RbsConfigurationSmrsHelper.class);
            refetchNumber++;
            // Passes the incremented attempt number. A failure here ends the retry loop by
            // throwing.
            smrsHelper.reFetchInitialSecurityContainerFile(refetchNumber);
        } catch (RbsConfigurationFailedException rcfe) {
            keepTrying = false;
            throw new RbsConfigurationFailedException(IP_SEC_FAULT, "Failed to re-fetch ISCF!", rcfe);
        }
        return keepTrying;
    }

    /**
     * Update Progress Report Information
     * 
     * @param integrationStepNumber
     * @param status
     * @param detailedInformation
     * @param updateProgressReport
     */
    protected void updateProgressReportInformation(final int integrationStepNumber, final int status,
            final String detailedInformation, final boolean updateProgressReport) {
        // Delegates to the shared ProgressReportHandler instance, so all progress updates for step
        // 2100 go through one handler.
        ProgressReportHandler.getInstance().updateProgressReportInformation(integrationStepNumber, status,
                detailedInformation, updateProgressReport);
    }

    /**
     * Inner class that handles the messaging from the ESA to the outside world.
     * 
     */
    final class ProgressReporter implements EsaMessageHandler {

        @Override
        public void reportProgress(final String information) {
            // Installer progress messages only reach the trace log, not the integration progress
            // report.
            logger.traceGeneral(THIS_CLASS, information);
        }

    }
}
