package se.elnolia.cello.aueframework.collector;

import se.elnolia.cello.aueframework.common.AueException;

/*
 * Stand-in of the node platform: CollectorGraph, the edges between MOM revisions; traverse walks
 * the edges from one revision to another, each edge starting where the previous one ended.
 */
public class CollectorGraph {

    private final CollectorEdge[] edges;

    public CollectorGraph(CollectorEdge[] edges) {
        this.edges = edges;
    }

    public void traverse(String fromRevision, String toRevision, CollectorContext collectorContext)
            throws AueException {
        String revision = fromRevision;
        // Each edge is taken at most once, so a cycle ends in "no edge from".
        for (int hops = 0; !revision.equals(toRevision); hops++) {
            CollectorEdge next = null;
            for (int i = 0; i < edges.length && next == null && hops < edges.length; i++) {
                if (edges[i].getFromRevision().equals(revision)) {
                    next = edges[i];
                }
            }
            if (next == null) {
                throw new AueException("No collector edge from " + revision + " towards " + toRevision);
            }
            next.traverse(collectorContext);
            revision = next.getToRevision();
        }
    }
}
