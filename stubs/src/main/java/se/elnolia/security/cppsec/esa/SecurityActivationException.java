package se.elnolia.security.cppsec.esa;

/*
 * Stand-in of the node platform: SecurityActivationException, with only what the load modules call.
 */

public class SecurityActivationException extends Exception {
    public SecurityActivationException() {
    }

    public SecurityActivationException(String message) {
        super(message);
    }
}
