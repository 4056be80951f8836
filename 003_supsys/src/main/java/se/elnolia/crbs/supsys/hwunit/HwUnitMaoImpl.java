/*
 * Manages a HwUnit managed object on behalf of a generic MAO framework and exposes it as an
 * upgradeable plug-in unit for software allocation. The creating constructor validates that the
 * support-system MOs exist and are enabled, checks positionRef, reserves the PiuType and may
 * auto-create child MOs from the PiuType's MO configuration list. The reconstructor only reloads
 * the object and registers the MO type with the upgrade registry. Later, preSet and postSet hooks
 * rewrite administrative state, validate positionRef and re-run child creation when piuType
 * changes. Actions are forwarded to the unit or to the program handler service.
 */
package se.elnolia.crbs.supsys.hwunit;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import se.elnolia.cello.equipment.UpgradeRegistryBase;
import se.elnolia.cello.equipment.UpgradeablePlugInUnit;
import se.elnolia.cello.equipment.intma.PiuTypeAccess;
import se.elnolia.cello.managedelement.ManagedElementDataMo;
import se.elnolia.cello.managedelement.SwAllocationReservable;
import se.elnolia.cello.mao.Reservable;
import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.FroRequestFailedException;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoCanNotBeCreatedException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.moframework.StructImpl;
import se.elnolia.cello.moframework.ValueOutOfRangeException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.upgradepackage.main.interfaces.ProgramMO_HandlerExternalFactory;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonifu.InternalErrorException;
import se.elnolia.crbs.omf.mao.commonmo.AttrListImpl;
import se.elnolia.crbs.omf.mao.commonmo.NoConnectionWithUnitException;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.ResourceUnavailableException;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;
import se.elnolia.crbs.omf.mao.wrappers.ServiceLocatorWrapper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.helper.CabinetHelper;

/**
 * MAO implementation for the HwUnit.
 * <ul>
 * <li>Auto create children.</li>
 * </ul>
 */
@SuppressWarnings({ "PMD.GodClass" })
public class HwUnitMaoImpl extends GenericMao implements UpgradeablePlugInUnit, SwAllocationReservable {

    // Administrative state values used by preSetAdministrativeState: a requested SHUTTING_DOWN (2)
    // is stored as LOCKED (0).
    private static final int LOCKED = 0;
    private static final int SHUTTING_DOWN = 2;

    public static final String SUPPORT_SYSTEM_CONTROL = "supportSystemControl";

    public static final String EQUIPMENT_SUPPORT_FUNCTION_LDN = "ManagedElement=1,EquipmentSupportFunction=1";
    public static final String MO_TYPE = "HwUnit";
    public static final String MO_TYPE_CABINET = "Cabinet";

    private static final String MANAGED_ELEMENT_DATA_LDN = "ManagedElement=1,ManagedElementData=1";

    private static final String PIU_TYPE = "piuType";
    private static final String OPERATIONAL_STATE = "operationalState";
    private static final String ADMINISTRATIVE_STATE = "administrativeState";
    private static final String RESTART_UNIT = "restartUnit";
    private static final String PRODUCT_NAME = "productName";
    private static final String PRODUCT_DATA = "productData";
    private static final String UNIT_TYPE = "unitType";
    private static final String POSITION_REF = "positionRef";

    // Static flag shared by every instance, so the MO type name is added to the upgrade registry
    // at most once per class load; the test hook below sets it to skip the registry.
    private static boolean isCppRegistered = false;

    // Both the control and action code bases equal this value, so the two result codes below are
    // simply base + 2 and base + 1.
    private static final int CRBS_RESULT_CODE_BASE = 17039360;
    private static final int CRBS_SUP_SYS_CTRL_RESULT_CODE_BASE = CRBS_RESULT_CODE_BASE;
    private static final int CRBS_SUP_SYS_CTRL_ACTION_RESULT_CODE_BASE = CRBS_RESULT_CODE_BASE;

