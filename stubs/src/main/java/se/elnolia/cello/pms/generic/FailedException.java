package se.elnolia.cello.pms.generic;

/*
 * Stand-in of the node platform: FailedException, with only what the load modules call.
 */

public class FailedException extends Exception {
    public FailedException() {
    }

    public FailedException(String message) {
        super(message);
    }
}
