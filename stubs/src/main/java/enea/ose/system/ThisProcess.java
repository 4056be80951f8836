package enea.ose.system;

/*
 * Stand-in of the node platform: ThisProcess, with only what the load modules call.
 */

/**
 * The process of the calling thread; each thread is a process of its own, as on the node.
 */
public class ThisProcess extends OseProcess {

    private static final ThreadLocal<ThisProcess> CURRENT = new ThreadLocal<ThisProcess>() {
        protected ThisProcess initialValue() {
            return new ThisProcess();
        }
    };

    private ThisProcess() {
    }

    public static ThisProcess getThisProcess() {
        return CURRENT.get();
    }

    /** Waits for a signal of one of the registered classes. */
    public static InSignal receive(SignalRegistry registry) {
        return getThisProcess().take(registry, -1);
    }

    /** As receive, but gives null after tmo milliseconds without such a signal. */
    public static InSignal receive(SignalRegistry registry, int tmo) {
        return getThisProcess().take(registry, tmo);
    }
}
