/*
 * Reports a failed user-data read by giving MoAccessException a fixed key and recording the MO
 * type and message as named variable values.
 */
package se.elnolia.crbs.cat.mao.antennanearunit;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * 
 * ReadUserData Failure Exception
 * 
 *
 */
public class ReadUserDataFailureException extends MoAccessException {
    private static final long serialVersionUID = 1L;

    public ReadUserDataFailureException(String moType, String message) {
        super("ReadUserDataFailureException");
        addVariableValue("moType", moType);
        addVariableValue("message", message);
    }
    
}
