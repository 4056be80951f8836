package se.elnolia.cello.aueframework.common;

/*
 * Stand-in of the node platform: AueException, with only what the load modules call.
 * The upgrade framework's exception; its root cause is the cause it was given.
 */
public class AueException extends Exception {
    public AueException() {
    }

    public AueException(String message) {
        super(message);
    }

    public AueException(String message, Throwable cause) {
        super(message, cause);
    }

    public Throwable getRootCause() {
        return getCause();
    }
}
