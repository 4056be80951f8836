/*
 * Holds one IntegrationProcess in memory, shared by all callers through INSTANCE, and copies it to
 * the RbsConfiguration MO after each change. init replaces the process with one restored from the
 * stored report, or with a freshly created one. Each mutator changes steps, RBS state flags or
 * erroneous input, renders the whole process with getProgressReport and hands it to
 * setProgressReport. Steps missing from a restored report are added on demand from a freshly built
 * template or from ADDED_STEPS. The methods that touch the process are synchronized on the
 * instance; the overloads without a coordinator pass null and take the lock through the method
 * they call.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport;

import java.io.IOException;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ric.RicInfo;
import se.elnolia.crbs.cat.mao.rbsconfiguration.smrs.SmrsInfo;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Keeps the progress of the integration: the integration groups and steps with their status, the
 * erroneous input and the RBS states. Each change is written as XML to the progressReport
 * attribute of the RbsConfiguration MO; a change marked as modified, and every failed or retried
 * step, also steps the progressReportUpdateCounter attribute.
 */
public final class ProgressReportHandler {

    private static final Class THIS_CLASS = ProgressReportHandler.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private static final String PROGRESS_REPORT = "progressReport";

    private static final String PROGRESS_REPORT_UPDATE_COUNTER = "progressReportUpdateCounter";

    /**
     * Created when the class loads, so getInstance never returns null; until init runs, its
     * process is a fresh report with an empty IP address.
     */
    private static final ProgressReportHandler INSTANCE = new ProgressReportHandler();

    /**
     * The steps that the initial report does not hold, and the groups that they are added to when
     * first reported: step number, group number, group name, group message, step name.
     */
    private static final Object[][] ADDED_STEPS = {
        {new Integer(ProgressReportCreator.FETCHING_EGIS_RESPONSE_STEP_NUMBER),
            new Integer(ProgressReportCreator.INITIAL_IP_CONNECTIVITY_GROUP_NUMBER), ProgressReportCreator.INITIAL_IP_CONNECTIVITY_NAME,
            ProgressReportCreator.INITIAL_IP_CONNECTIVITY_MESSAGE, ProgressReportCreator.FETCHING_EGIS_RESPONSE},
        {new Integer(ProgressReportCreator.CHECK_DOWNLOAD_SPEED_STEP_NUMBER),
            new Integer(ProgressReportCreator.INSTALLATION_INTEGRATION_BASIC_PACKAGE_GROUP_NUMBER),
            ProgressReportCreator.INSTALLATION_INTEGRATION_BASIC_PACKAGE_NAME,
            ProgressReportCreator.INSTALLATION_INTEGRATION_BASIC_PACKAGE_MESSAGE, ProgressReportCreator.CHECK_DOWNLOAD_SPEED_STEP_NAME},
        {new Integer(ProgressReportCreator.FETCHING_INTEGRATION_BP_FILE_STEP_NUMBER),
            new Integer(ProgressReportCreator.INSTALLATION_INTEGRATION_BASIC_PACKAGE_GROUP_NUMBER),
            ProgressReportCreator.INSTALLATION_INTEGRATION_BASIC_PACKAGE_NAME,
            ProgressReportCreator.INSTALLATION_INTEGRATION_BASIC_PACKAGE_MESSAGE, ProgressReportCreator.FETCHING_INTEGRATION_BP_FILE_STEP_NAME},
        {new Integer(ProgressReportCreator.INSTALLING_INTEGRATION_BASIC_PACKAGE_STEP_NUMBER),
            new Integer(ProgressReportCreator.INSTALLATION_INTEGRATION_BASIC_PACKAGE_GROUP_NUMBER),
            ProgressReportCreator.INSTALLATION_INTEGRATION_BASIC_PACKAGE_NAME,
            ProgressReportCreator.INSTALLATION_INTEGRATION_BASIC_PACKAGE_MESSAGE, ProgressReportCreator.INSTALLING_INTEGRATION_BASIC_PACKAGE},
        {new Integer(ProgressReportCreator.FETCHING_OAM_ACCESS_FILE_STEP_NUMBER),
            new Integer(ProgressReportCreator.FETCHING_WCDMA_CONFIGUGRATION_FILES_GROUP_NUMBER),
            ProgressReportCreator.FETCHING_WCDMA_CONFIGURATION_FILES_NAME,
            ProgressReportCreator.FETCHING_WCDMA_CONFIGUGRATION_FILES_MESSAGE, ProgressReportCreator.FETCHING_OAM_ACCESS_FILE_STEP_NAME},
        {new Integer(ProgressReportCreator.FETCHING_CABINET_EQUIPMENT_FILE_STEP_NUMBER),
            new Integer(ProgressReportCreator.FETCHING_WCDMA_CONFIGUGRATION_FILES_GROUP_NUMBER),
            ProgressReportCreator.FETCHING_WCDMA_CONFIGURATION_FILES_NAME,
            ProgressReportCreator.FETCHING_WCDMA_CONFIGUGRATION_FILES_MESSAGE, ProgressReportCreator.FETCHING_CABINET_EQUIPMENT_FILE_STEP_NAME},
        {new Integer(ProgressReportCreator.FETCHING_ANTENNA_SYSTEM_FILE_STEP_NUMBER),
            new Integer(ProgressReportCreator.FETCHING_WCDMA_CONFIGUGRATION_FILES_GROUP_NUMBER),
            ProgressReportCreator.FETCHING_WCDMA_CONFIGURATION_FILES_NAME,
            ProgressReportCreator.FETCHING_WCDMA_CONFIGUGRATION_FILES_MESSAGE, ProgressReportCreator.FETCHING_ANTENNA_SYSTEM_FILE_STEP_NAME}
    };

