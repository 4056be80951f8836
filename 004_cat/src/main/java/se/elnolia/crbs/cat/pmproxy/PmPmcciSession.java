/*
 * Runs one PMCCI session with the process identified by m_pid as a state machine that moves from
 * setup states into running states. Incoming server signals arrive through the handler methods
 * here, and outgoing requests go out through m_proxy. Setup follows a fixed order: start, then
 * connToServerCfm, then one or more registerCounters chunks until moreDataExists is false, then
 * setActiveCountersCfm, which lands in Running_Awaiting. From Running_Awaiting the caller may send
 * activation changes, a freeze followed by a frozen-counter fetch, or an instant-counter fetch.
 * Each of these sets the state to wait for its confirm and any data chunks, and every path
 * eventually returns to Running_Awaiting. The registered counter definitions and MO instances are
 * shared by all of these paths, and results are turned into measured data that goes to the
 * callback.
 */
package se.elnolia.crbs.cat.pmproxy;

import se.elnolia.crbs.cat.pmapplication.PmThreadSwitcherI;
import se.elnolia.crbs.cat.pmcommon.PmBaseState;
import se.elnolia.crbs.cat.pmcommon.PmBaseStateMachine;
import se.elnolia.crbs.cat.pmcommon.PmClassCounter;
import se.elnolia.crbs.cat.pmcommon.PmClassCounterDefinition;
import se.elnolia.crbs.cat.pmcommon.PmClassCounterDefinitions;
import se.elnolia.crbs.cat.pmcommon.PmClassGroup;
import se.elnolia.crbs.cat.pmcommon.PmClassGroups;
import se.elnolia.crbs.cat.pmcommon.PmClassInstance;
import se.elnolia.crbs.cat.pmcommon.PmClassInstances;
import se.elnolia.crbs.cat.pmcommon.PmCounterDefinition;
import se.elnolia.crbs.cat.pmcommon.PmInstance;
import se.elnolia.crbs.cat.pmcommon.PmInstanceGroup;
import se.elnolia.crbs.cat.pmcommon.PmLists;
import se.elnolia.crbs.cat.pmpms.PmMeasuredDataI;
import se.elnolia.crbs.cat.pmpms.PmMeasuredInstantData;
import se.elnolia.crbs.cat.pmproxy.signals.PmSignals;
import se.elnolia.crbs.omf.mao.commonmo.ResourceUnavailableException;

/**
 * Each instance serves a single pid. The fetch bookkeeping objects exist only while a fetch is
 * under way, and onValidateState states this rule per state.
 */
public class PmPmcciSession extends PmBaseStateMachine
{
	/**
	 * Every outgoing signal goes through this proxy and is addressed to m_pid.
	 */
	private final PmProxyI m_proxy;
	/**
	 * Target of each sendSignal call, and also printed in termination and reject logs.
	 */
	private final int m_pid;
	/**
	 * Lets the session ask permission before registering counters, obtain measured-data
	 * containers, and deliver frozen and instant results.
	 */
	private final PmSessionHandler.Callback m_callback;
	/**
	 * Used to deliver the unknown-LDN failure of reportInstantCounters on the main thread instead
	 * of on the caller's thread.
	 */
	private final PmThreadSwitcherI m_threadSwitcher;
	/**
	 * Returned by getServerInstanceName.
	 */
	private final String m_serverInstanceName;
	/**
	 * Counter definitions grouped by MO class. registerCounters fills them, activation and
	 * reporting flags are set on them, and both data conversions look up ids, names and
	 * multiplicities in them.
	 */
	private final PmClassCounterDefinitions m_classCounterDefs = new PmClassCounterDefinitions();
	/**
	 * Registered measurement objects grouped by MO class id. registerMeasurementObjects adds to
	 * them and deregisterMeasurementObjects removes from them, and frozen reporting and instant
	 * lookup resolve instance ids and LDNs against them.
	 */
	private final PmClassInstances m_classInstances = new PmClassInstances();
	/**
	 * Set by start and sent as both the procedureRef and the connectionRef of the connect request.
	 */
	private long m_clientConnectionRef;
	/**
	 * Taken from the connect confirm and stamped as connectionRef on every signal sent after that
	 * point.
	 */
	private long m_serverConnectionRef;
	/**
	 * Recorded from the connect confirm and logged.
	 */
	private long m_protocolRevision;
	/**
	 * Counts requests that this session starts. It is pre-incremented, so the first request
	 * carries 1. Replies to server-initiated procedures echo the server's procedureRef instead of
	 * using this counter.
	 */
	private long m_procedureRef;
	/**
	 * Bookkeeping for an instant fetch: the target class, the instance, the requested counter ids
	 * and the gathered data chunks. It is cleared on every path that ends the fetch.
	 */
	private InstantCounterStateValues m_fetchInstantCountersState;
	/**
	 * Collects frozen data chunks between reportCounters and the last chunk or a reject.
	 */
	private FrozenRDataStateValues m_fetchFrozenCountersRDataValues;

	public PmPmcciSession(final PmProxyI proxy,
						  final int pid,
						  final PmSessionHandler.Callback callback,
				          final PmThreadSwitcherI threadSwitcher,
				          final String serverInstanceName)
	{
		super(State.Setup_Initial, State.Terminated_Fault);

		enter("PmPmcciSession");
		general("PmcciSession created. Pidno: " + pid);
		m_proxy = proxy;
		m_pid = pid;
		m_callback = callback;
		m_threadSwitcher = threadSwitcher;
		m_serverInstanceName = serverInstanceName;
	}

	/**
	 * Checks that the fetch bookkeeping matches the given state. The instant object must exist in
	 * the two instant-fetch states, and the frozen object must exist in the two frozen-fetch
	 * states. In every other state both must be null. During an instant fetch the frozen object is
	 * not checked, and during a frozen fetch the instant object is not checked.
	 */
	@Override
	public boolean onValidateState(final PmBaseState currentState)
	{
		boolean result = true;

		if (currentState == State.Running_SendingFetchInstantRequest)
		{
			result = m_fetchInstantCountersState != null;
		}
		else if (currentState == State.Running_AwaitingInstantCounterData)
		{
			result = m_fetchInstantCountersState != null;
		}
		else if (currentState == State.Running_SendingFetchFrozenRequest)
		{
			result = m_fetchFrozenCountersRDataValues != null;
		}
		else if (currentState == State.Running_AwaitingFrozenCounterData)
		{
			result = m_fetchFrozenCountersRDataValues != null;
		}
		else
		{
			result = (m_fetchFrozenCountersRDataValues == null &&
					  m_fetchInstantCountersState == null);
		}

		return result;
	}

	/**
	 * True only while a running-phase SetActiveCounters request is outstanding. The setup-phase
	 * request in Setup_SendingActiveCounters does not count.
	 */
	public boolean isUpdatingActive()
	{
		enter("isUpdatingActive");
		return isAtState(State.Running_SendingActiveCounters);
	}

	public boolean isFreezingCounters()
	{
		enter("isFreezingCounters");
		return isAtState(State.Running_SendingFreezeRequest);
	}

	/**
	 * Covers a frozen fetch from the moment the request is sent until the last data chunk arrives,
	 * so the confirm and all data chunks fall inside this window.
	 */
	public boolean isReportingCounters()
	{
		enter("isReportingCounters");
		return isAtState(State.Running_SendingFetchFrozenRequest) ||
			   isAtState(State.Running_AwaitingFrozenCounterData);
	}

	public boolean isReportingInstantCounters()
	{
		enter("isReportingInstantCounters");
		return isAtState(State.Running_SendingFetchInstantRequest) ||
			   isAtState(State.Running_AwaitingInstantCounterData);
	}

	/**
	 * Uses Running_Awaiting and Running_End as the bounds. Running_Begin shares its number with
	 * Running_Awaiting, so every running state lies inside this range.
	 */
	public boolean isRunning()
	{
		enter("isRunning");
		return isBetweenStates(State.Running_Awaiting, State.Running_End);
	}

	/**
	 * Terminates the session if it is waiting on the server in any of the six request-outstanding
	 * running states. Running_Awaiting, Running_Frozen and all setup states are left alone. The
	 * method returns true whether or not it terminates.
	 */
	public boolean terminateNonResponding()
	{
		enter("terminateNonRespondingSessions");
		final boolean toBeTerminated = isAtState(State.Running_SendingActiveCounters) ||
									   isAtState(State.Running_SendingFreezeRequest) ||
									   isAtState(State.Running_SendingFetchFrozenRequest) ||
									   isAtState(State.Running_AwaitingFrozenCounterData) ||
									   isAtState(State.Running_SendingFetchInstantRequest) ||
									   isAtState(State.Running_AwaitingInstantCounterData);

		if (toBeTerminated)
		{
			error("Terminating session with: pid = " + m_pid + " serverConnectionRef: " + m_serverConnectionRef + " clientConnectionRef: " + m_clientConnectionRef);
			terminate();
		}

		return true;
	}

	public boolean hasRegisteredMoClass(final String moClassName)
	{
		enter("hasRegisteredMoClass");
		// Looks the class up by name, so only classes already registered through registerCounters
		// match.
		return (m_classCounterDefs.findClassCounterDefinitionByName(moClassName) != null) ? true : false;
	}

	/**
	 * Sends the connect request, and only from Setup_Initial. The state moves to
	 * Setup_ConnToServerRequest before sending, so a confirm or reject that comes back is checked
	 * against that state. The client connection ref doubles as the procedureRef.
	 */
	public void start(final long clientConnectionRef)
	{
		enter("start");

		if (!validateState(State.Setup_Initial))
		{
			return;
		}

		if (!updateState(State.Setup_Initial, State.Setup_ConnToServerRequest))
		{
			return;
		}

		m_clientConnectionRef = clientConnectionRef;
		final PmSignals.Send.PmcciConnToServerReq pmcciConnToServerReq = new PmSignals.Send.PmcciConnToServerReq();
		pmcciConnToServerReq.procedureRef = m_clientConnectionRef;
		pmcciConnToServerReq.connectionRef = m_clientConnectionRef;
		// Only protocol revision 2 is offered. The revision the server picks comes back in
		// connToServerCfm.
		pmcciConnToServerReq.supportedProtocolRevisionsList = new long[] { 2 };
		m_proxy.sendSignal(pmcciConnToServerReq, m_pid);
	}

