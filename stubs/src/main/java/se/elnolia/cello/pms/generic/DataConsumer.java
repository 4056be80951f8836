package se.elnolia.cello.pms.generic;

/*
 * Stand-in of the node platform: DataConsumer, with only what the load modules call.
 */

public interface DataConsumer {

    /** Receives the data measured in the granularity period with the given sequence number. */
    void push(MeasuredData[] data, int seqNo);
}
