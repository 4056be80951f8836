package se.elnolia.crbs.cat.pminstantcounters;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.support.servloc.ServiceLocatorFacade;
import se.elnolia.cello.support.servloc.ServiceRepository;
import se.elnolia.crbs.cat.pmapplication.PmThreadSwitcherI;
import se.elnolia.crbs.cat.pmcommon.PmBase;
import se.elnolia.crbs.cat.pmcommon.PmMoRepositoryI;
import se.elnolia.crbs.cat.pmpms.PmMeasuredInstantData;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.ResourceUnavailableException;
import se.elnolia.crbs.omf.mao.genericmo.attributes.manager.PmAttribute;

/*
 * Offers a manager service for manager apps that want to get instant counter 
 * values by calling "getCounterValues".
 * Implements the PmAttribute java interface.
 */
public class PmInstantCountersHandler extends PmBase implements PmAttribute {

	private final PmThreadSwitcherI m_threadSwitcher;
	private final PmMoRepositoryI m_moRepository;
	private final Callback m_callback;

	public PmInstantCountersHandler(PmThreadSwitcherI threadSwitcher, PmMoRepositoryI moRepository, Callback callback) {
		enter("PmInstantCountersHandler");
		m_threadSwitcher = threadSwitcher;
		m_moRepository = moRepository;
		m_callback = callback;
	}

	/*
	 * Adds this PmInstantCountersHandler service to the repository, under the
	 * java interface "PmAttribute".
	 */
	public void publishService() {
		enter("publishService");

		// Publish a reference to the producer (this object)
		ServiceRepository serviceRepository = ServiceLocatorFacade.getRepository();
		// The PmAttribute class is resolved lazily on first publish and cached in the static
		// field.
		serviceRepository.addService(this, (pmAttributeClass == null
		                                       ? (pmAttributeClass = loadClass("se.elnolia.crbs.omf.mao.genericmo.attributes.manager.PmAttribute"))
		                                       : pmAttributeClass), null); //$NON-NLS-1$
	}

	public static interface Callback {
		void instantCounter_getCounterValues(String moLocalDistinguishedName, String moClassName,
		                                     String[] counterNames,
		                                     InstantCounterReceiver instantCounterReceiver);
	}

	/*
	 * Receives the instant counter values requested through the callback.
	 */
	public static interface InstantCounterReceiver {
		void receiveInstantCounters(PmMeasuredInstantData measuredInstantData);
	}

	/*
	 * Implements the getCounterValues method. This method is remotely called by
	 * manager apps, through the PmAttribute java interface.
	 */
	public int[][] getCounterValues(String moLocalDistinguishedName, String[] counterNames) throws ResourceUnavailableException, ProcessingFailureException {
		enter("getCounterValues");

		general("Num: " + counterNames.length + " counters requested for MO " + moLocalDistinguishedName);

		// init the runnable to run in the main thread 
		PmInstantCountersHandler.GetCounterValuesRunnable getCounterValuesRunnable = new PmInstantCountersHandler.GetCounterValuesRunnable(moLocalDistinguishedName, counterNames);

		// make sure the _wait() doesn't happen before the _notify()
		synchronized (getCounterValuesRunnable) {

			// The runnable is queued while this thread holds its monitor. The main thread cannot
			// store results and notify until this thread is inside wait(), so the wakeup cannot be
			// lost.
			m_threadSwitcher.executeInMainThread(getCounterValuesRunnable);

			// Use 5 second timeout
			long timeout = 5000L;

			// Sleep at most 5 seconds for a response from the main thread.
			// If the main thread does not respond within 5 seconds, throw a
			// ResourceUnavailableException instead.
			final long end = System.currentTimeMillis() + timeout;

			// Loop until the main thread has stored a value or an exception; a wakeup with no
			// results, or an interrupt, simply re-checks the remaining time.
			while (getCounterValuesRunnable.hasResults() == false) {
				try {
					long remaining = end - System.currentTimeMillis();
					// Wait only while time is left; once the deadline is reached or passed,
					// remaining is zero or negative and the loop ends, which leads to the timeout
					// exception below.
					if (timeout >= remaining && remaining > 0) {
						// wait() releases the monitor on the runnable, so receiveInstantCounters
						// can enter its synchronized block and call notify.
						getCounterValuesRunnable.wait(remaining);
					}
					else {
						break;
					}
				}
				catch (InterruptedException ie) {
					// ignore
				}
			} // end while

			// Re-checked after the loop, because the loop also exits on timeout without results.
			if (getCounterValuesRunnable.hasResults()) {
				general("Calling thread woke up");

				if (getCounterValuesRunnable.getException() != null) {
					general("Received an exception");

					// Exception case, throw to our caller
					Exception exc = getCounterValuesRunnable.getException();
					if (exc instanceof ResourceUnavailableException) {
						throw (ResourceUnavailableException) exc;
					}
					else {
						// Any exception that is not a ResourceUnavailableException is cast to
						// ProcessingFailureException. Another type here would raise a
						// ClassCastException in the caller's thread.
						throw (ProcessingFailureException) exc;
					}
				}

				// Success case
				if (getCounterValuesRunnable.getCounterValues() != null) {
					general("Recieved measurement values");

					return getCounterValuesRunnable.getCounterValues();
				}
				else { // no errors and no values
					// Success with no values and no exception returns a one-row empty array, never
					// null.
					return new int[][] { { } };
				}
			}
			else {
				// Timeout case, throw to our caller
				throw new ResourceUnavailableException("PmInstantCountersHandler",
				                                       "Timeout when fetching counter values for MO: " +
				                                           moLocalDistinguishedName);
			}

		} // end synchronized block		
	}

