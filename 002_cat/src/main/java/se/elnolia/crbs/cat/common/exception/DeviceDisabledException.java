package se.elnolia.crbs.cat.common.exception;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * A DeviceDisabledException indicates that a set() operation fails due
 * to a disabled device attribute.
 */
public class DeviceDisabledException extends MoAccessException {

    /**
     * Instantiates a new DeviceDisabledException.
     *
     * @param moType the MO type
     * @param message the message
     */
    public DeviceDisabledException(String moType, String message) {
        // The fully qualified class name goes to the superclass as the message key, and the type
        // and text travel as named variables instead.
        super(DeviceDisabledException.class.getName());
        addVariableValue("moType", moType);
        addVariableValue("message", message);
    }
}
