/*
 * MoAccessException for an MO action that is already running, carrying the MO type and a message
 * as named variable values.
 */
package se.elnolia.crbs.cat.common.exception;

import se.elnolia.cello.moframework.MoAccessException;

public class ActionAlreadyInProgressException extends MoAccessException {
	
	private static final long serialVersionUID = 1L;

	public ActionAlreadyInProgressException(String moType,String message) {
		
		super("ActionAlreadyInProgressException");
		
		addVariableValue("moType",moType);
		
		addVariableValue("message",message);
		
	}

}
