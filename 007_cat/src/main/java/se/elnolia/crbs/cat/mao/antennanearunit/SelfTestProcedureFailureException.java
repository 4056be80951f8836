/*
 * Reports a failed self-test procedure by giving MoAccessException a fixed key and recording the
 * MO type and message as named variable values.
 */
package se.elnolia.crbs.cat.mao.antennanearunit;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * 
 * Self Test Procedure Failure Exception
 * 
 *
 */
public class SelfTestProcedureFailureException extends MoAccessException {
    private static final long serialVersionUID = 1L;

    public SelfTestProcedureFailureException(String moType, String message) {
        super("SelfTestProcedureFailureException");
        addVariableValue("moType", moType);
        addVariableValue("message", message);
    }
}
