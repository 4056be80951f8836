package se.elnolia.crbs.cat.mao.rbssubrack;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.AttrListImpl;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.metadata.MoMetaData;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.genericmo.systemcreatedmos.SystemCreatedMaoFactory;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

/**
 * Subrack MO that creates its RbsSlot children when it is created and removes them when it is
 * deleted.
 */
public class RbsSubrackMaoImpl extends GenericMao implements RbsSubrackMao {
	
	private final static AbstractLogger logger = LoggingService.getLogger();

	/**
	 * Constructor used when the MO is created.
	 *
	 * @param inputParent
	 *            the parent of this object
	 * @param inputAttributes
	 *            the attributes that came from signal
	 * @param inputIdentity
	 *            the identity of this object
	 * @param inputGenericMaoContext
	 *            the GenericMaoContext value
	 * @param inputSoftwareRevision
	 *            the software revision of the data set
	 * @param inputCoordinator
	 *            the coordinator currently in use
	 * @param inputInitialmaocontext 
	 * @throws MoAccessException
	 *             exception if the MO is unavailable
	 */
	public RbsSubrackMaoImpl(final ManagedObject inputParent, final AttrList inputAttributes,
			final String inputIdentity, final GenericMaoContext inputGenericMaoContext, final Integer inputSoftwareRevision,
			final Coordinator inputCoordinator, final InitialMaoContext inputInitialmaocontext) throws MoAccessException {
		super(inputParent, inputAttributes, inputIdentity, RbsSubrackMao.TYPE_NAME, inputGenericMaoContext, inputSoftwareRevision,
				inputCoordinator, inputInitialmaocontext);
		logger.traceDebug(this.getClass(), "RbsSubrackMaoImpl(): super() constructor used at create");
	}

	/**
	 * Constructor used when the MO is restored from recovered data.
	 *
	 * @param inputRecoveredData
	 *            the data that was just recovered
	 * @param inputMoType
	 * @param inputGenericMaoContext
	 *            the GenericMaoContext
	 * @param inputInitialmaocontext 
	 * @throws MoNameAlreadyTakenException
	 *             if the MO name is taken
	 * @throws MoAccessException
	 *             if the MO is unavailable
	 */
	public RbsSubrackMaoImpl(final MoDataWrapper inputRecoveredData, final String inputMoType, final GenericMaoContext inputGenericMaoContext, final InitialMaoContext inputInitialmaocontext)
			throws MoNameAlreadyTakenException, MoAccessException {
		super(inputRecoveredData, inputMoType, inputGenericMaoContext, inputInitialmaocontext);
		logger.traceDebug(this.getClass(), "RbsSubrackMaoImpl(): super() constructor used at restore");
	}

    /**
     * Delete all MOs that this class is parent to, then this MO.
     * 
     * @param aCoordinator
     *            the coodinator currently running
     * @throws MoAccessException
     *             when it not possible to access the MO
     * @throws ProcessingFailureException
     */
    @Override
    public void delete(final Coordinator aCoordinator) throws MoAccessException, ProcessingFailureException {
        logger.traceEnter(this.getClass(), "delete");

        // get and destroy all child MO (RbsSlot)
        MoIterator children = getChildren();
        
        // Children are removed through deleteInternal before this MO is deleted, so no slot is
        // left without its parent. Every child is cast to GenericMao.
        while(children.hasMoreElements()) {
            ManagedObject myMo = children.nextMo();
            ((GenericMao)myMo).deleteInternal(aCoordinator);
        }
        // Delete my self
        super.delete(aCoordinator);

        logger.traceReturn(this.getClass(), "delete");
    }
	
    /**
     * Creates one RbsSlot child MO per slot, as given by the noOfSlots attribute.
     * 
     * @param attributes
     *            which were provided on creation
     * @param coordinator
     *            the coordinator used in this transaction
     * @throws MoAccessException
     *             if the MO is unavailable
     */
    @Override
    public void postCreate(final AttrList attributes, final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(this.getClass(), "postCreate");

        // The base class post-create step runs first, before any child slots are made.
        super.postCreate(attributes, coordinator);
        
        // Get number of slots
        final int index = attributes.indexOf("noOfSlots");
        // noOfSlots must be present and an Integer; a missing attribute or null value fails here.
        // Zero or a negative count creates no slots.
        final int noOfSlots = (Integer) attributes.getValue(index);
        final String aMoType = "RbsSlot";
        
		/*
		 * Locate corresponding factory
		 */
		final MoMetaData meta = genericMaoContext.getMoMetaDataFinder().getMoData( aMoType );
		// The factory for RbsSlot is looked up and cast to SystemCreatedMaoFactory, so that MO
		// type must be system created.
		final SystemCreatedMaoFactory scmf = (SystemCreatedMaoFactory) genericMaoContext.getMaoFactoryFactory().getMoFactory( meta );
        
        /*
		 * Create attributes list
		 */
        final AttrList slotAttrs = new AttrListImpl( genericMaoContext.getMoRepositoryWrapper() );
        
        // Create
        for (int i = 1; i <= noOfSlots; i++) {
        	// Slots are named 1 to noOfSlots, e.g. 3 slots give "1", "2" and "3". All share the
        	// same empty attribute list and this transaction's coordinator.
        	scmf.createSystemMo( this, slotAttrs, Integer.toString(i), null, coordinator );
        }
        logger.traceReturn(this.getClass(), "postCreate");
    }

}
