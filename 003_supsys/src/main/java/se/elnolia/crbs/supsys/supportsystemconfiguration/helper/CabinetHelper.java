/*
 * Creates or updates Cabinet managed objects under ManagedElement=1,Equipment=1 and Climate
 * managed objects under ManagedElement=1,EquipmentSupportFunction=1. Values come from
 * SupportSystemData, and every write goes through the caller's Coordinator.
 * createAndConfigureCabinet chooses one of two paths. The single-cabinet path always uses id "1".
 * The multi-cabinet path, taken when xmlVersion is above 2 and a cabinet list exists, uses one id
 * per list entry. On either path a cabinet that lookup cannot find is created, and one that exists
 * has its attributes set. A Climate is tied to its cabinet through a one-element controlDomainRef
 * array, and the search methods match cabinets by local distinguished name, ignoring case. The
 * only shared state is the repository and factory-manager wrappers captured in the constructor.
 */
package se.elnolia.crbs.supsys.supportsystemconfiguration.helper;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.SupportSystemConfigurationFailedException;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.CabinetData;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.SupportSystemData;

/**
 * Logic to create and configure Cabinet mo's.
 * 
 */
public class CabinetHelper {

    /**
     * Loaded by its fully qualified name through loadClass, which resolves to this class itself;
     * it names the logger and tags every trace call.
     */
    private final static Class THIS_CLASS = loadClass("se.elnolia.crbs.supsys"
            + ".supportsystemconfiguration.helper." + "CabinetHelper");

    /**
     * Static fields initialise in textual order, so THIS_CLASS must stay above this line; moved
     * below, it would still be null here and getName would throw during class initialisation.
     */
    private static final AbstractLogger logger = LoggingService.getLogger(CabinetHelper.THIS_CLASS
            .getName());

    /**
     * Used for every lookup, both by local distinguished name (lookup) and by MO type
     * (lookupType); a null iterator from lookupType is treated everywhere as "no objects of that
     * type".
     */
    private final transient MoRepositoryWrapper aMoRepository;

    /**
     * Supplies the Cabinet and Climate MoFactory instances; the factories are looked up again on
     * each create rather than cached.
     */
    private final transient MoFactoryMgrWrapper aFactoryMgr;

    private final static String ATTRIBUTE_CLIMATE_CONTROL_MODE = "climateControlMode";

    /**
     * Attribute on a Cabinet listing the MOs it is reserved by; getFreeCabinet inspects it to
     * decide whether a cabinet is free.
     */
    private final static String ATTRIBUTE_RESERVED_BY = "reservedBy";

    /**
     * Attribute on Climate and BatteryBackup MOs holding a ManagedObject array; a cabinet in that
     * array is the one the climate or battery backup belongs to.
     */
    private final static String ATTRIBUTE_CONTROL_DOMAIN_REF = "controlDomainRef";

    /**
     * Attribute read from HwUnit MOs in getFreeCabinet; only the values "SCU" and "SUP" make a
     * cabinet count as taken.
     */
    private final static String UNIT_TYPE = "unitType";

    /**
     * Compared with ManagedObject.getType(), so only reservedBy entries of exactly this type are
     * checked for a unit type.
     */
    private final static String HWUNIT = "HwUnit";

    /**
     * Constructor.
     * 
     */
    public CabinetHelper(final GenericMaoContext aMaoCtx) {
        // The context must not be null; both wrappers are taken from it once, and every method of
        // this helper reuses them.
        CabinetHelper.logger.traceEnter(CabinetHelper.THIS_CLASS, "CabinetHelper()"
                + " - Constructor");

        aMoRepository = aMaoCtx.getMoRepositoryWrapper();
        aFactoryMgr = aMaoCtx.getMoFactoryMgrWrapper();

        CabinetHelper.logger.traceReturn(CabinetHelper.THIS_CLASS, "CabinetHelper()"
                + " - Constructor");
    }

    /**
     * Create cabinet mo or change attributes of the mo.
     * 
     * @param aCoordinator
     * @param aSupportSystemData
     * @throws SupportSystemConfigurationFailedException
     */
    public void createAndConfigureCabinet(final SupportSystemData aSupportSystemData,
            final Coordinator aCoordinator) throws SupportSystemConfigurationFailedException {
        // Entry point for cabinets: it validates and walks the multi-cabinet list when the data
        // carries one, and otherwise configures the single cabinet with id 1. Every create or set
        // uses the given Coordinator.
        CabinetHelper.logger.traceEnter(CabinetHelper.THIS_CLASS, "createAndConfigureCabinet()");
        // If version > 2 and a cabinet data list exists.
        if (aSupportSystemData.xmlVersion > 2 && aSupportSystemData.cabinetDataList != null) {
            // Check if there are duplicates in the cabinetDataList.
            if (areDuplicatesInCabinetDataList(aSupportSystemData.cabinetDataList)) {
                // The duplicate check runs before any cabinet is touched, so a clash aborts the
                // call with nothing created or set. It compares whole cabinetId strings, ignoring
                // case, so "Cab1" and "CAB1" count as duplicates.
                throw new SupportSystemConfigurationFailedException("Cabinets are duplicated",
                        "There are two or more cabinets with the same id.");
            }
            // Each entry's MO id is the last character of its cabinetId. For example, "Cabinet2"
            // is looked up as ManagedElement=1,Equipment=1,Cabinet=2.
            CabinetHelper.logger.traceDebug(CabinetHelper.THIS_CLASS,
                    "cabinetMO - create for version > 2");
            // Iterate through all cabinet tags and create or configure cabinets.
            for (int i = 0; i < aSupportSystemData.cabinetDataList.length; i++) {
                // Get cabinet mo.
                ManagedObject aCabinet = aMoRepository
                        .lookup("ManagedElement=1,Equipment=1,Cabinet="
                                + makeId(aSupportSystemData.cabinetDataList[i].cabinetId));
                // A null lookup means no cabinet with that id exists, so one is created with the
                // id derived from this entry. Otherwise the existing object is updated in place,
                // which makes repeated calls with the same data update rather than fail on
                // creation.
                if (aCabinet == null) {
                    /*
                     * Read parameters from the cabinet data object and create the managed objects.
                     */
                    createCabinetMultiCabinet(i, aSupportSystemData, aCoordinator);
                } else {
                    /*
                     * Read parameters from the cabinet data object and set the attributes on the
                     * created managed object.
                     */
                    setCabinetMultiCabinet(i, aSupportSystemData, aCabinet, aCoordinator);
                }
            }
        } else {
            // get cabinet mo
            ManagedObject aCabinet = aMoRepository.lookup("ManagedElement=1,Equipment=1,Cabinet=1");
            // Taken when xmlVersion is 2 or less, or when cabinetDataList is null. It always
            // targets Cabinet=1, the same fixed id that createCabinet(SupportSystemData,
            // Coordinator) gives a new cabinet.
            if (aCabinet == null) {
                /*
                 * Read parameters from the support system data object and create the managed objects.
                 */
                createCabinet(aSupportSystemData, aCoordinator);
            } else {
                /*
                 * Read parameters from the support system data object and set the attributes on the
                 * created managed object.
                 */
                setCabinet(aSupportSystemData, aCabinet, aCoordinator);
            }
        }

        // Not reached when a duplicate is found or a helper throws, so the enter trace then has no
        // matching return trace.
        CabinetHelper.logger.traceReturn(CabinetHelper.THIS_CLASS, "createAndConfigureCabinet()");
    }

