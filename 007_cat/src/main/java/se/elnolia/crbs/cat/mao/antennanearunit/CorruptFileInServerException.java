/*
 * Reports a corrupt file on the server by passing a fixed key to MoAccessException and attaching
 * the MO type and message as named variables.
 */
package se.elnolia.crbs.cat.mao.antennanearunit;

import se.elnolia.cello.moframework.MoAccessException;

public class CorruptFileInServerException extends MoAccessException {

    private static final long serialVersionUID = 1L;

    public CorruptFileInServerException(String moType, String message) {
        super("CorruptFileInServerException");
        addVariableValue("moType", moType);
        addVariableValue("message", message);
    }
}
