package se.elnolia.crbs.cat.mao.rbsconfiguration.state;

import se.elnolia.cello.ipoam.IpMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.security.SecurityMo;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationSmrsHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.SensitiveDataHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.OssInformerHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.SecurityParameters;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.security.cppsec.esa.EsaSecurityChecksums;
import se.elnolia.security.cppsec.esa.ExpressSecurityActivation;
import se.elnolia.security.cppsec.esa.SecurityActivationException;
import se.elnolia.security.cppsec.esa.SecurityActivationInputException;

/**
 * Activate security level.
 */
public class ActivateSecurityLevelStateExecutor extends
        AbstractStateExecutor {

    /**
     * Format tag stored beside the joined checksums under "securityChecksumVersion"; returned by
     * getSecurityChecksumVersion(), which subclasses may override.
     */
    protected static final String CHECKSUM_VERSION = "1.0";

    private static final Class THIS_CLASS = ActivateSecurityLevelStateExecutor.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private final ExpressSecurityActivation esa;

    /**
     * Target state handed to the StateHolder; execute() resets it to 80 on every run and sets it
     * to 75 when an MO access or activation exception escapes, as finishSuccessfulInstallation
     * does when the checksum input is rejected and an activation below the minimum level does.
     */
    private int nextState = 76;

    /**
     * Indicates that the installation should be done again
     */
    protected boolean tryAgain;

    /**
     * @param inRbsConfigurationMao Instance of the RbsConfigurationMao
     * @param inEsa the express security activation
     */
    public ActivateSecurityLevelStateExecutor(
                                    final RbsConfigurationMao inRbsConfigurationMao,
                                    final ExpressSecurityActivation inEsa) {
        super(THIS_CLASS.getName(), inRbsConfigurationMao, true,
                76);
        this.esa = inEsa;
    }

    /**
     * Run operations required at this state.
     */
    public void execute() {
        logger.traceEnter(THIS_CLASS, "execute()");
        // Reset first so a value left by an earlier run cannot leak into this one; if security
        // activation is switched off, the state goes straight to 80.
        nextState = 80;

        final boolean doActivateSecurity = SecurityParameters.instance(rbsConfigurationMao)
                .getActivateSecurityAsBoolean();
        if (doActivateSecurity) {

            try {

                // Get the minimum & wanted security levels defined for the node
                final int minLevel = (int) ((Integer) rbsConfigurationMao
                        .retrievePersistently("minimumSecurityLevel"))
                        .intValue();
                final int wantedLevel = (int) ((Integer) rbsConfigurationMao
                        .retrievePersistently("wantedSecurityLevel"))
                        .intValue();

                // A missing Security MO ends the step with RbsConfigurationFailedException, which
                // is not caught here, so no StateHolder is set by this run.
                final SecurityMo secMo = (SecurityMo) moRepositoryWrapper
                        .lookup("ManagedElement=1,SystemFunctions=1,Security=1");
                logger.traceGeneral(THIS_CLASS, "secMo: " + secMo);
                if (null == secMo) {
                    final String msg = "Could not find the Security Mo";
                    logger
                            .info(THIS_CLASS, msg);
                    throw new RbsConfigurationFailedException("No Security MO", "No Security MO");
                }

                // Activating security level
                final int currentLevel = secMo.getOperationalSecurityLevel(null);
                activateSecurityLevel(minLevel,
                        wantedLevel,
                        currentLevel,
                        secMo);
            } catch (MoAccessException mae) {
                handleMoAccessException(mae);
                // Both failure branches have already reset the activation, so 75 leads back for a
                // new attempt.
                nextState = 75;
            } catch (SecurityActivationException sae) {
                handleSecurityActivationException(sae);
                nextState = 75;
            }
        }

        stateHolder = new StateHolder(true, nextState);
        logger.traceReturn(THIS_CLASS, "execute()");
    }

    /**
     * Activate order defined security level
     *
     *
     * @param minLevel the minimum level
     * @param wantedLevel the wanted level
     * @param inCurrentLevel the current security level
     * @param secMo the secMo
     * @throws MoAccessException thrown
     * @throws SecurityActivationException thrown
     */
    private void activateSecurityLevel(final int minLevel,
            final int wantedLevel,
            final int inCurrentLevel,
            final SecurityMo secMo)
            throws MoAccessException, SecurityActivationException {
        logger.traceEnter(THIS_CLASS, "activateSecurityLevel()");

        // Copied so the level can be re-read after activation while the caller's value stays as
        // passed in.
        int currentLevel = inCurrentLevel;
        updateProgressReportInformation(
                2200,
                3,
                "Activating node security",
                true);

        final String iscfFilePath = SecurityParameters.instance(rbsConfigurationMao)
                .getLocalInitialSecurityConfigurationFile();

        final RbsConfigurationSmrsHelper rbsConfigurationSmrsHelper = (RbsConfigurationSmrsHelper) rbsConfigurationContext
                .getHelper(RbsConfigurationSmrsHelper.class);

        final String userName = rbsConfigurationSmrsHelper.getSmrsInfo().getSmrsUserName();

        final SensitiveDataHelper sensitiveDataHelper = (SensitiveDataHelper) rbsConfigurationContext
                .getHelper(SensitiveDataHelper.class);

        final String rbsIntegrationCode = sensitiveDataHelper.retrieveRbsIntegrationCode();

        try {
            // Store reached security level with previous value
            // It will be modified if new value is more up to date
            rbsConfigurationMao.storePersistently(
                    "reachedSecurityLevel",
                    new Integer(currentLevel));

            // Activate security
            esa.activateSecurity(iscfFilePath, rbsIntegrationCode, userName);

            currentLevel = secMo.getOperationalSecurityLevel(null);
            // Reaching the minimum is enough to count as security active; a level below it after a
            // normal return fails as an activation that did not reach the minimum.
            if (currentLevel >= minLevel) {

                /*
                 * Mark the configuration level as security active
                 */
                final RbsConfigurationHelper rbsConfigurationHelper = (RbsConfigurationHelper) rbsConfigurationContext
                        .getHelper(RbsConfigurationHelper.class);
                rbsConfigurationHelper
                        .setRbsConfigLevel(RbsConfigurationDefinitions.RBS_CL_SECURITY_ACTIVE);

                currentLevel = finishSuccessfulInstallation(secMo,
                        minLevel,
                        wantedLevel);
            } else {
                handleSecurityActivationException(secMo,
                        wantedLevel,
                        minLevel,
                        currentLevel,
                        new SecurityActivationException("Reached security level " + currentLevel
                                + " is below the minimum security level " + minLevel));
            }
        } catch (SecurityActivationException sae) {
            // Re-read because a failed activation may still have raised the level, which decides
            // between partial success and reset.
            currentLevel = secMo.getOperationalSecurityLevel(null);
            handleSecurityActivationException(secMo,
                    wantedLevel,
                    minLevel,
                    currentLevel,
                    sae);
        } catch (SecurityActivationInputException saie) {
            handleSecurityActivationInputException(saie);
        }

        logger.traceReturn(THIS_CLASS, "activateSecurityLevel()");

    } // End of activateSecurityLevel method

    /**
     * Calculate and store the checksums and the reached security level, report
     * the result and wait for the ORB to become secure
     *
     * @param secMo the security mo
     * @param minSecLevel the minimum security level
     * @param wantedSecLevel the wanted security level
     * @return the reached security level
     * @throws MoAccessException thrown
     * @throws SecurityActivationException thrown
     */
    private int finishSuccessfulInstallation(final SecurityMo secMo, final int minSecLevel,
            final int wantedSecLevel)
            throws MoAccessException, SecurityActivationException {
        logger.traceEnter(THIS_CLASS, "finishSuccessfulInstallation()");

        // Clears any retry request, since this path means at least the minimum level was reached.
        tryAgain = false;
        nextState = 80;

        final int currentLevel = secMo.getOperationalSecurityLevel(null);

        final String iscfFilePath = SecurityParameters.instance(rbsConfigurationMao)
                .getLocalInitialSecurityConfigurationFile();

        final RbsConfigurationSmrsHelper rbsConfigurationSmrsHelper = (RbsConfigurationSmrsHelper) rbsConfigurationContext
                .getHelper(RbsConfigurationSmrsHelper.class);

        final String userName = rbsConfigurationSmrsHelper.getSmrsInfo().getSmrsUserName();

        final SensitiveDataHelper sensitiveDataHelper = (SensitiveDataHelper) rbsConfigurationContext
                .getHelper(SensitiveDataHelper.class);

        final String rbsIntegrationCode = sensitiveDataHelper.retrieveRbsIntegrationCode();

        EsaSecurityChecksums checksums = null;

        try {
            // If the input is rejected the handler resets the activation, nothing more is stored
            // and 75 leads back for a new attempt.
            checksums = esa.calculateChecksums(iscfFilePath, rbsIntegrationCode, userName);
        } catch (SecurityActivationInputException saie) {
            handleSecurityActivationInputException(saie);
            nextState = 75;
            return currentLevel;
        }

        // Stored after the checksums are calculated so the persisted level matches the checksums
        // stored with it.
        rbsConfigurationMao.storePersistently("reachedSecurityLevel",
                new Integer(currentLevel));
        rbsConfigurationMao.storePersistently("sshKey",
                checksums.getSshdRSAfingerprint());

        final String securityChecksumL1 = checksums.getSCSlvl1();
        final String securityChecksumL2 = checksums.getSCSlvl2();
        final String securityChecksumL3 = checksums.getSCSlvl3();
        final String securityChecksums = calculateSecurityChecksums(securityChecksumL1,
                securityChecksumL2,
                securityChecksumL3);
        rbsConfigurationMao.storePersistently("securityChecksums",
                securityChecksums);
        rbsConfigurationMao.storePersistently("securityChecksumVersion",
                getSecurityChecksumVersion());

        // Partial success: the node is at or above the minimum but below the wanted level, so a
        // fault reason is set yet progress still moves on.
        if (currentLevel < wantedSecLevel) { // Minimum security level has been reached, but not
            // wanted

            logger
                    .traceAbnormal(THIS_CLASS, "But managed to reach minimum security level");

            final String warningMessage = "Failed to reach wanted security level ("
                    + wantedSecLevel + ") " +
                    "but managed to reach minimum security level (" + minSecLevel + ")";

            helper
                    .setFaultReason(
                            RbsConfigurationDefinitions.RBS_FR_SECURITY_ACTIVATION_FAULT,
                            "Security activation failure!",
                            warningMessage);

            updateProgressReportInformation(
                    2200,
                    6,
                    warningMessage,
                    true);

        } else {

            // Successfully reached the wanted security level
            final String info = "Successfully activated node security";
            updateProgressReportInformation(
                    2200,
                    5,
                    info,
                    true);

        }

        /*
         * if the security level is above 1 then wait until the orb is secure
         */
        if (currentLevel > 1) {

            waitForSecureCorba();
        }

        logger.traceReturn(THIS_CLASS, "finishSuccessfulInstallation()");

        return currentLevel;

    } // End of finishSuccessfulInstallation method

    /**
     * Wait until the orb is secure.
     *
     * @throws MoAccessException
     */
    private void waitForSecureCorba() throws MoAccessException {
        // Check if there are any ipv6 interfaces before instantiating the helper
        final IpMo ipMo = (IpMo) moRepositoryWrapper.lookup("ManagedElement=1,IpOam=1,Ip=1");
        final String ipv6InterfaceName = ipMo.getNodeIpv6InterfaceName(null);
        boolean isIpv6 = false;
        // A null or blank IPv6 interface name means the node is treated as IPv4 when checking the
        // ORB.
        if (ipv6InterfaceName != null && ipv6InterfaceName.trim().length() > 0) {
            isIpv6 = true;
        }

        final OssInformerHelper ossInformerHelper = new OssInformerHelper(helper,
                moRepositoryWrapper,
                isIpv6);
        // Polls every 500 ms with no limit; the loop ends only when the ORB reports secure.
        while (!ossInformerHelper.isCorbaSecure()) {
            logger.traceDebug(THIS_CLASS, "Waiting for the orb to become secure.");
            /*
             * An interrupted sleep is only logged; polling continues.
             */
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                logger.traceDebug(THIS_CLASS, "Unexpected interrupt");
            }
        }
    }

    /**
     * Returns the version of the used checksum format
     *
     * @return String
     */
    protected String getSecurityChecksumVersion() {
        return CHECKSUM_VERSION;
    }

    /**
     * Calculate security checksum
     *
     * @param securityChecksumLevel1
     * @param securityChecksumLevel2
     * @param securityChecksumLevel3
     *
     * @return String
     */
    protected String calculateSecurityChecksums(final String securityChecksumLevel1,
            final String securityChecksumLevel2,
            final String securityChecksumLevel3) {

        // Joins with commas, e.g. "a","b","c" gives "a,b,c". Level 3 is added only when level 2 is
        // present, so "a","","c" gives "a"; a null level 1 gives "null" or "null,b".
        String result = securityChecksumLevel1;

        if ((securityChecksumLevel2 != null) && (securityChecksumLevel2.length() > 0)) {

            result += "," + securityChecksumLevel2;

            if ((securityChecksumLevel3 != null) && (securityChecksumLevel3.length() > 0)) {
                result += "," + securityChecksumLevel3;
            }
        }

        return result;
    }

    /**
     * Handle the thrown SecurityActivationException
     *
     * @param secMo the security mo
     * @param wantedLevel the wanted security level
     * @param minLevel the minimum security level
     * @param currentLevel the current security level
     *
     * @param sae the SecurityActivationException
     * @throws MoAccessException thrown
     * @throws SecurityActivationException thrown
     */
    protected void handleSecurityActivationException(SecurityMo secMo, int wantedLevel,
            final int minLevel, final int currentLevel,
            final SecurityActivationException sae) throws MoAccessException,
            SecurityActivationException {
        logger.traceAbnormal(THIS_CLASS, "Failed to reach wanted security level "
                + sae.getMessage());

        // Same partial-success path as a normal return, reached here because the exception came
        // after the minimum level was met.
        if (currentLevel >= minLevel) {
            // Minimum security level has been reached, but not wanted
            finishSuccessfulInstallation(secMo,
                    minLevel,
                    wantedLevel);

        } else {

            logger.traceAbnormal(THIS_CLASS, "Will retry... ");
            final String errorMsg = "Security activation failure! Will retry...";

            helper
                    .setFaultReason(
                            RbsConfigurationDefinitions.RBS_FR_SECURITY_CONFIGURATION_FAULT,
                            errorMsg,
                            sae.getMessage());

            updateProgressReportInformation(
                    2200,
                    4,
                    errorMsg,
                    true);

            // Reset RBS to try again
            resetSecurityInstallation();
            nextState = 75;

        }
    }

    /**
     * Handle the thrown SecurityActivationException
     *
     * @param sae the SecurityActivationException
     */
    protected void handleSecurityActivationException(final SecurityActivationException sae) {

        final String errorMsg = "Security activation failure! Will retry...";

        helper
                .setFaultReason(
                        RbsConfigurationDefinitions.RBS_FR_SECURITY_CONFIGURATION_FAULT,
                        errorMsg,
                        sae.getMessage());

        updateProgressReportInformation(
                2200,
                4,
                errorMsg,
                true);

        // Reset RBS to try again
        resetSecurityInstallation();
    }

    /**
     * Handle the thrown SecurityActivationInputException
     *
     * @param saie the SecurityActivationInputException
     */
    protected void handleSecurityActivationInputException(
            final SecurityActivationInputException saie) {
        final String errorMsg = "Security activation failure! Will retry...";

        helper
                .setFaultReason(
                        RbsConfigurationDefinitions.RBS_FR_SECURITY_CONFIGURATION_FAULT,
                        errorMsg,
                        saie.getMessage());

        updateProgressReportInformation(
                2200,
                4,
                errorMsg,
                true);

        logger.info(THIS_CLASS,
                ExceptionHelper.appendReason("activateSecurityLevel: "
                        + saie.getMessage(), saie));

        // Reset RBS to try again
        resetSecurityInstallation();
    }

    /**
     * Handle the thrown MoAccessException
     *
     * @param mae the MoAccessException
     */
    protected void handleMoAccessException(final MoAccessException mae) {

        final String errorMsg = "Security activation failure! Will retry...";

        helper
                .setFaultReason(
                        RbsConfigurationDefinitions.RBS_FR_SECURITY_CONFIGURATION_FAULT,
                        errorMsg,
                        mae.getMessage());

        updateProgressReportInformation(
                2200,
                4,
                errorMsg,
                true);

        // Reset RBS to try again
        resetSecurityInstallation();

    }

    /**
     * Reset the node so that the security installation can be started again
     * from the beginning.
     */
    private void resetSecurityInstallation() {
        logger.traceEnter(THIS_CLASS, "resetSecurityInstallation()");

        // Set so the installation starts over again
        try {
            // A failing reset is only logged, so the caller keeps its chosen next state whatever
            // happens here.
            esa.reset();
        } catch (SecurityActivationException e) {
            logger.traceDebug(THIS_CLASS, "esa.reset throw exception: "
                    + e.getStackTrace()
                            .toString());
        }

        logger.traceReturn(THIS_CLASS, "resetSecurityInstallation()");
    } // End of resetSecurityInstallation method
}
