package se.elnolia.crbs.supsys.equipmentsupportfunction;

import se.elnolia.cello.managedelement.ManagedElementMo;
import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoHasChildrenException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.transaction.Control;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.AttrListImpl;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.indications.avc.AvcSubscriber;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.helper.EquipmentSupportFunctionHelper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.helper.ExternalNodeHelper;

/**
 * Managed-object adapter for EquipmentSupportFunction that copies logicalName and productName from
 * the parent ManagedElement and reacts to supportSystemControl changes.
 */
public class EquipmentSupportFunctionMaoImpl extends GenericMao implements AvcSubscriber {

	private static final Class THIS_CLASS = se.elnolia.crbs.supsys.equipmentsupportfunction.EquipmentSupportFunctionMaoImpl.class;

	protected static final String ATTRIBUTE_CABINET_PARAMETERS = "cabinetParameters";

	protected static final String ATTRIBUTE_CABINET_PARAMETERS_PROFILE_STANDARD = "cabinetParametersProfileStandard";

	protected static final String ATTRIBUTE_CABINET_PARAMETERS_PROFILE_EXTENDED = "cabinetParametersProfileExtended";

	protected static final int STANDARD_CLIMATE_SYSTEM = 0;

	protected static final int EXTENDED_CLIMATE_SYSTEM = 1;

	protected static final String ATTRIBUTE_CLIMATE_SYSTEM = "climateSystem";

	protected static final String ATTRIBUTE_LOGICAL_NAME = "logicalName";

	protected static final String ATTRIBUTE_PRODUCT_NAME = "productName";

	protected static final String ATTRIBUTE_PRODUCT_NAME_ME = "productNameME";
	
	protected static final String ATTRIBUTE_FULL_DISTINGUISHED_NAME = "fullDistinguishedName";
	
	protected static final String ATTRIBUTE_RADIO_ACCESS_TECHNOLOGY = "radioAccessTechnology";

	private static final String MO_TYPE_EQUIPMENT_SUPPORT_FUNCTION = "EquipmentSupportFunction";

	private static final String MO_TYPE_FAN_GROUP = "FanGroup";

	private static final String MO_TYPE_CABINET = "Cabinet";

	private static final String MO_TYPE_CLIMATE = "Climate";
	
	protected static final String ATTRIBUTE_SUPPORT_SYSTEM_CONTROL = "supportSystemControl";
	
	 private static final String ENERGY_MEASUREMENT = "EnergyMeasurement";

	    private static final String HWUNIT = "HwUnit";

	/** Node Functions supported  **/
	private static final Integer RAT_NOT_AVAILABLE=new Integer(0);  //NODE_FUNCT_NOT_SUPPORTED
	private static final Integer RAT_WCDMA=new Integer(2);    	    //WCDMA_NODE_FUNCTION
    private static final Integer RAT_LTE=new Integer(3);            //LTE_NODE_FUNCTION	
	
	private final static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
	
	private static final String MANAGED_ELEMENT_TYPE = "ManagedElement";


	/**
     * Constructor being called when a MO instance is created.
     *
     */
    public EquipmentSupportFunctionMaoImpl(ManagedObject moData, AttrList iniAttributes, String moId,
            GenericMaoContext genericMaoContext, Integer originalMoId, Coordinator coordinator,
            InitialMaoContext initialMaoContext)
            throws MoAccessException {
        super(moData, iniAttributes, moId, MO_TYPE_EQUIPMENT_SUPPORT_FUNCTION, genericMaoContext, originalMoId,
                coordinator, initialMaoContext);
		logger.traceEnter(THIS_CLASS, "EquipmentSupportFunctionMaoImpl() - constructor");
		
		// Subscriptions are skipped when the UNIT_TEST system property is "TRUE" in any case, so
		// tests can build the object without an AVC registrator.
		if (!"TRUE".equalsIgnoreCase(System.getProperty("UNIT_TEST"))) 
 		   { 
			genericMaoContext.getAvcRegistratorFactory().getAvcRegistrator()
				.registerForUpdate(this,MANAGED_ELEMENT_TYPE,ATTRIBUTE_LOGICAL_NAME);
			genericMaoContext.getAvcRegistratorFactory().getAvcRegistrator()
				.registerForUpdate(this,MANAGED_ELEMENT_TYPE,ATTRIBUTE_PRODUCT_NAME);
             }
		
		
		logger.traceReturn(THIS_CLASS, "EquipmentSupportFunctionMaoImpl() - constructor");
        
    }

