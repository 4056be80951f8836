/*
 * Adds RfPort behaviour on top of GenericMao. At creation it takes the identity from the text
 * after the last '=' in the local distinguished name and adds it to the outgoing signal
 * parameters. On writes, an administrativeState value of SHUTTING_DOWN (2) is stored as LOCK (0)
 * instead. Bulk writes loop over the names and send only administrativeState back through
 * setAttribute, so the same rewrite applies, while every other attribute goes straight to the
 * superclass.
 */
package se.elnolia.crbs.cat.mao.rfport;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoCanNotBeCreatedException;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.AttrListImpl;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

public class RfPortMaoImpl extends GenericMao implements RfPortMao {

    private static final Class THIS_CLASS = RfPortMaoImpl.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * This constant field keeps the identity attribute name for RfPort mo
     */
    private static final String ID_ATTR = "RfPortId"; // NOI18N

    private static final String ADMINISTRATIVE_STATE_ATTR = "administrativeState";

    /**
     * Value written in place of SHUTTING_DOWN; boxed once, so the same Integer instance is passed
     * to the superclass on every rewrite.
     */
    private static final Integer LOCK = new Integer(0);

    private static final int SHUTTING_DOWN = 2;

    /**
     * Creating constructor: fixes the type name to RfPortMao.TYPE_NAME and passes every other
     * argument unchanged to GenericMao.
     */
    public RfPortMaoImpl(final ManagedObject parent, final AttrList attributes, final String identity,
            final GenericMaoContext aGenericMaoContext, final Integer softwareRevision, final Coordinator coordinator,
            final InitialMaoContext initialmaocontext) throws MoAccessException {
        super(parent, attributes, identity, RfPortMao.TYPE_NAME, aGenericMaoContext, softwareRevision, coordinator,
                initialmaocontext);
    }

    /**
     * Recovery constructor: rebuilds the object from saved data, taking the type from moType
     * rather than from TYPE_NAME.
     */
    public RfPortMaoImpl(final MoDataWrapper recoveredData, final String moType,
            final GenericMaoContext aGenericMaoContext, final InitialMaoContext initialmaocontext)
            throws MoNameAlreadyTakenException, MoAccessException {
        super(recoveredData, moType, aGenericMaoContext, initialmaocontext);
    }

    @Override
    public AttrList addFroParametersAtCreate(final AttrList signalParameters, final AttrList clientProvidedParameters,
            final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "addFroParametersAtCreate(" + signalParameters.toString() + ", "
                + clientProvidedParameters.toString() + ", " + coordinator.toString() + ")");
        final String ldn = getLocalDistinguishedName();
        // The identity is the text after the last '='; for example "Parent=1,RfPort=7" gives index
        // 15 and id "7". A name with no '=' yields no id, so creation is refused with
        // MoCanNotBeCreatedException.
        final int index = ldn.lastIndexOf('=');
        String id = "";
        if (index == -1) {
            throw new MoCanNotBeCreatedException("Missing ID attribute for MO RfPort!");
        }
        id = ldn.substring(index + 1);
        ((AttrListImpl) signalParameters).addAttribute(ID_ATTR, id);
        logger.traceReturn(THIS_CLASS, "addFroParametersAtCreate()");
        return signalParameters;
    }

    @Override
	public void setAttribute(final String attributeName, final Object attributeValue, final Coordinator coordinator)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "setAttribute()");
        if (ADMINISTRATIVE_STATE_ATTR.equals(attributeName)) {
            // The value must be a non-null Integer here, since it is cast and unboxed before the
            // comparison.
            final int value = (Integer) attributeValue;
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

    @Override
	public void setAttributes(final String[] attributeNames, final Object[] attributeValues,
            final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "setAttributes()");
        // Attributes are applied one at a time in array order, so attributeValues needs at least
        // as many entries as attributeNames; administrativeState goes through this class's
        // setAttribute to get the SHUTTING_DOWN rewrite.
        for (int i = 0; i < attributeNames.length; i++) {
            if (ADMINISTRATIVE_STATE_ATTR.equals(attributeNames[i])) {
                setAttribute(attributeNames[i], attributeValues[i], coordinator);
            } else {
                super.setAttribute(attributeNames[i], attributeValues[i], coordinator);
            }
        }
        logger.traceReturn(THIS_CLASS, "setAttributes()");
    }

}
