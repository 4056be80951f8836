package se.elnolia.crbs.cat.mao.common;

import java.util.TreeMap;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.swmanagement.LoadModuleMo;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.upgradepackage.main.interfaces.GenericProgram;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

/**
 * This class contains common logic that is shared between program MAOs.
 * 
 */
public class ProgramMaoBase extends GenericMao implements GenericProgram {

    private static final String START_STATE = "startState";
    public static final String LOADMODULE = "loadModule";
    public static final String PRODUCT_DATA = "productData";
    public static final String LM_FILE_PATH = "loadModuleFilePath";
    private static final String STOP_IMMEDIATE = "stopImmediate";
    private static final String START_IMMEDIATE = "startImmediate";
    /**
     * Named ENALBED as it stands; value 1 is enabled and 0 is disabled.
     */
    protected static final int OPERATIONAL_STATE_ENALBED = 1;
    protected static final int OPERATIONAL_STATE_DISABLED = 0;
    /**
     * Static, so every program MAO reports the same operational state; nothing in this class ever
     * changes it from disabled.
     */
    protected static int operationalState = OPERATIONAL_STATE_DISABLED;
    /**
     * Held per program MAO and not persisted, so it returns to false when the MO is recreated.
     */
    private transient boolean upgradePersistant = false;
    /**
     * Transient, so it is left out of Java serialization of the MO.
     */
    protected transient String moType;
    /**
     * Per-instance logger named after the concrete class passed in, so subclasses trace under
     * their own name.
     */
    protected final AbstractLogger logger;

    /**
     * Constructor for creating a new program MO
     * 
     * @param inputClazz
     *            - the class whose name is used for the logger
     * @param inputParent
     *            - the parent of this object
     * @param inputAttributes
     *            - the attributes of this object
     * @param inputIdentity
     *            - the id of this object
     * @param inputMoType
     *            - the type of mo
     * @param inputGenericMaoContext
     *            - references to generic services
     * @param inputSoftwareRevision
     *            - the software revision
     * @param inputCoordinator
     *            - a transaction object
     * @param inputInitialmaocontext
     *            - the initial MAO context
     * @throws MoAccessException
     *             Thrown if creation of a MO failed
     */
    public ProgramMaoBase(Class inputClazz, ManagedObject inputParent, AttrList inputAttributes, String inputIdentity,
            String inputMoType, GenericMaoContext inputGenericMaoContext, Integer inputSoftwareRevision,
            Coordinator inputCoordinator, InitialMaoContext inputInitialmaocontext) throws MoAccessException {
        // The superclass builds the MO from explicit attributes inside the given transaction; the
        // logger is assigned only after that call.
        super(inputParent, inputAttributes, inputIdentity, inputMoType, inputGenericMaoContext, inputSoftwareRevision,
                inputCoordinator, inputInitialmaocontext);
        this.logger = LoggingService.getLogger(inputClazz.getName());
    }

    /**
     * Constructor for creating/recovering a program MO from recovered data
     * 
     * @param inputClazz
     *            - the class whose name is used for the logger
     * @param inputRecoveredData
     *            - the recovered data this mo should be created from
     * @param inputMoType
     *            - the type of mo
     * @param inputGenericMaoContext
     *            - references to generic services
     * @param inputInitialmaocontext
     *            - the initial MAO context
     * @throws MoNameAlreadyTakenException
     *             - thrown if the MO name is already taken
     * @throws MoAccessException
     *             - thrown if the MO cannot be created
     */
    public ProgramMaoBase(Class inputClazz, MoDataWrapper inputRecoveredData, String inputMoType,
            GenericMaoContext inputGenericMaoContext, InitialMaoContext inputInitialmaocontext)
            throws MoNameAlreadyTakenException, MoAccessException {
        // Recovery path: the MO is rebuilt from stored data with no coordinator, and it fails if
        // the name is already taken.
        super(inputRecoveredData, inputMoType, inputGenericMaoContext, inputInitialmaocontext);
        this.logger = LoggingService.getLogger(inputClazz.getName());
    }

    @Override
    public void actionStartImmediate(Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(getClass(), "actionStartImmediate()");
        // Sent without confirmation and with an empty argument map; it returns without waiting for
        // the program to actually start.
        sendActionWithoutCfm(START_IMMEDIATE, coordinator, new TreeMap<String, ManagedObject>());
        logger.traceReturn(getClass(), "actionStartImmediate()");
    }

    @Override
    public void actionStopImmediate(Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(getClass(), "actionStopImmediate()");
        // Sent the same way as start, without confirmation and with no arguments.
        sendActionWithoutCfm(STOP_IMMEDIATE, coordinator, new TreeMap<String, ManagedObject>());
        logger.traceReturn(getClass(), "actionStopImmediate()");
    }

    @Override
    public boolean getIsUpgradePersistent(Coordinator coordinator) throws MoAccessException {
        logger.traceGeneral(getClass(), "getIsUpgradePersistent() invoked");
        return upgradePersistant;
    }

    @Override
    public ManagedObject getLoadModule(Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(getClass(), "getLoadModule()");
        // The cast throws ClassCastException if the loadModule attribute holds anything other than
        // a LoadModuleMo.
        LoadModuleMo loadModuleMo = (LoadModuleMo) getAttribute(LOADMODULE, coordinator);
        logger.traceReturn(getClass(), "getLoadModule()");
        return loadModuleMo;
    }

    @Override
    public int getOperationalState(Coordinator coordinator) throws MoAccessException {
        logger.traceGeneral(getClass(), "getOperationalState() invoked");
        return operationalState;
    }

    @Override
    public int getStartState(Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(getClass(), "getStartState()");
        // Assumes startState is stored as a non-null Integer; a missing value causes a
        // NullPointerException when unboxed.
        int startState = ((Integer) getAttribute(START_STATE, coordinator)).intValue();
        logger.traceReturn(getClass(), "getStartState()");
        return startState;
    }

    @Override
    public void setIsUpgradePersistent(boolean flag, Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(getClass(), "setIsUpgradePersistent()");
        // Ignores the coordinator, so the change takes effect at once and is not undone if the
        // transaction rolls back.
        upgradePersistant = flag;
        logger.traceReturn(getClass(), "setIsUpgradePersistent()");
    }

    @Override
    public void setStartState(int startState, Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(getClass(), "setStartState()");
        // Written through the transaction, unlike setIsUpgradePersistent, so a rollback discards
        // it.
        setAttribute(START_STATE, new Integer(startState), coordinator);
        logger.traceReturn(getClass(), "setStartState()");
    }

}
