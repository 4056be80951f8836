/*
 * Prepares an RBS node's configuration files by finding them through a summary file on an SMRS or
 * SFTP server. getAndProcessSummaryFile first checks whether every needed path is already set
 * locally. If not, fetchFiles downloads and parses the summary file, which sets the shared ran
 * field to LTE or WCDMA, and then fetches or records each listed file by writing local and remote
 * paths into FileParameters, UpgradeParameters and SecurityParameters. Every download goes through
 * getFileFromFtp, which rereads the connection data from getFtpInfo on each try and either tries
 * once or retries after helper.waitForRetry until it succeeds. The integration package download
 * runs a CheckDownloadSpeed thread alongside it, so progress updates are serialized on a shared
 * lock. storeConfigurationReport writes the configurationReport attribute to a temporary file and
 * uploads it.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.helper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import se.elnolia.cello.managedelement.mom.ManagedElementData;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.net.FTPException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.common.StringHelper;
import se.elnolia.crbs.cat.common.ZipFileHelper;
import se.elnolia.crbs.cat.common.ftp.FtpFaultNumberTranslationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.AbstractRbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationContext;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.smrs.SftpDataHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.smrs.SmrsDataHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.FileParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.ScenarioParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.SecurityParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.UpgradeParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.ProgressReportHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.smrs.FtpInfo;
import se.elnolia.crbs.cat.mao.rbsconfiguration.smrs.SmrsInfo;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.FTPClientWrapperFactory;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;
import se.elnolia.crbs.omf.mao.xml.Parser;
import se.elnolia.crbs.omf.mao.xml.XMLElement;

/**
 * This class is responsible for handling SMRS tasks such as getting files from
 * the SMRS and storing the related SMRS information (IP address, user name,
 * password and summary file path).
 */
public class RbsConfigurationSmrsHelper extends AbstractRbsConfigurationHelper {

  /**
   * Class token passed to every trace call so that log entries are tagged with this helper.
   */
  private static final Class THIS_CLASS = RbsConfigurationSmrsHelper.class;
  private static final AbstractLogger logger = LoggingService
      .getLogger(THIS_CLASS.getName());

  /**
   * Sibling helper taken from the configuration context in init; it supplies local paths, the
   * retry wait, fault reasons and file save/remove, so nearly every method needs init to have run
   * first.
   */
  private RbsConfigurationHelper helper;
  /**
   * Turns an FTPException into readable text for progress reports and fault reasons; it is used by
   * both the download path and the report upload path.
   */
  private final FtpFaultNumberTranslationHelper ftpFaultNumberTranslater = new FtpFaultNumberTranslationHelper();

  /**
   * FTP client factory copied from the generic MAO context in init; getFileFromFtp asks it for a
   * fresh client wrapper on each attempt.
   */
  private transient FTPClientWrapperFactory ftpFactory;

  /**
   * Source of the SMRS login data; getFtpInfo falls back to it whenever the SFTP handler holds
   * nothing.
   */
  private SmrsDataHandler smrsDataHandler = null;
  /**
   * Source of SFTP login data; when it is not empty it takes priority over the SMRS data for every
   * download.
   */
  private SftpDataHandler sftpDataHandler = null;

  /**
   * Set on each speed check from the MO repository lookup and then read for free disk space.
   */
  private ManagedElementData elementData = null;
  private Coordinator coordinator = null;

  /**
   * Counts every FTP fetch attempt made by this instance across all files and is never reset, so
   * only the first two failed FTPException attempts overall are left out of fault reporting.
   */
  private int counter = 0; // hacked counter
  /**
   * MO repository taken from the context in init; checkDownloadSpeed uses it to look up the
   * ManagedElementData MO.
   */
  private MoRepositoryWrapper aMoRepository = null;
  
  /**
   * Value written to ran when the summary file holds a ConfigurationFiles element; fetchFiles then
   * follows the LTE fetch sequence.
   */
  private static final int LTE = 1; //RBS_RAN=1
  /**
   * Value written to ran when the summary file holds a WcdmaConfigurationFiles element; fetchFiles
   * then follows the WCDMA fetch sequence.
   */
  private static final int WCDMA = 2;  //RNC_RAN=2
  /**
   * Lower bound in bytes for a downloaded integration package: a file of 999,999 bytes fails the
   * integrity check, while one of 1,000,000 bytes goes on to the zip entry check.
   */
  private static final long MIN_IBP_SIZE=1000*1000; // 1 megabyte
  /**
   * Text written to the configuration report when the integration package still fails its
   * integrity check after the last retry.
   */
  private final String ERROR_MSG_CONFIG_REPORT_CORRUPTED_IBP="The downloaded Integration BP zip file is corrupted.";
  /**
   * Set as a side effect of parseSummaryFile and read by fetchFiles to choose the LTE or WCDMA
   * sequence. It stays 0 until a summary file has been parsed, and in that case neither sequence
   * runs.
   */
  private int ran = 0;
  /**
   * Most recent download speed monitor; fetchIntegrationBp replaces it on each retry, so
   * getMonitor returns only the one for the latest attempt.
   */
  private CheckDownloadSpeed monitor = null;
  //LOCKS 
  private Object lock;
  
  /**
   * Starts true and is set to false only when fetchIntegrationBp actually downloads a package.
   * After that it holds the result of the last integrity check, so callers can tell whether the
   * retries ran out.
   */
  private boolean isIntegrityCheckPassed= true;
  
  
  /**
   * Gives callers the monitor from the latest integration package attempt so they can read its
   * info text, which becomes "done" once the speed check ends; the result is null before any
   * package download.
   */
  public CheckDownloadSpeed getMonitor() {
    return monitor;
  }

  /**
   * Reports the outcome of the last integration package integrity check. It stays true when no
   * package was downloaded, because fetchIntegrationBp resets the flag only on the download path.
   */
  public boolean isIntegrityCheckPassed() {
    return isIntegrityCheckPassed;
  }
  
  /**
   * Wires the helper to its collaborators. It must run before any other method, since the FTP
   * factory, the data handlers, the MO repository and the progress report lock are all set only
   * here.
   */
  @Override
  protected void init(GenericMaoContext aGenericMaoContext,
                      RbsConfigurationMao rbsConfigurationMao,
                      RbsConfigurationContext aRbsConfigurationContext) {
    // The superclass init must run first because rbsConfigurationContext, which is read on the
    // next lines, is taken from it.
    super.init(aGenericMaoContext, rbsConfigurationMao, aRbsConfigurationContext);
    helper = (RbsConfigurationHelper) rbsConfigurationContext
        .getHelper(RbsConfigurationHelper.class);
    ftpFactory = aGenericMaoContext.getFTPClientWrapperFactory();
    this.smrsDataHandler = new SmrsDataHandler(rbsConfigurationMao);
    this.sftpDataHandler = new SftpDataHandler(rbsConfigurationMao);
    this.aMoRepository = rbsConfigurationContext.getMoRepositoryWrapper();
    // The lock is the helper itself; updateProgressReportInformation synchronizes on it, and
    // synchronizing on a null lock would throw NullPointerException, so no progress update may
    // happen before init.
    lock = this;
  }

  /**
   * Returns an SmrsInfo object which contains OSS server information, such as:
   * username, password and IP.
   * 
   * @return SmrsInfo - object with information about SMRS server.
   */
  public SmrsInfo getSmrsInfo() {
    // Delegates to the SMRS data handler without refreshing; call readSmrsInfo first when the MO
    // data may have changed.
    return smrsDataHandler.getSmrsInfo();
  }

  /**
   * Re-reads the MO's to ensure that we have the latest data.
   */
  public void readSmrsInfo() {
    // Refreshes the handler's cached SMRS data from the MOs, which getSmrsInfo then returns.
    this.smrsDataHandler.readSmrsInfo();
  }

  /**
   * Stores the smrsServer attribute.
   * 
   * @param smrsServer
   *          - address of the SmrsServer
   * @throws MoAccessException
   *           thrown if the MO Access system has failed
   */
  public void storeSmrsServerAddressIfEmpty(String smrsServer)
      throws MoAccessException {
    // Delegates to the SMRS handler, which decides whether the stored address counts as empty.
    this.smrsDataHandler.storeSmrsServerAddressIfEmpty(smrsServer);
  }

  /**
   * Stores the summaryFilePath attribute if this attribute is empty or does not exist
   * 
   * @param smrsSummaryFilePath
   *          - address of the summary file path - OBS! may contain the
   *          smrsServerAddress
   * @throws MoAccessException
   *           thrown if the MO Access system has failed
   */
  public void storeSummaryFilePathIfEmpty(String smrsSummaryFilePath)
      throws MoAccessException {
    // Delegates to the SMRS handler; the path may carry the server address, as the comment above
    // notes.
    this.smrsDataHandler.storeSummaryFilePathIfEmpty(smrsSummaryFilePath);
  }

  /**
   * Stores the user name, the password, the address and the summary file path
   * attributes persitently.
   * 
   * @param smrsUserName
   *          the user name needed to log in in the SMRS server.
   * @param smrsPassword
   *          the password needed to log in in the SMRS server.
   * @param smrsServer
   *          - address of the SMRS server
   * @param summaryFilePath
   *          - address of the summary file path - OBS! may contain the
   *          smrsServerAddress
   * @throws MoAccessException
   *           thrown if the MO Access system has failed
   */
  public void storeSmrsDataPersistently(String smrsUserName, String smrsPassword, String smrsServer, String summaryFilePath)
                                                                                                  throws MoAccessException {
    // Writes all four SMRS attributes in one call through the SMRS handler.
    this.smrsDataHandler.storeSmrsDataPersistently(smrsUserName, smrsPassword, smrsServer, summaryFilePath);
  }