    /**
     * Constructor being called when the MAO Handler is restarted.
     *
     * @param maoData MO holding the persisted data
     * @param maoId orginal MO id
     * @param genericMaoContext the context of the managed object, contains references to Resource Holder implementations and other interfaces and information for accessing MO repository
     * @param initialMaoContext the initial MAO context
     */
    public EquipmentSupportFunctionMaoImpl(MoDataWrapper maoData, String maoId,
            GenericMaoContext genericMaoContext, InitialMaoContext initialMaoContext)
            throws MoNameAlreadyTakenException, MoAccessException {
        super(maoData, maoId, genericMaoContext, initialMaoContext);
		// Registers the same two ManagedElement subscriptions as the creating constructor, so a
		// restarted handler keeps receiving updates.
		logger.traceEnter(THIS_CLASS, "EquipmentSupportFunctionMaoImpl() - reconstructor");
		
		if (!"TRUE".equalsIgnoreCase(System.getProperty("UNIT_TEST"))) 
				  { 
			genericMaoContext.getAvcRegistratorFactory().getAvcRegistrator()
						.registerForUpdate(this,MANAGED_ELEMENT_TYPE,ATTRIBUTE_LOGICAL_NAME);
			genericMaoContext.getAvcRegistratorFactory().getAvcRegistrator()
						.registerForUpdate(this,MANAGED_ELEMENT_TYPE,ATTRIBUTE_PRODUCT_NAME);
              		}
							
		logger.traceReturn(THIS_CLASS, "EquipmentSupportFunctionMaoImpl() - reconstructor");
    }

	/**
	 * Use this method to add a filled value in a MO CREATE request that's been filtered and set as read only. Add the filled value in the modifiedMaoAttributes passed in the body
	 * Return the body with all the final attributes including the calculated one (example: generation counter, rdn, etc)
	 *
	 * @param modifiedMaoAttributes Attributes that have been filtered out from the original CREATE request.
	 * @param originalBodyRequest Body passed in the original CREATE request.
	 * @param coordinator Transaction coordinator.
	 * @return AttrList a body including originalAttributes and the generated attributes based on modifiedMaoAttributes
	 */
	@Override
	public AttrList addFroParametersAtCreate(AttrList modifiedMaoAttributes,
			AttrList originalBodyRequest, Coordinator coordinator) throws MoAccessException {

		// The parent must be a ManagedElementMo, or the cast throws ClassCastException.
		String foreignParameterValue = ((ManagedElementMo)(getParent())).getLogicalName(coordinator);
		((AttrListImpl) modifiedMaoAttributes).addAttribute(ATTRIBUTE_LOGICAL_NAME, foreignParameterValue);
		// The ManagedElement productName is stored under productNameME, not productName.
		foreignParameterValue = ((ManagedElementMo)(getParent())).getProductName(coordinator);
		((AttrListImpl) modifiedMaoAttributes).addAttribute(ATTRIBUTE_PRODUCT_NAME_ME, foreignParameterValue);
		
		((AttrListImpl) modifiedMaoAttributes).addAttribute(ATTRIBUTE_FULL_DISTINGUISHED_NAME, "");
		// Default value is 0 = RAT NOT AVAILABLE
		((AttrListImpl) modifiedMaoAttributes).addAttribute(ATTRIBUTE_RADIO_ACCESS_TECHNOLOGY, RAT_NOT_AVAILABLE);

		
		return modifiedMaoAttributes;
	}

