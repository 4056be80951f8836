package se.elnolia.crbs.supsys.supportunit;

import java.util.TreeMap;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.FroRequestFailedException;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.moframework.TransactionRequiredException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.AttrListImpl;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.ResourceUnavailableException;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

/** MAO implementation class for the SupportUnit class
 *
 */
public class SupportUnitMaoImpl extends GenericMao {
	private static final Class THIS_CLASS = SupportUnitMaoImpl.class;
    private static final AbstractLogger logger = LoggingService
            .getLogger(THIS_CLASS.getName());

    /**
     * The result code is kept as a String so it can be compared directly with the text parsed from
     * the FRO reply.
     */
    protected static final String RESULT_UNSUPPORTED_ACTION_ON_OBJECT = Integer
            .toString(17039361);

    /**
     * These state constants are not used by any method in this class.
     */
    private static final int LOCKED         = 0;
    private static final int SHUTTING_DOWN  = 2;
    private static final String MO_TYPE                    = "SupportUnit";
    private static final String ACTION_DEREGISTER_SUPPORT_UNIT = "deregisterSupportUnit";
    private static final String OPERATIONAL_STATE          = "operationalState";
    private static final String ADMINISTRATIVE_STATE       = "administrativeState";
    protected static final String ATTRIBUTE_PROVIDED_SERVICES = "providedServices";
    protected static final String ATTRIBUTE_SU_ADDRESS_INFO   = "suAddressInfo";

    private boolean beingDeregistered = false;
    /**
     * Constructor used at CREATE
     * @param parent parent MO
     * @param parentAC attribute list
     * @param RDN RDN part of MO to be created
     * @param genericMaoContext context for new instance
     * @param unique unique identifier
     * @param transactionCoordinator for new instance
     * @param initialMaoContext for new instance
     * @throws MoAccessException
     */
    public SupportUnitMaoImpl(ManagedObject parent,
                       AttrList parentAC,
                       String RDN,
                       GenericMaoContext genericMaoContext,
                       Integer unique,
                       Coordinator transactionCoordinator,
                       InitialMaoContext initialMaoContext) throws MoAccessException {
        super(parent,
              parentAC,
              RDN,
              MO_TYPE,
              genericMaoContext,
              unique,
              transactionCoordinator,
              initialMaoContext);
         logger.traceEnter(THIS_CLASS, "SupportUnitMaoImpl() - constructor");
         logger.traceReturn(THIS_CLASS, "SupportUnitMaoImpl() - constructor");
    }

    /**
     * Constructor used at restore
     * @param moData for created mo on startup
     * @param moName RDN part of RDN of created MO
     * @param maoContext context for new instance
     * @param initialMaoContext for new instance
     * @throws MoNameAlreadyTakenException
     * @throws MoAccessException
     */
    public SupportUnitMaoImpl(MoDataWrapper moData,
                       String moName,
                       GenericMaoContext maoContext,
                       InitialMaoContext initialMaoContext) throws MoNameAlreadyTakenException, MoAccessException {
        super(moData, moName, maoContext, initialMaoContext);
        logger.traceEnter(THIS_CLASS, "SupportUnitMaoImpl() - Constructor used at restore");
        logger.traceReturn(THIS_CLASS, "SupportUnitMaoImpl() - Constructor used at restore");
    }

    /**
     * Adds mandatory parameters to the FRO CREATE request.
     */
    public AttrList addFroParametersAtCreate(AttrList ac, AttrList froParams, Coordinator tc) throws MoAccessException {

        // Both arrays are empty: at creation the unit provides no services and has no address
        // info, but the FRO request needs the attributes to be present.
        int [] psVal = new int[0];
        int [] adVal = new int[0];
        // Add MO specific parameters as empty arrays.
        ((AttrListImpl) ac).addAttribute(ATTRIBUTE_PROVIDED_SERVICES, psVal);
        ((AttrListImpl) ac).addAttribute(ATTRIBUTE_SU_ADDRESS_INFO, adVal);
        // The same list that was passed in is returned after being modified in place. This
        // requires ac to be an AttrListImpl, or the cast fails.
        return ac;
    }

