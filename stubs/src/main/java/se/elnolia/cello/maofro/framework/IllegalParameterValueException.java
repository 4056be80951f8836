package se.elnolia.cello.maofro.framework;

/*
 * Stand-in of the node platform: IllegalParameterValueException, with only what the load modules call.
 */

public class IllegalParameterValueException extends Exception {
    public IllegalParameterValueException() {
    }

    public IllegalParameterValueException(String message) {
        super(message);
    }
}