	/**
	 * Stores the server connection ref that all later signals carry as connectionRef. It then
	 * moves to Setup_AwaitingCounters, the only state in which registerCounters accepts data. The
	 * procedureRef is not compared with the one sent.
	 */
	public void connToServerCfm(final long procedureRef,
								final long serverConnectionRef,
						        final long protocolRevision)
	{
		enter("connToServerCfm");

		if (!validateState(State.Setup_ConnToServerRequest))
		{
			return;
		}

		m_serverConnectionRef = serverConnectionRef;
		m_protocolRevision = protocolRevision;
		debug("Used protocol revision: " + m_protocolRevision);

		if (!updateState(State.Setup_ConnToServerRequest, State.Setup_AwaitingCounters))
		{
			return;
		}
	}

	/**
	 * A reject of the connect request ends the session through terminate. The error code is only
	 * logged.
	 */
	public void connToServerRej(final long procedureRef,
								final long serverConnectionRef,
						        final long errorCode)
	{
		enter("connToServerRej");

		if (!validateState(State.Setup_ConnToServerRequest))
		{
			return;
		}

		error("Received connToServerRej with error code: " + errorCode);
		terminate();
	}

	/**
	 * Handles one chunk of counter registration. Several chunks may arrive, and moreDataExists
	 * marks whether more follow. A wrong state or invalid input gets a reject and leaves the state
	 * as it is. A veto from the callback gets a reject and moves the session to Terminated_Fault.
	 * On success each class definition is obtained from m_classCounterDefs by class id, instance
	 * limit and name, and its counters are added to it.
	 */
	public void registerCounters(final long procedureRef,
								 final boolean moreDataExists,
						         final PmSignals.PmcciMoClassItem[] moClassDefinitions)
	{
		enter("registerCounters");

		if (!validateState(State.Setup_AwaitingCounters))
		{
			final String errorMessage = "Signal received in wrong state!";
			sendPmcciRegisterCountersRrej(procedureRef, errorMessage);
			return;
		}

		// Validation covers the whole chunk before anything is stored, so a rejected chunk adds no
		// definitions.
		if (!validateCounterDefinitions(moClassDefinitions))
		{
			final String errorMessage = "Rejected due to invalid or inconsistent indata!";
			sendPmcciRegisterCountersRrej(procedureRef, errorMessage);
			return;
		}

		if (m_callback.sessionHandler_registerCounters())
		{
			for (int moClassIdx = 0; moClassIdx < moClassDefinitions.length; moClassIdx++)
			{
				final PmSignals.PmcciMoClassItem moClassDef = moClassDefinitions[moClassIdx];
				final PmClassCounterDefinition ccdef = m_classCounterDefs.getClassCounterDefinition(moClassDef.moClassId, moClassDef.maxNumberOfMoInstances, moClassDef.moClassName);

				final PmSignals.PmcciCounterRegistrationItem[] counterDefs = moClassDef.counterRegistrationItems;
				for (int counterIdx = 0; counterIdx < counterDefs.length; counterIdx++)
				{
					final PmSignals.PmcciCounterRegistrationItem counterDef = counterDefs[counterIdx];
					final PmCounterDefinition cdef = new PmCounterDefinition(counterDef.counterId, counterDef.counterName, counterDef.multiplicity);

					// A counter that cannot be added is logged, but the chunk is still confirmed
					// below.
					if (!ccdef.addCounterDefinition(cdef))
					{
						error("Failed to add counter def, CounterId: " + cdef.counterId + " CounterName: " + cdef.counterName);
					}
				}
			}

			// The confirm echoes the server's procedureRef rather than drawing a new one from
			// m_procedureRef.
			final PmSignals.Send.PmcciRegisterCountersRcfm pmcciRegisterCountersRcfm = new PmSignals.Send.PmcciRegisterCountersRcfm();
			pmcciRegisterCountersRcfm.procedureRef = procedureRef;
			pmcciRegisterCountersRcfm.connectionRef = m_serverConnectionRef;
			m_proxy.sendSignal(pmcciRegisterCountersRcfm, m_pid);

			// The last chunk ends setup. The confirm goes out first, then a SetActiveCounters
			// request with an empty list, which moves to Setup_SendingActiveCounters. For example,
			// with two chunks the first gets only a confirm, and the second gets a confirm
			// followed by the empty request.
			if (!moreDataExists)
			{
				setActiveCounters(State.Setup_AwaitingCounters, State.Setup_SendingActiveCounters, new PmSignals.PmcciActivateCounterItem[0]);
			}
		}
		else
		{
			final String errorMessage = "Internal error, failed to register counters!";
			sendPmcciRegisterCountersRrej(procedureRef, errorMessage);

			if (!updateState(State.Setup_AwaitingCounters, State.Terminated_Fault))
			{
				error("Failed to update state to Terminated_Fault");
			}
		}
	}

	/**
	 * Accepts objects in any running state. The request is rejected when
	 * usePmFwkMoInstanceIdService is true, or when validateMeasurementObjects finds a problem
	 * anywhere in the batch. Validation runs before any change, so a rejected batch leaves
	 * m_classInstances as it was. An empty batch is only logged, and it then gets a confirm with
	 * an empty mapping.
	 */
	public void registerMeasurementObjects(final long procedureRef,
										   final boolean usePmFwkMoInstanceIdService,
							               final PmSignals.PmcciMeasobjItem[] measurementObjects)
	{
		enter("registerMeasurementObjects");

	    if (!validateStateRange(State.Running_Begin, State.Running_End))
	    {
	      return;
	    }

	    String errorMessage = null;
	    if (usePmFwkMoInstanceIdService)
	    {
	      errorMessage = "usePmFwkMoInstanceIdService must be false";
	    }
	    else if (measurementObjects.length <= 0)
	    {
	      general("Trying to register 0 measurement objects");
	    }

	    if (errorMessage != null)
	    {
	      sendPmcciRegisterMeasobjRrej(procedureRef, errorMessage);
	      return;
	    }

	    errorMessage = validateMeasurementObjects(measurementObjects);
	    if (errorMessage != null)
	    {
	      sendPmcciRegisterMeasobjRrej(procedureRef, errorMessage);
	      return;
	    }

	    general("About to register # measurement objects: " + measurementObjects.length);

    	for (int iter = 0; iter < measurementObjects.length; iter++)
    	{
			final PmSignals.PmcciMeasobjItem measurementObject = measurementObjects[iter];
			// Validation has already passed for every item, so each class id here has a registered
			// definition and the instance is new.
			final PmClassInstance classInstance = m_classInstances.getClassInstance(measurementObject.moClassId);

			general("Registering measurement object, MoClassId: " + measurementObject.moClassId + " MoInstanceId: " + measurementObject.moInstanceId + " Ldn: " + measurementObject.measObjLdn);

			if (!classInstance.addInstance(new PmInstance(measurementObject.moInstanceId, measurementObject.measObjLdn)))
			{
				error("Unable to add instance for MoClassId: " + measurementObject.moClassId + " MoInstanceId: " + measurementObject.moInstanceId + " Ldn: " + measurementObject.measObjLdn );
			}
		}

		final PmSignals.Send.PmcciRegisterMeasobjRcfm pmcciRegisterMeasobjRcfm = new PmSignals.Send.PmcciRegisterMeasobjRcfm();
		pmcciRegisterMeasobjRcfm.procedureRef = procedureRef;
		pmcciRegisterMeasobjRcfm.connectionRef = m_serverConnectionRef;
		// Each mapping item repeats the instance id as its uniqueMoInstanceId, so server ids are
		// passed through unchanged.
		final PmSignals.PmcciMeasobjMappingItem[] measobjMappingItems = new PmSignals.PmcciMeasobjMappingItem[measurementObjects.length];
    	for (int iter = 0; iter < measurementObjects.length; iter++)
    	{
			final PmSignals.PmcciMeasobjItem measurementObject = measurementObjects[iter];
			final PmSignals.PmcciMeasobjMappingItem measobjMappingItem = new PmSignals.PmcciMeasobjMappingItem();
			measobjMappingItem.moClassId = measurementObject.moClassId;
			measobjMappingItem.uniqueMoInstanceId = measurementObject.moInstanceId;
			measobjMappingItem.moInstanceId = measurementObject.moInstanceId;
			measobjMappingItems[iter] = measobjMappingItem;
    	}
		pmcciRegisterMeasobjRcfm.measobjItems = measobjMappingItems;
		m_proxy.sendSignal(pmcciRegisterMeasobjRcfm, m_pid);
	}

