package se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment;

import java.util.List;

import se.elnolia.cello.managedelement.ManagedElementDataMo;
import se.elnolia.cello.managedelement.ManagedElementMo;
import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.transaction.Control;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.TransactionFactory;
import se.elnolia.cello.transaction.TransactionRolledBackException;
import se.elnolia.crbs.cat.mao.antennasystemconfiguration.AntennaSystemConfigurationFailedException;
import se.elnolia.crbs.cat.mao.antennasystemconfiguration.AntennaSystemConfigurationMaoImpl;
import se.elnolia.crbs.cat.mao.antennasystemconfiguration.reportlogger.AntennaSystemConfigurationReportLogger;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationConfigHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationUnlockHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.FileParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.ProgressReportHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.AntennaSystemConfigurationReportLoggerImpl;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.SupportSystemConfigurationReportLoggerImpl;
import se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure.DigitalEquipmentData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure.RiLinkData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure.RiPortData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure.SectorEquipmentData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure.SiteEquipmentData;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.transactions.TransactionServicesFactoryImpl;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.SupportSystemConfigurationFailedException;
import se.elnolia.crbs.supsys.supportsystemconfiguration.SupportSystemConfigurationMao;
import se.elnolia.crbs.supsys.supportsystemconfiguration.reportlogger.SupportSystemConfigurationReportLogger;

/**
 * class with the features for site equipment part of the site configuration MO.
 * 
 */
public class SiteEquipmentConfigurator {

    /** Class name for trace and logging purposes */
    private static final Class THIS_CLASS = SiteEquipmentConfigurator.class;

    /** Logger instance */
    private static final AbstractLogger cclog = LoggingService.getLogger(THIS_CLASS.getName());

    /** constant for "reservedBy" attribute */
    private static final String RESERVED_BY = "reservedBy";

    private final transient GenericMaoContext genericMaoContext;
    private final transient MoRepositoryWrapper moRepositoryWrapper;
    private final RbsConfigurationHelper helper;
    private final RbsConfigurationMao rbsConfiguration;

    private final FileParameters fileParameters;

    /** counter used to generate RiLink RDN */
    private int riLinkCounter = 1;

    /** injectable waiter object */
    private IWaiter waiter = new Waiter();

    /**
     * Constructor for the SiteEquipmentConfigurator class
     * 
     * @param moRepositoryWrapper
     *            injected MoRepositoryWrapper instance
     * 
     */
    public SiteEquipmentConfigurator(final MoRepositoryWrapper moRepositoryWrapper, final RbsConfigurationMao rbsConfiguration) {

        this.moRepositoryWrapper = moRepositoryWrapper;
        this.rbsConfiguration = rbsConfiguration;

        helper = (RbsConfigurationHelper) rbsConfiguration.getRbsConfigurationContext().getHelper(RbsConfigurationHelper.class);
        genericMaoContext = rbsConfiguration.getRbsConfigurationContext().getGenericMaoContext();
        fileParameters = FileParameters.instance(rbsConfiguration);

    }

    /**
     * Configure site equipment related MOs.
     * <p>
     * 
     * @param siteEquipmentData
     *            object with site equipment data
     * @param coordinator
     *            Coordinator object
     * @throws RbsConfigurationFailedException
     *             RbsConfiguration Exception
     * @throws MoAccessException
     *             if the RiLink attributes could not be read or set
     */
    public void configureSiteEquipmentMos(final SiteEquipmentData siteEquipmentData, final Coordinator coordinator)
            throws RbsConfigurationFailedException, MoAccessException {

        cclog.traceEnter(THIS_CLASS, "configureSiteEquipmentMos()");

        // First of all, if we are running on a multi DU setup, prepare for setup of IDL2 riport MOs...
        if (siteEquipmentData.digitalEquipmentData != null && siteEquipmentData.digitalEquipmentData.checkMultiDu()) {
            checkAutoConfigValue(coordinator);
            setupIDL2RiPorts(siteEquipmentData.digitalEquipmentData);
        }

        // Sets autoConfigurationAllowed, then creates the AuxPlugInUnits; the position steps below
        // look up those units, so they must follow this step.
        configureRadioEquipmentWithProgress(siteEquipmentData, coordinator);

        configureSupportSystemWithProgress(siteEquipmentData, coordinator);

        // The three position steps each report under phase 1100, and each rethrows after marking
        // the phase failed.
        assignPositionRefToAuxPlugInUnits(siteEquipmentData, coordinator);
        assignPositionInformationToAuxPlugInUnitsRd(siteEquipmentData, coordinator);
        assignPositionCoordinatesToAuxPlugInUnitsRd(siteEquipmentData, coordinator);

        // The antenna step creates antennas, RiLinks and sectors and then unlocks MOs, so it comes
        // after radio equipment and support system.
        configureAntennasSystemWithProgress(siteEquipmentData, coordinator);

        // This runs after the antenna step, because the RiLinks it updates are created in
        // setupRiPortMos.
        setupRiLinksAttributes(siteEquipmentData.riLinkData, coordinator);

        // Set lteMpProgramsRestartCounterLimit to 1.
        setLteMpProgramsRestartCounterLimit(coordinator);

        cclog.traceReturn(THIS_CLASS, "configureSiteEquipmentMos()");
    }

    private void setupRiLinksAttributes(final List riLinkDataList, final Coordinator coordinator) throws MoAccessException {

        cclog.traceEnter(THIS_CLASS, "setupRiLinksAttributes()");

        // Every RiLink in the model is compared with every RiLinkData entry. getRefPort runs again
        // for each pair, so an unresolvable reference fails on the first RiLink checked.
        final MoIterator riLinks = moRepositoryWrapper.lookupType("RiLink");

        if (riLinks != null) {
            // iterate RiLinks
            while (riLinks.hasMoreElements()) {
                ManagedObject riLinkMo = riLinks.nextMo();
                for (int riLinkIndex = 0; riLinkIndex < riLinkDataList.size(); riLinkIndex++) {
                    RiLinkData riLinkData = (RiLinkData) riLinkDataList.get(riLinkIndex);

                    ManagedObject riPortRef1 = getRefPort(riLinkData.getRiPortRef1());
                    ManagedObject riPortRef2 = getRefPort(riLinkData.getRiPortRef2());

                    ManagedObject riPort1 = (ManagedObject) riLinkMo.getAttribute("riPortRef1", coordinator);

                    ManagedObject riPort2 = (ManagedObject) riLinkMo.getAttribute("riPortRef2", coordinator);

                    // Identify a RiLink that matches the RiLinkData in the list and set the transport type attribute on that RiLink Mo,
                    // RiPorts can be in any order on the RiLink
                    if ((riPortRef1.getLocalDistinguishedName().equals(riPort1.getLocalDistinguishedName()) && riPortRef2.getLocalDistinguishedName().equals(
                            riPort2.getLocalDistinguishedName())) ||

                            (riPortRef1.getLocalDistinguishedName().equals(riPort2.getLocalDistinguishedName()) && riPortRef2.getLocalDistinguishedName().equals(
                                    riPort1.getLocalDistinguishedName()))) {
                        riLinkMo.setAttribute("transportType", riLinkData.getTransportType(), coordinator);
                    }
                }
            }
        }

        cclog.traceReturn(THIS_CLASS, "setupRiLinksAttributes()");
    }