	/**
	 * Unregisters the ManagedElement attribute subscriptions before deleting the MO.
	 */
	@Override
	public void delete(final AttrList originalAttributeList,final Coordinator coordinator)
			throws MoAccessException, ProcessingFailureException {
		
		// Mirrors the constructor guard, so unregistering is skipped in the same unit-test runs
		// where registering was skipped.
		if (!"TRUE".equalsIgnoreCase(System.getProperty("UNIT_TEST"))) {
		genericMaoContext.getAvcRegistratorFactory().getAvcRegistrator()
				.unregisterForUpdate(this,MANAGED_ELEMENT_TYPE,ATTRIBUTE_LOGICAL_NAME);
		genericMaoContext.getAvcRegistratorFactory().getAvcRegistrator()
				.unregisterForUpdate(this,MANAGED_ELEMENT_TYPE,ATTRIBUTE_PRODUCT_NAME);
		}
				
		// Subscriptions are removed before the parent delete, so no AVC reaches this object while
		// it is being deleted.
		super.delete(originalAttributeList, coordinator);

	}

	/**
	 * Defines actions to be taken after MO creation request is processed in the HLHC.
	 *
	 * @param coordinator the transaction coordinator
	 * @throws MoAccessException
	 */
	@Override
	public void postCreate(final AttrList bodyRequest,final Coordinator coordinator) throws MoAccessException {
		
		logger.traceEnter(this.getClass(), "postCreate");
	
		super.postCreate(bodyRequest,coordinator);
		// supportSystemControl is only acted on when the create request carries it explicitly.
		int index = bodyRequest.indexOf("supportSystemControl");
		if(index >= 0){
            // The value must be a Boolean; a null value throws when the helper or a later check
            // unboxes it.
            Boolean supportSystemControl = (Boolean)bodyRequest.getValue(index);
            ExternalNodeHelper.supportSystemControlChanged(supportSystemControl, genericMaoContext, coordinator);			
		}
		

		logger.traceReturn(this.getClass(), "postCreate");
	}

	/**
     * Method reflecting that the value of the attribute has been changed.
     *
     * @param attrName name of the attribute
     * @param value new value of the attribute
     * @param coordinator the transaction coordinator
     * @throws MoAccessException
     */
	@Override
	public void postSet(String attrName, Object value,final Coordinator coordinator) throws MoAccessException {
		// Attribute names are matched without regard to case here, unlike reportAvc, which matches
		// exactly.
		if(attrName.equalsIgnoreCase(ATTRIBUTE_SUPPORT_SYSTEM_CONTROL)){
			postSetSupportSystemControl((Boolean)value,coordinator);
			// Runs after the first step, so the helper reads the control flag as already changed
			// in this transaction.
			postSetSupportSystemControlCabinet(coordinator);
		}
	}
	
	  /**
	   * When supportSystemControl is turned off, deletes the energy measurement, HwUnit and
	   * non-Climate child MOs, then notifies the external node handling of the change.
	   */
	  private void postSetSupportSystemControl(Boolean supportSystemControl,
	            Coordinator coordinator) throws MoAccessException, NoSuchAttributeException, 
	            MoHasChildrenException {
	        
	        // A null value throws NullPointerException on unboxing.
	        if(!supportSystemControl){
	            // Looks up every EnergyMeasurement MO in the repository, not just those under this
	            // object.
	            MoIterator energryMeasuremntIter = genericMaoContext.getMoRepositoryWrapper().lookupType(ENERGY_MEASUREMENT);
	            if(energryMeasuremntIter != null){
	                while(energryMeasuremntIter.hasMoreElements()){
	                    energryMeasuremntIter.nextMo().delete(coordinator);
	                }
	            }
	            // The children iterator is taken before the HwUnit deletions, while deletion order
	            // matters because delete can throw MoHasChildrenException.
	            MoIterator esfChildren = getChildren();
	            MoIterator hwUnitIter = genericMaoContext.getMoRepositoryWrapper().lookupType(HWUNIT);
	            if(hwUnitIter != null){
	                while(hwUnitIter.hasMoreElements()){
	                    hwUnitIter.nextMo().delete(coordinator);
	                }
	            }
	            while(esfChildren.hasMoreElements()){
	                ManagedObject child =  esfChildren.nextMo(); 
	                // Climate children are kept, and every other child type is deleted.
	                if(!child.getType().equals(MO_TYPE_CLIMATE)){
	                    logger.traceDebug(THIS_CLASS, "Delete EquipmentSupportFunction child MO of type: " + child.getType());
	                    child.delete(coordinator);
	                }else{
	                    logger.traceDebug(THIS_CLASS, "Skip delete EquipmentSupportFunction child MO of type: " + child.getType());
	                }
	            }
	        }
	        // Called for both true and false, so the external node handling always sees the new
	        // value.
	        ExternalNodeHelper.supportSystemControlChanged(supportSystemControl, genericMaoContext, coordinator);
	    }
    /**
     * When supportSystemControl is false, the FanGroup MOs under the
     * Cabinet MOs are deleted.
     *
     * @param coordinator
     *            the transaction coordinator
     * @throws MoAccessException
     */
    private void postSetSupportSystemControlCabinet(Coordinator coordinator)
            throws MoAccessException, MoHasChildrenException {
        logger.traceEnter(THIS_CLASS, "postSetSupportSystemControlCabinet()");
        // Re-reads the flag through the helper instead of using the value just set.
        if (!EquipmentSupportFunctionHelper.isSupportSystemControl(genericMaoContext, coordinator)) {
            deleteFanGroupFromCabinets(coordinator);
        }
        logger.traceReturn(THIS_CLASS, "postSetSupportSystemControlCabinet()");
    }
    
