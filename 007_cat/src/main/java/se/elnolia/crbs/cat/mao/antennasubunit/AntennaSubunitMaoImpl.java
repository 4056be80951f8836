/*
 * Managed-object adapter for the AntennaSubunit type, with two ways to build it. One constructor
 * creates a new object under a parent from attributes, an identity and a software revision within
 * a transaction coordinator. The other restores an object from recovered data. Both hand all the
 * work to GenericMao and add only trace logging.
 */
package se.elnolia.crbs.cat.mao.antennasubunit;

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

public class AntennaSubunitMaoImpl extends GenericMao implements AntennaSubunitMao {

    private static final Class THIS_CLASS = AntennaSubunitMaoImpl.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    public AntennaSubunitMaoImpl(final ManagedObject parent, final AttrList attributes, String identity,
            final GenericMaoContext inputGenericMaoContext, final Integer softwareRevision, final Coordinator coordinator,
            InitialMaoContext initialmaocontext) throws MoAccessException {
        // TYPE_NAME from the interface fixes the type here, whereas the reconstructor takes its
        // type from the caller.
        super(parent, attributes, identity, TYPE_NAME, inputGenericMaoContext, softwareRevision, coordinator, initialmaocontext);
        // Java requires super to run first, so entry and return are traced only after base
        // construction succeeds; if it throws MoAccessException, nothing is logged.
        logger.traceEnter(THIS_CLASS, "AntennaSubunitMaoImpl() - constructor");
        logger.traceReturn(THIS_CLASS, "AntennaSubunitMaoImpl() - constructor");
    }

    /**
     * Re-constructor
     * 
     * @param recoveredData
     *            - The data to restore the mo from
     * @param inputGenericMaoContext
     *            - A generic mao context
     * @throws MoNameAlreadyTakenException
     *             - If the name is already taken
     * @throws MoAccessException
     * 
     */
    public AntennaSubunitMaoImpl(final MoDataWrapper recoveredData, final String moType,
            final GenericMaoContext inputGenericMaoContext, InitialMaoContext initialmaocontext) throws MoNameAlreadyTakenException,
            MoAccessException {
        // moType is passed through unchanged, so the caller decides the type of the restored
        // object instead of this class.
        super(recoveredData, moType, inputGenericMaoContext, initialmaocontext);
        logger.traceEnter(THIS_CLASS, "AntennaSubunitMaoImpl() - reconstructor");
        logger.traceReturn(THIS_CLASS, "AntennaSubunitMaoImpl() - reconstructor");
    }

}
