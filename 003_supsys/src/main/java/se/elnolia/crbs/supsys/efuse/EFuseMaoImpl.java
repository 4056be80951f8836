/*
 * Manages an EFuse managed object. Creation is allowed only when the first
 * EquipmentSupportFunction returned by a type lookup has supportSystemControl set to true. The
 * restore constructor rebuilds the object from saved data without that check. Each of the four
 * action methods builds a one-entry argument map, enlists in the given transaction when there is
 * one, and sends a named request through the GenericMao base class. When a request fails, the
 * result code taken from the failure's variables is matched against known codes and turned into a
 * specific MoAccessException subclass; any other code is logged and the original failure is
 * rethrown.
 */
package se.elnolia.crbs.supsys.efuse;

import java.util.TreeMap;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.FroRequestFailedException;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

public class EFuseMaoImpl extends GenericMao {

    private static final Class THIS_CLASS = EFuseMaoImpl.class;
    /**
     * Shared by every instance; each trace call passes THIS_CLASS so the entries name this class.
     */
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    /**
     * The MO-type for an EFuse.
     */
    private static final String MO_TYPE = "EFuse";
    /**
     * Type name looked up in the constructor to find the object whose supportSystemControl
     * attribute decides whether an EFuse may be created.
     */
    private static final String EQUIPMENT_SUPPORT_FUNCTION = "EquipmentSupportFunction";
    // FRO's and arguments
    private static final String ACTION_SETLOADTYPE = "setLoadType";
    private static final String ACTION_SETCOLDSTARTUP = "setColdStartup";
    private static final String ACTION_SETREMOTECONTROLLABLE = "setRemoteControllable";
    private static final String ACTION_SETOUTPUT = "setOutput";
    /**
     * Each argument name is the only key in the map its matching action sends, so these must stay
     * paired with the action names above.
     */
    private static final String ARGUMENT_LOADTYPE = "loadType";
    private static final String ARGUMENT_ONATCOLDSTARTUP = "onAtColdStartup";
    private static final String ARGUMENT_REMOTECONTROLLABLE = "remoteControllable";
    private static final String ARGUMENT_OUTPUT = "powerOutputState";
    // Attributes
    /**
     * Minimum range value of MO loadType attribute
     */
    protected static final int LOADTYPE_MIN = 0;
    /**
     * Maximum range value of MO loadType attribute
     */
    protected static final int LOADTYPE_MAX = 1;
    // returnValues from invoked Fros
    protected static final String RESULT_HW_NOT_PRESENT = Integer.toString(17039373);
    /**
     * Kept as decimal strings, not ints, because they are compared with equals against the text
     * that getResultFromString extracts from a failed request.
     */
    protected static final String RESULT_PARAM_NOT_SUPPORTED = Integer.toString(17039374);
    protected static final String RESULT_NOT_REMOTE_CONTROLLABLE = Integer.toString(17039375);
    /**
     * Public so other code can refer to the same attribute name that the constructor reads from
     * EquipmentSupportFunction.
     */
    public static final String SUPPORT_SYSTEM_CONTROL = "supportSystemControl";

    /**
     * Creates a new instance of EFuseMaoImpl.
     *
     * @param object      The Generic Mo object.
     * @param attributes  The attributes of the EFuse.
     * @param pathAsStr   The path to the EFuse as a string.
     * @param context     The Generic Mao Context.
     * @param id          The Handle.
     * @param transaction The Transaction coordinator.
     * @param ctx         The Initial Mao Context.
     */
    public EFuseMaoImpl(ManagedObject object, AttrList attributes, String pathAsStr,
                        GenericMaoContext context, Integer id, Coordinator transaction,
                        InitialMaoContext ctx) throws MoAccessException {
        // The base class must be set up first, with MO_TYPE as the type, because the lookup below
        // goes through getMaoContext().
        super(object, attributes, pathAsStr, MO_TYPE, context, id, transaction, ctx);
        logger.traceEnter(THIS_CLASS, "EFuseMaoImpl() - constructor");

        // For supportSystemControl
        ManagedObject equipmentSupportFunction = null;
        // Only the first object from this iterator is used, so if several EquipmentSupportFunction
        // objects exist, the rest are ignored.
        MoIterator moIterator = getMaoContext().getMoAccessor().lookupType(EQUIPMENT_SUPPORT_FUNCTION);
        if (moIterator == null) {
            logger.traceError(THIS_CLASS, "Couldn't find " + EQUIPMENT_SUPPORT_FUNCTION);
        } else {
            equipmentSupportFunction = moIterator.nextMo();
        }

        // Read within the creating transaction, so a value changed earlier in the same transaction
        // is what decides the check below.
        final Boolean supportSystemControl = (Boolean) equipmentSupportFunction.getAttribute(SUPPORT_SYSTEM_CONTROL, transaction);

        // Unboxes the attribute; false aborts creation by throwing ProcessingFailureException from
        // the constructor, so no EFuse object is produced.
        if (!supportSystemControl) {
            throw new ProcessingFailureException(
                "MO cannot be created unless EquipmentSupportFunction.supportSystemControl is set to true");
        }

        logger.traceReturn(THIS_CLASS, "EFuseMaoImpl() - constructor");
    }