  /**
   * Gets the summaryfile from the FTP Server and parses it. If the file is not
   * available on the FTP server or if it fails to be parsed then the action
   * waits and tries again. In node self configuration mode the summary file
   * is not fetched, the copy already present locally is used.
   * 
   * @param summaryFilePathOnNode
   *          The path to the expected summary file on the node
   * @param failureSlogan
   *          The slogan to display if any error occurs during the fetch
   * @return Map of configuration files that should be fetched from the FTP
   *         server.
   * @throws RbsConfigurationFailedException
   *           thrown if retry attempts failed due to an error
   */
  protected Map getAndParseSummaryFile(String summaryFilePathOnNode, String failureSlogan)
                                                                                          throws RbsConfigurationFailedException {
    // The outer loop ends only after a successful parse; each failed parse makes it wait and fetch
    // the summary file again. A failure in getFileFromFtp or helper.waitForRetry that throws
    // leaves the method through the exception.
    logger.traceEnter(THIS_CLASS, "getAndParseSummaryFile()");
    // Filled only after a complete parse, because parseSummaryFile builds its own map and returns
    // nothing when it throws; a failed attempt therefore never leaves partial entries here.
    Map configFiles = new HashMap();

    while (true) { // Continue this loop indefinitely...

      // In node self configuration mode success starts true, so the inner download loop is skipped
      // and the summary file already on the node is parsed directly.
      boolean success = isNodeSelfConfiguration();// no need to fetch the file in node self configuration mode
      // Connection data is read again on each pass of the outer loop, so corrected credentials or
      // a new summary path take effect on the next retry.
      FtpInfo localFtpInfo = getFtpInfo();
      while (!success) {
        // loopOnce is true here, so each call makes one attempt and returns false on failure; the
        // wait and the refresh of the connection data then happen in this loop instead of inside
        // getFileFromFtp.
        success = getFileFromFtp(true, 300, localFtpInfo.getSummaryFilePath(),
                                 summaryFilePathOnNode);
        // On failure the wait message names the remote summary path, and the FTP data is reread so
        // that the next attempt uses any updated SMRS or SFTP settings.
        if (!success) {
          helper.waitForRetry(new StringBuffer().append("Fetching Summary file: ")
              .append(localFtpInfo.getSummaryFilePath()).append(".").toString());
          localFtpInfo = getFtpInfo();
        }
      }
      try {

        // Try to parse the file for the correct filenames
        updateProgressReportInformation(400, 3,
                                        "Reading Summary file retrieved from FTP server", true);
        // Parsing can throw IOException for bad XML or an invalid RAN section; that lands in the
        // catch below and leads to a full refetch rather than a second parse of the same file.
        configFiles.putAll(parseSummaryFile(summaryFilePathOnNode));
        updateProgressReportInformation(400, 5,
                                        "Successfully read Summary file retrieved from FTP server", true);
        // A successful parse clears any SMRS data that an earlier failure marked as erroneous.
        ProgressReportHandler.getInstance().removeErroneousSmrsInfo();
        // Leaves the retry loop only after the parse has succeeded.
        break;

      } catch (IOException ioe) {
        // The same message is reported against both step 300 and step 400, so both the fetch step
        // and the read step show the failure.
        String errorMsg = new StringBuffer().append("Failed to process the given summary file, \"").append(summaryFilePathOnNode)
            .append("\". Message: ").append(ioe.getMessage()).append(". Retrying with new file.").toString();
        updateProgressReportInformation(300, 4,
                                        errorMsg, false);
        updateProgressReportInformation(400, 4,
                                        errorMsg, true);
        // Only SMRS data is recorded as possibly wrong credentials; SFTP data skips this report.
        if (localFtpInfo instanceof SmrsInfo) {
          ProgressReportHandler.getInstance().addWrongUserAndOrPassword(errorMsg, (SmrsInfo) localFtpInfo);
        }
        // The fault reason uses the slogan given by the caller, so a refetch through the ISCF path
        // reports under its own slogan.
        helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_SUMMARY_FILE_FAULT, failureSlogan, errorMsg);

        // WAIT FOR SOME TIME BEFORE TRYING AGAIN
        helper.waitForRetry("ParseSummaryFile");
      }
    }

