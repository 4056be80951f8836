package se.elnolia.crbs.omf.aue.step1.common;

import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.aueframework.collector.CollectorEdge;
import se.elnolia.crbs.omf.aue.common.xml.MomInfo;

/**
 * Holds information about a specific sequence.
 * 
 */
public class SequenceHolderStep1 {

    /**
     * Sequence number held by this class.
     */
    private final Integer sequenceNumber;

    /**
     * Collector edges associated with this sequence.
     */
    private final List collectorEdges;

    /**
     * Minimum MO version of this sequence.
     */
    private MomInfo sequenceFromVersion;

    /**
     * Maximum MO version of this sequence.
     */
    private MomInfo sequenceToVersion;

    /**
     * Maximum MO version of this sequence, excluding the last step 'Z_99_99'.
     */
    private MomInfo sequenceToVersionExcludingLastStep;

    /**
     * Constructor.
     * 
     * @param sequenceNumber
     *            The MO sequence number this class holds information about.
     */
    public SequenceHolderStep1(final Integer sequenceNumber) {

        // Versions start as null and are filled by the first added edge, so getters return null
        // until an edge is added.
        collectorEdges = new ArrayList();
        sequenceFromVersion = null;
        sequenceToVersion = null;
        sequenceToVersionExcludingLastStep = null;

        this.sequenceNumber = sequenceNumber;
    }

    /**
     * Adds this collector edge to the sequence.
     * 
     * @param fromVersion
     *            MO Version the collector edge applies to.
     * @param toVersion
     *            MO Version the collector edge applies to.
     * @param collectorEdge
     *            The collector edge to add to the sequence.
     */
    public void addCollectorEdge(final MomInfo fromVersion, final MomInfo toVersion, final CollectorEdge collectorEdge) {

        collectorEdges.add(collectorEdge);

        // Keeps the lowest from-version seen; edges from 3 then 1 give a minimum of 1. A null
        // fromVersion fails here unless this is the first edge.
        if (null == sequenceFromVersion || sequenceFromVersion.intValue() > fromVersion.intValue()) {

            sequenceFromVersion = fromVersion;
        }

        // Keeps the highest to-version; an edge with an equal value does not replace it.
        if (null == sequenceToVersion || sequenceToVersion.intValue() < toVersion.intValue()) {

            sequenceToVersion = toVersion;

            // The excluding value is updated only when a new maximum is not "Z_99_99", so it keeps
            // the highest earlier version once that final step appears. For example, after adding
            // to-versions 5 and then Z_99_99, the maximum is Z_99_99 and the excluding value stays
            // 5.
            if (!toVersion.toString().equalsIgnoreCase("Z_99_99")) {

                sequenceToVersionExcludingLastStep = toVersion;
            }
        }
    }

    /**
     * @return the sequenceNumber
     */
    public Integer getSequenceNumber() {

        return sequenceNumber;
    }

    /**
     * @return the sequenceFromVersion
     */
    public MomInfo getSequenceFromVersion() {

        return sequenceFromVersion;
    }

    /**
     * @return the sequenceToVersion
     */
    public MomInfo getSequenceToVersion() {

        return sequenceToVersion;
    }

    /**
     * @return the sequenceToVersionExcludingLastStep
     */
    public MomInfo getSequenceToVersionExcludingLastStep() {

        return sequenceToVersionExcludingLastStep;
    }

    /**
     * @return the collector edges for this sequence.
     */
    public CollectorEdge[] getCollectorEdges() {

        // Returns a new array in insertion order, so callers cannot change the internal list
        // through it.
        return (CollectorEdge[]) collectorEdges.toArray(new CollectorEdge[collectorEdges.size()]);
    }
}
