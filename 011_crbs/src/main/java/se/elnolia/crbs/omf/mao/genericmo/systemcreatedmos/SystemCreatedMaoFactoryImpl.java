package se.elnolia.crbs.omf.mao.genericmo.systemcreatedmos;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoHasChildrenException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.UndeletableMoException;
import se.elnolia.cello.session.ServiceSubscriber;
import se.elnolia.cello.transaction.Control;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.TransactionFactory;
import se.elnolia.cello.transaction.TransactionRolledBackException;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.StringHolder;
import se.elnolia.crbs.omf.mao.commonmo.metadata.MoMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder;
import se.elnolia.crbs.omf.mao.commonmo.metadata.supplier.DataSupplierImpl;
import se.elnolia.crbs.omf.mao.commonmo.transactions.TransactionServicesFactoryImpl;
import se.elnolia.crbs.omf.mao.commonmo.validation.MoValidator;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoFactory;
import se.elnolia.crbs.omf.mao.genericmo.MaoFactoryFactory;
import se.elnolia.crbs.omf.mao.genericmo.SpecialisedMaoImplClassHelper;
import se.elnolia.crbs.omf.mao.indications.ServiceHandler;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/*
 * The MaoFactory for all System Created Managed Objects.
 * This class is also responsible for checking if all MO's have been created. If not then
 * an attempt is made to create the remaining MO's.
 * When all System Crated Mo's have been created all other MO's are notifiyed that we are in synch.
 */
public class SystemCreatedMaoFactoryImpl extends GenericMaoFactory implements SystemCreatedMaoFactory, SynchObserver, Detector, ServiceSubscriber
{

	private static AbstractLogger logger = LoggingService.getLogger(SystemCreatedMaoFactoryImpl.class.getName());
	private MoMetaDataFinder finder;
	private static final Class THIS_CLASS = SystemCreatedMaoFactoryImpl.class;
	private static final Map waitingFactories = new TreeMap();
	private static final Object SYNCH_MUTEX = new Object();
	private final MoRepositoryWrapper aWrapper;
	private ServiceHandler serviceHandler;
	private final MaoFactoryFactory maoFactoryFactory;

	private List myDetectors = new ArrayList();
	private final List myObservers = new ArrayList();

	private boolean synched = false;
	private final List detectorsReady = new ArrayList();
	private final String MOINFO;
	private final GenericMaoContext myGenericMaoContext;

	private boolean notifymyobserver = false;

	// Contains a list of created MO's
	// If we are notifying that MO's are created then a check is made against this list to 
	// determine if we are now in synch.
	private final List createdMoList = new LinkedList();

	// Use this object to guard mutex. Never use "this"
	private final Object serviceAddedInternalMutex = new Object();

	/**
	 * The constructor.
	 * Looks up the service handler for the service of this MO type.
	 */
	public SystemCreatedMaoFactoryImpl(final String moType, final GenericMaoContext aGenericMaoContext)
	{
		super(moType,aGenericMaoContext);
		MOINFO = " - MO Type: " + moType;
		logger.traceEnter(THIS_CLASS, "SystemCreatedMaoFactoryImpl(moType, GenericMaoContext)" + MOINFO);
		myGenericMaoContext = aGenericMaoContext;
		finder = getFinder();
		registerIndications();
		aWrapper = aGenericMaoContext.getMoRepositoryWrapper();
		maoFactoryFactory = aGenericMaoContext.getMaoFactoryFactory();
		logger.traceReturn(THIS_CLASS, "SystemCreatedMaoFactoryImpl()");
	}

	public void addSynchObserver(final SynchObserver obs)
	{
		logger.traceEnter(THIS_CLASS, "addSynchObserver(SynchObserver), synchObserver = " + obs.getClass() + MOINFO);
		myObservers.add(obs);
		logger.traceReturn(THIS_CLASS, "addSynchObserver()");
	}

