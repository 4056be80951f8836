package se.elnolia.cello.configurationversion.main.exception;

import se.elnolia.cello.moframework.MoAccessException;

/*
 * Stand-in of the node platform: FunctionBusyException, with only what the load modules call.
 */

public class FunctionBusyException extends MoAccessException {
    public FunctionBusyException() {
    }

    public FunctionBusyException(String message) {
        super(message);
    }
}