    private void assignPositionRefToAuxPlugInUnits(final SiteEquipmentData siteEquipmentData, final Coordinator coordinator) throws RbsConfigurationFailedException {
        cclog.traceEnter(THIS_CLASS, "assignPositionRefToAuxPlugInUnits()");

        try {
            // In every progress call here the second argument is 3 when a phase starts, 5 when it
            // succeeds and 4 when it fails; the first argument is the phase (1100 radio, 1200
            // support system, 1300 antenna).
            ProgressReportHandler.getInstance().updateProgressReportInformation(1100, 3, "Configuring Radio Equipment", true);
            setAuxPiu(siteEquipmentData.sectorEquipments, siteEquipmentData.isMultiCabinetConfiguration, coordinator);
            ProgressReportHandler.getInstance().updateProgressReportInformation(1100, 5, "Successfully configured Radio Equipment", false);
        } catch (final RbsConfigurationFailedException rcfe) {
            final String errorMsg = ExceptionHelper.appendReason("Failed to configure Radio Equipment", rcfe);
            ProgressReportHandler.getInstance().updateProgressReportInformation(1100, 4, errorMsg, false);
            throw rcfe;
        }

        cclog.traceReturn(THIS_CLASS, "assignPositionRefToAuxPlugInUnits()");
    }

    private void assignPositionInformationToAuxPlugInUnitsRd(final SiteEquipmentData siteEquipmentData, final Coordinator coordinator) throws RbsConfigurationFailedException {
        cclog.traceEnter(THIS_CLASS, "assignPositionInformationToAuxPlugInUnitsRd()");

        try {
            ProgressReportHandler.getInstance().updateProgressReportInformation(1100, 3, "Configuring Radio Equipment for RD (positionInformation)", true);
            setPositionInformation(siteEquipmentData.sectorEquipments, coordinator);
            ProgressReportHandler.getInstance().updateProgressReportInformation(1100, 5, "Successfully configured Radio Equipment for RD (positionInformation)",
                    false);
        } catch (final RbsConfigurationFailedException rcfe) {
            final String errorMsg = ExceptionHelper.appendReason("Failed to configure Radio Equipment for RD (positionInformation)", rcfe);
            ProgressReportHandler.getInstance().updateProgressReportInformation(1100, 4, errorMsg, false);
            throw rcfe;
        }

        cclog.traceReturn(THIS_CLASS, "assignPositionInformationToAuxPlugInUnitsRd()");
    }

    private void assignPositionCoordinatesToAuxPlugInUnitsRd(final SiteEquipmentData siteEquipmentData, final Coordinator coordinator) throws RbsConfigurationFailedException {
        cclog.traceEnter(THIS_CLASS, "assignPositionCoordinatesToAuxPlugInUnitsRd()");

        try {
            ProgressReportHandler.getInstance().updateProgressReportInformation(1100, 3, "Configuring Radio Equipment for RD (positionCoordinates)", true);
            setPositionCoordinates(siteEquipmentData.sectorEquipments, coordinator);
            ProgressReportHandler.getInstance().updateProgressReportInformation(1100, 5, "Successfully configured Radio Equipment for RD (positionCoordinates)",
                    false);
        } catch (final RbsConfigurationFailedException rcfe) {
            final String errorMsg = ExceptionHelper.appendReason("Failed to configure Radio Equipment for RD (positionCoordinates)", rcfe);
            ProgressReportHandler.getInstance().updateProgressReportInformation(1100, 4, errorMsg, false);
            throw rcfe;
        }

        cclog.traceReturn(THIS_CLASS, "assignPositionCoordinatesToAuxPlugInUnitsRd()");
    }

    private void configureRadioEquipmentWithProgress(final SiteEquipmentData siteEquipmentData, final Coordinator coordinator) throws RbsConfigurationFailedException {
        cclog.traceEnter(THIS_CLASS, "configureRadioEquipmentWithProgress()");

        try {
            ProgressReportHandler.getInstance().updateProgressReportInformation(1100, 3, "Configuring Radio Equipment", true);
            setAutoConfigurationAllowed(true, coordinator);
            createAuxPiu(siteEquipmentData.sectorEquipments, coordinator);
            setupRdiPortMos(siteEquipmentData.sectorEquipments, coordinator);
            ProgressReportHandler.getInstance().updateProgressReportInformation(1100, 5, "Successfully configured Radio Equipment", false);
        } catch (final RbsConfigurationFailedException rcfe) {
            final String errorMsg = ExceptionHelper.appendReason("Failed to configure Radio Equipment", rcfe);
            ProgressReportHandler.getInstance().updateProgressReportInformation(1100, 4, errorMsg, false);
            throw rcfe;
        }

        cclog.traceReturn(THIS_CLASS, "configureRadioEquipmentWithProgress()");
    }

    private void configureSupportSystemWithProgress(final SiteEquipmentData siteEquipmentData, final Coordinator coordinator) throws RbsConfigurationFailedException {
        cclog.traceEnter(THIS_CLASS, "configureSupportSystemWithProgress()");

        try {
            ProgressReportHandler.getInstance().updateProgressReportInformation(1200, 3, "Configuring Support System", true);
            configureSupportSystem(coordinator);
            setProductAndSiteData(siteEquipmentData, coordinator);
            ProgressReportHandler.getInstance().updateProgressReportInformation(1200, 5, "Successfully configuried Support System", false);
        } catch (final RbsConfigurationFailedException rcfe) {
            final String errorMsg = ExceptionHelper.appendReason("Failed to configure Support System", rcfe);
            ProgressReportHandler.getInstance().updateProgressReportInformation(1200, 4, errorMsg, false);
            throw rcfe;
        }

        cclog.traceReturn(THIS_CLASS, "configureSupportSystemWithProgress()");
    }

    private void configureAntennasSystemWithProgress(final SiteEquipmentData siteEquipmentData, final Coordinator coordinator) throws RbsConfigurationFailedException {
        cclog.traceEnter(THIS_CLASS, "configureAntennasSystemWithProgress()");

        try {
            ProgressReportHandler.getInstance().updateProgressReportInformation(1300, 3, "Configuring Antenna System", true);
            createAntennaMos(coordinator);
            setupRiPortMos(siteEquipmentData.sectorEquipments, coordinator);
            createSectorMos(siteEquipmentData.sectorEquipments, coordinator);
            unlockAllCreatedMos(coordinator);
            ProgressReportHandler.getInstance().updateProgressReportInformation(1300, 5, "Successfully configured Antenna System", true);
        } catch (final RbsConfigurationFailedException rcfe) {
            final String errorMsg = ExceptionHelper.appendReason("Failed to configure Antenna System", rcfe);
            ProgressReportHandler.getInstance().updateProgressReportInformation(1300, 4, errorMsg, false);
            throw rcfe;
        }

        cclog.traceReturn(THIS_CLASS, "configureAntennasSystemWithProgress()");
    }