	/**
	 * Creates the MOs of the handler in a new transaction, which is rolled back on failure.
	 */
	private void startTxAndCreateMyMos(final SystemCreatedMosHandler handler)
	{
		logger.traceEnter(THIS_CLASS, "startTxAndCreateMyMos(handler), handler = " + handler.toString() + MOINFO);
		try
		{
			TransactionFactory transFact = TransactionServicesFactoryImpl.getInstance().getCppTransactionFactory();
			// A new transaction is opened per handler; only MoAccessException from createMyMos
			// leads to rollback, so a ReferenceNotYetAvailableException swallowed inside
			// createMyMos still ends in a commit of whatever MOs were created before it.
			Control control = transFact.create(59);
			Coordinator coordinator = control.getCoordinator();
			logger.traceGeneral(THIS_CLASS, "TransactionId for create Mo: " + coordinator.getTransactionID() + MOINFO);
			try
			{
				createMyMos(handler, coordinator);
				// Do commit if no exception
				control.getTerminator().commit();
				logger.traceGeneral(THIS_CLASS, "Transaction is committed. TransactionId: " + coordinator.getTransactionID() + MOINFO);
			}
			catch(MoAccessException mae)
			{
				logger.traceError(THIS_CLASS, "Unable to create MO of type " + myMoType + " due to exception: "
						+ ExceptionHelper.getExceptionMessage(mae));
				// Rollback discards every MO created in this transaction, but their LDNs stay in
				// createdMoList because they were added before the failure.
				control.getTerminator().rollback();
				logger.traceGeneral(THIS_CLASS, "Transaction is rolled back. TransactionId: " + coordinator.getTransactionID() + MOINFO);
			}
		}
		catch(InactiveTransactionException ite)
		{
			logger.traceError(THIS_CLASS, "InactiveTransactionException in create. " + MOINFO, ite);
		}
		catch(TransactionRolledBackException trbe)
		{
			logger.traceError(THIS_CLASS, "TransactionRolledBackException in " + MOINFO, trbe);
		}
		logger.traceReturn(THIS_CLASS, "startTxAndCreateMyMos(handler), handler = " + handler.toString() + MOINFO);
	}
	/**
	 * Will create all system created MOs under the parent included in the handler.
	 */
	private void createMyMos(final SystemCreatedMosHandler handler, final Coordinator coordinator) throws MoAccessException
	{
		logger.traceEnter(THIS_CLASS, "createMyMos(handler, coordinator), handler = " + handler.toString() + MOINFO);
		// A ReferenceNotYetAvailableException means that a referenced MO does not exist yet;
		// this factory then waits for the missing MO to be created.
		try
		{
			final Iterator myMaoData = handler.getMoInstanceDataList().iterator();
			while(myMaoData.hasNext())
			{
				final MoInstanceData maoData = (MoInstanceData) myMaoData.next();
				final ManagedObject parent = maoData.getParent();
				final String rdnId = maoData.getRdnId();
				// The LDN is built as the parent's LDN plus ",<moType>=<rdnId>", for example
				// "ManagedElement=1" and rdnId "2" give "ManagedElement=1,<moType>=2"; it must
				// match what the repository lookup expects or existing MOs are created twice.
				final String ldn = parent.getLocalDistinguishedName() + "," + myMoType + "=" + rdnId;
				// Skipping existing MOs makes this loop safe to run again after a partial earlier
				// attempt; only newly created LDNs are recorded.
				if(!moAlreadyExists(ldn))
				{
					// Delegate attribute validation to createSystemMo
					createSystemMo(parent, maoData.getAttributes(), rdnId, null, coordinator);
					// Recorded only after createSystemMo returns, so a failing create leaves no
					// entry; notifyMyObservers later uses these LDNs to wake factories waiting on
					// them.
					createdMoList.add(ldn);
				}
			}
			// We have successfully created the needed SystemMos if the code has not jumped to the
			// catch-bracket below and we are finished.
			// Our observers are notified later by notifyMyObservers.
			notifymyobserver = true;

		}
		catch(ReferenceNotYetAvailableException rnyae)
		{
			// The map is static and shared by all factories, keyed by the missing LDN; factories
			// waiting for the same LDN are kept in a list, so every one of them is woken.
			List waiting = (List) waitingFactories.get(rnyae.getMissingReferenceAsLdn());
			if(waiting == null)
			{
				waiting = new ArrayList();
				waitingFactories.put(rnyae.getMissingReferenceAsLdn(), waiting);
			}
			if(!waiting.contains(this))
			{
				waiting.add(this);
			}
		}
		logger.traceReturn(THIS_CLASS, "createMyMos(handler, coordinator), handler = " + handler.toString() + MOINFO);
	}

