package se.elnolia.crbs.cat.pmpms;

import se.elnolia.cello.pms.generic.BasicScanner;
import se.elnolia.cello.pms.generic.DataConsumer;
import se.elnolia.cello.pms.generic.GranularityAndAttributeActivationException;
import se.elnolia.cello.pms.generic.GranularityPeriod;
import se.elnolia.cello.pms.generic.ObservationClass;
import se.elnolia.cello.pms.generic.OverloadException;
import se.elnolia.cello.pms.generic.PerformanceMonitoringState;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.pmapplication.PmThreadSwitcherI;
import se.elnolia.crbs.cat.pmcommon.PmBase;
import se.elnolia.crbs.cat.pmcommon.PmBaseState;
import se.elnolia.crbs.cat.pmcommon.PmClassCounter;
import se.elnolia.crbs.logging.AbstractLogger;

/*
 * Represents an instance of a PM scanner as defined by the BasicScanner
 * abstract class in the pms generic package.
 */
@SuppressWarnings("squid:S2176")
public class PmScanner extends BasicScanner implements PmScannerI {

	private final Class THIS_CLASS = this.getClass();
	private final AbstractLogger logger = PmBase.getLogger(THIS_CLASS.getName());
	
	private final int m_scannerId;
	private final PmClassCounter[] m_activeCounters;

	private final PmThreadSwitcherI m_threadSwitcher;
	private final Callback m_callback;

	/**
	 * Running_Begin and Running_None share a code, so toInt() cannot tell them apart.
	 */
	private State m_state = State.Setup_Initial;

	public PmScanner(GranularityPeriod gp, PerformanceMonitoringState state, DataConsumer destination,
	                 String measurementName, ObservationClass[] ocList, Coordinator coordinator, int scannerId,
	                 PmThreadSwitcherI threadSwitcher, Callback callback) {

		super(gp, state, destination, measurementName, coordinator);
		
		if (PerformanceMonitoringState.ACTIVE == state) {
			general("Created activated Scanner with ScannerId: " + scannerId); //$NON-NLS-1$
		}
		else {
			general("Created suspended Scanner with ScannerId: " + scannerId); //$NON-NLS-1$
		}

		m_scannerId = scannerId;
		m_threadSwitcher = threadSwitcher;
		m_callback = callback;

		// Map the incoming ocList to the new m_activeCounters datatype being used
		// internally, which simply defines whether or not a particular counter should
		// even be counted.
		m_activeCounters = new PmClassCounter[ocList.length];
		for (int moClassIdx = 0; moClassIdx < ocList.length; moClassIdx++) {
			String[] counterNameList = ocList[moClassIdx].class_attribute_list;
			PmClassCounter.PmCounter[] counters = new PmClassCounter.PmCounter[counterNameList.length];
			for (int counterIdx = 0; counterIdx < counterNameList.length; counterIdx++) {
				counters[counterIdx] = new PmClassCounter.PmCounter(counterNameList[counterIdx]);
			}
			m_activeCounters[moClassIdx] = new PmClassCounter(ocList[moClassIdx].object_class_name, counters);
		}

		// Enable the counters if the scanner is activated immediately
		boolean isActive = (PerformanceMonitoringState.ACTIVE == state);
		// The state is set before AddScannerRunnable is queued, because the runnable reads
		// isActivated() when it runs on the main thread.
		m_state = isActive ? State.Running_IsActivated : State.Running_None;
		m_threadSwitcher.executeInMainThread(new AddScannerRunnable());
	}

	@Override
    public boolean isActivated() {
		int state = m_state.toInt();
		// Activated means any code from Running_IsActivated to Running_IsActivatedAndEnabled
		// inclusive.
		return ((state >= State.Running_IsActivated.toInt())
		      && (state <= State.Running_IsActivatedAndEnabled.toInt()));
	}

	public boolean isActivatedAndEnabled() {
		return m_state.equals(State.Running_IsActivatedAndEnabled);
	}

	@Override
    public void init() {
		enter("init"); //$NON-NLS-1$

		// Get the sequence number, and force a report with an incomplete ROP
		general("End of (incomplete) ROP for ScannerId: " + m_scannerId); //$NON-NLS-1$
		if (isActivated()) {
			m_threadSwitcher.executeInMainThread(new ReportRunnable(false, getSeqNo()));
		}
	}

