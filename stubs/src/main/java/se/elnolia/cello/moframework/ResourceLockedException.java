package se.elnolia.cello.moframework;

/*
 * Stand-in of the node platform: ResourceLockedException, the MO is locked by another transaction.
 */
public class ResourceLockedException extends MoAccessException {

    public ResourceLockedException(String message) {
        super(message);
    }
}