    /**
     * Steps of the security configuration, skipped when security is not activated.
     */
    private static final int[] SECURITY_STEPS = {
        ProgressReportCreator.FETCHING_NODE_SECURITY_STEP_NUMBER, ProgressReportCreator.INSTALLING_NODE_SECURITY_STEP_NUMBER,
        ProgressReportCreator.ACTIVATING_NODE_SECURITY_STEP_NUMBER
    };

    /**
     * Steps of the IP security configuration, skipped when IP security is not activated.
     */
    private static final int[] IP_SECURITY_STEPS = {
        ProgressReportCreator.ACTIVATING_IP_SEC_STEP_NUMBER, ProgressReportCreator.CONFIGURING_IP_SEC_STEP_NUMBER,
        ProgressReportCreator.INSTALLING_IP_SEC_STEP_NUMBER
    };

    /**
     * Null until init; while it is null, setProgressReport writes nothing and every change stays
     * only in memory.
     */
    private RbsConfigurationMao rbsConfigurationMao = null;

    /**
     * Built here so that calls made before init find a complete process to update.
     */
    private IntegrationProcess integrationProcess = newIntegrationProcess("");

    private ProgressReportHandler() {
    }

    public static ProgressReportHandler getInstance() {
        return INSTANCE;
    }

    /**
     * createXml fills the new process with the initial groups and steps; findOrAddStep also uses
     * this method to build a throwaway template.
     */
    private static IntegrationProcess newIntegrationProcess(final String currentIpAddress) {
        final IntegrationProcess process = new IntegrationProcess(currentIpAddress);
        new ProgressReportCreator().createXml(process);
        return process;
    }

    /**
     * Starts the progress report handling of the MO: restores the given progress report, or, when
     * it is empty or cannot be read, starts a new one.
     *
     * @param currentIpAddress the IP address after reboot
     * @param progressReport the stored progress report XML, or ""
     * @param inRbsConfigurationMao the MO whose attributes hold the report
     */
    public synchronized void init(final String currentIpAddress, final String progressReport,
            final RbsConfigurationMao inRbsConfigurationMao) {
        logger.traceEnter(THIS_CLASS, "init()");
        rbsConfigurationMao = inRbsConfigurationMao;
        // Cleared first so that a failed restore below leaves null and falls through to a new
        // process.
        integrationProcess = null;
        if (progressReport != null && progressReport.trim().length() > 0) {
            try {
                integrationProcess = IntegrationProcess.restoreFromAttribute(progressReport);
                // A null or empty address keeps the address held in the restored report.
                if (currentIpAddress != null && currentIpAddress.length() > 0) {
                    integrationProcess.setCurrentIpAddres(currentIpAddress);
                }
            } catch (final IOException ioe) {
                // Each of the three failures is only logged; the report is then rebuilt from the
                // initial layout, so the stored step statuses are not kept.
                logger.traceAbnormal(THIS_CLASS, "The stored progress report could not be read, a new one is started: "
                        + ioe.getMessage());
            } catch (final ClassNotFoundException cnfe) {
                logger.traceAbnormal(THIS_CLASS, "The stored progress report could not be read, a new one is started: "
                        + cnfe.getMessage());
            } catch (final RuntimeException re) {
                logger.traceAbnormal(THIS_CLASS, "The stored progress report could not be read, a new one is started: " + re);
            }
        }
        if (integrationProcess == null) {
            // Reached when the stored report was null, blank or unreadable; a null address becomes
            // empty.
            integrationProcess = newIntegrationProcess(currentIpAddress == null ? "" : currentIpAddress);
        }
        logger.traceReturn(THIS_CLASS, "init()");
    }

