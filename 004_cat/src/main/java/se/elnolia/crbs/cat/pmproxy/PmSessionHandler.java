/*
 * Bridges two connection protocols: PMARI requests from clients arrive as signals through the
 * proxy, and each PmariRegisterAgentReq leads to a hunt for an aggregator service and a new
 * PmPmcciSession towards it. Incoming signals are dispatched by receiveSignal to the handle
 * methods. These look up the session by its connection reference, forward the response to it, then
 * re-count sessions to decide whether to tell the Callback that a phase is complete. Commands such
 * as freeze, report and activate are fanned out to every non-terminated session through
 * PmcciSessionProcessor objects, whose isProcessing side also serves the counting. Two maps hold
 * the shared state: PMARI server reference to client reference, and PMCCI client reference to
 * session.
 */
package se.elnolia.crbs.cat.pmproxy;

import java.util.Random;

import se.elnolia.crbs.cat.pmapplication.PmThreadSwitcherI;
import se.elnolia.crbs.cat.pmcommon.PmBase;
import se.elnolia.crbs.cat.pmcommon.PmClassCounter;
import se.elnolia.crbs.cat.pmcommon.PmClassCounterDefinition;
import se.elnolia.crbs.cat.pmcommon.PmClassCounterDefinitions;
import se.elnolia.crbs.cat.pmcommon.PmCounterDefinition;
import se.elnolia.crbs.cat.pmcommon.PmCounterRegistrationItem;
import se.elnolia.crbs.cat.pmcommon.PmLists;
import se.elnolia.crbs.cat.pmcommon.PmMaps;
import se.elnolia.crbs.cat.pmpms.PmMeasuredDataI;
import se.elnolia.crbs.cat.pmpms.PmMeasuredInstantData;
import se.elnolia.crbs.cat.pmproxy.signals.PmBaseSignal;
import se.elnolia.crbs.cat.pmproxy.signals.PmSignals;
import se.elnolia.crbs.omf.mao.genericmo.attributes.manager.PmCounter;

/************************************************************************
 * <p>
 * Class handling all PMCCI processing. Each PMCCI session will be represented
 * by objects of class PmPmcciSession.
 * </p>
 ***********************************************************************/
