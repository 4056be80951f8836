/*
 * Manages AlarmPort objects on top of GenericMao, which handles creation, rebuilding and
 * attributes. The only change it makes is in preSet: a request to set administrativeState to
 * shutting down is replaced by locked before the value is stored, and all other values pass
 * through unchanged.
 */
package se.elnolia.crbs.supsys.alarmport;

import java.util.Map;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.ResourceUnavailableException;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

public class AlarmPortMaoImpl extends GenericMao {

    private static final Class THIS_CLASS = se.elnolia.crbs.supsys.alarmport.AlarmPortMaoImpl.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private static final String MO_TYPE = "AlarmPort";

    private static final String ADMINISTRATIVE_STATE = "administrativeState";

    /**
     * Integer codes for administrativeState; these are the only two states this class checks for.
     */
    private static final int LOCKED = 0;
    private static final int SHUTTING_DOWN = 2;

    /**
     * Creates a new object, passing the fixed type "AlarmPort" to the superclass; the trace calls
     * only log entry and exit.
     */
    public AlarmPortMaoImpl(ManagedObject mo, AttrList attrList, String parentMoId, GenericMaoContext maoContext,
            Integer aeAttr, Coordinator coordinator, InitialMaoContext initialContext) throws MoAccessException {
        super(mo, attrList, parentMoId, MO_TYPE, maoContext, aeAttr, coordinator, initialContext);
        logger.traceEnter(THIS_CLASS, "AlarmPortMaoImpl() - constructor");
        logger.traceReturn(THIS_CLASS, "AlarmPortMaoImpl() - constructor");
    }

    /**
     * Rebuilds an object from wrapped stored data; unlike the other constructor, it passes no type
     * itself.
     */
    public AlarmPortMaoImpl(MoDataWrapper moWrapper, String parentMoId, GenericMaoContext maoContext,
            InitialMaoContext initialContext) throws MoNameAlreadyTakenException, MoAccessException {
        super(moWrapper, parentMoId, maoContext, initialContext);
        logger.traceEnter(THIS_CLASS, "AlarmPortMaoImpl() - reconstructor");
        logger.traceReturn(THIS_CLASS, "AlarmPortMaoImpl() - reconstructor");
    }

    /**
     * Setting the administrative state to shutting down is stored as locked.
     */
    @Override
    public Object preSet(String name, Map attributes, Object attributeValue, Coordinator coordinator)
            throws ResourceUnavailableException, MoAccessException {
        logger.traceEnter(THIS_CLASS, "preSet()");
        Object value = attributeValue;
        // The name check runs first, so only administrativeState values are parsed from their
        // text; a non-integer text then throws NumberFormatException. For example, 2 becomes 0,
        // while 1 is returned as given.
        if( ADMINISTRATIVE_STATE.equals(name) && SHUTTING_DOWN == new Integer(attributeValue.toString()).intValue() ) {
            value = new Integer(LOCKED);
        }
        logger.traceReturn(THIS_CLASS, "preSet()");
        return value;
    }
}