    /**
     * Deletes all FanGroup MOs under the Cabinet MOs.
     *
     * @param coordinator
     *            the transaction coordinator
     * @throws MoHasChildrenException
     * @throws MoAccessException
     */
    private void deleteFanGroupFromCabinets(Coordinator coordinator)
            throws MoAccessException, MoHasChildrenException {
        logger.traceEnter(THIS_CLASS, "deleteFanGroupFromCabinets()");
        MoIterator esfChildren = null;
        MoIterator cabinetMos = this.genericMaoContext.getMoRepositoryWrapper().lookupType(
                MO_TYPE_CABINET);
        // Walks every Cabinet in the repository, and a null lookup result means there is nothing
        // to delete.
        while (cabinetMos != null && cabinetMos.hasMoreElements()) {
            ManagedObject cabinetMo = cabinetMos.nextMo();
            MoIterator cabinetChildren = cabinetMo.getChildren();
            while (cabinetChildren != null && cabinetChildren.hasMoreElements()) {
                ManagedObject cabinetChild = cabinetChildren.nextMo();
                if (cabinetChild.getType().equals(MO_TYPE_FAN_GROUP)) {
                    cabinetChild.delete(coordinator);
                }
            }
        }
        logger.traceReturn(THIS_CLASS, "deleteFanGroupFromCabinets()");
    }

    /** 
	 * Starts the background thread that keeps the RAT and FDN attributes updated.
	 **/
	public static Thread startUpdateRATandFDNthread(
			MoRepositoryWrapper moRepositoryWrapper) {
		
		Thread t = new UpdateRATAndFDNthread(moRepositoryWrapper);
		t.start();
		return t;
	}

	
	/**
	 * Background worker that first waits for the MOs to exist, then sets radioAccessTechnology
	 * once and refreshes fullDistinguishedName every hour.
	 */
	public static class UpdateRATAndFDNthread extends Thread {

		private final int ONE_HOUR = 60 * 60 * 1000;

		private final int ONE_MINUTE = 60 * 1000;

		private final int TEN_SECONDS = 10 * 1000;

		private final MoRepositoryWrapper moRepositoryWrapper;

		/**
		 * Volatile so the stop request made from another thread is seen by the loop.
		 */
		private volatile boolean forever = true;

		UpdateRATAndFDNthread(MoRepositoryWrapper moRepositoryWrapper) {
			this.moRepositoryWrapper = moRepositoryWrapper;
			setName("UpdateRATAndFDNthread");
		}

