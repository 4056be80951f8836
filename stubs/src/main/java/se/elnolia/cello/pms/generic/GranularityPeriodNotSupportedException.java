package se.elnolia.cello.pms.generic;

/*
 * Stand-in of the node platform: GranularityPeriodNotSupportedException, with only what the load modules call.
 */

public class GranularityPeriodNotSupportedException extends Exception {
    public GranularityPeriodNotSupportedException() {
    }

    public GranularityPeriodNotSupportedException(String message) {
        super(message);
    }
}
