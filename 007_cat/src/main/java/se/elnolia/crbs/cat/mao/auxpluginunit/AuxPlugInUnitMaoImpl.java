/*
 * Implements the AuxPlugInUnit managed object. On creation it checks that its PiuType leads to a
 * SwAllocation, reserves that PiuType, and registers with the upgrade trigger central and the
 * product inventory. Attribute reads and writes pass through, except a computed unitType and a
 * remapped administrativeState. The central flow is actionReconfigureProgramPrepare, which runs
 * under the class-wide MUTEX: it settles the unit's RU data, finds or derives a matching PiuType,
 * installs missing load modules by polling results from the PiuTypeInstallListener callbacks,
 * reconfigures programs through the RuProgramMoHandler and persists load module product data. The
 * nodeIsUpgrading flag, set by upgrade triggers, suppresses reconfiguration calls not flagged
 * through setTriggeredFromNodeControl and suppresses child creation.
 */
package se.elnolia.crbs.cat.mao.auxpluginunit;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import se.elnolia.cello.equipment.UpgradeRegistryBase;
import se.elnolia.cello.equipment.intma.PiuTypeAccess;
import se.elnolia.cello.managedelement.ManagedElementDataMo;
import se.elnolia.cello.mao.IllegalAttributeValueException;
import se.elnolia.cello.mao.Reservable;
import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.FroRequestFailedException;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoCanNotBeCreatedException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.moframework.ValueOutOfRangeException;
import se.elnolia.cello.productinventory.ProductRepository;
import se.elnolia.cello.support.servloc.ServiceRepository;
import se.elnolia.cello.swmanagement.ConfigurationVersionMo;
import se.elnolia.cello.swmanagement.PiuTypeMo;
import se.elnolia.cello.swmanagement.RepertoireMo;
import se.elnolia.cello.swmanagement.SwAllocationMo;
import se.elnolia.cello.swmanagement.suaccess.LoadModuleMoSU_Access;
import se.elnolia.cello.swmanagement.suaccess.PiuTypeMoSU_Access;
import se.elnolia.cello.transaction.Control;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.PrepareFailedException;
import se.elnolia.cello.transaction.Resource2;
import se.elnolia.cello.transaction.TransactionFactory;
import se.elnolia.cello.transaction.TransactionRolledBackException;
import se.elnolia.cello.upgradepackage.main.interfaces.InstallRejectReason;
import se.elnolia.cello.upgradepackage.main.interfaces.PiuTypeInstallListener;
import se.elnolia.cello.upgradepackage.main.interfaces.PiuTypeInstallSupportAdaptor;
import se.elnolia.cello.upgradepackage.main.interfaces.UpgradeMaster;
import se.elnolia.cello.upgradepackage.main.interfaces.UpgradePackageMo;
import se.elnolia.crbs.cat.common.exception.NotSupportedException;
import se.elnolia.crbs.cat.common.validator.AbstractGenericAttributeValidatorMao;
import se.elnolia.crbs.cat.common.validator.ForbiddenCombinationValidator;
import se.elnolia.crbs.cat.mao.mohandler.program.RuProgramMoHandler;
import se.elnolia.crbs.cat.mao.mohandler.program.RuProgramMoHandlerFactory;
import se.elnolia.crbs.cat.mao.mohandler.program.helper.LoadModuleHelper;
import se.elnolia.crbs.cat.mao.mohandler.program.helper.LoadModuleHelperFactory;
import se.elnolia.crbs.cat.mao.mohandler.program.helper.PiuTypeHelper;
import se.elnolia.crbs.cat.mao.mohandler.program.helper.PiuTypeHelperFactory;
import se.elnolia.crbs.cat.mao.mohandler.program.helper.ProductNumberHelper;
import se.elnolia.crbs.cat.mao.mohandler.program.parser.RuDataHolder;
import se.elnolia.crbs.common.StringHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonifu.InternalErrorException;
import se.elnolia.crbs.omf.mao.commonmo.LengthOutOfRangeException;
import se.elnolia.crbs.omf.mao.commonmo.NoConnectionWithUnitException;
import se.elnolia.crbs.omf.mao.commonmo.ResourceUnavailableException;
import se.elnolia.crbs.omf.mao.commonmo.StructImpl;
import se.elnolia.crbs.omf.mao.commonmo.upgrade.TriggerCentralWrapper;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;
import se.elnolia.crbs.omf.mao.wrappers.ServiceLocatorWrapper;

/**
 * <p>
 * <b>General Description :</b>
 * </p>
 * <p>
 * This class implements the AuxPlugInUnit MO.
 * </p>
 */