    /**
     * This method creates a climate mo for each cabinet that has no climate mo referencing it.
     * 
     * @param aCoordinator
     * @throws SupportSystemConfigurationFailedException
     */
    public void createAndConfigureClimate(final Coordinator aCoordinator)
            throws SupportSystemConfigurationFailedException {

        // Makes sure every existing Cabinet has a Climate pointing at it. Each cabinet costs a
        // full scan of all Climate MOs in getClimateForCabinet, so the work grows with cabinets
        // times climates.
        CabinetHelper.logger.traceEnter(CabinetHelper.THIS_CLASS, "createAndConfigureClimate()");

        MoIterator itCabinets = aMoRepository.lookupType("Cabinet");
        // A null iterator, as when no Cabinet type is registered, simply skips the loop and
        // creates nothing.
        while ((itCabinets != null) && itCabinets.hasMoreElements()) {
            ManagedObject aCabinet = itCabinets.nextMo();
            ManagedObject aClimate = getClimateForCabinet(aCabinet, aCoordinator);
            if (aClimate == null) {
                // The new Climate copies climateControlMode from this cabinet and lists the
                // cabinet in its controlDomainRef, which is what getClimateForCabinet matches on.
                createClimate(aCabinet, aCoordinator);
            }

        }
        CabinetHelper.logger.traceReturn(CabinetHelper.THIS_CLASS, "createAndConfigureClimate()");
    }

    /**
     * This method will create climate mo for multi cabinet.
     * 
     * @param theSupportSystemData
     * @param aCoordinator
     * @throws SupportSystemConfigurationFailedException
     */
    public void createAndConfigureClimateMultiCabinet(
            final SupportSystemData theSupportSystemData, final Coordinator aCoordinator)
            throws SupportSystemConfigurationFailedException {

        // Creates one Climate per cabinet entry without checking whether a Climate already exists.
        // The loop runs over cabinetDataList but reads climateSystemDataList[i], so both lists
        // must be non-null and climateSystemDataList at least as long. For example, two cabinets
        // and one climate entry would throw ArrayIndexOutOfBoundsException at i = 1.
        CabinetHelper.logger.traceEnter(CabinetHelper.THIS_CLASS,
                "createAndConfigureClimateMultiCabinet()");

        ManagedObject aCabinet = null;
        for (int i = 0; i < theSupportSystemData.cabinetDataList.length; i++) {
            // Checked per entry inside the loop, so a missing reference at index 1 throws only
            // after the Climate for index 0 has already been passed to createMo under the same
            // coordinator.
            if (theSupportSystemData.climateSystemDataList[i].controlDomainRef == null) {
                throw new SupportSystemConfigurationFailedException("Climate MO.",
                        "For Multi Cabinet configuration controlDomainRef is mandatory.");
            }

            // The cabinet is found from the last character of controlDomainRef. For example,
            // "Cabinet3" resolves to ManagedElement=1,Equipment=1,Cabinet=3, and that cabinet must
            // already exist.
            aCabinet = aMoRepository.lookup("ManagedElement=1,Equipment=1,Cabinet="
                    + makeId(theSupportSystemData.climateSystemDataList[i].controlDomainRef));
            if (aCabinet == null) {
                throw new SupportSystemConfigurationFailedException("Cabinet MO. ",
                        "Failed to get Cabinet.");
            }
            // Parent and factory are looked up again on every iteration, and a missing one aborts
            // the whole method at that entry.
            final String moLdn = "ManagedElement=1,EquipmentSupportFunction=1";
            ManagedObject moTargetParent = aMoRepository.lookup(moLdn);
            if (moTargetParent == null) {
                throw new SupportSystemConfigurationFailedException(
                        "EquipmentSupportFunction MO. ", "Failed to get EquipmentSupportFunction.");
            }
            MoFactory climateFactory = aFactoryMgr
                    .lookup("Climate");
            if (climateFactory == null) {
                throw new SupportSystemConfigurationFailedException("climateFactory MoFactory. ",
                        "Failed to get climateFactory.");
            }
            // Only two attributes are given: the entry's climateControlMode, boxed as Integer, and
            // a one-element controlDomainRef array holding the cabinet found above.
            AttrListImpl aAttrList = new AttrListImpl();
            aAttrList.addElement(
                    CabinetHelper.ATTRIBUTE_CLIMATE_CONTROL_MODE,
                    new Integer(theSupportSystemData.climateSystemDataList[i].climateControlMode));
            aAttrList.addElement(CabinetHelper.ATTRIBUTE_CONTROL_DOMAIN_REF,
                    new ManagedObject[] { aCabinet });
            try {
                // The Climate id is the last character of climateSystemId, so "Climate2" becomes
                // Climate=2; unlike createClimate, it does not call getNextClimateId.
                climateFactory.createMo(moTargetParent, aAttrList, makeId(theSupportSystemData.climateSystemDataList[i].climateSystemId), null,
                        aCoordinator);
            } catch (final MoAccessException e) {
                // Any MoAccessException from createMo becomes the configuration exception, and the
                // original exception is not attached as its cause.
                throw new SupportSystemConfigurationFailedException("Climate MO. ",
                        "Failed to create MO. Unable to create the Climate MO.");
            }

        }
        CabinetHelper.logger.traceReturn(CabinetHelper.THIS_CLASS,
                "createAndConfigureClimateMultiCabinet()");
    }