	/**
	 * Removes measurement objects one at a time. An unknown class, an instance id above the class
	 * limit, or an unregistered instance id is only logged. A confirm is sent whenever the
	 * running-state check passes, even if nothing was removed.
	 */
	public void deregisterMeasurementObjects(final long procedureRef, final PmSignals.PmcciMeasobjItem[] measurementObjects)
	{
		enter("deregisterMeasurementObjects");

	    if (!validateStateRange(State.Running_Begin, State.Running_End))
	    {
	      return;
	    }

	    general("About to deregister # measurement objects: " + measurementObjects.length);

    	for (int iter = 0; iter < measurementObjects.length; iter++)
    	{
			final PmSignals.PmcciMeasobjItem measurementObject = measurementObjects[iter];
			final PmClassCounterDefinition classCounterDef = m_classCounterDefs.findClassCounterDefinitionById(measurementObject.moClassId);
			if (classCounterDef == null)
			{
				error("Non-registered MoClassId " + measurementObject.moClassId +
					  " MoInstanceId: " + measurementObject.moInstanceId +
					  " MoLdn: " + measurementObject.measObjLdn);
			}
			else if(measurementObject.moInstanceId > classCounterDef.maxNumberOfMoInstances)
			{
				error("Too large moInstanceId: " + measurementObject.moInstanceId +
					  " MoClassId: " + measurementObject.moClassId +
					  " MoLdn: " + measurementObject.measObjLdn);
			}
			else
			{
				final PmClassInstance classInstance = m_classInstances.getClassInstance(measurementObject.moClassId);
	    		// Presence is checked by moInstanceId, but removal below goes by measObjLdn.
	    		if (classInstance.findInstanceById(measurementObject.moInstanceId) == null)
	    		{
	    			general("Non-registered MoInstanceId: " + measurementObject.moInstanceId +
				    		" MoClassId: " + measurementObject.moClassId +
				    		" MoLdn: " + measurementObject.measObjLdn);
				}
				else
				{
	    			general("Deregistering measurement object, MoClassId: " + measurementObject.moClassId + " MoInstanceId: " + measurementObject.moInstanceId + " Ldn: " + measurementObject.measObjLdn);
	    			if (!classInstance.removeInstanceByName(measurementObject.measObjLdn))
	    			{
	    				error("Unable to remove instance. for MoClassId: " + measurementObject.moClassId + " MoInstanceId: " + measurementObject.moInstanceId + " Ldn: " + measurementObject.measObjLdn);
	    			}
		    	}
			}
		}

		sendPmcciDeregisterMeasobjRcfm(procedureRef);
	}

	/**
	 * Builds a SetActiveCounters list in two passes. The first pass applies action to each
	 * requested counter found by class name and counter name, and unknown names are logged at
	 * debug level and skipped. The second pass walks every registered definition and collects all
	 * counters that are now activated. The list therefore holds the complete active set, not only
	 * the counters named in the request. For example, if counters A and B are active and B is
	 * deactivated, the list holds only A.
	 */
	public abstract class BaseActivateCounters
	{
		public PmSignals.PmcciActivateCounterItem[] getActiveCounterItems(final PmClassCounter[] classCounters)
		{
			enter("getActiveCounterItems");

			for (int outer = 0; outer < classCounters.length; outer++)
			{
				final PmClassCounter classCounter = classCounters[outer];
				final PmClassCounterDefinition classCounterDef = m_classCounterDefs.findClassCounterDefinitionByName(classCounter.moClassName);

				if (classCounterDef == null)
				{
					debug("Unrecognized counter in activation req, MoClassName: " + classCounter.moClassName);
				}
				else
				{
					final PmClassCounter.PmCounter[] counters = classCounter.counters;

					for (int inner = 0; inner < counters.length; inner++)
					{
						final PmClassCounter.PmCounter counter = counters[inner];
						final PmCounterDefinition counterDef = classCounterDef.findCounterDefinitionByName(counter.counterName);

						if (counterDef == null)
						{
							debug("Unrecognized counter in activation req, MoClassName: " + classCounter.moClassName + " CounterName: " + counter.counterName);
						}
						else
						{
							action(counterDef);
						}
					}
				}
			}

			final PmLists.ActivateCountersList activeCounterItemList = new PmLists.ActivateCountersList();
			final PmClassCounterDefinition[] classCounterDefs = m_classCounterDefs.getClassCounterDefs();
			for (int outer = 0; outer < classCounterDefs.length; outer++)
			{
				final PmClassCounterDefinition classCounterDef = classCounterDefs[outer];
				final PmCounterDefinition[] counterDefs = classCounterDef.getCounterDefs();
				for (int inner = 0; inner < counterDefs.length; inner++)
				{
					final PmCounterDefinition counterDef = counterDefs[inner];
					if (counterDef.isCounterActivated())
					{
						final PmSignals.PmcciActivateCounterItem activeCounterItem = new PmSignals.PmcciActivateCounterItem();
						activeCounterItem.moClassId = classCounterDef.moClassId;
						activeCounterItem.counterId = counterDef.counterId;
						activeCounterItemList.add(activeCounterItem);
					}
				}
			}

			// An empty list is possible when nothing is active, and it is still sent as a request.
			final PmSignals.PmcciActivateCounterItem[] activeCounterItems = activeCounterItemList.toArray();
			return activeCounterItems;
		}

		/**
		 * Flips one counter definition's activation flag. The subclasses choose the direction.
		 */
		protected abstract void action(final PmCounterDefinition counterDef);
	}

	public class ActivateCounters extends BaseActivateCounters
	{
		@Override
		protected void action(final PmCounterDefinition counterDef)
		{
			counterDef.activateCounter();
		}
	}

	public class DeactivateCounters extends BaseActivateCounters
	{
		@Override
		protected void action(final PmCounterDefinition counterDef)
		{
			counterDef.deactivateCounter();
		}
	}

	/**
	 * Allowed only from Running_Awaiting, and returns false otherwise without touching any flag.
	 * The flags change before the state update, and the full active set is then sent.
	 */
	public boolean activateCounters(final PmClassCounter[] activatedClassCounters)
	{
		enter("activateCounters");

		if (!checkState(State.Running_Awaiting))
		{
			return false;
		}

		final BaseActivateCounters activateCounters = new ActivateCounters();
		final PmSignals.PmcciActivateCounterItem[] activeCounterItems = activateCounters.getActiveCounterItems(activatedClassCounters);
		setActiveCounters(State.Running_Awaiting, State.Running_SendingActiveCounters, activeCounterItems);
		return true;
	}

	/**
	 * Works like activateCounters, but clears flags. The request still lists every counter that
	 * remains active.
	 */
	public boolean deactivateCounters(final PmClassCounter[] deactivatedClassCounters)
	{
		enter("deactivateCounters");

		if (!checkState(State.Running_Awaiting))
		{
			return false;
		}

		final BaseActivateCounters deactivateCounters = new DeactivateCounters();
		final PmSignals.PmcciActivateCounterItem[] activeCounterItems = deactivateCounters.getActiveCounterItems(deactivatedClassCounters);
		setActiveCounters(State.Running_Awaiting, State.Running_SendingActiveCounters, activeCounterItems);
		return true;
	}

	/**
	 * Used both by setup, with an empty list, and by running-phase activation changes. If
	 * updateState fails, nothing is sent. Each request draws a fresh procedureRef.
	 */
	private void setActiveCounters(final State from,
			                       final State to,
						           final PmSignals.PmcciActivateCounterItem[] activateCounterItems)
	{
		enter("setActiveCounters");
		general("About to set # of counters as active: " + activateCounterItems.length);

		if (!updateState(from, to))
		{
			return;
		}

		final PmSignals.Send.PmcciSetActiveCountersReq pmcciSetActiveCountersReq = new PmSignals.Send.PmcciSetActiveCountersReq();
		pmcciSetActiveCountersReq.procedureRef = ++m_procedureRef;
		pmcciSetActiveCountersReq.connectionRef = m_serverConnectionRef;
		pmcciSetActiveCountersReq.counterItems = activateCounterItems;
		m_proxy.sendSignal(pmcciSetActiveCountersReq, m_pid);
	}

	/**
	 * Both paths return to Running_Awaiting. The return value only tells which phase the request
	 * came from: true for a running-phase request and false for the setup request. This holds
	 * whether or not updateState succeeds. A false return also covers confirms that arrive in any
	 * other state. The procedureRef is not compared.
	 */
	public boolean setActiveCountersCfm(final long procedureRef)
	{
		enter("setActiveCountersCfm");

		if (!validateStates(new State[] { State.Setup_SendingActiveCounters, State.Running_SendingActiveCounters }))
		{
			return false;
		}

		if (getCurrentState() == State.Setup_SendingActiveCounters)
		{
			if (!updateState(State.Setup_SendingActiveCounters, State.Running_Awaiting))
			{
				return false;
			}

			return false;
		}
		else
		{
			if (!updateState(State.Running_SendingActiveCounters, State.Running_Awaiting))
			{
				return true;
			}

			return true;
		}
	}

	/**
	 * A reject is handled like a confirm. It is logged, and the state still advances to
	 * Running_Awaiting with the same phase-based return value. Flags already set on the local
	 * definitions stay as they are.
	 */
	public boolean setActiveCountersRej(final long procedureRef, final String errorMessage)
	{
		enter("setActiveCountersRej");

		if (!validateStates(new State[] { State.Setup_SendingActiveCounters, State.Running_SendingActiveCounters }))
		{
			return false;
		}

		error("Not expected: " + errorMessage);

		if (getCurrentState() == State.Setup_SendingActiveCounters)
		{
			if (!updateState(State.Setup_SendingActiveCounters, State.Running_Awaiting))
			{
				return false;
			}

			return false;
		}
		else
		{
			if (!updateState(State.Running_SendingActiveCounters, State.Running_Awaiting))
			{
				return true;
			}

			return true;
		}
	}

	/**
	 * Marks counters to be included in createMeasuredData. This flag is separate from activation,
	 * and the method checks no state. Names are resolved in the same way as in
	 * BaseActivateCounters. Nothing here clears a reporting flag.
	 */
	public void enableCountersForReporting(final PmClassCounter[] enabledClassCounters)
	{
		enter("enableCountersForReporting");

		for (int outer = 0; outer < enabledClassCounters.length; outer++)
		{
			final PmClassCounter classCounter = enabledClassCounters[outer];
			final PmClassCounterDefinition classCounterDef = m_classCounterDefs.findClassCounterDefinitionByName(classCounter.moClassName);

			if (classCounterDef == null)
			{
				debug("Unrecognized counter in activation req, MoClassName: " + classCounter.moClassName);
			}
			else
			{
				final PmClassCounter.PmCounter[] counters = classCounter.counters;

				for (int inner = 0; inner < counters.length; inner++)
				{
					final PmClassCounter.PmCounter counter = counters[inner];
					final PmCounterDefinition counterDef = classCounterDef.findCounterDefinitionByName(counter.counterName);

					if (counterDef == null)
					{
						debug("Unrecognized counter in activation req, MoClassName: " + classCounter.moClassName + " CounterName: " + counter.counterName);
					}
					else
					{
						counterDef.enableForReporting();
					}
				}
			}
		}
	}

