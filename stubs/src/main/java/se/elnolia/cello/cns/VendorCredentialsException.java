package se.elnolia.cello.cns;

/*
 * Stand-in of the node platform: VendorCredentialsException, with only what the load modules call.
 */

public class VendorCredentialsException extends Exception {
    public VendorCredentialsException() {
    }

    public VendorCredentialsException(String message) {
        super(message);
    }
}