    /**
     * Constructor used at restore
     */
    public EFuseMaoImpl(final MoDataWrapper moDataWrapper, final String pathAsStr,
                        final GenericMaoContext context, final InitialMaoContext ctx)
        throws MoNameAlreadyTakenException, MoAccessException {
        // Restore leaves all setup to the base class and does not re-check supportSystemControl,
        // so saved EFuse objects come back whatever that attribute now holds.
        super(moDataWrapper, pathAsStr, context, ctx);
        logger.traceEnter(THIS_CLASS, "EFuseMaoImpl() - Constructor used at restore");

        logger.traceReturn(THIS_CLASS, "EFuseMaoImpl() - Constructor used at restore");
    }

    //sets the load type
    public void actionSetLoadType(final int loadtype, final Coordinator transaction) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "actionSetLoadType()");

        // Range is checked before any transaction or send step, so a bad value leaves nothing
        // enlisted. Example: loadtype 2 exceeds LOADTYPE_MAX 1 and -1 is below LOADTYPE_MIN 0, so
        // both throw; only 0 and 1 go on.
        if (loadtype < LOADTYPE_MIN || loadtype > LOADTYPE_MAX) {
            throw new ParamNotSupportedException(MO_TYPE, "Value out of range. Arguments name: " + ARGUMENT_LOADTYPE + " & value: " + loadtype);
        }

        // Add request to transaction queue.
        if (null != transaction) {
            // Runs before the request is sent so the write belongs to the transaction; with a null
            // transaction this is skipped and the request is still sent, passing null along.
            handleTransactionWrite(transaction);
        }

        // A TreeMap keyed by argument name holding exactly one entry, the loadType value boxed as
        // an Integer.
        TreeMap argumentList = new TreeMap();
        argumentList.put(ARGUMENT_LOADTYPE, new Integer(loadtype));

        try {
            // Any failure of the request arrives as FroRequestFailedException and is handled
            // below; on success the method just traces and returns.
            sendActionWithCfm(ACTION_SETLOADTYPE, transaction, argumentList);
        } catch (FroRequestFailedException frfe) {

            // Find the error string of the received error.
            String errorString = getResultFromString(frfe.getVariablesAsString());

            // check HW_NOT_PRESENT error
            if (errorString.equals(RESULT_HW_NOT_PRESENT)) {
                // The failure's string form is appended so the new exception and the trace keep
                // the original details.
                final String message = "Hardware is not present " + frfe;
                logger.traceGeneral(THIS_CLASS, message);
                // The known code is turned into a typed exception, so callers can tell a
                // missing-hardware failure apart from other MoAccessException cases.
                throw new HwNotPresentException(MO_TYPE, message);
            }

            // Check PARAM_NOT_SUPPORTED error
            if (errorString.equals(RESULT_PARAM_NOT_SUPPORTED)) {
                final String message = "Does not support setting of this parameter " + frfe;
                logger.traceGeneral(THIS_CLASS, message);
                throw new ParamNotSupportedException(MO_TYPE, message);
            }

            // Check NOT_REMOTE_CONTROLLABLE error
            if (errorString.equals(RESULT_NOT_REMOTE_CONTROLLABLE)) {
                final String message = "Not configured for remote control " + frfe;
                logger.traceGeneral(THIS_CLASS, message);
                throw new NotRemoteControllableException(MO_TYPE, message);
            }

            logger.traceAbnormal(THIS_CLASS, "Exception = " + frfe);
            // Codes matching none of the three constants reach here: they are traced as abnormal
            // and the original exception is rethrown unchanged.
            throw frfe;
        }
        logger.traceReturn(THIS_CLASS, "actionSetLoadType()");
    }

    //sets the onAtColdStartup
    public void actionSetColdStartup(final boolean onatcoldstartup, final Coordinator transaction) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "actionSetColdStartup()");

        // Add request to transaction queue.
        if (null != transaction) {
            handleTransactionWrite(transaction);
        }

        TreeMap argumentList = new TreeMap();
        // The primitive boolean is autoboxed to Boolean as the single map entry; there is no range
        // check because both values are valid.
        argumentList.put(ARGUMENT_ONATCOLDSTARTUP, onatcoldstartup);

        try {
            // Failures go through the same three-code mapping as actionSetLoadType, ending in the
            // same exception types or a rethrow.
            sendActionWithCfm(ACTION_SETCOLDSTARTUP, transaction, argumentList);
        } catch (FroRequestFailedException frfe) {

            // Find the error string of the received error.
            String errorString = getResultFromString(frfe.getVariablesAsString());

            // check HW_NOT_PRESENT error
            if (errorString.equals(RESULT_HW_NOT_PRESENT)) {
                final String message = "Hardware is not present " + frfe;
                logger.traceGeneral(THIS_CLASS, message);
                throw new HwNotPresentException(MO_TYPE, message);
            }

            // Check PARAM_NOT_SUPPORTED error
            if (errorString.equals(RESULT_PARAM_NOT_SUPPORTED)) {
                final String message = "Does not support setting of this parameter " + frfe;
                logger.traceGeneral(THIS_CLASS, message);
                throw new ParamNotSupportedException(MO_TYPE, message);
            }

            // Check NOT_REMOTE_CONTROLLABLE error
            if (errorString.equals(RESULT_NOT_REMOTE_CONTROLLABLE)) {
                final String message = "Not configured for remote control " + frfe;
                logger.traceGeneral(THIS_CLASS, message);
                throw new NotRemoteControllableException(MO_TYPE, message);
            }

            logger.traceAbnormal(THIS_CLASS, "Exception = " + frfe);
            throw frfe;
        }
        logger.traceReturn(THIS_CLASS, "actionSetColdStartup()");
    }

    //sets the remoteControllable
    public void actionSetRemoteControllable(final boolean remotecontrollable, final Coordinator transaction) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "actionSetRemoteControllable()");

        // Add request to transaction queue.
        if (null != transaction) {
            handleTransactionWrite(transaction);
        }

        TreeMap argumentList = new TreeMap();
        // Sent under the remoteControllable key; the value is autoboxed to Boolean like the
        // cold-startup flag.
        argumentList.put(ARGUMENT_REMOTECONTROLLABLE, remotecontrollable);

        try {
            // Only two result codes are mapped here. A RESULT_NOT_REMOTE_CONTROLLABLE code matches
            // neither check, so it reaches the rethrow of the original FroRequestFailedException.
            sendActionWithCfm(ACTION_SETREMOTECONTROLLABLE, transaction, argumentList);
        } catch (FroRequestFailedException frfe) {

            // Find the error string of the received error.
            String errorString = getResultFromString(frfe.getVariablesAsString());

            // check HW_NOT_PRESENT error
            if (errorString.equals(RESULT_HW_NOT_PRESENT)) {
                final String message = "Hardware is not present " + frfe;
                logger.traceGeneral(THIS_CLASS, message);
                throw new HwNotPresentException(MO_TYPE, message);
            }

            // Check PARAM_NOT_SUPPORTED error
            if (errorString.equals(RESULT_PARAM_NOT_SUPPORTED)) {
                final String message = "Does not support setting of this parameter " + frfe;
                logger.traceGeneral(THIS_CLASS, message);
                throw new ParamNotSupportedException(MO_TYPE, message);
            }
            
            logger.traceAbnormal(THIS_CLASS, "Exception = " + frfe);
            throw frfe;
        }
        logger.traceReturn(THIS_CLASS, "actionSetRemoteControllable()");
    }

    //sets the output
    public void actionSetOutput(final int output, final Coordinator transaction) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "actionSetOutput()");

        // Add request to transaction queue.
        if (null != transaction) {
            handleTransactionWrite(transaction);
        }

        TreeMap argumentList = new TreeMap();
        // Unlike loadType, output has no range check: any int is boxed and sent under the
        // powerOutputState key.
        argumentList.put(ARGUMENT_OUTPUT, new Integer(output));

        try {
            // Same three-code mapping as actionSetLoadType applies to this request's failures.
            sendActionWithCfm(ACTION_SETOUTPUT, transaction, argumentList);
        } catch (FroRequestFailedException frfe) {

            // Find the error string of the received error.
            String errorString = getResultFromString(frfe.getVariablesAsString());

            // check HW_NOT_PRESENT error
            if (errorString.equals(RESULT_HW_NOT_PRESENT)) {
                final String message = "Hardware is not present " + frfe;
                logger.traceGeneral(THIS_CLASS, message);
                throw new HwNotPresentException(MO_TYPE, message);
            }

            // Check PARAM_NOT_SUPPORTED error
            if (errorString.equals(RESULT_PARAM_NOT_SUPPORTED)) {
                final String message = "Does not support setting of this parameter " + frfe;
                logger.traceGeneral(THIS_CLASS, message);
                throw new ParamNotSupportedException(MO_TYPE, message);
            }

            // Check NOT_REMOTE_CONTROLLABLE error
            if (errorString.equals(RESULT_NOT_REMOTE_CONTROLLABLE)) {
                final String message = "Not configured for remote control " + frfe;
                logger.traceGeneral(THIS_CLASS, message);
                throw new NotRemoteControllableException(MO_TYPE, message);
            }

            logger.traceAbnormal(THIS_CLASS, "Exception = " + frfe);
            throw frfe;
        }
        logger.traceReturn(THIS_CLASS, "actionSetOutput()");
    }

}
