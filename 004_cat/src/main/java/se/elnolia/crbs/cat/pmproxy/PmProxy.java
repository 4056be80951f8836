/*
 * Runs a single-process signal dispatcher: listeners are registered per signal number before
 * start, then start registers the signal classes, publishes the service name and blocks in a
 * receive loop that hands each incoming signal to its listeners. The listener map is filled by
 * registerSignals and read by distributeSignal from inside that loop. The calls must come in a
 * fixed order: registerSignals is refused once started, and sendSignal, getSenderPid, getProxyPid,
 * huntForServiceName and distributeSignal are refused until started. stop only sets a flag that
 * the loop reads between receives.
 */
package se.elnolia.crbs.cat.pmproxy;

import enea.ose.system.InSignal;
import enea.ose.system.OseProcess;
import enea.ose.system.SignalRegistry;
import enea.ose.system.ThisProcess;

import java.util.ArrayList;

import se.elnolia.cello.support.sigutil.OseNameServer;
import se.elnolia.cello.support.sigutil.SignalHelper;
import se.elnolia.crbs.cat.pmcommon.PmBase;
import se.elnolia.crbs.cat.pmcommon.PmMaps;
import se.elnolia.crbs.cat.pmproxy.signals.PmBaseSignal;
import se.elnolia.crbs.cat.pmproxy.signals.PmSignalConstants;
import se.elnolia.crbs.cat.pmproxy.signals.PmSignalDescriptor;
import se.elnolia.crbs.cat.pmproxy.signals.PmSignals;

public class PmProxy extends PmBase implements PmProxyI {

	/**
	 * Maps each signal number to an ArrayList of listeners, in registration order; it is written
	 * only before start and read by the receive loop.
	 */
	private final PmMaps.ListenerMap m_listeners = new PmMaps.ListenerMap();

	private SignalRegistry m_sigReg;
	/**
	 * Captured in start from the process that runs the loop; stays 0 until then.
	 */
	private int m_proxyPid;
	/**
	 * Set true just before the loop begins; stop does not clear it, so a stopped proxy still
	 * counts as started.
	 */
	private boolean m_isStarted;
	/**
	 * Read only before each receive, so stop takes effect once the receive in progress returns.
	 */
	private boolean m_isStopped;

	public PmProxy() {

		enter("PmProxy");

	}

	/**
	 * Logs an error when the check fails and returns the flag, so callers can simply return early.
	 */
	boolean checkIsStarted() {
		enter("checkIsStarted");
		if (!m_isStarted) {
			error("Invalid operation as CAT PM Proxy is not started");
		}
		return m_isStarted;
	}

	boolean checkIsNotStarted() {
		enter("checkIsNotStarted");
		if (m_isStarted) {
			error("Invalid operation as CAT PM Proxy is started");
		}
		return !m_isStarted;
	}

	/**
	 * Before start m_proxyPid is 0, so only a caller reporting pid 0 would pass.
	 */
	private boolean checkIsValidPid(final int pid) {
		return (pid == m_proxyPid);
	}

	/* (non-Javadoc)
	 * @see se.elnolia.crbs.cat.pmproxy.PmProxyI#isStarted()
	 */
	public boolean isStarted() {
		enter("isStarted");
		return m_isStarted;
	}

	/**
	 * Changes the flag directly, without capturing the pid or building the registry that start
	 * sets up.
	 */
	public void setIsStarted(final boolean isStarted) {
		enter("setIsStarted");
		m_isStarted = isStarted;
	}

	/**
	 * Each descriptor's class is added so that receive can return signals of that class; the trace
	 * label matches the public registerSignals.
	 */
	private void registerSignalClasses(final SignalRegistry sigReg, final PmSignalDescriptor[] signalDescriptors) {

		enter("registerSignals");

		// register signals
		general("registering signals: " + signalDescriptors.length);
		for (int iter = 0; iter < signalDescriptors.length; ++iter) {

			final PmSignalDescriptor signalDescriptor = signalDescriptors[iter];
			sigReg.add(signalDescriptor.SignalClass);

		}

	}

