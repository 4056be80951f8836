/*
 * Ensures the SwAllocation MO with identity RBS_RU exists under SwManagement and, when the given
 * PiuType is reserved by a Repertoire, adds that Repertoire to it. The public entry method first
 * looks up or creates the SwAllocation, using the MO repository and factory manager taken from the
 * GenericMaoContext. It then passes the result to the repertoire step. Every lookup, creation and
 * action runs under the caller's Coordinator, so all changes belong to that one transaction.
 */
package se.elnolia.crbs.cat.mao.mohandler.program.handler;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.swmanagement.SwAllocationMo;
import se.elnolia.cello.swmanagement.suaccess.PiuTypeMoSU_Access;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.mohandler.program.RuProgramMoHandlerException;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.AttrListImpl;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class SwAllocationHandlerImpl implements SwAllocationHandler {
    /**
     * Static fields initialise in textual order and the logger below reads this value, so this
     * declaration must stay first or the logger would see null.
     */
    private static final Class THIS_CLASS = classForName("se.elnolia.crbs.cat.mao.mohandler.program.handler.SwAllocationHandlerImpl");
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    public static final String RBS_RRU_NAME = "RBS_RRU";
    public static final String RBS_RU_NAME = "RBS_RU";
    protected static final String SW_MANAGEMENT_MO_LDN = "ManagedElement=1,SwManagement=1";

    /**
     * The identity is appended to this base, so for RBS_RU the LDN looked up is
     * ManagedElement=1,SwManagement=1,SwAllocation=RBS_RU, a child of SW_MANAGEMENT_MO_LDN.
     */
    private static final String SWALLOCATION_LDN_BASE = "ManagedElement=1,SwManagement=1,SwAllocation=";

    /**
     * On creation this attribute is set to the identity, so a created MO's role equals its
     * identity.
     */
    private static final String SWALLOCATION_ROLE = "role";

    private static final String SWALLOCATION_TYPE = "SwAllocation";

    private static final String REPERTOIRE_TYPE = "Repertoire";

    private final GenericMaoContext genericMaoContext;

    public SwAllocationHandlerImpl(final GenericMaoContext theGenericMaoContext) {
        this.genericMaoContext = theGenericMaoContext;
    }

    @Override
    public void makeSureSwAllocationAndRepertoireAreAvailable(PiuTypeMoSU_Access piuTypeMo, Coordinator localCoordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "makeSureSwAllocationAndRepertoireAreAvailable()");
        
        // The identity is always RBS_RU, whatever piuTypeMo is; a failed lookup or creation throws
        // RuProgramMoHandlerException, and the repertoire step is then never reached.
        SwAllocationMo swAllocationMo = this.findOrCreateSwAllocationMo(RBS_RU_NAME, localCoordinator);

        // A null result skips the repertoire step and the method just traces its return.
        if (swAllocationMo != null){
            this.addRepertoiresToSwa(piuTypeMo, swAllocationMo, localCoordinator);
        }
        
        logger.traceReturn(THIS_CLASS, "makeSureSwAllocationAndRepertoireAreAvailable()");
    }
    
    /**
     * Looks up the SwAllocation MO with the given identity, creating it under SwManagement if it does not exist.
     * 
     * @param identity
     * @param localCoordinator
     * @return
     */
    private final SwAllocationMo findOrCreateSwAllocationMo(final String identity, final Coordinator localCoordinator) throws RuProgramMoHandlerException {
        logger.traceEnter(THIS_CLASS, "findOrCreateSwAllocationMo()");

        SwAllocationMo swa = null;

        MoRepositoryWrapper moRepository = genericMaoContext.getMoRepositoryWrapper();
        MoFactoryMgrWrapper moFactoryMgr = genericMaoContext.getMoFactoryMgrWrapper();
        
        // A null lookup means the MO is absent; an object of another type at this LDN would fail
        // the cast with ClassCastException.
        swa = (SwAllocationMo) moRepository.lookup(SWALLOCATION_LDN_BASE + identity);

        if (swa == null) {
            // need to create a new Allocation MO
            ManagedObject swManagement = moRepository.lookup(SW_MANAGEMENT_MO_LDN);
            // The parent MO is required for creation, so its absence is raised as an error rather
            // than worked around.
            if (swManagement == null) {
                String msg = "Could not find the system created MO: " + SW_MANAGEMENT_MO_LDN;
                throw new RuProgramMoHandlerException(msg);
            }

            try {
                MoFactory swAllocationMoFactory = moFactoryMgr.lookup(SWALLOCATION_TYPE);
                AttrListImpl attrList = new AttrListImpl(moRepository);
                // Gives the new MO role RBS_RU when called from the public entry method.
                attrList.addElement(SWALLOCATION_ROLE, identity);

                // The MO is created as a child of SwManagement with the identity as its id, inside
                // the caller's transaction.
                swa = (SwAllocationMo) swAllocationMoFactory.createMo(swManagement, attrList, identity, null, localCoordinator);
                logger.traceGeneral(THIS_CLASS, "Created SwAllocation MO: " + swa);
            } catch (MoAccessException mae) {

                // The MoAccessException's variables are appended to the message and the exception
                // is kept as the cause.
                String msg = "Failed to create the MO: " + SWALLOCATION_LDN_BASE + identity;
                throw new RuProgramMoHandlerException(msg + " Original message: "
                        + mae.getVariablesAsString(), mae);
            }
        }

        logger.traceReturn(THIS_CLASS, "findOrCreateSwAllocationMo(): " + swa);
        return swa;
    }

    /**
     * Method to add the corresponding repertoire for a specific RU/RRU to the given swAllocation MO
     * 
     * @param piuTypeMo
     * @param swAllocationMo
     * @param localCoordinator
     * @throws MoAccessException
     */
    private final void addRepertoiresToSwa(PiuTypeMoSU_Access piuTypeMo, SwAllocationMo swAllocationMo,
            Coordinator localCoordinator) throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "addRepertoiresToSwa()");

        // A null piuTypeMo makes this method only trace its entry and return.
        if (piuTypeMo != null){
        
            // need to find the repertoire associated with this ru
            ManagedObject[] ruReservedBy = (ManagedObject[]) ((ManagedObject) piuTypeMo).getAttribute("reservedBy", localCoordinator);
    
            // A null reservedBy value is an error, but an empty array only leads to the not-found
            // trace below.
            if (ruReservedBy == null) {
                String errorMessage = "The PiuType with role RU has not been reserved";
                throw new RuProgramMoHandlerException(errorMessage);
            }
    
            // search for the repertoire associated to the ru
            ManagedObject repertoireMo = null;
            for (int i = 0; i < ruReservedBy.length; i++) {

                // The first entry whose type matches "Repertoire" ignoring case wins. For example,
                // with reservedBy holding [LoadModule, Repertoire, REPERTOIRE], index 1 is taken
                // and the loop stops.
                if(REPERTOIRE_TYPE.equalsIgnoreCase(ruReservedBy[i].getType())){
                    repertoireMo = ruReservedBy[i];
                    break;
                }
            }
    
            // A missing repertoire is only traced at debug level, so the SwAllocation is left
            // without one and no exception is thrown.
            if (repertoireMo == null) {
                logger.traceDebug(THIS_CLASS, "Repertoire for RU not found!");

            } else {
                // Add the repertoire to the SwAllocation
                swAllocationMo.actionAddRepertoire(repertoireMo, localCoordinator);
                logger.traceGeneral(THIS_CLASS, "Added repertoire, " + repertoireMo + ", to SwAllocation: "
                        + swAllocationMo);
            }
        }
        
        logger.traceReturn(THIS_CLASS, "addRepertoiresToSwa()");
    }

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError with the original as cause; because
     * this runs from a static initializer, a failure makes initialisation of the class fail.
     */
    static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(e);
		}
	}
}
