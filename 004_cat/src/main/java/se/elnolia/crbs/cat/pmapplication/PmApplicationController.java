/*
 * Runs performance-counter work for the registered scanners one job at a time, with a state
 * machine whose current state gates every entry point. Activate, deactivate and report requests
 * become jobs on a standard queue. Instant-counter requests wait on a second queue that is tried
 * only when no standard job starts. A started job moves the machine out of Running_Awaiting and
 * gets a timer; completion calls arrive through the controller's allSessionsAreDone and report
 * methods, which forward to m_currentJob, and each job ends by returning to Running_Awaiting,
 * where onUpdateState clears it and launches the next. The job classes are inner classes, so they
 * share the controller's callback, scanner map and last reported sequence number, and init then
 * startupComplete must both succeed before any queued job can start.
 */
package se.elnolia.crbs.cat.pmapplication;

import se.elnolia.cello.pms.generic.DataConsumer;
import se.elnolia.cello.pms.generic.MeasuredData;
import se.elnolia.crbs.cat.pmcommon.PmBaseState;
import se.elnolia.crbs.cat.pmcommon.PmBaseStateMachine;
import se.elnolia.crbs.cat.pmcommon.PmClassCounter;
import se.elnolia.crbs.cat.pmcommon.PmLists;
import se.elnolia.crbs.cat.pmcommon.PmMaps;
import se.elnolia.crbs.cat.pmcommon.PmQueues;
import se.elnolia.crbs.cat.pminstantcounters.PmInstantCountersHandler;
import se.elnolia.crbs.cat.pmpms.PmMeasuredDataI;
import se.elnolia.crbs.cat.pmpms.PmMeasuredInstantData;
import se.elnolia.crbs.cat.pmpms.PmScannerI;
import se.elnolia.crbs.omf.mao.commonmo.ResourceUnavailableException;

