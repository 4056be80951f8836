package se.elnolia.cello.moframework;

/*
 * Stand-in of the node platform: IllegalParentException, the MO cannot be created under that parent.
 */
public class IllegalParentException extends MoAccessException {

    public IllegalParentException(String message) {
        super(message);
    }
}
