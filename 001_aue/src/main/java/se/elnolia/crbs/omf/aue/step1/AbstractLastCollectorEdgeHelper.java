/*
 * Contract for the object that AbstractLastCollectorEdge forwards to. The shown implementation
 * sets the to-version, applies an optional reset file, then calls the passed edge's
 * aueSpecificTraverse.
 */
package se.elnolia.crbs.omf.aue.step1;

import se.elnolia.cello.aueframework.collector.CollectorContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;

public interface AbstractLastCollectorEdgeHelper {
    public void traverse(final CollectorContext collectorContext,
            AbstractLastCollectorEdge aueSpecificTraverseLastCollectorEdge)
                             throws CrbsAueException;

    public String getFromRevision();

    public String getToRevision();

    public void setFromRevision(final String fromRevision);

}
