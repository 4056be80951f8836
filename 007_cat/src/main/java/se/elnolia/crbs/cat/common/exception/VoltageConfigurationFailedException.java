/*
 * MoAccessException for a failed voltage configuration; its constructor sets a fixed identifying
 * string, then adds moType and message as variable values.
 */
package se.elnolia.crbs.cat.common.exception;

import se.elnolia.cello.moframework.MoAccessException;

public class VoltageConfigurationFailedException extends MoAccessException {

	private static final long serialVersionUID = 1L;
	
	public VoltageConfigurationFailedException(final String moType, final String message) {
		
		super("VoltageConfigurationFailedException");
		
		addVariableValue("moType",moType);
		
		addVariableValue("message",message);
		
	}
	
}