    /**
     * Get existing Cabinet MO or create new one
     * 
     * @param aCoordinator
     * @return ManagedObject
     * @throws SupportSystemConfigurationFailedException
     */
    public ManagedObject getCabinet(final Coordinator aCoordinator)
            throws SupportSystemConfigurationFailedException {
        // Reuses the first Cabinet with no SCU or SUP hardware unit reserved; only when none
        // exists does it create a new Cabinet with the lowest unused numeric id.
        CabinetHelper.logger.traceEnter(CabinetHelper.THIS_CLASS, "getCabinet()");

        ManagedObject aCabinet = null;
        try {
            /*
             * Try to fetch existing free cabinet
             */
            aCabinet = getFreeCabinet(aCoordinator);
            // A null here means no cabinet is free or no Cabinet exists;
            // createCabinet(Coordinator) then makes one with climate attributes all set to 0.
            if (aCabinet == null) {
                /**
                 * Fetching cabinet failed, probably since we don't have any free cabinets. Create
                 * the cabinet.
                 */
                aCabinet = createCabinet(aCoordinator);
            }

        } catch (final MoAccessException e) {
            CabinetHelper.logger.traceDebug(CabinetHelper.THIS_CLASS,
                    "Failed to get Cabinet, " + e.getMessage());
            throw new SupportSystemConfigurationFailedException("Cabinet MO. ",
                    "Failed to get Cabinet.");
        }

        // The return trace is not logged on this path; the result is never null here, because
        // createCabinet(Coordinator) either returns the new MO or throws.
        return aCabinet;
    }

    /**
     * Searches for a battery backup whose controlDomainRef references the given cabinet mo and
     * returns the managed object
     * 
     * @param aCabinet
     * @param aCoordinator
     * @return ManagedObject if the attribute values match otherwise null.
     */
    public ManagedObject getBatteryBackupForCabinet(final ManagedObject aCabinet,
            final Coordinator aCoordinator) {

        // Returns the first BatteryBackup, in iterator order, whose controlDomainRef array holds
        // an MO with the same local distinguished name as aCabinet, compared ignoring case. A
        // BatteryBackup whose attribute cannot be read is logged at debug level and skipped, so
        // the search never throws for it.
        CabinetHelper.logger.traceEnter(CabinetHelper.THIS_CLASS, "getBatteryBackupForCabinet()");

        MoIterator itBatteryBackups = aMoRepository.lookupType("BatteryBackup");
        ManagedObject aBatteryBackup = null;
        while ((itBatteryBackups != null) && itBatteryBackups.hasMoreElements()) {
            aBatteryBackup = itBatteryBackups.nextMo();
            try {
                // The cast assumes the attribute holds a ManagedObject array; a value of another
                // type, or a null array, raises a runtime exception that the generic catch logs
                // before moving on to the next BatteryBackup.
                ManagedObject[] aControlDomainRefArray = (ManagedObject[]) aBatteryBackup.getAttribute(
                        CabinetHelper.ATTRIBUTE_CONTROL_DOMAIN_REF, aCoordinator);
                for (int i = 0; i < aControlDomainRefArray.length; i++) {
                    // we found one, now compare the DN
                    if (aCabinet.getLocalDistinguishedName().equalsIgnoreCase(
                            aControlDomainRefArray[i].getLocalDistinguishedName())) {
                        // The method returns on the first match without writing the return trace,
                        // which is only logged when nothing matches.
                        return aBatteryBackup;
                    }
                }
            } catch (MoAccessException e) {
                CabinetHelper.logger.traceDebug(CabinetHelper.THIS_CLASS,
                        "Problem to get attribute " + CabinetHelper.ATTRIBUTE_CONTROL_DOMAIN_REF
                                + ", " + e.getMessage());
            } catch (Exception e) {
                CabinetHelper.logger.traceDebug(CabinetHelper.THIS_CLASS,
                        "Problem to get attribute " + CabinetHelper.ATTRIBUTE_CONTROL_DOMAIN_REF
                                + ", " + e.getMessage());
            }
        }

        CabinetHelper.logger.traceReturn(CabinetHelper.THIS_CLASS, "getBatteryBackupForCabinet()");

        return null;
    }

