package se.elnolia.cello.moframework;

/*
 * Stand-in of the node platform: ValueOutOfRangeException, the value is out of the attribute's range.
 */
public class ValueOutOfRangeException extends MoAccessException {

    public ValueOutOfRangeException(String attribute, String message) {
        super(message, attribute, null);
    }

    public ValueOutOfRangeException(String attribute, String moType, String message) {
        super(message, attribute, moType);
    }
}