	/**
	 * Moves Running_Awaiting to Running_SendingFreezeRequest and sends a freeze request with a
	 * fresh procedureRef. It returns false when the session is not idle.
	 */
	public boolean freezeCounters()
	{
		enter("freezeCounters");

		if (!checkState(State.Running_Awaiting))
		{
			return false;
		}

		if (!updateState(State.Running_Awaiting, State.Running_SendingFreezeRequest))
		{
			return false;
		}

		final PmSignals.Send.PmcciFreezeCountersReq pmcciFreezeCountersReq = new PmSignals.Send.PmcciFreezeCountersReq();
		pmcciFreezeCountersReq.procedureRef = ++m_procedureRef;
		pmcciFreezeCountersReq.connectionRef = m_serverConnectionRef;
		m_proxy.sendSignal(pmcciFreezeCountersReq, m_pid);
		return true;
	}

	/**
	 * The confirm moves the session to Running_Frozen, which is the only state reportCounters
	 * accepts.
	 */
	public void freezeCountersCfm(final long procedureRef)
	{
		enter("freezeCountersCfm");

		if (!validateState(State.Running_SendingFreezeRequest))
		{
			return;
		}

		if (!updateState(State.Running_SendingFreezeRequest, State.Running_Frozen))
		{
			return;
		}
	}

	/**
	 * Starts a frozen fetch from Running_Frozen. The collection list is created after the state
	 * change, so the invariant in onValidateState holds in Running_SendingFetchFrozenRequest.
	 */
	public boolean reportCounters()
	{
		enter("reportCounters");
		if (!checkState(State.Running_Frozen))
		{
			return false;
		}

		if (!updateState(State.Running_Frozen, State.Running_SendingFetchFrozenRequest))
		{
			return false;
		}

		m_fetchFrozenCountersRDataValues = new FrozenRDataStateValues();
		final PmSignals.Send.PmcciFetchFrozenCountersReq pmcciFetchFrozenCountersReq = new PmSignals.Send.PmcciFetchFrozenCountersReq();
		pmcciFetchFrozenCountersReq.procedureRef = ++m_procedureRef;
		pmcciFetchFrozenCountersReq.connectionRef = m_serverConnectionRef;
		m_proxy.sendSignal(pmcciFetchFrozenCountersReq, m_pid);
		return true;
	}

	/**
	 * Starts an instant fetch for one measurement object, identified by LDN, and a list of counter
	 * names. It scans the class definitions in order and uses the first class whose registered
	 * instances include moLDN. Classes without registered instances are skipped. A false return
	 * means only that the session was not in Running_Awaiting or the state update failed. A lookup
	 * failure still returns true, and its error arrives later through the callback.
	 */
	public boolean reportInstantCounters(final String moLDN, final String[] counterNames)
	{
		enter("reportInstantCounters");

		if (!checkState(State.Running_Awaiting))
		{
			return false;
		}

		// Allocates the fetch state before the lookup so that the error path can log its fields.
		// The error path clears it again, as the session stays in Running_Awaiting.
		m_fetchInstantCountersState = new InstantCounterStateValues(counterNames.length);
		boolean success = false;
		PmClassCounterDefinition[] classCounterDefinitions = m_classCounterDefs.getClassCounterDefs();

		for (int i = 0; i < classCounterDefinitions.length; i++)
		{
			PmClassCounterDefinition classCounterDefinition = classCounterDefinitions[i];
			PmClassInstance classInstance = m_classInstances.findClassInstanceById(classCounterDefinition.moClassId);

			if (classInstance == null)
			{
				continue;
			}

			PmInstance instance = classInstance.findInstanceByName(moLDN);

			if (instance != null)
			{
				// These ids are compared later with the values the server echoes in the confirm
				// and the final data chunk.
				m_fetchInstantCountersState.m_moClassId = classCounterDefinition.moClassId;
				m_fetchInstantCountersState.m_moInstanceId = instance.moInstanceId;
				success = true;

				// The position j in m_counterIds matches the position in counterNames.
				// validateInstantCounterItems relies on this order to check the data that comes
				// back.
				for (int j = 0; j < counterNames.length; j++)
				{
					PmCounterDefinition counterDef = classCounterDefinition.findCounterDefinitionByName(counterNames[j]);

					if (counterDef == null)
					{
						error("Failed to find counter id for counter " + counterNames[j] +
							  " MO LDN: " + moLDN +
							  " MO class id: " + m_fetchInstantCountersState.m_moClassId +
							  " MO instance id: " + m_fetchInstantCountersState.m_moInstanceId);
						// The loop keeps going after a miss, so every unknown counter name is
						// logged before the request fails.
						success = false;
					}
					else
					{
						m_fetchInstantCountersState.m_counterIds[j] = counterDef.counterId;
					}
				}

				break;
			}
		}

		// This branch covers both an LDN found in no class and an unknown counter name. Both
		// deliver the same Unknown MO LDN exception.
		if (success == false)
		{
			error("Failed to locate signal parameters for MO LDN: " + moLDN +
				  " MO class id: " + m_fetchInstantCountersState.m_moClassId +
				  " MO instance id: " + m_fetchInstantCountersState.m_moInstanceId);
			onFailure();
			m_fetchInstantCountersState = null;

			// The failure report is queued to the main thread, so the callback runs after this
			// method has returned true.
			m_threadSwitcher.executeInMainThread(new Runnable()
			{
				public void run()
				{
					m_callback.sessionHandler_reportInstantCounterValues(new PmMeasuredInstantData((long[][])null,
							 											  new ResourceUnavailableException("PmPmcciSession",
							 											  "Unknown MO LDN: " + moLDN)));
				}
			});

			return true;
		}

		// The state advances only after the lookup has succeeded, so a failed lookup leaves the
		// session in Running_Awaiting.
		if (!updateState(State.Running_Awaiting, State.Running_SendingFetchInstantRequest))
		{
			return false;
		}

		final PmSignals.Send.PmcciFetchInstantCountersReq pmcciFetchInstantCountersReq = new PmSignals.Send.PmcciFetchInstantCountersReq();
		pmcciFetchInstantCountersReq.procedureRef = ++m_procedureRef;
		pmcciFetchInstantCountersReq.connectionRef = m_serverConnectionRef;
		pmcciFetchInstantCountersReq.moClassId = m_fetchInstantCountersState.m_moClassId;
		pmcciFetchInstantCountersReq.moInstanceId = m_fetchInstantCountersState.m_moInstanceId;
		pmcciFetchInstantCountersReq.counterId = m_fetchInstantCountersState.m_counterIds;
		m_proxy.sendSignal(pmcciFetchInstantCountersReq, m_pid);
		return true;
	}

	/**
	 * Moves to Running_AwaitingFrozenCounterData. Data chunks that arrive before this confirm are
	 * turned away by fetchFrozenCountersRdata with endTransfer 1.
	 */
	public void fetchFrozenCountersCfm(final long procedureRef)
	{
		enter("fetchFrozenCountersCfm");

		if (!validateState(State.Running_SendingFetchFrozenRequest))
		{
			return;
		}

		if (!updateState(State.Running_SendingFetchFrozenRequest, State.Running_AwaitingFrozenCounterData))
		{
			return;
		}
	}

	/**
	 * Compares the class and instance echoed by the server with those requested. A mismatch
	 * reports the failure right away through the callback, clears the bookkeeping and returns to
	 * Running_Awaiting. A match moves the session to wait for data.
	 */
	public void fetchInstantCountersCfm(final long procedureRef,
										final int moClassId,
							            final long moInstanceId)
	{
		enter("fetchInstantCountersCfm");

		if (!validateState(State.Running_SendingFetchInstantRequest))
		{
			return;
		}

		if (m_fetchInstantCountersState.m_moClassId != moClassId ||
			m_fetchInstantCountersState.m_moInstanceId != moInstanceId)
		{
			m_callback.sessionHandler_reportInstantCounterValues(new PmMeasuredInstantData((long[][])null,
										   						  new ResourceUnavailableException("PmPmcciSession",
																  "Corrupt parameters in cfm. MO class id: " + moClassId +
																  " , expected: " + m_fetchInstantCountersState.m_moClassId +
																  " , MO Instance id: " + moInstanceId +
																  " , expected: " + m_fetchInstantCountersState.m_moInstanceId)));
			// Clearing the bookkeeping and returning to Running_Awaiting leaves the session in the
			// shape onValidateState expects when idle.
			m_fetchInstantCountersState = null;
			updateState(State.Running_SendingFetchInstantRequest, State.Running_Awaiting);
			return;
		}

		if (!updateState(State.Running_SendingFetchInstantRequest, State.Running_AwaitingInstantCounterData))
		{
			return;
		}
	}

	/**
	 * Drops the collection list and returns to Running_Awaiting, not to Running_Frozen, so another
	 * report needs a new freeze first.
	 */
	public void fetchFrozenCountersRej(final long procedureRef, final String errorMessage)
	{
		enter("fetchFrozenCountersRej");

		if (!validateState(State.Running_SendingFetchFrozenRequest))
		{
			return;
		}

		error("Not expected: " + errorMessage);
		m_fetchFrozenCountersRDataValues = null;

		if (!updateState(State.Running_SendingFetchFrozenRequest, State.Running_Awaiting))
		{
			return;
		}
	}

	/**
	 * The error is logged before the state check, so a reject arriving in any state is logged.
	 * Only a reject in Running_SendingFetchInstantRequest ends the fetch. One that arrives after
	 * the confirm, in Running_AwaitingInstantCounterData, is ignored.
	 */
	public void fetchInstantCountersRej(final long procedureRef,
										final int moClassId,
							            final long moInstanceId,
			                            final String errorMessage)
	{
		enter("fetchInstantCountersRej");
		error("Not expected: " + errorMessage +
			  " MO class id: " + moClassId +
			  " MO instance id: " + moInstanceId);

		if (!validateState(State.Running_SendingFetchInstantRequest))
		{
			return;
		}

		if (!updateState(State.Running_SendingFetchInstantRequest, State.Running_Awaiting))
		{
			return;
		}

		m_fetchInstantCountersState = null;
		m_callback.sessionHandler_reportInstantCounterValues(new PmMeasuredInstantData((long[][])null,
				   				   						  	  new ResourceUnavailableException("PmPmcciSession",
				   				   						  	  "Instant counter request rejected by PmCounterAggregator")));
	}

