/*
 * MoAccessException for unsupported requests, with type and message.
 */
package se.elnolia.crbs.cat.common.exception;

import se.elnolia.cello.moframework.MoAccessException;

public class NotSupportedException extends MoAccessException {
	
	private static final long serialVersionUID = 1L;
	
	public NotSupportedException(final String type,final String message) {
		
		super("NotSupportedException");
		
		// The type parameter is stored under the key moType, matching the other exceptions.
		addVariableValue("moType",type);
		
		addVariableValue("message",message);
		
	}

}