    /**
     * @return the progress report as XML
     */
    public synchronized String getProgressReport() {
        // Joins the XML pieces of the process in their order.
        final String[] xmls = integrationProcess.getXmls();
        final StringBuffer report = new StringBuffer(10000);
        for (int i = 0; i < xmls.length; i++) {
            report.append(xmls[i]);
            // A newline follows every piece except the first and the last: with four pieces p0 to
            // p3 the result is p0, p1, newline, p2, newline, p3.
            if (i > 0 && i < xmls.length - 1) {
                report.append('\n');
            }
        }
        return report.toString();
    }

    /**
     * Writes the progress report to the progressReport attribute.
     *
     * @param progressReport the report XML
     * @param modified true steps the progressReportUpdateCounter attribute
     * @param coordinator the transaction to write in, or null for a transaction of its own
     */
    public synchronized void setProgressReport(final String progressReport, final boolean modified,
            final Coordinator coordinator) {
        // Before init there is no MO to write to, so the call is only traced and the in-memory
        // report stays unsaved.
        if (rbsConfigurationMao == null) {
            logger.traceDebug(THIS_CLASS, "setProgressReport(): no RbsConfiguration MO yet");
            return;
        }
        try {
            // With a coordinator, every read and write below joins the caller's transaction; with
            // null, each attribute call stands alone, so the report and the counter are written
            // separately.
            if (coordinator == null) {
                rbsConfigurationMao.setReadOnlyAttribute(PROGRESS_REPORT, progressReport);
            } else {
                rbsConfigurationMao.setReadOnlyAttribute(PROGRESS_REPORT, progressReport, coordinator);
            }
            if (modified) {
                // The counter is read back as an Integer, in the same transaction it is then
                // written in when a coordinator is given.
                final Object counter = (coordinator == null) ? rbsConfigurationMao.getAttribute(PROGRESS_REPORT_UPDATE_COUNTER)
                        : rbsConfigurationMao.getAttribute(PROGRESS_REPORT_UPDATE_COUNTER, coordinator);
                // A missing counter starts at 1; otherwise it is raised by one, so 7 becomes 8.
                final Integer newCounter = new Integer((counter == null) ? 1 : ((Integer) counter).intValue() + 1);
                if (coordinator == null) {
                    rbsConfigurationMao.setReadOnlyAttribute(PROGRESS_REPORT_UPDATE_COUNTER, newCounter);
                } else {
                    rbsConfigurationMao.setReadOnlyAttribute(PROGRESS_REPORT_UPDATE_COUNTER, newCounter, coordinator);
                }
            }
        } catch (final MoAccessException mae) {
            // The error is logged and swallowed, so callers carry on with the in-memory report
            // even when the MO still holds an older copy.
            logger.traceError(THIS_CLASS, "Could not update the progress report attributes: " + mae.getMessage());
        }
    }

    /**
     * Writes outside any caller transaction by passing a null coordinator.
     */
    public void updateProgressReportInformation(final int integrationStepNumber, final int status,
            final String detailedInformation, final boolean updateProgressReport) {
        updateProgressReportInformation(integrationStepNumber, status, detailedInformation, updateProgressReport, null);
    }

