package se.elnolia.cello.configurationversion.main.exception;

/*
 * Stand-in of the node platform: FunctionBusyException, with only what the load modules call.
 */

public class FunctionBusyException extends Exception {
    public FunctionBusyException() {
    }

    public FunctionBusyException(String message) {
        super(message);
    }
}
