package se.elnolia.cello.net;

/*
 * Stand-in of the node platform: FTPException, with only what the load modules call.
 */

public class FTPException extends Exception {
    public FTPException() {
    }

    public FTPException(String message) {
        super(message);
    }
}
