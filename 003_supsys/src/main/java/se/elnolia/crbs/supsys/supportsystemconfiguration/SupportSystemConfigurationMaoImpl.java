/*
 * Configures a node's support system from an XML description, passing one Coordinator through
 * every step. actionConfigureSupportSystem parses the file into SupportSystemData, checks the
 * cabinet counts, runs the common steps and then a branch chosen by supportSystemControl; most
 * private methods only trace and delegate to helper classes. Two parsed values steer the steps:
 * xmlVersion and isMultiCab. Version 1 or lower takes the DTD path, above 1 the XSD path, and
 * above 2 together with isMultiCab the multi-cabinet variants. The parsed version is also stored
 * in a field that createChildrenUnderPiu reads later, so parsing must come before the common
 * steps.
 */
package se.elnolia.crbs.supsys.supportsystemconfiguration;

import java.io.IOException;

import se.elnolia.cello.equipment.PlugInUnitMo;
import se.elnolia.cello.managedelement.mom.ManagedElement;
import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.EcPortConnectionData;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.ExternalAlarmsData;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.ExternalNodeData;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.HwUnitData;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.PlugInUnitData;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.PowerSystemData;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.RadioEquipmentData;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.SupportSystemData;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.SupportSystemDataFinder;
import se.elnolia.crbs.supsys.supportsystemconfiguration.helper.CabinetHelper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.helper.EcBusHelper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.helper.PlugInUnitHelper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.helper.PowerSystemHelper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.helper.ReportLoggerHelper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.reportlogger.SupportSystemConfigurationReportLogger;

/**
 * Extends GenericMao for the SupportSystemConfiguration MO type. actionConfigureSupportSystem is
 * the entry point, and the other methods are steps it calls in a fixed order.
 */
public class SupportSystemConfigurationMaoImpl extends GenericMao implements SupportSystemConfigurationMao {

    /**
     * Passed to the base class only by the new-instance constructor; the recover constructor gets
     * its type from the stored MO data it is given.
     */
    private static final String MO_TYPE = "SupportSystemConfiguration";

    private static final Class<?> THIS_CLASS = SupportSystemConfigurationMaoImpl.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Kept next to the inherited genericMaoContext. The helpers created in this class receive this
     * copy, while parseSupportSystemXmlFile reads the parser factory from the inherited field.
     */
    private final GenericMaoContext aGenericMaoContext;
    private final MoRepositoryWrapper aMoRepository;
    /**
     * One PowerSystemHelper serves the whole instance and is shared by the power system, hardware
     * unit, external node, EC port and alarm port steps. CabinetHelper, PlugInUnitHelper and
     * EcBusHelper are created anew on each call instead.
     */
    private final PowerSystemHelper powerSystemHelper;
    /**
     * Set from the parsed file at the start of actionConfigureSupportSystem and read by
     * createChildrenUnderPiu. Until it is set it holds the int default 0, which that method treats
     * like a DTD file.
     */
    private int xmlVersion;

    /**
     * Constructor for NEW instances
     * 
     * @param moDataFacade
     * @param aAttrList
     * @param distName
     * @param aGenericMaoContext
     * @param aNameMaxLength
     * @param aTransaction
     * @param aRecoverDataProvider
     */
    public SupportSystemConfigurationMaoImpl(final ManagedObject moDataFacade, final AttrList aAttrList, final String distName,
            final GenericMaoContext aGenericMaoContext, final Integer aNameMaxLength, final Coordinator aTransaction,
            final InitialMaoContext aRecoverDataProvider) throws MoAccessException {
        super(moDataFacade, aAttrList, distName, MO_TYPE, aGenericMaoContext, aNameMaxLength, aTransaction,
                aRecoverDataProvider);
        logger.traceEnter(THIS_CLASS, "SupportSystemConfigurationMaoImpl() - Constructor");

        this.aGenericMaoContext = aGenericMaoContext;
        // The repository wrapper is fetched once and used for every lookup in this class:
        // EquipmentSupportFunction, ManagedElement and the PlugInUnit listings.
        this.aMoRepository = aGenericMaoContext.getMoRepositoryWrapper();

        powerSystemHelper = new PowerSystemHelper(this.aGenericMaoContext);

        logger.traceReturn(THIS_CLASS, "SupportSystemConfigurationMaoImpl() - Constructor");
    }

