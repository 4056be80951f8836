package se.elnolia.cello.pms.generic;

/*
 * Stand-in of the node platform: BasicScanner, with only what the load modules call.
 */

import se.elnolia.cello.transaction.Coordinator;

/**
 * A scanner made by a BasicScannerFactory. The PM service calls scan() at the end of each
 * granularity period, after advancing the sequence number.
 */
public abstract class BasicScanner {

    protected final GranularityPeriod gp;
    protected final DataConsumer destination;
    protected final String measurementName;
    private PerformanceMonitoringState state;
    private int seqNo;
    private boolean deleted;

    protected BasicScanner(GranularityPeriod gp, PerformanceMonitoringState state, DataConsumer destination,
                           String measurementName, Coordinator coordinator) {
        this.gp = gp;
        this.state = state;
        this.destination = destination;
        this.measurementName = measurementName;
    }

    /** Called when the PM service takes the scanner over; it may report an incomplete period. */
    public abstract void init();

    /** Called at the end of each granularity period. */
    public abstract void scan();

    /** Whether the scanner's counters are active. */
    public abstract boolean isActivated();

    public int getSeqNo() {
        return seqNo;
    }

    public PerformanceMonitoringState getScannerState() {
        return state;
    }

    public void setScannerState(PerformanceMonitoringState state, Coordinator coordinator)
        throws OverloadException, GranularityAndAttributeActivationException {
        this.state = state;
    }

    public void delete(Coordinator coordinator) {
        deleted = true;
    }

    /** Ends the current granularity period: the next sequence number, then scan(). */
    void endOfGranularityPeriod() {
        if (!deleted) {
            seqNo++;
            scan();
        }
    }
}
