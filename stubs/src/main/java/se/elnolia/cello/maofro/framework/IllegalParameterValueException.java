package se.elnolia.cello.maofro.framework;

import se.elnolia.cello.moframework.MoAccessException;

/*
 * Stand-in of the node platform: IllegalParameterValueException, with only what the load modules call.
 */

public class IllegalParameterValueException extends MoAccessException {
    public IllegalParameterValueException() {
    }

    public IllegalParameterValueException(String message) {
        super(message);
    }
}
