/*
 * Implements the RbsConfiguration managed object on top of GenericMao. A few attribute names get
 * special read and write handling, and most actions are handed to an RbsConfigurationAction built
 * by RbsConfigurationActionFactory. Both constructors register the object with the
 * InspectorRepository and wire the same context, helpers, report logger, state handler and
 * post-set handler. getAttribute, setAttribute, setReadOnlyAttribute, storePersistently and
 * retrievePersistently, when called without a coordinator, open their own transaction; after a
 * rolled-back or inactive transaction they set a fault reason, wait and retry. setFaultReason
 * stashes a slogan and information that postSet later consumes once, and file logging is switched
 * on around integration start and continuation.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import se.elnolia.cello.commandlog.logcontentcontrol.InspectorRepository;
import se.elnolia.cello.ipsec.IpSecMaoi;
import se.elnolia.cello.managedelement.mom.ManagedElementData;
import se.elnolia.cello.mao.IllegalAttributeValueException;
import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.AttrNotReadableException;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.moframework.StructImpl;
import se.elnolia.cello.transaction.Control;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.TransactionFactory;
import se.elnolia.cello.transaction.TransactionRolledBackException;
import se.elnolia.crbs.cat.common.ArrayHelper;
import se.elnolia.crbs.cat.mao.interfaces.AutoIntegrationStartStateMachine;
import se.elnolia.crbs.cat.mao.interfaces.NodeAddressChange;
import se.elnolia.crbs.cat.mao.interfaces.NodeAddressChangeInformer;
import se.elnolia.crbs.cat.mao.nodeaddresschange.NodeAddressChangeParams;
import se.elnolia.crbs.cat.mao.rbsconfiguration.actions.RbsConfigurationAction;
import se.elnolia.crbs.cat.mao.rbsconfiguration.actions.RbsConfigurationActionFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.geolocationcheck.GeoLocationCheckHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.geolocationcheck.GeoLocationCheckHandlerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.geolocationcheck.GeoLocationCheckHandlerImpl;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.JarFileHelperFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.SensitiveDataHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.OssInformer;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.OssInformerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.AutoIntParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.StateMachineParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.postset.ConfigFaultReasonPostSetExecutor;
import se.elnolia.crbs.cat.mao.rbsconfiguration.postset.PostSetHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.postset.PostSetHandlerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.ProgressReportHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.led.LEDProxy;
import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.led.LEDProxyFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.NodeAddressChangeParamsHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.FetchFilesStateExecutor;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.FetchSiteInstallationFileStateExecutor;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.IntegrationNotStartedStateExecutor;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.IpConfigurationStateExecutor;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.StateHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.StateHandlerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.VlanScanStateExecutor;
import se.elnolia.crbs.common.FileHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.FileLogger;
import se.elnolia.crbs.logging.LogFileWriter;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.common.logger.ConfigurationReportLoggerObserver;
import se.elnolia.crbs.omf.mao.commonmo.transactions.TransactionServicesFactoryImpl;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * The constructors pass this object to RbsConfigurationContext, StateHandlerFactory,
 * PostSetHandlerFactory and ConfigurationReportLoggerFactory, and every action and test executor
 * is built around it. Those collaborators therefore read and write attributes back through the
 * methods below.
 */
