package se.elnolia.security.cppsec.esa;

/*
 * Stand-in of the node platform: SecurityActivationInputException, with only what the load modules call.
 */

public class SecurityActivationInputException extends Exception {
    public SecurityActivationInputException() {
    }

    public SecurityActivationInputException(String message) {
        super(message);
    }
}
