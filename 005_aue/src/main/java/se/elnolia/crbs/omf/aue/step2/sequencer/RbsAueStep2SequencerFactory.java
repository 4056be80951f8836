/*
 * Holds the single RbsAueStep2Sequencer shared across the process, so participants can reach it
 * without holding a reference. The implementation stores itself through the setter when it is
 * constructed, and participants fetch it through the getter. Both accessors lock on the class
 * object, so a read sees the latest registration.
 */
package se.elnolia.crbs.omf.aue.step2.sequencer;

import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;

public class RbsAueStep2SequencerFactory {

    private static RbsAueStep2Sequencer rbsAueStep2Sequencer = null;

    private static final Class THIS_CLASS;

    private static final AbstractLogger logger;

    static {
        THIS_CLASS = RbsAueStep2SequencerFactory.class;
        logger = LoggingService.getLogger(THIS_CLASS.getName());
    }

    private RbsAueStep2SequencerFactory() {
        // private constructor, to avoid direct instantiation.
    }

    /**
     * Returns null when nothing has been registered yet, after logging an error about start order,
     * so callers must handle null.
     */
    public static RbsAueStep2Sequencer getRbsAueStep2Sequencer() {
        synchronized (THIS_CLASS) {
            if (rbsAueStep2Sequencer == null) {
                logger
                        .traceError(THIS_CLASS,
                                "RBS AUE participant was initiated before RBS AUE Framework. Verify the order specified in the UCF!");
            }
        }
        return rbsAueStep2Sequencer;
    }

    public static void setRbsAueSte2Sequencer(RbsAueStep2Sequencer newRbsAueStep2Sequencer) {
        synchronized (THIS_CLASS) {
            rbsAueStep2Sequencer = newRbsAueStep2Sequencer;
        }
    }

}