    public static final int CRBS_MAOFRO_NO_CONN_WITH_HW_UNIT = CRBS_SUP_SYS_CTRL_ACTION_RESULT_CODE_BASE + 2;
    public static final int CRBS_MAOFRO_INTERNAL_ERROR = CRBS_SUP_SYS_CTRL_ACTION_RESULT_CODE_BASE + 1;

    // Decimal string forms, computed once, because actionRestartUnit compares them against the
    // result code extracted as text from the failure.
    private static final String CRBS_MAOFRO_NO_CONN_WITH_HW_UNIT_STRING = Integer.toString(CRBS_MAOFRO_NO_CONN_WITH_HW_UNIT);
    private static final String CRBS_MAOFRO_INTERNAL_ERROR_STRING = Integer.toString(CRBS_MAOFRO_INTERNAL_ERROR);

    private static final Class THIS_CLASS = HwUnitMaoImpl.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    // Repository wrapper taken from the context; used only as the constructor argument of the
    // attribute list passed to child factories in createChildren.
    private final MoRepositoryWrapper aWrapper;

    /**
     * Constructor. Reserves a PiuType.
     * 
     * @param coordinator
     *            transaction handler
     * @param aMo
     *            reference to the MO
     * @param aLdn
     *            ldn to the MO
     * @param aVersion
     *            technical version number
     * @param aContext
     *            GenericMaoContext
     * @param someAttrsAtCreate
     *            attributes 
     *            
     * @throws MoAccessException
     *             if the parent for the HwUnit can not be found.
     */

    public HwUnitMaoImpl(ManagedObject aMo, AttrList someAttrsAtCreate, String aLdn, GenericMaoContext aContext, Integer aVersion,
            Coordinator coordinator, InitialMaoContext initialContext) throws MoAccessException {
        // Creating constructor. The two lookups and the supportSystemControl check run before
        // anything is reserved or registered, so a rejected create throws before the PiuType
        // reservation is made.
        super(aMo, someAttrsAtCreate, aLdn, MO_TYPE, aContext, aVersion, coordinator, initialContext);

        logger.traceEnter(THIS_CLASS, "HwUnitMaoImpl() - constructor");

        aWrapper = aContext.getMoRepositoryWrapper();

        // Both MOs are looked up by fixed LDN; a missing one makes the create fail with
        // MoCanNotBeCreatedException rather than a later null dereference.
        ManagedObject esf = getMaoContext().getMoAccessor().lookup(EQUIPMENT_SUPPORT_FUNCTION_LDN);
        if (esf == null) {
            throw new MoCanNotBeCreatedException("Could not find " + EQUIPMENT_SUPPORT_FUNCTION_LDN);
        }

        ManagedObject managedElementData = getMaoContext().getMoAccessor().lookup(MANAGED_ELEMENT_DATA_LDN);
        if (managedElementData == null) {
            throw new MoCanNotBeCreatedException("Could not find " + MANAGED_ELEMENT_DATA_LDN);
        }

        // The attribute is cast to Boolean and unboxed, so the create is refused whenever
        // supportSystemControl is false.
        if (!(Boolean) esf.getAttribute(SUPPORT_SYSTEM_CONTROL, coordinator)) {
            throw new ProcessingFailureException("MO cannot be created unless "
                    + "EquipmentSupportFunction.supportSystemControl is" + " set to true");
        }
        // A null positionRef is accepted here; only a non-null reference of the wrong MO type is
        // rejected.
        validatePositionRef((ManagedObject) someAttrsAtCreate.getValue(someAttrsAtCreate.indexOf(POSITION_REF)));

        registerForCppUpgrade();

        // The piuType create attribute is reserved against this HwUnit only when it is present; a
        // create without piuType skips the reservation.
        Reservable reservable = (Reservable) someAttrsAtCreate.getValue(someAttrsAtCreate.indexOf(PIU_TYPE));
        if (reservable != null) {
            reservable.reserve(this, coordinator);
        }

        // Children are auto-created only when ManagedElementData allows auto-configuration and
        // supportSystemControl is true; otherwise the unit starts without children until piuType
        // is set later.
        if (((ManagedElementDataMo) managedElementData).getAutoConfigurationAllowed(coordinator)
                && (Boolean) esf.getAttribute(SUPPORT_SYSTEM_CONTROL, coordinator)) {
            logger.traceDebug(THIS_CLASS, "Autocreating children according to PiuType.");
            createChildren(coordinator);
        } else {
            logger.traceDebug(THIS_CLASS, "Autocreating children according to PiuType"
                    + " is not performed due" + " AutoConfiguration is not allowed or SupportSystem is false");
        }

        logger.traceReturn(THIS_CLASS, "HwUnitMaoImpl() - constructor");
    }