    /**
     * Recover constructor.
     * 
     * @param aMOData
     * @param distName
     * @param aGenericMaoContext
     * @param aRecoverDataProvider
     * @throws MoNameAlreadyTakenException
     * @throws MoAccessException
     */
    public SupportSystemConfigurationMaoImpl(final MoDataWrapper aMOData, final String distName,
            final GenericMaoContext aGenericMaoContext, final InitialMaoContext aRecoverDataProvider)
            throws MoNameAlreadyTakenException, MoAccessException {

        // Rebuilds the object from stored MO data, then sets the same three fields as the
        // new-instance constructor, so all the methods below behave the same after recovery.
        super(aMOData, distName, aGenericMaoContext, aRecoverDataProvider);
        logger.traceEnter(THIS_CLASS, "SupportSystemConfigurationMaoImpl() - Recover constructor");

        this.aGenericMaoContext = aGenericMaoContext;
        this.aMoRepository = aGenericMaoContext.getMoRepositoryWrapper();

        powerSystemHelper = new PowerSystemHelper(this.aGenericMaoContext);

        logger.traceReturn(THIS_CLASS, "SupportSystemConfigurationMaoImpl() - Recover constructor");
    }

    public void registerReportLogger(final SupportSystemConfigurationReportLogger aLogger) {
        // The logger is handed to the instance returned by ReportLoggerHelper.getInstance rather
        // than stored in a field here.
        ReportLoggerHelper.getInstance().registerReportLogger(aLogger);
    }

    @Override
    public void actionConfigureSupportSystem(final String aSupportSystemXmlFileName, final Coordinator aCoord)
            throws SupportSystemConfigurationFailedException {

        // Debug listing of each PlugInUnit MO's full name before configuration starts; it changes
        // nothing. The same listing runs again after a successful run, so the two can be compared
        // to see which PlugInUnits now exist.
        final MoIterator plugInUnitIterator = aMoRepository.lookupType("PlugInUnit");

        while (plugInUnitIterator.hasMoreElements()) {
            final PlugInUnitMo tempPiu = (PlugInUnitMo) plugInUnitIterator.nextMo();
            final String tempName = tempPiu.getFullDistinguishedName();
            logger.traceDebug(THIS_CLASS, "getPlugInUnitById() name=" + tempName);
        }

        SupportSystemData aSupportSystemData = null;

        logger.traceEnter(THIS_CLASS, "actionConfigureSupportSystem() file: " + aSupportSystemXmlFileName);

        try {
            // Parsing comes first because the version is copied into the xmlVersion field here,
            // before configureSupportSystemAlways calls createChildrenUnderPiu, which reads that
            // field.
            aSupportSystemData = parseSupportSystemXmlFile(aSupportSystemXmlFileName);
            xmlVersion = aSupportSystemData.xmlVersion;
            // The count check runs before any MO is touched, so a file with mismatched cabinet,
            // power and climate lists fails before this class changes anything.
            checkConfigurationMultiCabinet(aSupportSystemData);
            // The common steps run whatever supportSystemControl says; both branches below then
            // work on the cabinet, climate and PlugInUnit state they leave.
            configureSupportSystemAlways(aSupportSystemData, aCoord);
            if (aSupportSystemData.supportSystemControl) {
                configureSupportSystemSupportControlTrue(aSupportSystemData, aCoord);
            } else {
                // Without support system control only EC ports are handled. For example,
                // xmlVersion 3 with isMultiCab uses the multi-cabinet variant, xmlVersion 2 with
                // isMultiCab still uses createPlugInUnitsEcPorts, and xmlVersion 1 connects ports
                // from ecPortConnectionData.
                if (aSupportSystemData.xmlVersion > 1) { // XSD
                    if (aSupportSystemData.xmlVersion > 2 && aSupportSystemData.isMultiCab) {
                        createPlugInUnitsEcPortsMultiCabinet(aSupportSystemData.plugInUnits, aCoord);
                    } else {
                        createPlugInUnitsEcPorts(aSupportSystemData.plugInUnits, aCoord);
                    }
                } else { // DTD
                    // The flag passed on is always false in this branch.
                    connectEcPorts(aSupportSystemData.ecPortConnectionData, aCoord, aSupportSystemData.supportSystemControl);
                }
            }
            // RRU alarm ports are connected in both branches and for every version, after the EC
            // ports.
            connectRRUAlarmPorts(aSupportSystemData.radioEquipments, aCoord);

        } catch (final SupportSystemConfigurationFailedException e) {
            // Only SupportSystemConfigurationFailedException is caught. It is wrapped in a general
            // failure with the original as its cause, and the original stack trace is copied so
            // the trace shows where the step failed. Any other exception passes through unchanged.
            // After any failure the closing PlugInUnit listing is skipped.
            final SupportSystemConfigurationFailedException sscfe = new SupportSystemConfigurationFailedException(
                    "Support system configuration failed", "Not able to configure the support system.", e);
            sscfe.setStackTrace(e.getStackTrace());
            throw sscfe;
        }

        final MoIterator plugInUnitIterator2 = aMoRepository.lookupType("PlugInUnit");

        while (plugInUnitIterator2.hasMoreElements()) {
            final PlugInUnitMo tempPiu = (PlugInUnitMo) plugInUnitIterator2.nextMo();
            final String tempName = tempPiu.getFullDistinguishedName();
            logger.traceDebug(THIS_CLASS, "getPlugInUnitById() name=" + tempName);
        }

        logger.traceReturn(THIS_CLASS, "actionConfigureSupportSystem()");
    }