    /**
     * Sets the status and detailed information of an integration step and writes the report.
     *
     * @param integrationStepNumber the step
     * @param status one of the ProgressReportCreator status values
     * @param detailedInformation the step's detailed information
     * @param updateProgressReport true marks the report as modified; a failed or retried step
     *            marks it as modified regardless
     * @param coordinator the transaction to write in, or null for a transaction of its own
     */
    public synchronized void updateProgressReportInformation(final int integrationStepNumber, final int status,
            final String detailedInformation, final boolean updateProgressReport, final Coordinator coordinator) {
        logger.traceDebug(THIS_CLASS, new StringBuffer().append("updateProgressReportInformation(").append(integrationStepNumber)
                .append(", ").append(status).append(", ").append(detailedInformation).append(")").toString());
        // May add the step when the template or ADDED_STEPS knows it but a restored report does
        // not hold it.
        final IntegrationStep step = findOrAddStep(integrationStepNumber);
        if (step == null) {
            // An unknown step number changes nothing and writes nothing.
            logger.traceAbnormal(THIS_CLASS, "Unknown integration step: " + integrationStepNumber);
            return;
        }
        step.setStatus(status);
        // Every update stamps the current time, even when the status does not change.
        step.setTimeStamp(System.currentTimeMillis());
        // Null information is stored as an empty string.
        step.setDetailedInformation(detailedInformation == null ? "" : detailedInformation);
        // FAILED and RETRYING always step the update counter, whatever updateProgressReport says.
        final boolean error = (status == ProgressReportCreator.FAILED) || (status == ProgressReportCreator.RETRYING);
        setProgressReport(getProgressReport(), updateProgressReport || error, coordinator);
    }

    /**
     * Searches the top-level groups in order, depth first; the first step with the number wins, so
     * a repeated number is only ever found at its first place.
     */
    private IntegrationStep findStep(final IntegrationProcess process, final int integrationStepNumber) {
        final IntegrationGroup[] groups = process.getIntegrationGroups();
        for (int g = 0; g < groups.length; g++) {
            final IntegrationStep step = findStep(groups[g], integrationStepNumber);
            if (step != null) {
                return step;
            }
        }
        return null;
    }

    /**
     * Checks the group's own steps before its subgroups, recursing to any depth.
     */
    private IntegrationStep findStep(final IntegrationGroup group, final int integrationStepNumber) {
        final IntegrationStep[] steps = group.getIntegrationSteps();
        for (int s = 0; s < steps.length; s++) {
            if (steps[s].getStepNumber() == integrationStepNumber) {
                return steps[s];
            }
        }
        final IntegrationGroup[] subGroups = group.getIntegrationGroups();
        for (int g = 0; g < subGroups.length; g++) {
            final IntegrationStep step = findStep(subGroups[g], integrationStepNumber);
            if (step != null) {
                return step;
            }
        }
        return null;
    }

    /**
     * Looks only at top-level groups, so a subgroup with the number is not found and addStep then
     * creates a new top-level group.
     */
    private IntegrationGroup findGroup(final IntegrationProcess process, final int groupNumber) {
        final IntegrationGroup[] groups = process.getIntegrationGroups();
        for (int g = 0; g < groups.length; g++) {
            if (groups[g].getGroupNumber() == groupNumber) {
                return groups[g];
            }
        }
        return null;
    }

    /**
     * Finds the step in the report. A step that the report does not hold yet, as after a restore
     * of an older report, is added to its group from the initial report or from ADDED_STEPS.
     */
    private IntegrationStep findOrAddStep(final int integrationStepNumber) {
        IntegrationStep step = findStep(integrationProcess, integrationStepNumber);
        if (step != null) {
            return step;
        }
        // A new template is built on each miss, so the lookup sees the initial layout that
        // ProgressReportCreator produces now.
        final IntegrationProcess template = newIntegrationProcess("");
        final IntegrationGroup[] templateGroups = template.getIntegrationGroups();
        for (int g = 0; g < templateGroups.length && step == null; g++) {
            final IntegrationStep templateStep = findStep(templateGroups[g], integrationStepNumber);
            if (templateStep != null) {
                // The step goes under the template's top-level group even when the template holds
                // it in a subgroup of that group.
                step = addStep(templateGroups[g].getGroupNumber(), templateGroups[g].getName(),
                        templateGroups[g].getMessage(), integrationStepNumber, templateStep.getName());
            }
        }
        // Consulted only when the template lacks the step; the first matching row is used.
        for (int i = 0; i < ADDED_STEPS.length && step == null; i++) {
            if (((Integer) ADDED_STEPS[i][0]).intValue() == integrationStepNumber) {
                step = addStep(((Integer) ADDED_STEPS[i][1]).intValue(), (String) ADDED_STEPS[i][2],
                        (String) ADDED_STEPS[i][3], integrationStepNumber, (String) ADDED_STEPS[i][4]);
            }
        }
        // Null when neither the template nor ADDED_STEPS knows the number.
        return step;
    }

