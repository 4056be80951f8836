package se.elnolia.crbs.omf.aue.step1.sequencer;

/**
 * Factory for instances of <code>RbsAueStep1Sequencer</code>.
 */
public interface RbsAueStep1SequencerFactory {

    /**
     * Gets instance of sequencer.
     * 
     * @return sequencer instance
     */
    RbsAueStep1Sequencer getRbsAueStep1Sequencer();

    /**
     * Sets instance of new sequencer.
     * 
     * @param newRbsAueStep1Sequencer
     *            sequencer instance
     */
    void setRbsAueStep1Sequencer(RbsAueStep1Sequencer newRbsAueStep1Sequencer);
}
