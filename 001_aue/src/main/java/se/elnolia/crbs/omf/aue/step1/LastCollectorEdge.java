package se.elnolia.crbs.omf.aue.step1;

import se.elnolia.cello.aueframework.collector.CollectorEdge;

/**
 * An edge whose from revision is set from outside just before traversal.
 */
public interface LastCollectorEdge extends CollectorEdge {

    /**
     * This value is always changed before the traverse of the collector edge.
     * This change is made due to the fact that the same from revision must be
     * available in all the AueX.
     */
    public abstract void setFromRevision(final String fromRevision);

}