    private IntegrationStep addStep(final int groupNumber, final String groupName, final String groupMessage,
            final int integrationStepNumber, final String stepName) {
        // A missing group is created from the given name and message and appended after the
        // existing top-level groups.
        IntegrationGroup group = findGroup(integrationProcess, groupNumber);
        if (group == null) {
            group = new IntegrationGroup(groupNumber, groupName, groupMessage);
            integrationProcess.addIntegrationGroup(group);
        }
        // A new step starts as NOT_STARTED with NOT_SPECIFIED_YET information; callers then set
        // its real status.
        final IntegrationStep step = new IntegrationStep(integrationStepNumber, stepName, ProgressReportCreator.NOT_STARTED,
                System.currentTimeMillis(), ProgressReportCreator.NOT_SPECIFIED_YET);
        group.addIntegrationStep(step);
        return step;
    }

    /**
     * @return one line with the short status of each step and the RBS states, for tracing
     */
    public synchronized String getTraceMessage() {
        final StringBuffer message = new StringBuffer("Progress report:");
        // Lists only the direct steps of top-level groups, each as a space, the step number, a
        // colon and the short status; steps in subgroups are not listed.
        final IntegrationGroup[] groups = integrationProcess.getIntegrationGroups();
        for (int g = 0; g < groups.length; g++) {
            final IntegrationStep[] steps = groups[g].getIntegrationSteps();
            for (int s = 0; s < steps.length; s++) {
                message.append(' ').append(steps[s].getStepNumber()).append(':').append(steps[s].getShortStatusString());
            }
        }
        // Each RBS state follows as a space, tag, equals sign and value; a null value prints as
        // null.
        final IntegrationProcess.RbsStateHolder[] states = integrationProcess.getRbsStatusHolders();
        for (int i = 0; i < states.length; i++) {
            message.append(' ').append(states[i].getXmlTagName()).append('=').append(states[i].getXmlTagValue());
        }
        return message.toString();
    }

    /**
     * Matches the tag ignoring case and returns the first match; null both when the state is
     * absent and when it holds null.
     */
    private Boolean getRbsStatus(final String xmlTagName) {
        final IntegrationProcess.RbsStateHolder[] states = integrationProcess.getRbsStatusHolders();
        for (int i = 0; i < states.length; i++) {
            if (states[i].getXmlTagName().equalsIgnoreCase(xmlTagName)) {
                return states[i].getXmlTagValue();
            }
        }
        return null;
    }

    /**
     * Updates the first state whose tag matches ignoring case, or appends one, so this method
     * never adds a tag twice.
     */
    private void setRbsStatus(final String xmlTagName, final Boolean value) {
        final IntegrationProcess.RbsStateHolder[] states = integrationProcess.getRbsStatusHolders();
        for (int i = 0; i < states.length; i++) {
            if (states[i].getXmlTagName().equalsIgnoreCase(xmlTagName)) {
                states[i].setXmlTagValue(value);
                return;
            }
        }
        integrationProcess.addRbsStatus(xmlTagName, value);
    }

    /**
     * Null when the report holds no such state.
     */
    public synchronized Boolean getIntegrationCanBeCancelled() {
        return getRbsStatus(ProgressReportCreator.XML_TAG_RBS_INTEGRATION_CAN_BE_CANCELLED);
    }

    public void setIntegrationCanBeCancelled(final Boolean canBeCancelled) {
        setIntegrationCanBeCancelled(canBeCancelled, null);
    }

    public synchronized void setIntegrationCanBeCancelled(final Boolean canBeCancelled, final Coordinator coordinator) {
        setRbsStatus(ProgressReportCreator.XML_TAG_RBS_INTEGRATION_CAN_BE_CANCELLED, canBeCancelled);
        // State changes always count as modified.
        setProgressReport(getProgressReport(), true, coordinator);
    }

    public void setIntegrationCanBeStarted(final Boolean canBeStarted) {
        setIntegrationCanBeStarted(canBeStarted, null);
    }