	// --------------------------------------------------------

	public class GetCounterValuesRunnable implements Runnable, InstantCounterReceiver { //NOSONAR 

		private String m_moLocalDistinguishedName;
		private String[] m_counterNames;

		private int[][] m_counterValues;
		private Exception m_exception;

		public GetCounterValuesRunnable(String moLocalDistinguishedName, String[] counterNames) {
			m_moLocalDistinguishedName = moLocalDistinguishedName;
			m_counterNames = counterNames;
		}

		/*
		 * This method is called from the main thread, as opposed to the other
		 * thread that is waiting.
		 */
		public void receiveInstantCounters(PmMeasuredInstantData measuredInstantData) { //NOSONAR
			enter("GetCounterValuesRunnable.receiveInstantCounters");

			// Only the first response is kept; later ones are logged and dropped. This check runs
			// outside the lock.
			if (m_counterValues != null) {
				error("instantCounter_getCounterValues generated multiple responses on receiveInstantCounters, " +
				          "this could be caused by using an moLDN present in more than one MO class");
				return;//NOSONAR
			}

			// Get the results
			synchronized (this) {
				// Each long is narrowed to int. See PmMeasuredInstantData.toPmiResultSet.
				m_counterValues = measuredInstantData.toPmiResultSet();
				// Either field being set makes hasResults() true, so an exception with null
				// measurements still ends the wait.
				m_exception = measuredInstantData.getException();

				// Wake up the other thread, which is waiting for the counter
				// values to arrive from the main thread.
				this.notify();
			}
		}

		/*
		 * This method is called from the main thread, as opposed to the other
		 * thread that is waiting.
		 */
		public void run() { //NOSONAR
			enter("GetCounterValuesRunnable.run");

			// Get the Mo class.
			ManagedObject mo = m_moRepository.lookup(m_moLocalDistinguishedName);

			// An unknown MO is reported through the same receiver path, so the waiting thread gets
			// a ResourceUnavailableException instead of a timeout.
			if (mo != null) {
				String moClassName = mo.getType();

				// Call the callback to the monitoring app, requesting the counter
				// values for this mo
				m_callback.instantCounter_getCounterValues(m_moLocalDistinguishedName, moClassName, m_counterNames,
				                                           this);
			}
			else {
				// No such Mo instance, report the failure to the waiting thread.
				receiveInstantCounters(new PmMeasuredInstantData((long[][]) null, new ResourceUnavailableException("PmInstantCountersHandler",
				                                                                                                   "Failed to lookup MO: " +
				                                                                                                       m_moLocalDistinguishedName)));
			}
		}

		/**
		 * This is true as soon as either a value array or an exception has been stored.
		 */
		public boolean hasResults() {
			return (m_counterValues != null || m_exception != null) ? true : false;
		}

		public int[][] getCounterValues() {
			return m_counterValues;
		}

		public Exception getException() {
			return m_exception;
		}

	}// end GetCounterValuesRunnable

	// --------------------------------------------------------
	/*
	 * The PmAttribute class, loaded by name on first use.
	 */
	static java.lang.Class pmAttributeClass;

	static Class loadClass(String className) {
		try {
			return java.lang.Class.forName(className);
		}
		catch (ClassNotFoundException cnfe) {
			// Turns a missing class into an Error that keeps the original exception as its cause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
		}
	}
}
