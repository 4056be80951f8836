package se.elnolia.crbs.cat.common.exception;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * An AlreadyStoppedException is thrown when a stop() operation is invoked on an MO
 * that is already stopped.
 */
public class AlreadyStoppedException extends MoAccessException {

    /**
     * Instantiates a new AlreadyStoppedException.
     *
     * @param moType the MO type
     * @param message the message
     */
    public AlreadyStoppedException(String moType, String message) {
        // The fully qualified class name goes to the superclass as the message key, and the type
        // and text travel as named variables instead.
        super(AlreadyStoppedException.class.getName());
        addVariableValue("moType", moType);
        addVariableValue("message", message);
    }
}