    /**
     * Searches for a climate whose controlDomainRef references the given cabinet mo and returns
     * the managed object.
     * 
     * @param aCabinet
     * @param aCoordinator
     * @return ManagedObject if the attribute values match otherwise null.
     */
    public ManagedObject getClimateForCabinet(final ManagedObject aCabinet,
            final Coordinator aCoordinator) {
        // Same matching rule as getBatteryBackupForCabinet, applied to Climate MOs: the first
        // Climate whose controlDomainRef contains an MO with the cabinet's local distinguished
        // name, ignoring case, is returned, and null means none matched. createAndConfigureClimate
        // relies on that null to decide whether to create a Climate.
        CabinetHelper.logger.traceEnter(CabinetHelper.THIS_CLASS, "getClimateForCabinet()");

        MoIterator itClimateSystems = aMoRepository.lookupType("Climate");

        ManagedObject aClimateSystem;
        while ((itClimateSystems != null) && itClimateSystems.hasMoreElements()) {
            aClimateSystem = itClimateSystems.nextMo();
            try {
                // Unreadable, wrongly typed or null controlDomainRef values are logged by the
                // catches below and that Climate is skipped, so a broken Climate does not stop the
                // search.
                ManagedObject[] aControlDomainRefArray = (ManagedObject[]) aClimateSystem.getAttribute(
                        CabinetHelper.ATTRIBUTE_CONTROL_DOMAIN_REF, aCoordinator);
                for (int i = 0; i < aControlDomainRefArray.length; i++) {
                    // we found one, now compare the DN
                    if (aCabinet.getLocalDistinguishedName().equalsIgnoreCase(
                            aControlDomainRefArray[i].getLocalDistinguishedName())) {
                        return aClimateSystem;
                    }
                }
            } catch (MoAccessException e) {
                CabinetHelper.logger.traceDebug(CabinetHelper.THIS_CLASS,
                        "Problem to get attribute " + CabinetHelper.ATTRIBUTE_CONTROL_DOMAIN_REF
                                + ", " + e.getMessage());
            } catch (Exception e) {
                CabinetHelper.logger.traceDebug(CabinetHelper.THIS_CLASS,
                        "Problem to get attribute " + CabinetHelper.ATTRIBUTE_CONTROL_DOMAIN_REF
                                + ", " + e.getMessage());
            }
        }

        CabinetHelper.logger.traceReturn(CabinetHelper.THIS_CLASS, "getClimateForCabinet()");

        return null;
    }

    /**
     * Creates a climate mo and configure it.
     * 
     * @param aCabinet
     * @param aCoordinator
     * @return the created climate mo
     * @throws SupportSystemConfigurationFailedException
     */
    private ManagedObject createClimate(final ManagedObject aCabinet, final Coordinator aCoordinator)
            throws SupportSystemConfigurationFailedException {
        // Builds a Climate under EquipmentSupportFunction=1 for the given cabinet, taking
        // climateControlMode from the cabinet and giving it the lowest unused numeric Climate id.
        CabinetHelper.logger.traceEnter(CabinetHelper.THIS_CLASS, "createClimate()");

        // Find the parent
        final String moLdn = "ManagedElement=1,EquipmentSupportFunction=1";
        // A missing EquipmentSupportFunction=1 aborts before any attribute is read or any id is
        // chosen.
        ManagedObject moTargetParent = aMoRepository.lookup(moLdn);
        if (moTargetParent == null) {
            throw new SupportSystemConfigurationFailedException("Parent not found",
                    "Unable to find the parent for Climate.");
        }

        ManagedObject aClimate = null;

        // find MO factory for Climate
        MoFactory climateFactory = aFactoryMgr.lookup("Climate");
        AttrListImpl aAttrList = new AttrListImpl();
        // copy MO attributes from existing Cabinet

        Object climateControlMode;
        try {
            // A cabinet without a stored mode value yields null, and 0 is used instead. So the new
            // Climate's mode is the cabinet's value when present and otherwise Integer 0.
            climateControlMode = aCabinet
                    .getAttribute(CabinetHelper.ATTRIBUTE_CLIMATE_CONTROL_MODE, aCoordinator);
            if (climateControlMode == null) {
                climateControlMode = new Integer(0);
            }
        } catch (NoSuchAttributeException e) {
            // Both a missing attribute and any other access failure abort the creation; nothing
            // has been created by this method at this point.
            CabinetHelper.logger.traceDebug(CabinetHelper.THIS_CLASS,
                    "Failed to get climateControlMode from Cabinet, " + e.getMessage());
            throw new SupportSystemConfigurationFailedException("Cabinet MO. ",
                    "Failed to get climateControlMode from Cabinet.");
        } catch (MoAccessException e) {
            CabinetHelper.logger.traceDebug(CabinetHelper.THIS_CLASS,
                    "Failed to get climateControlMode from Cabinet, " + e.getMessage());
            throw new SupportSystemConfigurationFailedException("Cabinet MO. ",
                    "Failed to get climateControlMode from Cabinet.");
        }
        aAttrList.addElement(CabinetHelper.ATTRIBUTE_CLIMATE_CONTROL_MODE, climateControlMode);
        // The one-element array holding the cabinet is the reference that getClimateForCabinet
        // later matches by local distinguished name.
        ManagedObject[] controlDomainRef = new ManagedObject[1];
        controlDomainRef[0] = aCabinet;
        aAttrList.addElement(CabinetHelper.ATTRIBUTE_CONTROL_DOMAIN_REF, controlDomainRef);

        try {
            // For example, if Climate MOs with ids "1" and "3" exist, getNextClimateId returns
            // "2".
            aClimate = climateFactory.createMo(moTargetParent, aAttrList, getNextClimateId(),
                    null, aCoordinator);
            // The report entry is written only after createMo returns without an exception, and
            // records the same mode value and reference array that were passed to the factory.
            ReportLoggerHelper.getInstance().logAction(
                    "Climate", "create",
                    new String[] { CabinetHelper.ATTRIBUTE_CLIMATE_CONTROL_MODE,
                            CabinetHelper.ATTRIBUTE_CONTROL_DOMAIN_REF },
                    new Object[] { climateControlMode, controlDomainRef });
        } catch (final MoAccessException e) {
            throw new SupportSystemConfigurationFailedException("Climate MO. ",
                    "Failed to create MO. Unable to create the Climate MO.");
        }

        CabinetHelper.logger.traceReturn(CabinetHelper.THIS_CLASS, "createClimate()");

        // Returns the object from the factory; createAndConfigureClimate ignores this return
        // value.
        return aClimate;
    }

