/*
 * MoAccessException raised on colliding MO actions; the constructor fixes its identifying string
 * and attaches the MO type and message.
 */
package se.elnolia.crbs.cat.common.exception;

import se.elnolia.cello.moframework.MoAccessException;

public class ActionCollisionException extends MoAccessException {
	
	private static final long serialVersionUID = 1L;

	public ActionCollisionException(String moType,String message) {
		
		super("ActionCollisionException");
		
		addVariableValue("moType",moType);
		
		addVariableValue("message",message);
		
	}

}
