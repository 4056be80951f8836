/*
 * Gives the framework access to PlugInModule managed objects and makes them usable as upgradeable
 * plug-in units with a software-allocation resource id. Creation goes through the
 * EquipmentSupportFunction MO: the first one found must have supportSystemControl set to true.
 * After that check, and also on restore, the constructors register the PlugInModule type name with
 * the upgrade registry, guarded by a static flag. preSet turns an administrativeState request of
 * SHUTTING_DOWN into LOCKED. Program actions are passed to a ProgramMO_Handler taken from the
 * service repository. Several interface methods only trace and return fixed values.
 */
package se.elnolia.crbs.supsys.pluginmodule;

import java.util.Map;

import se.elnolia.cello.equipment.UpgradeRegistryBase;
import se.elnolia.cello.equipment.UpgradeablePlugInUnit;
import se.elnolia.cello.managedelement.SwAllocationReservable;
import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.moframework.ValueOutOfRangeException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.upgradepackage.main.interfaces.ProgramMO_HandlerExternalFactory;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.ResourceUnavailableException;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;
import se.elnolia.crbs.omf.mao.wrappers.ServiceLocatorWrapper;

/**
 * PlugInModule Managed Object.
 */
public class PlugInModuleMaoImpl extends GenericMao implements UpgradeablePlugInUnit, SwAllocationReservable {

    /**
     * Used as the source tag on every trace call and to name the logger.
     */
    private static final Class THIS_CLASS = PlugInModuleMaoImpl.class;

    /** Standard logger. */
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /** admin state constants */
    private static final int LOCKED = 0;

    /**
     * preSet compares the numeric form of an incoming administrativeState value against this.
     */
    private static final int SHUTTING_DOWN = 2;

    /** MO type. */
    private static final String MO_TYPE = "PlugInModule";

    /** EquipmentSupportFunction MO type. */
    private static final String EQUIPMENT_SUPPORT_FUNCTION = "EquipmentSupportFunction";

    /** Attribute supportSystemControl. */
    public static final String SUPPORT_SYSTEM_CONTROL = "supportSystemControl";

    /** Opeational state. */
    private static final String OPERATIONAL_STATE = "operationalState";

    /** Administrative state. */
    private static final String ADMINISTRATIVE_STATE = "administrativeState";

    /** Used to not register twice. */
    private static boolean isCppRegistered = false;

    /**
     * Constructor used when creating.
     * 
     * @param mo
     *            ManagedObject
     * @param attrs
     *            AttrList
     * @param mOClassName
     *            String
     * @param context
     *            GenericMaoContext
     * @param moId
     *            Integer
     * @param transaction
     *            Coordinator
     * @param initialContext
     *            InitialMaoContext
     * @throws MoAccessException
     *             Exception when problems accessing the MAO Context Services.
     */
    public PlugInModuleMaoImpl(final ManagedObject mo, final AttrList attrs, final String mOClassName,
            final GenericMaoContext context, final Integer moId, final Coordinator transaction,
            final InitialMaoContext initialContext) throws MoAccessException {
        // The base class must be set up first, with the fixed PlugInModule type name, because the
        // lookup below goes through getMaoContext().
        super(mo, attrs, mOClassName, MO_TYPE, context, moId, transaction, initialContext);
        logger.traceEnter(THIS_CLASS, "PlugInModuleMaoImpl() - constructor");

        // Looks up every EquipmentSupportFunction MO, but only the first one the iterator yields
        // decides whether creation is allowed.
        final MoIterator equipmentSupportIterator = getMaoContext().getMoAccessor().lookupType(EQUIPMENT_SUPPORT_FUNCTION);
        if (equipmentSupportIterator == null) {
            logger.traceError(THIS_CLASS, "Couldn't find " + EQUIPMENT_SUPPORT_FUNCTION);
        }
        final ManagedObject equipmentSupportFunctionMo = equipmentSupportIterator.nextMo();
        // The attribute is cast to Boolean and unboxed, so it must hold a non-null Boolean.
        final boolean isSupportSystemControl_On = ((Boolean) equipmentSupportFunctionMo.getAttribute(SUPPORT_SYSTEM_CONTROL,
                transaction)).booleanValue();
        // A false flag ends construction with ProcessingFailureException before
        // registerForCppUpgrade runs, so a rejected create never registers the type.
        if (!isSupportSystemControl_On) {
            throw new ProcessingFailureException(
                    "MO cannot be created unless EquipmentSupportFunction." + SUPPORT_SYSTEM_CONTROL + " is set to true");
        }
        // Only the first successful construction in the class's lifetime reaches the registry;
        // after that the static flag makes this a no-op.
        registerForCppUpgrade();
        logger.traceReturn(THIS_CLASS, "PlugInModuleMaoImpl() - constructor");
    }