    /**
     * Find Cabinet MO with no SCU or SUP unit reserved by it
     * 
     * @param aCoordinator
     * @return ManagedObject Cabinet mo
     * @throws SupportSystemConfigurationFailedException
     */
    private ManagedObject getFreeCabinet(final Coordinator aCoordinator)
            throws SupportSystemConfigurationFailedException {
        // Scans Cabinets in iterator order and returns the first whose reservedBy list holds no
        // HwUnit with unitType "SCU" or "SUP", or null if every cabinet is taken.
        CabinetHelper.logger.traceEnter(CabinetHelper.THIS_CLASS, "getFreeCabinet()");

        MoIterator itCabinets = aMoRepository.lookupType("Cabinet");
        ManagedObject aCabinet = null;
        while ((itCabinets != null) && itCabinets.hasMoreElements()) {
            ManagedObject aCabinetTemp = itCabinets.nextMo();
            try {
                // Go through all HwUnits that are reserved by
                // this cabinet and if some is an SCU or SUP unit this cabinet is not free.
                boolean isFreeCabinet = true;
                // A MoAccessException while reading reservedBy is caught by the outer handler and
                // aborts the whole search with a configuration exception. Failures while reading a
                // unit's type only mark that one cabinet as not free.
                ManagedObject[] aHwUnitRefArray = (ManagedObject[]) aCabinetTemp.getAttribute(
                        CabinetHelper.ATTRIBUTE_RESERVED_BY, aCoordinator);
                for (int j = 0; j < aHwUnitRefArray.length; j++) {
                    // Entries of any type other than HwUnit never affect the result. For example,
                    // a cabinet reserved only by non-HwUnit objects is still free.
                    if (aHwUnitRefArray[j].getType().equals(CabinetHelper.HWUNIT)) {
                        try {
                            // unitType may be read twice, once for each comparison. A null
                            // unitType makes equals throw NullPointerException, which the generic
                            // catch below turns into "not free". For example, reservedBy
                            // [HwUnit(unitType "SUP")] marks the cabinet as taken.
                            if (aHwUnitRefArray[j].getAttribute(CabinetHelper.UNIT_TYPE,
                                    aCoordinator).equals("SCU")
                                    || aHwUnitRefArray[j].getAttribute(
                                            CabinetHelper.UNIT_TYPE, aCoordinator).equals("SUP")) {
                                isFreeCabinet = false;
                            }
                        } catch (MoAccessException e) {
                            // The message names reservedBy although the failing read here is
                            // unitType.
                            CabinetHelper.logger.traceDebug(CabinetHelper.THIS_CLASS,
                                    "Problem to get attribute " + CabinetHelper.ATTRIBUTE_RESERVED_BY
                                            + ", " + e.getMessage());
                            // The unit type could not be read, so the cabinet is not treated as free.
                            isFreeCabinet = false;
                        } catch (Exception e) {
                            CabinetHelper.logger.traceDebug(CabinetHelper.THIS_CLASS,
                                    "Problem to get attribute " + CabinetHelper.ATTRIBUTE_RESERVED_BY
                                            + ", " + e.getMessage());
                            // The unit type could not be read, so the cabinet is not treated as free.
                            isFreeCabinet = false;
                        }
                    }

                }
                // A cabinet with an empty reservedBy array never enters the loop and so counts as
                // free.
                if (isFreeCabinet) {
                    // cabinet has no SCU or SUP unit reserved, so we have found a free one.
                    aCabinet = aCabinetTemp;
                    // Stopping at the first free cabinet means the choice depends on the iterator
                    // order of lookupType.
                    break;
                }
            } catch (MoAccessException e) {
                CabinetHelper.logger.traceDebug(CabinetHelper.THIS_CLASS,
                        "Cabinet MO: Failed to get attribute " + CabinetHelper.ATTRIBUTE_RESERVED_BY);
                throw new SupportSystemConfigurationFailedException("Cabinet MO. ",
                        "Failed to get attribute " + CabinetHelper.ATTRIBUTE_RESERVED_BY);
            }
        }

        CabinetHelper.logger.traceReturn(CabinetHelper.THIS_CLASS, "getFreeCabinet()");
        // Null when no Cabinet exists, when the iterator is null, or when every cabinet has an SCU
        // or SUP unit reserved.
        return aCabinet;
    }

    /**
     * Create Cabinet mo
     * 
     * @param aCoordinator
     * @return Cabinet mo
     * @throws SupportSystemConfigurationFailedException
     */
    private ManagedObject createCabinet(final Coordinator aCoordinator)
            throws SupportSystemConfigurationFailedException {
        // Used by getCabinet. It creates a Cabinet under Equipment=1 with all three climate
        // attributes set to 0 and the lowest numeric id not yet taken, and returns the new MO.
        CabinetHelper.logger.traceEnter(CabinetHelper.THIS_CLASS, "createCabinet()");
        ManagedObject aCabinet = null;

        // Check parent
        final ManagedObject moTargetParent = aMoRepository
                .lookup("ManagedElement=1,Equipment=1");
        // The parent and factory checks both run before getNextCabinetId, so a missing one fails
        // without scanning cabinets.
        if (moTargetParent == null) {
            throw new SupportSystemConfigurationFailedException("Parent not found",
                    "Unable to find the parent for Cabinet.");
        }

        // find MO factory for Cabinet

        final MoFactory cabinetFactory = aFactoryMgr
                .lookup("Cabinet");
        if (cabinetFactory == null) {
            throw new SupportSystemConfigurationFailedException("MO factory not found",
                    "Unable to find the MO factory for Cabinet.");
        }

        // Build attribute list
        AttrListImpl aAttrList = new AttrListImpl();
        // All three climate values start at 0 here, unlike the data-driven createCabinet overload.
        aAttrList.addElement("climateControlMode",
                new Integer(0));
        aAttrList.addElement("climateSystem", new Integer(0));
        aAttrList.addElement("climateRegulationSystem",
                new Integer(0));
        try {
            // For example, with cabinets "1" and "2" present, this returns "3".
            String cabinetIdString = getNextCabinetId();
            aCabinet = cabinetFactory.createMo(moTargetParent, aAttrList, cabinetIdString, null,
                    aCoordinator);
            // Logged only when createMo succeeds; the values match the attribute list above.
            ReportLoggerHelper.getInstance().logAction("Cabinet",
                    "create",
                    new String[] { "climateControlMode",
                            "climateSystem",
                            "climateRegulationSystem" },
                    new Object[] { new Integer(0), new Integer(0), new Integer(0) });
        } catch (final MoAccessException e) {
            // The MoAccessException is not attached as the cause of the thrown exception.
            throw new SupportSystemConfigurationFailedException("Cabinet MO. ",
                    "Failed to create MO. Unable to create the Cabinet MO.");
        }

        CabinetHelper.logger.traceReturn(CabinetHelper.THIS_CLASS, "createCabinet()");

        return aCabinet;
    }

