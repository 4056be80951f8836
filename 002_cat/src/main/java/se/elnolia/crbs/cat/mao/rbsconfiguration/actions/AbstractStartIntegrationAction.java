/*
 * Starts an RBS auto-integration run: startRbsIntegration checks that no integration is active,
 * marks the MAO as started, applies the client's UTC time, and writes the start parameters to the
 * configuration report. It then resets the report and fault state, syncs the logical name into the
 * Licensing MO, creates the initial CV and finally hands control to the state handler. The whole
 * sequence runs under a lock on the class object, so two start requests cannot interleave. If an
 * MoAccessException escapes, the started flag, progress report and configuration state are reset
 * before a RbsConfigurationFailedException is thrown.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.actions;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationSmrsHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.npc.transactionpackages.SetLogicalNameTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.AutoIntParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.FileParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.IpParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.NodeParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.SecurityParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.UpgradeParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.ProgressReportHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.initialcv.InitialAiCvFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionHandler;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.FileLogger;

public abstract class AbstractStartIntegrationAction extends AbstractRbsConfigurationAction {
    /**
     * Used as the trace tag and as the lock in startRbsIntegration; it is a single Class object,
     * so the lock is shared by every instance of every subclass.
     */
    private final static Class THIS_CLASS = AbstractStartIntegrationAction.class;

    protected final Coordinator coordinator;

    /**
     * Taken from the MAO once at construction; in this class it is used only on the failure path,
     * to close the integration file logging.
     */
    private final FileLogger progressReportFileHandler;

    public AbstractStartIntegrationAction(final RbsConfigurationMao inRbsConfigurationMao, final Coordinator inCoordinator) {
        super(THIS_CLASS, inRbsConfigurationMao);
        coordinator = inCoordinator;
        progressReportFileHandler = inRbsConfigurationMao.getFileLogger();
    }

    /**
     * verifyStartableState runs before anything else, so the active-state check happens before the
     * MAO is marked started; the state handler is started last, after the CV exists.
     */
    protected void startRbsIntegration(final String actionName, final AutoIntParameters autoIntParameters) throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "startRbsIntegration()");
        final ProgressReportHandler progressReportHandler = rbsConfigurationMao.getProgressReportHandler();

        // Holding the lock makes the check in verifyStartableState and the later state change
        // atomic with respect to other start calls.
        synchronized (THIS_CLASS) {
            try {
                verifyStartableState();
                rbsConfigurationMao.integrationStarted();
                // A missing, empty or non-numeric time does not stop the start; setClientUtcTime
                // only traces the problem.
                final String clientUtcTimeStr = autoIntParameters.getNodeParameters().getClientUtcTime();
                setClientUtcTime(clientUtcTimeStr);
                storeParametersAndLogAction(actionName);
                // The file logger's default path is stored persistently under
                // "integrationLogFilePath".
                rbsConfigurationMao.storePersistently("integrationLogFilePath", rbsConfigurationMao.getFileLogger().getDefaultFileLogPath());

                // Read after storeParametersAndLogAction so the flags come from the same parameter
                // instance that was just logged.
                final boolean activateSecurity = SecurityParameters.instance(rbsConfigurationMao).getActivateSecurityAsBoolean();
                final boolean activateIpSecurity = SecurityParameters.instance(rbsConfigurationMao).getActivateIpSecurityAsBoolean();

                logger.traceDebug(THIS_CLASS, //
                        new StringBuffer()//
                                .append("startRbsAutoIntegration: ")//
                                .append("calling progressReportHandler with activateSecurity = ")//
                                .append(activateSecurity)//
                                .toString());
                progressReportHandler.integrationHasBeenStarted(activateSecurity, activateIpSecurity);
                helper.clearConfigFaultReason();

                InitialAiCvFactory.instance(rbsConfigurationMao).saveExecutingCvName();

                // Old backup files are removed before the previous report file is finished and
                // saved.
                ConfigurationReportLoggerFactory.getLogger().removeOldBackupFiles(true);
                ConfigurationReportLoggerFactory.getLogger().finishAndSaveReportFile(false);

                // Any text already in the configurationReport attribute seeds the report logger's
                // buffer, and the attribute is then cleared; a null attribute gives an empty
                // buffer, and a non-String value would fail the cast.
                final Object reportAttr = rbsConfigurationMao.getAttribute("configurationReport");
                final StringBuffer reportAttrBuffer = (reportAttr == null) ? new StringBuffer() : new StringBuffer((String) reportAttr);
                ConfigurationReportLoggerFactory.getLogger().setConfigurationReportStringBuffer(reportAttrBuffer);
                rbsConfigurationMao.setReadOnlyAttribute("configurationReport", "");

                // Compare the logical name in the parameters with the
                // fingerprint in the Licensing MO. If the fingerprint is not set
                // or differs, set the logical name from the parameters.
                final ManagedObject licensingMo = moRepositoryWrapper.lookup("ManagedElement=1,SystemFunctions=1,Licensing=1");
                // A missing Licensing MO is only traced as an error; the start continues without
                // the logical-name step.
                if (licensingMo == null) {
                    logger.traceError(THIS_CLASS, "Unable to find LicensingMo!");
                } else {
                    final String fingerPrint = (String) licensingMo.getAttribute("fingerprint", null);
                    if (!(autoIntParameters.getNodeParameters().getLogicalName().equals(fingerPrint))) {
                        TransactionHandler.run(new SetLogicalNameTp(autoIntParameters.getNodeParameters().getLogicalName(), moRepositoryWrapper));
                    }
                }

                // progressLevel is reset to 0 before the helper moves state and progress level to
                // 10.
                rbsConfigurationMao.setReadOnlyAttribute("progressLevel", new Integer(0));

                // From here integrationActive reports true, since 10 lies inside the active range
                // of 1 to 99.
                helper.setConfigurationStateAndProgressLevel(10);
                createCv();

                // Control passes to the state handler only after the CV has been created;
                // exceptions from createCv are not caught in this method.
                stateHandler.start();
            } catch (final MoAccessException mae) {
                rbsConfigurationMao.setIntegrationStarted(false);
                progressReportFileHandler.integrationFinishedOrFailed();
                progressReportHandler.setIntegrationCanBeStarted(Boolean.TRUE);
                cleanAndReset();
                helper.setConfigurationStateAndProgressLevel(0);
                throw new RbsConfigurationFailedException("Failed to start auto integration", "Original trace: " + mae.getVariablesAsString());
            }
        }
        logger.traceReturn(THIS_CLASS, "startRbsIntegration()");
    }

    /**
     * Only a non-empty string is handled; the parsed value is milliseconds and is applied through
     * ClientTimeSetter. Parse and MO failures are traced, not thrown. The finally block stores the
     * raw string as "autoIntegrationStartTime" even when parsing failed, e.g. "abc" is stored as
     * is.
     */
    private void setClientUtcTime(final String clientUtcTimeStr) {
        if (RbsConfigurationHelper.existsAndNotEmpty(clientUtcTimeStr)) {
            long currentUtcTime = System.currentTimeMillis();
            try {
                currentUtcTime = Long.parseLong(clientUtcTimeStr);
                final ClientTimeSetter clientTimeSetter = new ClientTimeSetter(this.moRepositoryWrapper, this.helper);
                clientTimeSetter.setTime(currentUtcTime);
            } catch (final NumberFormatException nfe) {
                logger.traceAbnormal(THIS_CLASS, "Failed to convert string to long type. " + nfe.getMessage());
            } catch (final MoAccessException mae) {
                logger.traceAbnormal(THIS_CLASS, "Failed to set client UTC time: " + ExceptionHelper.convertToString(mae));
            } finally {
                try {
                    rbsConfigurationMao.storePersistently("autoIntegrationStartTime", clientUtcTimeStr);
                } catch (final MoAccessException mae) {
                    logger.traceAbnormal(THIS_CLASS, "Failed to store the auto integration start time: " + ExceptionHelper.convertToString(mae));
                }
            }
        }
    }

    /**
     * Reports progress, disables cancellation of the integration, then creates a CV named
     * "RbsConfiguration_Initial" whose description is the same text as the progress message.
     */
    private void createCv() {
        logger.traceEnter(THIS_CLASS, "createCv()");

        final StringBuffer progressReportSb = new StringBuffer();
        progressReportSb.append("CV autocreated during Initiate.");

        final String cvDescription = progressReportSb.toString();
        rbsConfigurationMao.getProgressReportHandler().updateProgressReportInformation(50, 3, progressReportSb.toString(), true);
        rbsConfigurationMao.getProgressReportHandler().setIntegrationCanBeCancelled(Boolean.FALSE);

        InitialAiCvFactory.instance(rbsConfigurationMao).createInitialCv("RbsConfiguration_Initial", false, cvDescription, "Could not create the CV.");

        logger.traceReturn(THIS_CLASS, "createCv()");
    }

    /**
     * Stores dhcpClientIdentifier as a read-only attribute and the SMRS credentials through the
     * SMRS helper, then builds a name list and a value list and logs them as one action in the
     * configuration report.
     */
    private void storeParametersAndLogAction(final String actionName) throws MoAccessException {
        final NodeParameters np = NodeParameters.instance(rbsConfigurationMao);
        rbsConfigurationMao.setReadOnlyAttribute("dhcpClientIdentifier", np.getDhcpClientIdentifier());

        final FileParameters fp = FileParameters.instance(rbsConfigurationMao);
        final RbsConfigurationSmrsHelper rbsConfigurationSmrsHelper = (RbsConfigurationSmrsHelper) rbsConfigurationContext.getHelper(RbsConfigurationSmrsHelper.class);
        rbsConfigurationSmrsHelper.storeSmrsDataPersistently(fp.getSmrsUserName(), fp.getSmrsPassword(), fp.getSmrsAddress(), fp.getSmrsSummaryFilePath());

        // Each name must stay at the same index as its value in attributeValues; both arrays hold
        // 29 entries, and logAction pairs them by position.
        final String[] attributes = { "vlanId", "logicalName", "activateSecurity", "activateIpSecurity", "smrsUserId", "smrsPassword", "smrsAddress",
                "smrsSummaryFilePath", "dnsServerAddress", "defDomainName", "dhcpClientIdentifier", "oamHostIpAddress", "oamSubnetmask",
                "oamNetworkPrefixLength", "defaultGateway", "outerDnsServer", "initialSecGwAdd", "initialSecGwFqdn", "outerIpAddress",
                "outerSubnetMask", "outerDefaultRouter0", "innerDnsServer", "innerIPAddress", "configurationModeVpnInterface", "siteBasicFilePath",
                "siteEquipmentFilePath", "licenseKeyFilePath", "localUPFilePath", "rbsIntegrationCode" };

        final IpParameters ip = IpParameters.instance(rbsConfigurationMao);
        final UpgradeParameters up = UpgradeParameters.instance(rbsConfigurationMao);
        final SecurityParameters sp = SecurityParameters.instance(rbsConfigurationMao);

        // When either path equals the marker string, the report shows an empty string instead of
        // the marker.
        final String licenseKeyFilePath = fp.getLicenseKeyFilePath();
        final String localUpFilePath = up.getUpgradePackageFilePath();
        // The SMRS password and the integration code are written as "***" at indexes 5 and 28; the
        // VLAN id is converted from int to text.
        final String[] attributeValues = { Integer.toString(ip.getVlanId()), np.getLogicalName(), sp.getActivateSecurity(), sp.getActivateIpSecurity(),
                fp.getSmrsUserName(), "***", fp.getSmrsAddress(), fp.getSmrsSummaryFilePath(), ip.getDnsServerAddress(), ip.getDefaultDomainName(),
                np.getDhcpClientIdentifier(), ip.getIpAddress(), ip.getSubnetMask(), ip.getNetworkPrefixLength(), ip.getDefaultRouter(),
                ip.getOuterIpConfigurationData().getOuterDnsServer(), ip.getOuterIpConfigurationData().getInitialSecGwIpAdd(),
                ip.getOuterIpConfigurationData().getInitialSecGwFqdn(), ip.getOuterIpConfigurationData().getOuterIpAddress(),
                ip.getOuterIpConfigurationData().getOuterSubnetMask(), ip.getOuterIpConfigurationData().getOuterDefaultRouterZero(),
                ip.getInnerIpConfigurationData().getInnerDnsServer(), ip.getInnerIpConfigurationData().getInnerIpAddress(),
                ip.getConfigurationModeVpnInterface().toString(), fp.getSiteBasicFilePath(), fp.getSiteEquipmentFilePath(),
                ("DoNoTuSeVaLuEfRoMsUmMaRy".equals(licenseKeyFilePath) ? "" : licenseKeyFilePath),
                ("DoNoTuSeVaLuEfRoMsUmMaRy".equals(localUpFilePath) ? "" : localUpFilePath), "***" };

        // The password and the integration code are masked in the report
        ConfigurationReportLoggerFactory.getLogger().logAction("RbsConfiguration", actionName, attributes, attributeValues);
    }

    /**
     * Check that action can be run from current state.
     * 
     * @throws RbsConfigurationFailedException
     */
    protected final void verifyStartableState() throws RbsConfigurationFailedException {
        // The configuration level is checked first; the active-state check runs only if that check
        // returns normally.
        helper.verifyConfigLevel(RbsConfigurationDefinitions.RBS_CL_BASIC_CV);
        if (integrationActive()) {
            throw new RbsConfigurationFailedException(//
                    new StringBuffer()//
                            .append("Integration already active. Current state is: ")//
                            .append(stateHandler.getConfigurationState())//
                            .toString());

        }
    }

    /**
     * @return true if the rbs is already in a configuring state
     */
    protected final boolean integrationActive() {
        logger.traceEnter(THIS_CLASS, "integrationActive()");

        final int currentState = stateHandler.getConfigurationState();
        // States 0 and 100 and anything outside that range count as inactive; for example, 10 is
        // active and 100 is not.
        final boolean res = (currentState > 0) && (currentState < 100);
        logger.traceReturn(THIS_CLASS, new StringBuffer()//
                .append("integrationActive() = ")//
                .append(res)//
                .toString());
        return res;
    }

}
