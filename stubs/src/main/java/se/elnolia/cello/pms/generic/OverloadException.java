package se.elnolia.cello.pms.generic;

/*
 * Stand-in of the node platform: OverloadException, with only what the load modules call.
 */

public class OverloadException extends Exception {
    public OverloadException() {
    }

    public OverloadException(String message) {
        super(message);
    }
}
