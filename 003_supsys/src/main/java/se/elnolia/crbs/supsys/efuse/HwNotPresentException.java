/*
 * Reports that an EFuse action failed because the hardware is not present. The fixed name passed
 * to super identifies the exception, and moType and message travel as named variable values.
 */
package se.elnolia.crbs.supsys.efuse;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * When the Hardware is not present.
 */
public class HwNotPresentException extends MoAccessException {

    private static final long serialVersionUID = 2539640207303666300L;

    public HwNotPresentException(final String moType, final String message) {
        super("HwNotPresentException");
        addVariableValue("moType", moType);
        addVariableValue("message", message);
    }

}
