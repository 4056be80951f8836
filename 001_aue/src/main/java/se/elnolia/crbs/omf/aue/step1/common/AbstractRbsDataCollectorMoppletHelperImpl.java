package se.elnolia.crbs.omf.aue.step1.common;

import se.elnolia.cello.aueframework.collector.CollectorContextImpl;
import se.elnolia.cello.aueframework.collector.WriteableCollectorContext;
import se.elnolia.crbs.omf.aue.step1.sequencer.RbsAueStep1Sequencer;
import se.elnolia.crbs.omf.aue.step1.sequencer.RbsAueStep1SequencerFactoryImpl;

/**
 * The default implementation of the helper interface for <code>AbstractRbsDataCollectorMopplet</code>. This class subscribes the referenced <code>AbstractRbsDataCollectorMopplet</code> to the
 * <code>RbsAueStep1Sequencer</code>.
 */
public class AbstractRbsDataCollectorMoppletHelperImpl implements AbstractRbsDataCollectorMoppletHelper {

    /**
     * Order matters: the context must be populated before it reaches getRbsDataCollector, because
     * a collector may keep it.
     */
    @Override
    public final void init(final AbstractRbsDataCollectorMopplet rbsDataCollectorMopplet) {
        // Set up and populate empty collector context
        final WriteableCollectorContext context = new CollectorContextImpl();
        setContextDefaults(context);

        // Subscribe with the sequencer
        final RbsAueStep1Sequencer sequencer = RbsAueStep1SequencerFactoryImpl.getInstance().getRbsAueStep1Sequencer();
        final String converterName = rbsDataCollectorMopplet.getConverterName();
        final RbsDataCollector collector = rbsDataCollectorMopplet.getRbsDataCollector(context);
        // Each number in this array becomes its own participant entry in the sequencer.
        final Integer[] wantedSequenceNumbers = rbsDataCollectorMopplet.getWantedRbsSequenceNumbers();
        // These names are later suffixed with "_new" and replaced, so they must be lower case as
        // the subclass contract requires.
        final String[] tablesToUpdate = rbsDataCollectorMopplet.getTablesToUpdate();
        sequencer.subscribe(converterName, collector, wantedSequenceNumbers, tablesToUpdate);
    }

    @Override
    public final void start() {
        // No implementation needed
    }

    /**
     * Fills the <code>WriteableCollectorContext</code> with data needed by the framework.
     *
     * @param context
     *          the context to populate.
     */
    private void setContextDefaults(final WriteableCollectorContext context) {
        // One shared populator serves every participant unless another one was set on the factory.
        final CollectorContextPopulator collectorContextPopulator = CollectorContextPopulatorFactory.getCollectorContextPopulator();
        collectorContextPopulator.populateContext(context);
    }
}
