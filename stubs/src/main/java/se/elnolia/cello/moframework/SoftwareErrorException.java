package se.elnolia.cello.moframework;

/*
 * Stand-in of the node platform: SoftwareErrorException, a software error in the MO framework.
 */
public class SoftwareErrorException extends MoAccessException {

    public SoftwareErrorException(String message) {
        super(message);
    }

    public SoftwareErrorException(Throwable cause) {
        super(String.valueOf(cause));
        initCause(cause);
    }
}
