/*
 * Keeps one lazily created factory that stores the single step 1 sequencer shared by all data
 * collector mopplets. The sequencer registers itself here through setRbsAueStep1Sequencer when it
 * is constructed, and each mopplet helper reads it back during init to subscribe. The sequencer
 * therefore has to be constructed before any mopplet is initialised.
 */
package se.elnolia.crbs.omf.aue.step1.sequencer;

import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;

/**
 * Factory for instances of <code>RbsAueStep1Sequencer</code>.
 */
public class RbsAueStep1SequencerFactoryImpl implements RbsAueStep1SequencerFactory {

    /**
     * The interface class, not this class, is both the lock for getInstance and the logger name.
     */
    private static final Class THIS_CLASS = RbsAueStep1SequencerFactory.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private static RbsAueStep1SequencerFactory instance = null;
    private static RbsAueStep1Sequencer rbsAueStep1Sequencer = null;

    /**
     * Hidden constructor.
     */
    private RbsAueStep1SequencerFactoryImpl() {
    }

    /**
     * Get the instance of this class.
     * 
     * @return THE ONLY instance of the <code>RbsAueStep1Sequencer</code> factory.
     */
    public static RbsAueStep1SequencerFactory getInstance() {

        synchronized (THIS_CLASS) {
            if (null == instance) {
                instance = new RbsAueStep1SequencerFactoryImpl();
            }
        }

        return instance;
    }

    @Override
    public RbsAueStep1Sequencer getRbsAueStep1Sequencer() {

        synchronized (this) {
            if (null == rbsAueStep1Sequencer) {
                // The error is only logged, and the null sequencer is still returned to the
                // caller.
                logger.traceError(THIS_CLASS, "RBS AUE participant was initiated before RBS AUE Framework. Verify the order specified in the UCF!");
            }
        }

        return rbsAueStep1Sequencer;
    }

    @Override
    public void setRbsAueStep1Sequencer(final RbsAueStep1Sequencer newRbsAueStep1Sequencer) {

        synchronized (this) {
            rbsAueStep1Sequencer = newRbsAueStep1Sequencer;
        }
    }
}
