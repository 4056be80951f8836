package se.elnolia.cello.neal;

/*
 * Stand-in of the node platform: NealRuntimeException, with only what the load modules call.
 */

public class NealRuntimeException extends RuntimeException {
    public NealRuntimeException() {
    }

    public NealRuntimeException(String message) {
        super(message);
    }
}
