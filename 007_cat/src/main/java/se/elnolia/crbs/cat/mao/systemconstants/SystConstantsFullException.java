/*
 * Represents a rejected system constant write because the system constants are full. The MO type
 * and message are stored under the keys type and Message.
 */
package se.elnolia.crbs.cat.mao.systemconstants;

import se.elnolia.cello.moframework.MoAccessException;

public class SystConstantsFullException extends MoAccessException
{
	/**
	 * Id for serializable classes
	 */
	private static final long serialVersionUID = 1L;

	public SystConstantsFullException(String moType, String message)
	{
		super("SystConstantsFullException");
		addVariableValue("type", moType);
		addVariableValue("Message", message);
	}
}
