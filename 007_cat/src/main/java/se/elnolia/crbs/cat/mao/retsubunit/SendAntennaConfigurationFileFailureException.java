/*
 * Reports a failed antenna configuration file transfer as an MoAccessException built from a fixed
 * string, with the MO type and message stored as named variable values.
 */
package se.elnolia.crbs.cat.mao.retsubunit;

import se.elnolia.cello.moframework.MoAccessException;

public class SendAntennaConfigurationFileFailureException extends MoAccessException {

	private static final long serialVersionUID = 1L;

	public SendAntennaConfigurationFileFailureException(String moType, String message) {
		super("SendAntennaConfigurationFileFailureException");
		addVariableValue("moType", moType);
		addVariableValue("message", message);
	}

}
