/*
 * Managed object for the TmaSubUnit type that adds no behaviour to GenericMao. It offers a create
 * constructor and a recovery constructor. Both delegate entirely to the superclass and only wrap
 * that work in trace entry and return log calls.
 */
package se.elnolia.crbs.cat.mao.tmasubunit;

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

public class TmaSubUnitMaoImpl extends GenericMao implements TmaSubUnitMao
{
    /**
     * Passed to each trace call and used to name the logger, so both refer to this class.
     */
    private static final Class THIS_CLASS = TmaSubUnitMaoImpl.class; // Used by logger to identify the calling Class
 
    private static final AbstractLogger logger  = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Constructor-"by create"
     */
    public TmaSubUnitMaoImpl(ManagedObject inputParent, AttrList inputAttributes, String inputIdentity,
        GenericMaoContext inputGenericMaoContext, Integer inputSoftwareRevision, Coordinator inputCoordinator,
        InitialMaoContext inputInitialMaoContext) throws MoAccessException
    {
        // The create constructor always uses the interface's type name, so the MO type cannot come
        // from the caller on this path.
        super(inputParent, inputAttributes, inputIdentity, TmaSubUnitMao.TYPE_NAME, inputGenericMaoContext, inputSoftwareRevision, inputCoordinator, inputInitialMaoContext);
        
        // The trace calls run only after super returns, so a failure inside the superclass
        // constructor leaves no entry trace.
        logger.traceEnter(THIS_CLASS, "TmaSubUnitMaoImpl() - constructor");
        
        logger.traceReturn(THIS_CLASS, "TmaSubUnitMaoImpl() - constructor");
    }

    /**
     * Constructor-"by recovery"
     * 
     * @param inputRecoveredData recovered data
     * @param inputMoType the specific Mo Type of the reconstructed Mo
     * @param inputGenericMaoContext GenericMaoContext
     * @param inputInitialMaoContext inputInitialMaoContext
     * @throws MoNameAlreadyTakenException
     * @throws  MoAccessException
     */
    public TmaSubUnitMaoImpl(MoDataWrapper inputRecoveredData, String inputMoType, GenericMaoContext inputGenericMaoContext, InitialMaoContext inputInitialMaoContext)
        throws MoNameAlreadyTakenException, MoAccessException
    {
        // Unlike the create path, recovery passes the caller's MO type through to the superclass.
        super(inputRecoveredData, inputMoType, inputGenericMaoContext, inputInitialMaoContext);
        
        logger.traceEnter(THIS_CLASS, "TmaSubUnitMaoImpl() - reconstructor");

        logger.traceReturn(THIS_CLASS, "TmaSubUnitMaoImpl() - reconstructor");
    }
    
}
