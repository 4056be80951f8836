package se.elnolia.crbs.omf.aue.step2.sequencer;

import se.elnolia.crbs.omf.aue.common.RbsAueSequencer;
import se.elnolia.crbs.omf.aue.step2.common.RbsDataConverter;

/**
 * Step 2 sequencer: converters subscribe per trigger and are later run in ascending trigger order
 * by the implementation.
 */
public interface RbsAueStep2Sequencer extends RbsAueSequencer {

    /**
     * Subscription method through which subscribe to be notified when a certain
     * trigger activates.
     * 
     * @param converterName
     *            the name of the converter which calls the participation.
     * @param rbsDataConverter
     *            the converter in charge of performing the participation
     * @param wantedTriggers
     *            the triggers list on which to perform the participation
     */
    void subscribe(String converterName,
            RbsDataConverter rbsDataConverter,
            Integer[] wantedTriggers);

}
