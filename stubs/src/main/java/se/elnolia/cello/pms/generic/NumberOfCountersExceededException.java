package se.elnolia.cello.pms.generic;

/*
 * Stand-in of the node platform: NumberOfCountersExceededException, with only what the load modules call.
 */

public class NumberOfCountersExceededException extends Exception {
    public NumberOfCountersExceededException() {
    }

    public NumberOfCountersExceededException(String message) {
        super(message);
    }
}
