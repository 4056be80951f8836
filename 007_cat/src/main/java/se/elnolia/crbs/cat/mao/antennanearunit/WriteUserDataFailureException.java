/*
 * Reports a failed user-data write by giving MoAccessException a fixed key and recording the MO
 * type and message as named variable values.
 */
package se.elnolia.crbs.cat.mao.antennanearunit;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * 
 * WriteUserData Failure Exception
 * 
 *
 */
public class WriteUserDataFailureException extends MoAccessException {
    private static final long serialVersionUID = 1L;

    public WriteUserDataFailureException(String moType, String message) {
        super("WriteUserDataFailureException");
        addVariableValue("moType", moType);
        addVariableValue("message", message);
    }
}