	/**
	 * Create System Created Managed Object. Create can be used internal or by other service.
	 * 
	 * @param parent Instance of ManagedObject. Represents the parent of the newly created Managed Object, it must be existing else an Exception will be thrown.
	 * @param attributes Instance of AttrList. Represents the attributes of the newly created Managed Object.
	 * @param identity Instance of String. Represents a name of the newly created Managed Object, but can be null.
	 * @param coordinator Instance of Coordinator. In case of SystemCreator and not from Tx Handler, this is null. Else it is an instance of Coordinator where the execution is part of the Tx.
	 * @exception MoAccessException
	 */ 
	public ManagedObject createSystemMo(final ManagedObject parent, final AttrList attributes, final String identity,
			final ManagedObject source, final Coordinator coordinator) throws MoAccessException
	{
		logger.traceEnter(THIS_CLASS, "createSystemMo(parent, attributes, id, source, coordinator), parent = "
				+ parent.toString() + " attributes = " + attributes.toString() + " id = " + identity
				+ MOINFO);
		final MoValidator validator = moValidatorFactory.createMoValidatorImpl(myMoType);
		// The holder lets supplyDataAtCreate fill in or change the naming id, so
		// namingId.getString() rather than identity is used from here on.
		final StringHolder namingId = new StringHolder(identity);
		// Validation runs before any lock is taken and before defaults are supplied, so a rejected
		// create leaves no partial MO behind.
		validator.verifyAtCreate(parent, attributes, true, coordinator);
		final DataSupplierImpl dataSupplier = new DataSupplierImpl(myMoType, genericMaoContext.getMoMetaDataFinder());
		final AttrList attrList = dataSupplier.supplyDataAtCreate(source, attributes, parent, namingId, coordinator, aWrapper);
		logger.traceGeneral(THIS_CLASS, "Attributes validated for MO" + namingId.getString());
		Object requiredObject = null;
		int swRevision = -1;
		// Locking on the parent object serialises creation of siblings under the same parent;
		// creations under different parents can run concurrently.
		synchronized(parent) // Will synchronize creation underneath until this part of the tree.
		{
			Class specialClass = SpecialisedMaoImplClassHelper.getSpecialisedMaoClass(myMoType, genericMaoContext);
			swRevision = finder.getMoData(myMoType).getSwRevision();
			// Without a registered specialised class the plain GenericMao is built with the
			// software revision from the metadata.
			if(specialClass == null)
			{
				logger.traceGeneral(THIS_CLASS, "Special class is null.");
				requiredObject = new GenericMao(parent, attrList, namingId.getString(), myMoType, getGenericMaoContext(),
						new Integer(swRevision), coordinator, initMaocontext);
			}
			else
			{
				logger.traceGeneral(THIS_CLASS, "Special class found.");
				requiredObject = SpecialisedMaoImplClassHelper.createSpecialisedMaoImplClass(myMoType, specialClass, parent,
						attrList, namingId.getString(), coordinator, getGenericMaoContext(),initMaocontext);
			}
		}
		logger.traceReturn(THIS_CLASS, "createSystemMo()" + MOINFO);
		return (ManagedObject) requiredObject;
	}
	public void deleteInternalMo(final ManagedObject child, final Coordinator coordinator) throws MoHasChildrenException,
			UndeletableMoException, MoAccessException {
		logger.traceEnter(THIS_CLASS, "deleteInternalMo(child, coordinator), child LDN =: " + child.getLocalDistinguishedName() 
				+ ", child = " + child.toString() + MOINFO);
		try {
			logger.traceGeneral(THIS_CLASS, "Trying to remove a system created MO");
			// The cast requires every MO handled by this factory to be a GenericMao; any other
			// ManagedObject fails with ClassCastException.
			GenericMao myChild = (GenericMao)child;
			myChild.deleteInternal(coordinator);
		} catch (MoHasChildrenException childEx) {
			logger.traceError(THIS_CLASS, "Cannot remove a system created MO which itself has children");
			// Rethrown after logging so the caller still sees that the MO has children and nothing
			// was removed.
			throw childEx;
		}
		logger.traceReturn(THIS_CLASS, "deleteInternalMo(child, coordinator)" + MOINFO );
	}

	/**
	 * Returning the finder for this MO.
	 * 
	 * @return MoMetaDataFinder 
	 */
	private MoMetaDataFinder getFinder()
	{
		// Lazy so the constructor can call getServiceName through getFinder before the field
		// assignment on line 87 completes.
		if(finder == null)
		{
			finder = myGenericMaoContext.getMoMetaDataFinder();
		}
		return finder;
	}

	/**
	 * Returning the MO type.
	 * 
	 * @return String 
	 */
	protected String getMyMoType()
	{
		return myMoType;
	}