	/**
	 * Action to deregister Support Unit.
	 * @throws MoAccessException 
	 * @throws FroRequestFailedException 
	 */
	public void actionDeregisterSupportUnit(final Coordinator tc) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "actionDeregisterSupportUnit()");
		// The flag is set before the FRO action is sent and is never cleared in this class, so
		// once deregistration has been attempted, later releases no longer trigger it, even if the
		// action failed and its exception was rethrown.
		beingDeregistered = true;

        // With a null coordinator, no transaction write is registered and the action is sent with
        // a null coordinator.
        if(null != tc) {
            handleTransactionWrite(tc);
        }
        
		// Send action to FRO
	    TreeMap<Integer, Object[]> variables = new TreeMap<Integer, Object[]>();
        try {
	        sendActionWithCfm(ACTION_DEREGISTER_SUPPORT_UNIT, tc, variables);
	    } catch (FroRequestFailedException e) {
	        // The FRO result code is extracted from the exception text and compared as a decimal
	        // string against RESULT_UNSUPPORTED_ACTION_ON_OBJECT.
	        String result = getResultFromString(e.getVariablesAsString());
	        // If the action is not supported on the object, it's ok.
	        // All other failures must be handled.
	        if (!result.equals(RESULT_UNSUPPORTED_ACTION_ON_OBJECT)) {
	            logger.traceAbnormal(THIS_CLASS, "Exception = " + e);
	            throw e;
	        } else {
	            String msg = "Action not supported on object. " + e;
	            logger.traceGeneral(THIS_CLASS, msg);
	        }
	    }

		logger.traceReturn(THIS_CLASS, "actionDeregisterSupportUnit()");
	}

	 /**
     * Deletes this MO
     * @param tc
     * @throws ResourceUnavailableException
     * @throws MoAccessException
     */
    public void delete(Coordinator tc) throws ResourceUnavailableException,
                                              MoAccessException {
        logger.traceEnter(THIS_CLASS, "delete()");
        super.delete(tc);
        logger.traceReturn(THIS_CLASS, "delete()");
    }

	/**
	 * Gets the reservedBy count.
	 * @param tc The transaction coordinator.
	 * @return The reservedBy count, or -1 if not available.
	 * @throws MoAccessException 
	 */
	private int getReservedByCount(Coordinator tc) throws MoAccessException {
		Object attr = this.getAttribute("reservedBy", tc);

		// Only a ManagedObject array counts as a reservation list. A null or any other type gives
		// -1, which callers must treat as unknown, not as zero.
		if (attr != null && attr instanceof ManagedObject[]) {
			return ((ManagedObject[]) attr).length;
		}
		return -1;
	}

    /**
     * Releases this MO from the target MO.
     * 
     * If reserved by falls to zero - then we call deregister here.
     * 
     * @param source
     *            Source MO to release
     * @param tc
     *            Transaction coordinator
     * @throws TransactionRequiredException
     * @throws MoAccessException
     */    
    public void release(ManagedObject source, Coordinator tc) throws TransactionRequiredException, MoAccessException, ProcessingFailureException{
        logger.traceEnter(THIS_CLASS, "release(" + source.getFullDistinguishedName() + ")");

		// The count is read before and after the parent release within the same transaction, so
		// the comparison reflects this one release.
		int reservedByCountBefore = getReservedByCount(tc);

        // Invoke parent release!
        super.release(source, tc);		
		
		int reservedByCountAfter = getReservedByCount(tc);

        // Deregister automatically only on the transition from at least one reservation to none. A
        // count of -1 (attribute unreadable) before or after never triggers it, and neither does a
        // release that leaves the count unchanged.
        if (!beingDeregistered 
        	&& reservedByCountBefore > 0
        	&& reservedByCountAfter == 0 ) {
			logger.traceGeneral(THIS_CLASS, "Performing automatic deregistration for " + this.getFullDistinguishedName()
					+ " (since no longer referred to)");
        	
        	actionDeregisterSupportUnit(tc);
        }

        logger.traceReturn(THIS_CLASS, "release(" + source.getFullDistinguishedName() + ")");
    }

}
