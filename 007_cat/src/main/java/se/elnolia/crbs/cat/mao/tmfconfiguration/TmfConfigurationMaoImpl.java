/*
 * Provides the TmfConfiguration managed object on top of GenericMao, adding nothing of its own
 * beyond trace logging. One constructor creates a new object under a parent from attributes and an
 * identity, passing a fixed type name, software revision and transaction coordinator to the
 * superclass. The other rebuilds an object from recovered data with a type name supplied by the
 * caller. Both hand all state handling to GenericMao.
 */
package se.elnolia.crbs.cat.mao.tmfconfiguration;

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

public class TmfConfigurationMaoImpl extends GenericMao implements TmfConfigurationMao {


    private static final Class THIS_CLASS = TmfConfigurationMaoImpl.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    public TmfConfigurationMaoImpl( ManagedObject parent,
                                     AttrList attributes,
                                     String identity,
                                     GenericMaoContext inputGenericMaoContext, Integer softwareRevision, Coordinator coordinator, InitialMaoContext initialmaocontext) throws MoAccessException {

        // This literal equals TYPE_NAME in the interface, so the two must be kept in step if
        // either is renamed.
        super(parent, attributes, identity, "TmfConfiguration", inputGenericMaoContext, softwareRevision, coordinator, initialmaocontext);

        logger.traceEnter(THIS_CLASS , "TmfConfigurationMaoImpl() - constructor");

        logger.traceReturn(THIS_CLASS , "TmfConfigurationMaoImpl() - constructor");
    }

    /**
     * Rebuilds the managed object from recovered data.
     * @throws MoAccessException
     */
    public TmfConfigurationMaoImpl( MoDataWrapper recoveredData,
                                     String moType,
                                     GenericMaoContext inputGenericMaoContext, InitialMaoContext initialmaocontext) throws MoNameAlreadyTakenException, MoAccessException {

        // Here the type name comes from the caller instead of being fixed.
        super(recoveredData, moType, inputGenericMaoContext, initialmaocontext);

        // Tracing starts only after super returns, because Java requires the superclass call
        // first, so a failure inside super is not traced here.
        logger.traceEnter(THIS_CLASS , "TmfConfigurationMaoImpl() - reconstructor");

        logger.traceReturn(THIS_CLASS , "TmfConfigurationMaoImpl() - reconstructor");
    }


}
