/*
 * Creates AuxPlugInUnit managed objects inside a transaction, choosing the PiuType and the parent
 * from the identity's prefix: an RbsSlot under an RbsSubrack, or Equipment directly. Each public
 * create call first runs configureSwAllocationAndRepertoires, which finds or creates the RBS_RU
 * SwAllocation, resolves six PiuTypes and adds their Repertoires to it, doing this at most once
 * per transaction ID. Most new units are then registered as slots in that SwAllocation. Before a
 * slot-based unit is created again, the slot's existing children are deleted depth-first, and
 * references listed in their reservedBy are cleared first. Separate public methods write
 * positionRef, positionInformation or positionCoordinates on a unit found by its id.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import se.elnolia.cello.equipment.intma.PiuTypeAccess;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.moframework.MoHasChildrenException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.swmanagement.SwAllocationMo;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.AbstractRbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationContext;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationUnlockHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.AttrListImpl;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Helper to handle creation and configuration of AuxPlugInUnit
 */
public class AuxHelper extends AbstractRbsConfigurationHelper {
    private static final Class THIS_CLASS = AuxHelper.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * The RBS_RU SwAllocation, set by configureSwAllocationAndRepertoires; the create paths and
     * addRepertoire call actions on it, so it must be configured before they run.
     */
    private SwAllocationMo ruSwa;

    /**
     * Resolved once per transaction; when configuration completes, none of these is null, because
     * each null lookup throws before the transaction ID is stored.
     */
    protected PiuTypeAccess ruPiuType, rruPiuType, iruPiuType, rdPiuType, xmuPiuType, xmu03PiuType;

    private MoRepositoryWrapper aMoRepository;

    private MoFactoryMgrWrapper aFactoryMgr;

    /**
     * Cached Equipment MO, looked up lazily by findEquipment the first time a path needs it and
     * kept for later calls.
     */
    protected ManagedObject equipmentMo = null;

    /**
     * Transaction ID for which configuration last completed; starting at -1 makes the first call
     * configure unless a coordinator reports -1 as its ID.
     */
    private int swAllocAndRepsConfigured = -1;

    @Override
    protected void init(GenericMaoContext aGenericMaoContext, RbsConfigurationMao aRbsConfiguration, RbsConfigurationContext aRbsConfigurationContext) {
        // The wrappers come from the inherited genericMaoContext, read after super.init; every
        // lookup and create below uses them.
        super.init(aGenericMaoContext, aRbsConfiguration, aRbsConfigurationContext);
        aMoRepository = genericMaoContext.getMoRepositoryWrapper();
        aFactoryMgr = genericMaoContext.getMoFactoryMgrWrapper();
    }

