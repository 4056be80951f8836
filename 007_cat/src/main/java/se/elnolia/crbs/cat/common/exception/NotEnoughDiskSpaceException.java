/*
 * MoAccessException signalling insufficient disk space, identified by a fixed name string and
 * carrying moType and message as variable values.
 */
package se.elnolia.crbs.cat.common.exception;

import se.elnolia.cello.moframework.MoAccessException;

public class NotEnoughDiskSpaceException extends MoAccessException {
	
	private static final long serialVersionUID = 1L;
	
	public NotEnoughDiskSpaceException(final String moType, final String message) {
		
		super("NotEnoughDiskSpaceException");
		
		addVariableValue("moType",moType);
		
		addVariableValue("message",message);
		
	}
	
}
