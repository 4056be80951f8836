package se.elnolia.crbs.omf.mao.commonifu;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * This exception indicates that
 * the operation failed due to an internal error in the system.
 * 
 * 
 */
public class InternalErrorException extends MoAccessException{

        private static final long serialVersionUID = 1L;

    public InternalErrorException(final String moType, final String message) {
        // Uses the fully qualified class name as the exception identifier, unlike sibling
        // exceptions that use a short name.
        super(InternalErrorException.class.getName());
        addVariableValue("moType", moType);
        addVariableValue("message", message);

    }

}
