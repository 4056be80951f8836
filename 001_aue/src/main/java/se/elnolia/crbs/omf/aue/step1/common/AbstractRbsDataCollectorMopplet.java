package se.elnolia.crbs.omf.aue.step1.common;

import se.elnolia.cello.aueframework.collector.WriteableCollectorContext;
import se.elnolia.cello.moframework.Mopplet;
import se.elnolia.crbs.omf.aue.common.util.HelperClassUtil;

/**
 * Super class for RBS data collectors for AUE. On init the participant is subscribed
 * with the step 1 sequencer through its helper.
 */
public abstract class AbstractRbsDataCollectorMopplet implements Mopplet {

    /**
     * The helper is loaded by class name, so renaming or moving the implementation class breaks
     * construction of every subclass.
     */
    private final static String ABSTRACT_RBS_DATA_COLLECTOR_MOPPLET_HELPER_IMPL = "se.elnolia.crbs.omf.aue.step1.common.AbstractRbsDataCollectorMoppletHelperImpl";
    private final AbstractRbsDataCollectorMoppletHelper helper = (AbstractRbsDataCollectorMoppletHelper) HelperClassUtil
            .getInstance(ABSTRACT_RBS_DATA_COLLECTOR_MOPPLET_HELPER_IMPL);

    /**
     * Final so subclasses cannot skip the subscription; the helper calls the abstract getters
     * below during init, so they must already work then.
     */
    @Override
    public final void init() {
        helper.init(this);
    }

    /**
     * Final and delegated only; the default helper does nothing here.
     */
    @Override
    public final void start() {
        helper.start();
    }


    /**
     * Get the name of this participant in the conversion process.
     *
     * @return Converter name.
     */
    public abstract String getConverterName();

    /**
     * Gets the data collector for this participant.
     *
     * @param context
     *          the context to collect from.
     *
     * @return the data collector for this participant.
     */
    public abstract RbsDataCollector getRbsDataCollector(final WriteableCollectorContext context);

    /**
     * Gets the wanted sequence number(s) for this participant.
     *
     * @return the wanted sequence number(s) for this participant.
     */
    public abstract Integer[] getWantedRbsSequenceNumbers();

    /**
     * Gets the table(s) to be updated by this participant.
     *
     * <b>Note!</b> The implementer of this implementation is required to provide
     * table names in lower case.
     *
     * @return the table(s) to be updated by this participant.
     */
    public abstract String[] getTablesToUpdate();
}