	/**
	 * Collects frozen data chunks. Outside Running_AwaitingFrozenCounterData a chunk is dropped
	 * and answered with endTransfer 1. Otherwise its items are appended. On the last chunk the
	 * state returns to Running_Awaiting, the gathered items are converted, and the callback
	 * receives them. A null conversion, meaning no class had an enabled counter, becomes an empty
	 * array with false. Every accepted chunk, including the last, is acknowledged with endTransfer
	 * 0, and for the last chunk the acknowledgement goes out after the callback.
	 */
	public void fetchFrozenCountersRdata(final long procedureRef,
			                             final boolean moreDataExists,
						                 final PmSignals.PmcciCounterCollectItem[] counterCollectItems)
	{
		enter("fetchFrozenCountersRdata");

		if (!isAtState(State.Running_AwaitingFrozenCounterData))
		{
			PmSignals.Send.PmcciFetchFrozenCountersRack pmcciFetchFrozenCountersRack = new PmSignals.Send.PmcciFetchFrozenCountersRack();
			pmcciFetchFrozenCountersRack.procedureRef = procedureRef;
			pmcciFetchFrozenCountersRack.connectionRef = m_serverConnectionRef;
			pmcciFetchFrozenCountersRack.endTransfer = 1;
			m_proxy.sendSignal(pmcciFetchFrozenCountersRack, m_pid);
			return;
		}

		for (int i = 0; i < counterCollectItems.length; i++)
		{
			m_fetchFrozenCountersRDataValues.m_frozenRDataValues.add(counterCollectItems[i]);
		}

		if (!moreDataExists)
		{
			if (!updateState(State.Running_AwaitingFrozenCounterData, State.Running_Awaiting))
			{
				return;
			}

			final PmMeasuredDataI[] measurements = createMeasuredData(m_fetchFrozenCountersRDataValues.m_frozenRDataValues.toArray());
			m_fetchFrozenCountersRDataValues = null;
			if (measurements != null)
			{
				m_callback.sessionHandler_reportCounterValues(measurements, true);
			}
			else
			{
				m_callback.sessionHandler_reportCounterValues(new PmMeasuredDataI[0], false);
			}
		}

		final PmSignals.Send.PmcciFetchFrozenCountersRack pmcciFetchFrozenCountersRack = new PmSignals.Send.PmcciFetchFrozenCountersRack();
		pmcciFetchFrozenCountersRack.procedureRef = procedureRef;
		pmcciFetchFrozenCountersRack.connectionRef = m_serverConnectionRef;
		pmcciFetchFrozenCountersRack.endTransfer = 0;
		m_proxy.sendSignal(pmcciFetchFrozenCountersRack, m_pid);
	}

	/**
	 * Collects instant data chunks in the same way as the frozen path. A chunk in the wrong state
	 * is acknowledged, echoing class and instance, and dropped. On the last chunk the echoed class
	 * and instance, and the layout of the items, must match the request before
	 * createMeasuredInstantData builds the rows. Each outcome clears the bookkeeping and sends
	 * exactly one callback.
	 */
	public void fetchInstantCountersRdata(final long procedureRef,
			                              final boolean moreDataExists,
			                              final int moClassId,
							              final long moInstanceId,
						                  final PmSignals.PmcciInstantCounterCollectItem[] instantCounterCollectItems)
	{
		enter("fetchInstantCountersRdata");

		if (!isAtState(State.Running_AwaitingInstantCounterData))
		{
			PmSignals.Send.PmcciFetchInstantCountersRack pmcciFetchInstantCountersRack = new PmSignals.Send.PmcciFetchInstantCountersRack();
			pmcciFetchInstantCountersRack.procedureRef = procedureRef;
			pmcciFetchInstantCountersRack.connectionRef = m_serverConnectionRef;
			pmcciFetchInstantCountersRack.moClassId = moClassId;
			pmcciFetchInstantCountersRack.moInstanceId = moInstanceId;
			m_proxy.sendSignal(pmcciFetchInstantCountersRack, m_pid);
			return;
		}

		for (int i = 0; i < instantCounterCollectItems.length; i++)
		{
			m_fetchInstantCountersState.m_instantRDataValues.add(instantCounterCollectItems[i]);
		}

		if (!moreDataExists)
		{
			// The gathered array is taken before the state change. The bookkeeping stays set until
			// one of the branches below clears it.
			final PmSignals.PmcciInstantCounterCollectItem[] completeInstantCounterCollectItems = m_fetchInstantCountersState.m_instantRDataValues.toArray();
			if (!updateState(State.Running_AwaitingInstantCounterData, State.Running_Awaiting))
			{
				return;
			}

			// Three checks guard the final chunk: the echoed class id, the echoed instance id, and
			// validateInstantCounterItems, which compares counter ids and item count with the
			// request.
			if (moClassId != m_fetchInstantCountersState.m_moClassId ||
				moInstanceId != m_fetchInstantCountersState.m_moInstanceId ||
				!validateInstantCounterItems(completeInstantCounterCollectItems))
			{
				m_fetchInstantCountersState = null;
				m_callback.sessionHandler_reportInstantCounterValues(new PmMeasuredInstantData((long[][])null,
			     			 								  		 new ResourceUnavailableException("PmPmcciSession",
														  	         "Unexpected instant counter data received, check logs")));
				return;
			}

			final long[][] measurements;

			measurements = createMeasuredInstantData(moClassId, completeInstantCounterCollectItems);

			if (measurements != null)
			{
				m_fetchInstantCountersState = null;
				m_callback.sessionHandler_reportInstantCounterValues(new PmMeasuredInstantData(measurements, null));
			}
			else
			{
				error("Failed to report instant counter values");
				m_fetchInstantCountersState = null;
				m_callback.sessionHandler_reportInstantCounterValues(new PmMeasuredInstantData((long[][])null,
							   									   	  new ResourceUnavailableException("PmPmcciSession",
							   									      "Received instant counter data is not consistent with known counter definitions, check logs")));
			}
		}

		final PmSignals.Send.PmcciFetchInstantCountersRack pmcciFetchInstantCountersRack = new PmSignals.Send.PmcciFetchInstantCountersRack();
		pmcciFetchInstantCountersRack.procedureRef = procedureRef;
		pmcciFetchInstantCountersRack.connectionRef = m_serverConnectionRef;
		pmcciFetchInstantCountersRack.moClassId = moClassId;
		pmcciFetchInstantCountersRack.moInstanceId = moInstanceId;
		m_proxy.sendSignal(pmcciFetchInstantCountersRack, m_pid);
	}

	/**
	 * Turns instant items into one row per counter, in item order. A counter of multiplicity m
	 * takes m consecutive items, and the first of them carries its id. Pass one works out the row
	 * count, and pass two fills each row. Example: counter A has multiplicity 1 and counter B has
	 * multiplicity 3, giving four items. The row count starts at 4 and B subtracts 2, leaving 2.
	 * The result is [[a], [b0, b1, b2]]. An empty input or an unknown class returns null.
	 */
	public long[][] createMeasuredInstantData(final int moClassId,
											  final PmSignals.PmcciInstantCounterCollectItem[] instantCounterCollectItems)
	{
		enter("createMeasuredInstantData");

		if (instantCounterCollectItems.length == 0)
		{
			error("instantCounterCollectItems was empty");
			return null;
		}

		final PmClassCounterDefinition classCounterDef = m_classCounterDefs.findClassCounterDefinitionById(moClassId);
		if (classCounterDef == null)
		{
			error("Could not find the class counter definition using MO class id: " + moClassId);
			return null;
		}

		int outerLength = instantCounterCollectItems.length;

		for (int i = 0; i < instantCounterCollectItems.length; i++)
		{
			final PmSignals.PmcciInstantCounterCollectItem instantCounterCollectItem = instantCounterCollectItems[i];
			final PmSignals.PmcciInstantCounterValueItem instantCounterValueItem = instantCounterCollectItem.valueItem;
			final PmCounterDefinition counterDef = classCounterDef.findCounterDefinitionById(instantCounterValueItem.counterId);

			if (counterDef == null)
			{
				error("counterDef not found, counterId: " + instantCounterValueItem.counterId);
				continue;
			}

			final int counterMultiplicity = counterDef.multiplicity;
			if (counterMultiplicity > 1)
			{
				// Each multi-valued counter merges its extra items into one row, and the index
				// skips past them.
				outerLength -= (counterMultiplicity - 1);
				i += (counterMultiplicity - 1);
			}
		}

		final long[][] measurements = new long[outerLength][];
		PmSignals.PmcciInstantCounterCollectItem instantCounterCollectItem;
		PmSignals.PmcciInstantCounterValueItem instantCounterValueItem;
		int collectItemIdx = 0;
		// collectItemIdx moves forward by each counter's multiplicity, so it always points at the
		// first item of the next counter.
		for (int i = 0; i < outerLength; i++)
		{
			instantCounterCollectItem = instantCounterCollectItems[collectItemIdx];
			instantCounterValueItem = instantCounterCollectItem.valueItem;
			final PmCounterDefinition counterDef = classCounterDef.findCounterDefinitionById(instantCounterValueItem.counterId);

			if (counterDef == null)
			{
				error("counterDef not found, counterId: " + instantCounterValueItem.counterId);
				continue;
			}

			final int counterMultiplicity = counterDef.multiplicity;
			final String counterName = counterDef.counterName;

			if (counterMultiplicity < 1)
			{
				error("Wrong multiplicity for CounterName: " + counterName + " multiplicity: " + counterMultiplicity);
			}
			else
			{
				measurements[i] = new long[counterMultiplicity];

				for (int j = 0; j < counterMultiplicity; j++)
				{
					final int counterIdx = collectItemIdx + j;
					instantCounterCollectItem = instantCounterCollectItems[counterIdx];
					instantCounterValueItem = instantCounterCollectItem.valueItem;
					final long msValue = instantCounterValueItem.msValue;
					final long lsValue = instantCounterValueItem.lsValue;
					// Joins the two halves into one long, in the same way as convertCounterValue.
					final long counterValue = (msValue << 32) + lsValue;

					measurements[i][j] = counterValue;
				}

				collectItemIdx += counterMultiplicity;
			}
		}

		return measurements;
	}

