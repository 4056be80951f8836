package se.elnolia.crbs.omf.aue.step1.sequencer;

import se.elnolia.cello.aueframework.collector.CollectorContext;
import se.elnolia.cello.aueframework.collector.CollectorHandler;
import se.elnolia.cello.aueframework.collector.WriteableCollectorContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.step1.common.RbsDataCollector;

/**
 * The interface for a sequencer of upgrade step 1 data collection.
 */
public interface RbsAueStep1Sequencer {

    /**
     * Subscribes a converter participator.
     * 
     * @param converterName
     *            Name of the converter.
     * @param rbsDataCollector
     *            Data collector of the converter.
     * @param wantedSequenceNumbers
     *            Micro sequence(s) which it can participate in.
     * @param tablesToUpdate
     *            Tables to be updated by this participant.
     */
    void subscribe(String converterName, RbsDataCollector rbsDataCollector, Integer[] wantedSequenceNumbers, String[] tablesToUpdate);

    /**
     * Calls the participating data collectors that match the current trigger.
     * 
     * @param collectorContext
     *            the collector context.
     * 
     * @throws CrbsAueException
     *             if a participant fails.
     */
    void collect(CollectorContext collectorContext) throws CrbsAueException;

    /**
     * Gets the collector handler for upgrade step 1.
     * 
     * @param collectorContext
     *            the collector context.
     * 
     * @return CollectorHandler
     */
    CollectorHandler getCollectorHandler(WriteableCollectorContext collectorContext);

    /**
     * @return The prefix used by this participant for the data collector's names.
     */
    String getCollectorNamePrefix();
}
