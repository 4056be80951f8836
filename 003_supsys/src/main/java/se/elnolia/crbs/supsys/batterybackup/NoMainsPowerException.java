/*
 * An MO access error with the key NoMainsPower, which carries the caller's MO type and message as
 * the variables moType and message.
 */
package se.elnolia.crbs.supsys.batterybackup;

import se.elnolia.cello.moframework.MoAccessException;

public class NoMainsPowerException extends MoAccessException {

	private static final long serialVersionUID = 5026096577507445619L;

	public NoMainsPowerException(String moType, String message) {
		super("NoMainsPower");
		super.addVariableValue("moType", moType);
		super.addVariableValue("message", message);
	}
}
