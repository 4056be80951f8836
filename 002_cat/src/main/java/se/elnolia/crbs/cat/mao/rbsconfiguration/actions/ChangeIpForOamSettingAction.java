/*
 * Changes a node's IP-for-OAM configuration from files fetched from an SMRS server, and rolls the
 * node back when a step fails. The constructor trims and checks the parameters and empties the
 * rollback stack. execute then runs the pre-configuration on the caller's thread: read the current
 * OAM address, download the summary file and the files it lists, check their SHA1 hashes, parse
 * the site basic file and run a consistency check. It then hands applyConfiguration to a separate
 * thread through the inner Configurator, which reports failure only by storing it in
 * currentException. Failures in either phase pass to configurationRollback, which undoes the
 * pushed changes, notifies the OSS with reason rollback and always throws.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.actions;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.common.StringHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.IpForOamSettingHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.IpForOamSettingHelperImpl;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.IpOamConfigurationService;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.IpOamConfigurationServiceImpl;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.IpSecConfigurationData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.SmrsFilesHolder;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.rollback.IpRollbackStack;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.rollback.IpRollbackStackImpl;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange.NodeIpAddressChangePackage.NotAcceptedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange.Reason;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.RbsConfigurationSiteBasicParser;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.SiteBasicData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.smrs.HashHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.smrs.SmrsException;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;

/**
 * One instance serves one action call. Fields filled during pre-configuration (oldIpAddress,
 * smrsServer, smrsFilesHolder, remoteIscfFile, siteBasicData) are read later by applyConfiguration
 * and configurationRollback on the configurator thread.
 */
public class ChangeIpForOamSettingAction extends AbstractRbsConfigurationAction
{
    protected static final int MAX_ULN_LENGTH = 255;
    /**
     * Passed to the superclass constructor and given to every trace call as the logging class.
     */
    private static final Class THIS_CLASS = ChangeIpForOamSettingAction.class;

    /**
     * Written by the configurator thread, which clears it at the start of its run and sets it when
     * applyConfiguration throws. It is read by execute and getCurrentException, and null means no
     * failure has been stored.
     */
    private RbsConfigurationFailedException currentException = null;
    private final String smrsUserId;
    private final String smrsPassword;
    /**
     * Not final because the constructor may rewrite an sftp URL before retrieveSummaryFile parses
     * it.
     */
    private String summaryFileUrl;
    /**
     * Expected hash of the summary file. It is checked against the downloaded file, and reduced to
     * its 40 raw hex digits by extractRawHash for each OSS notification.
     */
    private final String summaryFileHash;
    /**
     * Passed with the local ISCF path and the user id to installIpSecCertificate.
     */
    private final String rbsIntegrationCode;
    /**
     * Set from the summary URL's host and stored persistently in retrieveSummaryFile. Afterwards
     * it only goes into log and error text through getFileFromFtp.
     */
    private String smrsServer = "";
    /**
     * Parsed from the local IP-for-OAM file in doPreConfiguration and passed into
     * IpSecConfigurationData.
     */
    private SiteBasicData siteBasicData;
    private final GenericMaoContext genericMaoContext;
    private final RbsConfigurationSiteBasicParser parser;
    /**
     * Local paths and expected hashes returned by retrieveFilesFromSmrs. applyConfiguration reads
     * the local ISCF path from it.
     */
    private SmrsFilesHolder smrsFilesHolder;
    /**
     * OAM address in use before the change, filled by getAndStoreOldIpAddress. It is sent to the
     * OSS in both the complete and the rollback notification.
     */
    protected String oldIpAddress = "";
    /**
     * Remote ISCF path taken from the summary file, or null when the summary lists none. Null
     * skips the ISCF download, its hash check and the certificate install.
     */
    private String remoteIscfFile;

    private final IpOamConfigurationService ipOamConfigurationService;
    private final IpForOamSettingHelper ipForOamSettingHelper;
    /**
     * Obtained through getInstance and emptied in the constructor, so doRollback only undoes
     * entries pushed after this action was created.
     */
    private final IpRollbackStack rollbackStack;
    /**
     * Set to true only after an OSS notification, complete or rollback, returns without exception.
     * Read through isOssNotified.
     */
    private boolean ossNotified = false;
    /**
     * LDN of the IpSec MO. It is used both as the key looked up in the IP-for-OAM setting data and
     * as the MO whose featureState is read and set.
     */
    private final String ipSecLdn = "ManagedElement=1,IpSystem=1,IpSec=1";
    /**
     * True when the setting data contains the IpSec LDN as a key; only then is the wanted feature
     * state read.
     */
    private boolean ipSecMoInXml = false;
    /**
     * Feature state requested by the setting data, or null when that data has no IpSec MO. Value 1
     * leads to license check, ISCF install and enabling before the rebuild, and 0 to disabling
     * after it. Any other value changes no feature state.
     */
    protected Integer wantedIpSecFeatureState = null;

