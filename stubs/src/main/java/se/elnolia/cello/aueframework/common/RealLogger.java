package se.elnolia.cello.aueframework.common;

/*
 * Stand-in of the node platform: RealLogger, with only what the load modules call.
 * The framework's trace: lines go to java.util.logging under "aueframework" (level FINE).
 */
public class RealLogger implements Logger {
    private static final RealLogger INSTANCE = new RealLogger();

    private final java.util.logging.Logger log = java.util.logging.Logger.getLogger("aueframework");

    private RealLogger() {
    }

    public static Logger instance() {
        return INSTANCE;
    }

    public void info(String message) {
        log.fine(message);
    }
}