    /**
     * Constructor used at restore.
     * 
     * @param moData
     *            MoDataWrapper
     * @param mOClassName
     *            String
     * @param context
     *            GenericMaoContext
     * @param initialContext
     *            InitialMaoContext
     * @throws MoNameAlreadyTakenException
     *             MoNameAlreadyTakenException
     */
    public PlugInModuleMaoImpl(final MoDataWrapper moData, final String mOClassName, final GenericMaoContext context,
            final InitialMaoContext initialContext) throws MoNameAlreadyTakenException, MoAccessException {
        // The restore path does not check supportSystemControl, so restored MOs are accepted
        // whatever that flag holds now; it still registers the type, which makes sure the registry
        // learns the name even when no MO is created afresh.
        super(moData, mOClassName, context, initialContext);
        logger.traceEnter(THIS_CLASS, "PlugInModuleMaoImpl() - Constructor used at restore");
        registerForCppUpgrade();
        logger.traceReturn(THIS_CLASS, "PlugInModuleMaoImpl() - Constructor used at restore");

    }

    /*
     * (non-Javadoc)
     * 
     * @see se.elnolia.crbs.omf.mao.genericmo.GenericMao#preSet(java.lang.String,
     * java.util.Map, java.lang.Object, se.elnolia.cello.transaction.Coordinator)
     */
    @Override
    public Object preSet(final String attr, final Map obj, final Object value, final Coordinator transaction)
            throws ResourceUnavailableException, MoAccessException {
        logger.traceEnter(THIS_CLASS, "preSet()");
        // This MAO cannot set its administrativeState to SHUTTING_DOWN
        Object result = value;
        // The && means parsing happens only for administrativeState, and then value must be
        // non-null with numeric text: Integer 2 or String "2" becomes Integer 0 (LOCKED), while 1
        // or 0 passes through unchanged. Any other attribute returns value as given.
        if (ADMINISTRATIVE_STATE.equals(attr) && SHUTTING_DOWN == new Integer(value.toString()).intValue()) {
            // Set to Locked
            result = new Integer(LOCKED);
        }
        logger.traceReturn(THIS_CLASS, "preSet()");
        return result;
    }