public class RbsConfigurationMaoImpl extends GenericMao implements RbsConfigurationMao,
                                     AutoIntegrationStartStateMachine, NodeAddressChangeInformer,
                                     ConfigurationReportLoggerObserver {

  /**
   * Lowercase prefixes that getProductNumber matches against the lowercased schema file name to
   * pick a cxcVersions entry. A name that matches none of them produces no row in the
   * supported-revisions table.
   */
  private static final String NPC_STRING = "npc";
  private static final String SITEEQUIPMENT_STRING = "siteequipment";
  private static final String SITEINSTALLATION_STRING = "siteinstallation";
  private static final String SITEBASIC_STRING = "sitebasic";
  private static final String SUMMARYFILE_STRING = "summaryfile";
  /**
   * Column headings of the supported-revisions table. Their lengths set the padding that
   * createOutputHeadings adds so that each heading fills columnWidth characters.
   */
  private static final String FILE_NAME_STRING = "File name";
  private static final String PRODUCT_NUMBER_STRING = "Product number";
  private static final String REVISIONS_STRING = "Revisions";
  /**
   * The name of system property used for setting path to file for auto
   * integration data persistence.
   */
  private static final String SENSITIVE_DATA_FILE_PATH_SYSTEM_PROP_NAME =
      "sensitivedata_filepath";

  /**
   * Resolved once, when the class is loaded, and handed to SensitiveDataHelper by both
   * constructors, so every instance in one JVM shares the same file. Precedence: UNIT_TEST=true
   * gives a fresh directory under user.home; otherwise the sensitivedata_filepath system property
   * is used; otherwise the fixed path below.
   */
  private static final String SENSITIVE_DATA_FILE_PATH;

  /**
   * Taken from the file logger's default path at class load. integrationStarted opens this file
   * with the LogFile flag set to false, and integrationContinued opens it with true.
   */
  private static final String AUTO_INTEGRATION_LOG_FILE_PATH;

  /**
   * Fixed value returned for the rbsModificationStateInfo attribute.
   */
  private static final Struct RBS_MODIFIC_STAT_INFO;

  static {
    // Names and values pair up by position: modificationInformation gets the string and
    // modificationState gets the Integer 0.
    String[] structNames = {
      "modificationInformation", "modificationState"
    };
    Object[] structValues = {
      "Not implemented", new Integer(0)
    };
    RBS_MODIFIC_STAT_INFO = new StructImpl(structNames, structValues);
  }

  static {
    // Static initializers run in source order, so this block runs after RBS_MODIFIC_STAT_INFO is
    // built, and LoggingService must already be usable while the class loads. An exception here
    // makes class initialization fail.
    AUTO_INTEGRATION_LOG_FILE_PATH =
        LoggingService.getFileLogger().getDefaultFileLogPath();
    // Only the value true, in any letter case, selects unit-test mode; an absent property defaults
    // to false.
    String unitTestString = System.getProperty("UNIT_TEST", "false");
    String propertySensitiveDataFilePath =
        System.getProperty(SENSITIVE_DATA_FILE_PATH_SYSTEM_PROP_NAME);
    String sensitiveDataFilePath;
    if ("true".equalsIgnoreCase(unitTestString)) {
      String userHomeDir = System.getProperty("user.home");
      // Example: with user.home set to /home/u and currentTimeMillis returning 12345, the path is
      // /home/u/rbs_sensitive_data12345/rbs_auto_integration_data.dat on a system whose separator
      // is a slash. The timestamp gives each test JVM its own directory, which the shutdown hook
      // below removes.
      sensitiveDataFilePath =
          new StringBuffer().append(userHomeDir).append(File.separator)
              .append("rbs_sensitive_data").append(System.currentTimeMillis())
              .append(File.separator).append("rbs_auto_integration_data.dat")
              .toString();
    }
    else if (propertySensitiveDataFilePath == null) {
      // Only a missing property (null) falls back to this default; any property value that is set
      // is used unchanged.
      sensitiveDataFilePath = "/c/configuration/rbs_auto_integration_data.dat";
    }
    else {
      sensitiveDataFilePath = propertySensitiveDataFilePath;
    }

    SENSITIVE_DATA_FILE_PATH = sensitiveDataFilePath;

    // In unit test mode, at JVM shutdown, the whole timestamped parent directory of the sensitive
    // data file is deleted, not just the file. Deletion failures are ignored.
    if ("true".equalsIgnoreCase(unitTestString)) {
    Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {

      public void run() {
        try {
          FileHelper.deleteDirectoryTree(new File(SENSITIVE_DATA_FILE_PATH)
              .getParentFile());
        }
        catch (FileHelper.FileException e) {
        }
      }
    }));
    }

  }

  /**
   * Resource prefix used twice by handleSupportedVersions: first to locate the jar that holds it,
   * then to select the .dtd and .xsd entries beneath it. Both steps therefore look in the same
   * folder.
   */
  protected String schemaPath = "rbsManagerMetaData/rbsConfiguration/";

  private static final String REV_STRING = "rev";

  private static final String MO_TYPE = "RbsConfiguration";

  public final Integer currentVersion = new Integer(1);

  /**
   * Lazily filled caches for classForName. Each use site tests the field for null, looks the class
   * up by its fully qualified name on first use, and stores the result for later calls.
   */
  static Class rbsConfigurationMaoImplClass;
  static Class inspectorRepositoryClass;
  static Class rbsConfigurationHelperClass;
  static Class sensitiveDataHelperClass;

  /**
   * During class initialization the cache field is still null, so classForName runs here and fills
   * rbsConfigurationMaoImplClass as well.
   */
  private static final Class THIS_CLASS = rbsConfigurationMaoImplClass == null
      ? (rbsConfigurationMaoImplClass = classForName("se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMaoImpl"))
      : rbsConfigurationMaoImplClass;

  private final static AbstractLogger logger = LoggingService
      .getLogger(THIS_CLASS.getName());

  /**
   * One transaction factory shared by all instances. Every transaction this class opens itself is
   * created from it with TX_TIMEOUT.
   */
  private static TransactionFactory transFact = TransactionServicesFactoryImpl
      .getInstance().getCppTransactionFactory();
  private static final int TX_TIMEOUT = 0;
  private final MoRepositoryWrapper aMoRepository;

  /**
   * Static cache of the supported-revisions text, assigned only in handleSupportedVersions and
   * shared by every instance. After one successful read the jar is not scanned again; a failed
   * scan leaves the cache null, so the next read tries again.
   */
  private static String supportedConfigVersions = null;
  /**
   * Passed to the production test configuration action; nothing in this class changes it after
   * construction.
   */
  protected boolean validateXml = true;

  protected final RbsConfigurationContext rbsConfigurationContext;

  /**
   * Width in characters of the name and product-number columns. A value of this length or longer
   * gets no padding, because createWhiteSpaceString returns an empty buffer for counts of zero or
   * less.
   */
  private static final int columnWidth = 25;

  /**
   * Product numbers keyed by configuration file kind, read only by getProductNumber. The map is
   * created in one static block and filled in the next, which works because static blocks run in
   * source order.
   */
  private static final Map cxcVersions;

  static {
    cxcVersions = new HashMap();
  }

  static {
    cxcVersions.put("SiteBasic", "CXC 172 9121/1");
    cxcVersions.put("SiteEquipment", "CXC 172 9123/1");
    cxcVersions.put("RbsSiteInstallationFile", "CXC 172 9122/1");
    cxcVersions.put("AutoIntegrationRbsSummaryFile", "CXC 172 9120/1");
    cxcVersions.put("NpcConfig", "CXC 172 9124/1");
  }

  private final FileLogger fileLogger;
  private final ProgressReportHandler progressReportHandler;

  /**
   * Set by integrationStarted and integrationContinued. It is null before either call and is reset
   * to null when opening the log file fails, so getProgressReportFileHandler can return null.
   */
  private LogFileWriter theWriter;

  /**
   * Set only by the recover constructor, so isMoRestored tells whether this instance was rebuilt
   * from recovered data.
   */
  private boolean moRestored = false;

  /**
   * Changed only through setIntegrationStarted; no method in this class sets it by itself.
   */
  private boolean integrationStarted = false;

  private RbsConfigurationHelper helper = null;

  private final StateHandler stateHandler;
  private final PostSetHandler postSetHandler;

  /**
   * Replaced whenever a valid wantedPosition is written, and in the recover constructor. The
   * factory may return null, so every use checks for null before calling start.
   */
  protected GeoLocationCheckHandler geoLocationCheckHandler = null;

  /**
   * A single slot filled by setFaultReason and emptied by getStoredFaultSlogan and
   * getStoredFaultInformation, which postSet calls when configFaultReason is set. A second
   * setFaultReason before that postSet overwrites the first pair.
   */
  private String storedFaultSlogan = null;

  private String storedFaultInformation = null;

  //Handler to call for the NAC
  private NodeAddressChange nodeAddressChange = null;

  //Is mopplet finished, default false
  private volatile boolean moppletFinished = false;

  /**
   * Command words for actionTestCapability, compared ignoring case with the first space-separated
   * word of the command.
   */
  protected static final String PARAM = "param";
  protected static final String NOTSTARTED = "notstarted";
  protected static final String VLANSCAN = "vlanscan";
  protected static final String IPCONFIG = "ipconfig";
  protected static final String FETCHSI = "fetchsi";
  protected static final String FETCHFILES = "fetchfiles";
  protected static final String LED = "led";
  protected static final String LED_15MIN = "led_15min";
  protected static final String VENDORCREDENTIALS = "vendorCredentials";

  /**
   * Returned and logged when the whole command equals one of ACTION_TEST_CAPABILITY_HELP_STRINGS.
   */
  private static final String ACTION_TEST_CAPABILITY_HELP =
      "\n" + PARAM + " [xml]        Set AutoIntParameters\n" + NOTSTARTED
          + "         Run integration not started\n" + VLANSCAN
          + "           Run vlan scan\n" + IPCONFIG + " [xml]     Initial IP configuration\n"
          + FETCHSI + " [xml]      Fetch SiteInstallation\n" + FETCHFILES
          + " [xml]   Fetch Summery, SiteBaseic and SiteEquipment\n" + LED
          + " <visaulState>  Set LED, 1=green fast blink, 3=steedy green, 7=steedy blue, 9=blue off\n"
          + LED_15MIN + "          Change LED visualState every 5s for 15 minutes";

  /**
   * Compared ignoring case with the whole, untrimmed command, so a help word followed by more text
   * is not treated as a help request.
   */
  private final static String[] ACTION_TEST_CAPABILITY_HELP_STRINGS = {
    "help", "-help", "--help", "?"
  };

  /**
   * Constructor for the RbsConfigurationMao Impl class.
   * @param parent
   * @param attributes
   * @param identity
   * @param aGenericMaoContext
   * @param theRevision
   * @param coordinator
   * @param initialMaoContext
   * @throws MoAccessException
   */
  public RbsConfigurationMaoImpl(ManagedObject parent, AttrList attributes,
                                 String identity,
                                 GenericMaoContext aGenericMaoContext,
                                 Integer theRevision, Coordinator coordinator,
                                 InitialMaoContext initialMaoContext)
      throws MoAccessException {
    // The superclass builds the MO from the given attributes inside the creating transaction. The
    // steps below then wire the collaborators and write initial values with the same coordinator.
    super(parent, attributes, identity, MO_TYPE, aGenericMaoContext,
        theRevision, coordinator, initialMaoContext);
    logger.traceEnter(THIS_CLASS, "RbsConfigurationMaoImpl() - constructor");

    // The InspectorRepository service is looked up by class and this object is registered under
    // MO_TYPE. Both constructors do this first, before any helper exists.
    final InspectorRepository inspectorRepository = (InspectorRepository)getMaoContext()
        .getServiceRepository()
        .getService(
            inspectorRepositoryClass == null
                ? (inspectorRepositoryClass = classForName("se.elnolia.cello.commandlog.logcontentcontrol.InspectorRepository"))
                : inspectorRepositoryClass);
    inspectorRepository.register(this, MO_TYPE);

    // The context must exist before the helpers, because both RbsConfigurationHelper and
    // SensitiveDataHelper are obtained from it by class.
    this.rbsConfigurationContext =
        new RbsConfigurationContext(this.genericMaoContext, this);
    this.progressReportHandler = ProgressReportHandler.getInstance();
    this.fileLogger = LoggingService.getFileLogger();
    this.aMoRepository = aGenericMaoContext.getMoRepositoryWrapper();
    helper = (RbsConfigurationHelper)rbsConfigurationContext
        .getHelper(rbsConfigurationHelperClass == null
            ? (rbsConfigurationHelperClass = classForName("se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper"))
            : rbsConfigurationHelperClass);
    // Local paths are created before the configuration report logger is initialised with its file
    // under /c/logfiles/autointegration.
    helper.createLocalPaths();
    File configReport =
        new File(new StringBuffer()
            .append("/c/logfiles/autointegration")
            .append(File.separator)
            .append("configurationReport.log")
            .toString());
    // Registers this object as the report logger's observer.
    // checkSizeOfConfigurationReportAttribute, called later in this constructor, uses
    // ConfigurationReportLoggerFactory.getLogger after this init.
    ConfigurationReportLoggerFactory.init(this, configReport);
    logger
        .traceDebug(
            THIS_CLASS,
            "ConfigurationReportLogger init(ConfigurationReportLoggerObserver, File)");
    SensitiveDataHelper sensitiveDataHelper =
        (SensitiveDataHelper)rbsConfigurationContext
            .getHelper(sensitiveDataHelperClass == null
                ? (sensitiveDataHelperClass = classForName("se.elnolia.crbs.cat.mao.rbsconfiguration.helper.SensitiveDataHelper"))
                : sensitiveDataHelperClass);
    sensitiveDataHelper.setFilePath(SENSITIVE_DATA_FILE_PATH);

    stateHandler =
        StateHandlerFactory.getInstance().getStateHandler(this);

    // Only the create constructor resets these two flags to the string false, inside the creating
    // transaction. The recover constructor leaves their stored values as they were.
    storePersistently("featureActivationTriggered",
        Boolean.FALSE.toString(), coordinator);
    storePersistently("unlockingOfCellsTriggered",
        Boolean.FALSE.toString(), coordinator);
    // Both update counters start at 0 on creation, and updateAttribute increments
    // configurationReportUpdateCounter from there.
    setCounterAttributesToZero(coordinator);
    checkSizeOfConfigurationReportAttribute(coordinator);

    postSetHandler =
        PostSetHandlerFactory.getInstance().getPostSetHandler(this);

    logger.traceReturn(THIS_CLASS, "RbsConfigurationMaoImpl() - constructor");
  }

  private void setCounterAttributesToZero(final Coordinator coordinator)
      throws MoAccessException {
    setReadOnlyAttribute(
        "progressReportUpdateCounter", new Integer(
            0), coordinator);
    setReadOnlyAttribute(
        "configurationReportUpdateCounter",
        new Integer(0), coordinator);
  }

  /**
   * Checks to be sure that the size of the configuration report attribute does not
   * exceed its limit.
   * @param coordinator
   */
  private void checkSizeOfConfigurationReportAttribute(
                                                       final Coordinator coordinator) {
    // Reads the report inside the caller's transaction and lets the report logger check its size.
    // A null or non-String value is skipped, and the text the logger returns is not used here.
    try {
      final Object reportContent =
          getAttribute("configurationReport", coordinator);
      if (reportContent != null && reportContent instanceof String) {
        final String content = (String)reportContent;
        ConfigurationReportLoggerFactory.getLogger()
            .checkSizeOfConfigurationReportAttribute(
                new StringBuffer(content));
        logger.info(THIS_CLASS,
            "Successfully check ConfigurationReportAttribute ");
      }
    }
    catch (MoAccessException e) {
      // Failures are logged, not rethrown, so object creation continues even when the report
      // cannot be read. The cause's message and the exception variables are appended when a cause
      // is present.
      String msg =
          e.toString() + " :"
              + "checkSizeOfConfigurationReportAttribute failed: "
              + e.getMessage();
      if (e.getCause() != null) {
        msg +=
            " Cause: " + e.getCause().getMessage()
                + e.getVariablesAsString();
      }
      logger.traceError(THIS_CLASS, msg);
    }
  }

  /**
   * Constructor for the recoverable scenario.
   * @param recoveredData
   * @param moType
   * @param aGenericMaoContext
   * @param initialmaocontext
   * @throws MoNameAlreadyTakenException
   * @throws MoAccessException
   */
  public RbsConfigurationMaoImpl(MoDataWrapper recoveredData, String moType,
                                 GenericMaoContext aGenericMaoContext,
                                 InitialMaoContext initialmaocontext)
      throws MoNameAlreadyTakenException, MoAccessException {
    // Rebuilds the MO from recovered data. Unlike the create constructor, it does not reset the
    // trigger flags or the counters. It may restore the progress level, and it starts a
    // geo-location check.
    super(recoveredData, moType, aGenericMaoContext, initialmaocontext);
    logger.traceEnter(THIS_CLASS, "RbsConfigurationMaoImpl() - Recover constructor");
    moRestored = true;

    final InspectorRepository inspectorRepository = (InspectorRepository)getMaoContext()
        .getServiceRepository()
        .getService(
            inspectorRepositoryClass == null
                ? (inspectorRepositoryClass = classForName("se.elnolia.cello.commandlog.logcontentcontrol.InspectorRepository"))
                : inspectorRepositoryClass);
    inspectorRepository.register(this, MO_TYPE);

    this.rbsConfigurationContext =
        new RbsConfigurationContext(this.genericMaoContext, this);
    this.progressReportHandler = ProgressReportHandler.getInstance();
    this.fileLogger = LoggingService.getFileLogger();

    helper = (RbsConfigurationHelper)rbsConfigurationContext
        .getHelper(rbsConfigurationHelperClass == null
            ? (rbsConfigurationHelperClass = classForName("se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper"))
            : rbsConfigurationHelperClass);
    aMoRepository = aGenericMaoContext.getMoRepositoryWrapper();
    helper.createLocalPaths();

    File configReport =
        new File(new StringBuffer().append("/c/logfiles/autointegration")
            .append(File.separator).append(
                "configurationReport.log").toString());
    ConfigurationReportLoggerFactory.init(this, configReport);
    logger
        .traceDebug(
            THIS_CLASS,
            "ConfigurationReportLogger init(ConfigurationReportLoggerObserver, File)");

    // Passing a null coordinator goes to the two-argument getAttribute, which forwards the null to
    // the superclass for any name other than the two special ones.
    Integer configLevel =
        (Integer)getAttribute(
            "rbsConfigLevel", null);
    // Only when the recovered level equals RBS_CL_INTEGRATION_COMPLETE is the helper given
    // progress level 110. Any other level leaves the configuration state untouched here.
    if (RbsConfigurationDefinitions.RBS_CL_INTEGRATION_COMPLETE
        .equals(configLevel)) {
      helper
          .setConfigurationStateAndProgressLevel(110);
    }

    SensitiveDataHelper sensitiveDataHelper =
        (SensitiveDataHelper)rbsConfigurationContext
            .getHelper(sensitiveDataHelperClass == null
                ? (sensitiveDataHelperClass = classForName("se.elnolia.crbs.cat.mao.rbsconfiguration.helper.SensitiveDataHelper"))
                : sensitiveDataHelperClass);
    sensitiveDataHelper.setFilePath(SENSITIVE_DATA_FILE_PATH);

    stateHandler =
        StateHandlerFactory.getInstance()
            .getStateHandler(this);

    postSetHandler =
        PostSetHandlerFactory.getInstance().getPostSetHandler(this);

    // The factory is called with argument 1 here and with 2 when wantedPosition is written. A
    // returned handler is started at once.
    this.geoLocationCheckHandler =
        GeoLocationCheckHandlerFactory.getInstance().getGeoLocationCheckHandler(
            1, this);
    if (geoLocationCheckHandler != null) {
      geoLocationCheckHandler.start();
    }

    logger.traceReturn(THIS_CLASS, "RbsConfigurationMaoImpl() - Recover constructor");
  }

  public ProgressReportHandler getProgressReportHandler() {
    return this.progressReportHandler;
  }

  /**
   * sets if the integration has been started or not
   * @param inIntegrationStarted
   */
  public void setIntegrationStarted(boolean inIntegrationStarted) {
    this.integrationStarted = inIntegrationStarted;
  }

  /**
   * @return the stateHandler
   */
  public StateHandler getStateHandler() {
    return stateHandler;
  }

  /**
   * Public pass-through to deleteAdditionalAttribute in the superclass, run in the caller's
   * transaction.
   */
  public void removeAdditionalAttribute(String attributeName,
                                        Coordinator coordinator) {
    super.deleteAdditionalAttribute(attributeName, coordinator);
  }

  /**
   * Returns if the CAT is considered ongoing or not
   * @return integrationStarted
   */
  public boolean isIntegrationStarted() {
    return this.integrationStarted;
  }

  /**
   * action CancelRbsIntegration
   * @param coordinator
   * @throws RbsConfigurationFailedException
   */
  public void actionCancelRbsIntegration(Coordinator coordinator)
      throws RbsConfigurationFailedException {
    logger.traceEnter(THIS_CLASS, "actionCancelRbsIntegration()");
    // Cancellation is refused, before any action is built, when the progress report handler's
    // value is Boolean.FALSE. Any other value lets the cancel action run.
    if (getProgressReportHandler().getIntegrationCanBeCancelled() == Boolean.FALSE) {
      throw new RbsConfigurationFailedException(
          "Cannot cancel Autointegration, RbsIntegrationCanBeCancelled is false");
    }
    RbsConfigurationAction rbsConfigurationAction =
        RbsConfigurationActionFactory.getInstance()
            .getCancelRbsIntegrationAction(this, coordinator);
    rbsConfigurationAction.execute();
    logger.traceReturn(THIS_CLASS, "actionCancelRbsIntegration()");
  }

  public void actionEnableaiwol(Coordinator coordinator) {
    logger.traceEnter(THIS_CLASS, "actionEnableaiwol()");
    // Stores the string false as the laptop-cancelled flag in the caller's transaction, then lets
    // the progress report handler update itself for the enabled mode.
    StateMachineParameters.instance(this).setWoLaptopCancelledByUser(
        Boolean.FALSE.toString(), coordinator);
    getProgressReportHandler().setForEnableAiWoLaptop();
    logger.traceReturn(THIS_CLASS, "actionEnableaiwol()");
  }

  /**
   * action ChangeIpForOamSetting
   * @param coordinator
   * @throws RbsConfigurationFailedException
   */
  public void actionChangeIpForOamSetting(String smrsUserId,
                                          String smrsPassword,
                                          String summaryFileUrl,
                                          String summaryFileHash,
                                          String rbsIntegrationCode,
                                          Coordinator coordinator)
      throws RbsConfigurationFailedException {

    logger.traceEnter(THIS_CLASS, "actionChangeIpForOamSetting()");

    RbsConfigurationAction rbsConfigurationAction =
        RbsConfigurationActionFactory.getInstance()
            .getChangeIpForOamSettingAction(this, smrsUserId, smrsPassword,
                summaryFileUrl, summaryFileHash, rbsIntegrationCode, coordinator);
    rbsConfigurationAction.execute();
    logger.traceReturn(THIS_CLASS, "actionChangeIpForOamSetting()");

  }

  public String actionTestCapability(String testCapabilityCommand,
                                     Coordinator coordinator){
    // Example: help, ? or --help, in any letter case, returns the help text. The match is made
    // against the whole command before it is split. So "help x" falls through: its text x is
    // handed to AutoIntParameters.parse, and the call ends with Unknown command.
    for (int h=0; h<ACTION_TEST_CAPABILITY_HELP_STRINGS.length; h++) {
      if (ACTION_TEST_CAPABILITY_HELP_STRINGS[h].equalsIgnoreCase(testCapabilityCommand)) {
        logger.info(THIS_CLASS, ACTION_TEST_CAPABILITY_HELP);
        return ACTION_TEST_CAPABILITY_HELP;  
      }
    }

    // Splits at the first space: "ipconfig <xml/>" gives capability ipconfig and params <xml/>,
    // both trimmed. A command without a space leaves params empty. A null command throws
    // NullPointerException here.
    int spacePos = testCapabilityCommand.indexOf(' ');
    String capability = "";
    String params = "";
    if (spacePos != -1) {
      capability = testCapabilityCommand.substring(0, spacePos).trim();
      params = testCapabilityCommand.substring(spacePos).trim();
    } else {
      capability = testCapabilityCommand.trim();
    }

    // Any non-empty params are parsed into the AutoIntParameters instance before the capability is
    // recognised, except for led and led_15min. Parse errors are only logged, and the chosen
    // executor then runs with whatever that instance holds.
    if (params.length() > 0 && (false == LED.equalsIgnoreCase(capability)
                                && false == LED_15MIN.equalsIgnoreCase(capability))) {
      try {
        AutoIntParameters.instance(this).parse(params);
      } catch (IOException e) {
        logger.traceError(THIS_CLASS, "Failed to parse parameters", e);
      }
    }

    // Each executor is created for this object and runs synchronously on the caller's thread, so
    // the action returns only after the step has completed.
    if (NOTSTARTED.equalsIgnoreCase(capability)) {
      new IntegrationNotStartedStateExecutor(this).execute();      
    } else if (VLANSCAN.equalsIgnoreCase(capability)) {
      new VlanScanStateExecutor(this).execute();      
    } else if (IPCONFIG.equalsIgnoreCase(capability)) {
      new IpConfigurationStateExecutor(this).execute();      
    } else if (FETCHSI.equalsIgnoreCase(capability)) {
      new FetchSiteInstallationFileStateExecutor(this).execute();      
    } else if (FETCHFILES.equalsIgnoreCase(capability)) {
      new FetchFilesStateExecutor(this).execute();      
    } else if (LED.equalsIgnoreCase(capability)) {
      // Example: "led 3" passes 3 to the LED proxy. A missing or non-numeric value makes
      // Integer.parseInt throw NumberFormatException out of this method.
      LEDProxyFactory.getLEDProxy().setLEDVisualState(Integer.parseInt(params));
    } else if (LED_15MIN.equalsIgnoreCase(capability)) {
      // Returns OK at once, because the toggling runs on a thread of its own.
      fifteenMinuteLedToggling();
    } else if (VENDORCREDENTIALS.equalsIgnoreCase(capability)) {
      logger.info(THIS_CLASS, "Start action VendorCrdentials.Please wait...");
      vendorCredentials(coordinator);
    } else { 
       // Unknown words return this message instead of OK. OK is returned even when parameter
       // parsing failed above.
       return "Unknown command:" + testCapabilityCommand;
    }
    return "OK";
  }

  private void vendorCredentials(Coordinator coordinator) {
    logger.traceEnter(THIS_CLASS, "vendorCredentials");
    ManagedObject IpSecMo = null;
    IpSecMaoi myOwnIpSecMo = null;
    // Looks up every IpSec MO in the repository. A null iterator is only logged as MO not found.
    MoIterator myIterator = aMoRepository.lookupType("IpSec");
    if(myIterator != null){
    while (myIterator.hasMoreElements()) {
        IpSecMo = (ManagedObject) myIterator.nextElement();
        myOwnIpSecMo = (IpSecMaoi) IpSecMo;

        try {
            if (myOwnIpSecMo != null) {
                logger.info(THIS_CLASS,"Action to set VendorCredentials "+IpSecMo.getLocalDistinguishedName());
                long currentVC = myOwnIpSecMo.getVendorCredentials(coordinator);
                // Toggles the stored value: 0 becomes 1 and any other value becomes 0. The value
                // is then read back in the same transaction and logged.
                if (currentVC == 0L) myOwnIpSecMo.setVendorCredentials(1L, coordinator);
                else myOwnIpSecMo.setVendorCredentials(0L, coordinator);
                logger.info(THIS_CLASS,"Get VendorCredentials");
                long status = myOwnIpSecMo.getVendorCredentials(coordinator);
                logger.info(THIS_CLASS,"and the result is "+status);
            }
        } catch (MoAccessException e) {
            // A failure on one IpSec MO is logged without exception detail, and the loop continues
            // with the next MO.
            logger.traceError(THIS_CLASS, "Failed to set/get VendorCredentials ");

        }
      }
    } else{
        logger.info(THIS_CLASS, "MO IpSec not found");
    }
    logger.traceReturn(THIS_CLASS, "vendorCredentials");
  }

 private void fifteenMinuteLedToggling() {
   new Thread(){
       public void run(){
            logger.info(THIS_CLASS, "LED toggling started");
            // Each loop sets four LED states five seconds apart, so one loop takes 20 seconds and
            // 45 loops take 900 seconds. The debug line counts down from 900 in steps of 20.
            final int totalNbrTogglingLoops = 45;

            for (int i=0; i< totalNbrTogglingLoops; i++) {
                logger.traceDebug(THIS_CLASS, (totalNbrTogglingLoops - i) * 20 + " seconds of LED toggling remaining");
                logger.traceDebug(THIS_CLASS, "GREEN_LED_FAST_BLINK");
                LEDProxyFactory.getLEDProxy().setLEDVisualState(LEDProxy.GREEN_LED_FAST_BLINK);
                fiveSec();
                logger.traceDebug(THIS_CLASS, "BLUE_LED_STEADY_ON");
                LEDProxyFactory.getLEDProxy().setLEDVisualState(LEDProxy.BLUE_LED_STEADY_ON);
                fiveSec();
                logger.traceDebug(THIS_CLASS, "GREEN_LED_STEADY_ON");
                LEDProxyFactory.getLEDProxy().setLEDVisualState(LEDProxy.GREEN_LED_STEADY_ON);
                fiveSec();
                logger.traceDebug(THIS_CLASS, "BLUE_LED_OFF");
                LEDProxyFactory.getLEDProxy().setLEDVisualState(LEDProxy.BLUE_LED_OFF);
                fiveSec();
            }
            logger.info(THIS_CLASS, "LED toggling stopped");
        }
    }.start();
  }

  private void fiveSec() {
      try {
        // An interrupt only ends the current wait early and is logged; the caller carries on with
        // the next LED state.
        Thread.sleep(5000);
      } catch (InterruptedException ie) {
        logger.traceDebug(THIS_CLASS,"Thread interrupted while sleeping. " + ie);
      }
  }

  /**
   * Forwards the given command to actionTestCapability.
   * @param parametersXml
   * @param coordinator
   */
  public void actionModifyConfiguration(final String parametersXml,
                                        final Coordinator coordinator) {
    // The String result of actionTestCapability, whether help text, OK or Unknown command, is
    // discarded.
    actionTestCapability(parametersXml, coordinator);
  }

  /**
   * action SetUniqueLogicalName
   * @param coordinator
   * @throws MoAccessException
   */
  public void actionSetUniqueLogicalName(String inputUniqueLogicalName,
                                         Coordinator coordinator)
      throws MoAccessException {
    logger.traceEnter(THIS_CLASS, "actionSetUniqueLogicalName()");
    RbsConfigurationAction rbsConfigurationAction =
        RbsConfigurationActionFactory.getInstance()
            .getSetUniqueLogicalNameAction(this, inputUniqueLogicalName,
                coordinator);
    rbsConfigurationAction.execute();
    logger.traceReturn(THIS_CLASS, "actionSetUniqueLogicalName()");
  }

  /**
   * action StartProductionTestConfiguration
   * @param inputSiteBasicFilePath
   * @param inputRbsEquipmentFilePath
   * @param inputProductionTestConfFilePath
   * @param inputLogicalName
   * @param coordinator
   * @throws RbsConfigurationFailedException
   */
  public void actionStartProductionTestConfiguration(String inputSiteBasicFilePath,
                                                     String inputRbsEquipmentFilePath,
                                                     String inputProductionTestConfFilePath,
                                                     String inputLogicalName, Coordinator coordinator)
  throws RbsConfigurationFailedException {

  logger.traceEnter(THIS_CLASS, "actionStartProductionTestConfiguration()");
  // Production test configuration is the only action built with validateXml, and the coordinator
  // is not passed to it.
  RbsConfigurationAction rbsConfigurationAction =
      RbsConfigurationActionFactory.getInstance()
          .getStartProductionTestConfigurationAction(this,
              inputSiteBasicFilePath, inputRbsEquipmentFilePath,
              inputProductionTestConfFilePath, inputLogicalName, validateXml);
  rbsConfigurationAction.execute();
  logger.traceReturn(THIS_CLASS, "actionStartProductionTestConfiguration()");

}

  /**
   * action StartRbsIntegration
   * @param coordinator
   * @throws RbsConfigurationFailedException
   */
  public void actionStartRbsIntegration(String parametersXml, Coordinator coordinator)
      throws RbsConfigurationFailedException {

    logger.traceEnter(THIS_CLASS, "actionStartRbsIntegration()");

    RbsConfigurationAction rbsConfigurationAction =
        RbsConfigurationActionFactory.getInstance()
            .getStartRbsIntegrationAction(this, parametersXml, coordinator);
    rbsConfigurationAction.execute();
    logger.traceReturn(THIS_CLASS, "actionStartRbsIntegration()");

  }

  /**
   * Start the Network Loader mopplet.
   * @param guiParameters	The XML that contains the parameters for the GUI.
   * @param sif Site Installation File
   * @param coordinator
   * @throws RbsConfigurationFailedException
   */
  public void actionStartNetworkLoader(String guiParameters, String sif,
                                       Coordinator coordinator)
      throws RbsConfigurationFailedException {
    logger.traceEnter(THIS_CLASS, "actionStartNetworkLoader()");
    // This action, like the auto-integration and store-report actions below, is built without the
    // coordinator, so only the parameters shown reach it.
    RbsConfigurationAction rbsConfigurationAction =
        RbsConfigurationActionFactory.getInstance()
            .getStartNetworkLoaderAction(this, guiParameters, sif);
    rbsConfigurationAction.execute();
    logger.traceReturn(THIS_CLASS, "actionStartNetworkLoader()");
  }

  /**
   * action StartAutoIntegration
   * @param coordinator
   * @throws RbsConfigurationFailedException
   */
  public void actionStartAutoIntegration(Coordinator coordinator)
      throws RbsConfigurationFailedException {
    logger.traceEnter(THIS_CLASS, "actionStartAutoIntegration()");
    RbsConfigurationAction rbsConfigurationAction =
        RbsConfigurationActionFactory.getInstance()
            .getStartAutoIntegrationAction(this);
    rbsConfigurationAction.execute();
    logger.traceReturn(THIS_CLASS, "actionStartAutoIntegration()");
  }

  /**
   * action StoreConfigurationReport
   * @param inputSmrsUserId
   * @param inputSmrsPassword
   * @param inputSmrsAddress
   * @param inputConfigReportFilePath
   * @param coordinator
   * @throws RbsConfigurationFailedException
   */
  public void actionStoreConfigurationReport(String inputSmrsUserId,
                                             String inputSmrsPassword,
                                             String inputSmrsAddress,
                                             String inputConfigReportFilePath,
                                             Coordinator coordinator)
      throws RbsConfigurationFailedException {
    logger.traceEnter(THIS_CLASS, "actionStoreConfigurationReport()");
    RbsConfigurationAction rbsConfigurationAction =
        RbsConfigurationActionFactory.getInstance()
            .getStoreConfigurationReportAction(this, inputSmrsUserId,
                inputSmrsPassword, inputSmrsAddress, inputConfigReportFilePath);
    rbsConfigurationAction.execute();
    logger.traceReturn(THIS_CLASS, "actionStoreConfigurationReport()");
  }

  /**
   * action UpdateRbsIntegrationParameters
   * @param updatedParametersXml
   * @param coordinator
   * @throws RbsConfigurationFailedException
   */
  public void actionUpdateRbsIntegrationParameters(String updatedParametersXml,
                                                   Coordinator coordinator)
      throws RbsConfigurationFailedException {
    logger.traceEnter(THIS_CLASS, "actionUpdateRbsIntegrationParameters()");
    RbsConfigurationAction rbsConfigurationAction =
        RbsConfigurationActionFactory.getInstance()
            .getUpdateRbsIntegrationParametersAction(this, updatedParametersXml);
    rbsConfigurationAction.execute();
    logger.traceReturn(THIS_CLASS, "actionUpdateRbsIntegrationParameters()");
  }

  public void cleanPersistentAttributesAndRemoveFiles(final String cleanupReason) {
    // A new PersistentDataCleaner is built around this object on each call, so nothing is kept
    // between cleanups.
    PersistentDataCleaner persistentAttributesCleaner =
        new PersistentDataCleaner(this);
    persistentAttributesCleaner
        .cleanPersistentAttributesAndRemoveFiles(cleanupReason);
  }

  /**
   * Retrieves the value for the attribute with the attrName in a transaction of its
   * own, retrying on transaction failure.
   *
   * @param attributeName
   * @return value
   * @throws MoAccessException
   */
  public final Object getAttribute(final String attributeName)
      throws MoAccessException {

    // Retry loop. A MoAccessException rolls back and propagates without a retry. A rolled-back or
    // inactive transaction reported by commit or rollback sets an undefined fault reason through
    // the helper, waits, and starts over in a fresh transaction. There is no retry limit.
    Object result = null;
    while (true) {
      try {
        Control control = transFact.create(TX_TIMEOUT);
        Coordinator coordinator = control.getCoordinator();
        try {
          result = getAttribute(attributeName, coordinator);
        }
        catch (MoAccessException mae) { //MoAccessException should be thrown before commit.
          control.getTerminator().rollback();
          throw mae;
        }
        control.getTerminator().commit();
        return result;
      }
      catch (TransactionRolledBackException e) {
        helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UNDEFINED,
            "Rollback failed!", "Transaction failure. Retrying.");
      }
      catch (InactiveTransactionException e) {
        helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UNDEFINED,
            "Rollback failed!", "Transaction failure. Retrying.");
      }
      // Reached only after a transaction failure; the label names the attribute, for example
      // getAttribute(rbsConfigLevel).
      helper.waitForRetry(new StringBuffer().append("getAttribute(").append(
          attributeName).append(")").toString());
    }
  }

  /**
   * retrieves the value for the attributeName
   *
   * @param attributeName
   *          the name of the attribute to get
   * @param coordinator
   *          - the coordinator to use for this transaction
   * @return the value of the attribute
   * @throws MoAccessException
   * @throws NoSuchAttributeException
   * @throws AttrNotReadableException
   */
  public final Object getAttribute(String attributeName,
                                   Coordinator coordinator)
      throws MoAccessException, NoSuchAttributeException {
    Object result = null;
    // supportedConfigFileRevisions and rbsModificationStateInfo are answered here, matched
    // ignoring case, without using the coordinator or the stored attributes. The first comes from
    // the static cache or from a fresh jar scan.
    if ("supportedConfigFileRevisions"
        .equalsIgnoreCase(attributeName)) {
      result = supportedConfigVersions;
      if (result == null) {
        result = handleSupportedVersions();
      }
    }
    else if ("rbsModificationStateInfo"
        .equalsIgnoreCase(attributeName)) {
      // The fixed struct built in the static block: modificationInformation Not implemented and
      // modificationState 0.
      result = RBS_MODIFIC_STAT_INFO;
    }
    else {
      result = super.getAttribute(attributeName, coordinator);
    }
    return result;
  }

  /* (non-Javadoc)
   * @see se.elnolia.cello.moframework.ManagedObjectBase#getAttributes(java.lang.String[], se.elnolia.cello.transaction.Coordinator)
   */
  public Object[] getAttributes(String[] attrNames, Coordinator context)
      throws MoAccessException, NoSuchAttributeException {
    // Each name goes through the single-name getAttribute above, so the special names are also
    // served in batch reads. Results keep the order of attrNames.
    Object[] result = new Object[attrNames.length];
    for (int i = 0; i < attrNames.length; i++) {
      result[i] = getAttribute(attrNames[i], context);
    }
    return result;
  }

  private String handleSupportedVersions()
      throws AttrNotReadableException {
    logger.traceEnter(THIS_CLASS, "handleSupportedVersions()");

    // The headings always come first. When no jar path is found, or the jar holds no schema files,
    // the cached result is the heading line alone.
    StringBuffer resultingString = createOutputHeadings();

    String jarFilePath;
    try {
      jarFilePath =
          JarFileHelperFactory.getInstance().getJarFileHelper()
              .getJarFilePathFromResource(schemaPath);

      if (jarFilePath != null) {
        List sortedOriginalFileNames = getConfigFileNames(jarFilePath);
        if (!sortedOriginalFileNames.isEmpty()) {
          resultingString.append(createFileTableOutput(sortedOriginalFileNames));
        }
      }
    }
    catch (IOException e) {
      // An unreadable jar is reported as AttrNotReadableException for
      // supportedConfigFileRevisions. The cache stays unset, so a later read scans again.
      throw new AttrNotReadableException(this,
          "supportedConfigFileRevisions");
    }

    supportedConfigVersions = resultingString.toString();

    logger.traceReturn(THIS_CLASS, "handleSupportedVersions()");
    return supportedConfigVersions;
  }

  private List getConfigFileNames(String jarFileName)
      throws IOException {
    // Collects the bare file names of .dtd and .xsd entries under schemaPath. Example:
    // rbsManagerMetaData/rbsConfiguration/SiteBasic_rev3.xsd yields SiteBasic_rev3.xsd.
    List dtdFileNames = new ArrayList();
    List xsdFileNames = new ArrayList();
    JarFile jarFile = new JarFile(jarFileName);
    Enumeration jarEntries = jarFile.entries();
    while (jarEntries.hasMoreElements()) {
      JarEntry entry = (JarEntry)jarEntries.nextElement();
      if (entry.getName().startsWith(schemaPath)
          && entry.getName().endsWith(".dtd")) {
        String fileName =
            entry.getName().substring(entry.getName().lastIndexOf("/") + 1);
        dtdFileNames.add(fileName);
      }
      else if (entry.getName().startsWith(schemaPath)
          && entry.getName().endsWith(".xsd")) {
        String fileName =
            entry.getName().substring(entry.getName().lastIndexOf("/") + 1);
        xsdFileNames.add(fileName);
      }
    }

    // Sorting uses plain String order, case-sensitive and character by character, so rev10 sorts
    // before rev9. Revisions are later appended in this order.
    Collections.sort(dtdFileNames);
    Collections.sort(xsdFileNames);

    // All DTD names come before all XSD names, which keeps files of one kind and extension next to
    // each other for the grouping in createFileTableOutput.
    List sortedOriginalFileNames = new ArrayList();
    sortedOriginalFileNames.addAll(dtdFileNames);
    sortedOriginalFileNames.addAll(xsdFileNames);
    return sortedOriginalFileNames;
  }

  private StringBuffer createFileTableOutput(List sortedOriginalFileNames) {
    logger.traceEnter(THIS_CLASS, "createFileTableOutput()");
    // Builds one row per distinct stripped name. Example: SiteBasic_rev2.xsd and then
    // SiteBasic_rev3.xsd both strip to SiteBasic_.xsd (14 characters). The first gives a newline,
    // the name, 11 spaces, the SiteBasic product number, padding and 2; the second appends ,3 to
    // the same row.
    StringBuffer fileTableOutput = new StringBuffer("");
    Iterator fileNameIterator = sortedOriginalFileNames.iterator();
    String currentFileName = "";
    String oldFileName = "";
    while (fileNameIterator.hasNext()) {
      String originalFileName = (String)fileNameIterator.next();
      // Names without a .dtd or .xsd ending are skipped, and oldFileName is left unchanged for
      // them.
      if (!originalFileName.endsWith(".dtd")
          && !originalFileName.endsWith(".xsd")) {
        continue;
      }
      // Position of the first "rev" in the lowercased name. Every name reaching this point is
      // expected to contain rev, because getFileName and getRevision cut the name at this index.
      int revIndex =
          originalFileName.toLowerCase(Locale.getDefault()).indexOf(REV_STRING);
      currentFileName = getFileName(originalFileName, revIndex);
      String productNumber = getProductNumber(currentFileName);
      if (productNumber != null) {
        // Grouping compares only with the previous name, ignoring case. Equal stripped names
        // therefore share one row only when they are adjacent in the sorted list.
        if (oldFileName.equalsIgnoreCase(currentFileName)) {
          fileTableOutput.append(",");
          fileTableOutput.append(getRevision(originalFileName, revIndex));
        }
        else {
          fileTableOutput.append("\n");
          fileTableOutput.append(currentFileName);
          fileTableOutput.append(createWhiteSpaceString(columnWidth
              - currentFileName.length()));
          fileTableOutput.append(productNumber);
          fileTableOutput.append(createWhiteSpaceString(columnWidth
              - productNumber.length()));
          fileTableOutput.append(getRevision(originalFileName, revIndex));
        }
      }
      // Updated even for names without a product number, so such a name breaks a run of equal
      // names.
      oldFileName = currentFileName;
    }
    logger.traceReturn(THIS_CLASS, "createFileTableOutput()");
    return fileTableOutput;
  }

  private StringBuffer createOutputHeadings() {
    // Example: "File name" is 9 characters, so 16 spaces follow it; "Product number" is 14, so 11
    // spaces follow before Revisions. The heading line starts with a newline.
    StringBuffer resultingString = new StringBuffer("\n" + FILE_NAME_STRING);
    resultingString.append(createWhiteSpaceString(columnWidth
        - FILE_NAME_STRING.length()));
    resultingString.append(PRODUCT_NUMBER_STRING);
    createWhiteSpaceString(columnWidth - PRODUCT_NUMBER_STRING.length());
    resultingString.append(createWhiteSpaceString(columnWidth
        - PRODUCT_NUMBER_STRING.length()));
    resultingString.append(REVISIONS_STRING);
    return resultingString;
  }

  private StringBuffer createWhiteSpaceString(int whiteSpacesToAdd) {
    // A count of zero or below skips the loop and returns an empty buffer.
    StringBuffer whiteSpaces = new StringBuffer("");
    for (int addedWhiteSpaces = 0; addedWhiteSpaces < whiteSpacesToAdd; addedWhiteSpaces++) {
      whiteSpaces.append(" ");
    }
    return whiteSpaces;
  }

  private String getFileName(String originalFileName, int revIndex) {
    String modifiedFileName = null;
    // Keeps the text before revIndex and the last four characters, which for these files is the
    // extension with its dot. A name of four characters or fewer gives null, which
    // getProductNumber turns into a skipped row.
    if (originalFileName != null && originalFileName.length() > 4) {
      String firstPartOfFileName = originalFileName.substring(0, revIndex);
      String fileExtension =
          originalFileName.substring(originalFileName.length() - 4,
              originalFileName.length());
      modifiedFileName = new StringBuffer().append(firstPartOfFileName).append(
          fileExtension).toString();
    }
    return modifiedFileName;
  }

  private String getProductNumber(String fileName) {
    String result = null;
    if (fileName != null) {
      // Prefixes are tried in this order on the name lowercased in the default locale. The first
      // match picks the cxcVersions key; no match returns null.
      if (fileName.toLowerCase(Locale.getDefault()).startsWith(SUMMARYFILE_STRING)) {
        result = (String)cxcVersions.get("AutoIntegrationRbsSummaryFile");
      }
      else if (fileName.toLowerCase(Locale.getDefault()).startsWith(SITEBASIC_STRING)) {
        result = (String)cxcVersions.get("SiteBasic");
      }
      else if (fileName.toLowerCase(Locale.getDefault()).startsWith(SITEINSTALLATION_STRING)) {
        result = (String)cxcVersions.get("RbsSiteInstallationFile");
      }
      else if (fileName.toLowerCase(Locale.getDefault()).startsWith(SITEEQUIPMENT_STRING)) {
        result = (String)cxcVersions.get("SiteEquipment");
      }
      else if (fileName.toLowerCase(Locale.getDefault()).startsWith(NPC_STRING)) {
        result = (String)cxcVersions.get("NpcConfig");
      }
    }
    return result;
  }

  private Object getRevision(String originalFileName, int revIndex) {
    String revision = null;
    // Skips the three letters of "rev" and drops the four-character extension. Example:
    // SiteBasic_rev3.xsd has revIndex 10, so the substring from 13 to 14 is 3.
    if (originalFileName != null && originalFileName.length() > 4) {
      revision =
          originalFileName.substring(revIndex + 3, originalFileName.length() - 4);
    }
    return revision;
  }

  /* (non-Javadoc)
   * @see se.elnolia.cello.moframework.ManagedObjectBase#postSet(java.lang.String, java.lang.Object, se.elnolia.cello.transaction.Coordinator)
   */
  public void postSet(String attributeName, Object attributeValue,
                      Coordinator coordinator) {
    if ("rbsConfigLevel"
        .equalsIgnoreCase(attributeName)) {
      // Setting rbsConfigLevel first re-checks whether integration can be started, then queues the
      // executor chosen for the new level. The value must be an Integer. Attribute names other
      // than the two handled here queue nothing.
      stateHandler.checkAndSetIntegrationCanBeStarted(coordinator); //NOSONAR
      Integer rbsConfigurationLevel = (Integer)attributeValue;
      postSetHandler.registerExecutorBasedOnConfigLevel(rbsConfigurationLevel);
    }
    else if ("configFaultReason"
        .equalsIgnoreCase(attributeName)) {
      // The stashed slogan and information are read and cleared here, so each setFaultReason feeds
      // at most one configFaultReason executor. A set with no preceding setFaultReason passes
      // nulls.
      ConfigFaultReasonPostSetExecutor configFaultReasonPostSetExecutor =
          new ConfigFaultReasonPostSetExecutor(getStoredFaultSlogan(),
              getStoredFaultInformation(), attributeValue, this);
      postSetHandler.registerExecutor(configFaultReasonPostSetExecutor);
    }
  }

  /**
   * For resetting progress information in event of failure.
   */
  public void resetProgressInformation() {
    logger.traceEnter(THIS_CLASS, "resetProgressInformation()");
    try {
      // Writes a failure entry to the configuration report, then re-initialises the progress
      // report handler with empty strings and writes its current report again.
      ConfigurationReportLoggerFactory.getLogger().logFailure(
          "Configuration failed",
          new StringBuffer().append(
              "The configuration has failed, no configuration performed.").append(
              System.getProperty("line.separator")).append(
              System.getProperty("line.separator")).toString());
      progressReportHandler.init(
          "", "",
          this);
      progressReportHandler.setProgressReport(progressReportHandler
          .getProgressReport(), false, null);
      // progressLevel goes back to 0 in a transaction of its own. A MoAccessException from any
      // step above is logged and swallowed, so it never reaches the caller.
      setReadOnlyAttribute("progressLevel", new Integer(0));
    }
    catch (MoAccessException e) {
      //Ignore this one
      logger.traceGeneral(THIS_CLASS, "Exception caught and ignored!");
    }
    logger.traceReturn(THIS_CLASS, "resetProgressInformation()");
  }

  /**
   * Retrieves the value of an additional attribute (persistent namespace), from the MO
   * repository.
   * @param attributeName
   * @return Object the value of the attribute
   */
  public final Object retrievePersistently(String attributeName) {
    logger.traceEnter(THIS_CLASS,
        new StringBuffer().append("retrievePersistently(").append(
            attributeName).append(")").toString());
    Object result = null;
    // Unlike getAttribute, a MoAccessException here is logged and the transaction is still
    // committed, so the method returns null instead of throwing. Only transaction failures cause a
    // retry.
    while (true) {
      try {
        Control control = transFact.create(TX_TIMEOUT);
        Coordinator coordinator = control.getCoordinator();
        try {
          result = getAdditionalAttribute(attributeName, coordinator);
        }
        catch (MoAccessException mae) {
          logger.traceError(THIS_CLASS,
              new StringBuffer()
                  .append("The persistently stored attribute ").append(
                      attributeName).append(" could not be retrieved.")
                  .toString(), mae);
        }

        if (result == null) {
          logger.traceDebug(THIS_CLASS, new StringBuffer().append(
              "The retrieved additional attribute: ").append(attributeName)
              .append(
                  " was null. It might have been deleted or never initialized!."
                      .toString()).toString());
        }

        control.getTerminator().commit();
        break;
      }
      catch (TransactionRolledBackException e) {
        //We'll get here if the commit() throws either an Inactive or a RolledBack exception
        //We will ignore these, and wait for retry if we receive them

        //Set the fault reason and wait for retry
        helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UNDEFINED,
            "Framwork failed!", "Transaction failure. Retrying.");
      }
      catch (InactiveTransactionException e) {
        //We'll get here if the commit() throws either an Inactive or a RolledBack exception
        //We will ignore these, and wait for retry if we receive them

        //Set the fault reason and wait for retry
        helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UNDEFINED,
            "Framwork failed!", "Transaction failure. Retrying.");
      }

      // Each retry opens a new transaction; there is no retry limit.
      helper.waitForRetry("retrievePersistently()");
    }
    logger.traceReturn(THIS_CLASS,
        new StringBuffer().append("retrievePersistently(").append(
            attributeName).append(")").toString());
    return result;
  }

  /**
   * For setting ConfigFaultReason in the middle of a transaction
   * @param faultReason the reason for failure
   * @param faultSlogan the failure Slogan
   * @param faultInformation the failure Information
   * @param coordinator the current coordinator
   */
  public void setFaultReason(Integer faultReason, String faultSlogan,
                             String faultInformation, Coordinator coordinator) {
    logger.traceEnter(THIS_CLASS,
        new StringBuffer().append("setFaultReason() - reason = ").append(
            faultReason).append(", slogan = ").append(faultSlogan).toString());
    // The slogan and information are stashed before the attribute is written, so that the postSet
    // for configFaultReason can pick them up.
    storeFaultDataForPostSet(faultSlogan, faultInformation);

    //Long fault informations are truncated to stay below 128 chars.
    String faultInfo = faultInformation == null ? " " : faultInformation;
    // Example: null information becomes a single space; 127 characters pass unchanged; 200
    // characters become the first 125 plus two dots, 127 in total. Only the stored value is
    // truncated; the log line below gets the full text.
    String faultInformationTrunked =
        faultInfo.length() < 128 ? faultInfo : new StringBuffer().append(
            faultInfo.substring(0, 125)).append("..").toString();

    logger.traceGeneral(THIS_CLASS, new StringBuffer().append(
        "Fault in auto integration: ").append(faultSlogan).append(" - ")
        .append(faultInfo).toString());

    try {
      Struct configFaultReason =
          new StructImpl(new String[] {
            "faultReason",
            "faultInformation"
          },
              new Object[] {
                  faultReason, faultInformationTrunked});

      // Without a coordinator, the write uses the retrying two-argument setAttribute in a
      // transaction of its own; with one, it joins the caller's transaction. In both cases a
      // MoAccessException is only logged.
      if (coordinator == null) {
        setAttribute("configFaultReason",
            configFaultReason);
      }
      else {
        setAttribute("configFaultReason",
            configFaultReason, coordinator);
      }
    }
    catch (MoAccessException mae) {
      logger.traceError(THIS_CLASS, new StringBuffer().append(
          "setFaultReason(faultReason - ").append(faultReason).append(
          ",faultSlogan - ").append(faultSlogan).append(
          ",faultInformation,coordinator)").append(
          "Could not set configFaultReason attribute in the RbsConfiguration MO")
          .append(mae.getVariablesAsString()).toString());
    }
    logger.traceReturn(THIS_CLASS, "setFaultReason()");
  }

  /**
   * sets the RBS Configuration Attribute to the value entered USE WITH CAUTION!
   * @param attributeName
   * @param attributeValue
   * @throws MoAccessException
   */
  public void setAttribute(String attributeName, Object attributeValue)
      throws MoAccessException {
    logger
        .traceEnter(THIS_CLASS,
            new StringBuffer().append("setAttribute(name, value) - ").append(
                attributeName).toString());
    // Same retry pattern as getAttribute. A MoAccessException rolls back and propagates.
    // Transaction failures are logged, set an undefined fault reason, and are retried without
    // limit.
    while (true) {
      try {
        Control control = transFact.create(TX_TIMEOUT);
        Coordinator coordinator = control.getCoordinator();
        try {
          // Goes through the three-argument override, so wantedPosition is validated and a
          // geo-location check is started here as well.
          setAttribute(attributeName, attributeValue, coordinator);
        }
        catch (MoAccessException mae) { //MoAccessException should be thrown before commit.
          control.getTerminator().rollback();
          throw mae;
        }
        control.getTerminator().commit();
        break;
      }
      catch (TransactionRolledBackException e) {
        logger.traceError(THIS_CLASS, new StringBuffer().append(
            "Received TransactionRolledBackException exception when setting attribute: ")
            .append(attributeName).toString(), e);
        helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UNDEFINED,
            "Framwork failed!", "Transaction failure. Retrying.");
      }
      catch (InactiveTransactionException e) {
        logger.traceError(THIS_CLASS, new StringBuffer().append(
            "Received InactiveTransactionException exception when setting attribute: ")
            .append(attributeName).toString(), e);
        helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UNDEFINED,
            "Framwork failed!", "Transaction failure. Retrying.");
      }
      helper.waitForRetry("setAttribute(name, value)");
    }
    logger.traceReturn(THIS_CLASS, "setAttribute()");
  }

  private void throwIfInvalidWantedPosition(final Object attributeValue)
      throws MoAccessException {
    // The value must be a Struct whose latitude, longitude and altitude are Strings; any other
    // type fails with ClassCastException before the check.
    final Struct wantedPosition = (Struct)attributeValue;
    final String latitude =
        (String)wantedPosition.getValue("latitude");
    final String longitude =
        (String)wantedPosition.getValue("longitude");
    final String altitude =
        (String)wantedPosition.getValue("altitude");
    final Object tolerance =
        wantedPosition.getValue("tolerance");

    // The value is accepted only when the three strings pass the formatting check and tolerance is
    // an Integer. A null tolerance fails the instanceof test.
    if (GeoLocationCheckHandlerImpl.verifyWantedPositionFormatting(latitude,
        longitude, altitude)
        && (tolerance instanceof Integer)) {
      return;
    }

    final String msg =
        new StringBuffer().append(
            "rbsConfiguration.wantedPosition").append(
            " is not correctly formatted: (latitude=\"").append(latitude)
            .append("\", longitude=\"").append(longitude).append(
                "\", altitude=\"").append(altitude).append("\", tolerance=\"")
            .append(tolerance).append("\")").toString();
    logger.traceParam(THIS_CLASS, msg);
    // The message lists all four received values, so the rejected one is visible in the trace.
    throw new IllegalAttributeValueException(msg, MO_TYPE);
  }

  /**
   * sets the given attribute with given value and coordinator
   */
  public void setAttribute(String attributeName, Object attributeValue,
                           Coordinator coordinator)
      throws MoAccessException {
    logger.traceEnter(THIS_CLASS,
        new StringBuffer().append("setAttribute(name, value, coordinator) - ")
            .append(attributeName).toString());
    if ("wantedPosition"
        .equalsIgnoreCase(attributeName)) {
      // Validation comes first, so an invalid position neither replaces the check handler nor
      // reaches the superclass. A new handler is started before super.setAttribute stores the
      // value.
      throwIfInvalidWantedPosition(attributeValue);
      this.geoLocationCheckHandler =
          GeoLocationCheckHandlerFactory.getInstance()
              .getGeoLocationCheckHandler(
                  2, this);
      if (geoLocationCheckHandler != null) {
        geoLocationCheckHandler.start();
      }
    }
    // Every attribute, wantedPosition included, is finally stored by the superclass in the
    // caller's transaction.
    super.setAttribute(attributeName, attributeValue, coordinator);
    logger.traceReturn(THIS_CLASS,
        new StringBuffer().append("setAttribute(name, value, coordinator) - ")
            .append(attributeName).toString());
  }

  /* (non-Javadoc)
   * @see se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao#setWantedPosition(java.lang.String, java.lang.String, java.lang.String, java.lang.Integer)
   */
  public void setWantedPosition(String longitude, String latitude,
                                String altitude, Integer tolerance)
      throws MoAccessException, InactiveTransactionException,
      TransactionRolledBackException {
    logger.traceEnter(THIS_CLASS, "setWantedPosition()");
    // Builds the same struct shape that throwIfInvalidWantedPosition reads. The field names, not
    // the parameter order, decide which value is which.
    final Struct wantedPositionStruct =
        new StructImpl(new String[] {
          "longitude",
          "latitude",
          "altitude",
          "tolerance"
        }, new Object[] {
          longitude, latitude, altitude, tolerance
        });
    // Runs in a single transaction with no retry: a rolled-back or inactive commit propagates to
    // the caller as declared.
    Control control = transFact.create(TX_TIMEOUT);
    Coordinator coordinator = control.getCoordinator();
    try {
      throwIfInvalidWantedPosition(wantedPositionStruct);
      // Calls the superclass directly, bypassing this class's setAttribute, so this method neither
      // creates nor starts a geo-location check handler.
      super.setAttribute("wantedPosition",
          wantedPositionStruct, coordinator);
    }
    catch (MoAccessException moe) {
      logger.traceError(THIS_CLASS, new StringBuffer().append(
          "Unable to set wanted position:\n").append(moe.getMessage()).append(
          "\n").append(moe.getStackTrace()).toString());
      control.getTerminator().rollback();
      throw moe;
    }
    control.getTerminator().commit();

    logger.traceReturn(THIS_CLASS, "setWantedPosition()");
  }

  /* (non-Javadoc)
   * @see se.elnolia.cello.moframework.ManagedObjectBase#setAttributes(java.lang.String[], java.lang.Object[], se.elnolia.cello.transaction.Coordinator)
   */
  public void setAttributes(String[] attributeNames, Object[] attributeValues,
                            Coordinator coordinator)
      throws MoAccessException {
    logger.traceEnter(THIS_CLASS, "setAttributes(name, value, coordinator)");
    // Every wantedPosition entry is validated, and its handler started, before the whole batch
    // goes to the superclass. An invalid entry throws before anything is stored, though handlers
    // for earlier entries have already started. attributeValues must be at least as long as
    // attributeNames.
    for (int i = 0; i < attributeNames.length; i++) {
      if ("wantedPosition"
          .equalsIgnoreCase(attributeNames[i])) {
        throwIfInvalidWantedPosition(attributeValues[i]);
        this.geoLocationCheckHandler =
            GeoLocationCheckHandlerFactory.getInstance()
                .getGeoLocationCheckHandler(
                    2, this);
        if (geoLocationCheckHandler != null) {
          geoLocationCheckHandler.start();
        }
      }
    }
    super.setAttributes(attributeNames, attributeValues, coordinator);
    logger.traceReturn(THIS_CLASS, "setAttributes(name, value, coordinator)");
  }

  /**
   * Sets a read-only attribute in a transaction of its own, retrying on
   * transaction failure.
   * @param attributeName
   * @param attributeValue
   * @throws MoAccessException
   */
  public void setReadOnlyAttribute(String attributeName, Object attributeValue)
      throws MoAccessException {
    logger.traceEnter(THIS_CLASS,
        new StringBuffer().append(
            "setReadOnlyAttribute(name, value) - ")
            .append(attributeName).toString());
    // Same retry pattern as setAttribute, but the write goes through the superclass's
    // three-argument setReadOnlyAttribute. This two-argument form is used for progressLevel,
    // configurationReport and its update counter.
    while (true) {
      try {
        Control control = transFact.create(TX_TIMEOUT);
        Coordinator coordinator = control.getCoordinator();
        try {
          setReadOnlyAttribute(attributeName, attributeValue, coordinator);
        }
        catch (MoAccessException mae) { //MoAccessException should be thrown before commit.
          control.getTerminator().rollback();
          throw mae;
        }
        control.getTerminator().commit();
        break;
      }
      catch (TransactionRolledBackException e) {
        logger.traceError(THIS_CLASS, new StringBuffer().append(
            "Unexpected exception: ").append(e.getLocalizedMessage())
            .toString());
        helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UNDEFINED,
            "Rollback failed!", "Transaction failure. Retrying.");
      }
      catch (InactiveTransactionException e) {
        logger.traceError(THIS_CLASS, new StringBuffer().append(
            "Unexpected exception: ").append(e.getLocalizedMessage())
            .toString());
        helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UNDEFINED,
            "Rollback failed!", "Transaction failure. Retrying.");
      }
      // After waiting, the loop opens a fresh transaction; there is no retry limit.
      helper.waitForRetry("setReadOnlyAttribute(name, value)");
      logger.traceDebug(THIS_CLASS,
          new StringBuffer().append("Waiting for ").append(attributeName)
              .append(" to be set.").toString());
    }

    logger.traceReturn(THIS_CLASS, "setReadOnlyAttribute()");
  }

  /**
   * Method to return the log file for ProgressReport
   * To be used when logging to ProgressReport file
   * @return LogFileWriter
   */
  public LogFileWriter getProgressReportFileHandler() {
    // Null until integrationStarted or integrationContinued opens the log file, and null again
    // after a failed open.
    return this.theWriter;
  }

  /**
   * isMoRestored
   * @return boolean indentifing if a MoRecovery is ongoing.
   */
  public boolean isMoRestored() {
    return moRestored;
  }

  /**
   * Stores an additional attribute persistently in a transaction of its own,
   * retrying on transaction failure.
   * @param attributeName
   * @param attributeValue
   * @throws MoAccessException
   */
  public final void storePersistently(String attributeName,
                                      Object attributeValue)
      throws MoAccessException {
    logger.traceEnter(THIS_CLASS, "storePersistently()");
    // The commit sits inside the inner try. A MoAccessException therefore rolls back, sets an MO
    // configuration fault naming the attribute, the value and the transaction ID, and propagates.
    // Rolled-back or inactive transactions are retried.
    while (true) {
      try {
        Control control = transFact.create(TX_TIMEOUT);
        Coordinator coordinator = control.getCoordinator();
        int id = coordinator.getTransactionID();
        try {
          setAdditionalAttribute(attributeName, attributeValue, coordinator);
          control.getTerminator().commit();
        }
        catch (MoAccessException mae) { //MoAccessException should be thrown before commit.
          control.getTerminator().rollback();
          String msg =
              new StringBuffer().append("Failed to persistently store attributes. (").append(
                  attributeName).append(",").append(attributeValue.toString()).append(
                  ") Transaction (ID:").append(id).append(")").toString();

          helper.setFaultReason(
              RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT,
              "Internal failure", msg);

          logger.traceError(THIS_CLASS, msg, mae);
          throw mae;
        }
        logger.traceReturn(THIS_CLASS, "storePersistently()");
        return;
      }
      catch (TransactionRolledBackException e) {
        helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UNDEFINED,
            "Rollback failure", "Transaction failure. Retrying");
      }
      catch (InactiveTransactionException e) {
        helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UNDEFINED,
            "Rollback failure", "Transaction failure. Retrying");
      }
      helper.waitForRetry(new StringBuffer().append("storePersistently").append(
          attributeName).toString());
    }
  }

  /**
   * Stores an additional attribute persistently with the given coordinator.
   *
   * @param attributeName
   * @param attributeValue
   * @param coordinator
   * @throws MoAccessException
   */
  public final void storePersistently(String attributeName,
                                      Object attributeValue,
                                      Coordinator coordinator)
      throws MoAccessException {
    logger.traceEnter(THIS_CLASS, "storePersistently(coordinator)");
    try {
      // Runs in the caller's transaction, with no commit and no retry. On failure the fault reason
      // is set through the same coordinator before the exception is rethrown.
      setAdditionalAttribute(attributeName, attributeValue, coordinator);
      logger.traceReturn(THIS_CLASS, "storePersistently(coordinator)");
      return;
    }
    catch (MoAccessException mae) {
      String msg = "Failed to persistently store attributes.";

      helper.setFaultReason(
          RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT,
          "Internal failure", "Failed to persistently store attributes.",
          coordinator);

      logger.traceError(THIS_CLASS, "Failed to persistently store attributes.",
          mae);
      throw mae;
    }
  }

  /**
   * Hides certain parameters of the action before it is logged.
   * @param actionName name of the action
   * @param parameters to hide from the console log
   * @return the parameters to log
   */
  public Object[] hideHazardousActionParameters(final String actionName,
                                                final Object[] parameters) {
    logger.traceEnter(THIS_CLASS,
        new StringBuffer()
            .append("hideHazardousActionParameters() action: ").append(
                actionName).toString());
    Object[] result = null;
    // Action names are matched ignoring case, and each has fixed parameter positions:
    // startRbsAutoIntegration hides positions 3 and 15, and storeConfigurationReport hides
    // position 1. Any action not listed returns null.
    if ("startRbsAutoIntegration"
        .equalsIgnoreCase(actionName)) {
      result = ArrayHelper.replaceObject(parameters, 3, "[HIDDEN]");
      result = ArrayHelper.replaceObject(result, 15, "[HIDDEN]");
    }
    else if ("storeConfigurationReport"
        .equalsIgnoreCase(actionName)) {
      result = ArrayHelper.replaceObject(parameters, 1, "[HIDDEN]");
    }
    else if ("startNetworkLoader"
        .equalsIgnoreCase(actionName)) {
      // For startNetworkLoader, only the first parameter, the GUI XML, is rewritten with its
      // password values masked.
      String guiParametersWithHiddenPassword =
          hidePasswordsInGuiData(parameters[0].toString());
      result =
          ArrayHelper.replaceObject(parameters, 0,
              guiParametersWithHiddenPassword);
    }
    else if ("startRbsIntegration".equalsIgnoreCase(actionName)) {

        // For startRbsIntegration, the XML is re-parsed into the shared AutoIntParameters
        // instance, the password and the integration code are masked, the XML is serialized
        // again, and the two values are then restored. If parsing fails, a single explanatory
        // string is logged instead of the parameters.
        try {
            AutoIntParameters autoIntParameters = AutoIntParameters.instance(this);
            // Parses into the same AutoIntParameters instance that actionTestCapability fills.
            // That instance ends up holding this action's parameters, with the original password
            // and code put back.
            autoIntParameters.parse(parameters[0].toString());

            final String smrsPassword = autoIntParameters.getFileParameters().getSmrsPassword();
            final String integrationCode = autoIntParameters.getSecurityParameters().getIntegrationCode();
            autoIntParameters.getFileParameters().setSmrsPassword("[HIDDEN]");
            autoIntParameters.getSecurityParameters().setIntegrationCode("[HIDDEN]");
            // The result has one element whatever the length of parameters; it holds either the
            // masked XML or the error text.
            result = new String[1];
            result[0] = autoIntParameters.getAsXml();
            autoIntParameters.getFileParameters().setSmrsPassword(smrsPassword);
            autoIntParameters.getSecurityParameters().setIntegrationCode(integrationCode);
        } catch (IOException e) {
            result = new String[1];
            result[0] = new StringBuffer()
              .append("Could not hide hazardous parameters in XML string due to: ")
              .append(e.getMessage())
              .toString();
        } 
    }

    logger.traceReturn(THIS_CLASS, "hideHazardousActionParameters()");
    return result;
  }

  /**
   * Hiding passwords in NetworkLoader GUI Data
   * @param guiDataXml the guiData attribute in XML
   * @return XML with hidden passwords
   */
  private String hidePasswordsInGuiData(final String guiDataXml) {
    // Single quotes become double quotes first, so one delimiter covers both quoting styles. The
    // returned text therefore uses double quotes throughout.
    String fixedGuiDataXml = guiDataXml.replace('\'', '\"');
    String messageWithHiddenPassword = "";

    // Delimiters are returned as tokens, so quote characters alternate with the text between them.
    StringTokenizer messageTokenizer =
        new StringTokenizer(fixedGuiDataXml, "\"", true);
    while (messageTokenizer.hasMoreTokens()) {
      String nextToken = messageTokenizer.nextToken();

      messageWithHiddenPassword += nextToken;
      // Keep the opening quote, replace the value and skip the original value
      if (nextToken.indexOf("password") != -1
          || nextToken.toLowerCase(Locale.ENGLISH).indexOf("password") != -1) {
        // Example: <p password="abc"/> splits into the tokens <p password=, ", abc, " and />, and
        // is rebuilt as <p password="[HIDDEN]"/>. The closing quote is appended by the next pass
        // of the loop.
        messageWithHiddenPassword += messageTokenizer.nextToken();
        messageWithHiddenPassword += "[HIDDEN]";
        messageTokenizer.nextToken();
      }
    }
    return messageWithHiddenPassword;
  }

  /**
   * Checks if any attributes contains hazardous values (e.g.
   * passwords) and hides the hazardous part of the value.
   * @param attributes list with attributes to check
   * @return the hazardous value replaced array
   */
  public Object[] hideHazardousAttributeValues(final AttrList attributes) {
    return null;
  }

  public RbsConfigurationContext getRbsConfigurationContext() {
    return this.rbsConfigurationContext;
  }

  private void storeFaultDataForPostSet(String faultSlogan,
                                        String faultInformation) {
    this.storedFaultSlogan = faultSlogan;
    this.storedFaultInformation = faultInformation;
  }

  private String getStoredFaultSlogan() {
    // Returns the slogan and clears it, so a second call returns null until setFaultReason stores
    // a new one.
    String result = this.storedFaultSlogan;
    this.storedFaultSlogan = null;
    return result;
  }

  private String getStoredFaultInformation() {
    String result = this.storedFaultInformation;
    this.storedFaultInformation = null;
    return result;
  }

  public void startStateMachine() {
    // Starts the StateHandler created in the constructor.
    getStateHandler().start();
  }

  /**
   * To be called when moppleet finished
   * Will set moppletFinished to true;
   */
  public void notifyMoppletFinished() {
    // The flag is volatile because waitForAutoConfigurationToFinish polls it in a loop, so a write
    // from another thread becomes visible there.
    moppletFinished = true;
  }

  /**
   * Initialze the nodeAddressChange handler, where the informer shall
   * forward the NAC info
   */
  public void init(NodeAddressChange nodeAddressChangeIn) {
    // Stores the handler that getNodeAddressChange returns; it stays null until this method is
    // called.
    nodeAddressChange = nodeAddressChangeIn;
  }

  /**
   * method to inform OSS in two cases: with / without security
   * input: params including all necessary data
   */
  public void informOss(final NodeAddressChangeParams params) {
    logger.traceEnter(THIS_CLASS, "informOss()");

    final OssInformer ossInformer =
        OssInformerFactory.createOssInformer(this.rbsConfigurationContext);

    // The stored params are read through the MAO held by the context. They are used only for the
    // IPsec certificate serial number and fingerprint in the security branch.
    final NodeAddressChangeParams nodeAddressChangeParams =
        NodeAddressChangeParamsHandler.getNodeAddressChangeParams(this.rbsConfigurationContext
            .getRbsConfigurationMao());

    // A wanted IPsec level of 0 sends only the DN and the IP address; any other level sends the
    // full security data.
    if (params.getWantedIpSecLevel() == 0) {
      ossInformer.informOss(params.getDn(), params.getIpAddress());
    }
    else {
      ossInformer.nodeSecurityAddressChanged(
          params.getDn(),
          params.getIpAddress(),
          params.getSshKey(),
          params.getInstallerName(),
          params.getWantedSecLevel(),
          params.getMinimumSecLevel(),
          params.getReachedSecLevel(),
          params.getSecurityChecksums(),
          params.getSecurityChecksumVersion(),
          params.getOamCertSerNo(),
          params.getOamCertFingerPrint(),
          params.getWantedIpSecLevel(),
          params.getReachedIpSecLevel(),
          nodeAddressChangeParams.getiPSecCUSCertSerNo(),
          nodeAddressChangeParams.getiPSecCUSCertFingerPrint());
    }
    logger.traceReturn(THIS_CLASS, "informOss()");
  }

  /**
   * return the nodeAddressChange handler
   */
  public NodeAddressChange getNodeAddressChange() {
    return this.nodeAddressChange;
  }

  public FileLogger getFileLogger() {
    return this.fileLogger;
  }

  /**
   * Called to set that the integration has been stareted
   */
  public void integrationStarted() {
    logger.traceEnter(THIS_CLASS, "integrationStarted()");
    try {
      // Opens the log with the flag false, unlike integrationContinued, which passes true, and
      // connects it to the file logger.
      theWriter =
          new LogFileWriter(new LogFileWriter.LogFile(AUTO_INTEGRATION_LOG_FILE_PATH, false));
      fileLogger.connectLogFileWriter(theWriter);
    }
    catch (IOException e) {
      String msg =
          new StringBuffer().append(e.toString()).append(" :").append(
              "Writing file:").append(AUTO_INTEGRATION_LOG_FILE_PATH).append(
              " has failed, see: ").append(e.getMessage()).toString();
      if (e.getCause() != null) {
        msg +=
            new StringBuffer().append(" Cause info: ").append(
                e.getCause().getMessage()).toString();
      }

      logger.traceError(THIS_CLASS, msg);
      // A failed open leaves no writer, but the log listener below is still started.
      theWriter = null;
    }

    List mylist = new ArrayList();
    mylist = fileLogger.getDefaultNameOfPackages();
    // Starts the listener for the file logger's default package names, using this class's logger.
    fileLogger.startLogListner(mylist, logger);
    logger.info(THIS_CLASS, "Logging to file is enabled");
    logger.traceReturn(THIS_CLASS, "integrationStarted()");
  }

  public void integrationContinued() {
    logger.traceEnter(THIS_CLASS, "integrationContinued()");
    try {
      theWriter = new LogFileWriter(new LogFileWriter.LogFile(AUTO_INTEGRATION_LOG_FILE_PATH, true));
      fileLogger.connectLogFileWriter(theWriter);
    }
    catch (IOException e) {
      String msg =
          new StringBuffer().append(e.toString()).append(" :").append(
              "Writing file:").append(AUTO_INTEGRATION_LOG_FILE_PATH).append(
              " has failed, see: ").append(e.getMessage()).toString();
      if (e.getCause() != null) {
        msg +=
            new StringBuffer().append(" Cause info: ").append(
                e.getCause().getMessage()).toString();
      }

      logger.traceError(THIS_CLASS, msg);
      theWriter = null;
    }

    List mylist = new ArrayList();
    mylist = fileLogger.getDefaultNameOfPackages();
    // Any running listener is stopped before a new one is started with the default packages.
    fileLogger.stopLogListner();
    fileLogger.startLogListner(mylist, logger);
    logger.info(THIS_CLASS, "Logging to file will continue");
    logger.traceReturn(THIS_CLASS, "integrationContinued()");
  }

  /**
   * Method to update the ConfigurationReport attribute with a new logg message.
   * NOTE: Will not update the attribute if the size check reports
   * "max size limit reached".
   *
   * @param copiedReportBuffer StringBuffer with the new string message
   */
  public void updateAttribute(final StringBuffer copiedReportBuffer) {
    logger.traceEnter(THIS_CLASS, "updateAttribute(StringBuffer)");

    final String MAX_MSG = "max size limit reached";
    String value = new String("");

    try {
      // Reads the whole report in a transaction of its own, appends the new text, and asks the
      // report logger to check the combined size. A null report counts as empty.
      final Object reportContent =
          getAttribute("configurationReport");
      final StringBuffer reportContentBuffer =
          (reportContent == null) ? new StringBuffer()
              : new StringBuffer((String)reportContent);
      value = reportContentBuffer.append(copiedReportBuffer).toString();

      // The value is stored only when the marker's indexOf is 0 or less. Otherwise the attribute
      // is left as it was, and only a debug line points to the report log file.
      if (ConfigurationReportLoggerFactory.getLogger()
          .checkSizeOfConfigurationReportAttribute(new StringBuffer(value))
          .indexOf(MAX_MSG) <= 0) {
        setReadOnlyAttribute("configurationReport",
            value);
        final Object configReportUpdateCounter =
            getAttribute("configurationReportUpdateCounter");
        // Example: a stored counter of 4 becomes 5, and a null counter becomes 1. The report and
        // the counter are written in separate transactions, so each one commits independently.
        final Integer configReportUpdateCounterNew =
            (configReportUpdateCounter == null) ? new Integer(1)
                : new Integer(((Integer)configReportUpdateCounter).intValue() + 1);
        setReadOnlyAttribute(
            "configurationReportUpdateCounter",
            configReportUpdateCounterNew);
      }
      else {
        logger.traceDebug(THIS_CLASS, new StringBuffer().append(
            "ConfigurationReportAttribute is now full, See the log file ").append(
            ConfigurationReportLoggerFactory.getLogger()
                .getDefaultConfigurationReportPath()).toString());
      }
    }
    catch (MoAccessException mae) {
      String msg =
          "updateAttribute(StringBuffer), " + "Could not update attribute : "
              + "configurationReport";
      // The lost size is the length of the combined text, or 0 if the read itself failed.
      msg +=
          " , message: " + mae.getMessage() + " Size of lost string: "
              + new Integer(value.length());
      logger.traceDebug(THIS_CLASS, msg);
    }
    logger.traceReturn(THIS_CLASS, "updateAttribute(StringBuffer)");

  }

  /**
   * handle IntegrationFinishedOrFailed for fileLogging mechanism
   */
  public void integrationFinishedOrFailed() {
    logger.traceEnter(THIS_CLASS, "integrationFinishedOrFailed()");
    logger.info(THIS_CLASS, "Logging to file will be removed");
    // Hands the end of file logging to the file logger.
    fileLogger.integrationFinishedOrFailed();
    logger.traceReturn(THIS_CLASS, "integrationFinishedOrFailed()");
  }

  /**
   * Waits for autoConfigurationStatus to become IDLE
   */
  public void waitForAutoConfigurationToFinish() {
    logger.traceEnter(THIS_CLASS, "waitForAutoConfigurationToFinish()");
    try {
      // Keeps waiting while the mopplet flag is false or the ManagedElementData
      // autoConfigurationStatus is not 0. Because of the ||, the status is read only once the flag
      // is true.
      boolean keepWaiting =
          !isMoppletFinished() || ((ManagedElementData)getRbsConfigurationContext()
              .getMoRepositoryWrapper().lookup(
                  "ManagedElement=1,ManagedElementData=1")).getAutoConfigurationStatus(null) != 
                      0;
      while (keepWaiting) {
        logger.traceDebug(THIS_CLASS,
            "Waiting for autoConfigurationStatus to become IDLE");
        // Polls once per second, with no upper limit on the wait.
        Thread.sleep(1000);
            keepWaiting =
                !isMoppletFinished()
                    ||  ((ManagedElementData)getRbsConfigurationContext()
                            .getMoRepositoryWrapper().lookup(
                                "ManagedElement=1,ManagedElementData=1"))
                                    .getAutoConfigurationStatus(null) != 
                                        0;
      }
      // Reached only when both conditions hold. Any exception, including an interruption or a
      // failed lookup or cast, ends the wait instead; it is logged as abnormal and the method
      // returns normally.
      logger.traceDebug(THIS_CLASS, "autoConfigurationStatus is IDLE");
    }
    catch (Exception e) {
      //Logging the fact for this failure and continue normally.
      logger
          .traceAbnormal(
              THIS_CLASS,
              new StringBuffer()
                  .append("Exception caught while waiting for AutoConfiguration to finish: ")
                  .append(e.toString()).toString());
    }
    logger.traceReturn(THIS_CLASS, "waitForAutoConfigurationToFinish()");
  }

  /**
   * @return the moppletFinished
   */
  public boolean isMoppletFinished() {
    return moppletFinished;
  }

  static Class classForName(String className) {
    try {
      try {
        // Loads the class through Class.forName, which uses the defining class loader of this
        // class.
        return Class.forName(className);
      } catch (ClassNotFoundException e) {
          // A missing class becomes a NoClassDefFoundError with the original exception as its
          // cause; initCause returns a Throwable, which the outer catch receives.
          throw new NoClassDefFoundError().initCause(e);
      }
    } catch (Throwable t) {
      // Every throwable is rethrown unchanged through rethrow, so this method declares no checked
      // exceptions. The throw in front is there because rethrow never returns normally.
      throw rethrow(t);
    }
  }

  /*
  Rethrows the given throwable without declaring it.
  */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast to T is unchecked and erased, so the throwable leaves unchanged even when it is a
      // checked exception. The RuntimeException return type lets callers write throw rethrow(t).
      throw (T) thrown;
  }  
}
