/*
 * Builds the PM application's components and acts as the single callback hub between them. init,
 * or test_init with substitutes, creates a proxy, a thread switcher, a scanner factory, a session
 * handler, a controller, an MO repository, a timer and an instant-counter handler. It then
 * publishes services and registers a state listener with the PMS portal, after which start tells
 * the controller the application has started. Calls from the state listener, session handler,
 * scanner factory and instant-counter handler are mostly passed to the controller, while
 * controller calls go to the session handler, the proxy, the timer or a new thread. One field
 * holds the job timer: starting a second timer while one is pending is logged and ignored.
 */
package se.elnolia.crbs.cat.pmapplication;

import se.elnolia.cello.moframework.Mopplet;
import se.elnolia.cello.pms.generic.DataConsumer;
import se.elnolia.cello.pms.generic.PmsPortal;
import se.elnolia.cello.pms.generic.PmsPortalImpl;
import se.elnolia.crbs.cat.pmcommon.PmBase;
import se.elnolia.crbs.cat.pmcommon.PmClassCounter;
import se.elnolia.crbs.cat.pmcommon.PmLists;
import se.elnolia.crbs.cat.pmcommon.PmMoRepository;
import se.elnolia.crbs.cat.pmcommon.PmMoRepositoryI;
import se.elnolia.crbs.cat.pminstantcounters.PmInstantCountersHandler;
import se.elnolia.crbs.cat.pmpms.PmMeasuredData;
import se.elnolia.crbs.cat.pmpms.PmMeasuredDataI;
import se.elnolia.crbs.cat.pmpms.PmMeasuredInstantData;
import se.elnolia.crbs.cat.pmpms.PmScanner;
import se.elnolia.crbs.cat.pmpms.PmScannerFactory;
import se.elnolia.crbs.cat.pmpms.PmScannerI;
import se.elnolia.crbs.cat.pmproxy.PmProxy;
import se.elnolia.crbs.cat.pmproxy.PmProxyI;
import se.elnolia.crbs.cat.pmproxy.PmSessionHandler;

/**
 * This is the main class of the PM application.
 *
 * Mopplet lifecycle:
 * 1) init
 * 2) start
 *
 * Thread context
 * The PM application has a number of threads (contexts). Primary/main thread is for all regular interaction
 * with clients. A timer thread is used for timeouts. Thread switching is made to the main thread.
 */