    public synchronized void setIntegrationCanBeStarted(final Boolean canBeStarted, final Coordinator coordinator) {
        setRbsStatus(ProgressReportCreator.XML_TAG_RBS_INTEGRATION_CAN_BE_STARTED, canBeStarted);
        setProgressReport(getProgressReport(), true, coordinator);
    }

    /**
     * The integration has started: it can no longer be started, and the steps of a security
     * activation that is not wanted are skipped.
     */
    public synchronized void integrationHasBeenStarted(final boolean activateSecurity, final boolean activateIpSecurity) {
        // All six flags, and any skipped steps, change in memory before the single write at the
        // end, so the MO gets them together.
        setRbsStatus(ProgressReportCreator.XML_TAG_RBS_INTEGRATION_STARTED, Boolean.TRUE);
        setRbsStatus(ProgressReportCreator.XML_TAG_RBS_INTEGRATION_CAN_BE_STARTED, Boolean.FALSE);
        setRbsStatus(ProgressReportCreator.XML_TAG_AUTO_INTEGRATION_CAN_BE_STARTED, Boolean.FALSE);
        setRbsStatus(ProgressReportCreator.XML_TAG_NETWORK_LOADER_CAN_BE_STARTED, Boolean.FALSE);
        setRbsStatus(ProgressReportCreator.XML_TAG_RBS_INTEGRATION_FINISHED, Boolean.FALSE);
        setRbsStatus(ProgressReportCreator.XML_TAG_RBS_INTEGRATION_CANCELLED, Boolean.FALSE);
        // The security and IP security steps are skipped independently, so either set, both or
        // neither may be marked.
        if (!activateSecurity) {
            skipSteps(SECURITY_STEPS, "Security is not activated");
        }
        if (!activateIpSecurity) {
            skipSteps(IP_SECURITY_STEPS, "IP security is not activated");
        }
        setProgressReport(getProgressReport(), true, null);
    }

    /**
     * Uses findOrAddStep, so a step missing from a restored report is added and then skipped;
     * numbers that no source knows are ignored. Each skipped step gets the current time and the
     * given reason.
     */
    private void skipSteps(final int[] stepNumbers, final String detailedInformation) {
        for (int i = 0; i < stepNumbers.length; i++) {
            final IntegrationStep step = findOrAddStep(stepNumbers[i]);
            if (step != null) {
                step.setStatus(ProgressReportCreator.SKIPPED);
                step.setTimeStamp(System.currentTimeMillis());
                step.setDetailedInformation(detailedInformation);
            }
        }
    }

    public synchronized void setAutoIntegrationAndNetworkLoaderCanBeStarted() {
        setRbsStatus(ProgressReportCreator.XML_TAG_AUTO_INTEGRATION_CAN_BE_STARTED, Boolean.TRUE);
        setRbsStatus(ProgressReportCreator.XML_TAG_NETWORK_LOADER_CAN_BE_STARTED, Boolean.TRUE);
        setProgressReport(getProgressReport(), true, null);
    }

    /**
     * Returns to the state before a start: started is cleared and integration and the network
     * loader may start; the automatic integration flag is left as it is.
     */
    public synchronized void setIntegrationAndNetworkLoaderCanBeStarted() {
        setRbsStatus(ProgressReportCreator.XML_TAG_RBS_INTEGRATION_STARTED, Boolean.FALSE);
        setRbsStatus(ProgressReportCreator.XML_TAG_RBS_INTEGRATION_CAN_BE_STARTED, Boolean.TRUE);
        setRbsStatus(ProgressReportCreator.XML_TAG_NETWORK_LOADER_CAN_BE_STARTED, Boolean.TRUE);
        setProgressReport(getProgressReport(), true, null);
    }

    /**
     * Sets the same start flags as integrationHasBeenStarted, but leaves finished, cancelled and
     * the security steps untouched.
     */
    public synchronized void setIntegrationAndNetworkLoaderStarted() {
        setRbsStatus(ProgressReportCreator.XML_TAG_RBS_INTEGRATION_STARTED, Boolean.TRUE);
        setRbsStatus(ProgressReportCreator.XML_TAG_RBS_INTEGRATION_CAN_BE_STARTED, Boolean.FALSE);
        setRbsStatus(ProgressReportCreator.XML_TAG_AUTO_INTEGRATION_CAN_BE_STARTED, Boolean.FALSE);
        setRbsStatus(ProgressReportCreator.XML_TAG_NETWORK_LOADER_CAN_BE_STARTED, Boolean.FALSE);
        setProgressReport(getProgressReport(), true, null);
    }

