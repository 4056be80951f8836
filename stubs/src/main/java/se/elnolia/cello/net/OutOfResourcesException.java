package se.elnolia.cello.net;

/*
 * Stand-in of the node platform: OutOfResourcesException, with only what the load modules call.
 */

public class OutOfResourcesException extends Exception {
    public OutOfResourcesException() {
    }

    public OutOfResourcesException(String message) {
        super(message);
    }
}