	/**
	 * Converts frozen items into one measured-data container per MO class. Items are grouped by
	 * class and instance first. Per class, only counters enabled for reporting are kept, split
	 * into scalar names (multiplicity 1) and PDF names (multiplicity above 1) in definition order.
	 * The callback provides the container, and every instance group adds its values. Errors are
	 * counted and logged without stopping the other classes. The method returns null when no
	 * grouped class has any enabled counter.
	 */
	public PmMeasuredDataI[] createMeasuredData(final PmSignals.PmcciCounterCollectItem[] counterCollectItems)
	{
		enter("createMeasuredData");

		int errorsDetected = 0;
		boolean dataToReport = false;
		final PmClassGroup[] classGroups = groupCounterCollectItems(counterCollectItems);
		final PmLists.MeasuredDataList measurements = new PmLists.MeasuredDataList();
		for (int classGroupIdx = 0; classGroupIdx < classGroups.length ; classGroupIdx++)
		{
			// This snapshot lets a class be skipped only for errors found in its own definitions,
			// not for errors from earlier classes.
			final int previousErrorDetected = errorsDetected;

			final PmClassGroup classGroup = classGroups[classGroupIdx];
			final PmClassCounterDefinition classCounterDef = m_classCounterDefs.findClassCounterDefinitionById(classGroup.moClassId);
			if (classCounterDef == null)
			{
				++errorsDetected;
				error("ClassCounterDef not found, MoClassId: " + classGroup.moClassId);
				continue;
			}

			final PmClassInstance classInstance = m_classInstances.findClassInstanceById(classGroup.moClassId);
			if (classInstance == null)
			{
				++errorsDetected;
				error("ClassInstance not found, MoClassId: " + classGroup.moClassId);
				continue;
			}

			final PmLists.StringList scalarCounterNamesList = new PmLists.StringList();
			final PmLists.StringList pdfCounterNamesList = new PmLists.StringList();
			final PmCounterDefinition[] counterDefs = classCounterDef.getCounterDefs();
			boolean isEnabledForReporting = false;

			for (int counterIdx = 0; counterIdx < counterDefs.length; counterIdx++)
			{
				final PmCounterDefinition counterDef = counterDefs[counterIdx];

				if (counterDef.isEnabledForReporting())
				{
					// dataToReport is set as soon as any grouped class has an enabled counter,
					// even if that class is then skipped for errors.
					dataToReport = true;
					isEnabledForReporting = true;

					if (counterDef.multiplicity == 1)
					{
						scalarCounterNamesList.add(counterDef.counterName);
					}
					else if (counterDef.multiplicity > 1)
					{
						pdfCounterNamesList.add(counterDef.counterName);
					}
					else
					{
						++errorsDetected;
						error("Wrong multiplicity for CounterName: " + counterDef.counterName + " multiplicity: " + counterDef.multiplicity);
					}
				}
			}

			// A class with a multiplicity error, or with nothing enabled, produces no container.
			// Errors from the instance loop below do not affect this choice.
			if (errorsDetected > previousErrorDetected)
			{
				error("Skipping due to errors, MoClassId : " + classGroup.moClassId);
			}
			else if (isEnabledForReporting == false)
			{
				general("MO-class has no counters to report, MoClassId: " + classGroup.moClassId);
			}
			else
			{
				final String[] scalarCounterNames = scalarCounterNamesList.toArray();
				final String[] pdfCounterNames = pdfCounterNamesList.toArray();
				final PmMeasuredDataI measurement = m_callback.sessionHandler_createMeasuredDataContainer(scalarCounterNames, pdfCounterNames);
				final PmInstanceGroup[] instanceGroups = classGroup.getInstanceGroups();

				for (int instanceGroupIdx = 0; instanceGroupIdx < instanceGroups.length; instanceGroupIdx++)
				{
					final PmInstanceGroup instanceGroup = instanceGroups[instanceGroupIdx];
					final PmInstance instance = classInstance.findInstanceById(instanceGroup.moInstanceId);

					if (instance == null)
					{
						++errorsDetected;
						error("Instance not found for MoClassId: " + classGroup.moClassId + " MoInstanceId: " + instanceGroup.moInstanceId);
						continue;
					}

					// The arrays match the name arrays. idx and idy advance in the same definition
					// order in which the names were gathered, so value positions line up with
					// names.
					final long[] scalarCounterValues =  new long[scalarCounterNames.length];
					final Object[] pdfCounterValues =  new Object[pdfCounterNames.length];
					int idx = -1;
					int idy = -1;
					boolean isSuspect = true;

					// check that some counter value is valid, otherwise the instance is suspect.
					int counterIndex = 0;
					for (; counterIndex < counterDefs.length; counterIndex++)
					{
						final PmCounterDefinition counterDef = counterDefs[counterIndex];

						if (!counterDef.isEnabledForReporting())
						{
							continue;
						}

						final long counterValue = instanceGroup.getCounterValue(counterDef.counterId);

						// A value of zero or more counts as valid. One valid enabled counter is
						// enough to clear the suspect mark for the whole instance.
						if (counterValue >= 0)
						{
							debug("Valid counter found, CounterId: " + counterDef.counterId);
							isSuspect = false;
							break;
						}
					}

					if (isSuspect == true)
					{
						general("Instance is suspect marked, MoClassId: " + classGroup.moClassId + " MoInstanceId: " + instanceGroup.moInstanceId);
					}

					// report counter values, use suspect marker on all values if the instance is suspect
					for (int counterIdx = 0; counterIdx < counterDefs.length; counterIdx++)
					{
						final PmCounterDefinition counterDef = counterDefs[counterIdx];
						if (counterDef.isEnabledForReporting() && counterDef.multiplicity == 1)
						{
							++idx;

							if (isSuspect)
							{
								scalarCounterValues[idx] = -1;
							}
							else
							{
								final long counterValue = instanceGroup.getCounterValue(counterDef.counterId);

								// getCounterValue returns -3 for a counter marked as unassigned.
								// That counter is reported as -2, while a suspect instance reports
								// -1 for every value.
								if (-3 == counterValue)
								{
									debug("Counter has unassigned value and is thus suspect marked, MoClassId: " + classGroup.moClassId + " MoInstanceId: " + instanceGroup.moInstanceId + " Counter: " + counterDef.counterName);
									scalarCounterValues[idx] = -2;
								}
								else
								{
									scalarCounterValues[idx] = counterValue;
								}
							}
						}
						else if (counterDef.isEnabledForReporting() && counterDef.multiplicity > 1)
						{
							++idy;
							// Each PDF counter produces a long[] of its multiplicity. These arrays
							// are stored as Objects in pdfCounterValues.
							final long[] pdfValues = new long[counterDef.multiplicity];

							for (int counterIdy = 0; counterIdy < counterDef.multiplicity; counterIdy++)
							{
								if (isSuspect)
								{
									pdfValues[counterIdy] = -1;
								}
								else
								{
									// PDF bins are read from consecutive counter ids that start at
									// the definition's id. For example, id 10 with multiplicity 3
									// reads ids 10, 11 and 12.
									final long counterValue = instanceGroup.getCounterValue(counterDef.counterId + counterIdy);

									if (-3 == counterValue)
									{
										debug("Counter has unassigned value and is thus suspect marked, MoClassId: " + classGroup.moClassId + " MoInstanceId: " + instanceGroup.moInstanceId + " Counter: " + counterDef.counterName);
										pdfValues[counterIdy] = -2;
									}
									else
									{
										pdfValues[counterIdy] = counterValue;
									}
								}
							}

							pdfCounterValues[idy] = pdfValues;
						}
					}

					{
						// Builds the debug dump of reported values, for example "C1 (5)" for a
						// scalar and "P1 (1,2,3)" for a PDF counter. Multiplicity is above 1 for
						// every PDF entry, so the closing parenthesis is always written.
						final StringBuffer buffer = new StringBuffer();
						buffer.append("Reporting values for, Ldn: ");
						buffer.append(instance.moInstanceName);

						if (scalarCounterNames.length != 0)
						{
							buffer.append("\n");
							buffer.append("Reporting scalar counters:");

							for (int iter = 0; iter < scalarCounterValues.length; iter++)
							{
								buffer.append("\n");
								buffer.append(scalarCounterNames[iter]);
								buffer.append(" (");
								buffer.append(scalarCounterValues[iter]);
								buffer.append(")");
							}
						}

						if (pdfCounterNames.length != 0)
						{
							buffer.append("\n");
							buffer.append("Reporting PDF counters:");

							for (int iter = 0; iter < pdfCounterNames.length; iter++)
							{
								buffer.append("\n");
								buffer.append(pdfCounterNames[iter]);
								buffer.append(" (");
								final long[] pdfValues = (long[])pdfCounterValues[iter];

								for (int ix = 0; ix < pdfValues.length; ix++)
								{
									buffer.append(pdfValues[ix]);

									if (ix + 1 != pdfValues.length)
									{
										buffer.append(",");
									}
									else
									{
										buffer.append(")");
									}
								}
							}
						}

						debug(buffer.toString());
					}

					// An IllegalArgumentException from the container is counted and logged, and
					// the remaining instances are still added.
					try
					{
						measurement.addMeasuredValues(instance.moInstanceName,
												      scalarCounterValues,
													  pdfCounterValues,
													  isSuspect);
					}
					catch (IllegalArgumentException e)
					{
						++errorsDetected;
						error("Caught IllegalArgumentException: " + e.getMessage());
					}
				}

				// The container is kept even when some instances failed, so partial class data is
				// still reported.
				measurements.add(measurement);
			}
		}

		if (errorsDetected > 0)
		{
			error("Detected # errors during data collection: " + errorsDetected);
		}

		if (dataToReport == true)
		{
			return measurements.toArray();
		}
		else
		{
			return null;
		}

	}

