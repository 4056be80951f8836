package se.elnolia.crbs.cat.common.exception;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * A PriorityEqualBetweenRatsException indicates that a set operation would result
 * in between rats priority equality.
 */
public class PriorityEqualBetweenRatsException extends MoAccessException {

    /**
     * Instantiates a new PriorityEqualBetweenRatsException.
     *
     * @param moType The MO type.
     * @param message The message.
     */
    public PriorityEqualBetweenRatsException(String moType, String message) {
        // This uses the simple class name, not the fully qualified one, so anything matching on
        // the key must expect the short form.
        super(PriorityEqualBetweenRatsException.class.getSimpleName());
        addVariableValue("moType", moType);
        addVariableValue("message", message);
    }
}