public class AuxPlugInUnitMaoImpl extends AbstractGenericAttributeValidatorMao implements
                AuxPlugInUnitMao, PiuTypeInstallListener {

    /**
     * The LDN of the ManagedElement MO
     */
    private static final String MANAGED_ELEMENT_LDN = "ManagedElement=1";

    /**
     * The Configuration Version MO identity.
     */
    private static final String CONFIGURATION_VERSION_LDN =
                    "ManagedElement=1,SwManagement=1,ConfigurationVersion=1";

    /**
     * LDN of the PiuType exempt from the SwAllocation check at creation; it is compared with
     * equals, so the trailing asterisk is matched as a literal character, not as a pattern.
     */
    private static final String INITIALRBSRD_PIUTYPE =
                    "ManagedElement=1,SwManagement=1,PiuType=INITIALRBSRD_*";

    /**
     * The monitor shared by all instances of this class.
     */
    private static final Object MUTEX = new Object();

    /**
     * Indicates that the read lock is not needed.
     */
    private static final boolean READ_LOCK_NOT_NEEDED = false;

    /**
     * Indicates that the read lock is needed.
     */
    private static final boolean READ_LOCK_NEEDED = true;

    /*
     * Names of the persistently stored load module attributes.
     */
    private static final String LOAD_MODULE_FILE_PATH = "loadModuleFilePath";

    /**
     * Keys under which load module data are kept as additional attributes through
     * storePersistently, written by storeLoadModuleData and read back by the product inventory
     * getters near the end of the class.
     */
    private static final String LOAD_MODULE_PRODUCTION_DATE = "loadModuleProductionDate";

    private static final String LOAD_MODULE_PRODUCT_NAME = "loadModuleProductName";

    private static final String LOAD_MODULE_PRODUCT_NUMBER = "loadModuleProductNumber";

    private static final String LOAD_MODULE_PRODUCT_REVISION = "loadModuleProductRevision";

    /**
     * Serial number put into RU data built from a PiuType in getRuDataFromPiuType, since PiuType
     * product data supplies only name, number and revision.
     */
    private static final String PIU_TYPE_SERIAL_NUMBER = "00000000";

    /**
     * Values compared with RuProgramMoHandler.getRuSwResult(); storeProductData treats
     * SEND_INCONCLUSIVE (3) as the case where only the handler's LM file path is persisted.
     */
    public static final int SEND_CONFIRM = 1;
    public static final int SEND_REJECT = 2;
    public static final int SEND_INCONCLUSIVE = 3;

    /**
     * Value returned by getShutDownTimer on every call; setShutDownTimer does not change it.
     */
    protected static final int SHUTDOWN_TIMER = 0;

    /**
     * Stored as administrativeState in place of SHUTTING_DOWN by setAttribute; its value 0 is the
     * LOCKED entry of ADMIN_STATE.
     */
    private static final Integer LOCK = new Integer(0);

    /**
     * administrativeState value that setAttribute, setAttributes and setAdministrativeState
     * replace with LOCK, so writing 2 stores 0.
     */
    private static final int SHUTTING_DOWN = 2;

    private static final String MO_TYPE = "AuxPlugInUnit";

    /**
     * Names used only when logging administrativeState, indexed by the value itself: 0 is LOCKED,
     * 1 is UNLOCKED.
     */
    private static final String[] ADMIN_STATE = { "LOCKED", "UNLOCKED" };

    /**
     * Names used only when logging operationalState, indexed by the value: 0 is DISABLED, 1 is
     * ENABLED.
     */
    private static final String[] OPERATIONAL_STATE =
                    { "DISABLED", "ENABLED" };

    /**
     * MO type looked up by the creating constructor to read whether auto configuration is allowed
     * before it creates children.
     */
    private static final String MANAGED_ELEMENT_DATA = "ManagedElementData";

    public static final String PIU_TYPE_ATTR = "piuType";

    /**
     * lmFilesInstallState value that isLmInInstalledState counts as installed; any other value
     * leads to installation in downloadAndInstallMissingSW.
     */
    private static final int INSTALLED = 2;

    private static final String RESERVED_BY_ATTR = "reservedBy";

    protected static final String OPERATIONAL_STATE_ATTR = "operationalState";

    protected static final String ADMINISTRATIVE_STATE_ATTR = "administrativeState";

    protected static final String SUPPORT_UNIT_REFERENCE_ATTR = "supportUnitRef";

    /**
     * Action names sent to the unit through sendActionWithCfm by actionRestartUnit and
     * actionResetUnitInstallation.
     */
    private static final String RESTART_UNIT = "restartUnit";

    private static final String RESET_UNIT_INSTALLATION = "resetUnitInstallation";

    /**
     * Attribute not stored on this MO: getAttribute computes it, ignoring case, from the
     * productName in the PiuType's productData.
     */
    protected static final String UNIT_TYPE = "unitType";

    private static final String LM_FILE_PATH = "loadModuleFilePath";

    /**
     * Guards the service registration in registerForCppUpgrade so this instance adds itself to the
     * upgrade registry and trigger central once.
     */
    private boolean isCppRegistered = false;

    /**
     * Must stay above logger, because static fields are initialized in textual order and logger
     * calls THIS_CLASS.getName() during class initialization.
     */
    private static final Class THIS_CLASS = classForName("se.elnolia.crbs.cat.mao.auxpluginunit.AuxPlugInUnitMaoImpl");

    /**
     * Parameter names of the repair delivery note, used as keys of the write action's parameter
     * map and in the validation messages.
     */
    private static final String ATTRIBUTE_COUNTRY_CODE = "countryCode";

    private static final String ATTRIBUTE_DESCRIPTION_OF_FAULT = "descriptionOfFault";

    private static final String ATTRIBUTE_PREPARED_BY = "preparedBy";

    private static final String ATTRIBUTE_REFERENCE = "reference";

    private static final String ATTRIBUTE_STATE_CODE = "stateCode";

    private static final String ATTRIBUTE_TR_NUMBER = "trNumber";

    /**
     * Base number for the result codes.
     */
    private static final int NC_RESULT_CODE_BASE = 0x01000000;

    /**
     * Result code indicating that there is no connection with the unit.
     */
    public static final int ELIB_CONST_MAOFRO_NO_CONNECTION_WITH_UNIT = NC_RESULT_CODE_BASE + 6;

    /**
     * Result code indicating that the requested operation failed.
     */
    public static final int ELIB_CONST_MAOFRO_NOT_OK = NC_RESULT_CODE_BASE + 1;

    /**
     * Result code indicating that the requested operation failed because the HW log has no entries.
     */
    public static final int ELIB_CONST_MAOFRO_HW_LOG_NO_ENTRY = NC_RESULT_CODE_BASE + 4;

    /**
     * Result code indicating that the requested operation failed because access to HW log failed.
     */
    public static final int ELIB_CONST_MAOFRO_HW_LOG_NO_ACCESS = NC_RESULT_CODE_BASE + 3;

    /**
     * Result code indicating that the HW log already has an entry specified by the parameters.
     */
    public static final int ELIB_CONST_MAOFRO_HW_LOG_ENTRY_ALREADY_EXISTS = NC_RESULT_CODE_BASE + 5;

    /**
     * Result code indicating that a unit is still connected.
     */
    public static final int ELIB_CONST_MAOFRO_HW_PRESENT = NC_RESULT_CODE_BASE + 0x0D;

    /**
     * Result code indicating that the requested operation is not supported for the current HW.
     */
    public static final int ELIB_CONST_MAOFRO_NOT_SUPPORTED = NC_RESULT_CODE_BASE + 0x0E;

    /**
     * Decimal string forms of the result codes, compared with the code getResultFromString
     * extracts from a failed action; for example 0x01000000 (16777216) plus 6 gives "16777222" for
     * no connection.
     */
    private static final String ELIB_CONST_MAOFRO_NO_CONNECTION_WITH_UNIT_STRING =
                    Integer.toString(ELIB_CONST_MAOFRO_NO_CONNECTION_WITH_UNIT);

    private static final String ELIB_CONST_MAOFRO_NOT_OK_STRING = Integer
                    .toString(ELIB_CONST_MAOFRO_NOT_OK);

    private static final String ELIB_CONST_MAOFRO_HW_LOG_NO_ENTRY_STRING = Integer
                    .toString(ELIB_CONST_MAOFRO_HW_LOG_NO_ENTRY);

    private static final String ELIB_CONST_MAOFRO_HW_LOG_NO_ACCESS_STRING = Integer
                    .toString(ELIB_CONST_MAOFRO_HW_LOG_NO_ACCESS);

    private static final String ELIB_CONST_MAOFRO_HW_LOG_ENTRY_ALREADY_EXISTS_STRING = Integer
                    .toString(ELIB_CONST_MAOFRO_HW_LOG_ENTRY_ALREADY_EXISTS);

    private static final String ELIB_CONST_MAOFRO_HW_PRESENT_STRING = Integer
                    .toString(ELIB_CONST_MAOFRO_HW_PRESENT);

    private static final String ELIB_CONST_MAOFRO_NOT_SUPPORTED_STRING = Integer
                    .toString(ELIB_CONST_MAOFRO_NOT_SUPPORTED);

    /**
     * Action names sent for reading and writing the repair delivery note in the unit's HW log.
     */
    private static final String READ_REPAIR_DELIVERY_NOTE_FROM_HW_LOG =
                    "readRepairDeliveryNoteFromHwLog";

    private static final String WRITE_REPAIR_DELIVERY_NOTE_FROM_HW_LOG =
                    "writeRepairDeliveryNoteToHwLog";

    /**
     * The lowest allowed length of the descriptionOfFault attribute.
     */
    private static final int ATTRIBUTE_DESCRIPTION_OF_FAULT_LENGTH_MIN = 1;

    /**
     * The highest allowed length of the descriptionOfFault attribute.
     */
    private static final int ATTRIBUTE_DESCRIPTION_OF_FAULT_LENGTH_MAX = 64;

    /**
     * The lowest allowed length of the preparedBy attribute.
     */
    private static final int ATTRIBUTE_PREPARED_BY_LENGTH_MIN = 1;

    /**
     * The highest allowed length of the preparedBy attribute.
     */
    private static final int ATTRIBUTE_PREPARED_BY_LENGTH_MAX = 15;

    /**
     * The lowest allowed length of the reference attribute.
     */
    private static final int ATTRIBUTE_REFERENCE_LENGTH_MIN = 0;

    /**
     * The highest allowed length of the reference attribute.
     */
    private static final int ATTRIBUTE_REFERENCE_LENGTH_MAX = 8;

    /**
     * The valid values of the stateCode attribute.
     */
    private static final String[] ATTRIBUTE_STATE_CODE_VALID_VALUES = { "R", "S", "T" };

    /**
     * The valid values of the stateCode attribute as a comma-separated string.
     */
    private static final String ATTRIBUTE_STATE_CODE_VALID_VALUES_STR = new StringBuffer()
                    .append(ATTRIBUTE_STATE_CODE_VALID_VALUES[0]).append(", ")
                    .append(ATTRIBUTE_STATE_CODE_VALID_VALUES[1]).append(", ")
                    .append(ATTRIBUTE_STATE_CODE_VALID_VALUES[2]).toString();

    /**
     * Allowed length range of trNumber, checked by validate: 0 to 10 characters inclusive, so an
     * empty string passes.
     */
    private static final int ATTRIBUTE_TR_NUMBER_LENGTH_MIN = 0;

    private static final int ATTRIBUTE_TR_NUMBER_LENGTH_MAX = 10;

    /**
     * Set in both constructors from RuProgramMoHandlerFactory; it reconfigures and removes
     * programs and supplies the SW result, LM file path and load module MO that storeProductData
     * persists.
     */
    private final RuProgramMoHandler ruProgramMoHandler;

    /**
     * The RU data of this unit.
     */
    protected RuDataHolder ruDataHolder = new RuDataHolder();

    /**
     * The Software Compatibility List XML.
     */
    protected String swCompatibilityListXml = "NoCoMpAtIbIlItYlIsTsPeCiFiEd";
    /**
     * The Running LMC Info XML.
     */
    public String runningLmcInfoXml = "NoRuNnInGLmCiNfOsPeCiFiEd";

    /*
     * Indicates whether actionReconfigureProgramPrepare was triggered from node control.
     */
    protected boolean triggeredFromNodeControl = false;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /** The participator name used towards the upgrade trigger central. */
    private String name = "";

    /* Indicates if a node upgrade is in progress or not. */
    private boolean nodeIsUpgrading;

    // The PIU Type install/download results.
    private static final String INSTALL_NOT_CONFIRMED = "NotConfirmed";
    /**
     * Values of installPiuTypeResult: Confirmed ends the poll in installPiuType,
     * RejectedFTPNotAvailable makes it retry, RejectedOtherReason ends it without retry.
     */
    private static final String INSTALL_CONFIRMED = "Confirmed";
    private static final String INSTALL_REJECTED_FTP_NA = "RejectedFTPNotAvailable";
    private static final String INSTALL_REJECTED_OTHER = "RejectedOtherReason";
    /**
     * Written by the listener callbacks and by installPiuType, which resets and polls it; volatile
     * so a value written by a callback is seen by the polling loop.
     */
    private volatile String installPiuTypeResult = INSTALL_NOT_CONFIRMED;
    
	/**
	 * Set at the start of delete so parameterChanged stops writing supportUnitRef while the MO and
	 * its children are being removed.
	 */
	private boolean beingDeleted = false;

    // Create a new instance of AuxPlugInUnit MO.
    public AuxPlugInUnitMaoImpl(ManagedObject inputParent, AttrList inputAttributes,
                    String inputIdentity, GenericMaoContext inputGenericMaoContext,
                    Integer inputSoftwareRevision, Coordinator inputCoordinator,
                    InitialMaoContext inputInitialMaoContext) throws MoAccessException {

        // The superclass sets up the identity, attributes and genericMaoContext that every later
        // step in this constructor relies on.
        super(inputParent, inputAttributes, inputIdentity, MO_TYPE, inputGenericMaoContext,
                        inputSoftwareRevision, inputCoordinator, inputInitialMaoContext);
        logger.traceEnter(THIS_CLASS, "AuxPlugInUnitMaoImpl() - constructor");

        // Check that the SwAllocation can be obtained from the PiuType
        checkThatSwAllocationCanBeRetrievedFromPiuType(inputAttributes, inputCoordinator);
        // Created only after the SwAllocation check, so a PiuType without a reachable SwAllocation
        // fails creation with MoCanNotBeCreatedException before any registration below happens.
        ruProgramMoHandler =
                        RuProgramMoHandlerFactory.getInstance().getRuProgramMoHandler(this,
                                        inputGenericMaoContext);

        // Registration with the upgrade registry and trigger central; the ResourceForRollback
        // created at the end removes the participator again if the creating transaction rolls
        // back.
        registerForCppUpgrade();

        /*
         * Register the software in the product inventory if a load module product number is stored.
         */
        registerForProductInventory(inputCoordinator);

        /*
         * setReservedBy in PiuType
         */
        Reservable piuTypeAccess =
                        (Reservable) inputAttributes.getValue(inputAttributes.indexOf("piuType"));
        // A null piuType value skips the reservation; otherwise the PiuType records this MO as
        // reserving it within the creating transaction.
        if (piuTypeAccess != null) {
            piuTypeAccess.reserve(this, inputCoordinator);
        }

        /*
         * Check if auto configuration is allowed and create children.
         */
        MoIterator moIterator = getMaoContext().getMoAccessor().lookupType(MANAGED_ELEMENT_DATA);

        // Only the first ManagedElementData MO returned is consulted; when none exists, no
        // children are auto-created here and notifyAutoConfigurationAllowed can create them later.
        if (moIterator != null && moIterator.hasMoreElements()) {
            ManagedObject autoConfigElementMo = moIterator.nextMo();
            if (((ManagedElementDataMo) autoConfigElementMo)
                            .getAutoConfigurationAllowed(inputCoordinator)) {
                logger.traceDebug(THIS_CLASS, "Autocreating children according to PiuType.");
                // Built with the repository, factory manager and transaction services from the
                // context plus the class-wide MUTEX; createChildren gets false here, while postSet
                // passes true after a new PiuType is set.
                ChildHandler subTreeHandler =
                                new ChildHandler(genericMaoContext.getMoRepositoryWrapper(),
                                                genericMaoContext.getMoFactoryMgrWrapper(),
                                                genericMaoContext.getTransactionServicesFactory(),
                                                this, MUTEX);
                subTreeHandler.createChildren(false, inputCoordinator);
            }
        }

        // Registers with the creating transaction so that a rollback removes the trigger central
        // participator and the product inventory registration made above.
        new ResourceForRollback(this, inputCoordinator);
        logger.traceReturn(THIS_CLASS, "AuxPlugInUnitMaoImpl() - constructor");
    }

    /**
     * Rebuilds the MO from recovered data: unlike the creating constructor it does no SwAllocation
     * check, PiuType reservation, child creation or rollback registration, and it reads the stored
     * product number without a coordinator.
     */
    public AuxPlugInUnitMaoImpl(MoDataWrapper inputRecoveredData, String inputMoType,
                    GenericMaoContext inputGenericMaoContext,
                    InitialMaoContext inputInitialMaoContext) throws MoNameAlreadyTakenException,
                    MoAccessException {
        super(inputRecoveredData, inputMoType, inputGenericMaoContext, inputInitialMaoContext);

        logger.traceEnter(THIS_CLASS, "AuxPlugInUnitMaoImpl() - reconstructor");

        ruProgramMoHandler =
                        RuProgramMoHandlerFactory.getInstance().getRuProgramMoHandler(this,
                                        genericMaoContext);

        registerForCppUpgrade();

        /*
         * Register the software in the product inventory if a load module product number is stored.
         */
        registerForProductInventory(null);

        logger.traceReturn(THIS_CLASS, "AuxPlugInUnitMaoImpl() - reconstructor");
    }

    /**
     * Replaces the RU data used by actionReconfigureProgramPrepare; when the new holder reports
     * its required data initialized, setRuDataFromCorrectSource keeps it instead of reading
     * product data or the PiuType.
     */
    public void storeRuDataHolder(final RuDataHolder inputRuDataHolder) {
        ruDataHolder = inputRuDataHolder;
        logger.traceGeneral(THIS_CLASS, new StringBuffer().append("Stored RU data: \"")
                        .append(ruDataHolder).append("\"").toString());
    }

    /**
     * An empty string resets the list to the same fixed text the field starts with, so
     * reconfiguration never receives an empty list; a null argument throws NullPointerException
     * from equals.
     */
    public void storeCompatibilityListXml(final String theSwCompatibilityListXml) {
        // Is it an Empty String (not null no need to use equalsIgnoreCase)
        if (theSwCompatibilityListXml.equals("")) {
            swCompatibilityListXml = "NoCoMpAtIbIlItYlIsTsPeCiFiEd";
            logger.traceGeneral(THIS_CLASS, "Stored an empty compatibility list");
        } else {
            // Save it
            swCompatibilityListXml = theSwCompatibilityListXml;
            logger.traceGeneral(THIS_CLASS, new StringBuffer()
                            .append("Stored compatibility list: \"")
                            .append(StringHelper.doubleQuote(swCompatibilityListXml)).toString());
        }
    }

    /**
     * Same rule as storeCompatibilityListXml: an empty string restores the field's initial text,
     * any other value is kept as given and passed to reconfigurePrograms later.
     */
    public void storeRunningLmcInfoXml(final String theRunningLmcInfoXml) {
        // Is it an Empty String (not null no need to use equalsIgnoreCase)
        if (theRunningLmcInfoXml.equals("")) {
            runningLmcInfoXml = "NoRuNnInGLmCiNfOsPeCiFiEd";
            logger.traceGeneral(THIS_CLASS, "Stored an empty running LMC info");
        } else {
            // Save it
            runningLmcInfoXml = theRunningLmcInfoXml;
            logger.traceGeneral(THIS_CLASS, new StringBuffer()
                            .append("Stored running LMC info: ")
                            .append(StringHelper.doubleQuote(runningLmcInfoXml)).toString());
        }
    }

    /**
     * @return the runningLmcInfoXml
     */
    public String getRunningLmcInfo() {
        return runningLmcInfoXml;
    }

    /**
     * Reads the PiuType reference without a read lock and returns the productName of its
     * productData struct; it relies on the piuType attribute and its productData being set,
     * otherwise a call or cast fails.
     */
    private final String getUnitType(final Coordinator coordinator) throws MoAccessException,
                    NoSuchAttributeException {

        logger.traceEnter(THIS_CLASS, "getUnitType()");

        final ManagedObject thePiuType =
                        (ManagedObject) super.getAttribute(PIU_TYPE_ATTR, READ_LOCK_NOT_NEEDED,
                                        coordinator);

        final Object productData = thePiuType.getAttribute("productData", coordinator);
        final String localProductName = (String) ((Struct) productData).getValue("productName");

        logger.traceReturn(THIS_CLASS, new StringBuffer().append("getUnitType() : ")
                        .append(localProductName).toString());

        return localProductName;
    }

    /**
     * Runs preGetAttributes once for all names, then reads each through this class's getAttribute
     * so unitType is computed here as well; results keep the order of attrNames and each type and
     * value is logged.
     */
    @Override
    public Object[] getAttributes(String[] attrNames, Coordinator coordinator)
                    throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "getAttributes()");
        String temp = "null";

        preGetAttributes(attrNames, coordinator);

        Object[] result = new Object[attrNames.length];

        for (int i = 0; i < attrNames.length; i++) {
            result[i] = getAttribute(attrNames[i], coordinator);

            String attrValue = "null";
            if (result[i] != null) {
                temp = result[i].getClass().getName();
                if (result[i] instanceof ManagedObject) {
                    attrValue = ((ManagedObject) result[i]).getLocalDistinguishedName();
                } else {
                    attrValue = result[i].toString();
                }
            }

            logger.traceDebug(THIS_CLASS, new StringBuffer()
                            .append("getAttributes() - AuxPlugInUnit - ").append(attrNames[i])
                            .append(" = ").append(temp).append(":").append(attrValue).toString());
        }

        logger.traceReturn(THIS_CLASS, "getAttributes()");
        return result;
    }

    /**
     * Final, so subclasses cannot bypass the unitType handling. The name check ignores case, so
     * "UNITTYPE" is also computed; every other name, including null, goes to the superclass.
     */
    @Override
    public final Object getAttribute(String attributeName, Coordinator coordinator)
                    throws MoAccessException {

        logger.traceEnter(THIS_CLASS, new StringBuffer().append("getAttribute() - ")
                        .append(attributeName).toString());

        Object result = null;

        if (UNIT_TYPE.equalsIgnoreCase(attributeName)) {
            result = getUnitType(coordinator);
        } else {
            result = super.getAttribute(attributeName, coordinator);
        }

        String attrValue = "null";
        if (result != null) {
            if (result instanceof ManagedObject) {
                attrValue = ((ManagedObject) result).getLocalDistinguishedName();
            } else {
                attrValue = result.toString();
            }
        }
        logger.traceReturn(THIS_CLASS, new StringBuffer().append("getAttribute() - ")
                        .append(attributeName).append(" - ").append(attrValue).toString());

        return result;
    }

    /**
     * Contact the upgrade central to be a participator in the upgrade processes.
     */
    private void registerForCppUpgrade() {

        // create a unique preventor name
        try {
            // The participator name ends with this MO's RDN id, making it unique per
            // AuxPlugInUnit; if the id cannot be read, a random number is appended instead and the
            // fallback is logged.
            name =
                            new StringBuffer().append(
                                            "LTE actionReconfigureProgramPrepare preventor AuxPlugInUnit")
                                            .append(getRdnId(null)).toString();
        } catch (Exception e) {
            name =
                            new StringBuffer().append(
                                            "LTE actionReconfigureProgramPrepare preventor AuxPlugInUnit")
                                            .append(Math.random()).toString();
            logger.traceAbnormal(
                            THIS_CLASS,
                            new StringBuffer()
                                            .append("Not possible to get the RDN value for the trigger central name. ")
                                            .append("Uses this name instead: ").append(name)
                                            .toString());
        }

        // The name above is rebuilt on every call, but the service registration below runs only
        // once per instance.
        if (!isCppRegistered) {

            ServiceRepository serviceRepository = ServiceLocatorWrapper.getServiceRepository();

            UpgradeRegistryBase upgradeRegistryBase =
                            (UpgradeRegistryBase) serviceRepository.getService(UpgradeRegistryBase.class);

            // Adds AuxPlugInUnit to the plug-in unit MO types of the upgrade registry, then adds
            // this instance as a trigger central participator identified by participatorName.
            upgradeRegistryBase.addPlugInUnitMoTypeName(MO_TYPE);

            TriggerCentralWrapper.addUpgradeParticipator(this);

            isCppRegistered = true;
        }
    }

    private void registerForProductInventory(Coordinator inputCoordinator) {

        Object lmProductNumberObject =
                        retrievePersistently(LOAD_MODULE_PRODUCT_NUMBER, inputCoordinator);
        // Registers with the product inventory only when the stored product number is a Struct;
        // the empty string stored when there is no product data, or returned by
        // retrievePersistently on failure, does not register.
        if ((lmProductNumberObject != null) && (lmProductNumberObject instanceof Struct)) {
            // register
            ProductRepository.instance().registerSw(this);
        }
    }

    /**
     * SW result reported by the handler after reconfiguration, compared with SEND_CONFIRM,
     * SEND_REJECT and SEND_INCONCLUSIVE.
     */
    public int getRuSwResult() {
        return ruProgramMoHandler.getRuSwResult();
    }

    /**
     * Should be called whenever the actionReconfigureProgramPrepare MAO method is called from NC.
     */
    public void setTriggeredFromNodeControl() {
        // The flag covers a single actionReconfigureProgramPrepare call, which clears it in its
        // finally block.
        triggeredFromNodeControl = true;
    }

    /**
     * Runs entirely under the class-wide MUTEX, so reconfigurations, disabled-program removals and
     * supportUnitRef updates of all AuxPlugInUnit instances run one at a time.
     */
    @Override
    public final void actionReconfigureProgramPrepare(Coordinator coordinator)
                    throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "actionReconfigureProgramPrepare()");

        // synchronize with upgrade
        synchronized (MUTEX) {
            // The finally below clears triggeredFromNodeControl on every exit, including the early
            // return and any exception, so each NC request must set it again before calling.
            try {
                logger.traceGeneral(THIS_CLASS, "actionReconfigureProgramPrepare() after sync");

                // We should only continue if we deliberately have called this from nodecontrol,
                // not accidentally from CPP, just because we are upgrading according to some other
                // CPP-capable MO.
                if (!triggeredFromNodeControl && this.nodeIsUpgrading) {
                    logger.traceGeneral(THIS_CLASS,
                                    "We've been called from CPP - ignore this during upgrade and wait for call from NC instead");
                    return;
                }

                // Get a temporary transaction for re-use if needed
                Control control = getTranscationFactory();
                // This temporary transaction is used only by rollback for a trial reconfiguration
                // and is always rolled back there; lasting changes use the caller's coordinator.
                Coordinator c = control.getCoordinator();

                PiuTypeAccess currentPiuType = (PiuTypeAccess) getPiuType(coordinator);

                // Remove all disabled/removed SPIs from old PIU Type
                ruProgramMoHandler.removeDisabledPrograms(false, coordinator);

                // Must run before the PiuType lookup, which matches the HW product data held in
                // ruDataHolder.
                setRuDataFromCorrectSource(coordinator, currentPiuType);

                PiuTypeHelper piuTypeHelper =
                                PiuTypeHelperFactory.getInstance().getPiuTypeHelper();
                // Looks up a PiuType for the unit's HW product data; null when none matches, and
                // rollback then derives one by a trial reconfiguration.
                PiuTypeMoSU_Access piuTypeMo =
                                piuTypeHelper.getPiuTypeForHwPid(this.ruDataHolder, genericMaoContext);
                // The PiuType returned here is the one installed below, even when it came from the
                // rolled-back trial reconfiguration.
                piuTypeMo = rollback(control, c, currentPiuType, piuTypeMo);

                // Load module installation happens before the real reconfiguration; it is skipped
                // while the current upgrade package is in state 2 or 3.
                downloadAndInstallMissingSW(piuTypeMo, coordinator);

                // Do the reconfigure thru the handler
                PiuTypeMoSU_Access piuType =
                                ruProgramMoHandler.reconfigurePrograms(currentPiuType,
                                                triggeredFromNodeControl, ruDataHolder,
                                                swCompatibilityListXml, runningLmcInfoXml,
                                                coordinator);

                // The PiuType produced by the real reconfiguration becomes this MO's piuType; this
                // passes through setAttribute to the superclass unchanged.
                setAttribute(PIU_TYPE_ATTR, piuType, coordinator);

                // Persists the LM file path and product data read by the product inventory
                // getters, chosen from the handler's state after reconfiguration.
                storeProductData(coordinator);

                // Finally, if we are doing all this at request from NC, also remove all disabled/removed SPIs
                if (triggeredFromNodeControl && !nodeIsUpgrading) {
                    // This second removal passes true and happens only for NC requests outside an
                    // upgrade; the removal at the start of the method always passes false.
                    ruProgramMoHandler.removeDisabledPrograms(true, coordinator);
                }

                logger.traceReturn(THIS_CLASS, "actionReconfigureProgramPrepare()");
            } finally {
                triggeredFromNodeControl = false;
            }
        }
    }

    /**
     * True only between setTriggeredFromNodeControl and the end of the next
     * actionReconfigureProgramPrepare call.
     */
    public boolean isTriggeredFromNodeControl() {
        return triggeredFromNodeControl;
    }

    /**
     * When no PiuType matches the HW product data, the programs are reconfigured inside the
     * temporary transaction c only to obtain a PiuType. That transaction is then rolled back in
     * every case, also when a PiuType matched or reconfiguring throws, so its changes are
     * discarded while the returned PiuType is still used. If the rollback fails, this is logged
     * and the PiuType is returned anyway.
     */
    private PiuTypeMoSU_Access rollback(Control control, Coordinator c,
                    PiuTypeAccess currentPiuType, PiuTypeMoSU_Access piuTypeMo)
                    throws MoAccessException {
        try {
            if (piuTypeMo == null) {
                piuTypeMo =
                                ruProgramMoHandler.reconfigurePrograms(currentPiuType,
                                                triggeredFromNodeControl, ruDataHolder,
                                                swCompatibilityListXml, runningLmcInfoXml, c);
            }
        } finally {
            try {
                control.getTerminator().rollback();
            } catch (InactiveTransactionException e) {
                // Only InactiveTransactionException is caught here; any other exception from the
                // rollback propagates to actionReconfigureProgramPrepare.
                e.printStackTrace();
                logger.traceError(THIS_CLASS,
                                new StringBuffer().append("Failed to rollback transaction. Reason: ")
                                                .append(e.reason).toString(), e);
            }
        }
        return piuTypeMo;
    }

    /**
     * Creates a new CPP transaction from the context's transaction services; when creation fails
     * with TransactionRolledBackException the reason is logged and null is returned.
     */
    private Control getTranscationFactory() {
        Control control = null;
        try {
            TransactionFactory transFact =
                            genericMaoContext.getTransactionServicesFactory()
                                            .getCppTransactionFactory();
            control = transFact.create(0);
        } catch (TransactionRolledBackException trbe) {
            logger.traceError(THIS_CLASS,
                            new StringBuffer()
                                            .append("Failed to create (temp) transaction. Reason: ")
                                            .append(trbe.reason).toString(), trbe);
        }
        return control;
    }

    /**
     * The local nodeIsUpgrading reads the upgrade package state and is independent of the field
     * set by triggers. Nothing happens while the PiuType's load modules count as installed;
     * otherwise, outside an upgrade, the SwAllocation slot is restored before installation starts.
     */
    private void downloadAndInstallMissingSW(PiuTypeMoSU_Access piuTypeMo, Coordinator coordinator)
                    throws MoAccessException {
        boolean nodeIsUpgrading = getUpgradeStateFromUpgradePackage();
        logger.traceDebug(THIS_CLASS, new StringBuffer().append(
                        "Value of local nodeIsUpgrading: ").append(nodeIsUpgrading).toString());
        // null is passed as the coordinator to the install-state check.
        if (!isLmInInstalledState(piuTypeMo, null)) {
            // Only install when no upgrade package is being downloaded or installed
            if (!nodeIsUpgrading) {
                // Fix SwAllocation configuration if it was cleared
                fixMissingSwAllocationConnection(coordinator);
                // The cast requires the PiuType from the lookup or trial reconfiguration to be a
                // PiuTypeMo; installPiuType returns at once on null.
                installPiuType((PiuTypeMo) piuTypeMo);
            }
        }
    }

    /**
     * True only when the current upgrade package of ConfigurationVersion=1 reports state 2 or 3.
     * Without that ConfigurationVersion, or without a current package, upgradeState stays -1 and
     * the result is false.
     */
    private boolean getUpgradeStateFromUpgradePackage() throws MoAccessException {
        ConfigurationVersionMo cvMo =
                        (ConfigurationVersionMo) genericMaoContext.getMoRepositoryWrapper()
                                        .lookup(CONFIGURATION_VERSION_LDN);
        logger.traceDebug(
                        THIS_CLASS,
                        new StringBuffer().append("Check that ConfigurationVersionMo is not null: ")
                                        .append(cvMo != null).toString());
        int upgradeState = -1;
        if (cvMo != null) {
            UpgradePackageMo upgradePackageMo =
                            (UpgradePackageMo) cvMo.getCurrentUpgradePackage(null);
            logger.traceDebug(
                            THIS_CLASS,
                            new StringBuffer().append("Check that UpgradePackageMo is not null: ")
                                            .append(upgradePackageMo != null).toString());
            if (upgradePackageMo != null) {
                upgradeState = upgradePackageMo.getState(null);
            }
        }
        logger.traceDebug(THIS_CLASS,
                        new StringBuffer().append("Value of upgradeState: ").append(upgradeState)
                                        .toString());

        return upgradeState == 2 || upgradeState == 3;
    }

    /**
     * True when the helper finds no installed load module MO for the PiuType, as there is nothing
     * to load; otherwise true only when lmFilesInstallState equals INSTALLED (2), so for example a
     * state of 1 gives false.
     */
    public boolean isLmInInstalledState(PiuTypeMoSU_Access piuTypeMo, Coordinator coordinator)
                    throws MoAccessException {

        LoadModuleHelper lmHelper =
                        LoadModuleHelperFactory.getInstance().getLoadModuleHelper(this,
                                        genericMaoContext);
        LoadModuleMoSU_Access lm = lmHelper.getInstalledLoadModuleMo(piuTypeMo, coordinator);
        if (lm != null) {
            // Check lmFilesInstallState
            int lmFilesInstalledState = piuTypeMo.getLmFilesInstallState(null);
            return (lmFilesInstalledState == INSTALLED);
        }
        // No LMs to be loaded
        return true;
    }

    /**
     * Public entry to the private fixMissingSwAllocationConnection with identical behavior and
     * exceptions.
     */
    public void fixMissingSwAllocationConnectionTest(Coordinator coordinator)
                    throws NoSuchAttributeException, MoAccessException {

        fixMissingSwAllocationConnection(coordinator);
    }

    /**
     * Fix SwAllocation configuration if it was cleared
     * 
     * @param coordinator
     *            the coordinator.
     * @throws NoSuchAttributeException
     * @throws MoAccessException
     */
    private void fixMissingSwAllocationConnection(Coordinator coordinator)
                    throws NoSuchAttributeException, MoAccessException {
        // Ensures this unit is a slot of the SwAllocation that lists the LTE_RBS_RU repertoire: a
        // slot with the same LDN ends the method, otherwise actionAddSlot adds this MO; with no
        // such SwAllocation only an error is logged.
        logger.traceEnter(THIS_CLASS, "fixMissingSwAllocationConnection()");

        String AuxPiuLDN = this.getLocalDistinguishedName();

        SwAllocationMo moSwARu = this.getSwAllocationForRU();

        logger.traceDebug(THIS_CLASS, new StringBuffer().append("AuxPiuLdn: ").append(AuxPiuLDN)
                        .toString());
        logger.traceDebug(THIS_CLASS, new StringBuffer().append("moSwARu ").append(moSwARu)
                        .toString());

        boolean auxPiuLdnFoundInSlotList = false;
        if (moSwARu != null) {
            logger.traceDebug(THIS_CLASS, "moSwARU exists");

            // all Slot
            ManagedObject[] slotList = moSwARu.getSlotList(null);

            for (int i = 0; i < slotList.length; i++) {
                logger.traceDebug(THIS_CLASS,
                                new StringBuffer().append("looping : ").append(slotList[i])
                                                .toString());
                String slot = slotList[i].getLocalDistinguishedName();
                logger.traceDebug(THIS_CLASS,
                                new StringBuffer().append("slot : ").append(slot).toString());

                // LDNs are compared exactly with equals, so any difference in case or spacing
                // counts as a different slot.
                if (slot.equals(AuxPiuLDN)) {
                    auxPiuLdnFoundInSlotList = true;
                    logger.traceReturn(THIS_CLASS,
                                    "fixMissingSwAllocationConnection(): AuxPiu Already configured in SwAllocation");
                    return;
                }
            }

            if (!auxPiuLdnFoundInSlotList) {
                logger.traceDebug(
                                THIS_CLASS,
                                new StringBuffer().append("AddSlot : ")
                                                .append(getLocalDistinguishedName()).toString());
                // The slot is added in the caller's transaction, the one the reconfiguration runs
                // in.
                moSwARu.actionAddSlot(this, coordinator);
                logger.traceReturn(THIS_CLASS,
                                new StringBuffer()
                                                .append("fixMissingSwAllocationConnection() addSlot: ")
                                                .append(getLocalDistinguishedName()).toString());
                return;
            }
        }

        logger.traceError(THIS_CLASS, new StringBuffer().append(
                        "SwAllocation MO not found for auxpluginunit ").append(
                        getLocalDistinguishedName()).toString());
    }

    /**
     * This method retrieves the SwAllocation for the RU
     * 
     * @return the SwAllocation MO referencing the RU repertoire, or null if none is found
     * @throws MoAccessException
     *             if the attribute value cannot be retrieved.
     */

    private SwAllocationMo getSwAllocationForRU() throws MoAccessException {
        // Scans SwAllocation MOs in repository order and returns the first whose repertoire list
        // holds exactly ManagedElement=1,SwManagement=1,Repertoire=LTE_RBS_RU; a null iterator or
        // no match gives null.
        logger.traceEnter(THIS_CLASS, "getSwAllocationForRU()");

        MoIterator moIterator =
                        genericMaoContext.getMoRepositoryWrapper().lookupType("SwAllocation");

        while ((moIterator != null) && (moIterator.hasMoreElements())) {
            logger.traceDebug(THIS_CLASS, "getSwAllocationForRU() moIterator not null");
            ManagedObject mo = moIterator.nextMo();

            // MOs returned for the type name that are not SwAllocationMo instances are skipped.
            if (mo instanceof SwAllocationMo) {

                logger.traceDebug(THIS_CLASS,
                                new StringBuffer().append(
                                                "getSwAllocationForRU() moSwA is of type SwAllocation : ")
                                                .append(mo.getLocalDistinguishedName()).toString());

                SwAllocationMo moSwA = (SwAllocationMo) mo;
                ManagedObject list[] = moSwA.getRepertoireList(null);

                for (int i = 0; i < list.length; i++) {
                    String ldn = list[i].getLocalDistinguishedName();
                    logger.traceDebug(
                                    THIS_CLASS,
                                    new StringBuffer().append("ldn of Repertoire : ").append(ldn)
                                                    .toString());
                    if (ldn.equals("ManagedElement=1,SwManagement=1,Repertoire=LTE_RBS_RU")) {
                        logger.traceReturn(THIS_CLASS, new StringBuffer().append(
                                        "getSwAllocationForRU() found : ").append(ldn).toString());
                        return moSwA;
                    }

                }
            }
        }
        logger.traceReturn(THIS_CLASS, "getSwAllocationForRU() not found");
        return null;
    }

    /**
     * Starts the install through PiuTypeInstallSupportAdaptor with this object as listener, then
     * polls installPiuTypeResult, blocking the caller, which holds MUTEX when called from
     * reconfiguration. A null PiuType or missing adaptor returns without installing.
     */
    private void installPiuType(PiuTypeMo piuTypeMo) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "installPiuType()");
        if (piuTypeMo == null) {
            logger.traceDebug(THIS_CLASS, "piuTypeMo is null -> installPiuType() return");
            return;
        }

        // Read for the log only; the poll below depends on the listener result, not on this state.
        int lmFilesInstalledState = piuTypeMo.getLmFilesInstallState(null);
        logger.traceDebug(THIS_CLASS, new StringBuffer()
                        .append("SW download (lmFilesInstalledState=").append(lmFilesInstalledState)
                        .append(")").toString());

        PiuTypeInstallSupportAdaptor installAdaptor = PiuTypeInstallSupportAdaptor.instance();
        if (installAdaptor != null) {
            logger.traceDebug(THIS_CLASS,
                            new StringBuffer().append("Found PiuTypeMo instance: ")
                                            .append(piuTypeMo.getLocalDistinguishedName())
                                            .toString());
            // Reset before starting so a result left over from an earlier install cannot end this
            // poll early.
            installPiuTypeResult = INSTALL_NOT_CONFIRMED;
            int firstActionId = installAdaptor.installPiuType(piuTypeMo, this);
            logger.traceDebug(
                            THIS_CLASS,
                            new StringBuffer().append("installPiuType triggered. actionId=")
                                            .append(firstActionId).toString());

            // Read again after triggering only for the log.
            int installedState = piuTypeMo.getLmFilesInstallState(null);
            logger.traceDebug(THIS_CLASS,
                            new StringBuffer().append("piuType installedState=")
                                            .append(installedState).append(". ldn=")
                                            .append(getFullDistinguishedName()).toString());

            try {
                int i = 0;
                int retries = 0;
                final int MAX_NUMBER_OF_RETRIES = 6;

                // Poll until the install is confirmed or rejected through the listener callbacks
                while (!INSTALL_CONFIRMED.equals(installPiuTypeResult)) {
                    logger.traceDebug(THIS_CLASS, new StringBuffer().append(i).append(
                                    ". installPiuTypeResult=").append(installPiuTypeResult)
                                    .toString());
                    // Each pass sleeps ten seconds before checking; while the result stays
                    // NotConfirmed the loop keeps waiting.
                    Thread.sleep(10 * 1000);

                    // An FTP rejection restarts the install up to MAX_NUMBER_OF_RETRIES times: the
                    // first install plus six retries make seven attempts, and a seventh FTP
                    // rejection logs "after 6 retries" and leaves the loop with the result reset
                    // to NotConfirmed.
                    if (INSTALL_REJECTED_FTP_NA.equals(installPiuTypeResult)) {
                        // FTP server not available, Retry download and install
                        if (retries < MAX_NUMBER_OF_RETRIES) {
                            installPiuTypeResult = INSTALL_NOT_CONFIRMED; // reset
                            int retryActionId = installAdaptor.installPiuType(piuTypeMo, this);
                            logger.traceDebug(
                                            THIS_CLASS,
                                            new StringBuffer()
                                                            .append("installPiuType triggered again after FTP server not available. Retry=")
                                                            .append(retries)
                                                            .append(", actionId=")
                                                            .append(retryActionId).toString());
                            retries++;
                            // i only numbers the polls in the log and restarts from 0 after each
                            // retry.
                            i = 0;
                        } else {
                            installPiuTypeResult = INSTALL_NOT_CONFIRMED; // reset
                            logger.traceAbnormal(
                                            THIS_CLASS,
                                            new StringBuffer()
                                                            .append("Failed to install LM after ")
                                                            .append(retries)
                                                            .append(" retries, due to FTP server not available")
                                                            .toString());
                            break;
                        }
                    }
                    // Any other rejection leaves the loop at once, without a retry.
                    if (INSTALL_REJECTED_OTHER.equals(installPiuTypeResult)) {
                        break;
                    }
                    i++;
                }
            } catch (InterruptedException e) {
                // An interrupt ends polling; the stack trace is printed and the method goes on to
                // log the current result.
                e.printStackTrace();
            }

            logger.traceDebug(
                            THIS_CLASS,
                            new StringBuffer()
                                            .append("actionReconfigureProgramPrepare(): *** installPiuTypeResult=")
                                            .append(installPiuTypeResult).toString());
        }
        logger.traceReturn(THIS_CLASS, "installPiuType()");
    }

    /**
     * Listener callback that sets Confirmed, which ends installPiuType's poll at its next check;
     * the actionId is only logged.
     */
    public void installPiuTypeConfirmed(int actionId) {
        logger.traceEnter(THIS_CLASS,
                        new StringBuffer().append("installPiuTypeConfirmed(): id=")
                                        .append(actionId).toString());

        installPiuTypeResult = INSTALL_CONFIRMED;

        logger.traceReturn(THIS_CLASS,
                        new StringBuffer().append("installPiuTypeConfirmed(): id=")
                                        .append(actionId).toString());
    }

    /**
     * Both rejected callbacks build a log message from the actionId and reason, the three-argument
     * one adding the message text; checkRejectReason decides whether installPiuType retries.
     */
    public void installPiuTypeRejected(int actionId, InstallRejectReason rejectReason) {
        String rejectMessage =
                        new StringBuffer().append("installPiuTypeRejected(): ").append(actionId)
                                        .append(". ").append(rejectReason).toString();
        checkRejectReason(rejectReason, rejectMessage);
    }

    public void installPiuTypeRejected(int actionId, InstallRejectReason rejectReason,
                    String message) {
        String rejectMessage =
                        new StringBuffer().append("installPiuTypeRejected(): ").append(actionId)
                                        .append(". ").append(rejectReason).append(". ")
                                        .append(message).toString();
        checkRejectReason(rejectReason, rejectMessage);
    }

    /**
     * FTP_SERVER_NOT_ACCESSIBLE sets the result installPiuType retries on; every other reason,
     * including null, sets RejectedOtherReason and is logged as an error.
     */
    private void checkRejectReason(InstallRejectReason rejectReason, String rejectMessage) {
        logger.traceEnter(THIS_CLASS,
                        new StringBuffer().append("checkRejectReason(): ").append(rejectMessage)
                                        .toString());

        if (InstallRejectReason.FTP_SERVER_NOT_ACCESSIBLE.equals(rejectReason)) {
            installPiuTypeResult = INSTALL_REJECTED_FTP_NA;
        } else {
            installPiuTypeResult = INSTALL_REJECTED_OTHER;

            logger.traceError(
                            THIS_CLASS,
                            new StringBuffer().append("checkRejectReason(): ").append(rejectMessage)
                                            .toString());
        }
        logger.traceReturn(THIS_CLASS, "checkRejectReason()");
    }

    /**
     * Chooses what to persist: with an inconclusive SW result, only the handler's LM file path;
     * when pre-installed or running software was used, the load module MO's path and productData;
     * otherwise blanks. A getRuSwResult of 3 stores the path and four empty product fields.
     */
    private void storeProductData(final Coordinator coordinator) throws MoAccessException {

        if (sendInconclusive()) {
            String filePath = this.ruProgramMoHandler.getLmFilePath();
            storeLoadModuleData(filePath, null, coordinator);
        } else if (storePiciInformation()) {

            // Read in the caller's transaction; the load module MO supplies both the file path and
            // the productData struct.
            LoadModuleMoSU_Access loadModuleMo = this.ruProgramMoHandler.getLoadModuleMo();

            String filePath =
                            (String) loadModuleMo.getAttribute(LOAD_MODULE_FILE_PATH, coordinator);
            Struct productData =
                            (Struct) loadModuleMo.getAttribute("productData",
                                            coordinator);
            storeLoadModuleData(filePath, productData, coordinator);
        } else {
            storeLoadModuleData(null, null, coordinator);
        }
    }

    /**
     * True when the handler's SW result equals SEND_INCONCLUSIVE (3); storeProductData tests it
     * first, so it takes precedence over storePiciInformation.
     */
    private boolean sendInconclusive() {
        return (getRuSwResult() == SEND_INCONCLUSIVE);
    }

    /**
     * True when the handler used pre-installed software or the running software; consulted only
     * when the result is not inconclusive.
     */
    private boolean storePiciInformation() {
        return this.ruProgramMoHandler.isPreInstalledUsed()
                        // OR RunningSwUsed
                        || this.ruProgramMoHandler.isRunningSwUsed();
    }

    /**
     * Always writes all five keys, so values from an earlier reconfiguration are overwritten; a
     * null path becomes an empty string and a null productData blanks the four product fields.
     */
    private void storeLoadModuleData(final String filePath, final Struct productData,
                    final Coordinator coordinator) throws MoAccessException {
        String localFilePath = filePath == null ? "" : filePath;

        // Store the LM file path
        storePersistently(LOAD_MODULE_FILE_PATH, localFilePath, coordinator);

        if (productData == null) {
            storePersistently(LOAD_MODULE_PRODUCT_NAME, "", coordinator);
            storePersistently(LOAD_MODULE_PRODUCT_NUMBER, "", coordinator);
            storePersistently(LOAD_MODULE_PRODUCT_REVISION, "", coordinator);
            storePersistently(LOAD_MODULE_PRODUCTION_DATE, "", coordinator);

        } else {
            // Values are stored as the struct returns them; a Struct stored as the product number
            // is what registerForProductInventory tests for.
            storePersistently(LOAD_MODULE_PRODUCT_NAME, productData
                            .getValue("productName"), coordinator);
            storePersistently(LOAD_MODULE_PRODUCT_NUMBER, productData
                            .getValue("productNumber"), coordinator);
            storePersistently(LOAD_MODULE_PRODUCT_REVISION, productData
                            .getValue("productRevision"), coordinator);
            storePersistently(LOAD_MODULE_PRODUCTION_DATE, productData
                            .getValue("productionDate"), coordinator);
        }
    }

    /**
     * Failures are logged and swallowed, so one failing key does not stop storeLoadModuleData from
     * writing the remaining keys.
     */
    private final void storePersistently(String attributeName, Object attributeValue,
                    Coordinator coordinator) {
        try {
            setAdditionalAttribute(attributeName, attributeValue, coordinator);

            // Log
            logger.traceParam(THIS_CLASS, new StringBuffer().append("Stored persistently \"")
                            .append(attributeName).append("\" - value: \"").append(attributeValue)
                            .append("\"").toString());
        } catch (MoAccessException mae) {
            String msg = "Failed to persistently store attributes.";
            logger.traceError(THIS_CLASS, msg, mae);
            // Let it pass even if not all attributes are stored.
        }
    }

    /**
     * This method retrieves persistent information not stored as MO attributes. It handles an access failure by
     * returning an empty string instead.
     * 
     * @param attributeName
     *            the name.
     * @param coordinator
     * @return the value.
     */
    private final Object retrievePersistently(String attributeName, Coordinator coordinator) {

        Object result = null;

        try {
            result = getAdditionalAttribute(attributeName, coordinator);

            // Log
            logger.traceParam(THIS_CLASS, new StringBuffer().append("Retrieved persistently \"")
                            .append(attributeName).append("\" - value: \"").append(result)
                            .append("\"").toString());
        } catch (MoAccessException mae) {
            // Handle any error by defaulting to an empty String
            result = "";
            logger.traceError(THIS_CLASS,
                            new StringBuffer().append("The persistently stored attribute ")
                                            .append(attributeName).append(" could not be retrieved.")
                                            .toString(), mae);
        }
        return result;
    }

    /**
     * Leaves ruDataHolder as it is when it already has its required data, for example after
     * storeRuDataHolder. Otherwise it prefers this MO's own productData and falls back to the
     * current PiuType's product data with serial number 00000000.
     */
    private void setRuDataFromCorrectSource(final Coordinator coordinator,
                    final PiuTypeAccess currentPiuType) {
        if (!ruDataHolder.isRequiredDataInitialized()) {

            RuDataHolder ruDataFromProductData = getRuDataFromProductData(coordinator);
            if (ruDataFromProductData.isRequiredDataInitialized()) {
                // Got RU data from product data
                this.ruDataHolder = ruDataFromProductData;
                logger.traceDebug(THIS_CLASS, new StringBuffer()
                                .append("RU data read from product data: ")
                                .append(ruDataHolder.toString()).toString());
            } else {
                // Got RU data from current PiuType
                RuDataHolder ruDataFromPiuType = getRuDataFromPiuType(currentPiuType, coordinator);
                this.ruDataHolder = ruDataFromPiuType;
                logger.traceDebug(THIS_CLASS, new StringBuffer()
                                .append("RU data read from PiuType: ")
                                .append(ruDataHolder.toString()).toString());
            }
        }
    }

    /**
     * Any exception, for example from a null PiuType or missing productData, discards the partly
     * filled holder and returns a new empty one, which setRuDataFromCorrectSource then stores.
     */
    protected RuDataHolder getRuDataFromPiuType(final PiuTypeAccess currentPiuType,
                    Coordinator localCoordinator) {
        RuDataHolder ruDataFromPiuType;
        try {
            ruDataFromPiuType = new RuDataHolder();

            Struct productData = currentPiuType.getProductData(localCoordinator);
            String piuTypeProductName =
                            (String) productData.getValue("productName");
            String piuTypeProductNumber =
                            (String) productData.getValue("productNumber");
            String piuTypeProductRevision =
                            (String) productData.getValue("productRevision");

            ruDataFromPiuType.setLdn(this.getLocalDistinguishedName());
            ruDataFromPiuType.setProductName(piuTypeProductName);
            ruDataFromPiuType.setProductNumber(piuTypeProductNumber);
            ruDataFromPiuType.setProductRevision(piuTypeProductRevision);
            ruDataFromPiuType.setSerialNumber(PIU_TYPE_SERIAL_NUMBER);
        } catch (Exception e) {
            logger.traceError(THIS_CLASS, "Failed to retrieve RU data from current PiuType MO.", e);
            ruDataFromPiuType = new RuDataHolder();
        }
        return ruDataFromPiuType;
    }

    /**
     * Reads this MO's own productData, including its serial number; any exception returns a new
     * empty holder, which the caller tests with isRequiredDataInitialized before falling back to
     * the PiuType.
     */
    protected RuDataHolder getRuDataFromProductData(Coordinator localCoordinator) {
        RuDataHolder ruDataFromProductData;
        try {
            ruDataFromProductData = new RuDataHolder();

            Struct productData =
                            (Struct) this.getAttribute("productData", localCoordinator);
            String productDataProductName =
                            (String) productData.getValue("productName");
            String productDataProductNumber =
                            (String) productData.getValue("productNumber");
            String productDataProductRevision =
                            (String) productData.getValue("productRevision");
            String productDataSerialNumber =
                            (String) productData.getValue("serialNumber");

            ruDataFromProductData.setLdn(this.getLocalDistinguishedName());
            ruDataFromProductData.setProductName(productDataProductName);
            ruDataFromProductData.setProductNumber(productDataProductNumber);
            ruDataFromProductData.setProductRevision(productDataProductRevision);
            ruDataFromProductData.setSerialNumber(productDataSerialNumber);
        } catch (Exception e) {
            logger.traceError(THIS_CLASS, "Failed to retrieve RU data from product data.", e);
            ruDataFromProductData = new RuDataHolder();
        }
        return ruDataFromProductData;
    }

    /**
     * Guarded by the same MUTEX as reconfiguration; handleTransactionRead is called with the
     * coordinator before the handler removes programs with false, the variant reconfiguration also
     * runs first.
     */
    public void actionRemoveDisabledPrograms(Coordinator coordinator) throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "actionRemoveDisabledPrograms()");
        synchronized (MUTEX) {
            logger.traceGeneral(THIS_CLASS, "actionRemoveDisabledPrograms() after sync");
            handleTransactionRead(coordinator);

            ruProgramMoHandler.removeDisabledPrograms(false, coordinator);

            logger.traceReturn(THIS_CLASS, "actionRemoveDisabledPrograms()");
        }
    }

    /**
     * restartRank and restartCause are not used; every restart becomes the restartUnit action with
     * its failure mapping.
     */
    public void actionRestart(int restartRank, int restartCause, Coordinator coordinator)
                    throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "actionRestart()");
        actionRestartUnit(coordinator);
        logger.traceReturn(THIS_CLASS, "actionRestart()");
    }

    /**
     * Sends restartUnit with an empty parameter map; only FroRequestFailedException is translated,
     * other exceptions pass through unchanged.
     */
    public void actionRestartUnit(Coordinator coordinator) throws MoAccessException,
                    InternalErrorException, NoConnectionWithUnitException {
        logger.traceEnter(THIS_CLASS, "actionRestartUnit()");
        try {
            sendActionWithCfm(RESTART_UNIT, coordinator, new TreeMap<String, Object>());
        } catch (FroRequestFailedException frfe) {
            String exceptionVariables = frfe.getVariablesAsString();

            // The no-connection and not-OK result codes are rethrown as such. Any other action
            // failure is logged and reported as an internal error.
            String result = getResultFromString(exceptionVariables);
            // The extracted code is compared as text, for example "16777222" (0x01000000 + 6) for
            // no connection and "16777217" (+ 1) for not OK.
            if (result.equals(ELIB_CONST_MAOFRO_NO_CONNECTION_WITH_UNIT_STRING)) {
                throw new NoConnectionWithUnitException(MO_TYPE, new StringBuffer().append(
                                "No connection with ").append(getLocalDistinguishedName())
                                .toString());
            }

            if (result.equals(ELIB_CONST_MAOFRO_NOT_OK_STRING)) {
                throw new InternalErrorException(MO_TYPE, new StringBuffer().append(
                                "Internal error for ").append(getLocalDistinguishedName())
                                .toString());
            }

            logger.traceAbnormal(THIS_CLASS, new StringBuffer().append(
                            "Got an unexpected exception ").append(frfe).toString());
            throw new InternalErrorException(MO_TYPE, new StringBuffer().append(
                            "Restart failed for ").append(getLocalDistinguishedName())
                            .toString());

        }
        logger.traceReturn(THIS_CLASS, "actionRestartUnit()");
    }

    /**
     * Copies each parameter returned by the unit into a StructImpl under the same name. No access
     * (16777219) and no entry (16777220) become the two declared exceptions; other failures are
     * logged and rethrown.
     */
    public Struct actionReadRepairDeliveryNoteFromHwLog(Coordinator coordinator)
                    throws NoAccessToHwLogException,
                    RepairDeliveryNoteDoesNotExistException, MoAccessException {

        logger.traceEnter(THIS_CLASS, "actionReadRepairDeliveryNoteFromHwLog()");

        handleTransactionRead(coordinator);

        Map<String, Object> parameters = new TreeMap<String, Object>();
        StructImpl repairDeliveryNote = new StructImpl();
        try {
            Map returnedParameters =
                            sendActionWithCfm(READ_REPAIR_DELIVERY_NOTE_FROM_HW_LOG, coordinator,
                                            parameters);
            // The struct's element order follows the key iteration order of the returned map.
            Iterator parameterNameIterator = returnedParameters.keySet().iterator();
            while (parameterNameIterator.hasNext()) {
                String currentAttrName = (String) parameterNameIterator.next();
                repairDeliveryNote.addElement(currentAttrName, returnedParameters
                                .get(currentAttrName));
            }
        } catch (FroRequestFailedException exception) {
            String exceptionVariables = exception.getVariablesAsString();

            String result = getResultFromString(exceptionVariables);
            if (result.equals(ELIB_CONST_MAOFRO_HW_LOG_NO_ACCESS_STRING)) {
                String msg =
                                new StringBuffer().append(
                                                "Could not access the HW log. Caught exception = ")
                                                .append(exception).toString();
                logger.traceGeneral(THIS_CLASS, msg);
                throw new NoAccessToHwLogException(MO_TYPE, msg);
            }
            if (result.equals(ELIB_CONST_MAOFRO_HW_LOG_NO_ENTRY_STRING)) {
                String msg =
                                new StringBuffer().append(
                                                "The HW log does not exist. Caught exception = ")
                                                .append(exception).toString();
                logger.traceGeneral(THIS_CLASS, msg);
                throw new RepairDeliveryNoteDoesNotExistException(MO_TYPE, msg);
            }
            logger.traceAbnormal(THIS_CLASS, new StringBuffer().append("Exception = ").append(
                            exception).toString());
            throw exception;
        }
        logger.traceReturn(THIS_CLASS, "actionReadRepairDeliveryNoteFromHwLog()");

        return repairDeliveryNote;
    }

    /**
     * Unit still present (16777229, 0x01000000 + 0x0D) becomes HwPresentException and not
     * supported (16777230) becomes NotSupportedException; any other failure is logged and rethrown
     * unchanged.
     */
    public void actionResetUnitInstallation(Coordinator coordinator) throws MoAccessException,
                    HwPresentException, NotSupportedException {

        logger.traceEnter(THIS_CLASS, "actionResetUnitInstallation()");
        try {
            sendActionWithCfm(RESET_UNIT_INSTALLATION, coordinator, new TreeMap<String, Object>());
        } catch (FroRequestFailedException e) {
            String eVar = e.getVariablesAsString();
            String result = getResultFromString(eVar);

            if (result.equals(ELIB_CONST_MAOFRO_HW_PRESENT_STRING)) {
                throw new HwPresentException("HW unit is still connected");
            } else if (result.equals(ELIB_CONST_MAOFRO_NOT_SUPPORTED_STRING)) {
                throw new NotSupportedException(getMoType(),
                                "resetUnitInstallation action not supported for current HW");
            } else {
                logger.traceAbnormal(THIS_CLASS,
                                new StringBuffer().append("unexpected failure: ").append(e)
                                                .toString());
                throw e;
            }
        }
        logger.traceReturn(THIS_CLASS, "actionResetUnitInstallation()");
    }

    /**
     * Validates every parameter before anything is sent and throws on the first failure, in this
     * order: country code, descriptionOfFault 1-64, preparedBy 1-15, trNumber 0-10, reference 0-8,
     * then stateCode. A null string throws NullPointerException from the checks.
     */
    public void actionWriteRepairDeliveryNoteToHwLog(String preparedBy, String countryCode,
                    String stateCode, String descriptionOfFault, String trNumber, String reference,
                    Coordinator coordinator) throws NoAccessToHwLogException,
                    RepairDeliveryNoteAlreadyExistsException, MoAccessException {

        logger.traceEnter(THIS_CLASS, "actionWriteRepairDeliveryNoteToHwLog()");

        handleTransactionRead(coordinator);

        // Locale.getISOCountries gives the ISO 3166 two-letter codes and the comparison ignores
        // case, so "se" and "SE" both pass while "SWE" fails.
        String[] availCountryCodes = Locale.getISOCountries();
        boolean validCountryCode = false;
        for (int i = 0; i < availCountryCodes.length; i++) {
            if (countryCode.equalsIgnoreCase(availCountryCodes[i])) {
                validCountryCode = true;
                break;
            }
        }

        checkValidCountryCode(countryCode, validCountryCode);

        // check the other parameters.
        validate(ATTRIBUTE_DESCRIPTION_OF_FAULT, descriptionOfFault,
                        ATTRIBUTE_DESCRIPTION_OF_FAULT_LENGTH_MIN,
                        ATTRIBUTE_DESCRIPTION_OF_FAULT_LENGTH_MAX);
        validate(ATTRIBUTE_PREPARED_BY, preparedBy, ATTRIBUTE_PREPARED_BY_LENGTH_MIN,
                        ATTRIBUTE_PREPARED_BY_LENGTH_MAX);
        validate(ATTRIBUTE_TR_NUMBER, trNumber, ATTRIBUTE_TR_NUMBER_LENGTH_MIN,
                        ATTRIBUTE_TR_NUMBER_LENGTH_MAX);
        validate(ATTRIBUTE_REFERENCE, reference, ATTRIBUTE_REFERENCE_LENGTH_MIN,
                        ATTRIBUTE_REFERENCE_LENGTH_MAX);

        boolean validStateCode = false;
        // stateCode must be a single character matching R, S or T exactly; "r" or "RS" is rejected
        // with IllegalAttributeValueException listing "R, S, T".
        if (stateCode.length() == 1) {
            // There should be only one character
            for (int i = 0; i < ATTRIBUTE_STATE_CODE_VALID_VALUES.length; i++) {
                if (stateCode.equals(ATTRIBUTE_STATE_CODE_VALID_VALUES[i])) {
                    validStateCode = true;
                    break;
                }
            }
        }
        if (!validStateCode) {
            String msg =
                            new StringBuffer().append("The provided stateCode [").append(stateCode)
                                            .append("] is not valid. Valid stateCodes are: ")
                                            .append(ATTRIBUTE_STATE_CODE_VALID_VALUES_STR)
                                            .toString();
            logger.traceGeneral(THIS_CLASS, msg);
            throw new IllegalAttributeValueException(msg, MO_TYPE);
        }

        // A TreeMap keeps the six parameter names in sorted order for the action.
        TreeMap<String, String> parameters = new TreeMap<String, String>();

        parameters.put(ATTRIBUTE_COUNTRY_CODE, countryCode);
        parameters.put(ATTRIBUTE_DESCRIPTION_OF_FAULT, descriptionOfFault);
        parameters.put(ATTRIBUTE_PREPARED_BY, preparedBy);
        parameters.put(ATTRIBUTE_REFERENCE, reference);
        parameters.put(ATTRIBUTE_STATE_CODE, stateCode);
        parameters.put(ATTRIBUTE_TR_NUMBER, trNumber);

        sendWriteRepairAction(coordinator, parameters);

        logger.traceReturn(THIS_CLASS, "actionWriteRepairDeliveryNoteToHwLog()");

    }

    /**
     * Throws IllegalAttributeValueException naming the code when the flag computed by the caller
     * is false; otherwise it does nothing.
     */
    private void checkValidCountryCode(String countryCode, boolean localValidCountryCode)
                    throws IllegalAttributeValueException {
        // Fail if the country code was not valid
        if (!localValidCountryCode) {
            // Log and fail
            String msg =
                            new StringBuffer().append("The provided country code [").append(
                                            countryCode).append("] is not valid.").toString();
            logger.traceGeneral(THIS_CLASS, msg);
            throw new IllegalAttributeValueException(msg, MO_TYPE);
        }
    }

    /**
     * Catches any MoAccessException from the action and maps entry already exists (16777221) and
     * no access (16777219) to the declared exceptions; anything else is logged under the runtime
     * class and rethrown.
     */
    private void sendWriteRepairAction(final Coordinator coordinator, final Map parameters)
                    throws MoAccessException {
        try {
            sendActionWithCfm(WRITE_REPAIR_DELIVERY_NOTE_FROM_HW_LOG, coordinator, parameters);
        } catch (MoAccessException exception) {
            String exceptionVariables = exception.getVariablesAsString();

            String result = getResultFromString(exceptionVariables);
            if (result.equals(ELIB_CONST_MAOFRO_HW_LOG_ENTRY_ALREADY_EXISTS_STRING)) {
                String msg =
                                new StringBuffer()
                                                .append(
                                                                "This RepairDeliveryNote already exists. Caught exception = ")
                                                .append(exception).toString();
                logger.traceGeneral(getClass(), msg);
                throw new RepairDeliveryNoteAlreadyExistsException(MO_TYPE, msg);
            }
            if (result.equals(ELIB_CONST_MAOFRO_HW_LOG_NO_ACCESS_STRING)) {
                String msg =
                                new StringBuffer()
                                                .append(
                                                                "No access to the HW Log. Caught exception = ")
                                                .append(exception).toString();
                logger.traceGeneral(getClass(), msg);
                throw new NoAccessToHwLogException(MO_TYPE, msg);
            }
            logger.traceAbnormal(getClass(), new StringBuffer().append("Exception = ").append(
                            exception).toString());
            throw exception;
        }
    }

    /**
     * beingDeleted is set first so a supportUnitRef change arriving during deletion is not
     * written. Children are deleted, the inventory and trigger central registrations removed, and
     * the superclass delete runs last.
     */
    public void delete(Coordinator coordinator) throws ResourceUnavailableException,
                    MoAccessException {
        logger.traceEnter(THIS_CLASS, "delete()");
        beingDeleted = true;
        ChildHandler subTreeHandler =
                        new ChildHandler(genericMaoContext.getMoRepositoryWrapper(),
                                        genericMaoContext.getMoFactoryMgrWrapper(),
                                        genericMaoContext.getTransactionServicesFactory(), this,
                                        MUTEX);
        subTreeHandler.deleteChildren(coordinator);

        /*
         * deregister software for this registering
         */
        ProductRepository.instance().deregisterSw(this, coordinator);
        // remove the upgrade participator
        TriggerCentralWrapper.removeUpgradeParticipator(this);

        super.delete(coordinator);
        logger.traceReturn(THIS_CLASS, "delete()");
    }

    /*
     * @param coordinator the coordinator.
     * @return The SwAllocation MO reserving the Repertoire that reserves the PiuType of this AuxPIU.
     * @throws MoAccessException
     */
    private ManagedObject findSwAllocationThroughPiuType(final Coordinator coordinator)
                    throws MoAccessException {
        // Follows reservations two steps: each Repertoire among the PiuType's reservedBy MOs has
        // its own reservedBy list searched for a SwAllocation; the first found ends both loops,
        // and a Repertoire without one lets the search continue.
        ManagedObject swa = null;
        ManagedObject piuType = getPiuType(coordinator);
        ManagedObject[] piuTypeReserved =
                        (ManagedObject[]) piuType.getAttribute(RESERVED_BY_ATTR,
                                        coordinator);
        ManagedObject[] repertoireReservedBy = null;
        if (piuTypeReserved != null) {
            for (int i = 0; i < piuTypeReserved.length; i++) {
                if (swa != null)
                    break;
                if (piuTypeReserved[i] instanceof RepertoireMo) {
                    repertoireReservedBy =
                                    (ManagedObject[]) piuTypeReserved[i]
                                                    .getAttribute(RESERVED_BY_ATTR, coordinator);
                    if (repertoireReservedBy != null) {
                        for (int j = 0; j < repertoireReservedBy.length; j++) {
                            if (repertoireReservedBy[j] instanceof SwAllocationMo) {
                                swa = repertoireReservedBy[j];
                                break;
                            }
                        }
                    }
                }
            }
        }
        return swa;
    }

    /**
     * Creates children as the constructor does when auto configuration is allowed; a failure is
     * only logged at debug level and is not reported to the caller.
     */
    public void notifyAutoConfigurationAllowed(Coordinator coordinator) {
        // Create children of AuxPlugInUnit
        try {
            ChildHandler subTreeHandler =
                            new ChildHandler(genericMaoContext.getMoRepositoryWrapper(),
                                            genericMaoContext.getMoFactoryMgrWrapper(),
                                            genericMaoContext.getTransactionServicesFactory(),
                                            this, MUTEX);
            subTreeHandler.createChildren(false, coordinator);
        } catch (MoAccessException e) {
            logger.traceDebug(
                            THIS_CLASS,
                            new StringBuffer()
                                            .append("Unable to autocreate children for AuxPlugInUnit: ")
                                            .append(this.getLocalDistinguishedName()).toString());
        }

    }

    /**
     * The value is logged as a name from ADMIN_STATE, so this relies on the stored value being 0
     * or 1.
     */
    public int getAdministrativeState(Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "getAdministrativeState()");
        int administrativeState =
                        ((Integer) getAttribute(ADMINISTRATIVE_STATE_ATTR, coordinator))
                                        .intValue();
        logger.traceReturn(THIS_CLASS, new StringBuffer().append("getAdministrativeState(): ")
                        .append(ADMIN_STATE[administrativeState]).toString());
        return administrativeState;
    }

    /**
     * The value is logged as a name from OPERATIONAL_STATE, so this relies on the stored value
     * being 0 or 1.
     */
    public int getOperationalState(Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "getOperationalState()");
        int operationalState =
                        ((Integer) getAttribute(OPERATIONAL_STATE_ATTR, coordinator)).intValue();
        logger.traceReturn(THIS_CLASS, new StringBuffer().append("getOperationalState(): ").append(
                        OPERATIONAL_STATE[operationalState]).toString());
        return operationalState;
    }

    /**
     * Returns the piuType attribute cast to ManagedObject; used by reconfiguration and by the
     * SwAllocation search through the PiuType.
     */
    public final ManagedObject getPiuType(Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "getPiuType()");
        ManagedObject piuType = (ManagedObject) getAttribute(PIU_TYPE_ATTR, coordinator);
        logger.traceReturn(THIS_CLASS, new StringBuffer().append("getPiuType(): ").append(piuType)
                        .toString());
        return piuType;
    }

    /**
     * The resource id is the FRO id obtained from the superclass.
     */
    public int getResourceId(Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "getResourceId()");
        int froId = getFroId(coordinator);
        logger.traceReturn(THIS_CLASS, new StringBuffer().append("getResourceId(): ")
                        .append(froId).toString());
        return froId;
    }

    public int getShutDownTimer(Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "getShutDownTimer()");
        logger.traceReturn(THIS_CLASS, "getShutDownTimer()");
        return SHUTDOWN_TIMER;
    }

    /**
     * Prefers a SwAllocation that reserves this MO directly, taking the first in reservedBy order;
     * only when none is found does it search through the PiuType's Repertoire.
     */
    public ManagedObject getSwAllocation(Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "getSwAllocation()");
        ManagedObject swa = null;
        ManagedObject[] mos =
                        (ManagedObject[]) getAttribute(RESERVED_BY_ATTR,
                                        coordinator);
        // A null reservedBy list leads straight to the search through the PiuType.
        if (mos != null) {
            for (int i = 0; i < mos.length; i++) {
                if (mos[i] instanceof SwAllocationMo) {
                    swa = mos[i];
                    logger.traceGeneral(
                                    THIS_CLASS,
                                    new StringBuffer().append("Yes mo[").append(i).append("]  ")
                                                    .append(mos[i].getFullDistinguishedName())
                                                    .toString());

                    break;
                }
            }
        }
        if (swa == null) {
            swa = findSwAllocationThroughPiuType(coordinator);
        }
        logger.traceReturn(THIS_CLASS,
                        new StringBuffer().append("getSwAllocation(): ").append(swa).toString());
        return swa;
    }

    /**
     * administrativeState values pass through except SHUTTING_DOWN (2), stored as LOCK (0);
     * setting 2 and reading back gives 0. The value must be an Integer or the cast fails.
     */
    public void setAttribute(String attributeName, Object attributeValue, Coordinator coordinator)
                    throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "setAttribute()");
        if (ADMINISTRATIVE_STATE_ATTR.equals(attributeName)) {
            int value = ((Integer) attributeValue).intValue();

            if (value == SHUTTING_DOWN) {
                super.setAttribute(ADMINISTRATIVE_STATE_ATTR, LOCK, coordinator);
            } else {
                super.setAttribute(attributeName, attributeValue, coordinator);
            }
        } else {
            super.setAttribute(attributeName, attributeValue, coordinator);
        }
        logger.traceReturn(THIS_CLASS, "setAttribute()");
    }

    /**
     * Walks the two arrays in parallel; only administrativeState goes through setAttribute for the
     * SHUTTING_DOWN mapping, every other name goes straight to the superclass.
     */
    public void setAttributes(String[] attributeNames, Object[] attributeValues,
                    Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "SetAttributes()");
        for (int i = 0; i < attributeNames.length; i++) {
            if (ADMINISTRATIVE_STATE_ATTR.equals(attributeNames[i])) {
                this.setAttribute(attributeNames[i], attributeValues[i], coordinator);
            } else {
                super.setAttribute(attributeNames[i], attributeValues[i], coordinator);
            }
        }
        logger.traceReturn(THIS_CLASS, "SetAttributes()");
    }

    /**
     * Wraps the int and goes through setAttribute, so a state of 2 is stored as 0.
     */
    public void setAdministrativeState(int state, Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "setAdministrativeState()");
        setAttribute(ADMINISTRATIVE_STATE_ATTR, new Integer(state), coordinator);
        logger.traceReturn(THIS_CLASS, "setAdministrativeState()");
    }

    /**
     * switchAtLock must be 1 or 2, else ValueOutOfRangeException is thrown; it has no other
     * effect, and newAdmState is then set as by setAdministrativeState.
     */
    public void setAdministrativeStateSwitch(int newAdmState, int switchAtLock,
                    Coordinator coordinator) throws MoAccessException,
                    ValueOutOfRangeException {
        logger.traceEnter(THIS_CLASS, "setAdministrativeStateSwitch()");
        final int SWITCH_AT_LOCK_MANDATORY = 1;
        final int SWITCH_AT_LOCK_NO_REQ = 2;

        if (switchAtLock != SWITCH_AT_LOCK_MANDATORY && switchAtLock != SWITCH_AT_LOCK_NO_REQ) {
            throw new ValueOutOfRangeException("SwitchAtLock needs to be 1 or 2.", MO_TYPE);
        }

        setAdministrativeState(newAdmState, coordinator);
        logger.traceReturn(THIS_CLASS, "setAdministrativeStateSwitch()");
    }

    /**
     * A null PiuType is written through setAttributeWithoutValidation; a non-null one goes through
     * setAttribute like any other attribute.
     */
    public void setPiuTypeForSwUpgrade(final ManagedObject piuType, final Coordinator coordinator)
                    throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "setPiuTypeForSwUpgrade()");
        if (piuType == null) {
            setAttributeWithoutValidation(PIU_TYPE_ATTR, piuType, coordinator);
        } else {
            setAttribute(PIU_TYPE_ATTR, piuType, coordinator);
        }
        logger.traceReturn(THIS_CLASS, "setPiuTypeForSwUpgrade()");
    }

    /**
     * Accepts the value and ignores it; getShutDownTimer keeps returning SHUTDOWN_TIMER.
     */
    public void setShutDownTimer(int shutDownTimer, Coordinator coordinator)
                    throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "setShutDownTimer()");
        logger.traceReturn(THIS_CLASS, "setShutDownTimer()");
    }

    /**
     * Checks length only, inclusive at both ends: with the range 1 to 15, an empty string or 16
     * characters throws LengthOutOfRangeException while 15 characters pass.
     */
    private void validate(final String paramName, final String paramValue, final int rangeMin,
                    final int rangeMax) throws LengthOutOfRangeException {

        logger.traceEnter(THIS_CLASS, "validate()");
        if (paramValue.length() < rangeMin || paramValue.length() > rangeMax) {
            String msg =
                            new StringBuffer().append("Length of ").append(paramName).append(
                                            " not within range. Range: ").append(rangeMin).append(
                                            " - ").append(rangeMax).toString();
            logger.traceGeneral(THIS_CLASS, msg);
            throw new LengthOutOfRangeException(MO_TYPE, msg);
        }
        logger.traceReturn(THIS_CLASS, "validate()");
    }

    /**
     * Manage the Automatic children creation, based on the PIU type that is associated.
     */
    public void postSet(final String attrName, final Object attrValue,
                    final Coordinator coordinator) throws MoAccessException {
        // The superclass postSet runs first. Children are created, with true, only when piuType
        // was set to a non-null value and no upgrade is flagged by the triggers; the name match
        // ignores case.
        super.postSet(attrName, attrValue, coordinator);
        if (!this.nodeIsUpgrading) {
            if (PIU_TYPE_ATTR.equalsIgnoreCase(attrName)) {
                // Did we set a new PIU?
                if (attrValue != null) {
                    ChildHandler childHandler =
                                    new ChildHandler(genericMaoContext.getMoRepositoryWrapper(),
                                                    genericMaoContext.getMoFactoryMgrWrapper(),
                                                    genericMaoContext.getTransactionServicesFactory(),
                                                    this, MUTEX);
                    childHandler.createChildren(true, coordinator);
                }
            }
        }
    }

    /**
     * retrievePersistently already turns access failures into an empty string, so the catch mainly
     * sees a null stored value, whose toString throws and becomes AttributeNotSetYetException.
     */
    public String getFilePath(Coordinator coordinator) throws MoAccessException {
        try {
            return retrievePersistently(LOAD_MODULE_FILE_PATH, coordinator).toString();
        } catch (Exception e) {
            throw new AttributeNotSetYetException(LOAD_MODULE_FILE_PATH);
        }
    }

    /** {@inheritDoc} */
    public String getProductionDate(Coordinator coordinator) throws MoAccessException {
        // The product getters return the values written by storeLoadModuleData as text, with null
        // giving an empty string; only the product number is passed through
        // ProductNumberHelper.convertProductNumber.
        Object productionDateObject =
                        retrievePersistently(LOAD_MODULE_PRODUCTION_DATE, coordinator);
        String result = "";
        if (productionDateObject != null) {
            result = productionDateObject.toString();
        }
        return result;
    }

    public String getProductName(Coordinator coordinator) throws MoAccessException {
        Object productNameObject = retrievePersistently(LOAD_MODULE_PRODUCT_NAME, coordinator);
        String result = "";
        if (productNameObject != null) {
            result = productNameObject.toString();
        }
        return result;
    }

    public String getProductNumber(Coordinator coordinator) throws MoAccessException {
        Object productNumberObject =
                        retrievePersistently(LOAD_MODULE_PRODUCT_NUMBER, coordinator);
        String result = "";
        if (productNumberObject != null) {
            result = ProductNumberHelper.convertProductNumber(productNumberObject.toString());
        }
        return result;
    }

    /**
     * Returns 1 on every call, whatever the coordinator.
     */
    public int getSignatureValidationService(Coordinator coordinator) throws MoAccessException {
        return 1;
    }

    public String getRState(Coordinator coordinator) throws MoAccessException {
        Object productRevisionObject =
                        retrievePersistently(LOAD_MODULE_PRODUCT_REVISION, coordinator);
        String result = "";
        if (productRevisionObject != null) {
            result = productRevisionObject.toString();
        }
        return result;
    }

    /****************************************************************************************
     * Upgrade Trigger Central participator method. *
     ****************************************************************************************/

    /**
     * Provides the name for the trigger central.
     */
    public String participatorName() {
        // Empty until registerForCppUpgrade builds the name during construction.
        return name;
    }

    /**
     * START sets nodeIsUpgrading, which makes reconfiguration ignore calls not flagged from node
     * control and stops postSet from creating children; FINISH clears it and updates the children.
     * Names ignore case, other triggers change nothing, and every trigger is confirmed with true.
     */
    public void triggerIndicated(final UpgradeMaster upgradeMaster, final String trigger) {
        logger.traceEnter(THIS_CLASS, new StringBuffer().append("triggerIndicated(").append(trigger)
                        .append(")").toString());
        try {
            if ("START".equalsIgnoreCase(trigger)) {
                this.nodeIsUpgrading = true;
            } else if ("FINISH".equalsIgnoreCase(trigger)) {
                this.nodeIsUpgrading = false;
                /*
                 * The upgrade has finished, update the children.
                 */
                ChildHandler subTreeHandler =
                                new ChildHandler(genericMaoContext.getMoRepositoryWrapper(),
                                                genericMaoContext.getMoFactoryMgrWrapper(),
                                                genericMaoContext.getTransactionServicesFactory(),
                                                this, MUTEX);
                subTreeHandler.updateChildrenAfterUpgrade();
            }
        } finally {
            // Confirm every time!
            upgradeMaster.triggerConfirmed(this, trigger, true);
        }

        logger.traceReturn(THIS_CLASS, new StringBuffer().append("triggerIndicated(")
                        .append(trigger).append(", ").append(nodeIsUpgrading).append(")")
                        .toString());
    }

    /**
     * Method invoked when a parameter has been changed.
     * 
     * @param attributeName
     *            the name.
     * @param attributeValue
     *            the new value of the parameter.
     */
    public void parameterChanged(final String attributeName, final Object attributeValue) {

        logger.traceEnter(THIS_CLASS, new StringBuffer().append("parameterChanged(").append(
                        attributeName).append(", ").append(attributeValue.toString()).append(")")
                        .toString());

        // Only supportUnitRef is handled: under MUTEX the value is written as a read-only
        // attribute in a new transaction committed at once; failures are logged and swallowed, and
        // nothing is written while delete runs.
        if (SUPPORT_UNIT_REFERENCE_ATTR.equals(attributeName)) {
            if (!beingDeleted) {
                logger.traceGeneral(THIS_CLASS, "Updating support unit reference");
                // Create a new transaction to be able to set the attribute in read-only mode.
                synchronized (MUTEX) {
                    try {
                        Control control = getTranscationFactory();
                        Coordinator coordinator = control.getCoordinator();

                        this.setReadOnlyAttribute(SUPPORT_UNIT_REFERENCE_ATTR, attributeValue,
                                coordinator);
                        // Committed immediately, so the update does not depend on any caller's
                        // transaction.
                        control.getTerminator().commit();
                    } catch (MoAccessException e) {
                        logger.traceAbnormal(THIS_CLASS, e.getMessage());
                    } catch (TransactionRolledBackException e) {
                        logger.traceAbnormal(THIS_CLASS, e.getMessage());
                    } catch (InactiveTransactionException e) {
                        logger.traceAbnormal(THIS_CLASS, e.getMessage());
                    }
                }
            } else {
                logger.traceGeneral(THIS_CLASS, "Being deleted, not updating support unit reference");
            }
                
        }
        logger.traceReturn(THIS_CLASS, new StringBuffer().append("parameterChanged(").append(
                        attributeName).append(", ").append(attributeValue.toString()).append(")")
                        .toString());
    }

    /**
     * Checks that a SwAllocation can be reached from the PiuType given in the attributes, through the
     * Repertoire reserving it. The initial PiuType is exempt from the check.
     * 
     * @param attributes
     *            the attributes.
     * @param coordinator
     *            the coordinator.
     * @throws MoAccessException
     *             if the attribute value cannot be retrieved.
     * @throws MoCanNotBeCreatedException
     *             if this mo can not be created.
     */
    private final void checkThatSwAllocationCanBeRetrievedFromPiuType(AttrList attributes,
                    Coordinator coordinator) throws MoAccessException,
                    MoCanNotBeCreatedException {

        // Takes the PiuType from the creation attributes and walks PiuType reservedBy, then
        // Repertoire reservedBy, to a SwAllocation, the same path as
        // findSwAllocationThroughPiuType.
        ManagedObject piuType =
                        (ManagedObject) attributes.getValue(attributes.indexOf(PIU_TYPE_ATTR));

        ManagedObject swa = null;
        ManagedObject[] piuTypeReserved =
                        (ManagedObject[]) piuType.getAttribute(RESERVED_BY_ATTR,
                                        coordinator);
        ManagedObject[] repertoireReservedBy = null;
        if (piuTypeReserved != null) {
            for (int i = 0; i < piuTypeReserved.length; i++) {
                if (swa != null)
                    break;
                if (piuTypeReserved[i] instanceof RepertoireMo) {
                    repertoireReservedBy =
                                    (ManagedObject[]) piuTypeReserved[i]
                                                    .getAttribute(RESERVED_BY_ATTR, coordinator);
                    if (repertoireReservedBy != null) {
                        for (int j = 0; j < repertoireReservedBy.length; j++) {
                            if (repertoireReservedBy[j] instanceof SwAllocationMo) {
                                swa = repertoireReservedBy[j];
                                break;
                            }
                        }
                    }
                }
            }
        }
        // The lookup above runs for every PiuType, but a missing SwAllocation fails creation only
        // when the PiuType's LDN differs from INITIALRBSRD_PIUTYPE.
        if (!INITIALRBSRD_PIUTYPE.equals(piuType.getLocalDistinguishedName())) {
            checkSwAllocation(piuType, swa);
        }
    }

    /**
     * Checks that the specified SwA is not null.
     * 
     * @param piuType
     *            the piuType.
     * @param localSwa
     *            the SwAllocation.
     * @throws MoCanNotBeCreatedException
     *             if the SwA is null.
     */
    private void checkSwAllocation(final ManagedObject piuType, final ManagedObject localSwa)
                    throws MoCanNotBeCreatedException {
        if (localSwa == null) {
            String errorMsg =
                            new StringBuffer()
                                            .append("The specified PiuType,")
                                            .append(piuType.getLocalDistinguishedName())
                                            .append(", must have a SwAllocation referenced from the referenced Repertoire MO")
                                            .toString();
            throw new MoCanNotBeCreatedException(errorMsg);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void registerValidators() {
        // Registers one ForbiddenCombinationValidator per administrativeState value, 0 and then 1,
        // each tied to technicianPresent of NodeManagementFunction with Boolean.TRUE; which
        // combination is refused is decided inside that validator class.
        registerValidator(ADMINISTRATIVE_STATE_ATTR, new ForbiddenCombinationValidator(
                        new Integer(0), ADMINISTRATIVE_STATE_ATTR,
                        "NodeManagementFunction", "technicianPresent", Boolean.TRUE,
                        genericMaoContext));
        registerValidator(ADMINISTRATIVE_STATE_ATTR, new ForbiddenCombinationValidator(
                        new Integer(1), ADMINISTRATIVE_STATE_ATTR,
                        "NodeManagementFunction", "technicianPresent", Boolean.TRUE,
                        genericMaoContext));
    }

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError, an unchecked error, so it can be
     * called in the static initializer of THIS_CLASS.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException nnfe) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(nnfe);
        }
    }

    /**
     * Transaction resource registered by the creating constructor; commit and prepare do nothing,
     * while rollback removes the trigger central participator and product inventory registration
     * so a later creation can register again.
     */
    private class ResourceForRollback implements Resource2 {

        private final AuxPlugInUnitMao subscriber;

        /**
         * Creates a ResourceForRollback and registers it to a Coordinator.
         * 
         * @param inputSubscriber
         *            the subscriber.
         * @param coordinator
         *            the Coordinator.
         */
        public ResourceForRollback(AuxPlugInUnitMao inputSubscriber, Coordinator coordinator) {
            subscriber = inputSubscriber;
            try {
                // If the transaction is already inactive, the exception is ignored and no rollback
                // cleanup is registered for this MO.
                coordinator.registerResource(this);
            } catch (InactiveTransactionException itx) {
            }
        }

        /**
         * {@inheritDoc}
         */
        public void commit() {
        }

        /**
         * {@inheritDoc}
         */
        public void rollback() {
            // Remove the participator for next time, make sure we can always retry.
            TriggerCentralWrapper.removeUpgradeParticipator(subscriber);
            // Remove the product inventory registration for next time, make sure we can always retry.
            ProductRepository.instance().deregisterSw(subscriber);
        }

        /**
         * {@inheritDoc}
         */
        public void prepare(Coordinator coordinator) throws PrepareFailedException {
        }
    }

    /**
     * Thrown by getFilePath; the same message is given as the exception text and as the Message
     * variable.
     */
    private static class AttributeNotSetYetException extends MoAccessException {

        private static final long serialVersionUID = 1L;

        /**
         * Constructor.
         * 
         * @param attributeName
         *            the atttribute.
         */
        public AttributeNotSetYetException(String attributeName) {
            super(new StringBuffer().append("Attribute not yet available: ").append(attributeName)
                            .toString());
            addVariableValue("Message", new StringBuffer().append("Attribute not yet available: ")
                            .append(attributeName).toString());
        }
    }
}