public class PmSessionHandler
    extends PmBase
    implements PmProxyListenerI,
        PmSignals.Receive.PmSignalReceiver
{

    //////////////
    // Fields
    //////////////

    private final long INVALID_CLIENT_CONNECTION_REF = -9999;

    /**
     * This map is to map 'serverConnectionRef', needed in AI protocol, with
     * 'clientConnectionRef', needed in CI protocol.
     * serverConnectionRef->clientConnectionRef
     */
    private final PmMaps.PmariSessionMap m_pmariSessions = new PmMaps.PmariSessionMap();

    /**
     * This map is to map 'clientConnectionRef' to Pmcci sessions objects.
     * clientConnectionRef->PmPmcciSession
     */
    private final PmMaps.PmcciSessionMap m_pmcciSessions = new PmMaps.PmcciSessionMap();

    /**
     * The only PMARI protocol revision accepted: a connect request succeeds only if its list
     * contains this value, and the confirm reports it back as the selected revision.
     */
    private final long m_supportedPmariProcotolRevision = 1;

    /**
     * Source of the random references handed out by getSessionId; the seeded constructor resets it
     * so the sequence of references repeats for a given seed.
     */
    private final Random m_random = new Random();

    /**
     * Used for signal registration and sending, sender pid lookup and service hunting; it is also
     * handed to each new PmPmcciSession.
     */
    private final PmProxyI m_proxy;
    /**
     * Notified here when all sessions finish a phase; it is also handed to each new
     * PmPmcciSession.
     */
    private final Callback m_callback;
    /**
     * Not used directly by this class; it is only passed on to each new PmPmcciSession.
     */
    private final PmThreadSwitcherI m_threadSwitcher;

    /**
     * We only have got one FreezeCountersProcessor which could be shared
     * between all sessions, instead of instantiating one for each session.
     */
    private final PmcciSessionProcessor m_freezeCountersProcessor = new FreezeCountersProcessor();

    /**
     * We only have got one ReportCountersProcessor which could be shared
     * between all sessions, instead of instantiating one for each session.
     */
    private final PmcciSessionProcessor m_reportCountersProcessor = new ReportCountersProcessor();

    /**
     * We only have got one ReportInstantCountersProcessor which could be shared
     * between all sessions, instead of instantiating one for each session.
     */
    private final PmcciSessionProcessor m_reportInstantCountersProcessor = new ReportInstantCountersProcessor();

    /**
     * We only have got one ActivateCountersProcessor for checking the updating
     * active state, which could be shared between all sessions, instead of
     * instantiating one for each session.
     */
    private final PmcciSessionProcessor m_checkUpdatingActiveProcessor = new ActivateCountersProcessor();

    //////////////
    // Public methods
    //////////////

    public PmSessionHandler(
        PmProxyI proxy,
        Callback callback,
        PmThreadSwitcherI threadSwitcher)
    {
        super();
        enter("PmSessionHandler");
        m_proxy = proxy;
        m_callback = callback;
        m_threadSwitcher = threadSwitcher;
        general("PmSessionHandler: Listening for PMARI and PMCCI signals");
        // Registration comes last, after all fields are assigned, because it hands this object to
        // the proxy as the receiver of the listed signals.
        m_proxy.registerSignals(this, PmSignals.Receive.SignalDescriptors);
    }

    /**
     * Same as the three-argument constructor but with a fixed seed, so the generated connection
     * references are repeatable.
     */
    public PmSessionHandler(
        PmProxyI proxy,
        Callback callback,
        PmThreadSwitcherI threadSwitcher,
        int seed)
    {
        this(proxy, callback, threadSwitcher);
        // Reseeding after this() still affects every reference, since getSessionId is not called
        // during construction.
        m_random.setSeed(seed);
    }

    private int getSessionId()
    {
        // Yields a value from 0 to 999,999,999, so a generated reference is never negative and
        // never equals INVALID_CLIENT_CONNECTION_REF. Nothing here checks it against existing
        // keys; the maps' add decides, and callers treat a false result as failure.
        return m_random.nextInt(1000000000);
    }

    public boolean activateCounters(PmClassCounter[] activatedClassCounters)
    {
        enter("activateCounters");
        // A new processor is built per call because it carries the counters to activate; the
        // result is true if any non-terminated session returned true.
        return processPmcciSessions(new ActivateCountersProcessor(activatedClassCounters));
    }

    public boolean deactivateCounters(PmClassCounter[] deactivatedClassCounters)
    {
        enter("deactivateCounters");
        // Same pattern as activateCounters, with a per-call processor holding the counters to
        // deactivate.
        return processPmcciSessions(new DeactivateCountersProcessor(deactivatedClassCounters));
    }

    public boolean freezeCounters()
    {
        enter("freezeCounters");
        // The shared processor suffices because freezing needs no arguments;
        // checkFreezeCountersStatus later reuses the same instance to count sessions still
        // freezing.
        return processPmcciSessions(m_freezeCountersProcessor);
    }

    public boolean reportCounters()
    {
        enter("reportCounters");
        // As with freezing, the shared instance both starts the report here and later counts
        // sessions still reporting in checkReportCountersStatus.
        return processPmcciSessions(m_reportCountersProcessor);
    }

    public boolean reportInstantCounters(String moLDN, String moClassName, String[] counterNames)
    {
        enter("reportInstantCounters");
        // Sessions that have not registered moClassName are skipped and contribute false, so the
        // result is true only if some session holding that class started a report.
        return processPmcciSessions(new ReportInstantCountersProcessor(moLDN, moClassName, counterNames));
    }

    public void enableCountersForReporting(PmClassCounter[] enabledClassCounters)
    {
        enter("enableCountersForReporting");
        // Unlike processPmcciSessions, this reaches terminated sessions as well, since no
        // isTerminated check is made.
        PmPmcciSession[] sessions = m_pmcciSessions.getValues();
        for (int iter = 0; iter < sessions.length; iter++)
        {
            PmPmcciSession session = sessions[iter];
            session.enableCountersForReporting(enabledClassCounters);
        }
    }

    public void compareCounterRegistrations(PmLists.PmCounterRegistrationItemList counterRegistrationItems)
    {
        // Compares the counter registrations received via OAM against those each PMCCI session
        // registered, in both directions, and only logs the differences at info level; no state of
        // this handler or of the sessions is changed.
        enter("compareCounterRegistrations");

        PmClassCounterDefinitions oamClassCounterDefinitions = new PmClassCounterDefinitions();
        // Argument fixations:
        long oamMaxNumberOfMoInstances = 9999;

        // Class ids and counter ids are just positions in the input lists, and every class gets
        // the fixed instance limit of 9999; e.g. the third item becomes class id 2, and its first
        // counter gets counter id 0.
        for (int i = 0; i < counterRegistrationItems.size(); i++)
        {
            PmCounterRegistrationItem oamMoClassCounterType = counterRegistrationItems.get(i);
            String oamMoClassName = oamMoClassCounterType.moClassName;
            int oamMoClassId = i;
            // Fetches the definition for this class from the local collection so the counters
            // below can be added to it.
            PmClassCounterDefinition oamClassCounterDefinition =
                oamClassCounterDefinitions.getClassCounterDefinition(
                    oamMoClassId,
                    oamMaxNumberOfMoInstances,
                    oamMoClassName);

            PmCounter[] oamCounters = oamMoClassCounterType.pmCounters;
            for (int j = 0; j < oamCounters.length; j++)
            {
                PmCounter oamCounter = oamCounters[j];
                int oamCounterId = j;
                String oamCounterName = oamCounter.getCounterName();
                int oamCounterMultiplicity = oamCounter.getMultiplicity();
                PmCounterDefinition oamCounterDefinition =
                    new PmCounterDefinition(
                        oamCounterId,
                        oamCounterName,
                        oamCounterMultiplicity);
                oamClassCounterDefinition.addCounterDefinition(oamCounterDefinition);
            }
        }

        // First pass: every class and counter that a PMCCI session registered must exist among the
        // OAM registrations.
        PmPmcciSession[] sessions = m_pmcciSessions.getValues();
        for (int iter = 0; iter < sessions.length; iter++)
        {
            PmPmcciSession session = sessions[iter];

            String serverInstanceName = session.getServerInstanceName();

            PmClassCounterDefinitions pmcciClassCounterDefinitions = session.getClassCounterDefinitions();
            PmClassCounterDefinition[] pmcciClassCounterDefs = pmcciClassCounterDefinitions.getClassCounterDefs();

            for (int i = 0; i < pmcciClassCounterDefs.length; i++)
            {
                PmClassCounterDefinition pmcciClassCounterDef = pmcciClassCounterDefs[i];
                String pmcciMoClassName = pmcciClassCounterDef.moClassName;

                PmClassCounterDefinition oamClassCounterDefinition =
                    oamClassCounterDefinitions.findClassCounterDefinitionByName(pmcciMoClassName);

                // A class missing from OAM skips the counter check for that class, so its counters
                // are not listed one by one.
                if (oamClassCounterDefinition == null)
                {
                    // Did not find a match for this MoClassName.
                    info(
                        new StringBuffer()
                            .append("For PMCCI service name (")
                            .append(serverInstanceName)
                            .append("), found inconsistent counter registrations.")
                            .toString());
                    info(
                        new StringBuffer()
                            .append("Could not find MoClassName (")
                            .append(pmcciMoClassName)
                            .append(") among MoClasses registered via OAM.")
                            .toString());
                    continue;
                }

                PmCounterDefinition[] pmcciCounterDefs = pmcciClassCounterDef.getCounterDefs();

                // Reset per class, so the session header is printed before the first missing
                // counter of each class; a session with two classes that both miss counters prints
                // the header twice.
                boolean printOnce = true;
                for (int j = 0; j < pmcciCounterDefs.length; j++)
                {
                    PmCounterDefinition pmcciCounterDef = pmcciCounterDefs[j];
                    String pmcciCounterName = pmcciCounterDef.counterName;

                    PmCounterDefinition oamCounterDefinition =
                        oamClassCounterDefinition.findCounterDefinitionByName(pmcciCounterName);

                    if (oamCounterDefinition == null)
                    {
                        // Did not find a match for this CounterName.
                        if (printOnce)
                        {
                            // Print header only before first output.
                            info(
                                new StringBuffer()
                                    .append("For PMCCI service name (")
                                    .append(serverInstanceName)
                                    .append("), found inconsistent counter registrations.")
                                    .toString());
                        }
                        info(
                            new StringBuffer()
                                .append("Could not find CounterName (")
                                .append(pmcciCounterName)
                                .append(") for MoClassName (")
                                .append(pmcciMoClassName)
                                .append(") among counters registered via OAM.")
                                .toString());
                        printOnce = false;
                    }
                }
            }
        }

        // Second pass, the reverse direction: each OAM class and counter must be found in at least
        // one session, not in all of them.
        PmClassCounterDefinition[] oamClassCounterDefs = oamClassCounterDefinitions.getClassCounterDefs();
        for (int i = 0; i < oamClassCounterDefs.length; i++)
        {
            PmClassCounterDefinition oamClassCounterDef = oamClassCounterDefs[i];
            String oamMoClassName = oamClassCounterDef.moClassName;

            boolean foundOamMoClass = false;

            // Stops at the first session that has registered this class name.
            for (int iter = 0; iter < sessions.length; iter++)
            {
                PmPmcciSession session = sessions[iter];

                PmClassCounterDefinitions pmcciClassCounterDefinitions = session.getClassCounterDefinitions();

                PmClassCounterDefinition pmcciClassCounterDefinition =
                    pmcciClassCounterDefinitions.findClassCounterDefinitionByName(oamMoClassName);

                if (pmcciClassCounterDefinition != null)
                {
                    // Found it!
                    foundOamMoClass = true;
                    break;
                }
            }

            // With no session holding the class, its counters are not checked individually.
            if (!foundOamMoClass)
            {
                // Did not find a match for this MoClassName.
                info(
                    new StringBuffer()
                        .append("Could not find MoClassName (")
                        .append(oamMoClassName)
                        .append(") among MoClasses registered via the PmCounterAggregator.")
                        .toString());
                continue;
            }

            PmCounterDefinition[] oamCounterDefs = oamClassCounterDef.getCounterDefs();
            for (int j = 0; j < oamCounterDefs.length; j++)
            {
                PmCounterDefinition oamCounterDef = oamCounterDefs[j];
                String oamCounterName = oamCounterDef.counterName;

                boolean foundOamCounter = false;

                // A counter counts as found only in a session that also has the class; a session
                // lacking the class is passed over.
                for (int iter = 0; iter < sessions.length; iter++)
                {
                    PmPmcciSession session = sessions[iter];

                    PmClassCounterDefinitions pmcciClassCounterDefinitions = session.getClassCounterDefinitions();

                    PmClassCounterDefinition pmcciClassCounterDefinition =
                        pmcciClassCounterDefinitions.findClassCounterDefinitionByName(oamMoClassName);

                    if (pmcciClassCounterDefinition != null)
                    {
                        // and now search for the counter name
                        PmCounterDefinition pmcciCounterDefinition =
                            pmcciClassCounterDefinition.findCounterDefinitionByName(oamCounterName);

                        if (pmcciCounterDefinition != null)
                        {
                            // Found it!
                            foundOamCounter = true;
                            break;
                        }
                    }
                }

                if (!foundOamCounter)
                {
                    // Did not find a match for this CounterName.
                    info(
                        new StringBuffer()
                            .append("Could not find CounterName (")
                            .append(oamCounterName)
                            .append(") for MoClassName (")
                            .append(oamMoClassName)
                            .append(") among counters registered via the PmCounterAggregator.")
                            .toString());
                }
            }
        }
    }

    public void checkUpdatingActive()
    {
        enter("checkUpdatingActive");
        // Uses the shared ActivateCountersProcessor only for its isProcessing side; since both
        // activate and deactivate processors test isUpdatingActive, the count covers both. Each
        // call that finds zero notifies the callback again.
        int count = countProcessingPmcciSessions(m_checkUpdatingActiveProcessor);
        if (count == 0)
        {
            m_callback.sessionHandler_allSessionsAreDoneUpdatingActive();
        }
    }

    /**
     * If there are no sessions that are still freezing counters,
     * we will tell the callback that the sessions are done freezing.
     */
    public void checkFreezeCountersStatus()
    {
        enter("checkFreezeCountersStatus");
        // Counts across all sessions, terminated ones included, so the callback fires only when no
        // session reports it is still freezing; with no sessions at all the count is 0 and the
        // callback fires at once.
        int count = countProcessingPmcciSessions(m_freezeCountersProcessor);
        if (count == 0)
        {
            m_callback.sessionHandler_allSessionsAreDoneFreezing();
        }
    }

    /**
     * If there are no sessions that are still reporting counters,
     * we will tell the callback that the sessions are done reporting.
     */
    public void checkReportCountersStatus()
    {
        enter("checkReportCountersStatus");
        // Same rule as for freezing: a zero count over all sessions, including none at all,
        // triggers the done-reporting callback.
        int count = countProcessingPmcciSessions(m_reportCountersProcessor);
        if (count == 0)
        {
            m_callback.sessionHandler_allSessionsAreDoneReporting();
        }
    }

    /**
     * If there are no sessions that are still reporting instant counters,
     * we will tell the callback that the sessions are done reporting instant counters.
     */
    public void checkReportInstantCountersStatus()
    {
        enter("checkReportInstantCountersStatus");
        // Same rule again, using the shared instant-report processor only to count sessions still
        // reporting instant counters.
        int count = countProcessingPmcciSessions(m_reportInstantCountersProcessor);
        if (count == 0)
        {
            m_callback.sessionHandler_allSessionsAreDoneReportingInstantCounters();
        }
    }

    public void terminateNonRespondingSessions()
    {
        enter("terminateNonRespondingSessions");

        PmPmcciSession[] sessions = m_pmcciSessions.getValues();

        for (int iter = 0; iter < sessions.length; iter++)
        {
            PmPmcciSession session = sessions[iter];
            // Terminated sessions are skipped; terminateNonResponding decides per session whether
            // it counts as non-responding.
            if (!session.isTerminated())
            {
                session.terminateNonResponding();
            }
        }
    }

    //////////////
    // Public methods, PMARI protocol.
    //////////////

    /**
     * PMARI function.
     * Handle PmariConnToServerReq signal.
     */
    public void handlePmariConnToServerReq(PmSignals.Receive.PmariConnToServerReq signal)
    {
        enter("handlePmariConnToServerReq");
        // Check whether the supported protocol revision matches:
        long[] protRevArray = signal.supportedProtocolRevisionsList;
        // The loop does not stop early; found becomes true if any entry equals the supported
        // revision, e.g. a list {2, 1} is accepted and an empty list is rejected.
        boolean found = false;
        for (int i = 0; i < protRevArray.length; i++)
        {
            if (protRevArray[i] == m_supportedPmariProcotolRevision)
            {
                found = true;
            }
        }
        if (!found)
        {
            StringBuffer errorBuff = new StringBuffer();
            errorBuff.append("No matching PMARI protocol revision, supported: ");
            errorBuff.append(m_supportedPmariProcotolRevision);
            errorBuff.append(" Requested:");
            for (int i = 0; i < protRevArray.length; i++)
            {
                errorBuff.append(" ");
                errorBuff.append(protRevArray[i]);
            }
            errorBuff.append(" For pid: ");
            errorBuff.append(m_proxy.getSenderPid(signal));
            error(errorBuff.toString());

            // A revision mismatch is answered with connection reference 0 and error code 1, and no
            // session is recorded.
            PmSignals.Send.PmariConnToServerRej pmariConnectionRej = new PmSignals.Send.PmariConnToServerRej();
            pmariConnectionRej.procedureRef = signal.procedureRef;
            pmariConnectionRej.connectionRef = 0;
            pmariConnectionRej.errorCode = 1;
            m_proxy.sendSignal(pmariConnectionRej, m_proxy.getSenderPid(signal));
            return;
        }

        // A fresh random server reference; the client's own connectionRef from the request is
        // stored against it.
        long serverConnectionRef = getSessionId();

        // Create and add the session details to a session map
        if (!addPmariSession(serverConnectionRef, signal.connectionRef))
        {
            // Reached when the map refuses the pair; this error follows the one already logged in
            // addPmariSession, and the reject uses error code 99.
            error(new StringBuffer()
                    .append("Failed to add PMARI session for serverConnectionRef: ")
                    .append(serverConnectionRef)
                    .toString());

            PmSignals.Send.PmariConnToServerRej pmariConnectionRej = new PmSignals.Send.PmariConnToServerRej();
            pmariConnectionRej.procedureRef = signal.procedureRef;
            pmariConnectionRej.connectionRef = 0;
            pmariConnectionRej.errorCode = 99;
            m_proxy.sendSignal(pmariConnectionRej, m_proxy.getSenderPid(signal));
            return;
        }

        general(new StringBuffer()
            .append("Created new PMARI session: ")
            .append(serverConnectionRef)
            .toString());

        // Send a cfm to the PMARI client with the new serverConnectionRef and the supported version
        PmSignals.Send.PmariConnToServerCfm pmariConnectionCfm = new PmSignals.Send.PmariConnToServerCfm();
        // The confirm carries the new server reference, which later PMARI requests such as
        // PmariRegisterAgentReq must send back as connectionRef.
        pmariConnectionCfm.procedureRef = signal.procedureRef;
        pmariConnectionCfm.connectionRef = serverConnectionRef;
        pmariConnectionCfm.selectedProtocolRevision = m_supportedPmariProcotolRevision;
        m_proxy.sendSignal(pmariConnectionCfm, m_proxy.getSenderPid(signal));
    }

    /**
     * PMARI function
     * Handle PmariRegisterAgentReq signal.
     */
    public void handlePmariRegisterAgentReq(PmSignals.Receive.PmariRegisterAgentReq signal)
    {
        enter("handlePmariRegisterAgentReq");
        // The request's connectionRef is the server reference given out in the connect confirm; it
        // is mapped back to the client's own reference.
        long clientConnectionRef = getPmariClientConnectionRef(signal.connectionRef);

        // An unknown reference gets no reply at all; only the error logged in
        // getPmariClientConnectionRef records it.
        if (clientConnectionRef == INVALID_CLIENT_CONNECTION_REF)
            return;

        PmSignals.Send.PmariRegisterAgentCfm pmariRegisterAgentCfm = new PmSignals.Send.PmariRegisterAgentCfm();
        pmariRegisterAgentCfm.procedureRef = signal.procedureRef;
        // The confirm returns the client's own reference, not the server one.
        pmariRegisterAgentCfm.connectionRef = clientConnectionRef;
        // The confirm goes out before the aggregator is hunted, so it is sent whether or not the
        // PMCCI session is later created.
        m_proxy.sendSignal(pmariRegisterAgentCfm, m_proxy.getSenderPid(signal));

        String serverInstanceName = signal.serverInstanceName;

        // Now we look for the pid of the aggregator:
        general(new StringBuffer()
            .append("Looking for Aggregator service: ")
            .append(serverInstanceName)
            .toString());

        // The returned pid is used as is; it is not checked before the session is created.
        int aggregatorPid = m_proxy.huntForServiceName(serverInstanceName);

        general(new StringBuffer()
            .append("Found Aggregator PMCCI service at pid: ")
            .append(aggregatorPid)
            .toString());

        // now use this pid to create and start a client for this aggregator
        createPmcciSession(aggregatorPid, serverInstanceName);

    }

    //////////////
    // Public methods, PMCCI protocol
    //////////////

    public void handlePmcciConnToServerCfm(PmSignals.Receive.PmcciConnToServerCfm signal)
    {
        enter("handlePmcciConnToServerCfm");
        // Every PMCCI handler resolves the session by the client reference it was started with;
        // getPmcciSession returns null, after logging, for unknown or terminated sessions, and the
        // signal is then dropped without any status check.
        PmPmcciSession session = getPmcciSession(signal.connectionRef);
        if (session == null)
        {
            return;
        }
        session.connToServerCfm(
            signal.procedureRef,
            signal.connectionRef,
            signal.selectedProtocolRevision);
    }

    public void handlePmcciConnToServerRej(PmSignals.Receive.PmcciConnToServerRej signal)
    {
        enter("handlePmcciConnToServerRej");
        PmPmcciSession session = getPmcciSession(signal.procedureRef);
        if (session == null)
        {
            return;
        }
        session.connToServerRej(
            signal.procedureRef,
            signal.connectionRef,
            signal.errorCode);
    }

    public void handlePmcciRegisterCountersRreq2(PmSignals.Receive.PmcciRegisterCountersRreq2 signal)
    {
        enter("handlePmcciRegisterCountersRreq2");
        PmPmcciSession session = getPmcciSession(signal.connectionRef);
        if (session == null)
        {
            return;
        }
        // moreDataExists is an integer flag in the signal; any non-zero value means more chunks
        // follow.
        session.registerCounters(
            signal.procedureRef,
            signal.moreDataExists != 0,
            signal.moClassItems);
    }

    public void handlePmcciRegisterMeasobjRreq(PmSignals.Receive.PmcciRegisterMeasobjRreq signal)
    {
        enter("handlePmcciRegisterMeasobjRreq");
        PmPmcciSession session = getPmcciSession(signal.connectionRef);
        if (session == null)
        {
            return;
        }
        session.registerMeasurementObjects(
            signal.procedureRef,
            signal.usePmFwkMoInstanceIdService != 0,
            signal.measobjItems);
    }

    public void handlePmcciDeregisterMeasobjRreq(PmSignals.Receive.PmcciDeregisterMeasobjRreq signal)
    {
        enter("handlePmcciDeregisterMeasobjRreq");
        PmPmcciSession session = getPmcciSession(signal.connectionRef);
        if (session == null)
        {
            return;
        }
        session.deregisterMeasurementObjects(
            signal.procedureRef,
            signal.measobjItems);
    }

    public void handlePmcciSetActiveCountersCfm(PmSignals.Receive.PmcciSetActiveCountersCfm signal)
    {
        enter("handlePmcciSetActiveCountersCfm");
        PmPmcciSession session = getPmcciSession(signal.connectionRef);
        if (session == null)
        {
            return;
        }
        // The session decides whether its answer needs a recount; only then is checkUpdatingActive
        // run, which may tell the callback that all sessions are done.
        boolean needToCountActiveCounters = session.setActiveCountersCfm(signal.procedureRef);
        if (needToCountActiveCounters)
        {
            // There are some sessions that still awaits a response. Let's count how many.
            this.checkUpdatingActive();
        }
    }

    public void handlePmcciSetActiveCountersRej(PmSignals.Receive.PmcciSetActiveCountersRej signal)
    {
        enter("handlePmcciSetActiveCountersRej");
        PmPmcciSession session = getPmcciSession(signal.connectionRef);
        if (session == null)
        {
            return;
        }
        // Same flow as the confirm, with the rejection message passed to the session.
        boolean needToCountActiveCounters = session.setActiveCountersRej(
            signal.procedureRef,
            signal.errorItem.errorMessage);
        if (needToCountActiveCounters)
        {
            this.checkUpdatingActive();
        }
    }

    public void handlePmcciFreezeCountersCfm(PmSignals.Receive.PmcciFreezeCountersCfm signal)
    {
        enter("handlePmcciFreezeCountersCfm");
        PmPmcciSession session = getPmcciSession(signal.connectionRef);
        if (session == null)
        {
            return;
        }
        // Status is re-checked after every confirm, so the callback fires on the confirm that
        // leaves no session freezing.
        session.freezeCountersCfm(signal.procedureRef);
        checkFreezeCountersStatus();
    }

    public void handlePmcciFetchFrozenCountersCfm(PmSignals.Receive.PmcciFetchFrozenCountersCfm signal)
    {
        enter("handlePmcciFetchFrozenCountersCfm");
        PmPmcciSession session = getPmcciSession(signal.connectionRef);
        if (session == null)
        {
            return;
        }
        session.fetchFrozenCountersCfm(signal.procedureRef);
        // A fetch ends in a confirm or a reject, and the report status is re-checked after either.
        checkReportCountersStatus();
    }

    public void handlePmcciFetchFrozenCountersRej(PmSignals.Receive.PmcciFetchFrozenCountersRej signal)
    {
        enter("handlePmcciFetchFrozenCountersRej");
        PmPmcciSession session = getPmcciSession(signal.connectionRef);
        if (session == null)
        {
            return;
        }
        session.fetchFrozenCountersRej(signal.procedureRef, signal.errorItem.errorMessage);
        checkReportCountersStatus();
    }

    public void handlePmcciFetchFrozenCountersRdata(PmSignals.Receive.PmcciFetchFrozenCountersRdata signal)
    {
        enter("handlePmcciFetchFrozenCountersRdata");
        PmPmcciSession session = getPmcciSession(signal.connectionRef);
        if (session == null)
        {
            return;
        }
        // Status is also checked after every data chunk, including ones with more data pending;
        // the session's isReportingCounters decides whether it still counts as busy.
        session.fetchFrozenCountersRdata(
                signal.procedureRef,
                signal.moreDataExists != 0,
                signal.counterCollectItems);
        checkReportCountersStatus();
    }

    public void handlePmcciFetchInstantCountersCfm(PmSignals.Receive.PmcciFetchInstantCountersCfm signal)
    {
        enter("handlePmcciFetchInstantCountersCfm");
        PmPmcciSession session = getPmcciSession(signal.connectionRef);
        if (session == null)
        {
            return;
        }
        // The instant fetch confirm identifies the instance by class id and instance id in
        // addition to the procedure reference.
        session.fetchInstantCountersCfm(signal.procedureRef, signal.moClassId, signal.moInstanceId);
        checkReportInstantCountersStatus();
    }

    public void handlePmcciFetchInstantCountersRej(PmSignals.Receive.PmcciFetchInstantCountersRej signal)
    {
        enter("handlePmcciFetchInstantCountersRej");
        PmPmcciSession session = getPmcciSession(signal.connectionRef);
        if (session == null)
        {
            return;
        }
        session.fetchInstantCountersRej(
                signal.procedureRef,
                signal.moClassId,
                signal.moInstanceId,
                signal.errorItem.errorMessage);
        checkReportInstantCountersStatus();
    }

    public void handlePmcciFetchInstantCountersRdata(PmSignals.Receive.PmcciFetchInstantCountersRdata signal)
    {
        enter("handlePmcciFetchInstantCountersRdata");
        PmPmcciSession session = getPmcciSession(signal.connectionRef);
        if (session == null)
        {
            // Unlike the other PMCCI handlers, this one logs an extra error of its own before
            // dropping the signal.
            error(
                new StringBuffer()
                    .append("Could not locate session with connectionRef: ")
                    .append(signal.connectionRef)
                    .toString());
            return;
        }
        session.fetchInstantCountersRdata(
                signal.procedureRef,
                signal.moreDataExists != 0,
                signal.moClassId,
                signal.moInstanceId,
                signal.instantCounterCollectItems);
        checkReportInstantCountersStatus();
    }

    //////////////
    // Session management
    //////////////

    /**
     * Create a new PMCCI session towards the aggregator at the given pid
     * and start it.
     */
    public void createPmcciSession(int pid, String serverInstanceName)
    {
        enter("createPmcciSession");

        // The client reference is independent of any PMARI reference; responses from the
        // aggregator are looked up by it.
        long clientConnectionRef = getSessionId();

        // The session object is built before it is added; if the map refuses the reference, the
        // session is dropped without ever being started.
        PmPmcciSession session = new PmPmcciSession(
            m_proxy,
            pid,
            m_callback,
            m_threadSwitcher,
            serverInstanceName);

        // Add session to map so we can relate serverConnectionRef with client connection ref.
        if (!addPmcciSession(clientConnectionRef, session))
            return;

        // Adding to the map before starting means getPmcciSession can already find the session
        // when any signal carrying this reference is handled.
        general(new StringBuffer()
            .append("New PMCCI session created for pid: ")
            .append(pid)
            .append(" id: ")
            .append(clientConnectionRef)
            .toString());

        // Start the session.
        session.start(clientConnectionRef);
    }

    /**
     * Run processor for all non-terminated sessions.
     * @returns true if any session returns true, false otherwise!
     */
    public boolean processPmcciSessions(PmcciSessionProcessor processor)
    {
        enter("processPmcciSessions");
        PmPmcciSession[] sessions = m_pmcciSessions.getValues();

        general(new StringBuffer()
            .append("Total count of sessions: ")
            .append(sessions.length)
            .toString());

        boolean res = false;
        int count = 0;
        for (int iter = 0; iter < sessions.length; iter++)
        {
            PmPmcciSession session = sessions[iter];

            if (!session.isTerminated())
            {
                // The non-short-circuit |= makes every non-terminated session run the processor
                // even after one returned true; e.g. with false and true from two live sessions
                // plus one terminated session, res is true and count is 2.
                res |= processor.processPmcciSession(session);
                count++;
            }
        }

        general(new StringBuffer()
            .append("Total count of processed sessions: ")
            .append(count)
            .toString());

        return res;
    }

    /**
     * Run processor for all sessions.
     * @returns count of sessions that are still processing.
     */
    public int countProcessingPmcciSessions(PmcciSessionProcessor processor)
    {
        enter("countProcessingPmcciSessions");
        int count = 0;
        PmPmcciSession[] sessions = m_pmcciSessions.getValues();

        general(new StringBuffer()
            .append("Total count of sessions: ")
            .append(sessions.length)
            .toString());

        for (int iter = 0; iter < sessions.length; iter++)
        {
            PmPmcciSession session = sessions[iter];

            // Unlike processPmcciSessions, terminated sessions are not skipped; whether they count
            // depends on what the session's state query returns.
            if (processor.isProcessing(session))
            {
                count = count + 1;
            }
        }

        general(new StringBuffer()
            .append("Total count of matching sessions: ")
            .append(count)
            .toString());

        return count;
    }

    /**
     * Dispatch a received signal to the matching handler.
     */
    public void receiveSignal(PmBaseSignal signal)
    {
        enter("receiveSignal");
        if (signal == null)
        {
            error("Signal must not be null");
            return;
        }

        // Dispatch to the matching handle method is done by PmSignals.Receive; a false result
        // means no handler matched, and the signal is only logged.
        if (!PmSignals.Receive.receiveSignal(this, signal))
        {
            error(
                new StringBuffer()
                    .append("Unrecognized signal: ")
                    .append(signal.toString())
                    .toString());
        }
    }

    public boolean addPmariSession(long serverConnectionRef, long clientConnectionRef)
    {
        enter("addPmariSession");

        // A false result from the map is logged and passed up; handlePmariConnToServerReq answers
        // it with a reject.
        if (!m_pmariSessions.add(serverConnectionRef, clientConnectionRef))
        {
            error(new StringBuffer()
                .append("Failed to add PMARI session for serverConnectionRef: ")
                .append(serverConnectionRef)
                .toString());
            return false;
        }
        return true;
    }

    public long getPmariClientConnectionRef(long serverConnectionRef)
    {
        enter("getPmariClientConnectionRef");

        // Missing keys return the sentinel given as default, so callers compare against
        // INVALID_CLIENT_CONNECTION_REF rather than null.
        long clientConnectionRef = m_pmariSessions.get(serverConnectionRef, INVALID_CLIENT_CONNECTION_REF);

        if (clientConnectionRef == INVALID_CLIENT_CONNECTION_REF)
        {
            error(new StringBuffer()
                .append("No PMARI session found for serverConnectionRef: ")
                .append(serverConnectionRef)
                .toString());
        }
        return clientConnectionRef;
    }

    public boolean addPmcciSession(long clientConnectionRef, PmPmcciSession session)
    {
        enter("addPmcciSession");

        // A false result leaves the session out of the map, and createPmcciSession then never
        // starts it.
        if (!m_pmcciSessions.add(clientConnectionRef, session))
        {
            error(new StringBuffer()
                .append("Failed to add PMCCI session for clientConnectionRef:")
                .append(clientConnectionRef)
                .toString());
            return false;
        }
        return true;
    }

    public PmPmcciSession getPmcciSession(long clientConnectionRef)
    {
        enter(new StringBuffer()
            .append("getPmcciSession ")
            .append(clientConnectionRef).toString());

        PmPmcciSession session = m_pmcciSessions.get(clientConnectionRef);

        // Both an unknown and a terminated session yield null after logging, so handlers ignore
        // late signals for sessions that have ended.
        if (session == null)
        {
            error(new StringBuffer().append("No PMCCI Session found for clientConnectionRef: ")
                .append(clientConnectionRef)
                .toString());
        }
        else if (session.isTerminated())
        {
            error(new StringBuffer()
                .append("Received unexpected action towards PMCCI session with clientConnectionRef: ")
                .append(clientConnectionRef)
                .append(" in state terminated! ")
                .toString());
            return null;
        }
        return session;
    }

    /**
     * Check if any PmPmcciSession is still running.
     * @return true if at least one session is running, false otherwise
     */
    public boolean hasRunningSessions()
    {
        enter("hasRunningSessions");
        PmPmcciSession[] sessions = m_pmcciSessions.getValues();

        general(new StringBuffer()
            .append("Total count of sessions: ")
            .append(sessions.length)
            .toString());

        for (int iter = 0; iter < sessions.length; iter++)
        {
            PmPmcciSession session = sessions[iter];

            // Returns at the first running session; sessions that are not running are passed over.
            if (session.isRunning())
            {
                // this session is running and awaiting response
                enter("Session is running and awaiting");
                return true;
            }
        }
        return false;
    }

    /**
     * Holds the counters to activate; the no-argument form starts with an empty array and is the
     * shared instance used only to count sessions still updating active state.
     */
    public class ActivateCountersProcessor implements PmcciSessionProcessor
    {
        private PmClassCounter[] m_activatedClassCounters = new PmClassCounter[0];

        public ActivateCountersProcessor()
        {
        }

        public ActivateCountersProcessor(PmClassCounter[] activatedClassCounters)
        {
            m_activatedClassCounters = activatedClassCounters;
        }

        public boolean isProcessing(PmPmcciSession session)
        {
            // Shares the isUpdatingActive test with DeactivateCountersProcessor, so a single count
            // covers both activations and deactivations.
            return session.isUpdatingActive();
        }

        public boolean processPmcciSession(PmPmcciSession session)
        {
            return session.activateCounters(m_activatedClassCounters);
        }
    }

    /**
     * Mirror of ActivateCountersProcessor for deactivation; no shared instance of it exists here,
     * and one is built per deactivateCounters call.
     */
    public class DeactivateCountersProcessor implements PmcciSessionProcessor
    {
        private final PmClassCounter[] m_deactivatedClassCounters;

        public DeactivateCountersProcessor()
        {
            // simplify code when using null pointers
            m_deactivatedClassCounters = new PmClassCounter[0];
        }

        public DeactivateCountersProcessor(PmClassCounter[] deactivatedClassCounters)
        {
            m_deactivatedClassCounters = deactivatedClassCounters;
        }

        public boolean isProcessing(PmPmcciSession session)
        {
            return session.isUpdatingActive();
        }

        public boolean processPmcciSession(PmPmcciSession session)
        {
            return session.deactivateCounters(m_deactivatedClassCounters);
        }
    }

    /**
     * Holds no state, so a single shared instance serves both for starting a freeze and for
     * counting sessions still freezing.
     */
    public class FreezeCountersProcessor implements PmcciSessionProcessor
    {
        public boolean isProcessing(PmPmcciSession session)
        {
            return session.isFreezingCounters();
        }

        public boolean processPmcciSession(PmPmcciSession session)
        {
            return session.freezeCounters();
        }
    }

    /**
     * Holds no state, so the shared instance both starts reports and counts sessions still
     * reporting.
     */
    public class ReportCountersProcessor implements PmcciSessionProcessor
    {
        public boolean isProcessing(PmPmcciSession session)
        {
            return session.isReportingCounters();
        }

        public boolean processPmcciSession(PmPmcciSession session)
        {
            return session.reportCounters();
        }
    }

    /**
     * Holds the target instance LDN, class name and counter names for one report; the shared
     * instance built with the no-argument constructor keeps them null and is used only for
     * isProcessing.
     */
    public class ReportInstantCountersProcessor implements PmcciSessionProcessor {

        private String moLDN;
        private String moClassName;
        private String[] counterNames;

        public ReportInstantCountersProcessor() {
        }

        public ReportInstantCountersProcessor(String moLDN, String moClassName, String[] counterNames) {
            this.moLDN = moLDN;
            this.moClassName = moClassName;
            this.counterNames = counterNames;
        }

        public boolean isProcessing(PmPmcciSession session) {
            return session.isReportingInstantCounters();
        }

        /**
         * Only sessions that registered the class receive the request; the others return false so
         * they do not make processPmcciSessions report success.
         */
        public boolean processPmcciSession(PmPmcciSession session) {
            // Check if the class is being handled by PMCCI session
            if (session.hasRegisteredMoClass(moClassName)) {
                general("Calling reportInstantCounters for a session");
                return session.reportInstantCounters(moLDN, counterNames);
            } else {
                general("Skipped reportInstantCounters for a session");
                return false;
            }
        }
    }

    /**
     * Pairs a command with the state query that tells whether a session is still busy with it:
     * processPmcciSessions uses processPmcciSession, and countProcessingPmcciSessions uses
     * isProcessing.
     */
    public static interface PmcciSessionProcessor
    {
        public boolean isProcessing(PmPmcciSession session);

        public boolean processPmcciSession(PmPmcciSession session);
    }

    /**
     * We have the following Callback methods from the PMCCI session.
     * They reflect that the processing of the whole PmSessionHandler is done.
     */
    public interface Callback
    {
        public boolean sessionHandler_registerCounters();

        public boolean sessionHandler_reportCounterValues(PmMeasuredDataI[] measuredDataArray, boolean moreAvailableFlag);

        public boolean sessionHandler_reportInstantCounterValues(PmMeasuredInstantData measuredData);

        /**
         * The four done-notifications are sent by the check methods here when their counts reach
         * zero; the boolean results are ignored by this class, and the callback object is also
         * handed to each PmPmcciSession.
         */
        public boolean sessionHandler_allSessionsAreDoneUpdatingActive();

        public boolean sessionHandler_allSessionsAreDoneFreezing();

        public boolean sessionHandler_allSessionsAreDoneReporting();

        public boolean sessionHandler_allSessionsAreDoneReportingInstantCounters();

        public PmMeasuredDataI sessionHandler_createMeasuredDataContainer(
            String[] moLdnArray,
            String[] moIdArray);
    }
}