	/* (non-Javadoc)
	 * @see se.elnolia.crbs.cat.pmproxy.PmProxyI#start()
	 */
	public void start() {

		enter("start");

		// A second call logs an error and returns, so only one receive loop runs.
		if (!checkIsNotStarted())
			return;

		// get pid
		m_proxyPid = ThisProcess.getThisProcess().getPID();

		// register signals
		m_sigReg = new SignalRegistry();
		// Both descriptor sets go into one registry, which every receive below uses.
		registerSignalClasses(m_sigReg, PmSignals.Internal.SignalDescriptors);
		registerSignalClasses(m_sigReg, PmSignals.Receive.SignalDescriptors);

		// add service
		OseNameServer.addService(PmSignalConstants.RBS_IW_PMARI_SERVICE_NAME);
		// Clients can now find this process by name, as huntForServiceName does with lookup.
		info("Service " + PmSignalConstants.RBS_IW_PMARI_SERVICE_NAME + " available");

		// start pm proxy
		m_isStarted = true;
		// start returns only after stop has been called and one more signal has been received.
		while (!m_isStopped) {

			try {

				// receive signal
				final InSignal insignal = ThisProcess.receive(m_sigReg);
				// Registered classes are expected to extend PmBaseSignal; a failed cast lands in
				// the catch below and the loop goes on.
				final PmBaseSignal pmSignal = (PmBaseSignal) insignal;

				// log receive
				general("received signal " + pmSignal.getSignalDescription());

				// distribute
				distributeSignal(pmSignal);
			}
			catch (final Exception e) {
				// Any exception, including one thrown by a listener, is logged and the loop keeps
				// receiving.
				error("Unhandled exception: " + e.getMessage());
			}

		}

	}

	/* (non-Javadoc)
	 * @see se.elnolia.crbs.cat.pmproxy.PmProxyI#stop()
	 */
	public void stop() {

		enter("stop");

		if (!checkIsStarted())
			return;

		m_isStopped = true;

	}

	/* (non-Javadoc)
	 * @see se.elnolia.crbs.cat.pmproxy.PmProxyI#registerSignals(se.elnolia.crbs.cat.pmproxy.PmProxyListenerI, se.elnolia.crbs.cat.pmproxy.signals.PmSignalDescriptor[])
	 */
	public void registerSignals(final PmProxyListenerI proxyListener, final PmSignalDescriptor[] signalDescriptors) {

		enter("registerSignals");

		// Listeners can only be added before start, because the loop reads the map without any
		// locking.
		if (!checkIsNotStarted())
			return;

		// register listener for signal no
		for (int sigIdx = 0; sigIdx < signalDescriptors.length; ++sigIdx) {

			// get signal descriptor and register no
			final PmSignalDescriptor signalDescriptor = signalDescriptors[sigIdx];
			// Listeners are keyed by descriptor Id; registering the same listener twice for one Id
			// adds it twice, and it then receives each such signal twice.
			final int sigNo = signalDescriptor.Id;

			// register for sigNo
			if (!addListenerForSigNo(sigNo, proxyListener))
				error("Failed to register signal for signal: " + signalDescriptor.toString());

		}

	}

	/* (non-Javadoc)
	 * @see se.elnolia.crbs.cat.pmproxy.PmProxyI#sendSignal(se.elnolia.crbs.cat.pmproxy.signals.PmBaseSignal, int)
	 */
	public void sendSignal(final PmBaseSignal signal, final int pid) {

		enter("sendSignal");

		if (!checkIsStarted())
			return;

		// validate pid (incase external pm client tries perform it)
		final int senderPid = ThisProcess.getThisProcess().getPID();
		// senderPid is the process calling sendSignal, not the signal's own sender.
		final int sigNo = signal.getSigNo();

		// allow the internal execute-in-main-thread request through from other processes
		if (sigNo != PmSignalConstants.PM_INTERNAL_EXECUTE_IN_MAIN_THREAD_REQ && !checkIsValidPid(senderPid)) {
			error("CAT PM Proxy accessed from unexpected PID, is (" + senderPid + "), expected (" + m_proxyPid + ")" +
					" when sending signal with signalNo (" + sigNo + ")");
			return;
		}

		// send signal to pid
		final OseProcess process = OseProcess.getProcess(pid);
		// The destination is resolved from the pid at send time.
		SignalHelper.send(process, signal);

		// log send
		general("sent signal: " + signal.getSignalDescription());

	}