    /**
     * Method who checks which aux unit object(rru/iru/rd/ru/xmu) to create
     * 
     * @param identity
     *            ,coordinator
     * @throws MoAccessException
     */
    public void createAuxPlugInUnit(String identity, Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "createAuxPlugInUnit()");
        // Must run before branching, since every create path reads the PiuType fields set here,
        // and most also use ruSwa.
        configureSwAllocationAndRepertoires(coordinator);
        // Order of the tests matters: "XMU03" is tested before "XMU" because an id such as
        // "XMU03-1-2" also starts with "XMU" and would otherwise take the XMU path. Ids starting
        // with "Radio" take the RRU path.
        if (identity.startsWith("RRU") || identity.startsWith("Radio")) {
            createRru(identity, coordinator);

        } else if (identity.startsWith("IRU")) {
            createIru(identity, coordinator);

        } else if (identity.startsWith("RD")) {
            createRd(identity, coordinator);

        } else if (identity.startsWith("RU")) {
            createRu(identity, coordinator);

        } else if (identity.startsWith("XMU03") || identity.startsWith("BB_R")) {
            createXmu03(identity, coordinator);

        } else if (identity.startsWith("XMU")) {
            createXmu(identity, coordinator);
        } else {
            // Any other prefix records a fault reason on RbsConfigurationHelper before throwing,
            // so the failure has a reason attached for the report.
            final String errorMessage = "Can not create AuxPlugInUnit with id " + identity + ". Unknown type.";
            ((RbsConfigurationHelper) rbsConfigurationContext.getHelper(RbsConfigurationHelper.class)).setFaultReason(RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT,
                    "Site Equipment failure", errorMessage);
            throw new RbsConfigurationFailedException(errorMessage);
        }
        logger.traceReturn(THIS_CLASS, "createAuxPlugInUnit()");
    }

    /**
     * Slot-based creation: getRbsSlot parses subrack and slot from the id, creates the subrack if
     * needed and empties the slot, and the new unit becomes a slot in ruSwa.
     */
    private void createRu(String identity, Coordinator coordinator) throws RbsConfigurationFailedException, MoAccessException, MoHasChildrenException {

        ManagedObject rbsSlot = getRbsSlot(identity, coordinator);

        ManagedObject auxpiu = createAuxPlugInUnit(rbsSlot, ruPiuType, identity, coordinator);
        ruSwa.actionAddSlot(auxpiu, coordinator);
    }

    private void createXmu(String identity, Coordinator coordinator) throws RbsConfigurationFailedException, MoAccessException, MoHasChildrenException {

        ManagedObject rbsSlot = getRbsSlot(identity, coordinator);

        ManagedObject auxpiu = createAuxPlugInUnit(rbsSlot, xmuPiuType, identity, coordinator);
        ruSwa.actionAddSlot(auxpiu, coordinator);
    }

    /**
     * Ids with three hyphen-separated tokens go into an RbsSlot; ids with two go directly under
     * Equipment. StringTokenizer skips empty tokens, so "XMU03--5" counts as two tokens, not
     * three.
     */
    private void createXmu03(String identity, Coordinator coordinator) throws RbsConfigurationFailedException, MoAccessException, MoHasChildrenException {
        ManagedObject auxpiu = null;
        StringTokenizer stringTokenizer = new StringTokenizer(identity, "-");
        int noOfTokens = stringTokenizer.countTokens();

        // Example: "XMU03-1-5" gives three tokens, so it is placed in slot 5 of subrack 1;
        // "BB_R-1" gives two and goes under Equipment.
        if (noOfTokens == 3) {
            ManagedObject rbsSlot = getRbsSlot(identity, coordinator);
            auxpiu = createAuxPlugInUnit(rbsSlot, xmu03PiuType, identity, coordinator);

        } else if (noOfTokens == 2) {

            // An id with two tokens is created directly under Equipment.

            if (equipmentMo == null) {
                findEquipment();
            }
            auxpiu = createAuxPlugInUnit(equipmentMo, xmu03PiuType, identity, coordinator);

        } else {
            final String errorMessage = "Cannot create AuxPlugInUnit with id " + identity
                    + ". Incorrect id for XMU03 or BB_R";
            ((RbsConfigurationHelper) rbsConfigurationContext.getHelper(RbsConfigurationHelper.class)).setFaultReason(RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT,
                    "Site Equipment failure", errorMessage);
            throw new RbsConfigurationFailedException(errorMessage);

        }
        // createAuxPlugInUnit returns null when the name is already taken; in that case adding a
        // slot is skipped.
        if (auxpiu != null) {
            ruSwa.actionAddSlot(auxpiu, coordinator);
        }

    }

    /**
     * Expects "TYPE-subrack-slot" with optional further parts. Example: "RU-1-3" gives separators
     * at 2 and 4 with no third, so subrack "1" and slot "3"; "IRU-2-4-A" gives slot "4".
     */
    private ManagedObject getRbsSlot(String identity, Coordinator coordinator) throws RbsConfigurationFailedException,
            MoAccessException,
            MoHasChildrenException {
        // get subrackId and slotId

        // get past the unitType prefix
        int firstSeparator = identity.indexOf('-');
        // get past the next part to get subrackId
        int secondSeparator = identity.indexOf('-', firstSeparator + 1);
        // after secondSeparator we will either have a hyphen or the slot id
        // up to the end of the identity
        int thirdSeparator = identity.indexOf('-', secondSeparator + 1);

        String rbsSubrackId = null, rbsSlotId = null;
        // An id with no hyphen or only one hyphen makes substring throw, for example "RU-1" yields
        // substring(3, -1), and that is reported as an incorrect unitId.
        try {
            rbsSubrackId = identity.substring(firstSeparator + 1, secondSeparator);
            rbsSlotId = (thirdSeparator == -1) ? identity.substring(secondSeparator + 1) : identity.substring(secondSeparator + 1, thirdSeparator);
        } catch (IndexOutOfBoundsException iobe) {
            throw new RbsConfigurationFailedException("MO create failed", "Incorrect unitId: " + identity);
        }

        // The subrack is created when it is missing, but the slot must already exist; findRbsSlot
        // throws MoNotFoundException otherwise.
        findOrCreateRbsSubrack(rbsSubrackId, coordinator);

        ManagedObject rbsSlot = findRbsSlot(rbsSubrackId, rbsSlotId);

        // Delete any existing children for the RbsSlot. If the aux plugin unit
        // exists it will be re-created

        MoIterator rbsSlotChildren = rbsSlot.getChildren();
        // Both the null and the empty iterator skip deletion, so an empty slot is returned
        // unchanged.
        if (rbsSlotChildren != null && rbsSlotChildren.size() > 0) {
            deleteMoChildren(rbsSlot, coordinator);
        }
        return rbsSlot;
    }

    /**
     * A unit that already exists under Equipment with this id is left as it is and is not added to
     * ruSwa again; only a newly created one becomes a slot.
     */
    private void createRru(String identity, Coordinator coordinator) throws RbsConfigurationFailedException, MoAccessException {

        ManagedObject auxpiu = aMoRepository.lookup("ManagedElement=1,Equipment=1,AuxPlugInUnit=" + identity);
        if (auxpiu == null) {
            if (equipmentMo == null) {
                findEquipment();
            }
            auxpiu = createAuxPlugInUnit(equipmentMo, rruPiuType, identity, coordinator);
            ruSwa.actionAddSlot(auxpiu, coordinator);
        }

    }

    private void createIru(String identity, Coordinator coordinator) throws RbsConfigurationFailedException, MoAccessException {
        ManagedObject rbsSlot = getRbsSlot(identity, coordinator);
        ManagedObject auxpiu = createAuxPlugInUnit(rbsSlot, iruPiuType, identity, coordinator);
        ruSwa.actionAddSlot(auxpiu, coordinator);
    }

    /**
     * Same lookup-then-create as the RRU path, but the new unit is not added as a slot to ruSwa.
     */
    private void createRd(String identity, Coordinator coordinator) throws RbsConfigurationFailedException, MoAccessException {

        ManagedObject auxpiu = aMoRepository.lookup("ManagedElement=1,Equipment=1,AuxPlugInUnit=" + identity);
        if (auxpiu == null) {
            if (equipmentMo == null) {
                findEquipment();
            }
            auxpiu = createAuxPlugInUnit(equipmentMo, rdPiuType, identity, coordinator);
        }

    }

    /**
     * Method who configure SwAllocation and Piu Type
     * 
     * @param coordinator
     * @throws MoAccessException
     */
    private void configureSwAllocationAndRepertoires(Coordinator coordinator) throws MoAccessException {
        // Skips the whole block when this transaction was already configured. A missing PiuType
        // throws before the ID is stored below, so the next call in the same transaction tries
        // again.
        if (swAllocAndRepsConfigured != coordinator.getTransactionID()) {
            ruSwa = findOrCreateSwAllocationMo(coordinator);

            ruPiuType = PiuTypeFinder.findPiuType("RU", aMoRepository, coordinator);
            if (ruPiuType == null) {
                throw new MoNotFoundException("No PiuType for RadioUnits found!");
            }
            rruPiuType = PiuTypeFinder.findPiuType("RRU", aMoRepository, coordinator);
            if (rruPiuType == null) {
                throw new MoNotFoundException("No PiuType for RemoteRadioUnits found!");
            }
            iruPiuType = PiuTypeFinder.findPiuType("IRU", aMoRepository, coordinator);
            if (iruPiuType == null) {
                throw new MoNotFoundException("No PiuType for IndoorRadioUnits found!");
            }

            rdPiuType = PiuTypeFinder.findPiuType("RD", aMoRepository, coordinator);
            if (rdPiuType == null) {
                throw new MoNotFoundException("No PiuType for RadioDotUnits found!");
            }

            xmuPiuType = PiuTypeFinder.findPiuType("XMU", aMoRepository, coordinator);
            if (xmuPiuType == null) {
                throw new MoNotFoundException("No PiuType for XMU found!");
            }

            xmu03PiuType = PiuTypeFinder.findPiuType("XMU03", aMoRepository, coordinator);
            if (xmu03PiuType == null) {
                throw new MoNotFoundException("No PiuType for XMU03 or BB_R found!");
            }
            // addRepertoires reads ruSwa and the PiuType fields, so it must follow their
            // assignment.
            addRepertoires(coordinator);
            // Stored last, so a failure anywhere above leaves the transaction marked as not
            // configured.
            swAllocAndRepsConfigured = coordinator.getTransactionID();
        }
    }

    /**
     * Method who configure positionRef
     * 
     * @param positionRef
     * @param isMultiCabConf
     * @param plugInUnitId
     * @param coordinator
     * @throws MoAccessException
     */
    public void setPluginUnitRef(final String positionRef, final boolean isMultiCabConf,
            final String plugInUnitId, final Coordinator coordinator) throws MoAccessException {
        // In a multi-cabinet configuration, the reference goes to the Cabinet whose id matches the
        // Cabinet id in positionRef. In a single-cabinet configuration, it goes to the first
        // Cabinet returned by lookupType. If the unit is not found, the multi-cabinet branch does
        // nothing.
        logger.traceEnter(THIS_CLASS, "setPluginUnitRef()");

        /* Assign the correct cabinet reference for Passive Units */

        ManagedObject auxPlugInUnit = PlugInUnitFinder.findPlugInUnit(plugInUnitId, aMoRepository);

        if (auxPlugInUnit != null && isMultiCabConf) {

            if (positionRef == null) {
                throw new IllegalArgumentException("positionRef for multicabinet configuration cannot be empty");
            }

            // The reference will point to the cabinet whose id matches the
            // cabinet id in positionRef.

            MoIterator cabinetIter = aMoRepository.lookupType("Cabinet");
            // The loop does not stop at a match, so every Cabinet whose id matches is written in
            // turn, and the last one found is what remains.
            while (cabinetIter != null && cabinetIter.hasMoreElements()) {
                ManagedObject cabinetMo = cabinetIter.nextMo();
                if (cabinetMo != null) {
                    String cabinetId = getMoId(cabinetMo.getFullDistinguishedName(), "Cabinet");
                    // Example: positionRef "ManagedElement=1,Equipment=1,Cabinet=2" gives "2",
                    // which is compared with the id parsed from each Cabinet's full name.
                    String positionRefCabId = getMoId(positionRef, "Cabinet");
                    if (positionRefCabId.equals(cabinetId)) {
                        auxPlugInUnit.setAttribute("positionRef", cabinetMo, coordinator);
                    }
                }
            }
        }
        // Here positionRef is not read at all; the iteration order of lookupType decides which
        // Cabinet is used.
        if (!isMultiCabConf) {

            MoIterator cabinetIter = aMoRepository.lookupType("Cabinet");

            while (cabinetIter != null && cabinetIter.hasMoreElements()) {
                ManagedObject cabinetMo = cabinetIter.nextMo();
                if (cabinetMo != null) {
                    auxPlugInUnit.setAttribute("positionRef", cabinetMo, coordinator);
                    // Only the first cabinet is used as the position ref when
                    // multicab is false.
                    break;
                }
            }

        }
        logger.traceReturn(THIS_CLASS, "setPluginUnitRef()");
    }

    /**
     * Method who configure positionInformation
     * 
     * @param positionInformation
     * @param auxPlugInUnitId
     * @param coordinator
     * @throws MoAccessException
     */
    public void setRdPositionInformation(String positionInformation, String auxPlugInUnitId, Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "setRdPositionInformation()");
        // The unit is found by id through PlugInUnitFinder, and the attribute is written within
        // the coordinator's transaction.
        ManagedObject auxPlugInUnit = PlugInUnitFinder.findPlugInUnit(auxPlugInUnitId, aMoRepository);

        auxPlugInUnit.setAttribute("positionInformation", positionInformation, coordinator);
        logger.traceReturn(THIS_CLASS, "setRdPositionInformation()");

    }

    /**
     * Method who configure position coordinates
     * 
     * @param positionCoordinatesStruct
     * @param auxPlugInUnitId
     * @param coordinator
     * @throws MoAccessException
     */
    public void setRdPositionCoordinates(Struct positionCoordinatesStruct, String auxPlugInUnitId, Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "setRdPositionCoordinates()");
        // The Struct is passed to setAttribute as given, in the same way as positionInformation.
        ManagedObject auxPlugInUnit = PlugInUnitFinder.findPlugInUnit(auxPlugInUnitId, aMoRepository);

        auxPlugInUnit.setAttribute("positionCoordinates", positionCoordinatesStruct, coordinator);
        logger.traceReturn(THIS_CLASS, "setRdPositionCoordinates()");
    }

    private String getMoId(String ldn, String attrib) {

        // Skips the attribute name and its "=" sign. Example: in
        // "ManagedElement=1,Equipment=1,Cabinet=3,Shelf=1" with "Cabinet", the index is 29, plus 7
        // plus 1 gives 37. The remaining text is "3,Shelf=1", so the result is substring(37, 38),
        // which is "3". With no comma after it, the rest of the string is returned.
        int idPosition = ldn.indexOf(attrib) + attrib.length() + 1;
        String temp = ldn.substring(idPosition);
        if (temp.indexOf(",") < 0) {
            return ldn.substring(idPosition, ldn.length());
        } else {
            return ldn.substring(idPosition, idPosition + temp.indexOf(","));
        }
    }

    /**
     * Depth-first: each child is emptied recursively before it is deleted. The children iterator
     * is fetched again on each pass because deletion changes the set, and the loop ends once no
     * children remain.
     */
    private void deleteMoChildren(ManagedObject currentMo, Coordinator coordinator) throws MoHasChildrenException, MoAccessException {
        while ((currentMo.getChildren() != null) && (currentMo.getChildren().hasMoreElements())) {
            ManagedObject child = currentMo.getChildren().nextMo();
            deleteMoChildren(child, coordinator);
            try {
                // MOs that refer to the child are reached through its reservedBy list, and their
                // references are cleared before the child is deleted.
                ManagedObject[] reservedBy = (ManagedObject[]) child.getAttribute("reservedBy", coordinator);
                deleteBasedOnReservedBy(coordinator, child, reservedBy);
            } catch (NoSuchAttributeException nsae) {
                // No attribute reservedBy => this MO has no references to
                // clear
                logger.traceDebug(THIS_CLASS, "MO, " + child.toString() + ", does not have the reservedBy attribute. Message: " + nsae.toString());
            }
            child.delete(coordinator);
        }
    }

    /**
     * Does nothing for a null or empty array. RdiPort and RfPort children have the matching
     * reference attribute set to null on each reserving MO. For an AuxPlugInUnit, each reserving
     * MO is cast to SwAllocationMo and the slot is removed. Other types are left alone.
     */
    private void deleteBasedOnReservedBy(Coordinator coordinator, ManagedObject child, ManagedObject[] reservedBy) throws MoAccessException {
        if ((reservedBy != null) && (reservedBy.length > 0)) {
            for (int i = 0; i < reservedBy.length; i++) {
                if (child.getType().equals("RdiPort")) {
                    reservedBy[i].setAttribute("rdiPortRef", null, coordinator);
                } else if (child.getType().equals("RfPort")) {
                    reservedBy[i].setAttribute("rfPortRef", null, coordinator);
                } else if (child.getType().equals("AuxPlugInUnit")) {
                    ((SwAllocationMo) reservedBy[i]).actionDeleteSlot(child, coordinator);
                }
            }
        }
    }

    /**
     * Helper method to create an AuxPlugInUnit MO.
     * 
     * @param parent
     * @param piuType
     * @param identity
     * @param coordinator
     * @return ManagedObject of type AuxPlugInUnit.
     * @throws RbsConfigurationFailedException
     */
    private ManagedObject createAuxPlugInUnit(ManagedObject parent, PiuTypeAccess piuType,
            String identity, Coordinator coordinator) throws MoAccessException {
        // Returns null when a unit with this name already exists under the parent. Some callers
        // then pass null to actionAddSlot.
        logger.traceEnter(THIS_CLASS, "createAuxPlugInUnit(); parent MO: " + parent.toString() + " , piuType: " + piuType.toString()
                + " , identity: " + identity);

        // New units are created with the given PiuType and a locked administrative state.
        MoFactory auxFactory = aFactoryMgr.lookup("AuxPlugInUnit");
        if (auxFactory == null) {
            throw new RbsConfigurationFailedException("Could not find the MoFactory for AuxPlugInUnit!");
        }

        AttrListImpl attrList = new AttrListImpl(aMoRepository);
        attrList.addElement("piuType", piuType);
        attrList.addElement(
                "administrativeState",
                RbsConfigurationDefinitions.ADMINISTRATIVE_STATE_LOCKED);

        ManagedObject aux = null;

        // An already existing AuxPlugInUnit is only logged.
        try {
            // If the name is already taken under the parent, control jumps to the catch, so aux
            // stays null, nothing is logged or registered, and null is returned.
            aux = auxFactory.createMo(parent, attrList, identity, null, coordinator);

            // The configuration report records the new unit's local name and the relative name of
            // its PiuType.
            ConfigurationReportLoggerFactory.getLogger().logAction(
                    "AuxPlugInUnit",
                    "create",
                    new String[] {
                            "LDN",
                            "piuType"
                    },
                    new Object[] {
                            aux.getLocalDistinguishedName(),
                            ((ManagedObject) piuType).getRelativeDistinguishedName()
                    });
            // Registration lets a later failure in this transaction remove the created MO; an
            // inactive transaction is turned into a configuration failure.
            try {
                // Register this newly created MO to able to do clean up if a
                // failure occurs
                RbsConfigurationUnlockHelper.getInstance().registerCreatedMo(aux, coordinator);
            } catch (InactiveTransactionException ite) {
                String msg = "Failed to register created MO for clean up\"" + aux + "\".";
                throw new RbsConfigurationFailedException("Unexpected Inactive transaction.", msg, ite);
            }
        } catch (MoNameAlreadyTakenException mnate) {
            logger.traceDebug(THIS_CLASS, "AuxPlugInUnit=" + identity
                    + " does already exist.");
        }
        logger.traceReturn(THIS_CLASS, "createAuxPlugInUnit(); returned MO: " + aux);
        return aux;
    }

    /**
     * Helper method to find the Equipment MO.
     * 
     * @throws RbsConfigurationFailedException
     */
    protected void findEquipment() throws RbsConfigurationFailedException {
        // Fails hard, because the slot-less create paths cannot pick a parent without Equipment.
        equipmentMo = aMoRepository.lookup("ManagedElement=1,Equipment=1");
        if (equipmentMo == null) {
            throw new RbsConfigurationFailedException(
                    "The system created MO ManagedElement=1,Equipment=1 can not be found!");
        }
    }

    protected ManagedObject findRbsSlot(String subrackId, String slotId) throws MoAccessException {
        // Example: subrack "1" and slot "3" give
        // "ManagedElement=1,Equipment=1,RbsSubrack=1,RbsSlot=3".
        ManagedObject rbsSlot = aMoRepository.lookup("ManagedElement=1,Equipment=1,RbsSubrack=" + subrackId + ","
                + "RbsSlot" + "=" + slotId);

        if (rbsSlot == null) {
            throw new MoNotFoundException("The requested slot " + slotId + " could not be found under the subrack!");
        }
        return rbsSlot;
    }

    // Checks whether the RbsSubrack MO exists or not.
    // If not, it will create a new RbsSubrack mo.
    protected void findOrCreateRbsSubrack(String identity, Coordinator coordinator) throws MoAccessException {
        // The new subrack goes under Equipment with an empty subrackPosition and the configured
        // slot count, and the creation is written to the configuration report.
        ManagedObject rbsSubrack = aMoRepository.lookup("ManagedElement=1,Equipment=1,RbsSubrack=" + identity);
        if (rbsSubrack == null) {
            if (equipmentMo == null) {
                findEquipment();
            }
            AttrListImpl attrList = new AttrListImpl(aMoRepository);
            attrList.addElement("subrackPosition", "");
            attrList.addElement("noOfSlots",
                    RbsConfigurationDefinitions.RBSSUBRACK_NOOFSLOTS_VALUE);
            MoFactory rbsSubrackFactory = aFactoryMgr.lookup("RbsSubrack");
            rbsSubrack = rbsSubrackFactory.createMo(equipmentMo, attrList, identity, null, coordinator);
            ConfigurationReportLoggerFactory.getLogger().logAction(
                    "RbsSubrack=" + identity,
                    "create",
                    "subrackPosition",
                    "");
        }
    }

    /**
     * Find or create the SwAllocation MO.
     * 
     * @param coordinator
     * @return
     * @throws RbsConfigurationFailedException
     */
    protected final SwAllocationMo findOrCreateSwAllocationMo(Coordinator coordinator) throws RbsConfigurationFailedException {
        // Looked up by its fixed name first; it is created under SwManagement with role RBS_RU
        // only when absent, so repeated calls reuse one SwAllocation.
        SwAllocationMo swa = (SwAllocationMo) aMoRepository.lookup("ManagedElement=1,SwManagement=1,SwAllocation=RBS_RU");
        if (swa == null) {
            ManagedObject swManagement = aMoRepository.lookup("ManagedElement=1,SwManagement=1");
            if (swManagement == null) {
                String msg = "Could not find the system created MO ManagedElement=1,SwManagement=1";
                throw new RbsConfigurationFailedException(msg);
            }
            // A MoAccessException from creation is wrapped with its variables appended to the
            // message.
            try {
                MoFactory swAllocationMoFactory = aFactoryMgr.lookup("SwAllocation");
                if (swAllocationMoFactory == null) {
                    throw new RbsConfigurationFailedException("Unable to lookup MO Factory for SwAllocation");
                }
                AttrListImpl attrList = new AttrListImpl(aMoRepository);

                attrList.addElement("role", "RBS_RU");

                swa = (SwAllocationMo) swAllocationMoFactory.createMo(swManagement, attrList, "RBS_RU", null, coordinator);

                ConfigurationReportLoggerFactory.getLogger().logAction(
                        "SwAllocation=RBS_RU",
                        "create", "role",
                        "RBS_RU");

            } catch (MoAccessException mae) {
                String msg = "Failed to create the MO \"ManagedElement=1,SwManagement=1,SwAllocation=RBS_RU";
                throw new RbsConfigurationFailedException("Failed to create the MO \"ManagedElement=1,SwManagement=1,SwAllocation=RBS_RU"
                        + " Original message: "
                        + mae.getVariablesAsString());
            }
        }

        return swa;
    }

    /**
     * Adds the Repertoires reserving the known PiuTypes to the SwAllocation object (if applicable).
     * 
     * @param coordinator
     * @throws MoAccessException
     */
    protected final void addRepertoires(Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "addRepertoires()");

        // Holds Repertoires already added, so one shared by several PiuTypes is added only once.
        // Example: if the RU and RRU types share a Repertoire, the RU call adds it and the RRU
        // call finds it in the list and skips it.
        List addedRepertoires = new ArrayList();

        ManagedObject ruRepertoire = addRepertoire(ruPiuType, addedRepertoires, coordinator);
        if (ruRepertoire != null) {
            addedRepertoires.add(ruRepertoire);
        }

        ManagedObject rruRepertoire = addRepertoire(rruPiuType, addedRepertoires, coordinator);
        if (rruRepertoire != null) {
            addedRepertoires.add(rruRepertoire);
        }

        ManagedObject iruRepertoire = addRepertoire(iruPiuType, addedRepertoires, coordinator);
        if (iruRepertoire != null) {
            addedRepertoires.add(iruRepertoire);
        }

        ManagedObject xmuRepertoire = addRepertoire(xmuPiuType, addedRepertoires, coordinator);
        if (xmuRepertoire != null) {
            addedRepertoires.add(xmuRepertoire);
        }

        // The result is not kept because no later call consults the list.
        addRepertoire(xmu03PiuType, addedRepertoires, coordinator);

        logger.traceReturn(THIS_CLASS, "addRepertoires()");
    }

    /**
     * Returns the PiuType's Repertoire even when it was already in the list and not added again;
     * it returns null when there is no reservedBy array or no Repertoire in it.
     */
    private ManagedObject addRepertoire(PiuTypeAccess piuType, List addedRepertoires, Coordinator coordinator) throws MoAccessException {

        ManagedObject repertoire = null;

        ManagedObject[] piuTypeReservedBy = getReservedBy(piuType, coordinator);
        if (piuTypeReservedBy == null) {
            logger.traceDebug(THIS_CLASS, "Repertoire for " + piuType.toString() + " not found!");
            // ignore it, as the PiuType may not have a Repertoire
        } else {

            repertoire = getRepertoire(piuTypeReservedBy);

            if (repertoire == null) {
                logger.traceDebug(THIS_CLASS, "Repertoire for " + piuType.toString() + " not found!");
                // ignore it, as the PiuType may not have a Repertoire
            } else {
                // Verify that we have not already used this Repertoire
                if (!addedRepertoires.contains(repertoire)) {
                    addRepertoireToSwa(ruSwa, coordinator, repertoire, piuType);
                }
            }
        }
        return repertoire;
    }

    private ManagedObject[] getReservedBy(PiuTypeAccess piuType, Coordinator coordinator) throws MoAccessException {

        // A null reservedBy records a fault reason but does not throw; the null is returned and
        // addRepertoire skips that PiuType.
        ManagedObject[] reservedBy = (ManagedObject[]) ((ManagedObject) piuType).getAttribute("reservedBy", coordinator);
        if (reservedBy == null) {
            final String errorMessage = "The PiuType with role " + piuType.getType() + " has not been reserved";
            ((RbsConfigurationHelper) rbsConfigurationContext.getHelper(RbsConfigurationHelper.class)).setFaultReason(RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT,
                    "Site Equipment failure", errorMessage);
        }
        return reservedBy;
    }

    private ManagedObject getRepertoire(ManagedObject[] reservedBy) {

        ManagedObject repertoire = null;
        // Takes the first reserving MO whose type is "Repertoire", ignoring case; an empty array
        // or no match gives null.
        for (int i = 0; i < reservedBy.length; i++) {
            if ("Repertoire".equalsIgnoreCase(reservedBy[i].getType())) {
                repertoire = reservedBy[i];
                break;
            }
        }
        return repertoire;
    }

    private void addRepertoireToSwa(SwAllocationMo swa, Coordinator coordinator, ManagedObject repertoire, PiuTypeAccess piuType) throws MoAccessException {
        // Adds the Repertoire to the SwAllocation, then writes the local names of the
        // SwAllocation, the PiuType and the Repertoire to the configuration report.
        swa.actionAddRepertoire(repertoire, coordinator);
        ConfigurationReportLoggerFactory.getLogger().logAction(
                "SwAllocation",
                "Add repertoire",
                new String[] {
                        "SwAllocation",
                        "PiuType",
                        "Repertoire"
                },
                new String[] {
                        swa.getLocalDistinguishedName(),
                        piuType.getLocalDistinguishedName(),
                        repertoire.getLocalDistinguishedName()
                        });

    }

    @Override
    public String getHelperName() {
        // Uses the runtime class, so a subclass reports its own name.
        return this.getClass().getName();
    }
}
