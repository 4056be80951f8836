/*
 * Creates, deletes and restores the initial configuration version (CV) on the ConfigurationVersion
 * MO, which each method fetches through the inherited getCvMo() and skips work on when it is null.
 * Create and delete hand the actual MO work to helpers in AbstractAiCv and wrap them with progress
 * reports and trace output. saveExecutingCvName stores the executing CV name in
 * StateMachineParameters, and restoreCv later reads that stored name back and makes it startable,
 * so the save must happen before the restore. Only saveExecutingCvName throws; the other public
 * methods catch MO errors, set a fault reason on the RbsConfiguration MO and signal failure
 * through their return value.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.state.initialcv;

import se.elnolia.cello.configurationversion.main.exception.ConfigurationVersionException;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.swmanagement.ConfigurationVersionMo;
import se.elnolia.crbs.cat.common.StringHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.aicv.AbstractAiCv;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.SecurityParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.StateMachineParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.ProgressReportHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * The purpose of this class is to handle the work of creating, deleting and restoring the intial CV
 * during a AI process.
 */
public class InitialAiCvImpl extends AbstractAiCv implements InitialAiCv {

    /**
     * Passed as the trace source on every logger call in this class.
     */
    private static final Class THIS_CLASS = InitialAiCvImpl.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Short fault categories given to setFaultReason with the detailed message: creation failures
     * use this one, deletion the remove one, and restore or executing-CV lookup failures the
     * handling one.
     */
    private static final String cvCreationFaultReason = "CV creation failure";

    private static final String cvRemoveFaultReason = "CV remove failure";

    private static final String cvHandlingFaultReason = "CV handling failure";

    /**
     * @param rbsConfigurationMaoIn
     *            The RbsConfiguration MO.
     */
    protected InitialAiCvImpl(final RbsConfigurationMao rbsConfigurationMaoIn) {
        // The rbsConfigurationMao used throughout is not declared here, so it is the one
        // AbstractAiCv keeps from this argument.
        super(rbsConfigurationMaoIn);
    }

