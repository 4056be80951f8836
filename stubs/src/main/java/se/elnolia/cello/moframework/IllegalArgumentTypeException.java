package se.elnolia.cello.moframework;

/*
 * Stand-in of the node platform: IllegalArgumentTypeException, an action argument has the wrong type.
 */
public class IllegalArgumentTypeException extends MoAccessException {

    public IllegalArgumentTypeException(ManagedObject mo, String message) {
        super(message, null, mo == null ? null : mo.getLocalDistinguishedName());
    }
}