    /**
     * Generate next free MO id for Cabinet.
     * 
     * @return String
     * @throws SupportSystemConfigurationFailedException
     */
    private String getNextCabinetId() throws SupportSystemConfigurationFailedException {

        // Counts up from 1 and stops at the first value that no Cabinet uses as its naming
        // attribute. For example, existing ids "1", "2" and "4" give "3". Each probe rescans all
        // Cabinets, so the cost grows with the square of the cabinet count.
        CabinetHelper.logger.traceEnter(CabinetHelper.THIS_CLASS, "getNextCabinetId()");

        int id = 1;

        // Ends as soon as a gap is found; with n cabinets it makes at most n + 1 probes, since n
        // ids cannot cover 1 to n + 1.
        while (isCabinetIdInUse(id)) {
            id++;
        }
        Integer aId = new Integer(id);

        CabinetHelper.logger.traceReturn(CabinetHelper.THIS_CLASS, "getNextCabinetId()");

        return aId.toString();
    }

    /**
     * Generate next free MO id for Climate.
     * 
     * @return String
     * @throws SupportSystemConfigurationFailedException
     */
    private String getNextClimateId() throws SupportSystemConfigurationFailedException {

        // Same gap search as getNextCabinetId, probing Climate naming attributes from 1 upward;
        // for example, existing ids "2" and "3" give "1".
        CabinetHelper.logger.traceEnter(CabinetHelper.THIS_CLASS, "getNextClimateId()");

        int id = 1;

        while (isClimateIdInUse(id)) {
            id++;
        }
        Integer aId = new Integer(id);

        CabinetHelper.logger.traceReturn(CabinetHelper.THIS_CLASS, "getNextClimateId()");

        return aId.toString();
    }

    /**
     * Returns true if a cabinet with this id already exists and false otherwise.
     * 
     * @param aId
     * @return boolean
     * @throws SupportSystemConfigurationFailedException
     */
    private boolean isCabinetIdInUse(final int aId) throws SupportSystemConfigurationFailedException {

        // Matches the naming attribute against the plain decimal form of aId, so a Cabinet named
        // "01" or "A" never counts as id 1. The scan continues after a match and always visits
        // every Cabinet.
        CabinetHelper.logger.traceEnter(CabinetHelper.THIS_CLASS, "isCabinetIdInUse()");

        MoIterator itCabinets = aMoRepository.lookupType("Cabinet");
        boolean foundMOWithThisId = false;

        while ((itCabinets != null) && itCabinets.hasMoreElements()) {
            ManagedObject aCabinet = itCabinets.nextMo();
            String namingAttribute = aCabinet.getNamingAttributeValue();

            // Exact string equality, so the naming attribute must be non-null; a null value would
            // throw NullPointerException here.
            if (namingAttribute.equals(Integer.toString(aId))) {
                foundMOWithThisId = true;
            }
        }

        CabinetHelper.logger.traceReturn(CabinetHelper.THIS_CLASS, "isCabinetIdInUse()");

        return foundMOWithThisId;
    }

    /**
     * Returns true if a climate with this id already exists and false otherwise.
     * 
     * @param aId
     * @return boolean
     * @throws SupportSystemConfigurationFailedException
     */
    private boolean isClimateIdInUse(final int aId) throws SupportSystemConfigurationFailedException {

        // Same exact decimal-string match as isCabinetIdInUse, over Climate MOs; it also visits
        // every Climate before returning.
        CabinetHelper.logger.traceEnter(CabinetHelper.THIS_CLASS, "isClimateIdInUse()");

        MoIterator itClimateSystems = aMoRepository
                .lookupType("Climate");
        boolean foundMOWithThisId = false;

        while ((itClimateSystems != null) && itClimateSystems.hasMoreElements()) {
            ManagedObject aClimateSystem = itClimateSystems.nextMo();
            String namingAttribute = aClimateSystem.getNamingAttributeValue();

            if (namingAttribute.equals(Integer.toString(aId))) {
                foundMOWithThisId = true;
            }
        }

        CabinetHelper.logger.traceReturn(CabinetHelper.THIS_CLASS, "isClimateIdInUse()");

        return foundMOWithThisId;
    }

