package se.elnolia.crbs.omf.aue.step1.common;

import se.elnolia.cello.aueframework.collector.WriteableCollectorContext;

/**
 * The interface for populators of <code>CollectorContexts</code>.
 *
 */
public interface CollectorContextPopulator {

    /**
     * Fills the <code>WriteableCollectorContext</code> with data needed by the framework or data collector implementations.
     *
     * @param context the context to populate.
     */
    void populateContext(WriteableCollectorContext context);
}