    // Constructor
    public ChangeIpForOamSettingAction(final RbsConfigurationMao theRbsConfigurationMao,
                                       final String theSmrsUserId,
                                       final String theSmrsPassword,
                                       final String theSummaryFileUrl,
                                       final String theSummaryFileHash,
                                       final String theRbsIntegrationCode,
                                       final Coordinator inputCoordinator)
            throws RbsConfigurationFailedException
    {
        super(THIS_CLASS, theRbsConfigurationMao);
        logger.traceEnter(THIS_CLASS, "ChangeIpForOamSettingAction()");

        // All five string parameters are required. A null one fails the action before any field of
        // this class is set or any service is obtained.
        if (theSmrsUserId == null ||
                theSmrsPassword == null ||
                theSummaryFileUrl == null ||
                theSummaryFileHash == null ||
                theRbsIntegrationCode == null) {
            throw new RbsConfigurationFailedException("Error when calling changeIpForOamSetting action.",
                                                      "At least one of the action parameters is null.");
        }

        // Trimming means surrounding whitespace is ignored, so " SHA1=... " still passes the
        // prefix test in checkHash.
        this.smrsUserId = theSmrsUserId.trim();
        this.smrsPassword = theSmrsPassword.trim();
        this.summaryFileUrl = theSummaryFileUrl.trim();
        // turn an sftp url into an ftp url by dropping the leading 's'
        if (summaryFileUrl.startsWith("sftp")){
            summaryFileUrl = summaryFileUrl.substring(1, summaryFileUrl.length());
        }
        this.summaryFileHash = theSummaryFileHash.trim();
        this.rbsIntegrationCode = theRbsIntegrationCode.trim();

        // The same context feeds the site basic parser and the configuration service.
        this.genericMaoContext = theRbsConfigurationMao.getRbsConfigurationContext().getGenericMaoContext();
        this.parser = new RbsConfigurationSiteBasicParser(this.genericMaoContext);
        this.ipOamConfigurationService = IpOamConfigurationServiceImpl.getInstance(this.genericMaoContext);
        this.ipForOamSettingHelper = IpForOamSettingHelperImpl.getInstance();
        this.rollbackStack = IpRollbackStackImpl.getInstance();
        this.rollbackStack.clearStack();              // Empty the stack
        logger.traceReturn(THIS_CLASS, "ChangeIpForOamSettingAction()");

    }

    /**
     * Runs the pre-configuration synchronously and the configuration on the configurator thread. A
     * pre-configuration failure is logged, followed by cleanup and rethrown here. A configuration
     * failure is thrown from here only if the thread has already stored it when currentException
     * is read; otherwise it is available later through getCurrentException.
     */
    public void execute() throws RbsConfigurationFailedException
    {
        logger.traceEnter(THIS_CLASS, "execute()");
        try {
            this.doPreConfiguration();
        }
        catch (final RbsConfigurationFailedException e) {
            logger.traceError(THIS_CLASS, e.getMessage());
            // applyConfiguration, which otherwise does the cleanup in its finally, never runs on
            // this path, so the shared state is reset here.
            this.cleanUpAfterExecution();
            throw e;
        }
        // Constructing the Configurator builds its thread without starting it; startConfigure
        // starts it.
        final Configurator theConfigurator = new Configurator();

        theConfigurator.startConfigure();


        // execute does not join the thread. The yield only offers it the processor, so the check
        // below sees an exception only if the thread has already failed.
        Thread.yield();
        if(currentException != null)
        {
            throw currentException;
        }
        logger.traceReturn(THIS_CLASS, "execute()");
    }

    private void cleanUpAfterExecution()
    {
        logger.traceEnter(THIS_CLASS, "cleanUpAfterExecution()");
        IpRollbackStackImpl.getInstance().clearStack();
        this.ipForOamSettingHelper.clearData();
        this.ipOamConfigurationService.resetMomParser();
        logger.traceReturn(THIS_CLASS, "cleanUpAfterExecution()");
    }

