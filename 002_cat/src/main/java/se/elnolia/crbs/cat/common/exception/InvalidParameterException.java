package se.elnolia.crbs.cat.common.exception;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * The InvalidParameterException should be thrown when a parameter in a method call is of the correct type
 * but the value is not acceptable.
 */
public class InvalidParameterException extends MoAccessException {

    /**
     * Instantiates a new InvalidParameterException.
     *
     * @param msg the message
     */
    public InvalidParameterException(String msg) {
        // The caller's text itself becomes the message; no moType or message variables are
        // attached.
        super(msg);
    }
}
