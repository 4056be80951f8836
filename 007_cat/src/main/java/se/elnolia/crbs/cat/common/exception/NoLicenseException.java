/*
 * MoAccessException for a missing license, carrying moType and message values.
 */
package se.elnolia.crbs.cat.common.exception;

import se.elnolia.cello.moframework.MoAccessException;

public class NoLicenseException extends MoAccessException {

	private static final long serialVersionUID = 1L;
	
	public NoLicenseException(final String moType, final String message) {
		
		// Passes the fully qualified class name, unlike the other exceptions' bare names.
		super(NoLicenseException.class.getName());
		
		addVariableValue("moType",moType);
		
		addVariableValue("message",message);
		
	}
	
}