    /**
     * The pre-configuration includes:
     *   --- get the old IP address and store it in the oldIpAddress field ---
     *   --- download the SITIP file and the ISCF file if it exists ---
     *   --- hash check on these files ---
     *   --- store the SITIP data and ISCf data in the extended model ---
     *   --- perform a consistency check before changing the configuration data ---
     */
    protected void doPreConfiguration() throws RbsConfigurationFailedException
    {
        logger.traceEnter(THIS_CLASS, "doPreConfiguration()");
        try {
            // Read first, so the address reported to the OSS is the one in use before any change.
            this.getAndStoreOldIpAddress();

            // Must run before the parse below, because it fills smrsFilesHolder with the local
            // IP-for-OAM file path that the parser reads.
            this.downloadAndHashCheckFiles();

            try {
                this.siteBasicData = parser.parseSiteBasicFile(this.smrsFilesHolder.localIpForOamFilePath, false);
            } catch (final IOException e) {
                final String ioErrorMsg = "ChangeIpForOamSettingAction failed when parsing Site Basic file.";
                // The fault reason is recorded before throwing, and both parse failures use the
                // SMRS connection fault code with different slogans.
                helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_SMRS_CONNECTION_FAULT, "IO-error", ioErrorMsg);
                throw new RbsConfigurationFailedException("SiteBasicParser failed", "IOException when parsing XML file", e);
            } catch (MoAccessException e) {
                final String accessErrorMsg = "ChangeIpForOamSettingAction failed when parsing Site Basic file.";
                helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_SMRS_CONNECTION_FAULT, "MoAccess-error", accessErrorMsg);
                throw new RbsConfigurationFailedException("SiteBasicParser failed", "MoAccessException when parsing XML file", e);
            }

            final IpSecConfigurationData ipSecConfigurationData = new IpSecConfigurationData();
            ipSecConfigurationData.putConfigurationData(this.siteBasicData);

