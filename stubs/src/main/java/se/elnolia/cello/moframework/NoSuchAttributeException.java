package se.elnolia.cello.moframework;

/*
 * Stand-in of the node platform: NoSuchAttributeException, the MO class has no such attribute.
 */
public class NoSuchAttributeException extends MoAccessException {

    public NoSuchAttributeException(String message) {
        super(message);
    }

    public NoSuchAttributeException(String attribute, String message) {
        super(message, attribute, null);
    }
}