	/**
	 * Returning Service Name.
	 * 
	 * @return String 
	 */
	private String getServiceName()
	{
		// The default is always overwritten by the metadata value; it never reaches a caller.
		String serviceName = "NO_SERVICE";
		final MoMetaData moData = getFinder().getMoData(myMoType);
		serviceName = moData.getServiceName();
		return serviceName;
	}

	/**
	 * Check if the number of MOs of this type equals the absolute cardinality.
	 * 
	 * @return boolean 
	 */
	private boolean isAllMosCreated()
	{
		logger.traceEnter(THIS_CLASS, "isAllMosCreated()" + MOINFO);
		boolean result = false;
		final MoIterator moIter = aWrapper.lookupType(myMoType);
		try
		{
			final MoMetaData moMetaData = getFinder().getMoData(myMoType);
			int absoluteCardinality;
			absoluteCardinality = moMetaData.getAbsoluteCardinality(getFinder());
			logger.traceGeneral(THIS_CLASS, "For MO " + myMoType + " max cardinality is " + absoluteCardinality);
			if(moIter != null)
			{
				// Counts MOs of this type across the whole tree; equality with the absolute
				// cardinality means no more are expected. A null iterator counts as not all
				// created.
				if(moIter.size() == absoluteCardinality)
				{
					result = true;
				}
			}
		}
		catch(IOException ie)
		{
			// Can this happen due to file cannot be found or similar. In that case not all MOs have been created. False will be returned out of this method. 
			logger.traceError(THIS_CLASS, "IOException in check cardinality for " + myMoType, ie);
		}
		catch(final MoAccessException mae)
		{
			logger.traceError(THIS_CLASS, "MoAccessException in check cardinality for " + myMoType, mae);
		}
		logger.traceReturn(THIS_CLASS, "isAllMosCreated() = " + result + MOINFO);
		return result;
	}
	/**
	 * Check if, under the parent, all MO's are created. If not, all need to be created.
	 * 
	 * @param parentType
	 * @return
	 */
	private boolean isAllMosCreated(final String parentType)
	{
		logger.traceEnter(THIS_CLASS, "isAllMosCreated(parentType), parentType = " + parentType + MOINFO);
		boolean result = false;
		final MoIterator moIter = aWrapper.lookupType(myMoType);
		int noOfMoInstances = 0;
		if(moIter != null)
		{
			while(moIter.hasMoreElements())
			{
				final ManagedObject currentMo = moIter.nextMo();
				// Only MOs whose parent is of the given type are counted, so instances under other
				// parent types do not satisfy this check.
				if(currentMo.getParent().getType().equals(parentType))
				{
					noOfMoInstances++;
				}
			}
		}
		logger.traceGeneral(THIS_CLASS, "Number of " + myMoType + " instances found for parent " + parentType + " is "
				+ noOfMoInstances);
		try
		{
			final MoMetaData moMetaData = getFinder().getMoData(myMoType);
			final int absoluteCardinalityPerParent = moMetaData.getAbsoluteCardinalityPerParent(parentType, getFinder());
			logger.traceGeneral(THIS_CLASS, "For MO " + myMoType + " under current parent, max cardinality is "
					+ absoluteCardinalityPerParent);
			if(noOfMoInstances == absoluteCardinalityPerParent)
			{
				result = true;
			}
		}
		catch(final IOException ie)
		{
			// Can this happen due to file cannot be found or similar. In that case not all MOs have been created. False will be returned out of this method. 
			logger.traceError(THIS_CLASS, "IOException in check cardinality for " + myMoType, ie);
		}
		catch(final MoAccessException mae)
		{
			logger.traceError(THIS_CLASS, "MoAccessException in check cardinality for " + myMoType, mae);
		}
		logger.traceReturn(THIS_CLASS, "isAllMosCreated(parentType) = " + result + MOINFO);
		return result;
	}