            // Last pre-configuration step, run only after every file has passed its hash check and
            // the parsed data has been handed on.
            this.ipOamConfigurationService.performConsistencyCheck();
        } catch (final Exception e) {
            // Any exception, including the RbsConfigurationFailedExceptions thrown above, goes to
            // configurationRollback, which always throws. This method therefore returns normally
            // only when every step succeeded.
            this.configurationRollback(e);
        }

        logger.traceReturn(THIS_CLASS, "doPreConfiguration()");
    }

    /**
     * The configuration includes:
     *   --- if ipSecMo exists and the wanted state is "active", verify that there is a valid license and install the ISCF. Finally enable the mo
     *   --- delete the old configuration ---
     *   --- create the new configuration ---
     *   --- if ipSecMo exists and the wanted state is "inactive", disable it
     *   --- verify OAM connectivity ---
     *   --- send notification to the OSS ---
     *   --- create a CV ---
     */
    protected void applyConfiguration() throws RbsConfigurationFailedException
    {
        logger.traceEnter(THIS_CLASS, "applyConfiguration()");

        try {
            try {
                // Whether IpSec is handled at all depends only on the setting data holding the
                // IpSec LDN as a key.
                this.ipSecMoInXml = this.ipForOamSettingHelper.getIpForOamSettingData()
                						.containsKey(this.ipSecLdn);

                if (this.ipSecMoInXml) {
                    final String featureStateAttributeName = "featureState";

                    try {
                        // here we only collect the feature state of the xml file data
                        this.wantedIpSecFeatureState = (Integer) this.ipOamConfigurationService.getAttributeFromConfigurationData(this.ipSecLdn, featureStateAttributeName);
                    } catch (final RbsConfigurationFailedException e) {
                        final String errorSlogan = "Getting feature state failed.";
                        final String errorMsg = new StringBuffer().append("Could not get attribute ")
                                        .append(featureStateAttributeName)
                                        .append(" from configuration data for the ")
                                        .append(this.ipSecLdn)
                                        .append(" MO.").toString();
                        helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_IP_FOR_OAM_CONFIGURATION_CHANGE_FAULT, errorSlogan, errorMsg);
                        // Thrown inside the outer try, so this failure is also rolled back.
                        throw new RbsConfigurationFailedException(errorSlogan, errorMsg, e);
                    }

                    // feature state 1 means active
                    if ((this.wantedIpSecFeatureState != null) && (this.wantedIpSecFeatureState.intValue() == 1)) {
                        // first check license
                        this.ipOamConfigurationService.checkIpSecLicense();

                        // install iscf
                        if (this.remoteIscfFile != null) {
                            // Runs only when the summary listed an ISCF, whose hash
                            // downloadAndHashCheckFiles has already checked. Enabling IpSec below
                            // happens even without an ISCF.
                            this.ipOamConfigurationService.installIpSecCertificate(this.smrsFilesHolder.localIscfFilePath, this.rbsIntegrationCode, this.smrsUserId);
                        }

                        // enable the IPSec Mo
                        this.setIpSecFeatureStateAndAddToRollbackStack();
                    }
                }

                // delete old configuration
                this.ipOamConfigurationService.deleteCurrentConfiguration();
                // create new configuration
                this.ipOamConfigurationService.createConfiguration();

                // feature state 0 means inactive
                if ((wantedIpSecFeatureState != null) && (this.wantedIpSecFeatureState.intValue() == 0)) {
                    // if the IPSec feature has been explicitly disabled, deactivate it here
                    this.setIpSecFeatureStateAndAddToRollbackStack();
                }


                // check if new ip address works
                this.ipOamConfigurationService.verifyOamConnectivity();

                // The hash sent to the OSS is the summary hash reduced to 40 hex digits, for
                // example "SHA1=AB:CD:..." becomes "ABCD...". A malformed hash throws
                // HashException here and is rolled back like any other failure.
                this.ipOamConfigurationService.notifyOssOfChangedIpAddress(this.oldIpAddress, this.extractRawHash(this.summaryFileHash), Reason.complete);
                // Reached only after the complete notification returned.
                ossNotified = true;
            } catch (final Exception e) {
                // Failures from the IpSec steps through the OSS notification are rolled back.
                // Since configurationRollback always throws, createCv below runs only after every
                // earlier step succeeded.
                this.configurationRollback(e);
            }
            this.ipOamConfigurationService.createCv();
        }finally {
            // Runs on success and on failure, including the exception thrown by
            // configurationRollback, which has already used the rollback stack by then.
            this.cleanUpAfterExecution();
        }
            
            logger.traceReturn(THIS_CLASS, "applyConfiguration()");
    }

    /**
     * Applies wantedIpSecFeatureState to the IpSec MO and pushes the previous value so doRollback
     * can restore it. The push comes after the set, so a failed set leaves no entry for this
     * attribute. Only MoAccessException is wrapped; an RbsConfigurationFailedException passes
     * through unchanged.
     */
    protected void setIpSecFeatureStateAndAddToRollbackStack() throws RbsConfigurationFailedException
    {
        try {
            final String attributeName = "featureState";

            // Old value is read before the set, because after it the MO would hold the wanted
            // state.
            final Integer oldFeatureState = (Integer)this.ipOamConfigurationService.getAttribute(this.ipSecLdn, attributeName);
            this.ipOamConfigurationService.setAttribute(this.ipSecLdn, attributeName, wantedIpSecFeatureState);
            this.rollbackStack.pushSet(this.ipSecLdn,
                                       new String[] {attributeName},
                                       new Object[] {oldFeatureState});
        } catch (MoAccessException mae) {
            throw new RbsConfigurationFailedException("Changing IPsec feature state failed.",
                                                      new StringBuffer().append("Could not set featureState to ")
                                                                      .append(this.wantedIpSecFeatureState).toString(),
                                                      mae);
        }
    }

    /**
     * Rolls back the configuration, notifies the OSS of the rollback and always ends by throwing
     * an RbsConfigurationFailedException.
     */
    private void configurationRollback(final Exception e) throws RbsConfigurationFailedException
    {
        // Always ends by throwing RbsConfigurationFailedException: with a notification failure as
        // the cause if the OSS call fails, otherwise with the original exception.
        logger.traceAbnormal(THIS_CLASS, new StringBuffer().append("Caught an Exception.\n")
                                                .append(e.getMessage())
                                                .append("\nStarting rollback.").toString());
        RbsConfigurationFailedException finalException;
        String errorSlogan = "Action changeIpForOamSetting() failed.";
        /**
         * The old OAM IP address must be retrieved before the rollback is performed.
         */
        if ((e.getCause() != null) && (e.getCause() instanceof NotAcceptedException)){
                // The current address is read again only when the failure's cause is a
                // NotAcceptedException. A failure to read it is only logged, so the notification
                // still goes out with whatever oldIpAddress then holds.
                try {
        this.getAndStoreOldIpAddress();
                } catch (final RbsConfigurationFailedException rcfe) {
                    logger.traceAbnormal(THIS_CLASS, new StringBuffer().append("Could not get the currently used IP address for rollback notification to OSS. Trying to notify OSS anyway.\n")
                                                       .append("Error message: ")
                                                       .append(rcfe.getMessage()).toString());
                }
        }
        /**
         * Perform the rollback.
         */
        this.rollbackStack.doRollback();
        final String rollbackErrorMessage = "Rollback has been performed. The node is back on the initial configuration.";
        try {
            // Sent after the rollback, using the same raw summary hash as the complete
            // notification but with reason rollback.
            this.ipOamConfigurationService.notifyOssOfChangedIpAddress(this.oldIpAddress, this.extractRawHash(this.summaryFileHash), Reason.rollback);
            this.ossNotified = true;
        }
        catch (final RbsConfigurationFailedException rcfe) {
            // Here the cause is the notification failure, not the exception that started the
            // rollback.
            finalException = new RbsConfigurationFailedException(errorSlogan, rollbackErrorMessage + " Failed to notify the OSS of rollback.", rcfe);
            throw finalException;
        } catch (final HashHelper.HashException he) {
            finalException = new RbsConfigurationFailedException(errorSlogan, rollbackErrorMessage + " Failed to format the hash value before notifying the OSS of rollback.", he);
            throw finalException;
        }
        // Reached only after the rollback notification succeeded; the original failure is kept as
        // the cause.
        finalException = new RbsConfigurationFailedException(errorSlogan, rollbackErrorMessage, e);
        throw finalException;
    }

    /**
     * The download step includes:
     *      --- copy files from SMRS into local area ---
     *      --- check the downloaded files hash ---
     */
    protected void downloadAndHashCheckFiles() throws RbsConfigurationFailedException
    {
        logger.traceEnter(THIS_CLASS, "downloadAndHashCheckFiles()");
        try {
            // The summary file is hash-checked before it is parsed, because its content supplies
            // the other file paths and hashes.
            final String localSummaryFilePath = this.retrieveSummaryFile();
            this.checkHash(this.summaryFileHash, localSummaryFilePath);

            // Also sets remoteIscfFile, which decides whether the ISCF check below runs.
            smrsFilesHolder = this.retrieveFilesFromSmrs(localSummaryFilePath);
            logger.traceDebug(THIS_CLASS, new StringBuffer().append("Retrieved ")
                                                    .append(this.smrsFilesHolder.toString())
                                                    .toString());

            this.checkHash(smrsFilesHolder.ipForOamHash, smrsFilesHolder.localIpForOamFilePath);

            if(this.remoteIscfFile != null)
            {
                // An ISCF listed with a missing or empty hash fails the action instead of skipping
                // the check. This exception is not caught by the handlers below.
                if((smrsFilesHolder.iscfFileHash == null) || (smrsFilesHolder.iscfFileHash.length() == 0))
                {
                    throw new RbsConfigurationFailedException("Hash check failed.", "Missing hash value for the ISCF!");
                }
                else
                {
                    this.checkHash(smrsFilesHolder.iscfFileHash, smrsFilesHolder.localIscfFilePath);
                }
            }
        } catch (final SmrsException smrsExcep) {
            String smrs_error_msg = "Action Failed when downloading the configuration files from SMRS";
            // SMRS and hash failures are both mapped to the SMRS connection fault code, told apart
            // by their slogans.
            helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_SMRS_CONNECTION_FAULT, "FTP-error", smrs_error_msg);
            throw new RbsConfigurationFailedException("Retrieving files from SMRS failed.", "Could not retrieve files from SMRS.", smrsExcep);
        } catch (final HashHelper.HashException hashExcep) {
            String hash_error_msg = "Action Failed when executing hashCheck of the configuration files retreived from SMR";
            helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_SMRS_CONNECTION_FAULT, "HashCheck-error", hash_error_msg);
            throw new RbsConfigurationFailedException("Hash check failed.", "An unexpected hash exception was thrown", hashExcep);
        }
        logger.traceReturn(THIS_CLASS, "downloadAndHashCheckFiles()");
    }

    /**
     * Reads the first IPv4 address of the first IpHostLink MO that getAllMosOfType returns. Called
     * at the start of pre-configuration and again during rollback when the cause is a
     * NotAcceptedException.
     */
    protected void getAndStoreOldIpAddress() throws RbsConfigurationFailedException
    {
        final String ipHostLinkLdn = ((ManagedObject)this.ipOamConfigurationService.getAllMosOfType("IpHostLink").get(0))
                                        .getLocalDistinguishedName();
        /*
         * Get current IP address.
         */
        try {
            // Only element 0 of the ipv4Addresses array is kept; any further addresses are
            // ignored.
            this.oldIpAddress = ((String[])this.ipOamConfigurationService.getAttribute(ipHostLinkLdn,
                                        "ipv4Addresses"))[0];
        } catch (final MoAccessException e) {
            final String errorMsg = "Action Failed when fetching the current OAM IP address";
            helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UNDEFINED, "MoAccess-error", errorMsg);
            throw new RbsConfigurationFailedException("Fetching current OAM IP address failed!",
                                                      "Could not fetch current OAM IP address from IpHostLink MO.", e);
        }

        // An empty string is treated as a failure, but it is already stored in oldIpAddress when
        // the exception is thrown.
        if (this.oldIpAddress.equals("")) {
            final String errorMsg = "Action Failed: An empty string is returned as current OAM IP address";
            helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UNDEFINED, "MoAccess-error", errorMsg);
            throw new RbsConfigurationFailedException("Fetching old OAM IP address failed!",
                                                      "An empty string is returned as current OAM IP address.");
        }
    }

    /**
     * Checks the file against the expected hash. Only SHA1 hashes are supported;
     * hash values of other types are rejected.
     * @param expectedHash - hash prefixed with "SHA1=", 40 hex characters, optionally as colon separated pairs
     * @param filePath
     * @throws HashHelper.HashException
     */
    protected void checkHash(final String expectedHash, final String filePath) throws HashHelper.HashException
    {
        logger.traceEnter(THIS_CLASS, new StringBuffer().append("checkHash(").append(expectedHash).append(", ").append(filePath).append(")").toString());
        final String sha1 = "SHA1=";

        // The prefix test is case sensitive. For example, "sha1=..." falls to the next branch and
        // is rejected as unsupported format "sha1".
        if (expectedHash.startsWith(sha1)) {
            logger.traceDebug(THIS_CLASS, "The format of the hash is SHA1.");
            final String expectedHashRaw = this.extractRawHash(expectedHash);
            HashHelper.checkSha1HashAgainstFile(expectedHashRaw, filePath);
        } else if (expectedHash.indexOf("=") > -1) {
            // Any other algorithm prefix is refused by name; for example, "MD5=abc" reports "MD5".
            throw new HashHelper.HashException(new StringBuffer().append("Unsupported hash format: ")
                                .append(expectedHash.substring(0, expectedHash.indexOf("=")))
                                .toString());
        } else {
            // A hash without any '=' is rejected too, even a bare string of 40 hex digits.
            throw new HashHelper.HashException(new StringBuffer().append("Incorrect format of the given hash: ")
                    .append(expectedHash)
                    .toString());
        }
        logger.traceReturn(THIS_CLASS, new StringBuffer().append("checkHash(").append(expectedHash).append(", ").append(filePath).append(")").toString());
    }

    /**
     * Returns the hex digits after the first '=' with colons removed, and requires exactly 40 of
     * them. Digits may come as one run or as colon-separated pairs, so "SHA1=0A:1B:..." with 20
     * pairs yields "0A1B...". Results with 39 or 41 digits fail the length check.
     */
    private String extractRawHash(final String inputHash) throws HashHelper.HashException
    {
        logger.traceEnter(THIS_CLASS, new StringBuffer().append("extractRawHash(").append(inputHash).append(")").toString());
        final int expectedLengthOfHash = 40;

        /*
         * Strip of the part of the hash before '='
         */
        final int index = inputHash.indexOf("=");
        // With no '=' the index is -1, so the whole string is used.
        final String hashAfterEqualSign = inputHash.substring(index+1);


        final char[] hashAsCharArray = hashAfterEqualSign.toCharArray();
        final StringBuffer finalHash = new StringBuffer();
        int charsSinceLastColon = 0;
        /**
         * Check each character; only hex digits, optionally grouped in colon separated pairs, are accepted.
         */
        for (int i = 0; i < hashAsCharArray.length; ++i) {

            /**
             * Colon signals that next character has to be the first character of a pair.
             */
            if((hashAsCharArray[i] == ':') && (charsSinceLastColon == 2)) {
                // A colon is accepted only right after exactly two digits. So "A:B" fails at the
                // colon, and a leading colon or "::" fails as well.
                charsSinceLastColon = 0;
            }
            else if ((Character.digit(hashAsCharArray[i], 16) > -1) &&
                     ((charsSinceLastColon < 2) || (hashAfterEqualSign.indexOf(':') < 0))) {
                // When the string contains any colon, a third digit in a row is rejected, as in
                // "ABC:DE". Without colons, digits are taken without limit and only the length
                // check applies.
                finalHash.append(hashAsCharArray[i]);
                charsSinceLastColon++;
            }
            /*
             * Any other character is rejected.
             */
            else {
                throw new HashHelper.HashException(new StringBuffer().append("Unexpected character ")
                                        .append(hashAsCharArray[i])
                                        .append(" in String ")
                                        .append(hashAfterEqualSign)
                                        .toString());
            }
        }
        // Only digits are counted, so colons never count toward the 40.
        if (finalHash.length() != expectedLengthOfHash) {
            throw new HashHelper.HashException(new StringBuffer().append("Unexpected length (")
                                    .append(finalHash.length())
                                    .append(") of the hash. Should be ")
                                    .append(expectedLengthOfHash)
                                    .append(".")
                                    .toString());
        }
        final String outputHash = finalHash.toString();
        logger.traceReturn(THIS_CLASS, new StringBuffer().append("extractRawHash(").append(inputHash).append(") = ").append(outputHash).toString());
        return outputHash;
    }

    protected String retrieveSummaryFile() throws SmrsException
    {
        logger.traceEnter(THIS_CLASS, "retrieveSummaryFile()");
        String localSummaryFilePath = "";

        try {
            final URL summaryUrl = new URL(this.summaryFileUrl);

            this.smrsServer = summaryUrl.getHost();
            final String summaryFilePath = summaryUrl.getPath();
            // Credentials, host and path are stored before any download. A MoAccessException while
            // storing is reported as an SmrsException.
            this.smrsHelper.storeSmrsDataPersistently(this.smrsUserId, this.smrsPassword,
                                                this.smrsServer, summaryFilePath);

            final String remoteSummaryFilePath = summaryFilePath;
            // The local name is fixed, so each run overwrites the previous run's summary file in
            // the helper's local path.
            localSummaryFilePath = new StringBuffer().append(helper.getLocalPath())
                                            .append("IpForOamSettingSummaryFile.xml").toString();

            this.getFileFromFtp("Summary", remoteSummaryFilePath, localSummaryFilePath, this.smrsServer);
            logger.traceGeneral(THIS_CLASS, new StringBuffer().append("Retrieved Summary file, \"")
                                .append(remoteSummaryFilePath)
                                .append("\",  from SMRS: ")
                                .append(this.smrsServer)
                                .toString());
        } catch (final MalformedURLException mue) {
            throw new SmrsException(new StringBuffer().append("The provided URL is malformed: ")
                                    .append(StringHelper.doubleQuote(this.summaryFileUrl))
                                    .toString(), mue);
        } catch (final MoAccessException mae) {
            throw new SmrsException("The SMRS data could not be stored persistently", mae);
        }
        logger.traceReturn(THIS_CLASS, new StringBuffer().append("retrieveSummaryFile() = ").append(localSummaryFilePath).toString());
        return localSummaryFilePath;
    }

    protected SmrsFilesHolder retrieveFilesFromSmrs(final String localSummaryFilePath) throws SmrsException
    {
        logger.traceEnter(THIS_CLASS, "retrieveFilesFromSmrs()");

        try {
            // Keys read from the parsed summary: the IP-for-OAM file path and hash, and the ISCF
            // path and hash.
            final Map configurationFiles = this.smrsHelper.parseSummaryFile(localSummaryFilePath);

            final String remoteIpForOamSettingFile = (String)configurationFiles.get("ipForOamSettingFilePath");
            final String ipForOamSettingFileHash = (String)configurationFiles.get("ipForOamSettingFileHash");
            // Null when the summary has no ISCF entry. The field keeps the value for
            // downloadAndHashCheckFiles and applyConfiguration.
            this.remoteIscfFile = (String) configurationFiles.get("initialSecurityConfigurationFilePath");
            final String localIpForOamSettingFile = new StringBuffer().append(helper.getLocalPath())
                                                        .append("IpForOamSetting.xml").toString();
            // The local ISCF path is built and handed to SmrsFilesHolder even when no ISCF is
            // downloaded. Both readers of that path test remoteIscfFile first.
            final String localIscfFile = new StringBuffer().append(helper.getLocalPath())
                                                        .append("ISCF.xml").toString();
            final String iscfHash =  (String)configurationFiles.get("initialSecurityConfigurationFileHash");
            // The IP-for-OAM file is always downloaded, before the optional ISCF.
            this.getFileFromFtp("IpForOamSetting.xml", remoteIpForOamSettingFile, localIpForOamSettingFile, this.smrsServer);
            // check if there is a ISCF file and if yes, get the file
            // if there is no iscf, just continue to retreive files and check hash
           if(this.remoteIscfFile != null)
           {
               this.getFileFromFtp("ISCF", this.remoteIscfFile, localIscfFile, this.smrsServer);
           }
           logger.traceReturn(THIS_CLASS, "retrieveFilesFromSmrs()");
           return new SmrsFilesHolder(localSummaryFilePath, localIpForOamSettingFile, ipForOamSettingFileHash, localIscfFile, iscfHash);
        } catch (final MalformedURLException mue) {
            // Reported with the summary URL's text, since this method has no URL of its own.
            throw new SmrsException(new StringBuffer().append("The provided URL is malformed: ")
                                    .append(StringHelper.doubleQuote(this.summaryFileUrl))
                                    .toString(), mue);
        } catch (final IOException ioe) {
            // An IOException here is reported as a failure to parse the local summary file.
            throw new SmrsException(new StringBuffer().append("The local summary file, \"")
                .append(localSummaryFilePath)
                .append("\", could not be parsed").toString(), ioe);
        }
    }

    /**
     * Wraps smrsHelper.getFileFromFtp so that both a false result and an
     * RbsConfigurationFailedException become an SmrsException naming the file. inSmrsServer
     * appears only in messages.
     */
    protected void getFileFromFtp(final String fileName, final String remoteFile,
                                  final String localFile, final String inSmrsServer)
            throws SmrsException
    {
        logger.traceEnter(THIS_CLASS, "getFileFromFtp()");
        boolean result = true;

        try {
            result = this.smrsHelper.getFileFromFtp(true, -1, remoteFile, localFile);
            if (!result) {
                throw new SmrsException(new StringBuffer().append("FTP returned failed result for download of ")
                                        .append(fileName)
                                        .append(", file, \"")
                                        .append(remoteFile)
                                        .append("\", from SMRS: ")
                                        .append(StringHelper.doubleQuote(inSmrsServer)).toString());
            }
        } catch (final RbsConfigurationFailedException rcfe) {
            throw new SmrsException(new StringBuffer().append("Failed to download ")
                                    .append(fileName)
                                    .append(" from SMRS, ")
                                    .append(inSmrsServer).toString(),
                                    rcfe);
        }
        logger.traceGeneral(THIS_CLASS, new StringBuffer().append("Retrieved ")
                                .append(fileName)
                                .append(" file, \"")
                                .append(remoteFile)
                                .append("\",  from SMRS: ")
                                .append(inSmrsServer)
                                .toString());
        logger.traceReturn(THIS_CLASS, "getFileFromFtp()");
    }

    /**
     * True once either the complete or the rollback notification has returned without exception.
     */
    public boolean isOssNotified()
    {
        return this.ossNotified;
    }

    /**
     * May still be null when read before the configurator thread has finished.
     */
    public RbsConfigurationFailedException getCurrentException()
    { 
        return this.currentException;
    }

    /**
     * Owns the thread that runs applyConfiguration. Failures cross back to the outer instance only
     * through currentException.
     */
    private class Configurator
    {   
        private Runnable theRunnable = null;
        private Thread theRunner = null;

        /**
         * Time in milliseconds the configurator thread sleeps after the configuration has been applied.
         */

        private final long MAX_WAIT_FOR_CONFIGURATION = 5000;
        /**
         * Builds the runnable and a thread named for this action, but does not start it.
         */
        public Configurator()
        {

            logger.traceEnter(THIS_CLASS, "Configurator()");
            this.theRunnable = new Runnable()
            {
                /**
                 * applyConfiguration() and anything it calls should never return a value.
                 * If there is an exception, it is assigned to currentException and later thrown.
                 * Any value returned should instead be assigned to a class field.
                 */
                @Override
                public void run()
                {
                    logger.traceEnter(THIS_CLASS, "Configurator.theRunnable.run()");
                    // Cleared at the start, so a value seen later comes from this run.
                    currentException = null;
                    try {
                        // Only RbsConfigurationFailedException is caught and stored. An unchecked
                        // exception ends the thread without setting currentException.
                        applyConfiguration();
                        Thread.yield();


                        try {
                            // Reached only after success, since a failure jumps straight to the
                            // catch. It delays the end of the thread by 5000 ms.
                            Thread.sleep(Configurator.this.MAX_WAIT_FOR_CONFIGURATION);
                        } catch (final InterruptedException ie) {
                            /**
                             * The sleep() method throws an InterruptedException if this Thread is interrupted
                             * while it is sleeping.
                             */
                            logger.traceDebug(THIS_CLASS, new StringBuffer().append("Thread was interrupted while sleeping. ")
                                            .append(ie)
                                            .toString());
                        }
                    } catch (final RbsConfigurationFailedException rcfe) {
                        logger.traceError(THIS_CLASS, rcfe.getMessage());
                        // Stored on the outer instance so execute or getCurrentException can hand
                        // it to the caller.
                        currentException = rcfe;
                    }
                    logger.traceReturn(THIS_CLASS, "Configurator.theRunnable.run()");
                }
            };
            this.theRunner = new Thread(this.theRunnable, "ConfiguratorThreadIpForOamSetting");
            logger.traceReturn(THIS_CLASS, "Configurator()");
        }

        public void startConfigure()
        {
            // Can succeed once per Configurator, since Thread.start throws
            // IllegalThreadStateException on a second call.
            this.theRunner.start();
        }
    }
}
