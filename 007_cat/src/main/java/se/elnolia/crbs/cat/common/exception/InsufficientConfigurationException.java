/*
 * MoAccessException for insufficient configuration, identified by its own class name string, with
 * moType and message passed on as variable values.
 */
package se.elnolia.crbs.cat.common.exception;

import se.elnolia.cello.moframework.MoAccessException;

public class InsufficientConfigurationException extends MoAccessException {
	
	private static final long serialVersionUID = 1L;
	
	public InsufficientConfigurationException(final String moType, final String message) {
		
		super("InsufficientConfigurationException");
		
		addVariableValue("moType",moType);
		
		addVariableValue("message",message);
		
	}

}
