/*
 * An MO access error with the key NotPossibleToStartEqualizeCharging, which carries the caller's
 * MO type and message as the variables moType and message.
 */
package se.elnolia.crbs.supsys.batterybackup;

import se.elnolia.cello.moframework.MoAccessException;

public class NotPossibleToStartEqualizeChargingException extends MoAccessException {

	private static final long serialVersionUID = -324789997613394710L;

	public NotPossibleToStartEqualizeChargingException(String moType, String message) {
		super("NotPossibleToStartEqualizeCharging");
		super.addVariableValue("moType", moType);
		super.addVariableValue("message", message);
	}
}
