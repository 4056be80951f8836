package se.elnolia.crbs.cat.common.exception;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * The IllegalRelationException should be thrown when action is taken that would
 * result in an illegal relation between objects.
 *
 */
public class IllegalRelationException extends MoAccessException {

    /**
     * Instantiates a new IllegalRelationException.
     *
     * @param moType the MO type.
     * @param message the message.
     */
    public IllegalRelationException(String moType, String message) {
        // This uses the simple class name, not the fully qualified one, so anything matching on
        // the key must expect the short form.
        super(IllegalRelationException.class.getSimpleName());
        addVariableValue("moType", moType);
        addVariableValue("message", message);
    }

}