    /**
     * Creates an initial CV.
     *
     * @param initialCvName
     *            The name of the initial CV.
     * @param activateWoLaptop
     *            Decides if the woLaptopState is used or not.
     * @param comment
     *            The comment to be added to the delivery attribute of the CV.
     * @param errorMsg
     *            The error message to be displayed in RbsConfiguration MO FaultReason if a error
     *            occurs.
     *
     * @return The name of the new CV.
     */
    @Override
    public String createInitialCv(final String initialCvName, final boolean activateWoLaptop, final String comment, final String errorMsg) {
        logger.traceEnter(THIS_CLASS, "createInitialCv() initialCvName:" + initialCvName + ", woLaptop: " + activateWoLaptop + ", comment:" + comment);

        // These steps run before the null checks, so waiting for auto configuration, marking
        // integration continued and reporting the start with both security flags happen even when
        // no CV is created.
        rbsConfigurationMao.waitForAutoConfigurationToFinish();
        rbsConfigurationMao.integrationContinued();
        boolean activateSecurity = SecurityParameters.instance(rbsConfigurationMao).getActivateSecurityAsBoolean();
        boolean activateIpSecurity = SecurityParameters.instance(rbsConfigurationMao).getActivateIpSecurityAsBoolean();
        ProgressReportHandler.getInstance().integrationHasBeenStarted(activateSecurity, activateIpSecurity);

        // Stays null unless handleCreateCv returns normally, so null is returned when cvMo or
        // initialCvName is null or when either catch runs.
        String CvName = null;
        // Step value handed to handleCreateCv; deletion and restore pass -1 instead.
        int cvIntegrationStep = 50;
        final ConfigurationVersionMo cvMo = getCvMo();

        if (cvMo != null && initialCvName != null) {
            try {
                // The flag is set to "true" for the duration of creation and reset to "false" only
                // after handleCreateCv returns, so an exception leaves it at "true".
                if (activateWoLaptop) {
                    StateMachineParameters.instance(rbsConfigurationMao).setWoLaptopCancelledByUser(Boolean.TRUE.toString());
                }

                CvName = handleCreateCv(initialCvName, activateWoLaptop, comment, errorMsg, cvIntegrationStep, cvMo);

                if (activateWoLaptop) {
                    StateMachineParameters.instance(rbsConfigurationMao).setWoLaptopCancelledByUser(Boolean.FALSE.toString());
                }

                logger.traceGeneral(THIS_CLASS, new StringBuffer().append("A new CV ").append(initialCvName)
                        .append("has been created").toString());
                // Success report with 5 as the second argument; both failure reports below pass 0
                // with the same first argument of 50.
                ProgressReportHandler.getInstance().updateProgressReportInformation(50, 5,
                        new StringBuffer().append("Successfully created initial CV: ").append(StringHelper.doubleQuote(initialCvName)).toString(), true);
                // Cancellation is enabled on success and in both catch blocks alike.
                ProgressReportHandler.getInstance().setIntegrationCanBeCancelled(Boolean.TRUE);

            } catch (final ConfigurationVersionException cve) {
                // The reported message is errorMsg, a space and the exception's toString(), for
                // example "Create failed " followed by the exception text; it goes both to the
                // progress report and to the fault reason.
                final String errorMsgToSet = errorMsg + " " + cve;
                ProgressReportHandler.getInstance().updateProgressReportInformation(50, 0, errorMsgToSet, true);

                logger.traceGeneral(THIS_CLASS, new StringBuffer().append("Unable to create the new CV ").append(initialCvName).append(".").toString());
                logger.traceError(THIS_CLASS, new StringBuffer().append("Unable to create the new CV ").append(initialCvName).append(".").toString(), cve);
                ProgressReportHandler.getInstance().setIntegrationCanBeCancelled(Boolean.TRUE);
                setFaultReason(RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT, cvCreationFaultReason, errorMsgToSet);
            } catch (final MoAccessException mae) {
                // Same handling as the catch above, but the detail comes from the exception's
                // variables converted by convertVariablesMessage; nothing is rethrown, so the
                // caller sees only the null return.
                final String errorMsgToSet = errorMsg + " " + RbsConfigurationFailedException.convertVariablesMessage(mae.getVariablesAsString());
                ProgressReportHandler.getInstance().updateProgressReportInformation(50, 0, errorMsgToSet, true);

                logger.traceGeneral(THIS_CLASS, new StringBuffer().append("Unable to create the new CV ").append(initialCvName).append(".").toString());
                logger.traceError(THIS_CLASS, new StringBuffer().append("Unable to create the new CV ").append(initialCvName).append(".").toString(), mae);
                ProgressReportHandler.getInstance().setIntegrationCanBeCancelled(Boolean.TRUE);
                setFaultReason(RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT, cvCreationFaultReason, errorMsgToSet);
            }
        }

        logger.traceReturn(THIS_CLASS, "createInitialCv() success: " + CvName);
        return CvName;
    }

    /**
     * Removes the initial CV and then deletes it.
     *
     * @param initialCvName
     *            The name of the initial CV.
     * @param errorMsg
     *            The error message to be displayed in RbsConfiguration MO FaultReason if a error
     *            occurs.
     */
    @Override
    public void deleteInitialCv(final String initialCvName, final String errorMsg) {
        logger.traceEnter(THIS_CLASS, "deleteInitialCv()");
        // Step value handed to the deletion helper, unlike the 50 used during creation.
        int cvIntegrationStep = -1;
        final ConfigurationVersionMo cvMo = getCvMo();
        if (cvMo != null && initialCvName != null) {
            try {
                // The action is logged to the configuration report before the removal, so it
                // appears even when the removal fails.
                ConfigurationReportLoggerFactory.getLogger().logAction("ConfigurationVersion", "Deleting CV", "name", initialCvName);
                removeCvFromRollbackListAndDeleteCv(initialCvName, errorMsg, cvIntegrationStep, cvMo);
            } catch (final MoAccessException mae) {
                // A failure only sets the fault reason and traces it; no progress report is sent
                // and nothing is rethrown, so callers cannot tell from this method whether
                // deletion succeeded.
                final String errorMsgToSet = errorMsg + " " + RbsConfigurationFailedException.convertVariablesMessage(mae.getVariablesAsString());
                logger.traceGeneral(THIS_CLASS, new StringBuffer().append("Unable to remove the CV ").append(initialCvName).append(".").toString());
                setFaultReason(RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT, cvRemoveFaultReason, errorMsgToSet);
            }
        }
        logger.traceReturn(THIS_CLASS, "deleteInitialCv()");
    }

