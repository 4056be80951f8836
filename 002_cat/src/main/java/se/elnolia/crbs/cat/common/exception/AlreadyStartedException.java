package se.elnolia.crbs.cat.common.exception;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * An AlreadyStartedException is thrown when a start() operation is invoked on an MO
 * that is already started.
 */
public class AlreadyStartedException extends MoAccessException {

    /**
     * Instantiates a new AlreadyStartedException.
     *
     * @param moType the MO type
     * @param message the message
     */
    public AlreadyStartedException(String moType, String message) {
        // The fully qualified class name goes to the superclass as the message key, and the type
        // and text travel as named variables instead.
        super(AlreadyStartedException.class.getName());
        addVariableValue("moType", moType);
        addVariableValue("message", message);
    }
}
