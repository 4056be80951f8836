package se.elnolia.cello.moframework;

/*
 * Stand-in of the node platform: NoPermissionException, the request is not permitted.
 */
public class NoPermissionException extends MoAccessException {

    public NoPermissionException(String message) {
        super(message);
    }
}