		@Override
		public void run() {
			EquipmentSupportFunctionMaoImpl esfmo = null;
			ManagedObject enbmo = null;
			ManagedObject wcdmamo = null;
			
			// Retries every ten seconds until an EquipmentSupportFunction is found.
			while (forever && esfmo == null) {
				try {
					MoIterator esfmos = moRepositoryWrapper
							.lookupType("EquipmentSupportFunction");
					enbmo = moRepositoryWrapper.lookup("ManagedElement=1,ENodeBFunction=1");
					wcdmamo = moRepositoryWrapper.lookup("ManagedElement=1,NodeBFunction=1");
					
					if (esfmos != null && esfmos.hasMoreElements()) {
						esfmo = (EquipmentSupportFunctionMaoImpl) esfmos.nextMo();	
					} else {
						mywait(TEN_SECONDS);
					}
				} catch (ThreadDeath td) {
					// ThreadDeath is rethrown so Thread.stop still ends the thread, while any
					// other failure only delays the retry.
					throw td;
				} catch (Throwable t) {
					mywait(TEN_SECONDS);
				}
			}

			boolean updatedRAT = false;
			String fdn = null;

			// The first loop ends only when esfmo is set or the thread is stopped.
			while (forever) {
				try {
					// The RAT is retried every minute until one commit succeeds, after which only
					// the FDN is checked, once per hour.
					if (updatedRAT) {
						// The returned FDN is fed back, so the attribute is only written when the
						// name changes.
						fdn = esfmo.updateFDN(fdn);
						mywait(ONE_HOUR);
					} else  {
						updatedRAT = esfmo.updateRAT();
						if (!updatedRAT)
							mywait(ONE_MINUTE);
					}					
				} catch (ThreadDeath td) {
					throw td;
				} catch (Throwable t) {
					mywait(ONE_MINUTE);
				}
			}
		}

		private void mywait(int milliseconds) {
			// Waits on the thread object's monitor, so killOnlyFroTest can end the sleep early
			// with notifyAll.
			synchronized (this) {
				try {
					wait(milliseconds);
				} catch (InterruptedException e) {
					// an interruption only ends the wait early
				}
			}
		}

		/**
		 * 
		 * Used only on unit tests
		 * 
		 */
		public void killOnlyFroTest() {
			// Clearing the flag alone would leave the thread asleep for up to an hour, so the
			// waiter is woken too.
			forever = false;

			synchronized (this) {
				this.notifyAll();
			}
		}

	}
	
	/**
	 * AvcSubscriber interface implementation.
	 */

    public void reportAvc(String moType, String attrName, Object value, Coordinator coordinator) throws MoAccessException {

		logger.traceDebug(THIS_CLASS, "reportAvc " + attrName
				+ " with value " + value);
    	
		// productName is stored locally as productNameME, and any other attribute, such as
		// logicalName, keeps its own name.
		if (ATTRIBUTE_PRODUCT_NAME.equals(attrName)) {
			setReadOnlyAttribute(ATTRIBUTE_PRODUCT_NAME_ME, value, coordinator);
		} else {
        	setReadOnlyAttribute(attrName,value, coordinator);
		}
    }
	   
	// Ensures the copied ManagedElement attributes hold the current values
	@Override
	public void reportSubscriptionProblem(Coordinator coordinator)
			throws MoAccessException {

		// A null local value is never overwritten here; only differing non-null values are
		// corrected.
		Object logicalName = getAttribute(ATTRIBUTE_LOGICAL_NAME, coordinator);

		// Reads the first ManagedElement in the repository with a null coordinator, outside the
		// caller's transaction.
		Object meLogicalName = getManagedElement().getAttribute(
				ATTRIBUTE_LOGICAL_NAME, null);

		if ((logicalName != null) && !(logicalName.equals(meLogicalName)))
			setReadOnlyAttribute(ATTRIBUTE_LOGICAL_NAME, meLogicalName,
					coordinator);

		Object productNameME = getAttribute(ATTRIBUTE_PRODUCT_NAME_ME,
				coordinator);

		String productName = ((ManagedElementMo)(getParent())).getProductName(coordinator);

		if ((productNameME != null) && !(productNameME.equals(productName)))
			setReadOnlyAttribute(ATTRIBUTE_PRODUCT_NAME_ME, productName,
					coordinator);
	}

