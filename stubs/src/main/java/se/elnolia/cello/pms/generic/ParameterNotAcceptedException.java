package se.elnolia.cello.pms.generic;

/*
 * Stand-in of the node platform: ParameterNotAcceptedException, with only what the load modules call.
 */

public class ParameterNotAcceptedException extends Exception {
    public ParameterNotAcceptedException() {
    }

    public ParameterNotAcceptedException(String message) {
        super(message);
    }
}