public class PmApplication
    extends PmBase
    implements Mopplet,
               PmStateListenerImpl.Callback,
               PmSessionHandler.Callback,
               PmApplicationController.Callback,
               PmScanner.Callback,
               PmInstantCountersHandler.Callback
{
    // Interfaces having services
    private PmsPortal m_pmsPortal = null;
    /**
     * The proxy is shared with the thread switcher and the session handler; it only starts
     * receiving once the controller calls applicationController_listenToSignals.
     */
    private PmProxyI m_pmProxy = null;
    /**
     * The thread switcher is shared by the scanner factory, session handler, timer,
     * instant-counter handler and state listener, which use it to move work onto the main thread.
     */
    private PmThreadSwitcherI m_threadSwitcher = null;
    /**
     * Built with this object as its callback, so scanner add, remove, report and activation events
     * come back to the scanner_ methods below.
     */
    private PmScannerFactory m_scannerFactory = null;

    // Handlers
    private PmStateListenerImpl m_pmStateListenerImpl = null;
    /**
     * The session handler receives every counter freeze, report, activation and instant-counter
     * request that the controller issues through its callbacks.
     */
    private PmSessionHandler m_sessionHandler = null;
    private PmApplicationController m_applicationController = null;
    /**
     * Holds the thread most recently started for the controller; each call to
     * applicationController_mopplet_startThread overwrites it.
     */
    private Thread m_mainThread = null;
    private PmInstantCountersHandler m_instantCountersHandler = null;

    /**
     * The MO repository is handed only to the instant-counter handler.
     */
    private PmMoRepositoryI m_moRepository = null;

    // Timer interface

    // The timer that handles both ROP and non-ROP timeouts
    //
    private PmTimer m_timer = null;

    // The task of the ROP/non-ROP timer, to be terminated whenever the timeout period terminates
    //
    private PmTimer.PmTimerTask m_jobTimerTask = null;

    // The method run when the timer has expired, to be called in the main thread
    //
    private Runnable m_jobRunnable = null;

    /**
     * Only logs; all wiring happens in init, so no field is usable until init has run.
     */
    public PmApplication()
    {
        general("PmApplication created");
    }

    @Override
    public void init()
    {
        enter("init");

        general("Starting rbsPmApplicationLm");

        // Interfaces having services
        m_pmsPortal = PmsPortalImpl.getPortal();
        // The proxy must exist before the thread switcher, which takes it, and the thread switcher
        // before every component built below that takes it.
        m_pmProxy = new PmProxy();
        m_threadSwitcher = new PmThreadSwitcher(m_pmProxy);
        m_scannerFactory = new PmScannerFactory(m_threadSwitcher, this);

        // Handlers
        m_sessionHandler = new PmSessionHandler(m_pmProxy, this, m_threadSwitcher);
        // With this object as its callback, the controller drives the session handler, timer and
        // proxy through the applicationController_ methods.
        m_applicationController = new PmApplicationController(this);

        m_moRepository = new PmMoRepository();

        // The timer is given the thread switcher so that expirations are delivered for the main
        // thread, as the job runnable expects.
        m_timer = new PmTimer(m_threadSwitcher);

        m_instantCountersHandler = new PmInstantCountersHandler(m_threadSwitcher, m_moRepository, this);

        // Every job timer started later runs this same runnable instance on expiry.
        m_jobRunnable = new PmJobRunnable();

        // The controller must be initialised before the state listener is built, because the
        // PmStateListenerImpl constructor calls stateListener_mopplet_startEvent at once, and that
        // call reaches the controller.
        m_applicationController.init();
        // Publishes the instant-counter service before PMS can send any start signal.
        m_instantCountersHandler.publishService();

        // Setup service listener for start signal from PMS MOM
        m_pmStateListenerImpl = new PmStateListenerImpl(this, m_pmsPortal, m_scannerFactory, m_threadSwitcher);
        // Publishing makes the listener available as the PmCounterRegistration service, so other
        // modules can call its registerCounters.
        m_pmStateListenerImpl.publishService();

        // Registration with the portal comes last, after the listener's service is published.
        m_pmsPortal.addPmStateListener(m_pmStateListenerImpl);
    }

    /**
     * This init method is used for unit testing, allows passing the objects
     * to be initiated with some kind of mock objects.
     */
    public void test_init(PmsPortal pmsPortal,
                          PmProxyI pmProxy,
                          PmThreadSwitcherI threadSwitcher,
                          PmStateListenerImpl pmStateListenerImpl,
                          Runnable jobRunnable,
                          PmApplicationController.Callback controllerCallback,
                          PmScanner.Callback scannerCallback,
                          PmSessionHandler.Callback sessionCallback,
                          PmInstantCountersHandler.Callback instantCountersCallback)
    {
        // Follows the same order as init, but takes the callbacks as parameters so the handlers
        // can report to test doubles instead of to this object.
        enter("test_init");

        general("Unit test of PmApplication");

        m_pmsPortal = pmsPortal;
        m_pmProxy = pmProxy;
        m_threadSwitcher = threadSwitcher;
        // The scanner factory reports to scannerCallback, not to this object, so scanner events in
        // a test skip the scanner_ methods here.
        m_scannerFactory = new PmScannerFactory(m_threadSwitcher, scannerCallback);
        // The listener arrives already built, so its constructor's start event has gone to
        // whatever callback the test gave it, not to this method.
        m_pmStateListenerImpl = pmStateListenerImpl;
        m_sessionHandler = new PmSessionHandler(m_pmProxy, sessionCallback, m_threadSwitcher);
        m_applicationController = new PmApplicationController(controllerCallback);
        m_moRepository = new PmMoRepository();
        m_timer = new PmTimer(m_threadSwitcher);
        m_instantCountersHandler = new PmInstantCountersHandler(m_threadSwitcher, m_moRepository, instantCountersCallback);
        // The job runnable is supplied by the test, so a timer expiry runs the test's code instead
        // of PmJobRunnable.
        m_jobRunnable = jobRunnable;

        m_applicationController.init();
        m_instantCountersHandler.publishService();

        // Setup service listener for start signal from PMS MOM/RIS
        m_pmStateListenerImpl.publishService();

        m_pmsPortal.addPmStateListener(m_pmStateListenerImpl);
    }

    /**
     * Second Mopplet lifecycle step; it uses the controller, so init or test_init must have run
     * first.
     */
    @Override
    public void start()
    {
        enter("start");

        info("Started rbsPmApplicationLm");

        m_applicationController.mopplet_applicationStarted();
    }

    /**
     * Reached from the PmStateListenerImpl constructor, so in a normal run this happens during
     * init.
     */
    @Override
    public void stateListener_mopplet_startEvent()
    {
        enter("stateListener_mopplet_startEvent");

        m_applicationController.mopplet_pmServiceStarted();
    }

    /**
     * Called on the main thread from the listener's registration-complete task, after
     * stateListener_compareRegistrations.
     */
    @Override
    public void stateListener_registrationComplete()
    {
        enter("stateListener_registrationComplete");

        m_applicationController.startupComplete();
    }

    /**
     * Receives the listener's own registration list, not a copy, and passes it to the session
     * handler for comparison.
     */
    @Override
    public void stateListener_compareRegistrations(PmLists.PmCounterRegistrationItemList counterRegistrationItems)
    {
        enter("stateListener_compareRegistrations");

        m_sessionHandler.compareCounterRegistrations(counterRegistrationItems);
    }

    /**
     * Each sessionHandler_ method below passes its call to the controller and returns the
     * controller's answer unchanged.
     */
    @Override
    public boolean sessionHandler_registerCounters()
    {
        enter("sessionHandler_registerCounters");

        return m_applicationController.countersRegistered();
    }

    @Override
    public boolean sessionHandler_reportCounterValues(PmMeasuredDataI[] measurements, boolean dataToReport)
    {
        enter("sessionHandler_reportCounterValues");

        return m_applicationController.reportCounterValues(measurements, dataToReport);
    }

    @Override
    public boolean sessionHandler_reportInstantCounterValues(PmMeasuredInstantData measuredInstantData)
    {
        enter("sessionHandler_reportInstantCounterValues");

        return m_applicationController.reportInstantCounterValues(measuredInstantData);
    }

    @Override
    public boolean sessionHandler_allSessionsAreDoneUpdatingActive()
    {
        enter("sessionHandler_allSessionsAreDoneUpdatingActive");

        return m_applicationController.allSessionsAreDoneUpdatingActive();
    }

    @Override
    public boolean sessionHandler_allSessionsAreDoneFreezing()
    {
        enter("sessionHandler_allSessionsAreDoneFreezing");

        return m_applicationController.allSessionsAreDoneFreezing();
    }

    @Override
    public boolean sessionHandler_allSessionsAreDoneReporting()
    {
        enter("sessionHandler_allSessionsAreDoneReporting");

        return m_applicationController.allSessionsAreDoneReporting();
    }

    @Override
    public boolean sessionHandler_allSessionsAreDoneReportingInstantCounters()
    {
        enter("sessionHandler_allSessionsAreDoneReportingInstantCounters");

        return m_applicationController.allSessionsAreDoneReportingInstantCounters();
    }

    /**
     * As each counter might carry a value of a different java type, this factory
     * method is needed for creating an internal container that stores pmms data
     * after reading counter values.
     */
    @Override
    public PmMeasuredDataI sessionHandler_createMeasuredDataContainer(String[] scalarCounterNames,
                                                                      String[] pdfCounterNames)
    {
        return new PmMeasuredData(scalarCounterNames, pdfCounterNames);
    }

    /**
     * Starts a new thread for the controller-supplied runnable each time it is called, and always
     * reports success.
     */
    @Override
    public boolean applicationController_mopplet_startThread(Runnable runnable,
                                                             String name)
    {
        enter("applicationController_mopplet_startThread");

        m_mainThread = new Thread(runnable,
                                  name);
        m_mainThread.start();

        return true;
    }

    @Override
    public boolean applicationController_listenToSignals()
    {
        enter("applicationController_listenToSignals");

        // Starts the proxy; this is the point from which signals from clients can arrive.
        m_pmProxy.start();

        return true;
    }

    @Override
    public boolean applicationController_freezeCountersEvent()
    {
        enter("applicationController_freezeCountersEvent");

        // Freeze and report events go to the session handler, whose result becomes the
        // controller's answer.
        return m_sessionHandler.freezeCounters();
    }

    @Override
    public boolean applicationController_reportCountersEvent()
    {
        enter("applicationController_reportCountersEvent");

        return m_sessionHandler.reportCounters();
    }

    @Override
    public boolean applicationController_reportInstantCountersEvent(String moLocalDistinguishedName,
                                                                    String moClassName,
                                                                    String[] counterNames)
    {
        enter("applicationController_reportInstantCountersEvent");

        return m_sessionHandler.reportInstantCounters(moLocalDistinguishedName,
                                                      moClassName,
                                                      counterNames);
    }

    @Override
    public boolean applicationController_activateCounters(PmClassCounter[] activatedClassCounters)
    {
        enter("applicationController_activateCounters");

        return m_sessionHandler.activateCounters(activatedClassCounters);
    }

    @Override
    public boolean applicationController_deactivateCounters(PmClassCounter[] deactivatedClassCounters)
    {
        enter("applicationController_deactivateCounters");

        return m_sessionHandler.deactivateCounters(deactivatedClassCounters);
    }

    /**
     * Always returns true, whatever the session handler does with the enable request.
     */
    @Override
    public boolean applicationController_enableCounters(PmClassCounter[] enabledForReportingClassCounters)
    {
        enter("applicationController_enableCounters");

        m_sessionHandler.enableCountersForReporting(enabledForReportingClassCounters);

        return true;
    }

    /**
     * Only one job timer may be pending. If applicationController_startJobTimer(1000) is followed
     * by a call with 5000 before expiry or cancel, the second call is only logged, the timeout
     * stays at 1000 ms and the method still returns true.
     */
    @Override
    public boolean applicationController_startJobTimer(int milliseconds)
    {
        enter("applicationController_startJobTimer");

        if (m_jobTimerTask!=null)
        {
            abnormal("Tried to create job timer task, but a job timer task already exists");
        }
        else
        {
            // Kick off the timer
            m_jobTimerTask = m_timer.schedule(milliseconds,
                                              m_jobRunnable);
        }

        return true;
    }

    @Override
    public boolean applicationController_cancelJobTimer()
    {
        enter("applicationController_cancelJobTimer");

        // Cancelling when nothing is pending is only logged, and the method still returns true.
        if (m_jobTimerTask==null)
        {
            abnormal("Tried to cancel job timer task, but no job timer task is active");
        }
        else
        {
            // Cancel the timer
            m_jobTimerTask.cancel();
            // Clearing the field lets the next applicationController_startJobTimer schedule a new
            // timer.
            m_jobTimerTask = null;
        }

        return true;
    }

    @Override
    public boolean applicationController_terminateNonRespondingSessions()
    {
        enter("applicationController_terminateNonRespondingSessions");

        // Always returns true once the session handler has terminated the sessions that did not
        // respond.
        m_sessionHandler.terminateNonRespondingSessions();

        return true;
    }

    @Override
    public boolean scanner_addScannerEvent(PmScannerI scanner,
                                           PmClassCounter[] classCounters,
                                           boolean activated)
    {
        enter("scanner_addScannerEvent");

        // A scanner the controller refuses is not activated, and false is returned.
        if (!m_applicationController.addScanner(scanner))
        {
            return false;
        }

        // For an already activated scanner, the result of activating its counters becomes the
        // result of the whole event.
        if (activated)
        {
            return m_applicationController.activateScannerCounters(classCounters);
        }

        return true;
    }

    @Override
    public boolean scanner_removeScannerEvent(int scannerId)
    {
        // removeScanner returns the number of scanners still held. When it reaches 0, the scanner
        // factory's allowed granularity period is reset, so the next scanner is not limited by the
        // earlier ones.
        int numScanners = m_applicationController.removeScanner(scannerId);

        if (numScanners==0)
        {
            m_scannerFactory.resetAllowedGranularityPeriod();
        }

        return true;
    }

    @Override
    public boolean scanner_reportScannerEvent(PmScanner scanner,
                                              DataConsumer consumer,
                                              boolean enableCounters,
                                              int seqNo,
                                              PmClassCounter[] classCounters)
    {
        enter("scanner_reportScannerEvent");

        // The consumer, the enable flag and the sequence number are passed to the controller,
        // which does the reporting.
        return m_applicationController.reportScannerCounters(consumer,
                                                             enableCounters,
                                                             seqNo,
                                                             classCounters);
    }

    @Override
    public boolean scanner_activateCountersEvent(PmScanner scanner,
                                                 PmClassCounter[] activatedClassCounters)
    {
        enter("scanner_activateCountersEvent");

        return m_applicationController.activateScannerCounters(activatedClassCounters);
    }

    @Override
    public boolean scanner_deactivateCountersEvent(PmClassCounter[] deactivedClassCounters)
    {
        enter("scanner_deactivateCountersEvent");

        return m_applicationController.deactivateScannerCounters(deactivedClassCounters);
    }

    @Override
    public void instantCounter_getCounterValues(String moLocalDistinguishedName,
                                                String moClassName,
                                                String[] counterNames,
                                                PmInstantCountersHandler.InstantCounterReceiver receiver)
    {
        enter("instantCounter_getCounterValues");

        // The receiver travels with the request, so the controller can deliver the values for this
        // MO to the caller of the instant-counter handler.
        m_applicationController.reportInstantCounters(moLocalDistinguishedName,
                                                      moClassName,
                                                      counterNames,
                                                      receiver);
    }

    /**
     * This runnable object is used to trigger a timeout for a task. Typically
     * the ROP timeout or the non-ROP timeout, but can be others if needed.
     */
    public class PmJobRunnable
        implements Runnable
    {
        /**
         * Runs on timer expiry, for either the ROP or the non-ROP timeout.
         */
        public void run()
        {
            enter("PmJobRunnable.run");

            // The field is cleared before notifying the controller, so that jobTimeoutReached can
            // start the next timer without hitting the "already exists" branch.
            m_jobTimerTask = null;
            m_applicationController.jobTimeoutReached();
        }
    }
}