    /**
     * Create Cabinet mo
     * 
     * @param aSupportSystemData
     * @param aCoordinator
     * @throws SupportSystemConfigurationFailedException
     */
    private void createCabinet(final SupportSystemData aSupportSystemData,
            final Coordinator aCoordinator) throws SupportSystemConfigurationFailedException {
        // Creates the single legacy cabinet from top-level SupportSystemData values. It always
        // uses id "1", the same id createAndConfigureCabinet looked up and found missing.
        CabinetHelper.logger.traceEnter(CabinetHelper.THIS_CLASS, "createCabinet()");

        // Check parent
        final ManagedObject moTargetParent = aMoRepository
                .lookup("ManagedElement=1,Equipment=1");

        if (moTargetParent == null) {
            throw new SupportSystemConfigurationFailedException("Parent not found",
                    "Unable to find the parent for Cabinet.");
        }

        // find MO factory for Cabinet

        final MoFactory cabinetFactory = aFactoryMgr
                .lookup("Cabinet");
        if (cabinetFactory == null) {
            throw new SupportSystemConfigurationFailedException("MO factory not found",
                    "Unable to find the MO factory for Cabinet.");
        }

        // Build attribute list
        final AttrListImpl aAttrList = new AttrListImpl();
        // The int fields are boxed as Integer, the same form the multi-cabinet and setter paths
        // pass to the MO layer.
        aAttrList.addElement("climateControlMode", new Integer(
                aSupportSystemData.climateControlMode));
        aAttrList.addElement("climateSystem", new Integer(
                aSupportSystemData.climateSystem));
        aAttrList.addElement("climateRegulationSystem",
                new Integer(aSupportSystemData.climateRegulationSystem));
        aAttrList.addElement("smokeDetector",
                aSupportSystemData.smokeDetector);
        // sharedCabinetIdentifier is always set to the empty string on this path;
        // setCabinetMultiCabinet writes the same empty value when no identifier is given.
        aAttrList.addElement("sharedCabinetIdentifier", "");
        // create Cabinet mo
        try {
            // The fixed id "1" is not checked against existing Cabinets here; the caller only
            // reaches this method after the lookup of Cabinet=1 returned null.
            cabinetFactory.createMo(moTargetParent, aAttrList, "1", null, aCoordinator);
            // The report lists only the three climate attributes; smokeDetector and
            // sharedCabinetIdentifier are set on the MO but not reported.
            ReportLoggerHelper.getInstance().logAction("Cabinet",
                    "create",
                    new String[] { "climateControlMode",
                            "climateSystem",
                            "climateRegulationSystem" },
                    new Object[] { new Integer(aSupportSystemData.climateControlMode),
                            new Integer(aSupportSystemData.climateSystem),
                            new Integer(aSupportSystemData.climateRegulationSystem) });
        } catch (final MoAccessException e) {
            // Unlike the Climate and no-argument Cabinet creation paths, this one attaches the
            // original MoAccessException as the cause.
            throw new SupportSystemConfigurationFailedException("Failed to create MO",
                    "Unable to create the Cabinet MO.", e);
        }

        CabinetHelper.logger.traceReturn(CabinetHelper.THIS_CLASS, "createCabinet()");
    }

    /**
     * Creates a cabinet according to a cabinetdata object.
     * 
     * @param index index of the cabinet data in the cabinet data list
     * @param theSupportSystemData
     * @param aCoordinator
     * @throws SupportSystemConfigurationFailedException
     */
    private void createCabinetMultiCabinet(final int index,
            final SupportSystemData theSupportSystemData, final Coordinator aCoordinator)
            throws SupportSystemConfigurationFailedException {
        // Creates the cabinet described by cabinetDataList[index]; index must be valid for that
        // array, and the entry's cabinetId must be non-empty because its last character becomes
        // the MO id.
        CabinetHelper.logger.traceEnter(CabinetHelper.THIS_CLASS, "createCabinetMultiCabinet()");

        // Check parent
        final ManagedObject moTargetParent = aMoRepository
                .lookup("ManagedElement=1,Equipment=1");

        if (moTargetParent == null) {
            throw new SupportSystemConfigurationFailedException("Parent not found",
                    "Unable to find the parent for Cabinet.");
        }

        // find MO factory for Cabinet
        final MoFactory cabinetFactory = aFactoryMgr
                .lookup("Cabinet");
        if (cabinetFactory == null) {
            throw new SupportSystemConfigurationFailedException("MO factory not found",
                    "Unable to find the MO factory for Cabinet.");
        }

        // Build attribute list
        final AttrListImpl aAttrList = new AttrListImpl();
        // climateControlMode is not in this list, so a cabinet created here gets no mode from the
        // entry.
        aAttrList.addElement("climateRegulationSystem",
                new Integer(theSupportSystemData.cabinetDataList[index].climateRegulationSystem));
        aAttrList.addElement("climateSystem",
                new Integer(theSupportSystemData.cabinetDataList[index].climateSystem));
        aAttrList.addElement("smokeDetector",
                theSupportSystemData.cabinetDataList[index].smokeDetector);

        // Optional values are added only when present; when null, the attribute is left out of the
        // list entirely rather than set to an empty string.
        if (theSupportSystemData.cabinetDataList[index].sharedCabinetIdentifier != null) {
            aAttrList.addElement("sharedCabinetIdentifier",
                    new String(theSupportSystemData.cabinetDataList[index].sharedCabinetIdentifier));
        }
        if (theSupportSystemData.cabinetDataList[index].userLabel != null) {
            aAttrList.addElement("userLabel", new String(
                    theSupportSystemData.cabinetDataList[index].userLabel));
        }

        // create Cabinet mo
        try {
            // For example, cabinetId "Cabinet4" creates ManagedElement=1,Equipment=1,Cabinet=4,
            // the same object createAndConfigureCabinet looked up for this entry.
            cabinetFactory.createMo(moTargetParent, aAttrList,
                    makeId(theSupportSystemData.cabinetDataList[index].cabinetId), null, aCoordinator);
            // Written only after createMo succeeds, so a failed creation leaves no report entry.
            ReportLoggerHelper.getInstance().logAction("Cabinet",
                    "create",
                    new String[] { "climateControlMode",
                            "climateSystem" },
                    new Object[] {
                            new Integer(theSupportSystemData.cabinetDataList[index].climateSystem),
                            new Integer(
                                    theSupportSystemData.cabinetDataList[index].climateRegulationSystem) });
        } catch (final MoAccessException e) {
            throw new SupportSystemConfigurationFailedException("Failed to create MO",
                    "Unable to create the Cabinet MO.", e);
        }

        CabinetHelper.logger.traceReturn(CabinetHelper.THIS_CLASS, "createCabinetMultiCabinet()");
    }

