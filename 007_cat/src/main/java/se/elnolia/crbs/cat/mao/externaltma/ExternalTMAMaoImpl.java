/*
 * Managed-object class for the ExternalTMA type, built on GenericMao through either the creation
 * or the recovery constructor. It changes how the administrativeState attribute is written: a
 * shutting-down request is stored as the locked value, and every other value passes straight to
 * GenericMao. Single and bulk writes both go through setAttribute, so the same mapping applies
 * whichever entry point a caller uses.
 */
package se.elnolia.crbs.cat.mao.externaltma;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

public class ExternalTMAMaoImpl extends GenericMao implements ExternalTMAMao {

    private static final Class THIS_CLASS = ExternalTMAMaoImpl.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private static final String ADMINISTRATIVE_STATE_ATTR = "administrativeState";
    /**
     * Stored in place of SHUTTING_DOWN, so the attribute never keeps the value 2 through this
     * class.
     */
    private static final Integer LOCK = new Integer(0);
    private static final int SHUTTING_DOWN = 2;

    /**
     * Creation constructor
     */
    public ExternalTMAMaoImpl(final ManagedObject parent, final AttrList attributes, final String identity, final GenericMaoContext aGenericMaoContext, final Integer softwareRevision, final Coordinator coordinator, InitialMaoContext initialmaocontext) throws MoAccessException {
        super(parent, attributes, identity, ExternalTMAMao.TYPE_NAME, aGenericMaoContext, softwareRevision, coordinator, initialmaocontext);
    }

    /**
     * Recovery constructor
     */
    public ExternalTMAMaoImpl(final MoDataWrapper recoveredData, final String moType, final GenericMaoContext aGenericMaoContext, InitialMaoContext initialmaocontext) throws MoNameAlreadyTakenException, MoAccessException {
        super(recoveredData, moType, aGenericMaoContext, initialmaocontext);
    }

    @Override
    public void setAttribute(final String attributeName, final Object attributeValue, final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "setAttribute()");
        if (ADMINISTRATIVE_STATE_ATTR.equals(attributeName)) {
            // The value must be an Integer. A null value or another type fails here before
            // anything is stored.
            final int value = ((Integer) attributeValue).intValue();

            // A shutting-down request is stored as locked
            if (value == SHUTTING_DOWN) {
                // For example, a request of 2 stores 0 instead. Values 0, 1 or any other number
                // fall to the else branch unchanged.
                super.setAttribute(ADMINISTRATIVE_STATE_ATTR, LOCK, coordinator);
            }  else {
                super.setAttribute(attributeName, attributeValue, coordinator);
            }
        } else {
            super.setAttribute(attributeName, attributeValue, coordinator);
        }
        logger.traceReturn(THIS_CLASS, "setAttribute()");
    }

    @Override
    public void setAttributes(final String[] attributeNames, final Object[] attributeValues, final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "setAttributes()");
        // Pairs names and values by index, so attributeValues needs at least as many entries as
        // attributeNames. Each pair is written one at a time, in array order.
        for (int i = 0; i < attributeNames.length; i++) {
            if (ADMINISTRATIVE_STATE_ATTR.equals(attributeNames[i])) {
                // Goes through this class's own setAttribute so the shutting-down mapping also
                // applies to bulk writes. Other attributes skip that check and go straight to
                // GenericMao.
                setAttribute(attributeNames[i], attributeValues[i], coordinator);
            } else {
                super.setAttribute(attributeNames[i], attributeValues[i], coordinator);
            }
        }
        logger.traceReturn(THIS_CLASS, "setAttributes()");
    }
}