    /**
     * The integration without laptop is enabled again: it can be started automatically.
     */
    public synchronized void setForEnableAiWoLaptop() {
        // Only the automatic integration flag changes; the other start flags are left as they are.
        setRbsStatus(ProgressReportCreator.XML_TAG_AUTO_INTEGRATION_CAN_BE_STARTED, Boolean.TRUE);
        setProgressReport(getProgressReport(), true, null);
    }

    /**
     * Cancelling also clears can-be-cancelled; finished is left as it is.
     */
    public synchronized void setIntegrationCancelled() {
        setRbsStatus(ProgressReportCreator.XML_TAG_RBS_INTEGRATION_CANCELLED, Boolean.TRUE);
        setRbsStatus(ProgressReportCreator.XML_TAG_RBS_INTEGRATION_STARTED, Boolean.FALSE);
        setRbsStatus(ProgressReportCreator.XML_TAG_RBS_INTEGRATION_CAN_BE_CANCELLED, Boolean.FALSE);
        setProgressReport(getProgressReport(), true, null);
    }

    /**
     * With a coordinator, the finished flags are written in the caller's transaction and commit
     * together with its other changes.
     */
    public synchronized void setIntegrationFinished(final Coordinator coordinator) {
        setRbsStatus(ProgressReportCreator.XML_TAG_RBS_INTEGRATION_FINISHED, Boolean.TRUE);
        setRbsStatus(ProgressReportCreator.XML_TAG_RBS_INTEGRATION_CAN_BE_CANCELLED, Boolean.FALSE);
        setProgressReport(getProgressReport(), true, coordinator);
    }

    /**
     * @param ipAddress the IP address of the RBS after reboot
     * @param modified true marks the report as modified
     */
    public synchronized void setCurrentIpAddress(final String ipAddress, final boolean modified) {
        // Null becomes empty; the caller chooses whether the update counter is stepped.
        integrationProcess.setCurrentIpAddres(ipAddress == null ? "" : ipAddress);
        setProgressReport(getProgressReport(), modified, null);
    }

    /**
     * Reports the SMRS user, password or server as erroneous input, with the error message.
     */
    public synchronized void addWrongUserAndOrPassword(final String errorMsg, final SmrsInfo smrsInfo) {
        // smrsInfo must not be null. The copy takes errorMsg as its first constructor argument,
        // followed by the user name, password, server and summary file path.
        final SmrsInfo erroneousSmrsInfo = new SmrsInfo(errorMsg, smrsInfo.getSmrsUserName(), smrsInfo.getSmrsPassword(),
                smrsInfo.getSmrsServer(), smrsInfo.getSummaryFilePath());
        integrationProcess.addErroneousInput(new ErroneousInput(erroneousSmrsInfo));
        setProgressReport(getProgressReport(), true, null);
    }

    public synchronized void removeErroneousSmrsInfo() {
        // An SmrsInfo with empty fields is handed to removeErroneousInput to name the entry to
        // remove; which stored entry it matches is decided there.
        final ErroneousInput smrsInput = new ErroneousInput(new SmrsInfo("", "", "", "", ""));
        integrationProcess.removeErroneousInput(smrsInput);
        // Removing erroneous input is written with modified false, so the update counter is not
        // stepped.
        setProgressReport(getProgressReport(), false, null);
    }

    /**
     * Reports the RBS integration code as erroneous input.
     */
    public synchronized void addWrongRbsIntegrationCode(final RicInfo ricInfo) {
        // The write counts as modified, so the update counter is stepped.
        integrationProcess.addErroneousInput(new ErroneousInput(ricInfo));
        setProgressReport(getProgressReport(), true, null);
    }

    public synchronized void removeWrongRbsIntegrationCode() {
        // As with the SMRS entry, a RicInfo with an empty code names the entry to remove, and the
        // counter is not stepped.
        integrationProcess.removeErroneousInput(new ErroneousInput(new RicInfo("")));
        setProgressReport(getProgressReport(), false, null);
    }
}