	private boolean isAllParentMosCreated(final String parentType)
	{
		logger.traceEnter(THIS_CLASS, "isAllParentMosCreated(parentType), parentType = " + parentType + MOINFO);
		boolean result = false;
		int noOfParentMoInstances = 0;
		// Get list of Mos of parentType from wrapper
		final MoIterator moIter = aWrapper.lookupType(parentType);
		if(moIter != null)
		{
			noOfParentMoInstances = moIter.size();
		}
		logger.traceGeneral(THIS_CLASS, "Number of created " + parentType + " instances are " + noOfParentMoInstances);
		try
		{
			final MoMetaData moMetaData = getFinder().getMoData(parentType);
			// Children are only created for a parent type once every instance of that parent type
			// exists, otherwise the handler would miss parents.
			if(noOfParentMoInstances == moMetaData.getAbsoluteCardinality(getFinder()))
			{
				result = true;
			}
		}
		catch(final IOException ie)
		{
			// Can this happen due to file cannot be found or similar. In that case not all MOs have been created. False will be returned out of this method. 
			logger.traceError(getClass(), "IOException in check cardinality for " + parentType, ie);
		}
		catch(final MoAccessException mae)
		{
			logger.traceError(getClass(), "MoAccessException in check cardinality for " + parentType, mae);
		}
		logger.traceReturn(THIS_CLASS, "isAllParentMosCreated(parentType) = " + result + MOINFO);
		return result;
	}

	public boolean isSynch()
	{
		synchronized(SYNCH_MUTEX)
		{
			// Reads under the same mutex that synch writes under, so a caller never sees the flag
			// before serviceAddedInternal has completed.
			return synched;
		}
	}

	/**
	 * Check if this MO already exists. It is rather simple. If a MO with this LDN can be found, 
	 * then we consider the MO created. There is no validations in place to determine that the MO found
	 * is valid.
	 * This method is only a way to determine that a MO has been created and by that 
	 * we are one step closer to Synch.
	 * @param ldn
	 * @return
	 */
	private boolean moAlreadyExists(final String ldn)
	{
		logger.traceEnter(THIS_CLASS, "moAlreadyExists( " + ldn + " )");
		final ManagedObject mo = this.aWrapper.lookup(ldn);
		final boolean result = (mo != null);
		logger.traceReturn(THIS_CLASS, "moAlreadyExists( " + ldn + " ) = " + result);
		return result;
	}

	private void notifyMyObservers()
	{
		logger.traceEnter(THIS_CLASS, "notifyMyObservers()" + MOINFO);
		// First check if all MO of type mo, that this factory is responsible for, are created.
		if(notifymyobserver || isAllMosCreated())
		{
			final Iterator observers = this.myObservers.iterator();
			SynchObserver synchObs = null;
			while(observers.hasNext())
			{
				synchObs = (SynchObserver) observers.next();
				if(synchObs != null)
				{
					synchObs.synchReady(this.myMoType);
				}
			}
		
			// Check if we are one of those that someone else is waiting for.
			// If so then notify the waiting factory that we are now ready.
			final Iterator createdMoIter = createdMoList.iterator();
			while(createdMoIter.hasNext())
			{
				final String ldn = (String) createdMoIter.next();
				if(waitingFactories.containsKey(ldn))
				{
					final Iterator waiting = new ArrayList((List) waitingFactories.get(ldn)).iterator();
					while(waiting.hasNext())
					{
						final SystemCreatedMaoFactoryImpl scmf = (SystemCreatedMaoFactoryImpl) waiting.next();
						// The waiting factory is told the type of this factory, which it treats like a
						// detector being ready.
						scmf.synchReady(myMoType);
					}
				}
			}
		}
		logger.traceReturn(THIS_CLASS, "notifyMyObservers()" + MOINFO);
	}

	private void registerIndications()
	{
		serviceHandler = serviceHandlerFactory.getServiceHandler(getServiceName());
	}