    /**
     * Restores the startable configuration version to the one that was instated before the
     * integration started.
     *
     * @return True, if the restore of the CV succeeded
     */
    @Override
    public boolean restoreCv() {
        logger.traceEnter(THIS_CLASS, "restoreCv()");
        boolean result = false;
        // Used as the fault text both for doActionSetStartable and for the catch below; only the
        // empty-name branch replaces it.
        String msg = "Could not set the startable configuration version.";
        int cvIntegrationStep = -1;

        final ConfigurationVersionMo cvMo = getCvMo();
        if (cvMo != null) {
            try {
                final String cvName = StateMachineParameters.instance(rbsConfigurationMao).getCvName();

                // A null or empty stored name, for example when saveExecutingCvName was never
                // called, sets a fault and leaves result false.
                if (cvName == null || cvName.equalsIgnoreCase("")) {
                    msg = "Could not find any stored CV name in the RbsConfiguration MO";
                    setFaultReason(RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT, cvHandlingFaultReason, msg);
                    logger.traceDebug(THIS_CLASS, msg);
                } else {
                    final String startableCv = cvMo.getStartableConfigurationVersion(null);

                    // The startable CV is changed only when it is missing or empty, or differs
                    // from the stored name; with "CV_A" stored and "CV_A" already startable, no
                    // action is taken and the method still succeeds.
                    if (!existsAndNotEmpty(startableCv) || !cvName.equals(startableCv)) {
                        doActionSetStartable(cvName, msg, cvIntegrationStep, cvMo);
                    }
                    // Reached only if doActionSetStartable returned normally; a MoAccessException
                    // from it or from the reads above leaves result false.
                    result = true;
                }
            } catch (final MoAccessException mae) {
                setFaultReason(RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT, cvHandlingFaultReason, msg);
                logger.traceError(THIS_CLASS, "restoreCv():" + msg, mae);
            }
        }
        logger.traceReturn(THIS_CLASS, "restoreCv() " + result);
        return result;
    }

    /**
     * Saves the name of the executing CV and returns it.
     *
     * @return The name of executing CV information.
     * @throws RbsConfigurationFailedException
     *             Unable to get the name of the current CV.
     */
    @Override
    public String saveExecutingCvName() throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "saveExecutingCvName()");
        // The name is read before anything is stored, so a lookup failure throws without
        // overwriting the previously saved name.
        final String cvName = getExecutingCvName();
        saveCvName(cvName);
        logger.traceReturn(THIS_CLASS, "saveExecutingCvName()");
        return cvName;
    }

    /**
     * Save the CV name to the MO attribute.
     *
     * @param cvName
     *            The name of the CV.
     */
    @Override
    public void saveCvName(final String cvName) {
        logger.traceEnter(THIS_CLASS, "saveCvName() " + cvName);
        // This is the value restoreCv later reads back with getCvName().
        StateMachineParameters.instance(rbsConfigurationMao).setCvName(cvName);
        logger.traceReturn(THIS_CLASS, "saveCvName()");
    }

    /**
     * Unlike the public methods that catch their errors, this one sets the fault reason and then
     * throws, covering both a missing CV MO and a failed read.
     */
    private String getExecutingCvName() throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "getExecutingCvName()");
        final ConfigurationVersionMo cvMo = getCvMo();
        final String msg = "Could not find the Configuration Version Mo, exiting.";
        if (cvMo == null) {
            setFaultReason(RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT, cvHandlingFaultReason, msg);
            logger.traceError(THIS_CLASS, "getExecutingCvName():" + msg);
            throw new RbsConfigurationFailedException(msg);
        } else {
            try {
                return cvMo.getExecutingCv(null);
            } catch (final MoAccessException mae) {
                final String msgStr = "Could not get the name of the current executing CV.";
                setFaultReason(RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT, cvHandlingFaultReason, msgStr);
                logger.traceError(THIS_CLASS, "getExecutingCvName():" + msgStr, mae);
                throw new RbsConfigurationFailedException(msgStr);
            }
        }
    }
}
