/*
 * MoAccessException for a refused scan, identified by a fixed name string and holding moType and
 * message as variable values.
 */
package se.elnolia.crbs.cat.common.exception;

import se.elnolia.cello.moframework.MoAccessException;

public class ScanNotAllowedException extends MoAccessException {

	private static final long serialVersionUID = 1L;
	
	public ScanNotAllowedException(final String moType, final String message) {
		
		super("ScanNotAllowedException");
		
		addVariableValue("moType",moType);
		
		addVariableValue("message",message);
		
	}
	
}