    /**
     * Restart is accepted and ignored: no state changes and no exception is raised.
     */
    public void actionRestart(final int piuRid, final int shutdownTimer, final Coordinator transaction)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "actionRestart()");
        // Irrelevant for this MAO
        logger.traceReturn(THIS_CLASS, "actionRestart()");
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * se.elnolia.cello.managedelement.SwAllocationReservable#getSwAllocation(se.elnolia
     * .cello.transaction.Coordinator)
     */
    public ManagedObject getSwAllocation(final Coordinator transaction) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "getSwAllocation()");
        logger.traceReturn(THIS_CLASS, "getSwAllocation()");
        // Returns null on every call, so SwAllocationReservable callers get no allocation MO from
        // this type.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see se.elnolia.cello.managedelement.SwAllocationReservable#getResourceId(se.elnolia
     * .cello.transaction.Coordinator)
     */
    public int getResourceId(final Coordinator transaction) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "getResourceId()");
        // The resource id is whatever the base class's getFroId reports for this MO in the given
        // transaction.
        final int froId = this.getFroId(transaction);
        logger.traceReturn(THIS_CLASS, "getResourceId()");
        return froId;
    }

    public void actionRemoveDisabledPrograms(final Coordinator transaction) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "actionRemoveDisabledPrograms()");
        // The transaction is told of the read first; actionReconfigureProgramPrepare makes no such
        // call before it delegates.
        this.handleTransactionRead(transaction);
        // The factory is fetched from the service repository and cast on every call. The handler
        // it gives for this MO does the removal inside the same transaction.
        final ProgramMO_HandlerExternalFactory factory = (ProgramMO_HandlerExternalFactory) getMaoContext()
                .getServiceRepository().getService(ProgramMO_HandlerExternalFactory.class);
        factory.getProgramMO_Handler(this).removeDisabledPrograms(transaction);
        logger.traceReturn(THIS_CLASS, "actionRemoveDisabledPrograms()");
    }

    /**
     * Declared final so subclasses cannot replace the delegation to the program handler's
     * reconfigurePrograms.
     */
    public final void actionReconfigureProgramPrepare(final Coordinator transaction) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "actionReconfigureProgramPrepare()");

        final ProgramMO_HandlerExternalFactory factory = (ProgramMO_HandlerExternalFactory) getMaoContext()
                .getServiceRepository().getService(ProgramMO_HandlerExternalFactory.class);
        factory.getProgramMO_Handler(this).reconfigurePrograms(transaction);
        logger.traceReturn(THIS_CLASS, "actionReconfigureProgramPrepare()");

    }

    /**
     * The timer value is discarded, so a later getShutDownTimer still returns 0.
     */
    public void setShutDownTimer(final int shutDownTimer, final Coordinator transaction) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "setShutDownTimer()");
        // Irrelevant for this MAO
        logger.traceReturn(THIS_CLASS, "setShutDownTimer()");
    }

    public int getShutDownTimer(final Coordinator transaction) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "getShutDownTimer()");
        // Irrelevant for this MAO
        logger.traceReturn(THIS_CLASS, "getShutDownTimer()");
        // Returns 0 whatever was passed to setShutDownTimer.
        return 0;
    }

    public void setAdministrativeState(final int administrativeState, final Coordinator transaction) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "setAdministrativeState()");

        // The int is boxed and written as the administrativeState attribute within the caller's
        // transaction.
        this.setAttribute(ADMINISTRATIVE_STATE, new Integer(administrativeState), transaction);

        logger.traceReturn(THIS_CLASS, "setAdministrativeState()");
    }

    public void setAdministrativeStateSwitch(final int administrativeState, final int switchAtLock,
            final Coordinator transaction) throws MoAccessException, ValueOutOfRangeException {
        logger.traceEnter(THIS_CLASS, "setAdministrativeStateSwitch()");
        // switchAtLock only gates the call. Values other than 1 or 2 (for example 0 or 3) raise
        // ValueOutOfRangeException, and an accepted value is neither stored nor passed on.
        if (switchAtLock != 1 && switchAtLock != 2) {
            throw new ValueOutOfRangeException(ADMINISTRATIVE_STATE, MO_TYPE, "SwitchAtLock needs to be 1 or 2.");
        }
        // Only administrativeState reaches the attribute, by way of setAdministrativeState.
        this.setAdministrativeState(administrativeState, transaction);
        logger.traceReturn(THIS_CLASS, "setAdministrativeStateSwitch()");
    }

    public int getOperationalState(final Coordinator transaction) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "getOperationalState()");
        // The stored operationalState must be a non-null Integer; null would throw
        // NullPointerException on intValue().
        final int operationalState = ((Integer) this.getAttribute(OPERATIONAL_STATE, transaction)).intValue();
        logger.traceReturn(THIS_CLASS, "getOperationalState()");
        return operationalState;
    }

    public int getAdministrativeState(final Coordinator transaction) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "getAdministrativeState()");
        // Same rule as operationalState: the attribute must hold a non-null Integer.
        final int administrativeState = ((Integer) this.getAttribute(ADMINISTRATIVE_STATE, transaction)).intValue();
        logger.traceReturn(THIS_CLASS, "getAdministrativeState()");
        return administrativeState;
    }

    public void setPiuTypeForSwUpgrade(final ManagedObject plugInUnitTypeMo, final Coordinator transaction)
            throws MoAccessException {
        // The given PiuType MO is not recorded, so getPiuType still returns null afterwards.
        logger.traceEnter(THIS_CLASS, "setPiuTypeForSwUpgrade()");
        // TODO The PlugInUnit MAO must have a dependency on PiuTypeSwRevision.This connection is
        // not yet available.
        logger.traceReturn(THIS_CLASS, "setPiuTypeForSwUpgrade()");
    }

    /**
     * Gets the corresponding PiuType MO for this PiuMO.
     * 
     * @param transaction
     *            Coordinator
     * @return Always null, since no PiuType is kept for this MO.
     * @throws MoAccessException
     *             If problems arises in MAOCS.
     */
    public final ManagedObject getPiuType(final Coordinator transaction) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "getPiuType()");
        // This MO Has no attribute for the PiuType. The model specifies that we should handle
        // this internally. Could be used for associations to SW but that is currently not
        // implemented
        logger.traceReturn(THIS_CLASS, "getPiuType()");
        return null;
    }

    /**
     * Register so UpgradeRegistryBaseMao knows about this type.
     */
    private void registerForCppUpgrade() {
        // The flag is static, so the registry receives the PlugInModule name once per loaded
        // class, however many MOs are created or restored.
        if (!PlugInModuleMaoImpl.isCppRegistered) {
            // The registry comes from the global ServiceLocatorWrapper repository, not from
            // getMaoContext().
            final UpgradeRegistryBase reg = (UpgradeRegistryBase) ServiceLocatorWrapper.getServiceRepository().getService(
                    UpgradeRegistryBase.class);
            reg.addPlugInUnitMoTypeName(MO_TYPE);
            // The flag is set only after addPlugInUnitMoTypeName returns. If that call throws, the
            // flag stays false and the next constructor tries again.
            PlugInModuleMaoImpl.isCppRegistered = true;
        }
    }
}