    /**
     * Sets attributes of a cabinet according to the support system data.
     * 
     * @param aSupportSystemData
     * @param aCabinetMO
     * @param aCoordinator
     * @throws SupportSystemConfigurationFailedException
     */
    private void setCabinet(final SupportSystemData aSupportSystemData,
            final ManagedObject aCabinetMO, final Coordinator aCoordinator)
            throws SupportSystemConfigurationFailedException {
        // Updates the existing Cabinet=1 with the top-level SupportSystemData values in one
        // setAttributes call; it is used on the single-cabinet path when the cabinet already
        // exists.
        CabinetHelper.logger.traceEnter(CabinetHelper.THIS_CLASS, "setCabinet()");
        // Build attribute list

        final String[] attrNames = {
                "climateControlMode",
                "climateSystem",
                "smokeDetector",
                "climateRegulationSystem" };

        // set CabinetMO attributes
        try {
            // Names and values are paired by position, so the order of the value array must follow
            // attrNames exactly: mode, system, smoke detector, regulation system.
            aCabinetMO.setAttributes(attrNames, new Object[] {
                    new Integer(aSupportSystemData.climateControlMode),
                    new Integer(aSupportSystemData.climateSystem), aSupportSystemData.smokeDetector,
                    new Integer(aSupportSystemData.climateRegulationSystem) }, aCoordinator);
            // The four report lines are written only after setAttributes succeeds, one per
            // attribute that was written.
            ReportLoggerHelper.getInstance().logAttribute("Cabinet",
                    "climateControlMode",
                    Integer.toString(aSupportSystemData.climateControlMode));
            ReportLoggerHelper.getInstance().logAttribute("Cabinet",
                    "climateSystem",
                    Integer.toString(aSupportSystemData.climateSystem));
            ReportLoggerHelper.getInstance().logAttribute("Cabinet",
                    "smokeDetector",
                    Boolean.toString(aSupportSystemData.smokeDetector));
            ReportLoggerHelper.getInstance().logAttribute("Cabinet",
                    "climateRegulationSystem",
                    Integer.toString(aSupportSystemData.climateRegulationSystem));
        } catch (final MoAccessException e) {
            throw new SupportSystemConfigurationFailedException("Failed to set attributes",
                    "Unable to update attributes on the Cabinet MO.", e);
        }

        CabinetHelper.logger.traceReturn(CabinetHelper.THIS_CLASS, "setCabinet()");
    }

    /**
     * Sets attributes of a Cabinet according to the support system data and the cabinet data at
     * the given index.
     * 
     * @param i index of the cabinet data in the cabinet data list
     * @param aSupportSystemData
     * @param aCabinetMO
     * @param aCoordinator
     * @throws SupportSystemConfigurationFailedException
     */
    private void setCabinetMultiCabinet(final int i,
            final SupportSystemData aSupportSystemData, final ManagedObject aCabinetMO,
            final Coordinator aCoordinator) throws SupportSystemConfigurationFailedException {
        // Updates an existing cabinet on the multi-cabinet path; climateRegulationSystem and
        // userLabel from the entry are not written, so those attributes keep their current values.
        CabinetHelper.logger.traceEnter(CabinetHelper.THIS_CLASS, "setCabinetMultiCabinet()");
        // Build attribute list

        final String[] attrNames = {
                "climateControlMode",
                "climateSystem",
                "smokeDetector",
                "sharedCabinetIdentifier" };

        // set CabinetMO attributes
        try {
            // climateControlMode comes from the top-level SupportSystemData; the other values come
            // from the per-cabinet entry at i. A null sharedCabinetIdentifier sets the empty
            // default, as on creation.
            aCabinetMO.setAttributes(attrNames, new Object[] {
                    new Integer(aSupportSystemData.climateControlMode),
                    new Integer(aSupportSystemData.cabinetDataList[i].climateSystem),
                    aSupportSystemData.cabinetDataList[i].smokeDetector,
                    aSupportSystemData.cabinetDataList[i].sharedCabinetIdentifier != null
                            ? new String(aSupportSystemData.cabinetDataList[i].sharedCabinetIdentifier)
                            : "" },
                    aCoordinator);

            // Only three of the four written attributes are reported; sharedCabinetIdentifier is
            // set but not reported.
            ReportLoggerHelper.getInstance().logAttribute("Cabinet",
                    "climateControlMode",
                    Integer.toString(aSupportSystemData.climateControlMode));
            ReportLoggerHelper.getInstance().logAttribute("Cabinet",
                    "climateSystem",
                    Integer.toString(aSupportSystemData.cabinetDataList[i].climateSystem));
            ReportLoggerHelper.getInstance().logAttribute("Cabinet",
                    "smokeDetector",
                    Boolean.toString(aSupportSystemData.cabinetDataList[i].smokeDetector));

        } catch (final MoAccessException e) {
            throw new SupportSystemConfigurationFailedException("Failed to set attributes",
                    "Unable to update attributes on the Cabinet MO.", e);
        }

        CabinetHelper.logger.traceReturn(CabinetHelper.THIS_CLASS, "setCabinetMultiCabinet()");
    }

    /**
     * Returns the last character of the given name, used as the MO id.
     * 
     * @param name
     * @return the MO id
     */
    private String makeId(final String name) {
        // For example, "Cabinet12" gives "2", so ids differing only in earlier characters map to
        // the same MO id. An empty string makes substring throw StringIndexOutOfBoundsException,
        // and a null name throws NullPointerException.
        return name.substring(name.length() - 1);
    }

    /**
     * This method checks whether there are any duplicates of the Cabinet elements
     * 
     * @param theCabinetDataList
     * @return boolean value
     */
    private boolean areDuplicatesInCabinetDataList(final CabinetData[] theCabinetDataList) {
        // Compares every pair once, with j starting after i, ignoring case. For example, ["C1",
        // "c1", "C2"] gives true. Every cabinetId must be non-null, and the loops do not stop
        // early after a match.
        CabinetHelper.logger.traceEnter(CabinetHelper.THIS_CLASS,
                "areDuplicatesInCabinetDataList()");
        boolean isDuplicates = false;

        for (int i = 0; i < theCabinetDataList.length; i++) {
            for (int j = i + 1; j < theCabinetDataList.length; j++) {
                // Only the exact ids are compared, not the single-character MO ids that makeId
                // derives from them.
                if (theCabinetDataList[i].cabinetId.equalsIgnoreCase(theCabinetDataList[j].cabinetId)) {
                    isDuplicates = true;
                }
            }
        }
        CabinetHelper.logger.traceReturn(CabinetHelper.THIS_CLASS,
                "areDuplicatesInCabinetDataList()");
        return isDuplicates;
    }

    /**
     * Class.forName also initialises the named class. A missing class is rethrown as
     * NoClassDefFoundError carrying the ClassNotFoundException as its cause; the cast is needed
     * because initCause returns Throwable.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