    @Override
    public AttrList addFroParametersAtCreate(AttrList aropList, AttrList someAttrsAtCreate, Coordinator coordinator)
            throws MoAccessException {

        // Reads the PiuType from the create attributes and adds its product name as unitType to
        // the FRO parameter list; the cast requires the list to be an AttrListImpl.
        ManagedObject managedObject = (ManagedObject) someAttrsAtCreate.getValue(someAttrsAtCreate.indexOf(PIU_TYPE));
        PiuTypeAccess piuTypeAccess = (PiuTypeAccess) managedObject;
        String productName = piuTypeAccess.getProductName(coordinator);
        ((AttrListImpl) aropList).addAttribute(UNIT_TYPE, productName);

        return aropList;
    }

    /**
     * Reconstructor.
     * 
     * @param aMOInfo
     *            reference to the MoDataWrapper
     * @param alndString
     *            ldn to the MO
     * @param aContext
     *            generic MAO context
     * @param initialContext
     *            initial MAO context
     */
    public HwUnitMaoImpl(MoDataWrapper aMOInfo, String alndString, GenericMaoContext aContext, InitialMaoContext initialContext)
            throws MoNameAlreadyTakenException, MoAccessException {
        // Reconstructor used when reloading a stored MO: unlike the creating constructor it
        // performs no validation, reservation or child creation, only registration.
        super(aMOInfo, alndString, aContext, initialContext);
        logger.traceEnter(THIS_CLASS, "HwUnitMaoImpl() - reconstructor");
        aWrapper = aContext.getMoRepositoryWrapper();
        registerForCppUpgrade();
        logger.traceReturn(THIS_CLASS, "HwUnitMaoImpl() - reconstructor");
    }

    @SuppressWarnings("PMD")
    private final String getUnitType(ManagedObject aPiuType, Coordinator coordinator) throws MoAccessException, NoSuchAttributeException {

        logger.traceEnter(THIS_CLASS, "getUnitType()");

        // When no PiuType is supplied, it is read from this MO's own piuType attribute.
        ManagedObject piuType = aPiuType;
        if (piuType == null) {
            piuType = (ManagedObject) getAttribute(PIU_TYPE, false, coordinator);
        }
        // Unit type is the productName member of the PiuType's productData struct, not a stored
        // attribute of the HwUnit.
        Struct productData = (Struct) piuType.getAttribute(PRODUCT_DATA, coordinator);

        String unitType = (String) productData.getValue(PRODUCT_NAME);

        logger.traceReturn(THIS_CLASS,(unitType == null)? "getUnitType() : null" :"getUnitType() : " + unitType);
        return unitType;
    }

    @SuppressWarnings("PMD.ExcessiveMethodLength")
    @Override
    public Object[] getAttributes(final String[] anAttributeArray, Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "getAttributes()");