	@Override
    public void scan() {
		enter("scan"); // $NON-NLS-1$

		// Normal case
		general("End of ROP sequence number: " + getSeqNo()); //$NON-NLS-1$
		if (isActivated()) {
			
			// Only the first report after activation asks the callback to enable counters. After
			// that the state moves to IsActivatedAndEnabled, so later reports pass false.
			boolean isJustActivated = (m_state.equals(State.Running_IsActivated));
			m_threadSwitcher.executeInMainThread(new ReportRunnable(isJustActivated, getSeqNo()));
			if (isJustActivated) {
				general("First ROP counters enabled for ScannerId: " + m_scannerId); //$NON-NLS-1$
				m_state = State.Running_IsActivatedAndEnabled;
			}
		}
	}

	/**
	 * 
	 * Sets the PerformanceMonitoringState of the BasicScanner. If state is
	 * different that the current scanner state then perform the corresponding
	 * activate/deactivate action by doing an executeInMainThread with the
	 * appropiate runnable passed as parameter 
	 * 
	 * @param state
	 * @param coordinator
	 * 
	 * @throws OverloadException
	 * @throws GranularityAndAttributeActivationException
	 * 
	 * @see se.elnolia.cello.pms.generic.BasicScanner#setScannerState(se.elnolia.cello.pms.generic.PerformanceMonitoringState,
	 *      se.elnolia.cello.transaction.Coordinator)
	 */
	@Override
    public void setScannerState(PerformanceMonitoringState state, Coordinator coordinator)
	    throws OverloadException, GranularityAndAttributeActivationException {
		enter("setScannerState"); // $NON-NLS-1$
		super.setScannerState(state, coordinator);

		boolean isActive = (PerformanceMonitoringState.ACTIVE == state);

		// This uses the state machine, not the base-class state that super has just updated, to
		// decide whether anything changes.
		if (isActivated() == isActive) {
			return;
		}
		
		if (isActivated()) {
			general("Suspend Scanner with ScannerId: " + m_scannerId); //$NON-NLS-1$
			// The state changes on this thread at once, while the callbacks run later on the main
			// thread in the order they were queued.
			m_state = State.Running_None;
			m_threadSwitcher.executeInMainThread(new DeactivateRunnable());
		} else {
			general("Activate Scanner with ScannerId: " + m_scannerId); //$NON-NLS-1$
			m_state = State.Running_IsActivated;
			m_threadSwitcher.executeInMainThread(new ActivateRunnable());
		}
	}

	/**
	 * 
	 * removes the PM MIB mib entries corresponding to the object itself and its
	 * associated PM state machine.
	 * 
	 * @param coordinator
	 * 
	 * @see se.elnolia.cello.pms.generic.BasicScanner#delete(se.elnolia.cello.transaction.Coordinator)
	 * 
	 */
	@Override
    public void delete(Coordinator coordinator) {
		enter("delete"); // $NON-NLS-1$
		super.delete(coordinator);

		if (isActivated()) {
			// Scanner is active
			general("Delete activated Scanner with ScannerId: " + m_scannerId); //$NON-NLS-1$
			m_state = State.Running_None;
			// Deactivate is queued before remove, so the counters are disabled before the scanner
			// is dropped.
			m_threadSwitcher.executeInMainThread(new DeactivateRunnable());
			m_threadSwitcher.executeInMainThread(new RemoveScannerRunnable());
		} else {
			// Scanner is suspended
			general("Delete suspended Scanner with ScannerId: " + m_scannerId); //$NON-NLS-1$
			m_threadSwitcher.executeInMainThread(new RemoveScannerRunnable());
		}
	}

	@Override
    public int getScannerId() {
		enter("getScannerId"); //$NON-NLS-1$
		return m_scannerId;
	}

	// Only an active scanner exposes its counters
	@Override
    public PmClassCounter[] getActiveCounters() {
		enter("getActiveCounters"); //$NON-NLS-1$
		// This checks the base-class scanner state, not m_state, and returns an empty array when
		// the scanner is not active.
		if (getScannerState() == PerformanceMonitoringState.ACTIVE) {
			return m_activeCounters;
		}
		return new PmClassCounter[0];
	}