public class PmApplicationController extends PmBaseStateMachine 
     implements Runnable{
     
    // m_jobQueue list is used to enqueue standard jobs:
    // activateCounters, deactivateCounters and reportCounters
    private final PmQueues.JobQueue m_jobQueue               = new PmQueues.JobQueue();
    // m_instantJobQueue list is used to enqueue instant jobs. Once the ongoing job is finished, standard jobs have the higher priority 
    // than instant jobs
    private final PmQueues.JobQueue m_instantJobQueue        = new PmQueues.JobQueue();               
    /**
     * Scanners keyed by getScannerId(). Read when collecting active counters and when
     * DeactivateCountersJob decides whether to reset the sequence number.
     */
    private final PmMaps.PmScannerMap m_scannerMap         = new PmMaps.PmScannerMap();
     
    private final Callback m_callback;
    /**
     * Set by launchJob when a job's init returns JobInit_Started. onValidateState requires it to
     * be null in Running_Awaiting and non-null in every job state.
     */
    private Job m_currentJob = null;
    /**
     * Sequence number of the last report job whose freeze was accepted, or -1 for none. A
     * ReportCountersJob carrying the same number is skipped in its init.
     */
    private int m_currentReportingSeqNo = -1;
    

    public PmApplicationController( Callback callback) {
        super(State.Setup_Initial, State.Terminated_Fault);
        enter("PmApplicationController");
        m_callback = callback;
    }
    
    /**
     * Moves Setup_Initial to Setup_AwaitingCounters. Jobs queued after this stay in their queues
     * until startupComplete reaches Running_Awaiting.
     */
    public void init() {
        enter("init");

        if (!validateState(State.Setup_Initial)) return;
        if (!updateState(State.Setup_Initial, State.Setup_AwaitingCounters)) return;
    }

    public void mopplet_applicationStarted() {
        enter("mopplet_applicationStarted");
    }
    
    public void mopplet_pmServiceStarted() {
         enter("mopplet_pmServiceStarted");
        m_callback.applicationController_mopplet_startThread( this, "PmApplicationController");
    }

    //----------------------------------------------------------------------------
    // Runnable implementation
    //----------------------------------------------------------------------------
    
    public void run() {
        // run only forwards to the callback's signal listener, on whatever thread the callback
        // started for this Runnable in mopplet_pmServiceStarted.
        enter("run");
        m_callback.applicationController_listenToSignals();
    }
    
    //----------------------------------------------------------------------------
    // Startup helpers
    //----------------------------------------------------------------------------
    
    public boolean countersRegistered() {
        // True only in Setup_AwaitingCounters, that is, after init and before startupComplete.
        enter("countersRegistered");
        if (!checkState(State.Setup_AwaitingCounters)) 
            return false;  
        return true;
    }

    public boolean startupComplete() {
        enter("startupComplete");
        // The move to Running_Awaiting passes through onUpdateState, which calls checkJob, so
        // counter jobs queued during setup start here, standard queue first.
        if (!validateState(State.Setup_AwaitingCounters)) return false;
        if (!updateState(State.Setup_AwaitingCounters, 
                State.Running_Awaiting)) return true;
        
        return true;
    }
    
    //----------------------------------------------------------------------------
    // Add/Remove Scanner helpers
    //----------------------------------------------------------------------------

    
    private void traceClassCounterSets( PmClassCounter[] sets) {
        // Writes one log line per class counter set with its MO class name, followed by one line
        // per counter name in that set; an empty array logs nothing.
        enter("traceClassCounterSets");
        for(int set = 0; set < sets.length; ++set) {
            PmClassCounter classCounter = sets[set];
            general( new StringBuffer().append( "MO class: ").append( classCounter.moClassName).toString());
            
            PmClassCounter.PmCounter[] counters = classCounter.counters;
            for (int counter = 0; counter < counters.length; ++counter) {
                PmClassCounter.PmCounter pmCounter = counters[counter];
                general( new StringBuffer().append( "Counter: ").append( pmCounter.counterName).toString());
            }
        }
    }


    /**
     * Returns false for a null scanner or when the map refuses the id, which is logged as an
     * already existing scanner.
     */
    public boolean addScanner( PmScannerI scanner) {
        enter("addScanner");
        if ( scanner == null ) {
            error("scanner is null");
            return false; 
        }
        int scannerId = scanner.getScannerId();
        boolean inserted = m_scannerMap.add( scannerId, scanner);
        
        if (!inserted) {
            abnormal(new StringBuffer().append("Scanner with id: ").append(scannerId).append(" already exists").toString());
            return false;
        }
        
        return true;
    }
    
    /**
     * Returns how many scanners remain, even when the id was unknown and only an error was logged;
     * a result of 0 means no scanner is left.
     */
    public int removeScanner( int scannerId) {
        enter("removeScanner");
        boolean removed = m_scannerMap.remove( scannerId);
        if ( !removed ) {
            error( new StringBuffer().append( "PmScanner with id: ").append( scannerId).append( " doesn't exist in PmApplicationController").toString());
        }
        
        return m_scannerMap.size();
    }

    //----------------------------------------------------------------------------
    // Counter helpers
    //----------------------------------------------------------------------------
    public PmClassCounter[] getActiveCountersFromScanners() {
        // Appends every registered scanner's active class counters, scanner by scanner, into one
        // list and returns it as an array; this method merges or filters nothing itself.
        enter("getActiveCountersFromScanners");
        PmLists.PmClassCounterList allActive = new PmLists.PmClassCounterList( );

        PmScannerI[] scanners = m_scannerMap.getValues();
        
        for( int scannerIdx = 0; scannerIdx < scanners.length; scannerIdx++) {
            PmClassCounter[] scannerActiveCounters = scanners[scannerIdx].getActiveCounters();
            
            for( int classCntIdx = 0; classCntIdx < scannerActiveCounters.length; classCntIdx++) {
                allActive.add( scannerActiveCounters[classCntIdx] );
            }
        }
        
        return allActive.toArray();
    }

    /**
     * Only queues the job and returns true. The callback's activation happens later, in
     * ActivateCountersJob.init from Running_Awaiting, and can already run inside this call when
     * the machine is idle.
     */
    public boolean activateScannerCounters(PmClassCounter[] activatedClassCounters) {
        enter("activateScannerCounters");
        addJob( new ActivateCountersJob( activatedClassCounters));
        return true;
    }

    /**
     * Same path as activation; the callback's deactivation runs in DeactivateCountersJob.init once
     * the job is launched.
     */
    public boolean deactivateScannerCounters(PmClassCounter[] deactivedClassCounters) {
        enter("deactivateScannerCounters");
        addJob( new DeactivateCountersJob( deactivedClassCounters));
        return true;
    }

    //----------------------------------------------------------------------------
    // Reporting helpers
    //----------------------------------------------------------------------------
    public boolean reportScannerCounters(DataConsumer consumer, boolean enableCounters, int seqNo, PmClassCounter[] classCounters) {
        // Refused outside the running range. Enabling counters for a new scanner happens at once,
        // even if the report is then refused because a report job is already freezing or
        // reporting.
        enter("reportScannerCounters");
        if (!isBetweenStates(State.Running_Begin, State.Running_End)) {
            info("Report job skipped as we are not in a running state yet");
            return false;
        }
        
        if (enableCounters) {
            general("Counters connected to newly added Scanner are enabled!");
            m_callback.applicationController_enableCounters( classCounters);
        }
            
        // No state defined here lies between these two values, so this detects a running report
        // job in either phase. A report job still queued is not seen, so a second one can be
        // queued; its init skips it if the sequence number matches.
        if (isBetweenStates(State.Running_Job_FreezingCounters, State.Running_Job_ReportingCounters)) {                
            debug(new StringBuffer().append("Report job is already running for sequence number: ").append(m_currentReportingSeqNo).toString());
            return false;
        }
        
        // A duplicate sequence number is caught later, in ReportCountersJob.init, not here.
        addJob( new ReportCountersJob( consumer, seqNo));
        return true;
    }
    
    public void reportInstantCounters( String moLDN, String moClassName, String[] counterNames, PmInstantCountersHandler.InstantCounterReceiver receiver) {
        enter("reportInstantCounters");
        // Queued with lower priority: it starts only when a queue check finds no standard job that
        // starts.
        addInstantJob(new ReportInstantCountersJob(moLDN, moClassName, counterNames, receiver));
    }

    //----------------------------------------------------------------------------
    // Helpers
    //----------------------------------------------------------------------------
    
    public boolean allSessionsAreDoneUpdatingActive() {
        // These completion entry points are valid only in a job state. They forward to
        // m_currentJob, whose BaseJob defaults log an unexpected call and return false for any
        // phase that job does not have.
        enter("allSessionsAreDoneUpdatingActive");
        if( !validateStateRange( State.Running_Job_Begin, State.Running_Job_End)) return false;
        return m_currentJob.allSessionsAreDoneUpdatingActive( false);  
    }
    
    public boolean allSessionsAreDoneFreezing() {
        enter("allSessionsAreDoneFreezing");
        if( !validateStateRange( State.Running_Job_Begin, State.Running_Job_End)) return false;
        return m_currentJob.allSessionsAreDoneFreezing( false);  
    }
    
    public boolean reportCounterValues( PmMeasuredDataI[] measurements, boolean dataToReport) {
        enter("reportCounterValues");
        if( !validateStateRange( State.Running_Job_Begin, State.Running_Job_End)) return false;
        // Unwraps each measurement to its MeasuredData, keeping the same index order, before the
        // current job sees them; only ReportCountersJob accepts them, and only in its reporting
        // phase.
        MeasuredData[] measuredDataArray = new MeasuredData[measurements.length];
        for (int idx = 0; idx < measurements.length; idx++) {
            measuredDataArray[idx] = measurements[idx].getMeasuredData();
        }
        return m_currentJob.reportCounterValues( measuredDataArray, dataToReport);
    }
    
    public boolean reportInstantCounterValues(PmMeasuredInstantData measuredInstantData) {
        enter("reportInstantCounterValues");
        if (!validateStateRange(State.Running_Job_Begin, State.Running_Job_End)) {
            return false;
        }
        
        // Only ReportInstantCountersJob overrides this; it relays the data to its receiver.
        return m_currentJob.reportInstantCounterValues(measuredInstantData);
    }

    public boolean allSessionsAreDoneReporting() {
        enter("allSessionsAreDoneReporting");
        if( !validateStateRange( State.Running_Job_Begin, State.Running_Job_End)) return false;
        return m_currentJob.allSessionsAreDoneReporting( false);  
    }
    
    public boolean allSessionsAreDoneReportingInstantCounters() {
        enter("allSessionsAreDoneReportingInstantCounters");
        if (!validateStateRange(State.Running_Job_Begin, State.Running_Job_End)) {
            return false;
        }
        return m_currentJob.allSessionsAreDoneReportingInstantCounters(false);
    }

    /**
     * Called after every enqueue and, through onUpdateState, on every return to Running_Awaiting.
     * It returns without launching outside Setup_AwaitingCounters..Running_End, during setup, and
     * while a job runs.
     */
    public void checkJob() {
        enter("checkJob");
        if( !validateStateRange( State.Setup_AwaitingCounters, State.Running_End)) return;
        
        if( isAtState( State.Setup_AwaitingCounters)) {
            debug( "Job not started as we are awaiting counters");
            return;
        }
        
        // Running_Job_End shares its value with Running_End, so this range covers every job state
        // from AddingScanner to ReportingInstantCounters.
        if( isBetweenStates( State.Running_Job_Begin, State.Running_Job_End)) {
            debug( new StringBuffer().append("Job is running: ").append( getCurrentState().toString()).toString());
            return;
        }
        
        // The instant queue is tried only when the standard queue produced no started job, because
        // it was empty or every popped job was skipped or failed.
        boolean stdLaunchSuccess = launchJob( m_jobQueue, "Standard jobs");
        if( !stdLaunchSuccess) {
            launchJob( m_instantJobQueue, "Instant jobs");
        }
        
    }

    /**
     * Pops jobs in the queue's pop order until one starts; skipped and failed jobs are dropped,
     * not requeued. Example: queue A (skips), B (starts), C pops A, starts B with its timer and
     * leaves C queued, returning true; if every job skips, the queue ends empty and it returns
     * false.
     */
    public boolean launchJob(PmQueues.JobQueue jobQueue, String queueName) {
        enter("launchJob");
        debug( new StringBuffer().append("Jobs in ").append( queueName).append(" queue: ").append( jobQueue.size()).toString());
        
        boolean cont = true;

        while (cont && jobQueue.size() > 0) {
            Job job = jobQueue.pop();

            String description = job.description();
            int jobInit = job.init();

            if (jobInit == JobInit_Started) {
                debug(new StringBuffer().append("Started job: ").append(description).toString());
                cont = false;
                m_currentJob = job;

                // The timer length comes from the job, 5000 ms unless a job changes
                // m_defaultTimeout; jobTimeoutReached is the entry point that forwards its expiry
                // to this job.
                int timeout = job.getTimeoutInMs();
                m_callback.applicationController_startJobTimer( timeout);
            } else if (jobInit == JobInit_Skip) {
                debug(new StringBuffer().append("Skipped job: ").append(description).toString());
            } else {
                error(new StringBuffer().append("Failed to initialize job: ").append(description).toString());
            }
        }

        debug(new StringBuffer().append("Remaining jobs in ").append(queueName).append( " queue ").append(jobQueue.size()).toString());

        // cont turns false only when a job started, so the result is true exactly then.
        return !cont;
    }
    
    /**
     * Null is ignored. Otherwise the job is queued and checkJob may start it before this returns,
     * if the machine is idle and no standard job starts.
     */
    public void addInstantJob(Job instantJob) { 
        enter("addInstantJob");
        
        if (instantJob == null) {
          return;
        }
        
        String description = instantJob.description();
        debug(new StringBuffer().append("Enqueued instant job: ").append(description).toString());
        m_instantJobQueue.push(instantJob);
        
        checkJob();
    }
    
    /**
     * Null is ignored. Otherwise checkJob may start this job, or one queued before it, before the
     * call returns.
     */
    public void addJob(Job job) {
        enter("addJob");
        if (job == null) return;

        String description = job.description();
        debug(new StringBuffer().append("Enqueued job: ").append(description).toString());
        m_jobQueue.push(job);
        checkJob();
    }
    
    /**
     * Outside job states the expiry is not forwarded and false is returned.
     */
    public boolean jobTimeoutReached() {
        enter("jobTimeoutReached");
        if ( !validateStateRange( State.Running_Job_Begin, State.Running_Job_End)) return false;
        m_currentJob.onTimeout();
        return true;
    }

    //----------------------------------------------------------------------------
    // StateMachine
    //----------------------------------------------------------------------------
    
    protected boolean onValidateState(PmBaseState currentState) {
        // Adds two invariants to state validation: no current job in Running_Awaiting, and a
        // current job in every state from Running_Job_Begin to Running_Job_End inclusive. A breach
        // terminates the machine and fails validation.
        enter("onValidateState");
        
        // Running_Begin shares this value, so the rule covers it as well.
        if( State.Running_Awaiting.toInt() == currentState.toInt() && m_currentJob != null) {
            error("m_currentJob should be null when state is State.Running_Awaiting");
            terminate();
            return false;
        }
            
        if( State.Running_Job_Begin.toInt() <= currentState.toInt() && 
                currentState.toInt() <= State.Running_Job_End.toInt() && 
                m_currentJob == null) {
            error("m_currentJob should not be null when state is between State.Running_Job_Begin and State.Running_Job_End");
            terminate();
            return false;
        }
        
        return true;
    }

    protected boolean onUpdateState( PmBaseState from, PmBaseState to) {
        enter("onUpdateState");
         
        // Check to see if any other Job is needed, Jobs are added to the queue at various places,
        // but can only be executed when we have returned to the Awaiting state
        
        if( to.toInt() == State.Running_Awaiting.toInt()) { 
            // Cleared before checkJob so that, when the next job's init validates
            // Running_Awaiting, the null-job rule in onValidateState holds; any other target state
            // leaves the current job in place.
            m_currentJob = null;
            checkJob();            
            return true;
        }
        
        return true;
    }

    //----------------------------------------------------------------------------
    // Inner classes
    //----------------------------------------------------------------------------
    
    public final int JobInit_Started = 256;
    /**
     * Codes that Job.init returns: JobInit_Started makes the job current and starts its timer,
     * JobInit_Skip drops it with a debug log, and launchJob treats any other value, including
     * JobInit_Error, as a failed init.
     */
    public final int JobInit_Skip = 257;
    public final int JobInit_Error = 511;
    

    /**
     * A unit of work run by launchJob. In the shown jobs, a started init has left
     * Running_Awaiting, and the completion steps take isTimeoutTriggered true when called from
     * onTimeout, so the expired timer is not cancelled.
     */
    public interface Job {

        String description();
        int init();

        boolean allSessionsAreDoneUpdatingActive( boolean isTimeoutTriggered);
        boolean allSessionsAreDoneFreezing( boolean isTimeoutTriggered);
        boolean reportCounterValues( MeasuredData[] measurements, boolean dataToReport);
        boolean reportInstantCounterValues(PmMeasuredInstantData instantData);
        boolean allSessionsAreDoneReporting( boolean isTimeoutTriggered);
        boolean allSessionsAreDoneReportingInstantCounters( boolean isTimeoutTriggered);
        int getTimeoutInMs();
        void onTimeout();
    }
    
    /**
     * Each completion step defaults to logging an unexpected call and returning false, so a job
     * overrides only the steps of its own phases. onTimeout logs and has the callback end sessions
     * that did not answer, before a subclass forces its phase to finish.
     */
    public abstract class BaseJob implements Job {

        private final String m_description;

        /**
         * Used for every timed phase; ReportCountersJob starts a fresh timer of this length for
         * its second phase, so one report can take up to twice this value.
         */
        protected int m_defaultTimeout = 5000;

        protected BaseJob( String description) {
            enter("BaseJob");
            m_description = description;
        }

        public String description() {
            enter("BaseJob.description");
            return m_description;
        }

        public boolean allSessionsAreDoneUpdatingActive( boolean isTimeoutTriggered) {
            enter("BaseJob.allSessionsAreDoneUpdatingActive");
            error("Unexpected call to allSessionsAreDoneUpdatingActive");
            return false;
        }

        public boolean allSessionsAreDoneFreezing( boolean isTimeoutTriggered) {
            enter("BaseJob.allSessionsAreDoneFreezing");
            error("Unexpected call to allSessionsAreDoneFreezing");
            return false;
        }

        public boolean reportCounterValues( MeasuredData[] measurements, boolean dataToReport) {
            enter("BaseJob.reportCounterValues");
            error("Unexpected call to reportCounterValues");
            return false;
        }
        
        public boolean reportInstantCounterValues( PmMeasuredInstantData instantData) {
            enter("BaseJob.reportInstantCounterValues");
            error("Unexpected call to reportInstantCounterValues");
            return false;
        }

        public boolean allSessionsAreDoneReporting( boolean isTimeoutTriggered) {
            enter("BaseJob.allSessionsAreDoneReporting");
            error("Unexpected call to allSessionsAreDoneReporting");
            return false;
        }
        
        public boolean allSessionsAreDoneReportingInstantCounters(boolean isTimeoutTriggered) {
            enter("BaseJob.allSessionsAreDoneReportingInstantCounters");
            error("Unexpected call to allSessionsAreDoneReportingInstantCounters");
            return false;
        }

        public int getTimeoutInMs() {
            enter("BaseJob.getTimeoutInMs");
            return m_defaultTimeout;
        }

        public void onTimeout() {
            enter("BaseJob.onTimeout");

            String description = description();
            error( new StringBuffer().append("Job: ").append( description).append( " timed out").toString());
            m_callback.applicationController_terminateNonRespondingSessions( );
        }
    }

    public abstract class BaseCounterJob extends BaseJob {

        private final PmClassCounter[] m_classCounters;

        protected BaseCounterJob( String description, PmClassCounter[] classCounters) {
            super( description);
            enter("BaseCounterJob");
            m_classCounters = classCounters;
        }

        protected PmClassCounter[] classCounters() {
            enter("BaseCounterJob.classCounters");
            return m_classCounters;
        }
    }
    public class ActivateCountersJob extends BaseCounterJob {

        public ActivateCountersJob( PmClassCounter[] classCounters) {
            super("ActivateCountersJob", classCounters);
            enter("ActivateCountersJob");
        }

        /**
         * The callback is asked to activate before any state change; if it declines, the job is
         * skipped, the machine stays in Running_Awaiting and launchJob goes on to the next queued
         * job.
         */
        public int init() {
            enter("ActivateCountersJob.init");
            if( !validateState( State.Running_Awaiting)) return JobInit_Error;

            traceClassCounterSets(classCounters());

            if( !m_callback.applicationController_activateCounters( classCounters())) return JobInit_Skip;
            if( !updateState( State.Running_Awaiting, State.Running_Job_ActivatingCounters)) return JobInit_Error;

            return JobInit_Started;
        }

        /**
         * The timer is cancelled before the state returns to Running_Awaiting, as that transition
         * already launches the next queued job, and starts its timer, through onUpdateState.
         */
        public boolean allSessionsAreDoneUpdatingActive(boolean isTimeoutTriggered) {
            enter("ActivateCountersJob.allSessionsAreDoneUpdatingActive");

            if( !validateState( State.Running_Job_ActivatingCounters)) return false;
            if( !isTimeoutTriggered) m_callback.applicationController_cancelJobTimer();
            if( !updateState( State.Running_Job_ActivatingCounters, State.Running_Awaiting)) return false;

            return true;
        }

        /**
         * Completes the phase with the timeout flag after the base handling, so the state still
         * returns to Running_Awaiting and the queue moves on.
         */
        public void onTimeout() {
            super.onTimeout();
            allSessionsAreDoneUpdatingActive(true);
        }

    }

    public class DeactivateCountersJob extends BaseCounterJob {

        public DeactivateCountersJob(PmClassCounter[] classCounters) {
            super("DeactivateCountersJob", classCounters);
            enter("DeactivateCountersJob");
        }

        public int init() {
            enter("DeactivateCountersJob.init");
            if (!validateState( State.Running_Awaiting)) return JobInit_Error;

            traceClassCounterSets( classCounters());

            // A declined deactivation skips the job and leaves the state in Running_Awaiting, as
            // in ActivateCountersJob.
            if (!m_callback.applicationController_deactivateCounters( classCounters())) return JobInit_Skip;
            if (!updateState( State.Running_Awaiting, State.Running_Job_DeactivatingCounters)) return JobInit_Error;

            return JobInit_Started;
        }

        public boolean allSessionsAreDoneUpdatingActive(boolean isTimeoutTriggered) {
            enter("DeactivateCountersJob.allSessionsAreDoneUpdatingActive");

            if (!validateState( State.Running_Job_DeactivatingCounters)) return false;
            // Cancelled before the change to Running_Awaiting, which can already start the next
            // job and its timer.
            if (!isTimeoutTriggered) m_callback.applicationController_cancelJobTimer();

            // The sequence number is reset when no scanners remain, or when any scanner has no
            // active counters left. After the reset, the next report request runs even if it
            // repeats the last sequence number. It is reset before the state returns to
            // Running_Awaiting, which may already start a queued report job with its own number.
            boolean resetCurrentSeqNo = m_scannerMap.isEmpty();

            // Example: scanner A with 3 active sets and scanner B with none set the flag through
            // B, although A still has counters.
            PmScannerI[] scanners = m_scannerMap.getValues();
            for (int scannerIdx = 0; scannerIdx < scanners.length; scannerIdx++) {
                PmScannerI scanner = scanners[scannerIdx];
                if (scanner != null) {                            
                    resetCurrentSeqNo |= scanner.getActiveCounters().length == 0;
                }
            }

            if (resetCurrentSeqNo) {
                general("No scanners are currently active, reset currentSeqNo");
                m_currentReportingSeqNo = -1;
            }
            if (!updateState( State.Running_Job_DeactivatingCounters, State.Running_Awaiting)) return false;

            return true;
        }

        /**
         * The timeout flag keeps the expired timer from being cancelled again, while the phase
         * still ends in Running_Awaiting.
         */
        public void onTimeout() {
            super.onTimeout();
            allSessionsAreDoneUpdatingActive(true);
        }
    }

    /**
     * Two timed phases: freezing, begun by freezeCountersEvent, then reporting, begun by
     * reportCountersEvent. Measurements pushed during reporting reach the consumer tagged with
     * this job's sequence number.
     */
    public class ReportCountersJob extends BaseJob {

        private final DataConsumer m_consumer;

        private final int m_seqNo;

        public ReportCountersJob(DataConsumer consumer, int seqNo) {
            super("ReportCountersJob");
            enter("ReportCountersJob");
            m_consumer = consumer;
            m_seqNo = seqNo;
        }

        public int init() {
            enter("ReportCountersJob.init");
            if (!validateState( State.Running_Awaiting)) return JobInit_Error;

            // Example: once sequence 7 has been reported, a later job for 7 is skipped here while
            // 8 goes ahead; a deactivation that resets the number to -1 lets 7 run again.
            if (m_currentReportingSeqNo == m_seqNo) {
                general( new StringBuffer().append("Already reported counters for sequence number: ").append(m_seqNo).toString());
                return JobInit_Skip;
            }

            // The number is recorded only after the freeze is accepted, so a declined freeze
            // leaves it free for a later job with the same number.
            if (!m_callback.applicationController_freezeCountersEvent()) return JobInit_Skip;

            m_currentReportingSeqNo = m_seqNo;
            general(new StringBuffer().append("Begin reporting counters for sequence number: ").append(m_seqNo).toString());
            if (!updateState( State.Running_Awaiting, State.Running_Job_FreezingCounters )) return JobInit_Error;

            return JobInit_Started;
        }

        public boolean allSessionsAreDoneFreezing(boolean isTimeoutTriggered) {
            enter("ReportCountersJob.allSessionsAreDoneFreezing");

            if (!validateState( State.Running_Job_FreezingCounters)) return false;
            // The target is not Running_Awaiting, so no other job can start during this change.
            if (!updateState( State.Running_Job_FreezingCounters, State.Running_Job_ReportingCounters)) return false;
            if (!isTimeoutTriggered) m_callback.applicationController_cancelJobTimer();

            // The freezing timer is replaced by a fresh one for the reporting phase, also when
            // freezing ended by timeout.
            m_callback.applicationController_startJobTimer(getTimeoutInMs());

            // The callback's report result becomes this step's result; the state is already
            // ReportingCounters even when it is false.
            return m_callback.applicationController_reportCountersEvent();
        }

        public boolean reportCounterValues(MeasuredData[] measurements, boolean dataToReport) {
            enter("ReportCountersJob.reportCounterValues");
            if (!validateState( State.Running_Job_ReportingCounters)) return false;

            // Without data nothing reaches the consumer, but the call still counts as handled and
            // returns true.
            if (dataToReport) {
                general(new StringBuffer().append("Pushing measurements for sequence number: ").append(m_seqNo).toString());
                m_consumer.push( measurements, m_seqNo);
            } else {
                general(new StringBuffer().append("No measurement data exists for sequence number: ").append(m_seqNo).toString());
            }

            return true;
        }

        public boolean allSessionsAreDoneReporting(boolean isTimeoutTriggered) {
            enter("ReportCountersJob.allSessionsAreDoneReporting");
            if (!validateState( State.Running_Job_ReportingCounters)) return false;
            general(new StringBuffer().append("Done reporting counters for sequence number: ").append(m_seqNo).toString());


            // Cancelled before the change to Running_Awaiting, since that change can already start
            // the next job and its timer.
            if (!isTimeoutTriggered) m_callback.applicationController_cancelJobTimer();
            if (!updateState( State.Running_Job_ReportingCounters, State.Running_Awaiting)) return false;

            return true;
        }

        public void onTimeout() {
            super.onTimeout();

            // A timeout is acted on only in one of the two report phases. A forced end of freezing
            // starts reporting with a new timer, so one report can time out twice.
            if (!validateStates( new State[] { State.Running_Job_FreezingCounters, State.Running_Job_ReportingCounters})) return;

            PmBaseState currentState = getCurrentState();

            if (currentState == State.Running_Job_FreezingCounters) {
                allSessionsAreDoneFreezing(true);
            } else if (currentState == State.Running_Job_ReportingCounters) {
                allSessionsAreDoneReporting(true);
            }
        }
    }
    
    /**
     * Requests named counters of one MO instance and relays results to the receiver. The receiver
     * is also answered when the request is declined and when the phase times out.
     */
    public class ReportInstantCountersJob extends BaseJob {
        
        private String m_moLDN;
        private String m_moClassName;
        private String[] m_counterNames;
        private PmInstantCountersHandler.InstantCounterReceiver m_receiver;
        
        public ReportInstantCountersJob(String moLDN, String moClassName, String[] counterNames, 
                                    PmInstantCountersHandler.InstantCounterReceiver receiver) {
            super("ReportInstantCountersJob");
            enter("ReportInstantCountersJob");
            m_moLDN = moLDN;
            m_moClassName = moClassName;
            m_counterNames = counterNames;
            m_receiver = receiver;
        }
        
        public int init() {
            enter("ReportInstantCountersJob.init");
            if (!validateState( State.Running_Awaiting)) return JobInit_Error;
            general("Begin reporting instant counters");
            if (!m_callback.applicationController_reportInstantCountersEvent(m_moLDN, m_moClassName, m_counterNames)) {
                // One row per requested counter with a single value each: for 3 names the receiver
                // gets a 3 by 1 array holding -2 in every entry, with no exception.
                long [][] values = new long [m_counterNames.length][1];

                // Mark every requested counter as not available
                for (int i=0;i<values.length;i++) {
                    values[i][0] = -2L;
                }
                m_receiver.receiveInstantCounters( new PmMeasuredInstantData( values, null));
                // Skipped rather than failed because the receiver has already been answered; the
                // state stays Running_Awaiting.
                return JobInit_Skip;
            }
            if (!updateState( State.Running_Awaiting, State.Running_Job_ReportingInstantCounters)) return JobInit_Error;
            return JobInit_Started;
        }
        
        public boolean reportInstantCounterValues(PmMeasuredInstantData measuredInstantData) {
            enter("ReportInstantCountersJob.reportInstantCounterValues");
            
            if (!validateState(State.Running_Job_ReportingInstantCounters)) {
                return false;
            }
            general("Reporting instant counter measurements");
            
            // Each call made while this phase is current is relayed to the receiver unchanged.
            m_receiver.receiveInstantCounters(measuredInstantData);
            
            return true;
        }
        
        public boolean allSessionsAreDoneReportingInstantCounters(boolean isTimeoutTriggered) {
            enter("ReportInstantCountersJob.allSessionsAreDoneReportingInstantCounters");
            if (!validateState(State.Running_Job_ReportingInstantCounters)) {
                return false;
            }
            general("Done reporting instant counters");
            // Cancelled before the change to Running_Awaiting, which can already start the next
            // job and its timer.
            if (!isTimeoutTriggered) {
                m_callback.applicationController_cancelJobTimer();
            }
            if (!updateState(State.Running_Job_ReportingInstantCounters, State.Running_Awaiting)) return false;
            return true;
        }
        
        public void onTimeout() {
            super.onTimeout();
            
            //Send an error code to InstantCounterReceiver
            m_receiver.receiveInstantCounters( new PmMeasuredInstantData( ( long [][] ) null, new ResourceUnavailableException("PmApplicationController", "Timeout while fetching instant counters")));

            // The receiver already got a null value array with the exception, so the phase is
            // closed and the queue moves on.
            allSessionsAreDoneReportingInstantCounters(true);
        }
    }

    
    /**
     * Range checks compare these values as ints, so their numeric order defines the phases: setup
     * values lie below Running_Begin, job values between Running_Job_Begin and Running_Job_End,
     * and Terminated_Fault above Running_End, outside every running range.
     */
    public static class State extends PmBaseState {

        public static final State Setup_Initial                 = new State(0x00510100);
        public static final State Setup_AwaitingCounters        = new State(0x00510110);

        /**
         * Running_Begin has the same value as Running_Awaiting, and Running_Job_Begin the same as
         * Running_Job_AddingScanner; these serve as range bounds.
         */
        public static final State Running_Begin                 = new State(0x00510200);
        public static final State Running_Awaiting              = new State(0x00510200);
        public static final State Running_Job_Begin             = new State(0x00510400);
        public static final State Running_Job_AddingScanner     = new State(0x00510400);
        public static final State Running_Job_DeletingScanner   = new State(0x00510410);
        public static final State Running_Job_ActivatingCounters= new State(0x00510420);
        public static final State Running_Job_DeactivatingCounters = new State(0x00510430);
        public static final State Running_Job_FreezingCounters   = new State(0x00510440);
        public static final State Running_Job_ReportingCounters  = new State(0x00510450);
        public static final State Running_Job_ReportingInstantCounters = new State(0x00510460);
        /**
         * Running_Job_End and Running_End share one value, so the job range and the running range
         * end at the same bound.
         */
        public static final State Running_Job_End               = new State(0x00510800);
        public static final State Running_End                   = new State(0x00510800);
        
        public static final State Terminated_Fault              = new State(0x0051FFFF);

        public State(int state) {
            super(state);
        }
    }
    
    /**
     * Narrows the base machine's current state to this class's State type.
     */
    public State getState() {
        return (State) getCurrentState();
    }

    /**
     * Outward operations the controller needs. A false result from activate, deactivate, freeze or
     * instant-report makes the job skip, and the report result is passed back from
     * allSessionsAreDoneFreezing. The results of thread start, signal listening, enabling, timer
     * and termination calls are never read.
     */
    public interface Callback {

        boolean applicationController_mopplet_startThread( Runnable runnable, String thisName);
        boolean applicationController_listenToSignals();
        boolean applicationController_activateCounters(PmClassCounter[] set);
        boolean applicationController_deactivateCounters(PmClassCounter[] set);
        boolean applicationController_enableCounters(PmClassCounter[] set);
        boolean applicationController_freezeCountersEvent();
        boolean applicationController_reportCountersEvent();
        boolean applicationController_reportInstantCountersEvent(String moLDN, String moClassName, String[] counterNames);
        /**
         * Receives the job's getTimeoutInMs value in milliseconds.
         */
        boolean applicationController_startJobTimer(int timeoutInMs);
        boolean applicationController_cancelJobTimer();
        boolean applicationController_terminateNonRespondingSessions();
    }
}