        // The result array is index-aligned with the requested names; unitType is computed, every
        // other name is read as a stored attribute.
        preGetAttributes(anAttributeArray, coordinator);
        // Holds a piuType already read in this call so a later unitType entry can reuse it. For
        // ["piuType","unitType"] the second entry reuses the first; for ["unitType","piuType"]
        // getUnitType is given null and reads piuType itself.
        ManagedObject myPiuType = null;
        // Class name of the last non-null value, used only in the trace line.
        String objClassName = "null";

        // PMD, explained - assigning to array replaces - can't use foreach
        Object[] myReturnValue = new Object[anAttributeArray.length];// NOPMD

        for (int i = 0; i < anAttributeArray.length; i++) {
            // Name matching is case-insensitive, so "UnitType" is also computed rather than read.
            if (UNIT_TYPE.equalsIgnoreCase(anAttributeArray[i])) {

                myReturnValue[i] = getUnitType(myPiuType, coordinator);
            } else {
                myReturnValue[i] = getAttribute(anAttributeArray[i], false, coordinator);

                if (anAttributeArray[i].equalsIgnoreCase(PIU_TYPE)) {
                    myPiuType = (ManagedObject) myReturnValue[i];
                }
            }
    
            if (myReturnValue[i] != null) {
                objClassName = myReturnValue[i].getClass().getName();
            }

            logger.traceDebug(THIS_CLASS, "getAttributes() - HwUnit - " + anAttributeArray[i] + " = " + objClassName + ":"
                    + myReturnValue[i]);
        }

