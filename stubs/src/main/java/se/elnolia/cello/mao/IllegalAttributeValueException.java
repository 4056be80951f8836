package se.elnolia.cello.mao;

import se.elnolia.cello.moframework.MoAccessException;

/*
 * Stand-in of the node platform: IllegalAttributeValueException, the attribute value is not allowed.
 */

public class IllegalAttributeValueException extends MoAccessException {

    public IllegalAttributeValueException(String message) {
        super(message);
    }

    public IllegalAttributeValueException(String message, String moType) {
        super(message);
        addVariableValue("moType", moType);
    }
}
