/*
 * Decides whether auto integration starts from the integration-not-started state, and which path
 * it takes. execute always creates the IpSec MO first. It goes further only when the config level
 * is the basic CV level, vendor credentials or Nlh.xml are present, the user has not cancelled,
 * and the three IP stack MO types do not all exist. It then turns security on, starts the
 * integration log and may move node time forward. If Nlh.xml names a rollback CV other than the
 * executing one, parameters are restored from the site installation file and the next state
 * becomes 10 or 21. Otherwise a fresh initial CV is created and the next state becomes 10, held in
 * the inherited stateHolder.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.state;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.JarURLConnection;
import java.security.GeneralSecurityException;

import se.elnolia.cello.cns.VendorCredentialsException;
import se.elnolia.cello.cns.VendorCredentialsMgr;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.su.mom.ConfigurationVersion;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.actions.ClientTimeSetter;
import se.elnolia.crbs.cat.mao.rbsconfiguration.isi.RbsConfigurationIsiHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.npc.transactionpackages.SetLogicalNameTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.FileParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.NodeParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.SecurityParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.StateMachineParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.security.FileEncryptor;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.CreateIpSecMo;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.fetchsiteinstallation.SiteInstallationFileParser;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.initialcv.InitialAiCv;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.initialcv.InitialAiCvFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.AddStaticRouteTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.AssignAllEthernetLinkIpAddressesTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.SetAutoConfigurationAllowedTp;
import se.elnolia.crbs.common.FileHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.FileLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;

public class IntegrationNotStartedStateExecutor extends AbstractStateExecutor {

    /**
     * Field initializers run after the superclass constructor, so the inherited
     * rbsConfigurationMao is already set here. This context feeds the Ethernet link transactions
     * in restoreEthernetLink.
     */
    final GenericMaoContext genericMaoContext = rbsConfigurationMao.getRbsConfigurationContext().getGenericMaoContext();

    private static final Class THIS_CLASS = IntegrationNotStartedStateExecutor.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Taken from the MAO in the constructor. It supplies the default log path that is stored when
     * no integration log path has been persisted yet.
     */
    private FileLogger progressReportFileHandler;

    /**
     * Fetched in execute only after the gating checks pass. getRollBackCv, cleanUpConfigFiles and
     * startNodeSelfConfiguration all use it, so they must run after that assignment.
     */
    private RbsConfigurationIsiHelper isiHelper;

    /**
     * Prepended to the absolute file paths built in this class. It is empty unless
     * setUnitTestRootPrefix replaces it, in which case paths resolve under the given root.
     */
    private String prefix = "";

    public IntegrationNotStartedStateExecutor(final RbsConfigurationMao inRbsConfigurationMao) {
        super(THIS_CLASS.getName(), inRbsConfigurationMao, false, 0);
        progressReportFileHandler = inRbsConfigurationMao.getFileLogger();
    }

    public void execute() {
        logger.traceEnter(THIS_CLASS, "execute()");
        // The IpSec MO is created on every call, before and independent of the gating condition
        // below.
        final CreateIpSecMo ipSecMoCreator = new CreateIpSecMo(moRepositoryWrapper, moFactoryMgrWrapper);
        ipSecMoCreator.create();
        final String nlhFilePath = prefix + "/c/systemfiles/lte/autointegration/Nlh.xml";
        final File nlhFile = new File(nlhFilePath);
        // Existence is checked once and reused, both in the gating condition and to choose the
        // branch inside it.
        final boolean nlhFileExists = nlhFile.exists();

        try {
            // Evaluated left to right, stopping at the first false check. Example: basic CV level,
            // no credentials, Nlh.xml present, not cancelled, and IpHostLink and IpInterface exist
            // but no GigaBitEthernet. isIpStackConfigured then returns false, so integration
            // proceeds.
            if (isInConfigLevelBasicCv() && (hasVendorCredentials() || nlhFileExists) && !isCancelledByUser() && !isIpStackConfigured()) {
                SecurityParameters.instance(rbsConfigurationMao).setActivateSecurity("true");
                // Uses the no-argument instance after the call above has passed the MAO to the
                // same parameter class.
                SecurityParameters.instance().setActivateIpSecurity("true");
                setIntegrationLogFilePathAndStartlog();
                // Node time only ever moves forward, to the archive jar time stamp; see
                // updateNodeUtcTime.
                updateNodeUtcTime();
                isiHelper = (RbsConfigurationIsiHelper) rbsConfigurationMao.getRbsConfigurationContext().getHelper(
                        RbsConfigurationIsiHelper.class);
                if (nlhFileExists) {
                    final ConfigurationVersion currentCV = isiHelper.getCvMo(rbsConfigurationMao);
                    final String currentCvName = currentCV.getExecutingCv(null);
                    String rollBackCv = getRollBackCv(nlhFile);
                    // Compared case-insensitively. Example: rollback "basic_cv" and executing
                    // "BASIC_CV" are equal, so temp files are cleaned and a new initial CV is
                    // created, as when no file exists. Any other name continues integration from
                    // the file.
                    if (!rollBackCv.equalsIgnoreCase(currentCvName)) {
                        // Auto configuration must finish before integration is marked continued
                        // and parameters are restored from the files.
                        rbsConfigurationMao.waitForAutoConfigurationToFinish();
                        rbsConfigurationMao.integrationContinued();
                        startNodeSelfConfiguration(nlhFilePath);
                        // Clears the cancellation flag only when startNodeSelfConfiguration
                        // returns normally.
                        StateMachineParameters.instance(rbsConfigurationMao).setWoLaptopCancelledByUser(Boolean.FALSE.toString());
                    } else {
                        cleanUpConfigFiles();
                        createAutoIntegrationInitialCv();
                        stateHolder = new StateHolder(true, 10);
                    }
                } else {
                    createAutoIntegrationInitialCv();
                    stateHolder = new StateHolder(true, 10);
                }
            }

        } catch (final MoAccessException mae) {
            // Only MoAccessException is caught here. It is logged and execute returns without
            // rethrowing.
            logger.traceError(THIS_CLASS, "Failure while trying to start WO laptop ", mae);
        }
        logger.traceReturn(THIS_CLASS, "execute()");
    }

    private String getRollBackCv(final File nlhFile) {
        // Fallback when the file cannot be read or decrypted. In that case the branch in execute
        // treats the node as rolled back only if the executing CV is named basic_cv, ignoring
        // case.
        String rollBackCv = "basic_cv";
        try {
            rollBackCv = isiHelper.getNlRollBackCv(nlhFile.getPath());
            logger.traceDebug(THIS_CLASS, new StringBuffer().append("Network Loader Rollback CV: ").append(rollBackCv).toString());
        } catch (IOException ioe) {
            logger.traceDebug(THIS_CLASS, new StringBuffer().append("Fail to get Network Loader Rollback CV: ").append(nlhFile.getPath()).toString());
        } catch (GeneralSecurityException securityException) {
            logger.traceDebug(THIS_CLASS, new StringBuffer().append("Fail to decrypt file: ").append(nlhFile.getPath()).toString());
        }
        return rollBackCv;
    }

    private void createAutoIntegrationInitialCv() throws RbsConfigurationFailedException {
        final String message = "AI wo laptop - to handle cancellation";
        final String faultMsg = "Could not create the CV.";
        final InitialAiCv iacf = InitialAiCvFactory.instance(rbsConfigurationMao);
        // The returned name is saved only if it is non-null and not blank. Example: "  " trims to
        // length 0 and is not saved.
        final String aiWoLaptopCvName = iacf.createInitialCv("RbsConfiguration_Initial", true, message, faultMsg);
        if (aiWoLaptopCvName != null && aiWoLaptopCvName.trim().length() > 0) {
            iacf.saveCvName(aiWoLaptopCvName);
        }
    }

    private void cleanUpConfigFiles() throws MoAccessException {
        try {
            isiHelper.cleanConfigurationFilesAndIsiTempFiles(prefix);
            isiHelper.removeMergedIbpLoadModules(prefix, rbsConfigurationMao);
        } catch (FileHelper.FileException e) {
            // Cleanup failures are only logged, so execute still goes on to create the initial CV.
            // MoAccessException is not caught here and propagates to execute.
            logger.traceDebug(THIS_CLASS, new StringBuffer().append("Fail to clean up: ").append(e.getMessage()).toString());
        }
    }

    /**
     * Restores integration parameters from the files named in Nlh.xml and chooses the next state.
     * Any exception in the restore steps is logged and replaced by an
     * RbsConfigurationFailedException carrying a fixed message. The progress report and state
     * choice run only after a successful restore.
     */
    private void startNodeSelfConfiguration(final String nlhFilePath) throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, new StringBuffer().append("startNodeSelfConfiguration() nlhFilePath = ").append(nlhFilePath).toString());
        FileParameters.instance(rbsConfigurationMao).setNodeSelfConfigurationMode("InitialSoftwareInstallationPerformed");
        boolean isSemiAutoIntegrationRunning = false;
        try {
            // Semi-auto integration is recognised solely by the Nlh file yielding non-null SFTP
            // data.
            isSemiAutoIntegrationRunning = (isiHelper.getSftpData(nlhFilePath) != null);
            // The prefix is prepended to the path the helper reads from the Nlh file.
            final String sifFilePath = new StringBuffer().append(prefix).append(isiHelper.getSiteInstallationFile(nlhFilePath)).toString();
            FileParameters.instance(rbsConfigurationMao).setSiteInstallationFilePath(sifFilePath);
            final FileEncryptor encryptor = new FileEncryptor();
            encryptor.decryptFile(sifFilePath, isiHelper.getXmlEncryptionKey());
            // The parser reads the content from the site installation path with "_decrypted"
            // appended, not from the encrypted file.
            final File tmpFile = new File(new StringBuffer().append(sifFilePath).append("_decrypted").toString());
            final SiteInstallationFileParser siteInstallationParser = new SiteInstallationFileParser(getSiteInstallationXml(tmpFile.getPath()),
                    rbsConfigurationMao);
            siteInstallationParser.parse();
            if (tmpFile.exists()) {
                // Removes the decrypted plain copy once parsing has succeeded.
                tmpFile.delete();
            }
            // Sets the logical name through a transaction package. A failure here is also wrapped
            // by the catch below.
            TransactionHandler.run(new SetLogicalNameTp(NodeParameters.instance(rbsConfigurationMao).getLogicalName(), moRepositoryWrapper));
        } catch (final Exception exp) {
            final String slogen = "Failure while trying to restore AutoIntegration Parameters: ";
            logger.traceError(THIS_CLASS, new StringBuffer().append(slogen).append(exp.getMessage()).toString(), exp);
            throw new RbsConfigurationFailedException(slogen);
        }
        updateNetworkLoaderProgressReport();
        // Without SFTP data the next state is 10. With it, the Ethernet link is restored, both
        // security flags are turned back to "false", the skipped steps are reported, auto
        // configuration is allowed, and the next state is 21.
        if (!isSemiAutoIntegrationRunning) {
            stateHolder = new StateHolder(true, 10);
        } else {
            restoreEthernetLink();
            SecurityParameters.instance(rbsConfigurationMao).setActivateSecurity("false");
            SecurityParameters.instance().setActivateIpSecurity("false");
            updateProgressReportSemiAutoInt();
            final SetAutoConfigurationAllowedTp setAutoConfigurationAllowed = new SetAutoConfigurationAllowedTp(rbsConfigurationMao.getRbsConfigurationContext()
                    .getGenericMaoContext(), true);
            try {
                TransactionHandler.run(setAutoConfigurationAllowed);
            } catch (final RbsConfigurationFailedException rcfe) {
                final String msg = "Could not activate autoConfiguration on Mo ManagedElementData.";
                helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT, "Environment fault", msg);

                logger.traceError(THIS_CLASS,
                        new StringBuffer()
                                .append("setAutoConfigurationAllowed():")
                                .append("Could not activate autoConfiguration on Mo ManagedElementData. Original exception: ")
                                .append(rcfe.getVariablesAsString()).toString());
            }
            stateHolder = new StateHolder(true, 21);
            logger.traceReturn(THIS_CLASS,
                    new StringBuffer().append("startNodeSelfConfiguration() next state = ").append(stateHolder.getNextState()).toString());
        }
    }

    private void restoreEthernetLink() {
        // Needs both files under /d/configuration. If either is missing, the default EthernetLink
        // address is kept and nothing is changed.
        final File le0cfg = new File(new StringBuffer().append(prefix).append("/d/configuration/")
                .append("le0.cfg").toString());
        final File defaultrouter = new File(new StringBuffer().append(prefix).append("/d/configuration/")
                .append("defaultrouter").toString());
        if (!le0cfg.exists() || !defaultrouter.exists()) {
            logger.traceDebug(THIS_CLASS, "le0.cfg or defaultrouter"
                    + "does not exit. Keep default EthernetLink address");
            return;
        }

        BufferedReader br = null;
        try {
            // If opening fails, br stays null and the three le0 values stay null, which skips the
            // transactions below.
            br = new BufferedReader(new FileReader(le0cfg));
        } catch (final FileNotFoundException e) {
            logger.traceDebug(THIS_CLASS, new StringBuffer().append("Exception happened when reading le0.cfg to buffer ").append(e.getMessage()).toString());
        }
        // le0.cfg holds the ip address, subnet mask and broadcast address, one per line
        String le0ipAddressValue = null;
        String le0SubnetMaskValue = null;
        String le0BroadcastAddressValue = null;
        try {
            if (br != null) {
                le0ipAddressValue = br.readLine();
                le0SubnetMaskValue = br.readLine();
                // If le0.cfg has fewer than three lines, readLine returns null for the missing
                // ones. Example: a two-line file leaves the broadcast value null, so no address is
                // assigned.
                le0BroadcastAddressValue = br.readLine();
                br.close();
            }
        } catch (final IOException e) {
            logger.traceDebug(THIS_CLASS, new StringBuffer().append("Exception happened when reading le0.cfg ").append(e.getMessage()).toString());
        }
        String defaultrouterValue = null;
        try {
            // trim drops surrounding whitespace, such as a trailing newline, from the router
            // address.
            defaultrouterValue = se.elnolia.crbs.cat.common.FileHelper.getFileContents(defaultrouter).trim();
        } catch (final IOException e) {
            logger.traceDebug(THIS_CLASS, new StringBuffer().append("Exception happened when reading defaultrouter ").append(e.getMessage()).toString());
        }
        // All four values must have been read; any single failure above leaves its value null and
        // skips both transactions.
        if ((le0ipAddressValue != null) && (le0SubnetMaskValue != null) && (le0BroadcastAddressValue != null) && (defaultrouterValue != null)) {
            try {
                TransactionHandler.run(new AssignAllEthernetLinkIpAddressesTp(genericMaoContext, le0ipAddressValue, le0SubnetMaskValue,
                        le0BroadcastAddressValue));
                TransactionHandler.run(new AddStaticRouteTp(rbsConfigurationMao, genericMaoContext, "0.0.0.0", "0.0.0.0", defaultrouterValue, 64, false));
            } catch (final RbsConfigurationFailedException e) {
                logger.traceDebug(THIS_CLASS, new StringBuffer().append("Exception happened when restoring le0 ip configuration ").append(e.getMessage())
                        .toString());
            }
        }
    }

    private void updateNetworkLoaderProgressReport() {
        // Marks fourteen progress report entries, in the order listed, with the same detail text,
        // second argument 5 and true.
        final String detailedInformation = "Finished or Skipped by Network Loader";
        updateProgressReportInformation(20, 5, detailedInformation, true);
        updateProgressReportInformation(50, 5, detailedInformation, true);
        updateProgressReportInformation(95, 5, detailedInformation, true);
        updateProgressReportInformation(100, 5, detailedInformation, true);
        updateProgressReportInformation(150, 5, detailedInformation, true);
        updateProgressReportInformation(200, 5, detailedInformation, true);
        updateProgressReportInformation(250, 5, detailedInformation, true);
        updateProgressReportInformation(300, 5, detailedInformation, true);
        updateProgressReportInformation(400, 5, detailedInformation, true);
        updateProgressReportInformation(420, 5, detailedInformation, true);
        updateProgressReportInformation(900, 5, detailedInformation, true);
        updateProgressReportInformation(1500, 5, detailedInformation, true);
        updateProgressReportInformation(500, 5, detailedInformation, true);
        updateProgressReportInformation(1900, 5, detailedInformation, true);
    }

    private void updateProgressReportSemiAutoInt() {
        // Marks five further entries with the second argument 2, used only on the semi-auto
        // integration path.
        final String detailedInformation = "Skipped by Network Loader";
        updateProgressReportInformation(2000, 2, detailedInformation, true);
        updateProgressReportInformation(2200, 2, detailedInformation, true);
        updateProgressReportInformation(1450, 2, detailedInformation, true);
        updateProgressReportInformation(1800, 2, detailedInformation, true);
        updateProgressReportInformation(1850, 2, detailedInformation, true);
    }

    /**
     * Read the site installation file
     * 
     * @param fileIn path of the site installation file
     * @return the site installation file contents as a String
     * @throws IOException 
     */
    private String getSiteInstallationXml(final String fileIn) throws IOException {
        // Reads the whole file into one String. It is called on the decrypted copy of the site
        // installation file.
        return se.elnolia.crbs.cat.common.FileHelper.getFileContents(new File(fileIn));
    }

    /**
     * Method that checks if the current node time is null or is older than the archive jar meta-inf file time stamp. If so,
     * the node time is set to the jar time stamp.
     * 
     * @throws NoSuchAttributeException
     */
    private void updateNodeUtcTime() throws NoSuchAttributeException, MoAccessException {
        // If the ManagedElementData MO is not found, node time is left untouched.
        final ManagedObject managedElementData = moRepositoryWrapper.lookup("ManagedElement=1,ManagedElementData=1");
        if (managedElementData != null) {
            final Long currentTime = (Long) managedElementData.getAttribute("nodeUTCTime", null);
            logger.traceDebug(THIS_CLASS, new StringBuffer().append("current time on node: ").append(currentTime).toString());
            final long jarTime = getLatestJarTime();
            logger.traceDebug(THIS_CLASS, new StringBuffer().append("current jar time: ").append(jarTime).toString());
            // Example: node time 1000 and jar time 2000 sets the node to 2000. When the jar time
            // is -1, because of a unit test or a read failure, only a null node time triggers a
            // set, and it uses -1.
            if (currentTime == null || currentTime < jarTime) {
                final ClientTimeSetter clientTimeSetter = new ClientTimeSetter(moRepositoryWrapper, helper);
                clientTimeSetter.setTime(jarTime);
            }
        }
    }

    /**
     * Get the timestamp of the META-INF file in the archive jar
     * 
     * @return the time stamp, or -1 if it could not be read
     */
    private long getLatestJarTime() {
        logger.traceEnter(THIS_CLASS, "getLatestJarTime()");
        // Matches "true" ignoring case; an unset property defaults to "false".
        if ("true".equalsIgnoreCase(System.getProperty("UNIT_TEST", "false"))) {
            // Unit test, don't try to read jar time stamps
            return -1;
        } else {
            try {
                // Turns the class name into its resource path, for example se.elnolia.X becomes
                // se/elnolia/X.class. The cast below succeeds only when the system class loader
                // serves the class from a jar.
                final String rn = THIS_CLASS.getName().replace('.', '/');
                final String rn2 = rn + ".class";
                logger.traceDebug(THIS_CLASS, new StringBuffer().append("Path of this class: ").append(rn2).toString());
                final JarURLConnection jarConnection = (JarURLConnection) ClassLoader.getSystemResource(rn2).openConnection();
                logger.traceReturn(THIS_CLASS, "getLatestJarTime()");
                // Returns the modification time of the manifest entry, in milliseconds since the
                // epoch as ZipEntry.getTime gives it. Only IOException is caught.
                return jarConnection.getJarFile().getEntry("META-INF/MANIFEST.MF").getTime();
            } catch (final IOException e) {
                logger.traceAbnormal(THIS_CLASS, new StringBuffer().append("Failed to open connection towards Jar file. Reason: ").append(e.getMessage())
                        .toString());
                return -1;
            }
        }
    }

    private boolean isIpStackConfigured() {
        logger.traceEnter(THIS_CLASS, "isIpStackConfigured()");
        // All three lookups always run. The result is true only if at least one MO of each type
        // exists.
        final boolean ipHostLink = checkIfMoExists("IpHostLink");
        final boolean ipInterface = checkIfMoExists("IpInterface");
        final boolean gigaBitEthernet = checkIfMoExists("GigaBitEthernet");
        logger.traceReturn(THIS_CLASS, "isIpStackConfigured()");
        return ipHostLink && ipInterface && gigaBitEthernet;
    }

    private boolean checkIfMoExists(final String moType) {
        final MoIterator moIter = moRepositoryWrapper.lookupType(moType);
        // A null iterator is treated the same as no MO of that type.
        if (moIter != null && moIter.hasMoreElements()) {
            return true;
        }
        return false;
    }

    private void setIntegrationLogFilePathAndStartlog() throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "setIntegrationLogFilePathAndStartlog()");
        final String logFilePathSting = (String) rbsConfigurationMao.retrievePersistently("integrationLogFilePath");
        // Acts only when no path has been persisted (null or empty), so later calls do not restart
        // the log.
        if (logFilePathSting == null || logFilePathSting.equals("")) {
            try {
                rbsConfigurationMao.storePersistently("integrationLogFilePath", progressReportFileHandler.getDefaultFileLogPath());
            } catch (final MoAccessException e) {
                logger.traceError(THIS_CLASS, new StringBuffer().append("Failed to retrieve Integration log file. Reason: ").append(e.getMessage()).toString());
            }
            // Unlike execute, this path is built from helper.getLocalPath() rather than from
            // prefix.
            final String nlhFilePath = new StringBuffer().append(helper.getLocalPath()).append("Nlh.xml").toString();
            final boolean nlhFileExists = new File(nlhFilePath).exists();
            if (!nlhFileExists) {
                rbsConfigurationMao.integrationStarted();
                // The previous report is finished and saved before the MO's configurationReport
                // attribute is moved into the logger buffer and the attribute is cleared.
                ConfigurationReportLoggerFactory.getLogger().finishAndSaveReportFile(false);
                final Object reportAttr = rbsConfigurationMao.getAttribute("configurationReport");
                final StringBuffer reportAttrBuffer = (reportAttr == null) ? new StringBuffer() : new StringBuffer((String) reportAttr);
                ConfigurationReportLoggerFactory.getLogger().setConfigurationReportStringBuffer(reportAttrBuffer);
                rbsConfigurationMao.setReadOnlyAttribute("configurationReport", "");
            } else {
                rbsConfigurationMao.integrationContinued();
                final Object reportAttr = rbsConfigurationMao.getAttribute("configurationReport");
                final StringBuffer reportAttrBuffer = (reportAttr == null) ? new StringBuffer() : new StringBuffer((String) reportAttr);
                // The attribute is cleared only after its content has been copied into the local
                // buffer that is handed to restoreConfigurationReport.
                rbsConfigurationMao.setReadOnlyAttribute("configurationReport", "");
                ConfigurationReportLoggerFactory.getLogger().restoreConfigurationReport(nlhFileExists, reportAttrBuffer);
            }
            // Runs on both branches, once the log path has just been stored.
            progressReportHandler.integrationHasBeenStarted(true, true);
        }
        logger.traceReturn(THIS_CLASS, "setIntegrationLogFilePathAndStartlog()");
    }

    /* ************************************************************************
     * Method that helps to check if the RbsConfiguration MO is in a basic Cv level
     * ***********************************************************************
     */
    private boolean isInConfigLevelBasicCv() throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "isInConfigLevelBasicCv()");
        final Integer rbsConfigLevel = (Integer) rbsConfigurationMao.getAttribute("rbsConfigLevel");
        // Compares the int values of the attribute and RBS_CL_BASIC_CV.
        final boolean result = RbsConfigurationDefinitions.RBS_CL_BASIC_CV.intValue() == rbsConfigLevel.intValue();
        logger.traceReturn(THIS_CLASS, new StringBuffer().append("isInConfigLevelBasicCv() ").append(result).toString());
        return result;
    }

    private boolean hasVendorCredentials() {
        logger.traceEnter(THIS_CLASS, "hasVendorCredentials()");
        boolean result = false;
        try {
            result = VendorCredentialsMgr.getVCInterface().isVCPresent();
        } catch (final VendorCredentialsException vce) {
            // Any VendorCredentialsException counts as no credentials, so result stays false.
            logger.traceDebug(THIS_CLASS, "Failed to read Vendor Credentails, interpret that as there is no VC on the node");
        }
        logger.traceReturn(THIS_CLASS, new StringBuffer().append("hasVendorCredentials() ").append(result).toString());
        return result;
    }

    private boolean isCancelledByUser() {
        logger.traceEnter(THIS_CLASS, "isCancelledByUser()");
        final String integrationWasCancelledByUser = StateMachineParameters.instance(rbsConfigurationMao).getWoLaptopCancelledByUser();
        // Only "true", ignoring case, counts as cancelled. Example: "TRUE" gives true, while null
        // or "yes" give false.
        final boolean result = (integrationWasCancelledByUser != null) && Boolean.TRUE.toString().equalsIgnoreCase(integrationWasCancelledByUser);
        logger.traceReturn(THIS_CLASS, new StringBuffer().append("isCancelledByUser() ").append(result).toString());
        return result;
    }

    /**
     * Replaces the prefix used for the Nlh.xml, site installation, cleanup, le0.cfg and
     * defaultrouter paths, but not the Nlh path built in setIntegrationLogFilePathAndStartlog.
     */
    protected void setUnitTestRootPrefix(final String pathIn) {
        this.prefix = pathIn;
    }
}
