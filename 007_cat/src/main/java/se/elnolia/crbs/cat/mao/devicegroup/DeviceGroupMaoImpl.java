package se.elnolia.crbs.cat.mao.devicegroup;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.pmapp.GenPmMao;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.AttrListImpl;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.indications.avc.AvcSubscriber;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

/**
 * This class is a Managed Object Adapter(MAO) for the
 * ManagedObject "DeviceGroup"
 * <p>
 * 
 * 
 */

public class DeviceGroupMaoImpl extends GenericMao implements DeviceGroupMao,
    AvcSubscriber {

  // current class
  private static final Class THIS_CLASS = DeviceGroupMaoImpl.class;

  private static final AbstractLogger logger =
      LoggingService.getLogger(THIS_CLASS.getName());

  // constants for children types
  private static final String TR_DEVICE_SET = "TrDeviceSet";
  private static final String XMU_DEVICE_SET = "XmuDeviceSet";
  private static final String RDIC_DEVICE_SET = "RdicDeviceSet";
  private static final String PIMC_DEVICE_SET = "PimcDeviceSet";
  private static final String POSITION_REF_ATTR_NAME = "positionRef";

  private boolean m_subscribingAVC = false;

  private boolean m_deleted = false;

  /**
   * Constructor used to create a new instance of the class
   * 
   * 
   * @param identity
   *          unique identifier for the MO
   * @param aGenericMaoContext
   *          context of the generic MAO
   * @param softwareRevision
   *          status of software
   * @param coordinator
   *          transaction coordinator
   * @param initialmaocontext
   *          initial MAO context 
   * @param attributes    
   *          attribute list
   * @throws MoAccessException 
   */
  public DeviceGroupMaoImpl(ManagedObject parent, AttrList attributes,
	      String identity, GenericMaoContext aGenericMaoContext,
	      Integer softwareRevision, Coordinator coordinator, InitialMaoContext initialmaocontext)
	    		  throws MoAccessException {
	
	  super(parent, attributes, identity, TYPE_NAME, aGenericMaoContext, softwareRevision, coordinator, initialmaocontext);
	  // Copy positionRef from the parent MO.
	  final Object positionRefAtAncestor = parent
			  .getAttribute(POSITION_REF_ATTR_NAME, coordinator);
	  // The value is read from the parent at creation and then kept in step with it through
	  // reportAvc, so it is stored as read-only here.
	  super.setReadOnlyAttribute(POSITION_REF_ATTR_NAME,
	            positionRefAtAncestor, coordinator);
  }

  /**
   * Constructor used to initialize the MAO instance from recovered data.  
   * This constructor is called by the Cello MAO framework.  Do not remove.
   * @param recoveredData
   *         object containing recovered data
   * @param moType
   *         name of the current MO type
   * @param aGenericMaoContext
   *         context of the generic MAO
   */
  public DeviceGroupMaoImpl(MoDataWrapper recoveredData, String moType,
      GenericMaoContext aGenericMaoContext, InitialMaoContext initialmaocontext)
      throws MoNameAlreadyTakenException, MoAccessException {
    super(recoveredData, moType, aGenericMaoContext,initialmaocontext);
    // Recovered MOs do not pass through addFroParametersAtCreate, so the positionRef subscription
    // on the parent has to be set up here.
    registerForAVCSubscription();
  }

  /**
   * {@inheritDoc}
   */
  public void delete(Coordinator coordinator) throws MoAccessException, ProcessingFailureException {
    logger.traceEnter(THIS_CLASS, "delete()");
    // Delete all the children DeviceSet
    MoIterator childrenIter = getChildren();
    // Reset after every child so one DeviceSet match does not carry over to the next child.
    boolean allowDeletion = false;

    // Children of any type other than the four DeviceSet types are left alone.
    if (childrenIter != null) {

      while (childrenIter.hasMoreElements()) {
        // get the MO from the children MoIterator
        ManagedObject child = (ManagedObject) childrenIter.nextMo();
        // check if child is a DeviceSet, if true then delete
        if (TR_DEVICE_SET.equals(child.getType())) {
          allowDeletion = true;
        } else if (XMU_DEVICE_SET.equals(child.getType())) {
          allowDeletion = true;
        } else if (RDIC_DEVICE_SET.equals(child.getType())) {
          allowDeletion = true;
        } else if (PIMC_DEVICE_SET.equals(child.getType())) {
          allowDeletion = true;
        }
        
        if (allowDeletion) {
          logger.traceDebug(THIS_CLASS, "Deleting MO: " + child);
          child.delete(coordinator);
        }
        
        allowDeletion = false;
      }
    }
    //unsubscribe
    synchronized (this) {
    m_deleted = true;
    if (m_subscribingAVC) {
      logger.traceDebug(THIS_CLASS, "unregisterForAVCSubscription: MO:"
    		  + this + " MoType: " + getParent().getType() 
    		  + " Attribute Name: " + POSITION_REF_ATTR_NAME);
	  genericMaoContext.getAvcRegistratorFactory().getAvcRegistrator().unregisterForUpdate(this,
			  getParent().getType(), POSITION_REF_ATTR_NAME);
	}
    }
    super.delete(coordinator);
    logger.traceReturn(THIS_CLASS, "delete()");
  }

  @Override
  public AttrList addFroParametersAtCreate(AttrList allAttributesList, AttrList notUsedList,
      Coordinator coordinator) throws MoAccessException {
    logger.traceEnter(THIS_CLASS, "addFroParametersAtCreate()");
    ManagedObject myParent = getParent();
    // Defaults to 1 when the parent is neither a GenPmMao nor a GenericMao.
    int piuFroId = 1;
    // GenPmMao is tested first, so a parent that is also a GenericMao takes the GenPmMao FRO id.
    if (myParent instanceof GenPmMao) {
      piuFroId = ((GenPmMao) myParent).getFroId(coordinator);
      logger.traceGeneral(THIS_CLASS, "PIU, piuFroId=" + piuFroId);
    } else if (myParent instanceof GenericMao) {
      piuFroId = ((GenericMao) myParent).getFroId(coordinator);
      logger.traceGeneral(THIS_CLASS, "AuxPIU, piuFroId=" + piuFroId);
    } else {
      logger.traceGeneral(THIS_CLASS, "OTHER (" + myParent.getClass() + "), piuFroId=" + piuFroId);
    }
    ((AttrListImpl) allAttributesList).addAttribute("piuFroId", new Integer(piuFroId));
    ((AttrListImpl) allAttributesList).addAttribute(POSITION_REF_ATTR_NAME,
          getParent().getAttribute(POSITION_REF_ATTR_NAME, coordinator));
    logger.traceDebug(THIS_CLASS, "registerForAVCSubscription()");
    // Subscribing here covers MOs created through the normal path; the recovery constructor
    // subscribes on its own.
    registerForAVCSubscription();
    logger.traceReturn(THIS_CLASS, "addFroParametersAtCreate()");
    // The extra attributes are added before the superclass handles the list, so they are present
    // in what it returns.
    return super.addFroParametersAtCreate(allAttributesList, notUsedList, coordinator);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void reportAvc(final String ldn, final String attributeName,
      final Object attributeValue, final Coordinator coordinator) throws MoAccessException {
    logger.traceEnter(THIS_CLASS, "reportAvc, attributeName = " + attributeName);
    
    // Only a positionRef change reported for this MO's own parent is copied; changes on other MOs
    // or to other attributes are ignored.
    if (ldn.equalsIgnoreCase(getParent().getLocalDistinguishedName())
      && attributeName.equalsIgnoreCase(POSITION_REF_ATTR_NAME)) {
      // Set attribute
    	logger.traceDebug(THIS_CLASS, "setReadOnlyAttribute on DeviceGroup due to "
    		  + POSITION_REF_ATTR_NAME + " change from the parent MO.");
      super.setReadOnlyAttribute(POSITION_REF_ATTR_NAME, attributeValue, coordinator);
    }
    logger.traceReturn(THIS_CLASS, "reportAvc()");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void reportSubscriptionProblem(Coordinator coordinator) throws MoAccessException {
    logger.traceAbnormal(THIS_CLASS, "reportSubscriptionProblem() reported with subscription to "
        + POSITION_REF_ATTR_NAME + ".");
    // Clears the flag first so a delete() arriving before the new registration completes does not
    // unregister a subscription that is no longer active.
    setSubscribingAvc(false);
    // Starts a fresh registration thread; the flag becomes true again only when that attempt
    // succeeds.
    registerForAVCSubscription();
    logger.traceReturn(THIS_CLASS, "reportSubscriptionProblem()");
  }

  private void registerForAVCSubscription() {
	logger.traceEnter(THIS_CLASS, "registerForAVCSubscription()");
    Runnable handler = new Runnable() {
      @Override
      public void run() {
        try {
          // Delays the first registration attempt by one second; an interrupt only cuts the delay
          // short and registration still proceeds.
          Thread.sleep(1000);
        } catch (InterruptedException ex) {
          // ignore
        }
        startService();
      }
    };
    logger.traceDebug(THIS_CLASS, "Start new thread CRBS_lmCatOamLmU_PostionRef");
    // Registration runs on its own thread so the constructor and addFroParametersAtCreate return
    // without waiting for the AVC registrator to accept the subscription.
    Thread positionRefAVCThread = new Thread(handler, "CRBS_lmCatOamLmU_PostionRef");
    positionRefAVCThread.start();
    logger.traceReturn(THIS_CLASS, "registerForAVCSubscription()");
  }

  /**
   * Sets whether the positionRef AVC subscription is active.
   * 
   * @param isSubscribed
   */
  public void setSubscribingAvc(boolean isSubscribed) {
    m_subscribingAVC = isSubscribed;
  }

  /**
   * Returns whether the positionRef AVC subscription is active.
   */
  public boolean getSubscribingAvc() {
    return m_subscribingAVC;
  }

  /**
   * This method implements the start service operation.
   *
   */
  private void startService() {
	logger.traceEnter(THIS_CLASS, "startService()");
    boolean okToStart = false;
    // Retries registerForUpdate once a second until it returns without an exception, with no upper
    // bound, so this thread only ends once registration succeeds or the MO is deleted.
    while (!okToStart) {
      try {
        logger.traceDebug(THIS_CLASS, "Try registerForUpdate...");
        synchronized (this) {
          if (m_deleted) {
            return;
          }
        if (this != null) {
          genericMaoContext.getAvcRegistratorFactory().getAvcRegistrator().registerForUpdate(this,
              getParent().getType(), POSITION_REF_ATTR_NAME);
        }
        okToStart = true;
        setSubscribingAvc(true);
        }
      } catch (Exception e) {
    	logger.traceDebug(THIS_CLASS, "Node not up, waiting..");
        try {
          Thread.sleep(1000);
        } catch (InterruptedException ex) {
        	logger.traceDebug(THIS_CLASS, "Interrupted during sleep");
        }
      }
    }
    logger.traceDebug(THIS_CLASS, "setSubscribingAvc to true...");
    // The flag is set only after registration succeeded, so delete() unregisters only a
    // subscription that was actually made.
    setSubscribingAvc(true);
    logger.traceReturn(THIS_CLASS, "startService()");
  }

}
