package se.elnolia.crbs.omf.mao.commonmo;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * MoAccessException thrown when a resource is unavailable.
 * This exception indicates
 * that the operation failed due to no access to an underlying
 * component resource.
 * 
 * 
 */
public class ResourceUnavailableException extends MoAccessException {

    private static final long serialVersionUID = 1L;

    /** Constructor method that builds a ResourceUnavailableException */
    public ResourceUnavailableException(final String moType, final String message) {
        // Identifier plus type and message variables, the same layout as
        // LengthOutOfRangeException.
        super("ResourceUnavailableException");
        addVariableValue("type", moType);
        addVariableValue("Message", message);
    }
}