    // Reached only through the break after a successful parse.
    logger.traceReturn(THIS_CLASS, "getAndParseSummaryFile()");
    return configFiles;
  }
  
  /**
   * Parses the summary file with the given location to determine the file path
   * to the other files relative to the summary file.
   *
   * @param summaryFilePath
   *          The absolute path to the summary file.
   * @return Map of configuration files that should be fetched from the FTP
   *         server.
   * @throws IOException
   *           thrown if the XML file could not be parsed
   */
  public Map parseSummaryFile(String summaryFilePath) throws IOException {
    // Parses without schema validation; the three-argument form adds an XML schema check.
    return parseSummaryFile(summaryFilePath, false, null);
  }

  
  
  /**
   * Parses the summary file with the given location to determine the file path
   * to the other files relative to the summary file.
   *
   * @param summaryFilePath
   *          The absolute path to the summary file.
   * @return Map of configuration files that should be fetched from the FTP
   *         server.
   * @throws IOException
   *           thrown if the XML file could not be parsed
   */
  protected Map parseSummaryFile(String summaryFilePath, boolean validateXml, String schemaPath) throws IOException {
    // Walks the top-level XML elements and collects file paths from at most one RAN section. The
    // map keys are the XML attribute names themselves, and the method also sets the ran field.
    logger.traceEnter(THIS_CLASS, new StringBuffer().append("parseSummaryFile() - summaryFilePath = ").append(summaryFilePath).toString());
    Map configFiles = new HashMap();
    // ParserHelper builds the parser from the path and the validation options; a null element list
    // from it is treated as invalid XML.
    Parser parser = ParserHelper.createParser(summaryFilePath, validateXml, schemaPath);
    List xmlList = parser.getXMLelements();
    // The revision of the Format element is read only for the trace log and plays no part in the
    // returned map.
    String revision = "";

    if (xmlList == null) {
      throw new IOException("Could not parse SummaryFile, invalid XML.");
    }

    // Every matching element is processed, and ranCounter counts RAN sections so that more than
    // one can be rejected after the loop.
    Iterator xmlIter = xmlList.iterator();
    int ranCounter = 0;
    while (xmlIter.hasNext()) {
      XMLElement xmlElement = (XMLElement) xmlIter.next();
      String xmlChildType = xmlElement.getType();
      if ("Format".equals(xmlChildType)) {
        revision = xmlElement.getAttributes().getValue("revision");
        logger.traceDebug(THIS_CLASS, new StringBuffer().append("parseSummaryFile() revision=").append(revision).toString());
      }
      // WCDMA needs both an OAM access file and a site equipment file; the other four attributes
      // are optional and are added only when present.
      if ("WcdmaConfigurationFiles".equals(xmlChildType)) {
        ranCounter++;
        ran = WCDMA;
        String oamAccessFilePath = putSmrsFile("oamAccessFilePath", xmlElement, configFiles);
        String siteEquipFilePathWcdma  = putSmrsFile("siteEquipmentFilePath", xmlElement, configFiles);
        logger.traceDebug(THIS_CLASS, new StringBuffer().append("parseSummaryFile() oamAccessFilePath=").append(oamAccessFilePath).append(" siteEquipFilePathWcdma=").append(siteEquipFilePathWcdma).toString());
        // The required-file check comes before the optional puts, but the two required paths are
        // already in the map; on failure the map is dropped along with the exception.
        if (oamAccessFilePath == null ||  siteEquipFilePathWcdma == null){
          throw new IOException("Invalid summaryfile: WCDMA required file(s) (OAM Access or Site Equipment) are  missing.");
        }
        putSmrsFile("cabinetEquipmentFilePath", xmlElement, configFiles);
        putSmrsFile("antennaSystemFilePath", xmlElement, configFiles);
        putSmrsFile("upgradePackageFilePath", xmlElement, configFiles);
        putSmrsFile("integrationBasicPackageFilePath", xmlElement, configFiles);
      }
      // LTE allows two layouts: only the IP for OAM setting file, or both the site basic and site
      // equipment files without it. The three checks below reject every other mix.
      if ("ConfigurationFiles".equals(xmlChildType)) {
        ranCounter++;
        ran = LTE;
        String siteBasicFilePath = putSmrsFile("siteBasicFilePath", xmlElement, configFiles);
        String ipForOamSettingFilePath = putSmrsFile("ipForOamSettingFilePath", xmlElement, configFiles);
        String siteEquipFilePathLte = putSmrsFile("siteEquipmentFilePath", xmlElement, configFiles);
        logger.traceDebug(THIS_CLASS, new StringBuffer().append("parseSummaryFile() siteBasicFilePath=").append(siteBasicFilePath).append(" ipForOamSettingFilePath=").append(ipForOamSettingFilePath).append(" siteEquipFilePathLte=").append(siteEquipFilePathLte).toString());
      
        // Rejects a section with none of the three files, for example an element carrying only
        // licensingKeyFilePath.
        if (ipForOamSettingFilePath == null && siteBasicFilePath == null && siteEquipFilePathLte == null ){
          throw new IOException("Invalid summaryfile: LTE required file(s) are  missing.");
        }
        // Without the IP for OAM setting file both of the other files are needed: site basic alone
        // fails here, while site basic plus site equipment passes.
        if (ipForOamSettingFilePath == null && (siteBasicFilePath == null || siteEquipFilePathLte == null) ){
          throw new IOException("Invalid summaryfile: Site Basic or Site Equipment is missing.");
        }
        
        // The IP for OAM setting file must stand alone: with site basic or site equipment next to
        // it, the section is rejected.
        if (ipForOamSettingFilePath != null && (siteBasicFilePath != null || siteEquipFilePathLte != null) ){
          throw new IOException("Invalid summaryfile: To many configuration files.");
        }
        
        // The remaining LTE entries are optional and appear in the map only when present, so
        // callers must handle a null value for them.
        putSmrsFile("integrationBasicPackageFilePath", xmlElement, configFiles);
        putSmrsFile("licensingKeyFilePath", xmlElement, configFiles);
        putSmrsFile("upgradePackageFilePath", xmlElement, configFiles);
        putSmrsFile("initialSecurityConfigurationFilePath", xmlElement, configFiles);
        putSmrsFile("initialSecurityConfigurationFileHash", xmlElement, configFiles);
        putSmrsFile("siteBasicFileHash", xmlElement, configFiles);
        putSmrsFile("ipForOamSettingFileHash", xmlElement, configFiles);
      }
    }
    // Exactly one RAN section is allowed: a file with none, with both kinds, or with two of the
    // same kind fails here. This also means ran holds the value of that single section on a normal
    // return.
    if (ranCounter != 1){
      throw new IOException("Invalid summaryfile: None or more than one RAN detected.") ;
    }

    logger.traceReturn(THIS_CLASS, "parseSummaryFile()");
    return configFiles;
  }

  /**
   * Copies one attribute into the map under its own name and returns it. An absent attribute
   * yields null and no map entry, so configFiles.get later returns null for it as well.
   */
  private String putSmrsFile(String inputPath, XMLElement xmlElement, Map smrsFiles) {
    String outPath = xmlElement.getAttributes().getValue(inputPath);
    if (outPath != null) {
      smrsFiles.put(inputPath, outPath);
    }
    return outPath;
  }


  /**
   * Uses the local files if all are available on the node, otherwise fetches
   * the files from the FTP server.
   * 
   * @throws RbsConfigurationFailedException
   *           thrown if retry attempts failed due to an error
   */
  public void getAndProcessSummaryFile() throws RbsConfigurationFailedException {
    // Decides between using paths that are already configured and contacting the file server; only
    // the server branch can fail with an MO access error.
    logger.traceEnter(THIS_CLASS, "getAndProcessSummaryFile()");

    // When every file is local and security is off, the SMRS is never contacted;
    // checkLocalFilePaths has already reported each skipped step.
    if (checkLocalFilePaths()) {
      ConfigurationReportLoggerFactory.getLogger().logInformation(
          "Configuration files", "All configuration files available locally, will not contact the SMRS.");
    } else {
      try {
        fetchFiles();
      } catch (MoAccessException mae) {
        String errorMsg = "Generic fault when storing attributes persistently.";
        helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT, "Generic fault", errorMsg);
        logger.traceDebug(THIS_CLASS, new StringBuffer().append("getAndProcessSummaryFile(): ").append(errorMsg)
            .append(" ").append(mae).toString());
        ProgressReportHandler.getInstance().addWrongUserAndOrPassword(errorMsg, getSmrsInfo());
        throw new RbsConfigurationFailedException(errorMsg);
      }
    }

    logger.traceReturn(THIS_CLASS, "getAndProcessSummaryFile()");
  }

  /**
   * Returns SFTP data when the SFTP handler holds any, refreshed from its source on every call,
   * and otherwise the cached SMRS data. Because callers call it again on each retry, changes to
   * either source are picked up between attempts.
   */
  private FtpInfo getFtpInfo() {
    FtpInfo localFtpInfo = null;
    if (!this.sftpDataHandler.isSftpInfoEmpty()) {
      //Refresh the SFTP info from its source 
      localFtpInfo = this.sftpDataHandler.getRefreshedSftpInfo();
    } else {
      localFtpInfo = this.smrsDataHandler.getSmrsInfo();
    }
    return localFtpInfo;
  }
  /**
   * Fetches the Summary file which contains the names of the actual files to be
   * fetched from the FTP Server, and then fetches or stores those files.
   * 
   * @throws RbsConfigurationFailedException
   *           thrown if retry attempts failed due to an error
   * @throws MoAccessException
   *           thrown if the MO Access system has failed
   */
  protected void fetchFiles() throws RbsConfigurationFailedException, MoAccessException {
    // Downloads and parses the summary file, then fetches or records the files of the RAN it
    // names. When no summary path is configured, it only reports every step as local.
    logger.traceEnter(THIS_CLASS, "fetchFiles()");
    final String failureSlogan = "File failure";

    FtpInfo localFtpInfo = getFtpInfo();
    // An empty summary path means the files are taken to be local, which leads to the
    // reporting-only branch below.
    if (RbsConfigurationHelper.existsAndNotEmpty(localFtpInfo.getSummaryFilePath())) {

      // Fails fast with a configuration fault if the server address is missing, before any
      // download is tried.
      checkFtpAttributes(localFtpInfo);

      Map configFiles;
      // With the UNIT_TEST system property set to true, files go to the report helper's directory
      // instead of the helper's local path; every fetch method below makes the same choice.
      if ("true".equalsIgnoreCase(System.getProperty("UNIT_TEST", "false"))) {
        configFiles = getAndParseSummaryFile(
                                             new StringBuffer().append(RbsConfigurationReportHelper.dirName)
                                                 .append("SummaryFile.xml").toString(), failureSlogan);
      } else {
        configFiles = getAndParseSummaryFile(new StringBuffer().append(helper.getLocalPath()).append("SummaryFile.xml")
            .toString(), failureSlogan);
      }

      // Clears erroneous SMRS data left from summary file retries before the individual file
      // fetches start.
      ProgressReportHandler.getInstance().removeErroneousSmrsInfo();
      
      // ran was set by the parse inside getAndParseSummaryFile, so this check must stay after that
      // call.
      if (ran == LTE) {
        fetchSiteBasicFile(configFiles);
        fetchSiteEquipmentFile(configFiles);
        
        ProgressReportHandler.getInstance().removeErroneousSmrsInfo();
        // The ISCF is handled after the site files and only when node or IP security is switched
        // on.
        storeInitialSecurityConfigurationFile(configFiles);

        // Only GUI scenarios 2 and 3 download the license key file here; any other scenario only
        // records its local or remote path.
        int scenario = ScenarioParameters.instance(rbsConfiguration).getWithGuiScenario(); 
        if ((scenario == 2) || (scenario == 3)) {
          fetchLicenseKeyFile(configFiles);
        } else {
          storeLicenseKeyFilePath(configFiles);
        }
        // The upgrade package is never downloaded here; only its path or remote path is recorded.
        storeUpgradeFilePath(configFiles);
        fetchIntegrationBp(configFiles);
      } else if (ran == WCDMA) {
        // The WCDMA order is OAM access, site equipment, antenna system, cabinet equipment and
        // then the integration package, with the upgrade package path recorded last.
        fetchOamAccessFile(configFiles);
        fetchSiteEquipmentFile(configFiles);
        fetchAntennaSystemFile(configFiles);
        fetchCabinetEquipmentFile(configFiles);
        fetchIntegrationBp(configFiles);

        storeUpgradeFilePath(configFiles);
      }

    } else {

      // No summary file is read in this branch, so each step that depends on it is reported as
      // local or not needed.
      updateProgressReportInformation(1500, 2,
                                      "Site Basic file local - will not contact SMRS server", false);
      updateProgressReportInformation(900,
                                      2,
                                      "Site Equipment file local - will not contact SMRS server", false);
      updateProgressReportInformation(500, 2,
                                      "Upgrade Package local - will not contact SMRS server", false);
      updateProgressReportInformation(300,
                                      2,
                                      "All configuration files are local - no need to fetch Summary file from SMRS server", false);
      updateProgressReportInformation(400, 2,
                                      "All configuration files are local - no need to read Summary file", true);
    }

    logger.traceReturn(THIS_CLASS, "fetchFiles()");
  }

  /**
   * Downloads the license key file only when no local path is set and the summary lists one. The
   * local file keeps the remote file name, and both paths are stored once the download finishes.
   */
  private void fetchLicenseKeyFile(final Map configFiles) throws RbsConfigurationFailedException {
    logger.traceEnter(THIS_CLASS, "fetchLicenseKeyFile()");
    // fetch the selected license file
    String licenseKeyFilePath = FileParameters.instance().getLicenseKeyFilePath();

    // A path that is already set, including the sentinel string handled in
    // storeLicenseKeyFilePath, stops any download.
    if (!RbsConfigurationHelper.existsAndNotEmpty(licenseKeyFilePath)) {
      ConfigurationReportLoggerFactory.getLogger().logInformation(
          "Configuration files", "Fetching license key file from FTP.");

      String sftpLkfPath = (String) configFiles.get("licensingKeyFilePath");
      if (RbsConfigurationHelper.existsAndNotEmpty(sftpLkfPath)) {
        // For example, a remote path of /lkf/node1.xml with "/" as File.separator gives node1.xml,
        // which is appended to the local directory.
        final String lkfName = getFileNameFromPath(sftpLkfPath);
        if ("true".equalsIgnoreCase(System.getProperty("UNIT_TEST", "false"))) {
          licenseKeyFilePath = new StringBuffer().append(RbsConfigurationReportHelper.dirName).append(lkfName).toString();
        } else {
          licenseKeyFilePath = new StringBuffer().append(helper.getLocalPath()).append(lkfName).toString();
        }
        //integrationStep = 800 is attribute for licenseKeyFilePath
        getFileFromFtp(800, sftpLkfPath, licenseKeyFilePath);
        // The local path is stored only after getFileFromFtp returns, which with loopOnce false
        // happens only once the download has succeeded.
        FileParameters.instance(rbsConfiguration).setLicenseKeyFilePath(licenseKeyFilePath);
        FileParameters.instance(rbsConfiguration).setLicenseKeyRemotePath(sftpLkfPath);
      }
    }

    logger.traceReturn(THIS_CLASS, "fetchLicenseKeyFile()");
  }

  /**
   * Takes the text after the last platform file separator; a path without one has lastIndexOf -1,
   * so the whole string is returned.
   */
  private String getFileNameFromPath(final String pathToFile) {
    final int index = pathToFile.lastIndexOf(File.separator);
    return pathToFile.substring(index + 1);
  }

  /**
   * Optional WCDMA file: a local path skips the server; otherwise the file is fetched if the
   * summary lists it, and the remote path is stored either way, possibly as null.
   */
  private void fetchAntennaSystemFile(Map configFiles) throws RbsConfigurationFailedException {
    logger.traceEnter(THIS_CLASS, "fetchAntennaSystemFile()");

    String antennaSystemtFilePath = FileParameters.instance().getAntennaSystemFilePath();
    ProgressReportHandler.getInstance().removeErroneousSmrsInfo();
    if (RbsConfigurationHelper.existsAndNotEmpty(antennaSystemtFilePath)) {
      updateProgressReportInformation(450,
                                      2,
                                      "Antenna System file local - will not contact FTP server", true);
    } else {

      // May be null when the summary has no antennaSystemFilePath attribute, and the progress text
      // then shows null.
      String remoteAntennaSystemFilePath = (String) configFiles.get("antennaSystemFilePath");
      updateProgressReportInformation(450,
                                      3,
                                      new StringBuffer().append("Antenna System file remote ").append(remoteAntennaSystemFilePath).toString(),
                                      true);
      if (RbsConfigurationHelper.existsAndNotEmpty(remoteAntennaSystemFilePath)) {
        ConfigurationReportLoggerFactory.getLogger().logInformation(
            "Configuration files", "Fetching WCDMA AntennaSystem file from FTP.");
        String localAntennaSystemFilePath;
        if ("true".equalsIgnoreCase(System.getProperty("UNIT_TEST", "false"))) {
          localAntennaSystemFilePath = new StringBuffer().append(RbsConfigurationReportHelper.dirName).append("AntennaSystem.xml")
              .toString();
        } else {
          localAntennaSystemFilePath = new StringBuffer().append(helper.getLocalPath()).append("AntennaSystem.xml").toString();
        }

        // The local path is recorded before the download starts, and getFileFromFtp keeps retrying
        // until the file arrives.
        FileParameters.instance(rbsConfiguration).setAntennaSystemFilePath(localAntennaSystemFilePath);
        getFileFromFtp(450, remoteAntennaSystemFilePath,
                       localAntennaSystemFilePath);
        updateProgressReportInformation(450,
                                        5,
                                        new StringBuffer().append("Antenna System file local ").append(localAntennaSystemFilePath).toString(),
                                        true);
      } else {
        updateProgressReportInformation(450,
                                        2,
                                        "No Antenna System file specified. ", true);
      }
      // Stored even when no remote file was listed, which records the absence of an antenna system
      // file.
      FileParameters.instance().setAntennaSystemRemotePath(remoteAntennaSystemFilePath);
    } // end else no local path exists
    logger.traceReturn(THIS_CLASS, "fetchAntennaSystemFile()");
  }

  /**
   * Same flow as the antenna system fetch, under progress step 440 and the CabinetEquipment.xml
   * file name.
   */
  private void fetchCabinetEquipmentFile(Map configFiles) throws RbsConfigurationFailedException {
    logger.traceEnter(THIS_CLASS, "fetchCabinetEquipmentFile()");

    String cabinetEquipmentFilePath = FileParameters.instance().getCabinetEquipmentFilePath();
    ProgressReportHandler.getInstance().removeErroneousSmrsInfo();
    if (RbsConfigurationHelper.existsAndNotEmpty(cabinetEquipmentFilePath)) {
      updateProgressReportInformation(440,
                                      2,
                                      "Cabinet Equipment file local - will not contact FTP server", true);
    } else {
      // May be null when the summary omits the cabinet equipment attribute; the optional branch
      // below handles that case.
      String remoteCabinetEquipFilePath = (String) configFiles.get("cabinetEquipmentFilePath");
      updateProgressReportInformation(440,
                                      3,
                                      new StringBuffer().append("Cabinet Equipment file remote ").append(remoteCabinetEquipFilePath).toString(),
                                      true);
      if (RbsConfigurationHelper.existsAndNotEmpty(remoteCabinetEquipFilePath)) {
        ConfigurationReportLoggerFactory.getLogger().logInformation(
          "Configuration files", "Fetching WCDMA CabinetEquipment file from FTP.");
        String localCabinetEquipFilePath;
        if ("true".equalsIgnoreCase(System.getProperty("UNIT_TEST", "false"))) {
          localCabinetEquipFilePath = new StringBuffer().append(RbsConfigurationReportHelper.dirName).append("CabinetEquipment.xml")
              .toString();
        } else {
          localCabinetEquipFilePath = new StringBuffer().append(helper.getLocalPath()).append("CabinetEquipment.xml").toString();
        }
        FileParameters.instance(rbsConfiguration).setCabinetEquipmentFilePath(localCabinetEquipFilePath);
        getFileFromFtp(440, remoteCabinetEquipFilePath,
                       localCabinetEquipFilePath);
        updateProgressReportInformation(440,
                                        5,
                                        new StringBuffer().append("Cabinet Equipment file local ").append(localCabinetEquipFilePath).toString(),
                                        true);
      } else {
        updateProgressReportInformation(440,
                                        2,
                                        "No Cabinet Equipment file specified. ", true);
      }
      // Recorded whether or not a remote cabinet equipment file existed.
      FileParameters.instance().setCabinetEquipmentRemotePath(remoteCabinetEquipFilePath);
    } // end else no local path exists
    logger.traceReturn(THIS_CLASS, "fetchCabinetEquipmentFile()");
  }

  /**
   * Required WCDMA file, so there is no optional branch: parseSummaryFile has already rejected
   * summaries without oamAccessFilePath.
   */
  private void fetchOamAccessFile(Map configFiles) throws RbsConfigurationFailedException {
    logger.traceEnter(THIS_CLASS, "fetchOamAccessFile()");
    ProgressReportHandler.getInstance().removeErroneousSmrsInfo();
    String oamAccessFilePath = FileParameters.instance().getOamAccessFilePath();
    if (RbsConfigurationHelper.existsAndNotEmpty(oamAccessFilePath)) {
      updateProgressReportInformation(430,
                                      2,
                                      "OAM Access file local - will not contact FTP server", true);
    } else {
      ConfigurationReportLoggerFactory.getLogger().logInformation(
          "Configuration files", "Fetching WCDMA OAM Access file from FTP-server.");
      updateProgressReportInformation(430,
                                      3,
                                      new StringBuffer().append("OAM Access file ").append(oamAccessFilePath).toString(), true);
      String localOamAccessFilePath;
      if ("true".equalsIgnoreCase(System.getProperty("UNIT_TEST", "false"))) {
        localOamAccessFilePath = new StringBuffer().append(RbsConfigurationReportHelper.dirName).append("OamAccess.xml").toString();
      } else {
        localOamAccessFilePath = new StringBuffer().append(helper.getLocalPath()).append("OamAccess.xml").toString();
      }
      // The local path is stored before the download; the remote path follows only after
      // getFileFromFtp returns.
      FileParameters.instance(rbsConfiguration).setOamAccessFilePath(localOamAccessFilePath);
      String remoteOamAccessPath = (String) configFiles.get("oamAccessFilePath");
      // Retries until success, since the two-argument path form calls getFileFromFtp with loopOnce
      // false.
      getFileFromFtp(430, remoteOamAccessPath, localOamAccessFilePath);
      updateProgressReportInformation(430,
                                      5,
                                      new StringBuffer().append("OAM Access file ").append(localOamAccessFilePath).toString(), true);
      FileParameters.instance().setOamAccessRemotePath(remoteOamAccessPath);

    } // end else no local path exists
    logger.traceReturn(THIS_CLASS, "fetchOamAccessFile()");
  }


  /**
   * Downloads the integration basic package when no local path is set and the summary lists one,
   * checks its size and contents, and downloads again up to ten times if the check fails. Progress
   * step 405 is used by the speed monitor and step 410 by the download.
   */
  private void fetchIntegrationBp(Map configFiles) throws RbsConfigurationFailedException {
    logger.traceEnter(THIS_CLASS, "fetchIntegrationBp()");

    String integrationBpFilePath = FileParameters.instance().getIntegrationBasicPackageFilePath();
    

    // A local package path skips both the download and the speed check, so both steps are reported
    // as local.
    if (RbsConfigurationHelper.existsAndNotEmpty(integrationBpFilePath)) {
      updateProgressReportInformation(410,
                                      2,
                                      "Integration Basic Pakage zip file local - will not contact FTP server", true);
      updateProgressReportInformation(405,
                                      2,
                                      "Integration Basic Pakage zip file local - will not contact FTP server", true);

    } else {
      String remoteIbpPath = (String) configFiles.get("integrationBasicPackageFilePath");
      if (RbsConfigurationHelper.existsAndNotEmpty(remoteIbpPath)) {
        ConfigurationReportLoggerFactory.getLogger().logInformation(
            "Configuration files", "Fetching IBP.zip file from FTP.");
        
        updateProgressReportInformation(410,
                                        3,
                                        new StringBuffer().append("Integration Basic Pakage zip file remote ").append(remoteIbpPath).toString(),
                                        true);
        
        String localIbpFilePath;
        if ("true".equalsIgnoreCase(System.getProperty("UNIT_TEST", "false"))) {
          localIbpFilePath = new StringBuffer().append(RbsConfigurationReportHelper.dirName).append("IntegrationBp.zip").toString();
        } else {
          localIbpFilePath = new StringBuffer().append(helper.getLocalPath()).append("IntegrationBp.zip").toString();
        }

        // The local path is stored before any attempt and is kept even if every integrity check
        // fails.
        FileParameters.instance(rbsConfiguration).setIntegrationBasicPackageFilePath(localIbpFilePath);

        // Fetch the IBP and retry up to 10 times if the integrity check fails
        final int MAX_RETRY_NUMBER = 10;
        // Reset so the flag reflects this download; it stays false if the last retry also fails
        // the check.
        isIntegrityCheckPassed = false;
        for (int retryNumber = 1; retryNumber <= MAX_RETRY_NUMBER; retryNumber++) {
            // The monitor's sampling interval grows with each retry: attempt 1 waits 15000 × 2 =
            // 30,000 ms, and attempt 10 waits 15000 × 11 = 165,000 ms.
            long sleep = 15000;
            monitor = new CheckDownloadSpeed(new StringBuffer().append("DownloadSpeed ").append(retryNumber).toString(), (sleep*(retryNumber+1)));
            // The monitor runs on its own thread while this thread downloads, which is why
            // progress updates are guarded by the shared lock.
            Thread speedCheck = new Thread(monitor);
            speedCheck.start();
             
            updateProgressReportInformation(410,
                                            3, "Downloading Integration Basic Pakage", true);
          
            // Blocks until the file is fetched, because this form retries indefinitely on FTP
            // failure.
            getFileFromFtp(410, remoteIbpPath, localIbpFilePath);
            
            // Interrupting the monitor once the download returns ends its sleep, so a finished
            // download does not leave a speed check running.
            if (speedCheck != null && speedCheck.isAlive()) {
                speedCheck.interrupt();
            }
           
            updateProgressReportInformation(410,
                                        5,
                                        new StringBuffer().append("Integration Basic Pakage zip file local ").append(localIbpFilePath).toString(),
                                        true);
          
          //Check the integrity of the file
          isIntegrityCheckPassed = iBpIntegrityCheck(localIbpFilePath);

          if (isIntegrityCheckPassed) {
            // A passing check ends the retry loop with the flag set to true.
            break;
          } else if (retryNumber >= MAX_RETRY_NUMBER) {
            // Report that the IBP.zip file is corrupted
            ConfigurationReportLoggerFactory.getLogger().logInformation(
                "Configuration files", ERROR_MSG_CONFIG_REPORT_CORRUPTED_IBP);

            updateProgressReportInformation(410,
                                            0, "IBP.zip corrupted after retrying 10 times", true);
            // After the tenth failure the method gives up without throwing and leaves the corrupt
            // file in place; callers learn of it through isIntegrityCheckPassed.
            break;
          } else {
            // Delete the IBP.zip file before retrying the fetching
            File file = new File(localIbpFilePath);
            // The corrupt file is removed before the next attempt so that the next download starts
            // from an empty target.
            file.delete();

            ConfigurationReportLoggerFactory.getLogger().logInformation(
                "Configuration files",
                 new StringBuffer().append("Integrity check on ").append(localIbpFilePath).append(" failed. Download again. Retry number ")
                    .append(retryNumber).toString());

            updateProgressReportInformation(410,
                                            4,
                                            new StringBuffer().append("IBP.zip corrupted. Refetching. This is retry number ")
                                                .append(retryNumber).toString(), true);
          }
        }
      } else {
        updateProgressReportInformation(410,
                                        2,
                                        "No Integration Basic Package specified. ", true);
      }
      // The remote path is stored whether or not a package was listed or passed its check.
      FileParameters.instance().setIntegrationBasicPackageRemotePath(remoteIbpPath);
    } // end else no local path exists

    logger.traceReturn(THIS_CLASS, "fetchIntegrationBp()");
  }

  /**
   * Runs on the monitor thread. It samples free space on the MO twice, sleeping between the
   * samples, and reports the drop in free space divided by the elapsed whole seconds.
   */
  private String checkDownloadSpeed(long sleepTime) {
    logger.traceEnter(THIS_CLASS, "checkDownloadSpeed()");
    
    // Looks up the ManagedElementData MO afresh on every check.
    elementData = (ManagedElementData) aMoRepository.lookup("ManagedElement=1,ManagedElementData=1");
	long start_time=System.currentTimeMillis();
	long end_time=start_time;
    long deltaSpace= 0;
    	
    // The first pass stores the starting free space; the second pass, seeing a positive value,
    // sleeps and then subtracts the new reading, so deltaSpace ends as the space used while the
    // download ran.
    for  (int i =0; i<2; i++){
          try {
        	// If the first reading is zero or negative, the second pass takes a new baseline
        	// instead of sleeping, and end_time stays equal to start_time.
        	if (deltaSpace > 0){
        	  Thread.sleep(sleepTime);
        	  end_time = System.currentTimeMillis();
        	  // Free space is multiplied by 1024 on both readings, so the difference is in the
        	  // same scaled unit as the baseline.
        	  deltaSpace -= (elementData.getHdVolumeCFreespaceExt(coordinator)*1024L);
        	  updateProgressReportInformation(405,
        			                3,
        			                new StringBuffer().append("Checking deltaSpace : ").append(new Long(deltaSpace)).toString(),
        			                true);
        	
        	} else {   		
        	  deltaSpace= (elementData.getHdVolumeCFreespaceExt(coordinator)*1024L);
        	}
        } catch (MoAccessException e) {
        	updateProgressReportInformation(405,
                    0,
                    e.getMessage(),
                    false);
        	logger.traceDebugStackTrace(THIS_CLASS, e);
		} catch (InterruptedException e) {
			updateProgressReportInformation(405,
                    0,
                    e.getMessage(),
                    false);
        	logger.traceDebugStackTrace(THIS_CLASS, e);
		}
    }
    // Milliseconds are divided as whole numbers before the cast, so 30,500 ms counts as 30
    // seconds.
    double delta_time= (double) ((end_time-start_time)/1000);   
    // For example, 5,000,000 over 30 s gives 166,666.67; times 100 and rounded is 16,666,667; the
    // long division by 100 gives 166,666, and the result string is 166666.0.
    String speed= Double.toString(Math.round(100*(deltaSpace/delta_time))/100);
     
    updateProgressReportInformation(405,
                                    5,
                                    new StringBuffer().append("Download speed is ").append(speed).append(" KB/s").toString(),
                                    true);
    logger.traceReturn(THIS_CLASS, "checkDownloadSpeed()");
    return speed;
  }

  /**
   * The file passes only if it has at least MIN_IBP_SIZE bytes and contains the named zip entry;
   * the entry check runs only after the size check passes.
   */
  private boolean iBpIntegrityCheck(final String inLocalIbpFilePath) {
    logger.traceEnter(THIS_CLASS, "isIBPIntegrityCheckPassed()");
    boolean result = true;

    // 1. Check if file size is big enough
    File ibpFile = new File(inLocalIbpFilePath);
    // File.length returns 0 for a missing file, so a download that produced nothing fails the size
    // check.
    long fileSize = ibpFile.length();

    if (fileSize < MIN_IBP_SIZE) {
      logger.traceError(THIS_CLASS, new StringBuffer().append("The IBP file size (").append(fileSize).append(" bytes)")
          .append(" is under the limit.").toString());
      result = false;
    }

    // 2. Check if CXC1730135 (crbsGoamLm.jar) exists in the IntegrationBp.zip
    // file
    if (result) {
      // The check looks only for the named entry in the archive and does not read the archive's
      // contents further.
      result = ZipFileHelper.isZipEntryExist(ibpFile, "CXC1730135");
      if (!result) {
        logger.traceError(THIS_CLASS, "The loadmodule CXC1730135 (crbsGoamLm.jar) dose not exist in IntegrationBp.zip file");
      }
    }

    logger.traceReturn(THIS_CLASS, new StringBuffer().append("isIBPIntegrityCheckPassed() ").append(result).toString());
    return result;
  }

  /**
   * Downloads the LTE site basic file unless a local path is already set, storing the local path
   * first and the remote path once the download completes.
   */
  private void fetchSiteBasicFile(Map configFiles) throws MoAccessException, RbsConfigurationFailedException {
    logger.traceEnter(THIS_CLASS, "fetchSiteBasicFile()");
    String siteBasicFilePath = FileParameters.instance().getSiteBasicFilePath();

    if (RbsConfigurationHelper.existsAndNotEmpty(siteBasicFilePath)) {
      updateProgressReportInformation(1500,
                                      2,
                                      "Site Basic file local - will not contact FTP server", true);

    } else {
      ConfigurationReportLoggerFactory.getLogger().logInformation("Configuration files",
                                                                  "Fetching site basic file from FTP.");

      if ("true".equalsIgnoreCase(System.getProperty("UNIT_TEST", "false"))) {
        siteBasicFilePath = new StringBuffer().append(RbsConfigurationReportHelper.dirName).append("SiteBasic.xml").toString();
      } else {
        siteBasicFilePath = new StringBuffer().append(helper.getLocalPath()).append("SiteBasic.xml").toString();
      }
      FileParameters.instance(rbsConfiguration).setSiteBasicFilePath(siteBasicFilePath);

      // May be null for an LTE summary that uses only the IP for OAM setting file, because
      // parseSummaryFile allows that layout.
      String remoteSiteBasicPath = (String) configFiles.get("siteBasicFilePath");

      getFileFromFtp(1500, remoteSiteBasicPath, siteBasicFilePath);
      FileParameters.instance().setSiteBasicRemotePath(remoteSiteBasicPath);
    }
    logger.traceReturn(THIS_CLASS, "fetchSiteBasicFile()");
  }

  /**
   * Shared by the LTE and WCDMA sequences: summaries of both kinds use the siteEquipmentFilePath
   * key, and the path is fetched and stored the same way as the site basic file under step 900.
   */
  private void fetchSiteEquipmentFile(Map configFiles) throws MoAccessException, RbsConfigurationFailedException {
    logger.traceEnter(THIS_CLASS, "fetchSiteEquipmentFile()");
    String siteEquipFilePath = FileParameters.instance().getSiteEquipmentFilePath();

    if (RbsConfigurationHelper.existsAndNotEmpty(siteEquipFilePath)) {
      updateProgressReportInformation(900,
                                      2,
                                      "Site Equipment file local - will not contact FTP server", true);
    } else {
      ConfigurationReportLoggerFactory.getLogger().logInformation("Configuration files",
                                                                  "Fetching site equipment file from FTP.");
      if ("true".equalsIgnoreCase(System.getProperty("UNIT_TEST", "false"))) {
        siteEquipFilePath = new StringBuffer().append(RbsConfigurationReportHelper.dirName).append("SiteEquipment.xml").toString();
      } else {
        siteEquipFilePath = new StringBuffer().append(helper.getLocalPath()).append("SiteEquipment.xml").toString();
      }
      FileParameters.instance(rbsConfiguration).setSiteEquipmentFilePath(siteEquipFilePath);

      final String remoteSiteEquipPath = (String) configFiles.get("siteEquipmentFilePath");

      getFileFromFtp(900, remoteSiteEquipPath, siteEquipFilePath);
      FileParameters.instance(rbsConfiguration).setSiteEquipmentRemotePath(remoteSiteEquipPath);
    }
    logger.traceReturn(THIS_CLASS, "fetchSiteEquipmentFile()");
  }

  /**
   * Runs only when node security or IP security is switched on; each flag counts as on when its
   * string form is "true" in any letter case.
   */
  private void storeInitialSecurityConfigurationFile(Map configFiles) throws MoAccessException {
    logger.traceEnter(THIS_CLASS, "storeInitialSecurityConfigurationFile()");

    if (Boolean.valueOf(SecurityParameters.instance(rbsConfiguration).getActivateSecurity().toString())
        || Boolean.valueOf(SecurityParameters.instance(rbsConfiguration).getActivateIpSecurity().toString())) {
      updateProgressReportInformation(1900,
                                      3, "Fetching ISCF", true);
      ConfigurationReportLoggerFactory.getLogger().logInformation("Configuration files",
                                                                  "Fetching initial security configuration file from FTP.");

      // Defaults to an empty path when the summary has no ISCF entry, which makes the fetch below
      // switch both security flags off.
      String remoteIscfPath = "";
      if (configFiles.containsKey("initialSecurityConfigurationFilePath")) {
        remoteIscfPath = (String) configFiles.get("initialSecurityConfigurationFilePath");
      }

      // Temporarily stores the remote path as the local ISCF path;
      // fetchInitialSecurityConfigurationFile always overwrites it with the downloaded file path
      // or with an empty string.
      SecurityParameters.instance().setLocalInitialSecurityConfigurationFile(remoteIscfPath);

      logger.traceDebug(THIS_CLASS, new StringBuffer().append("remoteIscfPath= ").append(remoteIscfPath).toString());
      fetchInitialSecurityConfigurationFile(remoteIscfPath);
    }

    logger.traceReturn(THIS_CLASS, "storeInitialSecurityConfigurationFile()");
  }

  /**
   * Fetches and stores the specified Initial Security Configuration File (ISCF).
   * 
   * @param remoteIscfPath
   *          the absolute path to the ISCF on the FTP server
   * @throws RbsConfigurationFailedException
   *           thrown if IO failure
   * @throws MoAccessException
   *           thrown if the MO Access system has failed
   */
  private void fetchInitialSecurityConfigurationFile(String remoteIscfPath) throws RbsConfigurationFailedException,
                                                                           MoAccessException {
    // Downloads the ISCF to a fixed local name when a remote path is given. Otherwise it switches
    // off node and IP security and reports every security step as skipped; in both cases it stores
    // the resulting local path.
    logger.traceEnter(THIS_CLASS, "fetchInitialSecurityConfigurationFile()");

    String localIscfPath = "";
    if (RbsConfigurationHelper.existsAndNotEmpty(remoteIscfPath)) {
      if ("true".equalsIgnoreCase(System.getProperty("UNIT_TEST", "false"))) {
        localIscfPath = new StringBuffer().append(RbsConfigurationReportHelper.dirName).append("ISCF.xml").toString();
      } else {
        localIscfPath = new StringBuffer().append(helper.getLocalPath()).append("ISCF.xml").toString();
      }
      // Retries until the download succeeds, because this call uses loopOnce false.
      getFileFromFtp(1900, remoteIscfPath, localIscfPath);
      updateProgressReportInformation(1900,
                                      5, "Sucessfully fetched ISCF", true);
    } else {

      // Switching the flags off here means later security steps and shouldFilesBeFetchedFromSmrs
      // treat security as disabled.
      SecurityParameters.instance(rbsConfiguration).setActivateSecurity("false");
      SecurityParameters.instance().setActivateIpSecurity("false");

      updateProgressReportInformation(1900,
                                      2,
                                      "Not fetching ISCF because of null remote path...", false);
      updateProgressReportInformation(2000, 2,
                                      "No ISCF - will not install node security", false);
      updateProgressReportInformation(2100, 2,
                                      "No ISCF - will not install IP security", false);
      updateProgressReportInformation(1450, 2,
                                      "No ISCF - will not activate IP security", false);
      updateProgressReportInformation(1800, 2,
                                      "No ISCF - will not configure IP security for O&M", false);
      updateProgressReportInformation(2200, 2,
                                      "No ISCF - will not activate node security", true);
    }

    // Empty when no remote ISCF was given, so callers can tell from this value that no file is
    // available.
    SecurityParameters.instance().setLocalInitialSecurityConfigurationFile(localIscfPath);
    logger.traceDebug(THIS_CLASS, new StringBuffer().append("localIscfPath= ").append(localIscfPath).toString());
    logger.traceReturn(THIS_CLASS, "fetchInitialSecurityConfigurationFile()");

  }

  /**
   * Tries to re-fetch the Initialization Security Configuration File (ISCF)
   * 
   * @param attempt
   *          which attempt, used for the ticker information
   * @throws RbsConfigurationFailedException
   */
  public void reFetchInitialSecurityContainerFile(int attempt) throws RbsConfigurationFailedException {
    // Waits first, then parses the summary file again, which also downloads it again unless in
    // node self configuration mode, and fetches the ISCF it names. The attempt number only appears
    // in the progress text.
    logger.traceEnter(THIS_CLASS, "reFetchInitialSecurityContainerFile()");

    // wait a bit between attempts
    helper.waitForRetry("Waiting to re-fetch ISCF file...");

    updateProgressReportInformation(1900,
                                    3,
                                    new StringBuffer().append("Re-fetching Initial Security Configuration File, attempt #").append(attempt).toString(),
                                    true);

    try {
      Map configFiles;
      final String failureSlogan = "reFetchInitialSecurityContainerFile";
      if ("true".equalsIgnoreCase(System.getProperty("UNIT_TEST", "false"))) {
        configFiles = getAndParseSummaryFile(new StringBuffer().append(RbsConfigurationReportHelper.dirName)
                                                 .append("SummaryFile.xml").toString(), failureSlogan);
      } else {
        configFiles = getAndParseSummaryFile(new StringBuffer().append(helper.getLocalPath()).append("SummaryFile.xml").toString(),
                                             failureSlogan);
      }

      // Read straight from the newly parsed summary; a missing entry gives null, and the fetch
      // then follows its no-ISCF branch.
      final String remoteIscfPath = (String) configFiles.get("initialSecurityConfigurationFilePath");
      fetchInitialSecurityConfigurationFile(remoteIscfPath);
    } catch (MoAccessException e) {
      String errorMsg = "Generic fault when storing attributes persitently.";
      helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT, "Generic fault", errorMsg);
      throw new RbsConfigurationFailedException(errorMsg);
    }
    logger.traceReturn(THIS_CLASS, "reFetchInitialSecurityContainerFile()");
  }

  /**
   * Records the license key file without downloading it. A local path is kept unless it is the
   * sentinel string, which is cleared and reported as no license; with no local path, the remote
   * path from the summary, or an empty string, is stored.
   */
  private void storeLicenseKeyFilePath(Map configFiles) throws MoAccessException {
    final FileParameters fp = FileParameters.instance(rbsConfiguration);
    final String lkfPath = fp.getLicenseKeyFilePath();
    if (RbsConfigurationHelper.existsAndNotEmpty(lkfPath)) {
      // The sentinel string counts as present for existsAndNotEmpty, so it has to be checked
      // inside this branch to be replaced by an empty path.
      if ("DoNoTuSeVaLuEfRoMsUmMaRy".equals(lkfPath)) {
        fp.setLicenseKeyFilePath("");
        final String infoMsg = "No License Key File specified.";
        ProgressReportHandler.getInstance().updateProgressReportInformation(800,
                                                                            2, infoMsg, true);
        logger.traceGeneral(THIS_CLASS, infoMsg);
      } else {
        logger.traceGeneral(THIS_CLASS, new StringBuffer().append("Using local LKF: ").append(lkfPath).toString());
      }
    } else {
      // Reached only when no local path is set; the summary may or may not list a license key
      // file.
      final String remoteLkfPath = ((String) configFiles.get("licensingKeyFilePath"));
      if (RbsConfigurationHelper.existsAndNotEmpty(remoteLkfPath)) {
        fp.setLicenseKeyRemotePath(remoteLkfPath);
        logger.traceGeneral(THIS_CLASS, new StringBuffer().append("Using remote LKF: ").append(remoteLkfPath).toString());
      } else {
        final String infoMsg = "No License Key File specified.";
        fp.setLicenseKeyRemotePath("");
        ProgressReportHandler.getInstance().updateProgressReportInformation(800,
                                                                            2, infoMsg, true);
        logger.traceGeneral(THIS_CLASS, "No License Key File specified.");
      }
    }
  }

  /**
   * Same rules as storeLicenseKeyFilePath applied to the upgrade package path, reporting on step
   * 600 instead of 800.
   */
  private void storeUpgradeFilePath(Map configFiles) throws MoAccessException {
    final UpgradeParameters upParam = UpgradeParameters.instance(rbsConfiguration);
    final String upPath = upParam.getUpgradePackageFilePath();
    if (RbsConfigurationHelper.existsAndNotEmpty(upPath)) {
      // The sentinel value is cleared to an empty path, so later steps see no upgrade package.
      if ("DoNoTuSeVaLuEfRoMsUmMaRy".equals(upPath)) {
        upParam.setUpgradePackageFilePath("");
        final String infoMsg = "No upgrade package specified.";
        ProgressReportHandler.getInstance().updateProgressReportInformation(600,
                                                                            2, infoMsg, true);
        logger.traceGeneral(THIS_CLASS, infoMsg);
      } else {
        logger.traceGeneral(THIS_CLASS, new StringBuffer().append("Using local upgrade package: ").append(upPath).toString());
      }
    } else {
      // Used only when no local upgrade path is set; an absent entry stores an empty remote path.
      final String remoteUpPath = ((String) configFiles.get("upgradePackageFilePath"));
      if (RbsConfigurationHelper.existsAndNotEmpty(remoteUpPath)) {
        upParam.setUpgradePackageRemotePath(remoteUpPath);
        logger.traceGeneral(THIS_CLASS, new StringBuffer().append("Using remote UP: ").append(remoteUpPath).toString());
      } else {
        upParam.setUpgradePackageRemotePath("");
        final String infoMsg = "No upgrade package specified.";
        ProgressReportHandler.getInstance().updateProgressReportInformation(600,
                                                                            2, infoMsg, true);
        logger.traceGeneral(THIS_CLASS, "No upgrade package specified.");
      }
    }
  }

  /*
   * The criterias for a local file to be used: Site Basic File path is
   * populated Site Equipment File path is populated License Key File path is
   * either populated or "DoNoTuSeVaLuEfRoMsUmMaRy" Upgrade Package Path is
   * either populated or "DoNoTuSeVaLuEfRoMsUmMaRy" Use Initial Security is
   * false Use IP Security False
   */
  private boolean checkLocalFilePaths() {
    // Returns true when no server contact is needed and, in that case, reports every step the
    // summary file would have driven as not needed.
    logger.traceEnter(THIS_CLASS, "checkLocalFilePaths()");
    // The called method returns true when every file is local and security is off, despite its
    // name; this value is used as is.
    boolean allLocalFilesExist = shouldFilesBeFetchedFromSmrs();
    if (allLocalFilesExist) {
      updateProgressReportInformation(1500,
                                      2,
                                      "Site Basic file local - will not contact SMRS server", false);
      updateProgressReportInformation(900,
                                      2,
                                      "Site Equipment file local - will not contact SMRS server", false);
      updateProgressReportInformation(500, 2,
                                      "Upgrade Package local - will not contact SMRS server", false);
      updateProgressReportInformation(300,
                                      2,
                                      "All configuration files are local - no need to fetch Summary file from SMRS server", false);
      updateProgressReportInformation(1900,
                                      2,
                                      "All configuration files are local - no need to fetch ISCF file from SMRS server", false);
      updateProgressReportInformation(2000, 2,
                                      "All configuration files are local - no security will be installed", false);
      updateProgressReportInformation(2200, 2,
                                      "All configuration files are local - security will not be activated", false);
      updateProgressReportInformation(1450, 2,
                                      "All configuration files are local - IPsec will not be activated.", true);
      updateProgressReportInformation(1850, 2,
                                      "All configuration files are local - IPsec for O&M will not be configured.", true);
      updateProgressReportInformation(400, 2,
                                      "All configuration files are local - no need to read Summary file", true);

    }

    logger.traceReturn(THIS_CLASS, "checkLocalFilePaths()");
    return allLocalFilesExist;
  }

  /**
   * Returns whether all configuration files are available locally and no
   * security is to be activated, so that nothing has to be fetched from SMRS.
   * 
   * @return <code>true</code> if no files need to be fetched from SMRS,
   *         <code>false</code> otherwise
   */
  private boolean shouldFilesBeFetchedFromSmrs() {
    // True only when both site files have local paths, the license key and upgrade paths are
    // either set or equal to the sentinel string, and both security flags are off. For example, an
    // LTE node with security on always gets false here and is sent to the server.
    final String lkfPath = FileParameters.instance(rbsConfiguration).getLicenseKeyFilePath();
    final String upPath = UpgradeParameters.instance(rbsConfiguration).getUpgradePackageFilePath();

    final boolean localSiteBasic = RbsConfigurationHelper.existsAndNotEmpty(FileParameters.instance(rbsConfiguration)
        .getSiteBasicFilePath());
    final boolean localSiteEquipment = RbsConfigurationHelper.existsAndNotEmpty(FileParameters.instance(rbsConfiguration)
        .getSiteEquipmentFilePath());
    final boolean localLicenseKeyFile = RbsConfigurationHelper.existsAndNotEmpty(lkfPath)
        || "DoNoTuSeVaLuEfRoMsUmMaRy".equals(lkfPath);
    final boolean localUpgradePackage = RbsConfigurationHelper.existsAndNotEmpty(upPath)
        || "DoNoTuSeVaLuEfRoMsUmMaRy".equals(upPath);
    // Boolean.valueOf on the attribute's string form treats only "true", in any case, as on; any
    // other text counts as off.
    final boolean doNotUseSecurity = !Boolean.valueOf(SecurityParameters.instance().getActivateSecurity().toString());
    final boolean doNotUseIpSecurity = !Boolean.valueOf(SecurityParameters.instance().getActivateIpSecurity().toString());

    return localSiteBasic && localSiteEquipment && localLicenseKeyFile && localUpgradePackage && doNotUseSecurity
        && doNotUseIpSecurity;
  }

  /**
   * True only when the node self configuration mode attribute equals
   * "InitialSoftwareInstallationPerformed" in any letter case; a null mode gives false.
   */
  private boolean isNodeSelfConfiguration() {
    boolean result = false;

    final String nodeSelfConfiguration = FileParameters.instance().getNodeSelfConfigurationMode();
    if (nodeSelfConfiguration != null) {
      // Node self configuration mode is set
      result = (nodeSelfConfiguration.equalsIgnoreCase("InitialSoftwareInstallationPerformed"));
    }

    return result;
  }

  /**
   * Convenience form that retries until success, so on a normal return the result is always true.
   */
  public boolean getFileFromFtp(int integrationStep, String remoteFilePath, String localFilePath)
                                                                                                 throws RbsConfigurationFailedException {
    return getFileFromFtp(false, integrationStep, remoteFilePath, localFilePath);
  }

  /**
   * Retrieves a file from the FTP server.
   * 
   * @param loopOnce
   *          If the fetch should be done exactly once or repeated until
   *          success.
   * @param integrationStep
   *          The progress report step to update
   * @param remoteFilePath
   *          The path to the file on the FTP server
   * @param localFilePath
   *          The path to the file on the local filesystem (NFS)
   * @return True if the file was successfully retrieved, otherwise false
   * @throws RbsConfigurationFailedException
   *           if the FTP connection information is not correct
   */
  public boolean getFileFromFtp(boolean loopOnce, int integrationStep, String remoteFilePath, String localFilePath)
                                                                                                                   throws RbsConfigurationFailedException {
    // Attempts the download, reporting progress on the given step. With loopOnce false it waits
    // and retries until the download succeeds; an invalid FTP configuration stops it with an
    // RbsConfigurationFailedException.
    logger.traceEnter(THIS_CLASS, "getFileFromFtp()");
    boolean success = false;
    String localRemoteFilePath = remoteFilePath;
    // This first read is used only for the start-of-fetch trace and progress text; each loop pass
    // reads the data again.
    FtpInfo localFtpInfo = getFtpInfo();

    logger.traceDebug(THIS_CLASS, new StringBuffer().append("getFileFromFtp() address = ").append(localFtpInfo.getServerAddress())
        .append(", remoteFilePath = ").append(localRemoteFilePath).append(", localFilePath = ").append(localFilePath).toString());

    updateProgressReportInformation(integrationStep, 3,
                                    new StringBuffer().append("Fetching file, \"").append(localRemoteFilePath)
                                        .append("\", from FTP server: ").append(localFtpInfo.getServerAddress()).toString(), true);
    while (true) {
      // Always start a new iteration by reading these values again !
      localFtpInfo = getFtpInfo();
      // Checked on every pass, so connection data that becomes empty while retrying ends the loop
      // with an exception.
      checkFtpAttributes(localFtpInfo);
      String errorMsg;
      try {
        ConfigurationReportLoggerFactory.getLogger().logAttributes(
            "Downloading File", new String[] { "Local path", "Remote path", "Host" },
            new Object[] { localFilePath, localRemoteFilePath, localFtpInfo.getServerAddress() });
        counter++; // counts all fetch attempts, it is never reset
        // A new client wrapper is requested on each attempt, using the current credentials.
        ftpFactory.getFTPClientWrapper().get(localFtpInfo.getServerAddress(), localFtpInfo.getUsername(),
                                             localFtpInfo.getPassword(), localFilePath, localRemoteFilePath);
        updateProgressReportInformation(integrationStep, 5,
                                        new StringBuffer().append("Finished fetching file, \"").append(localRemoteFilePath)
                                            .append("\", from FTP server: ").append(localFtpInfo.getServerAddress()).toString(), true);
        ConfigurationReportLoggerFactory.getLogger().logInformation(
            "Configuration files", "Finished fetching file from FTP server");
        success = true;
        break;
      } catch (FTPException ftpe) {
        // Ordinary FTP errors are reported only once the shared counter reaches 3, so early
        // failures retry without a fault report. Because the counter is never reset, every later
        // FTPException for any file is reported.
        if (counter >= 3) {
          errorMsg = new StringBuffer().append("FTP error - failed to retrieve \"").append(localRemoteFilePath)
              .append("\" due to error: ").append(ftpFaultNumberTranslater.translateFtpFaultNumber(ftpe)).toString();
          updateProgressReportInformation(integrationStep, 4, errorMsg, true);
          if (localFtpInfo instanceof SmrsInfo) {
            ProgressReportHandler.getInstance().addWrongUserAndOrPassword(errorMsg, (SmrsInfo) localFtpInfo);
          }
          helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_SMRS_CONNECTION_FAULT, "FTP-error", errorMsg);
          logger.traceDebug(THIS_CLASS, errorMsg);
        }
      } catch (Exception e) {
        errorMsg = ExceptionHelper.appendReason(new StringBuffer().append("FTP error - failed to retrieve ").append(
            StringHelper.doubleQuote(localRemoteFilePath)).toString(), e);
        updateProgressReportInformation(integrationStep, 4, errorMsg, true);
        if (localFtpInfo instanceof SmrsInfo) {
          ProgressReportHandler.getInstance().addWrongUserAndOrPassword(errorMsg, (SmrsInfo) localFtpInfo);
        }
        helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_SMRS_CONNECTION_FAULT, "FTP-error", errorMsg);
        logger.traceDebug(THIS_CLASS, errorMsg);
      }

      // In single-attempt mode the method returns after one try, with success showing whether it
      // worked.
      if (loopOnce) {
        break;
      }

      // this will keep the method call retrying after waiting
      helper.waitForRetry(new StringBuffer().append("Remote: ").append(localRemoteFilePath).append(", Local: ")
          .append(localFilePath).append(".").toString());
    }
    logger.traceReturn(THIS_CLASS, "getFileFromFtp()");
    return success;
  }

  /**
   * Both the server address and the summary file path must be present. If either is missing, a
   * configuration fault is recorded and the caller's retry loop is broken by the exception.
   */
  private void checkFtpAttributes(FtpInfo ftpInfo) throws RbsConfigurationFailedException {
    logger.traceEnter(THIS_CLASS, "checkFtpAttributes()");
    logger.traceDebug(THIS_CLASS, new StringBuffer().append("FtpAddress: ").append(ftpInfo.getServerAddress())
        .append("FTPSummaryFilePath: ").append(ftpInfo.getSummaryFilePath()).toString());

    if (!RbsConfigurationHelper.existsAndNotEmpty(ftpInfo.getServerAddress())
        || !RbsConfigurationHelper.existsAndNotEmpty(ftpInfo.getSummaryFilePath())) {
      final String errorMsg = "Persistantly stored attributes needed to contact the FTP server could not be retrieved.";
      helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT, "RbsConfiguration failure", errorMsg);
      throw new RbsConfigurationFailedException(errorMsg);
    }
    logger.traceReturn(THIS_CLASS, "checkFtpAttributes()");
  }

  /**
   * Stores the configuration report at the specified location on the OSS or on
   * the local disk.
   * 
   * @param userId
   *          the user id needed to log in in the OSS server.
   * @param userPassword
   *          the password needed to log in in the OSS server.
   * @param smrsAddress
   *          - address of the SMRS server
   * @param reportFilePath
   *          the absolute path to where the report should be stored.
   * @throws RbsConfigurationFailedException
   *           thrown if the method fails due to some error
   */
  public void storeConfigurationReport(String userId, String userPassword, String smrsAddress, String reportFilePath)
                                                                                                                     throws RbsConfigurationFailedException {
    // The temporary report file is placed in the test directory under UNIT_TEST and in the
    // helper's log directory otherwise.
    logger.traceEnter(THIS_CLASS, "storeConfigurationReport()");
    String filepath;
    if ("true".equalsIgnoreCase(System.getProperty("UNIT_TEST", "false"))) {
      filepath = new StringBuffer().append(RbsConfigurationReportHelper.dirName).append("tempConfReport.log").toString();
    } else {
      filepath = new StringBuffer().append(helper.getLogDirPath()).append("tempConfReport.log").toString();
    }
    // Reads the report attribute, resolves the target address, writes the temporary file and
    // uploads it; each step throws RbsConfigurationFailedException with a fault reason set, and
    // the finally block removes the temporary file in every case.
    try {
      final String failureSlogan = "Store configuration report failure";
      String configReport = "";
      try {
        configReport = (String) rbsConfiguration.getAttribute("configurationReport");
      } catch (MoAccessException mae) {
        final String msg = "Could not read the attribute configurationReport";
        helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT, failureSlogan, msg);
        logger.traceError(THIS_CLASS, msg, mae);
        throw new RbsConfigurationFailedException(msg);
      }
      String username = userId;
      String password = userPassword;
      String ipAddress = smrsAddress;
      // An empty given address is replaced by the stored SMRS server, and only in that case are
      // the credentials and the report path validated.
      ipAddress = checkAndGetIpAddress(reportFilePath, failureSlogan, username, password, ipAddress);
      saveConfigurationReport(filepath, failureSlogan, configReport);
      uploadConfigurationReportFile(reportFilePath, filepath, failureSlogan, username, password, ipAddress);
    } finally { // always remove the temporary report file
      helper.removeFile(filepath);
    }
    logger.traceReturn(THIS_CLASS, "storeConfigurationReport()");
  }

  /**
   * Uploads the temporary file to the report path; FTP errors and any other exception both become
   * an OSS connection fault and an RbsConfigurationFailedException.
   */
  private void uploadConfigurationReportFile(String reportFilePath, String filepath, final String failureSlogan, String username,
                                             String password, String ipAddress) throws RbsConfigurationFailedException {

    try {

      genericMaoContext.getFTPClientWrapperFactory().getFTPClientWrapper()
          .put(ipAddress, username, password, filepath, reportFilePath);

    } catch (FTPException ftpe) {
      helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_OSS_CONNECTION_FAULT, failureSlogan,
                            new StringBuffer().append("FTP-Error when sending configuration report: ")
                                .append(ftpFaultNumberTranslater.translateFtpFaultNumber(ftpe)).append(" Aborting.").toString());
      throw new RbsConfigurationFailedException(
                                                "action StoreConfigurationReport failed due to FTP exception!");
    } catch (Exception exc) {
      helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_OSS_CONNECTION_FAULT, failureSlogan,
                            "FTP error when sending the configuration report. Aborting.");
      final String errorMsg = "action StoreConfigurationReport failed due to FTP exception!";
      throw new RbsConfigurationFailedException(errorMsg);
    }
  }

  /**
   * Writes the report text through the helper; a disk failure becomes a configuration fault and an
   * RbsConfigurationFailedException.
   */
  private void saveConfigurationReport(String filepath, final String failureSlogan, String configReport)
                                                                                                        throws RbsConfigurationFailedException {
    try {
      helper.saveTextFile(configReport, filepath);
    } catch (IOException ioe) {
      final String msg = "Could not save configuration file to disk, aborting.";
      helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT, failureSlogan, msg);
      logger.traceError(THIS_CLASS, new StringBuffer().append("Could not store configReport to file: ")
          .append(filepath).toString(), ioe);
      throw new RbsConfigurationFailedException(msg);
    } 
  }

  /**
   * Returns the given address when it is set. Otherwise it uses the SMRS server address, which
   * must be set along with non-null credentials and a report path: for example, an empty address
   * with a stored server but a null password fails here.
   */
  private String checkAndGetIpAddress(String reportFilePath, final String failureSlogan, String username, String password,
                                      String inputIpAddress) throws RbsConfigurationFailedException {
    String ipAddress = inputIpAddress;
    if (!RbsConfigurationHelper.existsAndNotEmpty(ipAddress)) {
      final SmrsInfo smrsInfo = getSmrsInfo();
      ipAddress = smrsInfo.getSmrsServer();
      if (!RbsConfigurationHelper.existsAndNotEmpty(ipAddress) || username == null || password == null
          || !RbsConfigurationHelper.existsAndNotEmpty(reportFilePath)) {
        final String msg = "Could not store the Configuration Report due to invalid FTP-parameters.";
        helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_OSS_CONNECTION_FAULT, failureSlogan, msg);
        throw new RbsConfigurationFailedException(msg);
      }
    }
    return ipAddress;
  }

  /**
   * Uses the runtime class, so a subclass reports its own name.
   */
  public String getHelperName() {
    return this.getClass().getName();
  }

  /**
   * Negative step numbers are ignored. All others are forwarded under the shared lock, because the
   * download thread and the speed monitor thread both report progress.
   */
  private void updateProgressReportInformation(int integrationStepNumber, int status, String detailedInformation,
                                               boolean updateProgressReport) {
    if (integrationStepNumber >= 0) {
      synchronized (lock) {
      ProgressReportHandler.getInstance().updateProgressReportInformation(integrationStepNumber, status, detailedInformation,
                                                                          updateProgressReport);
      }
    }
  }
  
  /**
   * Inner class, so run can call the enclosing helper's checkDownloadSpeed and share its lock and
   * MO repository. The info text holds the label given at construction and becomes "done" when the
   * check finishes.
   */
  class CheckDownloadSpeed implements Runnable {
  
      private String info;
      /**
       * Default sampling interval for the one-argument constructor; fetchIntegrationBp always
       * passes its own interval.
       */
      private long mySleepTime = 5000;
     
      private CheckDownloadSpeed(String data) {
          info = data;
      }
    
      private CheckDownloadSpeed(String data, long sleepTime) {
          info = data;
          mySleepTime = sleepTime;
      }
      
      public String getInfo() {
          return info;
      }
   
      /**
       * Performs a single speed check on the monitor thread and then marks the monitor done,
       * whether the check slept fully or was interrupted.
       */
      public void run() {
          String speed =  checkDownloadSpeed(mySleepTime);
          info = "done";
          logger.traceDebug(THIS_CLASS, new StringBuffer().append("Speed: ").append(speed).append("Mb/s").toString());
       }
  }
    
}
