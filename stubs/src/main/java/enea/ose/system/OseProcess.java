package enea.ose.system;

/*
 * Stand-in of the node platform: OseProcess, with only what the load modules call.
 */

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * A process with a pid and a queue of received signals. Signals are queued as their number,
 * payload and sender, and become objects of the receiver's registered class when received.
 */
public class OseProcess {

    private static final Map<Integer, OseProcess> PROCESSES = new HashMap<Integer, OseProcess>();
    private static int nextPid = 0x10001;

    private final int pid;
    private final LinkedList<Object[]> queue = new LinkedList<Object[]>();

    protected OseProcess() {
        synchronized (PROCESSES) {
            pid = nextPid++;
            PROCESSES.put(Integer.valueOf(pid), this);
        }
    }

    public int getPID() {
        return pid;
    }

    /**
     * Finds the process with the name. The node stand-in runs none of the node's named processes
     * (servers in C++ such as the PBOOT server), so a hunt finds none and answers null.
     */
    public static OseProcess hunt(String name) {
        return null;
    }

    public static OseProcess getProcess(int pid) {
        synchronized (PROCESSES) {
            return PROCESSES.get(Integer.valueOf(pid));
        }
    }

    /** Puts a copy of the signal's payload in this process's queue. */
    public void deliver(OseProcess from, Signal signal) {
        byte[] payload = ((UnlinkedSignal) signal).marshal();
        synchronized (queue) {
            queue.add(new Object[] { Integer.valueOf(signal.getSigNo()), payload, from });
            queue.notifyAll();
        }
    }

    /**
     * Takes the first queued signal whose number the registry holds, waiting at most timeout ms
     * (for ever when negative); null when none came.
     */
    InSignal take(SignalRegistry registry, long timeout) {
        long end = System.currentTimeMillis() + timeout;
        synchronized (queue) {
            while (true) {
                for (Iterator<Object[]> it = queue.iterator(); it.hasNext();) {
                    Object[] entry = it.next();
                    Class signalClass = registry.getSignalClass(((Integer) entry[0]).intValue());
                    if (signalClass != null) {
                        it.remove();
                        UnlinkedSignal signal;
                        try {
                            signal = (UnlinkedSignal) signalClass.newInstance();
                        } catch (Exception e) {
                            throw new IllegalStateException("Cannot create " + signalClass.getName(), e);
                        }
                        signal.unmarshal((OseProcess) entry[2], (byte[]) entry[1]);
                        return signal;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (timeout >= 0 && left <= 0) {
                    return null;
                }
                try {
                    queue.wait(timeout < 0 ? 0 : left);
                } catch (InterruptedException e) {
                    return null;
                }
            }
        }
    }
}