	private void serviceAddedInternal()
	{
		logger.traceEnter(THIS_CLASS, "serviceAddedInternal()" + MOINFO);
		String parent = "";
		logger.traceDebug(THIS_CLASS, "serviceAddedInternal is waiting for the monitor");
		
		// A dedicated mutex is used because serviceAddedInternal is reached both from synch and
		// from the service callback, and the two must not create MOs at the same time.
		synchronized(serviceAddedInternalMutex) {
		
			logger.traceDebug(THIS_CLASS, "serviceAddedInternal got the monitor");
			
			if(isAllMosCreated() == false)
			{
				// Without detectors all MOs of the type are created in one handler; with detectors
				// only parent types already reported ready are handled.
				if(myDetectors.isEmpty())
				{
					final SystemCreatedMosHandler handler = new SystemCreatedMosHandler(myMoType, genericMaoContext);
					startTxAndCreateMyMos(handler);
				}
				else
				{
					// Only create MOs under parent types whose detectors have announced they are ready.
					final Iterator detectorsReadyIterator = detectorsReady.iterator();
					while(detectorsReadyIterator.hasNext())
					{
						parent = (String)detectorsReadyIterator.next();
						logger.traceGeneral(THIS_CLASS, "Trying to create MO's for parent type: " + parent);
						if(isAllParentMosCreated(parent))
						{
							final SystemCreatedMosHandler handler = new SystemCreatedMosHandler(myMoType, parent, genericMaoContext);
							startTxAndCreateMyMos(handler);
						}
					}
				}
			}
			notifyMyObservers();
			// The listener is removed after one run, so later service additions do not trigger
			// creation again.
			serviceHandler.removeListener(this);
		}
		logger.traceReturn(THIS_CLASS, "serviceAddedInternal()" + MOINFO);
	}
	public void serviceAdded()
	{
		logger.traceEnter(THIS_CLASS, "serviceAdded()" + MOINFO);
		serviceAddedInternal();
		logger.traceReturn(THIS_CLASS, "serviceAdded()" + MOINFO);
	}
	public void serviceRemoved()
	{
		logger.traceEnter(THIS_CLASS, "serviceRemoved()" + MOINFO);
		logger.traceReturn(THIS_CLASS, "serviceRemoved()" + MOINFO);
	}
	/**
	 * Subscribes to the service of this MO type and registers this factory as
	 * synch observer at the factories of its detectors.
	 */
	public void start()
	{
		logger.traceEnter(THIS_CLASS, "start()" + MOINFO);
		// The guard makes repeated start calls register this factory with each detector factory
		// only once.
		if(mStarted == false)
		{
			serviceHandler.subscribeService(myMoType);
			final SystemCreatedMosHandler handler = new SystemCreatedMosHandler(myMoType, genericMaoContext);
			myDetectors = handler.getDetectors();
			final Iterator detectors = myDetectors.iterator();
			while(detectors.hasNext())
			{
				final String moType = (String)detectors.next();
				final MoMetaData meta = genericMaoContext.getMoMetaDataFinder().getMoData(moType);
				// The cast assumes every detector type is handled by a
				// SystemCreatedMaoFactoryImpl; otherwise a ClassCastException is thrown here.
				final SystemCreatedMaoFactoryImpl detectorFactory = (SystemCreatedMaoFactoryImpl)maoFactoryFactory.getMoFactory(meta);
				detectorFactory.addSynchObserver(this);
			}
			mStarted = true;
		}
		logger.traceReturn(THIS_CLASS, "start()" + MOINFO);
	}
	// Creates the MOs once a session exists; otherwise waits for the service to be added.
	public void synch()
	{
		logger.traceEnter(THIS_CLASS, "synch()" + MOINFO);
		synchronized(SYNCH_MUTEX) 
		{
			if(synched)
			{
				logger.traceGeneral(THIS_CLASS, "synch() has already been called!");
			}
			else if(serviceHandler.isSessionCreated())
			{
				// MOs are created before synched is set, so isSynch reports true only after the
				// creation attempt has finished.
				serviceAddedInternal();
				synched = true;
				// Observers may be notified a second time here because serviceAddedInternal
				// already notified them.
				notifyMyObservers();
			}
			else
			{
				// Without a session the work is deferred to serviceAdded; synched stays false, so
				// a later synch call can still proceed.
				serviceHandler.addListener(this);
			}
		}
		logger.traceReturn(THIS_CLASS, "synch()" + MOINFO);
	}
	/**
	 * Called from our detectors when then all their Mo's are created.
	 */
	public void synchReady(final String detectorType)
	{
		logger.traceEnter(THIS_CLASS, "synchReady(detectorType), detectortype = " + detectorType + MOINFO);
		// Recorded even without a session so that serviceAddedInternal can later create the MOs
		// for this parent type.
		detectorsReady.add(detectorType);

		// Creation runs only when a session exists and every parent instance is present; otherwise
		// only the observers are notified.
		if(serviceHandler.isSessionCreated() && isAllParentMosCreated(detectorType)){
			if (isAllMosCreated(detectorType) == false){
				final SystemCreatedMosHandler handler = new SystemCreatedMosHandler(myMoType, detectorType, null, genericMaoContext);
				// If handler is empty then we will still notify our observers.
				startTxAndCreateMyMos(handler);
			}
		}

		notifyMyObservers();
		logger.traceReturn(THIS_CLASS, "synchReady(detectorType)" + MOINFO);
	}
}
