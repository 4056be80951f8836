/*
 * An MO access error with the key NoSupportSystemControl, which carries the caller's MO type and
 * message as the variables moType and message.
 */
package se.elnolia.crbs.supsys.batterybackup;

import se.elnolia.cello.moframework.MoAccessException;

public class NoSupportSystemControlException extends MoAccessException {

	private static final long serialVersionUID = -3498263540831894109L;

	public NoSupportSystemControlException(String moType, String message) {
		super("NoSupportSystemControl");
		super.addVariableValue("moType", moType);
		super.addVariableValue("message", message);
	}
}