	// ---------------------------------------------------------------------------------------------

	public class AddScannerRunnable implements Runnable {
		@Override
        public void run() {
			enter("AddScannerRunnable.run"); //$NON-NLS-1$
			m_callback.scanner_addScannerEvent(PmScanner.this, m_activeCounters, isActivated());
		}
	}

	public class RemoveScannerRunnable implements Runnable {
		@Override
        public void run() {
			enter("RemoveScannerRunnable.run"); //$NON-NLS-1$
			m_callback.scanner_removeScannerEvent(getScannerId());
		}
	}

	public class ActivateRunnable implements Runnable {
		@Override
        public void run() {
			enter("ActivateRunnable.run"); //$NON-NLS-1$
			m_callback.scanner_activateCountersEvent(PmScanner.this, m_activeCounters);
		}
	}

	public class DeactivateRunnable implements Runnable {
		@Override
        public void run() {
			enter("DeactivateRunnable.run"); //$NON-NLS-1$
			m_callback.scanner_deactivateCountersEvent(m_activeCounters);
		}
	}

	/*
	 * Runs in the main thread and asks the callback to report the scanner's
	 * counters to the destination.
	 */
	public class ReportRunnable implements Runnable {

		private final boolean m_enableCounters;
		private final int m_seqNo;

		public ReportRunnable(boolean enableCounters, int seqNo) {
			m_enableCounters = enableCounters;
			m_seqNo = seqNo;
		}

		@Override
        public void run() {
			enter("ReportRunnable.run"); //$NON-NLS-1$
			m_callback.scanner_reportScannerEvent(PmScanner.this, destination, m_enableCounters, m_seqNo,
			                                      m_activeCounters);
		}
	}

	public void enter(String msg) {//NOSONAR - don't let a Sonar warning interfere with Pmd
	    logger.traceEnter(THIS_CLASS, msg);
	}

	public void info(String msg) {//NOSONAR - don't let a Sonar warning interfere with Pmd
	    logger.info(THIS_CLASS, msg);
	}

	public void debug(String msg) {//NOSONAR - don't let a Sonar warning interfere with Pmd
	    logger.traceDebug(THIS_CLASS, msg);
	}

	public void general(String msg) {//NOSONAR - don't let a Sonar warning interfere with Pmd
	    logger.traceGeneral(THIS_CLASS, msg);
	}
	
	// ---------------------------------------------------------------------------------------------

	/*
	 * Defines a set of PmScanner state machine states.
	 */
	public static class State extends PmBaseState {

		/* Ready for set observed entities */
		public static final State Setup_Initial = new State(6291712);

		/* (Safe)state for setting the scanner to a non-active non-enabled state */
		public static final State Running_Begin = new State(6291968);

		/* Initial state, this state is also used to reset to a stable state */
		public static final State Running_None = new State(6291968);

		/* Active state, new values from PMS not yet enabled */
		public static final State Running_IsActivated = new State(6291984);

		/* Active state, new values from PMS enabled */
		public static final State Running_IsActivatedAndEnabled = new State(6292000);

		/* (Safe)state for setting the scanner to a non-active non-enabled state */
		public static final State Running_End = new State(6293504);

		/* An unrecoverable fault was detected */
		public static final State Terminated_Fault = new State(6356991);

		public State(int state) {
			super(state);
		}
	}

	/*
	 * Defines an interface that contains events/responses from the scanner to
	 * its creator.
	 */
	public static interface Callback {
		boolean scanner_addScannerEvent(PmScannerI scanner, PmClassCounter[] activeCounters, boolean isActivated);

		boolean scanner_removeScannerEvent(int scannerId);

		boolean scanner_reportScannerEvent(PmScanner scanner, DataConsumer destination, boolean enableCounters,
		                                   int seqNo, PmClassCounter[] activeCounters);

		boolean scanner_activateCountersEvent(PmScanner scanner, PmClassCounter[] activeCounters);

		boolean scanner_deactivateCountersEvent(PmClassCounter[] activeCounters);
	}
}