    /**
     * set LteMpProgramsRestartCounterLimit to 1
     * 
     * @param coordinator
     */
    private void setLteMpProgramsRestartCounterLimit(final Coordinator coordinator) {

        cclog.traceEnter(THIS_CLASS, "setLteMpProgramsRestartCounterLimit()");
        // Set lteMpProgramsRestartCounterLimit to 1.

        RbsConfigurationConfigHelper rbsConfigurationHelper;

        rbsConfigurationHelper = (RbsConfigurationConfigHelper) rbsConfiguration.getRbsConfigurationContext().getHelper(RbsConfigurationConfigHelper.class);
        rbsConfigurationHelper.setLteMpProgramsRestartCounterLimit(1, coordinator);
        cclog.traceReturn(THIS_CLASS, "setLteMpProgramsRestartCounterLimit()");
    }

    /**
     * Activate autoConfiguration on Mo ManagedElementData/autoConfigurationAllowed.
     * 
     * @param value
     *            value to be set
     * @param coordinator
     *            Coordinator
     * @throws RbsConfigurationFailedException
     */
    public void setAutoConfigurationAllowed(final boolean value, final Coordinator coordinator) throws RbsConfigurationFailedException {
        cclog.traceEnter(THIS_CLASS, "setAutoConfigurationAllowed()");
        final ManagedElementDataMo managedElementData = (ManagedElementDataMo) moRepositoryWrapper.lookup("ManagedElement=1,ManagedElementData=1");

        try {
            managedElementData.setAutoConfigurationAllowed(value, coordinator);
        } catch (final MoAccessException mae) {
            String faultMsg = "Could not activate autoConfiguration on Mo ManagedElementData.";
            helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT, "Environment fault", faultMsg);
            cclog.traceError(THIS_CLASS, "setAutoConfigurationAllowed():" + "Could not activate autoConfiguration on Mo ManagedElementData." + " Original exception: "
                    + mae.getVariablesAsString());
            throw new RbsConfigurationFailedException("Configuration fault", faultMsg, mae);
        }
        cclog.traceReturn(THIS_CLASS, "setAutoConfigurationAllowed()");
    }

    /**
     * Check value on Mo ManagedElementData/autoConfigurationAllowed.
     */
    public void checkAutoConfigValue(final Coordinator coordinator) {
        final ManagedElementDataMo managedElementData = (ManagedElementDataMo) moRepositoryWrapper.lookup("ManagedElement=1,ManagedElementData=1");
        try {
            // Read failures are only traced, never thrown, so this check cannot stop the
            // configuration.
            boolean value = managedElementData.getAutoConfigurationAllowed(coordinator);
            final String action = "Check autoConfigurationAllowed";
            final String message = new StringBuffer().append("autoConfigurationAllowed is ").append(value).toString();
            ConfigurationReportLoggerFactory.getLogger().logInformation(action, message);
        } catch (final MoAccessException e) {
            cclog.traceAbnormal(THIS_CLASS, (new StringBuffer()).append("Exception when checking autoConfigurationAllowed. ").append(e).toString());
        }
    }

    /**
     * Set the Position Ref on the AuxPlugInUnits of the radio units.
     * 
     * @param sectorEquipments
     *            data for sectors
     * @param isMultiCabConf
     *            flag to mark if this is a multi cabinet configuration
     * @param coordinator
     *            Coordinator object
     * @throws RbsConfigurationFailedException
     *             if failed to update the MO
     */
    protected void setAuxPiu(final SectorEquipmentData[] sectorEquipments, final boolean isMultiCabConf, final Coordinator coordinator)
            throws RbsConfigurationFailedException {
        cclog.traceEnter(THIS_CLASS, "setAuxPiu()");
        try {
            AuxHelper auxHelper = (AuxHelper) rbsConfiguration.getRbsConfigurationContext().getHelper(AuxHelper.class);
            for (int sectorIndex = 0; sectorIndex < sectorEquipments.length; sectorIndex++) {
                // Every radio unit in every sector gets a positionRef; the first MO failure stops
                // the loop and the earlier updates are not undone here.
                for (int radioIndex = 0; radioIndex < sectorEquipments[sectorIndex].radioEquipment.radioUnits.length; radioIndex++) {
                    auxHelper.setPluginUnitRef(sectorEquipments[sectorIndex].radioEquipment.radioUnits[radioIndex].positionRef, isMultiCabConf,
                            sectorEquipments[sectorIndex].radioEquipment.radioUnits[radioIndex].unitId, coordinator);
                }
            }
        } catch (final MoAccessException mae) {
            final String slogan = "MO create failed";
            final String faultMsg = "Could not set positionRef for all AuxPlugInUnits.";
            // This reports a failure before rethrowing, so the caller's catch reports phase 1100
            // as failed a second time.
            ProgressReportHandler.getInstance().updateProgressReportInformation(1100, 4, ExceptionHelper.appendReason(faultMsg, mae), true);
            throw new RbsConfigurationFailedException(slogan, faultMsg, mae);
        }
        cclog.traceReturn(THIS_CLASS, "setAuxPiu()");
    }

    /**
     * Set the Position Information on the AuxPlugInUnits RD.
     * 
     * @param sectorEquipments
     *            data for sectors
     * @param coordinator
     *            Coordinator object
     * @throws RbsConfigurationFailedException
     *             if failed to update the MO
     */
    protected void setPositionInformation(final SectorEquipmentData[] sectorEquipments, final Coordinator coordinator) throws RbsConfigurationFailedException {
        cclog.traceEnter(THIS_CLASS, "setPositionInformation()");
        try {
            final AuxHelper auxHelper = (AuxHelper) rbsConfiguration.getRbsConfigurationContext().getHelper(AuxHelper.class);
            for (int sectorIndex = 0; sectorIndex < sectorEquipments.length; sectorIndex++) {
                // Only RadioDot units are handled here; ordinary radio units get a positionRef in
                // setAuxPiu instead.
                for (int radioDotIndex = 0; radioDotIndex < sectorEquipments[sectorIndex].radioEquipment.radioDotUnits.length; radioDotIndex++) {
                    auxHelper.setRdPositionInformation(sectorEquipments[sectorIndex].radioEquipment.radioDotUnits[radioDotIndex].positionInformation,
                            sectorEquipments[sectorIndex].radioEquipment.radioDotUnits[radioDotIndex].unitId, coordinator);
                }
            }
        } catch (final MoAccessException mae) {
            final String slogan = "MO create failed";
            final String faultMsg = "Could not set positionInformation for AuxPlugInUnits RD.";
            ProgressReportHandler.getInstance().updateProgressReportInformation(1100, 4, ExceptionHelper.appendReason(faultMsg, mae), true);
            throw new RbsConfigurationFailedException(slogan, faultMsg, mae);
        }
        cclog.traceReturn(THIS_CLASS, "setPositionInformation()");
    }

    /**
     * Set the Position Coordinates on the AuxPlugInUnits RD.
     * 
     * @param sectorEquipments
     *            data for sectors
     * @param coordinator
     *            Coordinator object
     * @throws RbsConfigurationFailedException
     *             if failed to update the MO
     */
    protected void setPositionCoordinates(final SectorEquipmentData[] sectorEquipments, final Coordinator coordinator) throws RbsConfigurationFailedException {
        cclog.traceEnter(THIS_CLASS, "setPositionCoordinates()");
        try {
            final AuxHelper auxHelper = (AuxHelper) rbsConfiguration.getRbsConfigurationContext().getHelper(AuxHelper.class);
            for (int sectorIndex = 0; sectorIndex < sectorEquipments.length; sectorIndex++) {
                for (int radioDotIndex = 0; radioDotIndex < sectorEquipments[sectorIndex].radioEquipment.radioDotUnits.length; radioDotIndex++) {
                    auxHelper.setRdPositionCoordinates(sectorEquipments[sectorIndex].radioEquipment.radioDotUnits[radioDotIndex].getPositionCoordinates(),
                            sectorEquipments[sectorIndex].radioEquipment.radioDotUnits[radioDotIndex].unitId, coordinator);
                }
            }
        } catch (final MoAccessException mae) {
            final String slogan = "MO create failed";
            final String faultMsg = "Could not set positionCoordinates for AuxPlugInUnits RD.";
            ProgressReportHandler.getInstance().updateProgressReportInformation(1100, 4, ExceptionHelper.appendReason(faultMsg, mae), true);
            throw new RbsConfigurationFailedException(slogan, faultMsg, mae);
        }
        cclog.traceReturn(THIS_CLASS, "setPositionCoordinates()");
    }

    /**
     * Create the AuxPlugInUnits (all, also RadioDots).
     * 
     * @param sectorEquipments
     *            data for sectors
     * @param coordinator
     *            Coordinator object
     * @throws RbsConfigurationFailedException
     *             if failed to update the MO
     */
    protected void createAuxPiu(final SectorEquipmentData[] sectorEquipments, final Coordinator coordinator) throws RbsConfigurationFailedException {
        cclog.traceEnter(THIS_CLASS, "createAuxPiu()");
        try {
            AuxHelper auxHelper = (AuxHelper) rbsConfiguration.getRbsConfigurationContext().getHelper(AuxHelper.class);
            for (int sectorIndex = 0; sectorIndex < sectorEquipments.length; sectorIndex++) {
                for (int radioIndex = 0; radioIndex < sectorEquipments[sectorIndex].radioEquipment.radioUnits.length; radioIndex++) {

                    auxHelper.createAuxPlugInUnit(sectorEquipments[sectorIndex].radioEquipment.radioUnits[radioIndex].unitId, coordinator);
                }
                // Create RadioDot AuxPlugInUnit RD, attributes positionInformation are set later
                for (int radioDotIndex = 0; radioDotIndex < sectorEquipments[sectorIndex].radioEquipment.radioDotUnits.length; radioDotIndex++) {
                    auxHelper.createAuxPlugInUnit(sectorEquipments[sectorIndex].radioEquipment.radioDotUnits[radioDotIndex].unitId, coordinator);
                }
            }
        } catch (final MoAccessException mae) {
            final String slogan = "MO create failed";
            final String faultMsg = "Could not create all AuxPlugInUnits.";
            ProgressReportHandler.getInstance().updateProgressReportInformation(1100, 4, ExceptionHelper.appendReason(faultMsg, mae), true);
            throw new RbsConfigurationFailedException(slogan, faultMsg, mae);
        }
        cclog.traceReturn(THIS_CLASS, "createAuxPiu()");
    }

    /**
     * Prepare the children for all PlugInUnits.
     * 
     * @param coordinator
     *            <code>coordinator</code> used by a {@link MoFactory} to create {@link ManagedObject}s
     */
    protected void autoCreateChildrenForPlugInUnits(final Coordinator coordinator) {

        cclog.traceEnter(THIS_CLASS, "autoCreateChildrenForPlugInUnits()");

        final PlugInUnitHelper plugHelper = new PlugInUnitHelper(genericMaoContext);
        plugHelper.prepareChildrenForAllPlugInUnits(coordinator);

        cclog.traceReturn(THIS_CLASS, "autoCreateChildrenForPlugInUnits()");
    }

    /**
     * Configure Support System
     * 
     * @param coordinator
     *            Coordinator object
     */
    private void configureSupportSystem(final Coordinator coordinator) throws RbsConfigurationFailedException {
        cclog.traceEnter(THIS_CLASS, "configureSupportSystem()");

        final ManagedObject supportSystemConfiguration = moRepositoryWrapper.lookup("ManagedElement=1,SupportSystemConfiguration=1");

        if (supportSystemConfiguration == null) {
            final String slogan = "MO not found";
            final String faultMsg = "Unable to find the system created MO SupportSystemConfiguration.";
            throw new RbsConfigurationFailedException(slogan, faultMsg);
        }
        SupportSystemConfigurationReportLogger reportLogger = new SupportSystemConfigurationReportLoggerImpl();

        ((SupportSystemConfigurationMao) supportSystemConfiguration).registerReportLogger(reportLogger);

        // The same site equipment file feeds both the support system and antenna system actions.
        final String siteEquipmentFilePath = fileParameters.getSiteEquipmentFilePath();

        try {
            ((SupportSystemConfigurationMao) supportSystemConfiguration).actionConfigureSupportSystem(siteEquipmentFilePath, coordinator);
        } catch (SupportSystemConfigurationFailedException sscfe) {
            throw new RbsConfigurationFailedException(sscfe.getFormattedMessages());
        }
        cclog.traceReturn(THIS_CLASS, "configureSupportSystem()");
    }

    /**
     * Create Antenna MOs
     * 
     * @param coordinator
     *            Coordinator object
     */
    protected void createAntennaMos(final Coordinator coordinator) throws RbsConfigurationFailedException {
        cclog.traceEnter(THIS_CLASS, "createAntennaMos()");

        try {
            final MoIterator antennaSystemConfigurations = moRepositoryWrapper.lookupType("AntennaSystemConfiguration");
            if (antennaSystemConfigurations == null || !antennaSystemConfigurations.hasMoreElements()) {
                throw new RbsConfigurationFailedException("MO not found", "Unable to find the system created MO AntennaSystemConfiguration.");
            }
            final AntennaSystemConfigurationMaoImpl antennaSystemConfiguration = (AntennaSystemConfigurationMaoImpl) antennaSystemConfigurations.nextMo();
            AntennaSystemConfigurationReportLogger reportLogger = new AntennaSystemConfigurationReportLoggerImpl();
            antennaSystemConfiguration.registerReportLogger(reportLogger);
            final String siteEquipmentFilePath = fileParameters.getSiteEquipmentFilePath();

            antennaSystemConfiguration.actionConfigureAntennaSystem(siteEquipmentFilePath, coordinator);
        } catch (AntennaSystemConfigurationFailedException ascfe) {
            throw new RbsConfigurationFailedException("Antenna configuration failed", ascfe.getFormattedMessages());
        }

        cclog.traceReturn(THIS_CLASS, "createAntennaMos()");
    }

    /**
     * Create SectorFunction MOs
     * 
     * @param sectorEquipments
     *            data for sectors
     * @param coordinator
     *            Coordinator object
     * @throws RbsConfigurationFailedException
     *             if failed to create the MO
     */
    protected void createSectorMos(final SectorEquipmentData[] sectorEquipments, final Coordinator coordinator) throws RbsConfigurationFailedException {
        cclog.traceEnter(THIS_CLASS, "createSectorMos()");
        boolean mixedModeUsed = false;
        try {
            final SectorHelper sectorHelper = (SectorHelper) rbsConfiguration.getRbsConfigurationContext().getHelper(SectorHelper.class);
            for (int sectorIndex = 0; sectorIndex < sectorEquipments.length; sectorIndex++) {
                sectorHelper.createSectorFunctionMo(sectorEquipments[sectorIndex], coordinator);
                if (sectorEquipments[sectorIndex].mixedModeRadio) {
                    mixedModeUsed = true;
                }
            }

            // MixedMode is activated at most once, after all sectors are created, and only if any
            // sector uses a mixed mode radio.
            if (mixedModeUsed) {
                activateMixedModeFeature(coordinator);
            }

        } catch (final MoAccessException mae) {
            final String slogan = "MO create failed";
            final String faultMsg = "Could not create all SectorFunctions.";
            throw new RbsConfigurationFailedException(slogan, faultMsg, mae);
        }
        cclog.traceReturn(THIS_CLASS, "createSectorMos()");
    }

    /**
     * Set attribute featureStateMixedMode to activated.
     * 
     * @param coordinator
     * @throws RbsConfigurationFailedException
     */
    private void activateMixedModeFeature(final Coordinator coordinator) throws RbsConfigurationFailedException {

        final ManagedObject mixedModeMo = moRepositoryWrapper.lookup("ManagedElement=1,SystemFunctions=1,Licensing=1,OptionalFeatures=1,MixedMode=1");
        // If MixedMode is needed but its MO is missing, the whole antenna step fails.
        if (mixedModeMo == null) {
            throw new RbsConfigurationFailedException("MO MixedMode representing the Optional Feature Mixed Mode is missing, unable to activate needed feature!");
        }
        try {
            mixedModeMo.setAttribute("featureStateMixedMode", RbsConfigurationDefinitions.ACTIVATED, coordinator);
            ConfigurationReportLoggerFactory.getLogger().logAttribute("MixedMode", "featureStateMixedMode", "ACTIVATED");
        } catch (final MoAccessException mae) {
            throw new RbsConfigurationFailedException("SectorEquipmentConfiguration", "Unable to activate feature MixedMode.", mae) {
            };
        }
    }

    /**
     * Set the product and site data.
     * 
     * @param siteEquipmentData
     *            SiteEquipmentData object containing the site name information
     * @param coordinator
     *            Coordinator object
     * @throws RbsConfigurationFailedException
     *             if the MO could not be found
     */
    private void setProductAndSiteData(final SiteEquipmentData siteEquipmentData, final Coordinator coordinator) throws RbsConfigurationFailedException {
        cclog.traceEnter(THIS_CLASS, "setProductAndSiteData()");
        final ManagedElementMo managedElement = (ManagedElementMo) moRepositoryWrapper.lookup("ManagedElement=1");
        if (managedElement == null) {
            final String slogan = "MO not found";
            final String faultMsg = "Unable to find the system created MO ManagedElement.";
            throw new RbsConfigurationFailedException(slogan, faultMsg);
        }
        try {
            // The site is set before the product name change; the catch covers both, and the
            // MoAccessException is not chained.
            managedElement.setSite(siteEquipmentData.nodeData.getSite(), coordinator);

            addRatInfoToProductName(coordinator, managedElement);

            ConfigurationReportLoggerFactory.getLogger().logAttributes("ManagedElement", new String[] { "Site" }, new Object[] { siteEquipmentData.nodeData.getSite() });
        } catch (final MoAccessException mae) {
            final String slogan = "Set attributes failed";
            final String faultMsg = "Failed to set attributes on ManagedElement MO.";
            throw new RbsConfigurationFailedException(slogan, faultMsg);
        }
        cclog.traceReturn(THIS_CLASS, "setProductAndSiteData(" + siteEquipmentData.nodeData.getSite() + ")");
    }

    /**
     * Add RAT information to product name
     * 
     * @throws MoAccessException
     */
    private void addRatInfoToProductName(final Coordinator coordinator, final ManagedElementMo managedElement) throws MoAccessException {
        cclog.traceEnter(THIS_CLASS, "addRatInfoToProductName()");
        // getting the current product name to concatenate RAT info
        final String currentProductName = managedElement.getProductName(coordinator);
        // A null or empty product name is left unchanged.
        if (null != currentProductName && !"".equals(currentProductName)) {
            // add RAT info "L" only if no L/W/G RAT info is already present.
            if (!currentProductName.endsWith("L") && !currentProductName.endsWith("W") && !currentProductName.endsWith("G")) {
                ConfigurationReportLoggerFactory.getLogger().logInformation("ManagedElement", "Adding Radio Access Technology information to product name.");
                final String newProductName = new StringBuffer().append(currentProductName).append("L").toString();
                managedElement.setProductName(newProductName, coordinator);
            }
        }
        cclog.traceReturn(THIS_CLASS, "addRatInfoToProductName()");
    }

    /**
     * Setup references on RDI ports.
     * <p>
     * Finds the references by LDN and sets the "remoteRdiPortRef" attribute on the RDI ports that should reference each other
     * 
     * @param sectorEquipments
     *            array with data on all sector equipments
     * @param coordinator
     *            Coordinator object
     * @throws RbsConfigurationFailedException
     *             if called MO methods throws an exception
     */
    protected void setupRdiPortMos(final SectorEquipmentData[] sectorEquipments, final Coordinator coordinator) throws RbsConfigurationFailedException {
        cclog.traceEnter(THIS_CLASS, "setupRdiPortMos()");

        ManagedObject auxPiuRd;
        String auxPiuLdnRd;
        // Get all RD units from all sectors
        for (int sectorIndex = 0; sectorIndex < sectorEquipments.length; sectorIndex++) {
            for (int radioDotIndex = 0; radioDotIndex < sectorEquipments[sectorIndex].radioEquipment.radioDotUnits.length; radioDotIndex++) {
                // get each RD AuxPiu and set up the reference of its RdiPort
                auxPiuRd = PlugInUnitFinder.findPlugInUnit(sectorEquipments[sectorIndex].radioEquipment.radioDotUnits[radioDotIndex].unitId, moRepositoryWrapper);
                auxPiuLdnRd = auxPiuRd.getLocalDistinguishedName();
                setupRdiPortReference(auxPiuLdnRd, sectorEquipments[sectorIndex].radioEquipment.radioDotUnits[radioDotIndex].rdiPortRef, coordinator);
            }
        }

        cclog.traceReturn(THIS_CLASS, "setupRdiPortMos()");
    }

    /**
     * Setup the RDI port reference attribute for the RDI port in RD referring to the RDI port of the unit in the RbsSubrack/RbsSlot given by the reference
     * 
     * @param auxPiuLdnRd
     *            the LDN of the RD AuxPlugInUnit
     * @param rdRdiPortRefRdn
     *            the RDN of RdiPort in RD to be assigned reference
     * @throws RbsConfigurationFailedException
     *             if called MO methods throws an exception
     */
    private void setupRdiPortReference(final String auxPiuLdnRd, final String rdRdiPortRefRdn, final Coordinator coordinator) throws RbsConfigurationFailedException {

        // The RD side always uses RdiPort=1 under its AuxPlugInUnit.
        String rdRdiPortLdn = auxPiuLdnRd + "," + "RdiPort" + "=" + "1";
        // NOTE that iruRdiPortId in this case is the last part of rdRdiPortRefRdn (it is not only a suffix for the generated value)
        int finalSeparator = rdRdiPortRefRdn.lastIndexOf('-');
        String iruRdiPortId = rdRdiPortRefRdn.substring(finalSeparator + 1);

        // rdRdiPortRefRdn structure is <prefix>-<rbsSubrackId>-<rbsSlotId>-...-<iruRdiPortId>
        int firstSeparator = rdRdiPortRefRdn.indexOf('-'); // find first token separator
        int secondSeparator = rdRdiPortRefRdn.indexOf('-', firstSeparator + 1); // find second token separator
        int thirdSeparator = rdRdiPortRefRdn.indexOf('-', secondSeparator + 1); // find third token separator
        // With exactly three hyphens, thirdSeparator equals finalSeparator. A value with fewer
        // than three hyphens makes substring throw StringIndexOutOfBoundsException, not
        // RbsConfigurationFailedException.
        String rbsSubrackId = rdRdiPortRefRdn.substring(firstSeparator + 1, secondSeparator);// get rbsSubrackId
        String rbsSlotId = rdRdiPortRefRdn.substring(secondSeparator + 1, thirdSeparator);// get rbsSlotId

        String iruRdn = rdRdiPortRefRdn.substring(0, finalSeparator);// get parent RDN of iru RDI port
        // For "IRU-1-4-2" this builds
        // "ManagedElement=1,Equipment=1,RbsSubrack=1,RbsSlot=4,AuxPlugInUnit=IRU-1-4,RdiPort=2".
        String iruLdn = "ManagedElement=1,Equipment=1,RbsSubrack=" + rbsSubrackId + "," + "RbsSlot" + "=" + rbsSlotId + "," + "AuxPlugInUnit"
                + "=" + iruRdn;
        String iruRdiPortLdn = iruLdn + "," + "RdiPort" + "=" + iruRdiPortId;

        // Setup the reference only if there is an iruRdiPort
        if (iruRdiPortId != null) {
            ManagedObject rdRdiPort = moRepositoryWrapper.lookup(rdRdiPortLdn);
            if (rdRdiPort == null) {
                final String slogan = "MO not found";
                final String faultMsg = "Could not find the RdiPort to set reference on. LDN: " + rdRdiPortLdn + ".";
                throw new RbsConfigurationFailedException(slogan, faultMsg);
            }
            ManagedObject iruRdiPort = moRepositoryWrapper.lookup(iruRdiPortLdn);
            if (iruRdiPort == null) {
                final String slogan = "MO not found";
                final String faultMsg = "Could not find the RdiPort to set reference on. LDN: " + iruRdiPortLdn + ".";
                throw new RbsConfigurationFailedException(slogan, faultMsg);
            }

            // get the referenced RDI ports
            ManagedObject rdReferencedRdiPort = iruRdiPort;
            ManagedObject iruReferencedRdiPort = rdRdiPort;

            try {
                // The reference is set in both directions, so each port points at the other. Both
                // sets use the same coordinator.
                rdRdiPort.setAttribute("remoteRdiPortRef", rdReferencedRdiPort, coordinator);
                iruRdiPort.setAttribute("remoteRdiPortRef", iruReferencedRdiPort, coordinator);
            } catch (final MoAccessException mae) {
                final String slogan = "Failed to update attribute";
                final String faultMsg = "Could not set remote rdiport reference.";
                throw new RbsConfigurationFailedException(slogan, faultMsg, mae);
            }
            ConfigurationReportLoggerFactory.getLogger().logAction("RdiPort", "set remoteRdiPortRef", new String[] { "from", "to  " },
                    new String[] { rdRdiPort.getLocalDistinguishedName(), rdReferencedRdiPort.getLocalDistinguishedName() });
            ConfigurationReportLoggerFactory.getLogger().logAction("RdiPort", "set remoteRdiPortRef", new String[] { "from", "to  " },
                    new String[] { iruRdiPort.getLocalDistinguishedName(), iruReferencedRdiPort.getLocalDistinguishedName() });
        }
    }

    /**
     * Setup references on RI ports.
     * <p>
     * Finds the references by LDN and creates the RiLink MOs connecting the RI ports with the appropriate linkType
     * 
     * @param sectorEquipments
     *            array with data on all sector equipments
     * @param coordinator
     *            Coordinator object
     * @throws RbsConfigurationFailedException
     *             if called MO methods throws an exception
     */
    protected void setupRiPortMos(final SectorEquipmentData[] sectorEquipments, final Coordinator coordinator) throws RbsConfigurationFailedException {
        cclog.traceEnter(THIS_CLASS, "setupRiPortMos()");

        ManagedObject auxPiu;
        String auxPiuLdn;

        // Get all units from all sectors
        for (int sectorIndex = 0; sectorIndex < sectorEquipments.length; sectorIndex++) {
            for (int radioIndex = 0; radioIndex < sectorEquipments[sectorIndex].radioEquipment.radioUnits.length; radioIndex++) {

                // get each AuxPiu and its LDN
                auxPiu = PlugInUnitFinder.findPlugInUnit(sectorEquipments[sectorIndex].radioEquipment.radioUnits[radioIndex].unitId, moRepositoryWrapper);
                auxPiuLdn = auxPiu.getLocalDistinguishedName();

                // linkType is CPRI for all ports under this AuxPlugInUnit
                Integer linkType = RbsConfigurationDefinitions.LINK_TYPE_CPRI;

                List riPorts = sectorEquipments[sectorIndex].radioEquipment.radioUnits[radioIndex].getRiPorts();

                for (int riPortIndex = 0; riPortIndex < riPorts.size(); riPortIndex++) {
                    RiPortData riPort = (RiPortData) riPorts.get(riPortIndex);
                    setupReference(auxPiuLdn, riPort.getId(), riPort.getRef(), coordinator, linkType);
                }
            }
        }

        cclog.traceReturn(THIS_CLASS, "setupRiPortMos()");
    }

    /**
     * Setup the RI port reference attribute for specified RI port LDN referencing the RI port given in ref
     * <p>
     * 
     * @param parentLdn
     *            the parent LDN of the RiPort MO
     * @param rdnValue
     *            value used to create the rdn of the RiPort MO
     * @param ref
     *            the RDN of the referenced RiPort
     * @param coordinator
     * 
     * @throws RbsConfigurationFailedException
     *             if called MO methods throws an exception
     */
    private void setupReference(final String parentLdn, final String rdnValue, final String ref, final Coordinator coordinator, final Integer linkType)
            throws RbsConfigurationFailedException {

        String riPortLdn = parentLdn + "," + "RiPort" + "=" + rdnValue;
        String referencePort = ref;

        // Setup the reference only if there is defined one
        if (referencePort != null) {
            ManagedObject riPort = moRepositoryWrapper.lookup(riPortLdn);
            if (riPort == null) {
                final String slogan = "MO not found";
                final String faultMsg = "Could not find the RiPort to set reference on. LDN: " + riPortLdn + ".";
                throw new RbsConfigurationFailedException(slogan, faultMsg);
            }

            // The referenced port is resolved from the "<parent id>-<port>" form; null means the
            // port is not in the MO model.
            ManagedObject referencedRiPort = getRefPort(referencePort);
            if (referencedRiPort == null) {
                final String slogan = "Referenced MO not found";
                final String faultMsg = "Could not find the referenced RiPort(" + referencePort + ") for the " + "AuxPlugInUnit" + " with LDN: " + parentLdn
                        + ".";
                throw new RbsConfigurationFailedException(slogan, faultMsg);
            }

            // before creating the RiLink, have to check if
            // 1- an existing RiLink is already connecting the 2 RiPorts
            // 2- a Ri port is NOT already connected to another RiPort
            ManagedObject riLinkMaoImpl1 = null;
            ManagedObject riLinkMaoImpl2 = null;
            // get the RiLinks the RiPorts are currently reserved by
            try {
                riLinkMaoImpl1 = getRiLink(riPort, coordinator);
            } catch (final NoSuchAttributeException e) {
                throw new RbsConfigurationFailedException("Cannot create RiLink", "Cannot get RiLink from RiPort: " + riPort.getLocalDistinguishedName());
            } catch (final MoAccessException e) {
                throw new RbsConfigurationFailedException("Cannot create RiLink", "Cannot get RiLink from RiPort: " + riPort.getLocalDistinguishedName());
            }
            try {
                riLinkMaoImpl2 = getRiLink(referencedRiPort, coordinator);
            } catch (final NoSuchAttributeException e) {
                throw new RbsConfigurationFailedException("Cannot create RiLink", "Cannot get RiLink from RiPort: "
                        + referencedRiPort.getLocalDistinguishedName());
            } catch (final MoAccessException e) {
                throw new RbsConfigurationFailedException("Cannot create RiLink", "Cannot get RiLink from RiPort: "
                        + referencedRiPort.getLocalDistinguishedName());
            }

            // if the 2 RiLinks are not the same OR both null, it is OK to create the RiLink connecting the 2 RIPorts
            if ((riLinkMaoImpl1 != riLinkMaoImpl2) || (riLinkMaoImpl1 == null)) {
                final ManagedObject equipment = moRepositoryWrapper.lookup("ManagedElement=1,Equipment=1");
                final AttrListImpl attrList = new AttrListImpl();
                // The referenced port goes into riPortRef1 and the local port into riPortRef2.
                // setupRiLinksAttributes accepts either order.
                attrList.addElement("riPortRef1", referencedRiPort);
                attrList.addElement("riPortRef2", riPort);
                attrList.addElement("linkType", linkType);
                // Create the Ri Link with riportRef1 and riportRef2 attributes set
                createMo("RiLink", equipment, String.valueOf(riLinkCounter), attrList, coordinator);
                riLinkCounter++;
            }

        }
    }

    /**
     * Returns the first RiLink among the MOs that reserve this port, or null when there is none or
     * reservedBy is null.
     */
    private ManagedObject getRiLink(final ManagedObject riPortMaoImpl, final Coordinator coordinator) throws NoSuchAttributeException, MoAccessException {
        ManagedObject[] reservedBy = (ManagedObject[]) riPortMaoImpl.getAttribute(RESERVED_BY, coordinator);
        if (reservedBy != null) {
            for (int index = 0; index < reservedBy.length; index++) {
                final String moType = reservedBy[index].getType();
                if ("RiLink".equals(moType)) {
                    return reservedBy[index];
                }
            }
        }
        return null;
    }

    /**
     * Creates an MO in the MO model.
     * 
     * @param moType
     *            type of MO to be created
     * @param parent
     *            parent of the MO to be created
     * @param identity
     *            identity used to create the new MOs RDN
     * @param attrList
     *            list of attributes to be included during the MOs creation
     * @param coordinator
     *            coordinator used by a {@link MoFactory} to create {@link ManagedObject}s
     * @return reference to the created MO
     * @throws RbsConfigurationFailedException
     *             if creation fails for some reason, or if the MO factory is not found
     */
    private ManagedObject createMo(final String moType, final ManagedObject parent, final String identity, final AttrListImpl attrList, final Coordinator coordinator)
            throws RbsConfigurationFailedException {

        ManagedObject createdMo = null;

        final MoFactory moFactory = findAndCheckFactory(moType);

        // if attrList is null, an empty attribute list is used for the creation
        final AttrListImpl attributeList = attrList == null ? new AttrListImpl() : attrList;

        try {
            createdMo = moFactory.createMo(parent, attributeList, identity, null, coordinator);
        } catch (final MoAccessException mae) {
            cclog.traceError(THIS_CLASS, "Could not create MO of type " + moType + " with id: " + identity);
            throw new RbsConfigurationFailedException("Create failed", "Could not create MO of type " + moType + " with id: " + identity, mae);
        }

        logCreate(createdMo, attrList);

        return createdMo;
    }

    /**
     * Logs the creation of an MO
     * 
     * @param anMo
     *            MO to log the creation for
     * @param attrList
     *            <code>attrList</code> for the attributes dumped along
     */
    private void logCreate(final ManagedObject anMo, final AttrListImpl attrList) {
        // There is one extra slot for the LDN at index 0. With three attributes the arrays hold
        // four entries: the LDN, then attributes 0 to 2 shifted by one.
        final String[] names = new String[attrList.size() + 1];
        final Object[] values = new Object[attrList.size() + 1];
        for (int index = 0; index < attrList.size() + 1; index++) {
            if (index == 0) {
                names[index] = "LDN";
                values[index] = anMo.getLocalDistinguishedName();
            } else {
                names[index] = attrList.getName(index - 1);
                values[index] = attrList.getValue(index - 1);
            }
        }
        ConfigurationReportLoggerFactory.getLogger().logAction(anMo.getType(), "create", names, values);
    }

    /**
     * Method returning a {@link MoFactory}
     * 
     * @param moType
     *            type of MO to find factory for
     * @return found <code>MoFactory</code> instance
     * @throws RbsConfigurationFailedException
     *             if factory not found
     */
    private MoFactory findAndCheckFactory(final String moType) throws RbsConfigurationFailedException {
        cclog.traceEnter(THIS_CLASS, "findAndCheckFactory() " + moType);
        final MoFactory moFactory = genericMaoContext.getMoFactoryMgrWrapper().lookup(moType);

        // Without a factory no MO of this type can be created, so the create fails here.
        if (moFactory == null) {
            throw new RbsConfigurationFailedException("MO factory not found", "Could not find MO factory for type " + moType + ".");
        }
        cclog.traceReturn(THIS_CLASS, "findAndCheckFactory() " + moType);
        return moFactory;
    }

    /**
     * Unlock all MOs that have been created by this configuration module
     * 
     * @param coordinator
     *            Coordinator object
     */
    protected void unlockAllCreatedMos(final Coordinator coordinator) throws RbsConfigurationFailedException {

        cclog.traceEnter(THIS_CLASS, "unlockAllCreatedMos()");

        // unlock all MOs registered for unlock in startup
        RbsConfigurationUnlockHelper.getInstance().unlockAllCreatedMos(coordinator);

        final MoIterator rfPorts = moRepositoryWrapper.lookupType("rfPort");

        if (rfPorts != null) {
            while (rfPorts.hasMoreElements()) {
                ManagedObject rfPort = rfPorts.nextMo();
                try {
                    rfPort.setAttribute("administrativeState", RbsConfigurationDefinitions.ADMINISTRATIVE_STATE_UNLOCKED, coordinator);
                    ConfigurationReportLoggerFactory.getLogger().logAttribute(rfPort.getRelativeDistinguishedName(),
                            "administrativeState", "UNLOCKED");
                } catch (final MoAccessException mae) {
                    ConfigurationReportLoggerFactory.getLogger().logFailure(
                            "Failed to unlock",
                            new StringBuffer().append("Could not unlock the MO : ").append(rfPort.getLocalDistinguishedName())
                                    .append(" Please unlock this manually later! Reason: ").append(mae).append(" ")
                                    .append(RbsConfigurationFailedException.convertVariablesMessage(mae.getVariablesAsString())).toString());
                }
            }
        }
        cclog.traceReturn(THIS_CLASS, "unlockAllCreatedMos()");
    }

    /**
     * Method for finding the reference port from the MO model
     * 
     * @return ManagedObject
     * @throws RbsConfigurationFailedException
     *             if the reference is malformed or its PlugInUnit cannot be found
     */
    private ManagedObject getRefPort(final String riportRef) throws RbsConfigurationFailedException {

        cclog.traceEnter(THIS_CLASS, "getRefPort() " + riportRef);

        ManagedObject refPort = null;

        String parentLdn = null;

        final char delimiter = '-';

        // "DU1-3" gives parentId "DU1" and riport "3"; "A-B-3" gives parentId "A-B". With no
        // hyphen, substring(0, -1) throws and the reference is reported as malformed.
        final int lastIndexOfDelimiter = riportRef.lastIndexOf(delimiter);

        // riportRef has the format
        // "<parent Id>-<riport number>"
        String parentId = null;
        String riport = null;

        try {
            parentId = riportRef.substring(0, lastIndexOfDelimiter);
            riport = riportRef.substring(lastIndexOfDelimiter + 1, riportRef.length());
        } catch (final java.lang.IndexOutOfBoundsException iobe) {
            throw new RbsConfigurationFailedException("RiPort failure", "Could not configure RiPort: " + riportRef);
        }

        try {
            // A PlugInUnit that cannot be found is rethrown with the finder's exception chained.
            parentLdn = PlugInUnitFinder.findPlugInUnit(parentId, moRepositoryWrapper).getLocalDistinguishedName();
        } catch (final RbsConfigurationFailedException rcfe) {
            final String slogan = "RiPort failure";
            final String faultMsg = "Could not configure RiPorts";
            throw new RbsConfigurationFailedException(slogan, faultMsg, rcfe);
        }

        final String refPortLdn = parentLdn + "," + "RiPort" + "=" + riport;

        // get the ref
        refPort = moRepositoryWrapper.lookup(refPortLdn);

        cclog.traceReturn(THIS_CLASS, "getRefPort() refPort: " + ((refPort == null) ? ("null") : (refPort.getLocalDistinguishedName())));

        return refPort;
    }

    /**
     * Create IDL2 RiLinks.
     * <p>
     * Finds the references by LDN and creates the RiLink MOs connecting the RI ports with the appropriate linkType
     * 
     * @param digitalEquipmentData
     *            object with data on all IDL2 equipments
     * @throws RbsConfigurationFailedException
     *             if called MO methods throws an exception
     */
    public void setupIDL2RiPorts(final DigitalEquipmentData digitalEquipmentData) throws RbsConfigurationFailedException {
        cclog.traceEnter(THIS_CLASS, "setupIDL2RiPorts()");

        // Waits 30 seconds before the IDL2 links are created; tests can swap the waiter through
        // setWaiter so they skip the delay.
        waiter.waitForSec(30);

        // The IDL2 RiLinks get their own transaction instead of the caller's coordinator, so they
        // are committed or rolled back here, before any of the radio equipment is set up.
        TransactionFactory transFact = TransactionServicesFactoryImpl.getInstance().getCppTransactionFactory();
        Control control = null;
        try {
            control = transFact.create(0);
            Coordinator coordinator = control.getCoordinator();
            try {
                for (int digitalUnitIndex = 0; digitalUnitIndex < digitalEquipmentData.getDigitalUnit().length; digitalUnitIndex++) {
                    for (int riPortIndex = 0; riPortIndex < digitalEquipmentData.getDigitalUnit()[digitalUnitIndex].getRiPorts().size(); riPortIndex++) {
                        RiPortData riPort = (RiPortData) digitalEquipmentData.getDigitalUnit()[digitalUnitIndex].getRiPorts().get(riPortIndex);

                        // Each DU RiPort must be matched by the other end's RiPort data. The first
                        // mismatch stops the loop, and the RbsConfigurationFailedException catch
                        // below rolls back every link created so far.
                        if (!digitalEquipmentData.checkIDL2Link(digitalEquipmentData.getDigitalUnit()[digitalUnitIndex].unitId, riPort)) {
                            final String errMsg = "IDL2 link is not valid: " + "the other end RiPort data does not " + "match current DU "
                                    + digitalEquipmentData.getDigitalUnit()[digitalUnitIndex].unitId + " RiPortData (id,ref) " + "(" + riPort.getId() + ", " + riPort.getRef()
                                    + ").";
                            cclog.traceError(THIS_CLASS, errMsg);
                            throw new RbsConfigurationFailedException("Cannot setup IDL2 RiLink", errMsg);
                        }

                        // get the DU PlugInUnit and its LDN
                        final ManagedObject piu = PlugInUnitFinder.findPlugInUnit(digitalEquipmentData.getDigitalUnit()[digitalUnitIndex].unitId, moRepositoryWrapper);
                        final String piuLdn = piu.getLocalDistinguishedName();

                        // linkType is IDL2 for all ports under this PlugInUnit
                        final Integer linkType = RbsConfigurationDefinitions.LINK_TYPE_IDL2;

                        // The link type here is IDL2, while setupRiPortMos uses CPRI for radio
                        // unit ports.
                        setupReference(piuLdn, riPort.getId(), riPort.getRef(), coordinator, linkType);
                    }
                }
                // commit transaction
                try {
                    control.getTerminator().commit();
                } catch (final InactiveTransactionException e) {
                    // Rolls back when commit finds the transaction inactive, then reports the
                    // failure as RbsConfigurationFailedException.
                    control.getTerminator().rollback();
                    throw new RbsConfigurationFailedException("Cannot setup IDL2 RiLink", e.getMessage());
                }
            } catch (final RbsConfigurationFailedException e) {
                // Rolls back every RiLink created in this transaction and rethrows with only the
                // original message; the cause is not chained.
                control.getTerminator().rollback();
                throw new RbsConfigurationFailedException("Cannot setup IDL2 RiLink", e.getMessage());
            }
        } catch (final TransactionRolledBackException e) {
            throw new RbsConfigurationFailedException("Cannot setup IDL2 RiLink", e.getMessage());
        } catch (final InactiveTransactionException e) {
            throw new RbsConfigurationFailedException("Cannot setup IDL2 RiLink", e.getMessage());
        }
        cclog.traceReturn(THIS_CLASS, "setupIDL2RiPorts()");
    }

    /**
     * Sets the waiter used before setting up the IDL2 RiPorts.
     */
    public void setWaiter(IWaiter inWaiter) {
        waiter = inWaiter;
    }

}
