package se.elnolia.cello.aueframework.converter;

import java.util.ArrayList;
import java.util.List;
import se.elnolia.cello.aueframework.common.AueException;

/*
 * Stand-in of the node platform: ConversionGraph, with only what the load modules call.
 * The conversion steps between MOM revisions; the path from one revision to another takes the steps
 * each starting where the previous one ended.
 */
public class ConversionGraph implements UpgradePathCalculator {
    private final ConversionStep[] steps;

    public ConversionGraph(ConversionStep[] steps) {
        this.steps = steps;
    }

    public ConversionStep[] getPath(String fromRevision, String toRevision) throws AueException {
        final List path = new ArrayList();
        String revision = fromRevision;
        while (!revision.equals(toRevision)) {
            ConversionStep next = null;
            // Each step is taken at most once, so a cycle ends in "no step from".
            for (int i = 0; i < steps.length && next == null && path.size() < steps.length; i++) {
                if (steps[i].getFromRevision().equals(revision)) {
                    next = steps[i];
                }
            }
            if (next == null) {
                throw new AueException("No conversion step from " + revision + " towards " + toRevision);
            }
            path.add(next);
            revision = next.getToRevision();
        }
        return (ConversionStep[]) path.toArray(new ConversionStep[path.size()]);
    }
}