	/* (non-Javadoc)
	 * @see se.elnolia.crbs.cat.pmproxy.PmProxyI#getSenderPid(se.elnolia.crbs.cat.pmproxy.signals.PmBaseSignal)
	 */
	public int getSenderPid(final PmBaseSignal signal) {

		enter("getSenderPid");

		if (!checkIsStarted())
			return 0;

		// 0 is returned both here and when not started, so callers cannot tell the two cases
		// apart.
		if (signal.getSender() == null) {
			error("No sender pid recieved");
			return 0;
		}

		return signal.getSender().getPID();
	}

	/* (non-Javadoc)
	 * @see se.elnolia.crbs.cat.pmproxy.PmProxyI#getProxyPid()
	 */
	public int getProxyPid() {
		enter("getProxyPid");
		if (!checkIsStarted())
			return 0;
		return m_proxyPid;
	}

	/* (non-Javadoc)
	 * @see se.elnolia.crbs.cat.pmproxy.PmProxyI#huntForServiceName(java.lang.String)
	 */
	public int huntForServiceName(final String serviceName) {

		enter("huntForServiceName");

		if (!checkIsStarted())
			return 0;

		final OseProcess process = OseNameServer.lookup(serviceName);

		return process.getPID();

	}

	public void distributeSignal(final PmBaseSignal pmSignal) {

		enter("distributeSignal");

		if (!checkIsStarted())
			return;

		// send to subscribed listeners
		final int sigNo = pmSignal.getSigNo();
		// Works on an array copy of the listener list for this number.
		final PmProxyListenerI[] listeners = getListenersForSigno(sigNo);
		// A signal with no registered listener is logged and dropped.
		if (listeners.length == 0) {
			error("No listeners for this signal");
			return;
		}

		// send to all subscribed classes
		for (int iter = 0; iter < listeners.length; ++iter) {
			final PmProxyListenerI listener = listeners[iter];
			// Listeners run one after another on the loop thread in registration order; if one
			// throws, the rest are skipped for this signal.
			listener.receiveSignal(pmSignal);
		}


	}

	/**
	 * Creates the list for a number the first time it is used; returns false for a null listener
	 * or when the map refuses the new list.
	 */
	private boolean addListenerForSigNo(final int sigNo, final PmProxyListenerI proxyListener) {

		enter("addListenerForSigNo");

		if (proxyListener == null) {
			error("proxyListener must not be null");
			return false;
		}

		// add new array of listeners for this sig no
		ArrayList signalListeners = m_listeners.get(sigNo);
		if (signalListeners == null) {

			signalListeners = new ArrayList();
			if (!m_listeners.add(sigNo, signalListeners)) {
				error("Failed to add listener for sigNo: " + sigNo);
				return false;
			}

		}

		// add listener to collection
		signalListeners.add(proxyListener);

		return true;
	}

	/**
	 * Always returns an array, empty when the number is unknown or its list is empty, so callers
	 * only need to check the length.
	 */
	public PmProxyListenerI[] getListenersForSigno(final int sigNo) {

		enter("getListenersForSigno");

		final ArrayList signalListeners = m_listeners.get(sigNo);
		if (signalListeners == null)
			return new PmProxyListenerI[0];

		final int size = signalListeners.size();
		if (size == 0)
			return new PmProxyListenerI[0];

		final PmProxyListenerI[] listeners = new PmProxyListenerI[size];
		for (int iter = 0; iter < size; ++iter) {
			// The list is a raw ArrayList, so each element is cast back to the listener type.
			listeners[iter] = (PmProxyListenerI)signalListeners.get(iter);
		}

		return listeners;
	}

}
