package se.elnolia.cello.aueframework.collector;

import se.elnolia.cello.aueframework.common.AueException;

/*
 * Stand-in of the node platform: CollectorEdge, one hop of the collector graph from one MOM
 * revision to the next.
 */
public interface CollectorEdge {

    void traverse(CollectorContext collectorContext) throws AueException;

    String getFromRevision();

    String getToRevision();
}
