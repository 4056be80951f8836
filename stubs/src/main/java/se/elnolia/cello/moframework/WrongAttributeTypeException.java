package se.elnolia.cello.moframework;

/*
 * Stand-in of the node platform: WrongAttributeTypeException, the value has the wrong type for the attribute.
 */
public class WrongAttributeTypeException extends MoAccessException {

    public WrongAttributeTypeException(String message) {
        super(message);
    }

    public WrongAttributeTypeException(String attribute, String message) {
        super(message, attribute, null);
    }
}
