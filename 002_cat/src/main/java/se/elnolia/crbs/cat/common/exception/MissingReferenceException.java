package se.elnolia.crbs.cat.common.exception;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * The MissingReferenceException should be thrown when a reference (a string containing
 * a managed objects path) can't be converted to a ManagedObject reference.
 */
public class MissingReferenceException extends MoAccessException {

    /**
     * Instantiates a new MissingReferenceException.
     *
     * @param moType the MO type
     * @param message the message
     */
    public MissingReferenceException(String moType, String message) {
        // The fully qualified class name goes to the superclass as the message key, with the
        // unresolved reference details carried as variables.
        super(MissingReferenceException.class.getName());
        addVariableValue("moType", moType);
        addVariableValue("message", message);
    }

}