    public boolean updateRAT(){
    	
    	logger.traceEnter(THIS_CLASS,"updateRAT");
    	Integer radioAccessTechnology=RAT_NOT_AVAILABLE;   	
				
		MoIterator nb=genericMaoContext.getMoRepositoryWrapper().lookupType("NodeBFunction");
		// NodeBFunction takes priority, so a node with both functions reports 2 (WCDMA), not 3
		// (LTE).
		if (nb != null && nb.size() > 0) {
			radioAccessTechnology=RAT_WCDMA;
		}
		else {
			MoIterator enb=genericMaoContext.getMoRepositoryWrapper().lookupType("ENodeBFunction");
			if (enb != null && enb.size() > 0)
				radioAccessTechnology=RAT_LTE;
		}
	
		// Returns false when the commit fails, and the thread then retries.
		boolean result = updateEquipmentSupportFunction(ATTRIBUTE_RADIO_ACCESS_TECHNOLOGY, radioAccessTechnology);
		
		logger.traceReturn(THIS_CLASS,"updateRAT");
		return result;
    }
    

    public String updateFDN(String previousFDN){
    	
    	logger.traceEnter(THIS_CLASS,"updateFDN");
    	
    	String newFDN = previousFDN;
    	
		// If ManagedElement=1 is missing, the previous FDN is returned unchanged and nothing is
		// written.
		ManagedObject parent = genericMaoContext.getMoRepositoryWrapper().lookup("ManagedElement=1");
    	
		if (parent != null) {
			newFDN = parent.getFullDistinguishedName();
		
			if ((previousFDN == null) || !(previousFDN.equals(newFDN))) {
				updateEquipmentSupportFunction(ATTRIBUTE_FULL_DISTINGUISHED_NAME, newFDN);
			}
		}
		
		logger.traceReturn(THIS_CLASS,"updateFDN");
		
		return newFDN;
    	
    }
    
    /**
     * Writes the attribute in its own transaction, commits it, and reports success; any failure is
     * logged and rolls back, and never throws.
     */
    private boolean updateEquipmentSupportFunction(String attr, Object value){
    	
    	boolean isSuccess=false;
    	
    	try   {
    		Control control = this.genericMaoContext
    		.getTransactionServicesFactory().getCppTransactionFactory()
			.create(59);
			Coordinator coordinator = control.getCoordinator();
			try {
				
				setReadOnlyAttribute(attr, value, coordinator);
	            
				logger.traceDebug(THIS_CLASS, "Updated "+attr+" with value " + value);
				control.getTerminator().commit();
				isSuccess=true;
			}catch(Exception e) {
				try {
					// Rollback can find the transaction already inactive, and that case is only
					// traced.
					control.getTerminator().rollback();
				} catch (InactiveTransactionException inactiveTransEx) {
					logger.traceDebug(THIS_CLASS, "Inactive transaction exception caught for transaction: "+ control.getCoordinator().getTransactionID());
				}
				
				logger.traceAbnormal(THIS_CLASS, "Failed to update "+attr+", reason: "+ e);
			}
    	}catch(Exception e) {
    			logger.traceAbnormal(THIS_CLASS, "Failed to update "+attr+", reason: "+ e);
			}
    	
    	return isSuccess;
    }
    
    /**
     * Assumes at least one ManagedElement exists; a null iterator throws NullPointerException.
     */
    private ManagedObject getManagedElement() {
    	return (ManagedObject) genericMaoContext
    	.getMoRepositoryWrapper().lookupType(
    			MANAGED_ELEMENT_TYPE).nextElement();
    }

	/**
	 * Deprecated action for collecting energy measurement log data; it only traces.
	 * 
	 * @param coordinator
	 *            the transaction coordinator
	 * @throws MoAccessException
	 */
	public void actionCollectEnergyMeasurementLogs(Coordinator coordinator)
			throws MoAccessException {
		logger.traceEnter(THIS_CLASS,
				"collectEnergyMeasurementLogs() - Deprecated action");
		logger.traceReturn(THIS_CLASS,
				"collectEnergyMeasurementLogs() - Deprecated action");
	}
	
}