	/**
	 * Sorts each frozen item into a class group by moClassId and then into an instance group by
	 * moInstanceId. The two value halves are joined into one counter value. Classes and instances
	 * missing from the input get no group. Values that addCounterValue refuses are logged and
	 * dropped.
	 */
	public PmClassGroup[] groupCounterCollectItems(final PmSignals.PmcciCounterCollectItem[] counterCollectItems)
	{
		enter("groupCounterCollectItems");
		final PmClassGroups classGroups = new PmClassGroups();
		for (int iter = 0; iter < counterCollectItems.length; iter++)
		{
			final PmSignals.PmcciCounterCollectItem counterCollectItem = counterCollectItems[iter];
			final PmClassGroup classGroup = classGroups.getClassGroup(counterCollectItem.moClassId);
			final PmInstanceGroup instanceGroup = classGroup.getInstanceGroup(counterCollectItem.moInstanceId);
			final long counterValue = convertCounterValue(counterCollectItem.valueItem);
			if (!instanceGroup.addCounterValue(counterCollectItem.counterId, counterValue))
			{
				error("Couldn't add counterValue, MoClassId: " + counterCollectItem.moClassId + " MoInstanceId: " + counterCollectItem.moInstanceId + " CounterId: " + counterCollectItem.counterId);
			}
		}

		return classGroups.getClassGroups();
	}

	/**
	 * Checks one registration chunk. There must be between 1 and 32 classes. Class names must be
	 * non-empty and unique, class ids unique and below 32, and the instance limit nonzero and at
	 * most 8192. Each class needs between 1 and 1024 counters, whose names must be non-empty and
	 * unique and whose ids must be unique. Multiplicity must be nonzero and at most 256, size
	 * nonzero and at most 8, collectionMethod nonzero and at most 2, and aggregationType nonzero
	 * and at most 5. Other failures are all logged before returning false, but a bad class or
	 * counter count returns at once. Uniqueness is checked only within this chunk.
	 */
	public boolean validateCounterDefinitions(final PmSignals.PmcciMoClassItem[] moClassDefinitions)
	{
		enter("validateCounterDefinitions");

	    boolean dataIsValid = true;

	    if(moClassDefinitions.length > 32 || moClassDefinitions.length == 0)
	    {
	      error("Couldn't register counters, due to invalid number of MO class elements: " + moClassDefinitions.length);
	      return false;
	    }

		for (int moClassIdx = 0; moClassIdx < moClassDefinitions.length; moClassIdx++)
		{
			final PmSignals.PmcciMoClassItem moClassDef = moClassDefinitions[moClassIdx];

			if(moClassDef.moClassName == null || moClassDef.moClassName.length() == 0)
	    	{
	    		error("Invalid MoClassName!");
	    		dataIsValid = false;
	    	}
	    	else
	    	{
	    		// Every pair is compared once, so three classes sharing a name log three duplicate
	    		// errors.
	    		for (int moClassIdy = moClassIdx + 1; moClassIdy < moClassDefinitions.length; moClassIdy++)
	    		{
					final PmSignals.PmcciMoClassItem moClassDef2 = moClassDefinitions[moClassIdy];

					if(moClassDef.moClassId == moClassDef2.moClassId)
					{
			    		error("Data inconsistency, muliple instances with identical MoClassId: " + moClassDef.moClassId);
			    		dataIsValid = false;
					}

					if(moClassDef.moClassName.equals(moClassDef2.moClassName))
					{
			    		error("Data inconsistency, muliple instances with identical MoClassName: " + moClassDef.moClassName);
			    		dataIsValid = false;
					}
	    		}

	    		if(moClassDef.maxNumberOfMoInstances > 8192  || moClassDef.maxNumberOfMoInstances == 0)
	    		{
		    		error("Couldn't register counters, for MoClassName: " + moClassDef.moClassName + " due to invalid max number of MO instances: " + moClassDef.maxNumberOfMoInstances);
		    		dataIsValid = false;
	    		}

	    		if(moClassDef.moClassId >= 32)
	    		{
		    		error("Couldn't register counters, for MoClassName: " + moClassDef.moClassName + " due to invalid MO class id: " + moClassDef.moClassId + ", maximum id: " + 32);
		    		dataIsValid = false;
	    		}

				final PmSignals.PmcciCounterRegistrationItem[] counterDefs = moClassDef.counterRegistrationItems;
	    		if(counterDefs.length > 1024  || counterDefs.length == 0)
	    		{
		    		error("Couldn't register counters, for MoClassName: " + moClassDef.moClassName + " due to invalid max number of counters: " + counterDefs.length);
		    		return false;
	    		}

	    		for (int counterIdx = 0; counterIdx < counterDefs.length; counterIdx++)
    			{
    				final PmSignals.PmcciCounterRegistrationItem counterDef = counterDefs[counterIdx];

    				if(counterDef.counterName == null || counterDef.counterName.length() == 0)
    		    	{
    		    		error("Invalid CounterName, for MoClassName: " + moClassDef.moClassName);
    		    		dataIsValid = false;
    		    	}
    		    	else
    		    	{
    		    		for (int counterIdy = counterIdx + 1; counterIdy < counterDefs.length; counterIdy++)
    		    		{
    		    			final PmSignals.PmcciCounterRegistrationItem counterDef2 = counterDefs[counterIdy];

    		    			if(counterDef.counterId == counterDef2.counterId)
    						{
    				    		error("Data inconsistency, muliple instances with identical CounterId: " + counterDef.counterId + " for MoClassName: " + moClassDef.moClassName);
    				    		dataIsValid = false;
    						}

    						if(counterDef.counterName.equals(counterDef2.counterName))
    						{
    				    		error("Data inconsistency, muliple instances with identical CounterName: " + counterDef.counterName + " for MoClassName: " + moClassDef.moClassName);
    				    		dataIsValid = false;
    						}
    		    		}

    		    		if(counterDef.multiplicity > 256 || counterDef.multiplicity == 0)
    		    		{
    			    		error("Couldn't register counters, for MoClassName: " + moClassDef.moClassName + " CounterName: " + counterDef.counterName + " due to invalid multiplicity: " + counterDef.multiplicity);
    			    		dataIsValid = false;
    		    		}

    		    		if(counterDef.size > 8 || counterDef.size == 0)
    		    		{
    			    		error("Couldn't register counters, for MoClassName: " + moClassDef.moClassName + " CounterName: " +  counterDef.counterName + " due to invalid size: " + counterDef.size);
    			    		dataIsValid = false;
    		    		}

    		    		if(counterDef.collectionMethod > 2 || counterDef.collectionMethod == 0)
    		    		{
    			    		error("Couldn't register counters, for MoClassName: " + moClassDef.moClassName + " CounterName: " + counterDef.counterName + " due to invalid collectionMethod: " + counterDef.collectionMethod);
    			    		dataIsValid = false;
    		    		}

    		    		if(counterDef.aggregationType > 5 || counterDef.aggregationType == 0)
    		    		{
    			    		error("Couldn't register counters, for MoClassName: " + moClassDef.moClassName + " CounterName: " + counterDef.counterName + " due to invalid aggregationType: " + counterDef.aggregationType);
    			    		dataIsValid = false;
    		    		}
    		    	}
    			}
	    	}
		}

		return dataIsValid;
	}

	/**
	 * Walks the instant items counter by counter. The first item of each group must carry the next
	 * id in m_counterIds, and the loop then jumps over the remaining items of that counter's
	 * multiplicity. The total of the multiplicities must equal the item count. Example: requested
	 * ids [A, B] with multiplicities 1 and 3 expect four items, and a total of 4 passes.
	 */
	public boolean validateInstantCounterItems(final PmSignals.PmcciInstantCounterCollectItem[] instantCounterCollectItems)
	{
	    boolean dataIsValid = true;
	    int noOfCounterValues = 0;
	    PmSignals.PmcciInstantCounterCollectItem instantCounterCollectItem;
	    PmSignals.PmcciInstantCounterValueItem instantCounterValueItem;
	    final PmClassCounterDefinition classCounterDef = m_classCounterDefs.findClassCounterDefinitionById(m_fetchInstantCountersState.m_moClassId);
	    int counterIdx = 0;

		for (int i = 0; i < instantCounterCollectItems.length; i++)
		{
			instantCounterCollectItem = instantCounterCollectItems[i];
			instantCounterValueItem = instantCounterCollectItem.valueItem;

			if(m_fetchInstantCountersState.m_counterIds[counterIdx] != instantCounterValueItem.counterId)
			{
	    		error("Nonmatching counter id: " + instantCounterValueItem.counterId +
	    			  ", expected: " + m_fetchInstantCountersState.m_counterIds[counterIdx] + ", MO class id: " + m_fetchInstantCountersState.m_moClassId);
	    		dataIsValid = false;
			}
			else
			{
				final PmCounterDefinition counterDef = classCounterDef.findCounterDefinitionById(instantCounterValueItem.counterId);
				noOfCounterValues += counterDef.multiplicity;
				i += counterDef.multiplicity - 1;
				counterIdx++;
			}
		}

		if(noOfCounterValues != instantCounterCollectItems.length)
		{
    		error("Wrong number of counter values: " + instantCounterCollectItems.length + ", expected: " + noOfCounterValues + ", MO class id: " + m_fetchInstantCountersState.m_moClassId);
    		dataIsValid = false;
		}

		return dataIsValid;
	}

