package se.elnolia.cello.pms.generic;

/*
 * Stand-in of the node platform: GranularityAndAttributeActivationException, with only what the load modules call.
 */

public class GranularityAndAttributeActivationException extends Exception {
    public GranularityAndAttributeActivationException() {
    }

    public GranularityAndAttributeActivationException(String message) {
        super(message);
    }
}