    /**
     * Parse given SupportSystem XML file to get entire support system information
     * 
     * @param aSupportSystemFile
     *            XML file
     * @return SupportSystemData
     */
    public SupportSystemData parseSupportSystemXmlFile(final String aSupportSystemFile)
            throws SupportSystemConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "parseSupportSystemXmlFile()");

        // The parser comes from the factory held by the inherited genericMaoContext, not from the
        // aGenericMaoContext field.
        final SupportSystemDataFinder supportSystemDataFinder = new SupportSystemDataFinder(
                this.genericMaoContext.getParserFactory());

        SupportSystemData supportSystemData = null;
        try {
            supportSystemData = supportSystemDataFinder.parseSupportSystemXmlFile(aSupportSystemFile);
        } catch (final IOException e) {
            // An IOException from reading or parsing is turned into this action's failure type,
            // keeping it as the cause.
            throw new SupportSystemConfigurationFailedException("Error parsing file",
                    "Could not parse Support System XML file.", e);
        }
        logger.traceReturn(THIS_CLASS, "parseSupportSystemXmlFile()");
        return supportSystemData;
    }

    private void configureEquipmentSupportFunction(final boolean aSupportControl, final Coordinator aCoord)
            throws SupportSystemConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "configureEquipmentSupportFunction() supportSystemControl: " + aSupportControl);

        final String equipmentSupportFunctionLdn = "ManagedElement=1,EquipmentSupportFunction=1";
        // The EquipmentSupportFunction MO must already exist. If it is missing, the step fails
        // instead of creating it.
        final ManagedObject equipmentSupportFunction = aMoRepository.lookup(equipmentSupportFunctionLdn);

        if (equipmentSupportFunction == null) {
            throw new SupportSystemConfigurationFailedException("MO not found",
                    "Could not find the system created MO with LDN: " + equipmentSupportFunctionLdn);
        }

        // Set the <supportSystemControl> attribute
        try {
            // Written under the caller's Coordinator, the same one that every other step in the
            // action receives.
            equipmentSupportFunction.setAttribute("supportSystemControl", aSupportControl, aCoord);
        } catch (final MoAccessException e) {
            throw new SupportSystemConfigurationFailedException("Set failed", "Could not set the supportSystemControl"
                    + "attribute on " + equipmentSupportFunction.getLocalDistinguishedName() + ".", e);
        }

        logger.traceReturn(THIS_CLASS, "configureEquipmentSupportFunction()");
    }

    protected void createAndConfigureCabinet(final SupportSystemData aSupportSystemData, final Coordinator aCoordinator)
            throws SupportSystemConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "createAndConfigureCabinet()");

        // A new CabinetHelper is built from the stored context on each call and then discarded.
        final CabinetHelper cabHelper = new CabinetHelper(this.aGenericMaoContext);
        cabHelper.createAndConfigureCabinet(aSupportSystemData, aCoordinator);
        logger.traceReturn(THIS_CLASS, "createAndConfigureCabinet()");
    }

    protected void createAndConfigureClimate(final Coordinator aCoordinator) throws SupportSystemConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "createAndConfigureClimate()");

        final CabinetHelper cabHelper = new CabinetHelper(this.aGenericMaoContext);
        // The single-cabinet climate setup takes no parsed data, only the coordinator.
        cabHelper.createAndConfigureClimate(aCoordinator);

        logger.traceReturn(THIS_CLASS, "createAndConfigureClimate()");
    }

    protected void createAndConfigureClimateMultiCabinet(final SupportSystemData aSupportSystemData, final Coordinator aCoordinator)
            throws SupportSystemConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "createAndConfigureClimateMultiCabinet()");

        final CabinetHelper cabHelper = new CabinetHelper(this.aGenericMaoContext);
        // Reads the climateSystemDataList, which checkConfigurationMultiCabinet has already
        // compared with the cabinet count whenever a cabinet list is present.
        cabHelper.createAndConfigureClimateMultiCabinet(aSupportSystemData, aCoordinator);

        logger.traceReturn(THIS_CLASS, "createAndConfigureClimateMultiCabinet()");
    }

    private void createChildrenUnderPiu(final Coordinator aCoordinator) throws SupportSystemConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "createChildrenUnderPiu()");

        final PlugInUnitHelper piuHelper = new PlugInUnitHelper(this.aGenericMaoContext);
        // Children under PlugInUnits are only prepared for DTD files; for XSD files this method
        // does nothing.
        if (xmlVersion < 2) {
            piuHelper.prepareChildrenForAllPlugInUnits(aCoordinator);
        }

        logger.traceReturn(THIS_CLASS, "createChildrenUnderPiu()");
    }

    /**
     * For Multi Cabinet configuration positionRef on each PlugInUnit is mandatory. Need to verify that it's present and set according manner
     * 
     * @param aSupportSystemData
     * @param aCoordinator
     * @throws SupportSystemConfigurationFailedException
     */
    private void addPositionRefToExistsPluginUnit(final SupportSystemData aSupportSystemData, final Coordinator aCoordinator)
            throws SupportSystemConfigurationFailedException {

        logger.traceEnter(THIS_CLASS, "addPositionRefToPluginUnit()");

        final PlugInUnitHelper piuHelper = new PlugInUnitHelper(this.aGenericMaoContext);
        try {
            // A MoAccessException from the helper is reported as a missing positionRef. The new
            // failure carries no cause, so the original exception's detail is not kept.
            piuHelper.addPositionRef(aSupportSystemData, aCoordinator);
        } catch (final MoAccessException e) {
            throw new SupportSystemConfigurationFailedException("PlugInUnit MO.",
                    "For Multi Cabinet configuration positionRef is mandatory.");
        }

        logger.traceReturn(THIS_CLASS, "addPositionRefToPluginUnit()");

    }

    /**
     * @param aPlugInUnits
     *            array contain PlugInUnit data to be created in XSD Multi Cabinet configuration
     * @param aCoord
     *            Transaction
     * @throws SupportSystemConfigurationFailedException
     */
    private void createPlugInUnitsEcPortsMultiCabinet(final PlugInUnitData[] aPlugInUnits, final Coordinator aCoord)
            throws SupportSystemConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "createPlugInUnitsEcPortsMultiCabinet()");

        if (aPlugInUnits != null) {
            // A null array means the file had no PlugInUnit entries; the step is then skipped
            // without error.
            powerSystemHelper.createEcPortsForPlugInUnitsMultiCabinet(aPlugInUnits, aCoord);
        }

        logger.traceReturn(THIS_CLASS, "createPlugInUnitsEcPortsMultiCabinet()");

    }

    /**
     * @param aPlugInUnits
     *            array contain PlugInUnit data to be created in XSD
     * @param aCoord
     *            Transaction
     * @throws SupportSystemConfigurationFailedException
     */
    private void createPlugInUnitsEcPorts(final PlugInUnitData[] aPlugInUnits, final Coordinator aCoord)
            throws SupportSystemConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "createPlugInUnits()");

        if (aPlugInUnits != null) {
            // As in the multi-cabinet variant, a null array skips the step silently.
            powerSystemHelper.createEcPortsForPlugInUnits(aPlugInUnits, aCoord);
        }

        logger.traceReturn(THIS_CLASS, "createPlugInUnits()");

    }

    private void createAndConfigurePowerSystem(final HwUnitData[] aHwUnits, final ExternalNodeData[] aEnData,
            final int aNoOfExternalNodes, final PowerSystemData aPowerSystemData, final int aXmlVersion,
            final boolean aIsMultiCab, final Coordinator aCoordinator) throws SupportSystemConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "createAndConfigurePowerSystem()");

        // The power system is created first and its external nodes afterwards. The XSD variants
        // take the parsed ExternalNodeData array, while the DTD variant takes only a count, so
        // each path ignores one of the two inputs.
        powerSystemHelper.createAndConfigurePowerSystem(aHwUnits, aPowerSystemData, aXmlVersion, aIsMultiCab, aCoordinator);

        if (aXmlVersion > 1) {//XSD
            if (aXmlVersion > 2 && aIsMultiCab) {
                powerSystemHelper.createExternalNodesXsdMultiCabinet(aEnData, aCoordinator);
            } else {
                powerSystemHelper.createExternalNodesXsd(aEnData, aCoordinator);
            }
        } else {//DTD
            powerSystemHelper.createExternalNodesDtd(aNoOfExternalNodes, aCoordinator);
        }

        logger.traceReturn(THIS_CLASS, "createAndConfigurePowerSystem()");
    }

    private void createAndConfigureHwUnits(final HwUnitData[] aHwUnitData, final SupportSystemData aSupportSystemData,
            final ExternalAlarmsData[] aExternalAlarmsData, final int aXmlVersion, final Coordinator aCoordinator)
            throws SupportSystemConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "createAndConfigureHwUnits()");
        // Both the hwUnits array and the whole parsed data go to the helper; the external alarm
        // data rides along here, which is how the XSD path handles alarms.
        powerSystemHelper.createAndConfigureHwUnits(aHwUnitData, aSupportSystemData, aExternalAlarmsData, aXmlVersion,
                aCoordinator);
        logger.traceReturn(THIS_CLASS, "createAndConfigureHwUnits()");
    }

    private void createAndConfigureEcBus(final SupportSystemData aSupportSystemData, final Coordinator aCoordinator)
            throws SupportSystemConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "createAndConfigureHwUnits()");
        final EcBusHelper ecBusHelper = new EcBusHelper(this.aGenericMaoContext);
        // Always calls the multi-cabinet EC bus method. The only caller runs this step when
        // ecBusDataList is present and xmlVersion is above 2, without checking isMultiCab.
        ecBusHelper.createAndConfigureEcBusMultiCabinet(aSupportSystemData, aCoordinator);
        logger.traceReturn(THIS_CLASS, "createAndConfigureHwUnits()");
    }

    private void connectEcPorts(final EcPortConnectionData[] aEcPortData, final Coordinator aCoord, final boolean aSupportSystemControl)
            throws SupportSystemConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "connectEcPorts()");
        // The caller's supportSystemControl value is passed on: true from the control branch,
        // false from the other one.
        powerSystemHelper.connectEcPorts(aEcPortData, aCoord, aSupportSystemControl);
        logger.traceReturn(THIS_CLASS, "connectEcPorts()");
    }

    private void connectExternalAlarmPors(final ExternalAlarmsData[] aExternalAlarmsData, final Coordinator aCoord)
            throws SupportSystemConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "connectAlarmPors()");
        // Reached only on the DTD path of the control-true branch.
        powerSystemHelper.connectExternalAlarmPorts(aExternalAlarmsData, aCoord);
        logger.traceReturn(THIS_CLASS, "connectAlarmPors()");
    }

    /**
     * @param aRadioEquipmentDataArray
     *            Array of RadioEquipmentData to get the MO to update
     * @param aCoord
     *            Transaction
     * @throws SupportSystemConfigurationFailedException
     */
    private void connectRRUAlarmPorts(final RadioEquipmentData[] aRadioEquipmentDataArray, final Coordinator aCoord)
            throws SupportSystemConfigurationFailedException {

        logger.traceEnter(THIS_CLASS, "connectRRUAlarmPorts()");
        powerSystemHelper.connectRRUAlarmPorts(aRadioEquipmentDataArray, aCoord);
        logger.traceReturn(THIS_CLASS, "connectRRUAlarmPorts()");
    }

    private void setProductNameOnManagedElement(final SupportSystemData aSupportSystemData, final Coordinator aCoord)
            throws SupportSystemConfigurationFailedException {
        final String managedElementLdn = "ManagedElement=1";
        // Looked up by a fixed LDN and cast to ManagedElement so that setProductName can be called
        // on it.
        final ManagedElement managedElement = (ManagedElement) aMoRepository.lookup(managedElementLdn);
        try {
            // The product name is taken from the parsed cabinetType.
            managedElement.setProductName(aSupportSystemData.cabinetType, aCoord);
        } catch (final MoAccessException e) {
            throw new SupportSystemConfigurationFailedException("Cabinet configuration",
                    "Unable to set ProductName on ManagedElement MO", e);
        }
    }

    /**
     * If Multi Cabinet configuration then we need verify that number of cabinet corespondes PowerSystems and ClimateSystem elements
     * 
     * @param aSupportSystemData
     */
    public void checkConfigurationMultiCabinet(final SupportSystemData aSupportSystemData)
            throws SupportSystemConfigurationFailedException {

        // Checked only for multi-cabinet files that have a cabinet list; any other file passes
        // unchecked. Example: 3 cabinets, supportSystemControl true, 3 power systems and 2 climate
        // systems pass the power check but fail the climate check.
        if (aSupportSystemData.cabinetDataList != null && aSupportSystemData.isMultiCab == true) {

            int noOfCabinets = aSupportSystemData.cabinetDataList.length;

            // Power systems are built only when supportSystemControl is true, so their count
            // matters only then.
            if (aSupportSystemData.supportSystemControl) {
                if (aSupportSystemData.powerSystemDataList == null
                        || aSupportSystemData.powerSystemDataList.length != noOfCabinets) {

                    throw new SupportSystemConfigurationFailedException("Wrong number of power systems for cabinets");
                }
            }

            if (aSupportSystemData.climateSystemDataList == null
                    || aSupportSystemData.climateSystemDataList.length != noOfCabinets) {

                throw new SupportSystemConfigurationFailedException("Wrong number of climate systems for cabinets");
            }
        }
    }

    /**
     * Configuration which always done independent value of supportSystemControl attribute.
     * 
     * @param aSupportSystemData
     *            support system xml data.
     */
    private void configureSupportSystemAlways(final SupportSystemData aSupportSystemData, final Coordinator aCoord)
            throws SupportSystemConfigurationFailedException {

        // Order: product name, the EquipmentSupportFunction flag, the cabinet, climate, PlugInUnit
        // children, then the PlugInUnit cabinet references and the EC bus.
        setProductNameOnManagedElement(aSupportSystemData, aCoord);
        configureEquipmentSupportFunction(aSupportSystemData.supportSystemControl, aCoord);
        createAndConfigureCabinet(aSupportSystemData, aCoord);

        // Example: version 3 with isMultiCab uses the multi-cabinet climate setup, while version 2
        // with isMultiCab falls back to the single-cabinet one.
        if ((aSupportSystemData.xmlVersion > 2) && (aSupportSystemData.isMultiCab)) {
            createAndConfigureClimateMultiCabinet(aSupportSystemData, aCoord);
        } else {
            createAndConfigureClimate(aCoord);
        }

        createChildrenUnderPiu(aCoord);

        // The positionRef path needs PlugInUnit entries, version above 2 and isMultiCab. Otherwise
        // the helper sets cabinet reference "1"; for example, a version 3 multi-cabinet file with
        // no PlugInUnit entries ends up there.
        if (aSupportSystemData.plugInUnits != null && aSupportSystemData.xmlVersion > 2 && aSupportSystemData.isMultiCab) {

            addPositionRefToExistsPluginUnit(aSupportSystemData, aCoord);

        } else {

            final PlugInUnitHelper piuHelper = new PlugInUnitHelper(this.aGenericMaoContext);
            piuHelper.updatePlugInUnitsCabinetReference("1", aCoord);
        }

        // Trace the current PlugInUnits

        final MoIterator plugInUnitIterator = aMoRepository.lookupType("PlugInUnit");

        // Lists the PlugInUnits again after the references have been set, for debugging only.
        while (plugInUnitIterator.hasMoreElements()) {
            final PlugInUnitMo tempPiu = (PlugInUnitMo) plugInUnitIterator.nextMo();
            final String tempName = tempPiu.getFullDistinguishedName();
            logger.traceDebug(THIS_CLASS, "getPlugInUnitById() name=" + tempName);
        }

        // The EC bus is built only for version 3 or higher files that have an EC bus list.
        if (aSupportSystemData.ecBusDataList != null && aSupportSystemData.xmlVersion > 2) {
            createAndConfigureEcBus(aSupportSystemData, aCoord);
        }
    }

    /**
     * Configuration steps when supportSystemControl attribute in XML set to true.
     * 
     * @param aSupportSystemData
     *            support system xml data.
     */
    private void configureSupportSystemSupportControlTrue(final SupportSystemData aSupportSystemData, final Coordinator aCoord)
            throws SupportSystemConfigurationFailedException {

        // For multi-cabinet files, createAndConfigurePowerSystem is called once per
        // powerSystemDataList entry. Each call gets the same hwUnits and externalNodes, so
        // external nodes are created once per entry; two entries mean two calls. Single-cabinet
        // files use the powerSystems field once.
        if ((aSupportSystemData.xmlVersion > 2) && (aSupportSystemData.isMultiCab)) {

            for (int i = 0; i < aSupportSystemData.powerSystemDataList.length; i++) {

                createAndConfigurePowerSystem(aSupportSystemData.hwUnits, aSupportSystemData.externalNodes,
                        aSupportSystemData.noOfExternalNodes, aSupportSystemData.powerSystemDataList[i],
                        aSupportSystemData.xmlVersion, aSupportSystemData.isMultiCab, aCoord);
            }

        } else {
            createAndConfigurePowerSystem(aSupportSystemData.hwUnits, aSupportSystemData.externalNodes,
                    aSupportSystemData.noOfExternalNodes, aSupportSystemData.powerSystems, aSupportSystemData.xmlVersion,
                    aSupportSystemData.isMultiCab, aCoord);
        }

        // Hardware units are configured after all power systems exist.
        createAndConfigureHwUnits(aSupportSystemData.hwUnits, aSupportSystemData, aSupportSystemData.externalAlarmsData,
                aSupportSystemData.xmlVersion, aCoord);

        // Single-cabinet and DTD files run the single-cabinet climate step again here, after the
        // hardware units. Multi-cabinet files of version 2 or higher skip it.
        if (!aSupportSystemData.isMultiCab || aSupportSystemData.xmlVersion < 2) {
            createAndConfigureClimate(aCoord);
        }

        if (aSupportSystemData.xmlVersion > 1) {// XSD
            if (aSupportSystemData.xmlVersion > 2 && aSupportSystemData.isMultiCab) {
                createPlugInUnitsEcPortsMultiCabinet(aSupportSystemData.plugInUnits, aCoord);
            } else {
                createPlugInUnitsEcPorts(aSupportSystemData.plugInUnits, aCoord);
            }
        } else {// DTD
            // DTD files connect EC ports and external alarm ports here. For XSD files, external
            // alarm data reaches the helper through createAndConfigureHwUnits instead.
            connectEcPorts(aSupportSystemData.ecPortConnectionData, aCoord, aSupportSystemData.supportSystemControl);
            connectExternalAlarmPors(aSupportSystemData.externalAlarmsData, aCoord);
        }

        // Only single-cabinet files get cabinet references filled in here, using cabinet "1".
        if (!aSupportSystemData.isMultiCab) {
            fillReferencesForSingleCabinet("1", aSupportSystemData, aCoord);
        }

    }

    /**
     * update PowerSystem and HwUnit references in case when we configuring Single Cabinet
     * 
     * @param aCabinetId
     * @param aSupportSystemData
     * @param aCoordinator
     * @throws SupportSystemConfigurationFailedException
     */
    private void fillReferencesForSingleCabinet(final String aCabinetId, final SupportSystemData aSupportSystemData,
            final Coordinator aCoordinator) throws SupportSystemConfigurationFailedException {

        logger.traceEnter(THIS_CLASS, "fillReferencesForSingleCabinet()");

        // The PowerSystem cabinet reference is always updated. Hardware unit references are
        // updated only when the parsed data is not in cascading order.
        powerSystemHelper.updatePowerSystemCabinetReference(aCabinetId, aCoordinator);

        if (!aSupportSystemData.isCascadingOrder) {
            powerSystemHelper.updateHwUnitsCabinetReference(aCabinetId, aCoordinator);
        }

        logger.traceReturn(THIS_CLASS, "fillReferencesForSingleCabinets()");
    }
}
