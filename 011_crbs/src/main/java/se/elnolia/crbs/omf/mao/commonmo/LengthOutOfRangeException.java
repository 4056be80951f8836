package se.elnolia.crbs.omf.mao.commonmo;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * MoAccessException thrown when a new value is out of range.
 * This exception indicates
 * that the operation failed due to wrong length in one of the attributes.
 * 
 * 
 */
public class LengthOutOfRangeException extends MoAccessException {

    private static final long serialVersionUID = 1L;

    /** Constructor method that builds a LengthOutOfRangeException */
    public LengthOutOfRangeException(final String moType, final String message) {
        // Short name used as identifier; type and message are carried as variable values.
        super("LengthOutOfRangeException");
        addVariableValue("type", moType);
        addVariableValue("Message", message);
    }
}
