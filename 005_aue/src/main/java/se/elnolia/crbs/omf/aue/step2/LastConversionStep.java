package se.elnolia.crbs.omf.aue.step2;

import se.elnolia.cello.aueframework.converter.ConversionStep;

/**
 * Interface for the last rbs conversion step.
 */
public interface LastConversionStep extends ConversionStep {

    /**
     * Sets the revision this step converts from
     *
     * @param fromRevision Last revision in graph.
     */
    void setFromRevision(String fromRevision);
}
