package se.elnolia.cello.moframework;

/*
 * Stand-in of the node platform: NotHandledAttributeTypeException, the attribute type is not handled.
 */
public class NotHandledAttributeTypeException extends MoAccessException {

    public NotHandledAttributeTypeException(String message) {
        super(message);
    }

    public NotHandledAttributeTypeException() {
        super("The attribute value's type is not handled");
    }
}
