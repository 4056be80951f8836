/*
 * Reports a failure to send the TMF configuration file, passing a fixed key to MoAccessException
 * and storing MO type and message as variables.
 */
package se.elnolia.crbs.cat.mao.antennanearunit;

import se.elnolia.cello.moframework.MoAccessException;

public class SendTmfConfigurationFileException extends MoAccessException {

    private static final long serialVersionUID = 1L;

    public SendTmfConfigurationFileException(String moType, String message) {
        super("SendTmfConfigurationFileException");
        addVariableValue("moType", moType);
        addVariableValue("message", message);
    }
}
