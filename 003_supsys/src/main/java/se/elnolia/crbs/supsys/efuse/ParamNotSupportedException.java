/*
 * Reports an unsupported parameter, both for an out-of-range loadType and for that result code
 * from hardware. moType and message are carried as named variable values.
 */
package se.elnolia.crbs.supsys.efuse;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * When HW does not support the parameter
 */
public class ParamNotSupportedException extends MoAccessException {

    private static final long serialVersionUID = 2539640507305666300L;

    public ParamNotSupportedException(final String moType, final String message) {
        super("ParamNotSupportedException");
        addVariableValue("moType", moType);
        addVariableValue("message", message);
    }

}