	/**
	 * Checks a whole registration batch against a clone of the registered instances. Each item
	 * that passes is added to the clone, so duplicates inside the same batch are caught as well.
	 * For example, two items with one LDN in class 3: the first is added to the clone, and the
	 * second fails with Already registered MoLdn. The first failure stops the check and returns
	 * its message, and null means every item passed.
	 */
	public String validateMeasurementObjects(final PmSignals.PmcciMeasobjItem[] measurementObjects)
	{
		enter("validateMeasurementObjects");

	    String errorMessage = null;
		final PmClassInstances copyClassInstances = m_classInstances.typeSafeClone();
    	for (int i = 0; i < measurementObjects.length; i++)
    	{
			final PmSignals.PmcciMeasobjItem measurementObject = measurementObjects[i];
			final PmClassCounterDefinition classCounterDef = m_classCounterDefs.findClassCounterDefinitionById(measurementObject.moClassId);
			if (classCounterDef == null)
			{
				errorMessage = "Non-registered moClassId: " + measurementObject.moClassId +
							   " MoInstanceId: " + measurementObject.moInstanceId +
							   " MoLdn: " + measurementObject.measObjLdn;
				break;
			}

			// An id equal to maxNumberOfMoInstances passes this check, because only a strictly
			// larger id fails.
			if(measurementObject.moInstanceId > classCounterDef.maxNumberOfMoInstances)
			{
				errorMessage = "Too large MoInstanceId: " + measurementObject.moInstanceId +
							   " MoClassId: " + measurementObject.moClassId +
				   		   	   " MoLdn: " + measurementObject.measObjLdn;
				break;
			}

			if (measurementObject.measObjLdn == null || measurementObject.measObjLdn.length() == 0)
			{
				errorMessage = "Null or empty MoLdn: " +  measurementObject.measObjLdn +
				    		   " MoClassId: " + measurementObject.moClassId +
				    		   " MoInstanceId: " + measurementObject.moInstanceId;
				break;
			}

			final PmClassInstance classInstance = copyClassInstances.getClassInstance(measurementObject.moClassId);
			if (classInstance.findInstanceById(measurementObject.moInstanceId) != null)
			{
				errorMessage = "Already registered MoInstanceId: " + measurementObject.moInstanceId +
							   " MoClassId: " + measurementObject.moClassId +
			    		       " MoLdn: " + measurementObject.measObjLdn;
				break;
			}

			if (classInstance.findInstanceByName(measurementObject.measObjLdn) != null)
			{
				errorMessage = "Already registered MoLdn: " + measurementObject.measObjLdn +
							   " MoClassId: " + measurementObject.moClassId +
							   " MoInstanceId: " + measurementObject.moInstanceId;
				break;
			}

			classInstance.addInstance(new PmInstance(measurementObject.moInstanceId, measurementObject.measObjLdn));
		}

		return errorMessage;
	}

	/**
	 * The confirm echoes the server's procedureRef and carries the current server connection ref.
	 */
	public void sendPmcciDeregisterMeasobjRcfm(final long procedureRef)
	{
		final PmSignals.Send.PmcciDeregisterMeasobjRcfm pmcciDeregisterMeasobjRcfm = new PmSignals.Send.PmcciDeregisterMeasobjRcfm();
		pmcciDeregisterMeasobjRcfm.procedureRef = procedureRef;
		pmcciDeregisterMeasobjRcfm.connectionRef = m_serverConnectionRef;
		m_proxy.sendSignal(pmcciDeregisterMeasobjRcfm, m_pid);
	}

	/**
	 * Logs the reason and sends it to the server, wrapped in PmErrorInfo, as the reject of a
	 * measurement-object registration.
	 */
	public void sendPmcciRegisterMeasobjRrej(final long procedureRef,
			                                 final String errorMessage)
	{
		error("Sent RBS_IW_PMCCI_REGISTER_MEASOBJ_RREJ with error info: " + errorMessage + " to pid: " + m_pid);
		final PmSignals.PmErrorInfo pmErrorInfo = new PmSignals.PmErrorInfo();
		pmErrorInfo.errorMessage = errorMessage;
		final PmSignals.Send.PmcciRegisterMeasobjRrej pmcciRegisterMeasobjRrej = new PmSignals.Send.PmcciRegisterMeasobjRrej();
		pmcciRegisterMeasobjRrej.procedureRef = procedureRef;
		pmcciRegisterMeasobjRrej.connectionRef = m_serverConnectionRef;
		pmcciRegisterMeasobjRrej.errorItem = pmErrorInfo;
		m_proxy.sendSignal(pmcciRegisterMeasobjRrej, m_pid);
	}

	/**
	 * Builds the counter-registration reject in the same way. Before connToServerCfm,
	 * m_serverConnectionRef still holds its default of 0.
	 */
	public void sendPmcciRegisterCountersRrej(final long procedureRef,
			                                  final String errorMessage)
	{
		error("Sent RBS_IW_PMCCI_REGISTER_COUNTERS_RREJ with error info: " + errorMessage + " to pid: " + m_pid);
		final PmSignals.PmErrorInfo errorInfo = new PmSignals.PmErrorInfo();
		errorInfo.errorMessage = errorMessage;
		final PmSignals.Send.PmcciRegisterCountersRrej pmcciRegisterCountersRrej = new PmSignals.Send.PmcciRegisterCountersRrej();
		pmcciRegisterCountersRrej.procedureRef = procedureRef;
		pmcciRegisterCountersRrej.connectionRef = m_serverConnectionRef;
		pmcciRegisterCountersRrej.errorItem = errorInfo;
		m_proxy.sendSignal(pmcciRegisterCountersRrej, m_pid);
	}

	public State getState()
	{
		return (State)getCurrentState();
	}

	public PmClassCounterDefinitions getClassCounterDefinitions()
	{
		return m_classCounterDefs;
	}

	public String getServerInstanceName()
	{
		return m_serverInstanceName;
	}

	/**
	 * Joins the most and least significant halves into one long. For example, msValue 1 and
	 * lsValue 5 give (1 << 32) + 5 = 4294967301.
	 */
	public long convertCounterValue(final PmSignals.PmcciCounterValueItem counterValueItem)
	{
		final long msValue = counterValueItem.msValue;
		final long lsValue = counterValueItem.lsValue;
		final long result = (msValue << 32) + lsValue;
		return result;
	}

	/**
	 * Typed state constants. All running states lie numerically between Running_Begin and
	 * Running_End. This ordering is what range checks such as isRunning and validateStateRange
	 * depend on.
	 */
	@SuppressWarnings("serial")
	public static class State extends PmBaseState
	{
		public static final State Setup_Initial 					= new State(5243136);
		public static final State Setup_ConnToServerRequest 		= new State(5243152);
		public static final State Setup_AwaitingCounters 			= new State(5243168);
		public static final State Setup_SendingActiveCounters 	    = new State(5243184);

		public static final State Running_Begin = new State(5243392);

		public static final State Running_Awaiting          			= new State(5243392);
		public static final State Running_SendingActiveCounters    		= new State(5243408);
		public static final State Running_SendingFreezeRequest 		    = new State(5243424);
		public static final State Running_Frozen        				= new State(5243440);
		public static final State Running_SendingFetchFrozenRequest  	= new State(5243456);
		public static final State Running_AwaitingFrozenCounterData  	= new State(5243472);
		public static final State Running_SendingFetchInstantRequest    = new State(5243488);
		public static final State Running_AwaitingInstantCounterData    = new State(5243504);

		public static final State Running_End = new State(5244928);

		public static final State Terminated_Fault 					 = new State(5308415);

		public State(final int state)
		{
			super(state);
		}
	}

	/**
	 * Writes every counter definition and every registered MO instance to the info log after a
	 * failed instant lookup. The instance listing sits inside the per-class loop, so with N class
	 * definitions each registered instance is printed N times.
	 */
	private void onFailure()
	{
		enter("onFailure");
		info("BEGIN - tracing session state: ");
		final PmClassCounterDefinition[] classCounterDefinitions = m_classCounterDefs.getClassCounterDefs();

		for (int i = 0; i < classCounterDefinitions.length; i++)
		{
			final PmClassCounterDefinition classCounterDefinition = classCounterDefinitions[i];

			if (classCounterDefinition != null)
			{
				final PmCounterDefinition[] counterDefinitions = classCounterDefinition.getCounterDefs();
				info("MO class id: " + classCounterDefinition.moClassId);
				info("BEGIN - tracing counter definitions: ");

				for (int j = 0; j < counterDefinitions.length; j++)
				{
					final PmCounterDefinition counterDef = counterDefinitions[j];

					if (counterDef != null)
					{
						info("Counter id:           " + counterDef.counterId);
						info("Counter name:         " + counterDef.counterName);
						info("Counter multiplicity: " + counterDef.multiplicity);
					}
				}

				info("END - tracing counter definitions");
			}

			info("BEGIN - tracing MO instances: ");
			final PmClassInstance[] classInstances = m_classInstances.getClassInstances();
			for (int j = 0; j < classInstances.length; j++)
			{
				final PmClassInstance classInstance = classInstances[j];

				if (classInstance != null)
				{
					final PmInstance[] instances = classInstance.getInstances();
					for (int k = 0; k < instances.length; k++)
					{
						final PmInstance instance = instances[k];

						if (instance != null)
						{
							info("MO instance id: " + instance.moInstanceId + " MO LDN: " + instance.moInstanceName);
						}
					}
				}
			}

			info("END - tracing MO instances");
		}

		info("END - tracing session state");
	}

	/**
	 * m_moClassId and m_moInstanceId start at -1 until a class matches, so a failure log shows -1
	 * when no class was found. m_counterIds is sized to the requested name count.
	 */
	private class InstantCounterStateValues
	{
		public int m_moClassId;
		public long m_moInstanceId;
		public int[] m_counterIds;
		public PmLists.InstantCounterCollectList m_instantRDataValues;

		public InstantCounterStateValues(final int length)
		{
			m_counterIds = new int[length];
			m_moClassId = -1;
			m_moInstanceId = -1;
			m_instantRDataValues = new PmLists.InstantCounterCollectList();
		}
	}

	/**
	 * Holds the frozen data chunks of one fetch in arrival order until the last chunk arrives.
	 */
	private class FrozenRDataStateValues
	{
		public FrozenRDataStateValues()
		{
			m_frozenRDataValues = new PmLists.CounterCollectList();
		}

		public PmLists.CounterCollectList m_frozenRDataValues;
	}
}