        logger.traceReturn(THIS_CLASS, "getAttributes()");
        return myReturnValue;
    }

    // Adds the HwUnit MO type name to the upgrade registry service found in the service
    // repository, then sets the shared flag so later instances skip the call.
    private void registerForCppUpgrade() {
        if (!isCppRegistered) {

            // get the service with an interface
            UpgradeRegistryBase upgradeRegistry = (UpgradeRegistryBase) ServiceLocatorWrapper.getServiceRepository().getService(
                    UpgradeRegistryBase.class);

            upgradeRegistry.addPlugInUnitMoTypeName(MO_TYPE);
            isCppRegistered = true;
        }
    }

    @Override
    public void actionRestartUnit(Coordinator coordinator) throws MoAccessException, NoConnectionWithUnitException {
        logger.traceEnter(THIS_CLASS, "actionRestartUnit()");

        try {
            // An empty parameter map: restartUnit is sent to the unit without arguments and waits
            // for confirmation.
            SortedMap<String, Object> myParams = new TreeMap<String, Object>();
            sendActionWithCfm(RESTART_UNIT, coordinator, myParams);
        } catch (FroRequestFailedException e) {
            // The FRO result code arrives as text and is compared against the decimal string form
            // of the known codes: base + 2 means no connection, base + 1 means internal error. Any
            // other code is logged and reported as an internal error.
            String result = getResultFromString(e.getVariablesAsString());
            if (result.equals(CRBS_MAOFRO_NO_CONN_WITH_HW_UNIT_STRING)) {
                throw new NoConnectionWithUnitException("HwUnit", "No connection with " + getLocalDistinguishedName());
            } else if (result.equals(CRBS_MAOFRO_INTERNAL_ERROR_STRING)) {
                throw new InternalErrorException("HwUnit", "Internal error for " + getLocalDistinguishedName());
            } else {
                logger.traceAbnormal(THIS_CLASS, "Got an unexpected exception " + e);
                throw new InternalErrorException("HwUnit", "Restart failed for " + getLocalDistinguishedName());
            }
        }

        logger.traceReturn(THIS_CLASS, "actionRestartUnit()");
    }

    @Override
    public void postCreate(AttrList anAttrList, Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(this.getClass(), "postCreate");
        super.postCreate(anAttrList, coordinator);

        // Runs after the framework's own postCreate. A SUP or SCU unit (product name compared
        // case-insensitively) created without positionRef is pointed at the cabinet that
        // CabinetHelper finds; if no cabinet is found, positionRef stays null.
        int ind = anAttrList.indexOf(PIU_TYPE);
        PiuTypeAccess piuTypeAccess = (PiuTypeAccess) anAttrList.getValue(ind);
        String productName = piuTypeAccess.getProductName(coordinator);
        ManagedObject positionRef = (ManagedObject) anAttrList.getValue(anAttrList.indexOf(POSITION_REF));
        if (positionRef == null
                && (productName.equalsIgnoreCase("SUP") || productName
                        .equalsIgnoreCase("SCU"))) {
            CabinetHelper ch = new CabinetHelper(genericMaoContext);
            ManagedObject cabinet = ch.getCabinet(coordinator);
            if (cabinet != null) {
                setAttribute(POSITION_REF, cabinet, coordinator);
            }
        }

        logger.traceReturn(this.getClass(), "postCreate");
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object preSet(String anAttrName, Map someAttrs, Object anAttrValue, Coordinator coordinator)
            throws ResourceUnavailableException, MoAccessException {
        logger.traceEnter(THIS_CLASS, "preSet()");
        // Only administrativeState changes the value to be stored; positionRef is validated but
        // returned unchanged, and every other attribute passes through as given.
        Object returnValue = anAttrValue;

        if (anAttrName.equalsIgnoreCase(ADMINISTRATIVE_STATE)) {
            returnValue = preSetAdministrativeState((Integer) anAttrValue);
        } else if (anAttrName.equalsIgnoreCase(POSITION_REF)) {
            preSetPositionRef((ManagedObject) anAttrValue);
        }

        logger.traceReturn(THIS_CLASS, "preSet()");
        return returnValue;
    }

    // Maps SHUTTING_DOWN to LOCKED and returns any other value as passed. For example, a set of 2
    // stores 0, while a set of 1 stores 1.
    private Object preSetAdministrativeState(Integer anAdministrativeState) {
        logger.traceEnter(THIS_CLASS, "preSetAdministrativeState()");

        Integer administrativeState;
        if (SHUTTING_DOWN == anAdministrativeState.intValue()) {
            administrativeState = new Integer(LOCKED);
        } else {
            administrativeState = anAdministrativeState;
        }
        logger.traceReturn(THIS_CLASS, "preSetAdministrativeState()");
        return administrativeState;
    }

    // Applies to a set the same positionRef check as the create path.
    private void preSetPositionRef(ManagedObject positionRef) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "preSetPositionRef()");

        validatePositionRef(positionRef);
        
        logger.traceReturn(THIS_CLASS, "preSetPositionRef()");
    }

    private void validatePositionRef(ManagedObject positionRef) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "validatePositionRef()");
        
        // Null is allowed and clears the reference; otherwise the MO type must equal "Cabinet"
        // exactly (case-sensitive), else ValueOutOfRangeException is thrown.
        if (positionRef != null) {
            if (!positionRef.getType().equals(MO_TYPE_CABINET)) {
                logger.traceGeneral(THIS_CLASS, "Attribute " + POSITION_REF + " can only refer to MO of type " + MO_TYPE_CABINET + ".");
                throw new ValueOutOfRangeException(
                        POSITION_REF,
                        MO_TYPE,
                        "Attribute " + POSITION_REF + " can only refer to MO of type " + MO_TYPE_CABINET + ".");
            }
        }

        logger.traceReturn(THIS_CLASS, "validatePositionRef()");
        
    }
    
    
    @SuppressWarnings("unchecked")
    @Override
    public void postSet(String anAttrName, Object anAttrValue, Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "postSet()");

        // Changing piuType re-runs child creation; because existing children are skipped, only
        // children that the new PiuType lists and that are still absent are created.
        if (PIU_TYPE.equals(anAttrName)) {
            createChildren(coordinator);
        }

        logger.traceReturn(THIS_CLASS, "postSet()");
    }

    /**
     * Create all children defined in PiuType
     * 
     * @param coordinator
     *            TransactionHandler
     * @throws MoAccessException
     *             when the child MO can not be created
     */
    protected final void createChildren(Coordinator coordinator) throws MoAccessException {
        // Builds each child LDN from the PiuType's MO configuration entries and creates it through
        // the factory registered for its MO type. Without a PiuType or a configuration list
        // nothing is created.
        logger.traceEnter(THIS_CLASS, "createChildren()");
        PiuTypeAccess piuType = (PiuTypeAccess) getPiuType(coordinator);
        if (piuType == null) {
            logger.traceDebug(THIS_CLASS, "No PiuType specified, can not autoCreate children.");
            logger.traceReturn(THIS_CLASS, "createChildren()");
            return;
        }

        ManagedObject parent;
        String identity, parentIdentity, hwModoTypeName, spLdn;
        MoRepositoryWrapper repositoryWrapper = super.genericMaoContext.getMoRepositoryWrapper();
        MoFactoryMgrWrapper factoryWrapper = super.genericMaoContext.getMoFactoryMgrWrapper();
        MoFactory factory;
        StringBuilder identityBuilder = new StringBuilder();
        // One empty attribute list is shared by every child create in the loop.
        AttrListImpl attrlist = new AttrListImpl(aWrapper);

        Struct[] moConfigs = piuType.getMoConfiguration(coordinator);
        if (moConfigs == null) {
            logger.traceDebug(THIS_CLASS, "No Mo Configuration list found. No autocreation will be performed.");
            logger.traceReturn(THIS_CLASS, "createChildren()");
            return;
        }

        // A new PDU lists 16 EFuses; configurations for EFuse 17 to 24 are added here.
        if (getLocalDistinguishedName().toLowerCase().indexOf("hwunit=pdu-") >= 0 && moConfigs.length == 16) {
            logger.traceEnter(THIS_CLASS, "Autocreating 24 EFuse for new PDU");
            String spParentIdentity = piuType.getMoConfigurationHardwaresSubParentLDN(moConfigs[0]);
            String modoTypeName = piuType.getMoConfigurationHardwareMoTypeName(moConfigs[0]);
            int nbrOfMos = moConfigs.length;
            Struct[] tmpMoConfigs = new Struct[moConfigs.length + 8];
            System.arraycopy(moConfigs, 0, tmpMoConfigs, 0, moConfigs.length);
            moConfigs = tmpMoConfigs;
            for (int i = 17; i <= 24; i++) {
                String[] moConfigStructMemberNames = { "spSubParentLDN", "moTypeName", "identity" };
                String[] moConfigStructMemberValues = { spParentIdentity, modoTypeName, Integer.toString(i) };
                StructImpl tmpStruct = new StructImpl(moConfigStructMemberNames, moConfigStructMemberValues);
                moConfigs[nbrOfMos++] = tmpStruct;
            }
            logger.traceReturn(THIS_CLASS, "Autocreating 24 EFuse for new PDU");
        }

        // A child is skipped, not failed, when its sub-parent is missing, when it already exists,
        // or when no factory is registered for its type, so repeated calls are idempotent.
        for (int i = 0; i < moConfigs.length; i++) {
            parentIdentity = piuType.getMoConfigurationHardwaresSubParentLDN(moConfigs[i]);
            hwModoTypeName = piuType.getMoConfigurationHardwareMoTypeName(moConfigs[i]);
            identity = piuType.getMoConfigurationMoIdentity(moConfigs[i]);

            // an empty sub parent LDN means the HwUnit itself is the parent,
            // otherwise the parent must already exist under the HwUnit
            if ("".equals(parentIdentity)) {
                parent = this;
                spLdn = getLocalDistinguishedName();
            } else {
                // A non-empty sub-parent is relative to this HwUnit. For example, with LDN
                // "...,HwUnit=PDU-1" and sub-parent "X=1", the parent LDN is
                // "...,HwUnit=PDU-1,X=1".
                spLdn = new StringBuilder(getLocalDistinguishedName()).append(",").append(parentIdentity).toString();
                parent = (ManagedObject) repositoryWrapper.lookup(spLdn);
                if (parent == null) {
                    logger.traceDebug(THIS_CLASS, "WARNING: MO Parent defined in PiuType not found under HwUnit, parent:" + spLdn);
                    continue;
                }
            }

            identityBuilder.setLength(0); // clean the buffer.
            // Full child LDN is the parent LDN plus ",<moTypeName>=<identity>". This LDN is used
            // only to test existence; the factory receives the parent and identity separately.
            identityBuilder.append(spLdn).append(",").append(hwModoTypeName).append("=").append(identity);

            if (repositoryWrapper.lookup(identityBuilder.toString()) == null) {
                logger.traceDebug(THIS_CLASS, "Creating MO " + identityBuilder.toString());
                factory = factoryWrapper.lookup(hwModoTypeName);
                if (factory == null) {
                    logger.traceDebug(THIS_CLASS, "WARNING:MoFactory not found " + hwModoTypeName);
                    continue;
                }
                factory.createMo(parent, attrlist, identity, null, coordinator);
            } else {
                logger.traceDebug(THIS_CLASS, "Mo " + identityBuilder.toString() + " does already exist");
            }
        }
        logger.traceReturn(THIS_CLASS, "createChildren()");
    }

    @Override
    public void delete(Coordinator coordinator) throws ResourceUnavailableException, MoAccessException {
        logger.traceEnter(THIS_CLASS, "delete()");
        // Direct children are deleted before this MO itself is deleted through the superclass.
        deleteChildren(this, coordinator);
        super.delete(coordinator);
        logger.traceReturn(THIS_CLASS, "delete()");
    }

    private void deleteChildren(ManagedObject parentMO, Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "deleteChildren()");
        // Iterates only the direct children of the given MO and deletes each one in the same
        // transaction.
        MoIterator childrenIterator = parentMO.getChildren();
        while (childrenIterator.hasMoreElements()) {
            ((ManagedObject) childrenIterator.nextMo()).delete(coordinator);
        }
        logger.traceReturn(THIS_CLASS, "deleteChildren()");
    }

    @Override
    public int getAdministrativeState(Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "getAdministrativeState()");
        // The stored attribute is cast to Integer and unboxed, so a null state would throw
        // NullPointerException.
        int administrativeState = ((Integer) getAttribute(ADMINISTRATIVE_STATE, coordinator)).intValue();
        logger.traceReturn(THIS_CLASS, "getAdministrativeState()");
        return administrativeState;
    }

    @Override
    public int getOperationalState(Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "getOperationalState()");
        int operationalState = ((Integer) getAttribute(OPERATIONAL_STATE, coordinator)).intValue();
        logger.traceReturn(THIS_CLASS, "getOperationalState()");
        return operationalState;
    }

    @Override
    public final ManagedObject getPiuType(Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "getPiuType()");
        ManagedObject managedObject = (ManagedObject) getAttribute(PIU_TYPE, coordinator);
        logger.traceReturn(THIS_CLASS, "getPiuType()");
        return managedObject;
    }

    @Override
    public int getResourceId(Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "getResourceId()");
        // The resource id reported to the upgrade interface is this MO's FRO id.
        int froId = getFroId(coordinator);
        logger.traceReturn(THIS_CLASS, "getResourceId()");
        return froId;
    }

    @Override
    public int getShutDownTimer(Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "getShutDownTimer()");
        // Always returns 0; no shutdown timer is stored for a HwUnit.
        int shutDownTimer = 0;
        logger.traceReturn(THIS_CLASS, "getShutDownTimer()");
        return shutDownTimer;
    }

    @Override
    public ManagedObject getSwAllocation(Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "getSwAllocation()");
        // Always returns null for this unit type.
        ManagedObject swAllocation = null;
        logger.traceReturn(THIS_CLASS, "getSwAllocation()");
        return swAllocation;
    }

    @Override
    public void setAdministrativeState(int anAdministrativeState, Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "setAdministrativeState()");
        setAttribute(ADMINISTRATIVE_STATE, new Integer(anAdministrativeState), coordinator);
        logger.traceReturn(THIS_CLASS, "setAdministrativeState()");
    }

    @Override
    public void setAdministrativeStateSwitch(int anAdministrativeState, int aSwitchAtLock, Coordinator coordinator)
            throws MoAccessException, ValueOutOfRangeException {
        logger.traceEnter(THIS_CLASS, "setAdministrativeStateSwitch()");
        // The switch value is only range-checked: 1 and 2 both lead to the same plain
        // administrative state set, and any other value is rejected.
        if ((aSwitchAtLock == 1) || (aSwitchAtLock == 2)) {
            setAdministrativeState(anAdministrativeState, coordinator);
        } else {
            throw new ValueOutOfRangeException(ADMINISTRATIVE_STATE, MO_TYPE, "SwitchAtLock needs to be 1 or 2.");
        }
        logger.traceReturn(THIS_CLASS, "setAdministrativeStateSwitch()");
    }

    @Override
    public void setPiuTypeForSwUpgrade(ManagedObject aPiuType, Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "setPiuTypeForSwUpgrade()");
        // A null PiuType is stored through setAttributeWithoutValidation, while a non-null one
        // goes through the normal setAttribute path.
        if (aPiuType == null) {
            setAttributeWithoutValidation(PIU_TYPE, aPiuType, coordinator);
        } else {
            setAttribute(PIU_TYPE, aPiuType, coordinator);
        }
        logger.traceReturn(THIS_CLASS, "setPiuTypeForSwUpgrade()");
    }

    @Override
    public void setShutDownTimer(int aShutDownTimer, Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "setShutDownTimer()");

        logger.traceReturn(THIS_CLASS, "setShutDownTimer()");
    }

    @Override
    public void actionRestart(int anIssuedBy, int aReason, Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "actionRestart()");
        // The issuer and reason arguments are ignored; the restart is the same restartUnit action
        // with the same result-code mapping.
        actionRestartUnit(coordinator);
        logger.traceReturn(THIS_CLASS, "actionRestart()");
    }

    @Override
    public void actionRemoveDisabledPrograms(Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "actionRemoveDisabledPrograms()");
        // handleTransactionRead is called with the coordinator before the program handler for this
        // unit removes disabled programs.
        handleTransactionRead(coordinator);
        // get the service with an interface
        ((ProgramMO_HandlerExternalFactory) getMaoContext()
                .getServiceRepository()
                .getService(ProgramMO_HandlerExternalFactory.class))
                .getProgramMO_Handler(this).removeDisabledPrograms(coordinator);
        logger.traceReturn(THIS_CLASS, "actionRemoveDisabledPrograms()");
    }

    @Override
    @SuppressWarnings("FinalInterface")
    public final void actionReconfigureProgramPrepare(Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "actionReconfigureProgramPrepare()");
        // get the service with an interface
        ((ProgramMO_HandlerExternalFactory) getMaoContext()
                .getServiceRepository()
                .getService(ProgramMO_HandlerExternalFactory.class))
                .getProgramMO_Handler(this).reconfigurePrograms(coordinator);
        logger.traceReturn(THIS_CLASS, "actionReconfigureProgramPrepare()");
    }
    
    /**
     * For tests: marks the HwUnit type as already registered so the upgrade registry is not contacted.
     */
    public static void disableRegisterForCppUpgradeOnlyForTest() {
        // Setting the shared flag makes every later registerForCppUpgrade call skip the registry
        // lookup.
        isCppRegistered = true;
    }
}// HwUnitMaoImpl
