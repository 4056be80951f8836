/*
 * MoAccessException raised when validation before an MO create fails, carrying the MO type and an
 * explanatory message as variable values.
 */
package se.elnolia.crbs.cat.common.exception;

import se.elnolia.cello.moframework.MoAccessException;

public class PreCreateValidationException extends MoAccessException {
	
	private static final long serialVersionUID = 1L;

	public PreCreateValidationException(final String moType, final String message) {
		
		super("PreCreateValidationException");
		
		addVariableValue("moType",moType);
		
		addVariableValue("message",message);
		
	}

}
