/*
 * Lets the processing thread hand a Runnable to the main thread by way of a signal.
 * executeInMainThread parks the Runnable in shared_runnables under a fresh id and sends a request
 * holding only that id to the proxy's own pid. receiveSignal, on the main thread, passes incoming
 * signals to Internal.receiveSignal. handlePmInternalExecuteInMainThreadReq takes the Runnable out
 * by id and runs it. shared_lock guards both the map and the id counter, since the two threads
 * touch them.
 */
package se.elnolia.crbs.cat.pmapplication;

import se.elnolia.crbs.cat.pmcommon.PmBase;
import se.elnolia.crbs.cat.pmcommon.PmMaps.RunnableMap;
import se.elnolia.crbs.cat.pmproxy.PmProxyI;
import se.elnolia.crbs.cat.pmproxy.PmProxyListenerI;
import se.elnolia.crbs.cat.pmproxy.signals.PmBaseSignal;
import se.elnolia.crbs.cat.pmproxy.signals.PmSignals.Internal;

public class PmThreadSwitcher extends PmBase implements
	PmProxyListenerI, PmThreadSwitcherI, Internal.PmSignalReceiver {

    // Shared by both main and processing thread:
    private final Object               shared_lock        = new Object       ();
    /**
     * Keyed by runnable id; an entry lives from executeInMainThread until the matching request is
     * handled.
     */
    private final RunnableMap          shared_runnables   = new RunnableMap  ();
    /**
     * Incremented under shared_lock; as an int it wraps to negative values after
     * Integer.MAX_VALUE.
     */
    private       int                  shared_nextId      = 0;

    private final PmProxyI             m_proxy;    

    public PmThreadSwitcher(PmProxyI proxy) {
	enter("PmThreadSwitcher");
	info("PmThreadSwitcher created");

	// Thread-safe:
	m_proxy         = proxy;
	// Registering with Internal.SignalDescriptors is what lets the proxy deliver the internal
	// request back to this receiver.
	m_proxy.registerSignals(this, Internal.SignalDescriptors);
    }

    // Called from processing thread!
    public void executeInMainThread(Runnable runnable) {
	enter("executeInMainThread");

	if (runnable == null) {
	    error("runnable must not be null");
	    return;
	}

	// Set inside the lock but read after it, so each call's id stays local even if another thread
	// takes the next one at once.
	int runnableId = 0;
	synchronized(shared_lock) {
	    // The id is used up even when the add below fails, so ids need not be consecutive in the
	    // map.
	    runnableId = shared_nextId++;

	    // If add refuses the entry, the Runnable is dropped and no signal is sent, so it never
	    // runs.
	    if (!shared_runnables.add(runnableId, runnable)) {
		error("Failed to add runnable for runnableId: " + runnableId);
		return;
	    }
	}

	Internal.PmInternalExecuteInMainThreadReq signal =
	    new Internal.PmInternalExecuteInMainThreadReq();
	signal.runnableId = runnableId;
		
	// Send signal to self:
	general("Sending PM_INTERNAL_EXECUTE_IN_MAIN_THREAD_REQ");
	// The request carries only the id; the Runnable itself stays in shared_runnables until the
	// handler collects it.
	m_proxy.sendSignal(signal, m_proxy.getProxyPid());
    }

    // Called from main thread!
    public void receiveSignal(PmBaseSignal signal) {
	enter("receiveSignal");

	if (signal == null) {
	    error("signal must not be null");
	    return;
	}

	// A false result from Internal.receiveSignal is only logged; the signal is otherwise ignored.
	if (!Internal.receiveSignal(this, signal)) {
	    error("Unrecognized signal: " + signal.toString());
	}
    }

    public void handlePmInternalExecuteInMainThreadReq
	(Internal.PmInternalExecuteInMainThreadReq req) {
	enter("handleInternalExecuteInMainThreadReq");

	int runnableId      = req.runnableId;
	Runnable runnable   = null;

	// Get and remove share one lock hold, so no other thread sees the id between the two steps;
	// the id is removed even when no Runnable was found.
	synchronized(shared_lock) {
	    runnable = shared_runnables.get(runnableId);
	    shared_runnables.remove(runnableId);
	}

	if (runnable == null) {
	    error("No runnable found for runnableId: " + runnableId);
	    return;
	}

	// Runs outside shared_lock, so the processing thread is not blocked on the lock for as long as
	// the Runnable takes.
	runnable.run();
    }

}
