/*
 * An MO access error with the key BatteryTestNotOngoing, which carries the caller's MO type and
 * message as the variables moType and message.
 */
package se.elnolia.crbs.supsys.batterybackup;

import se.elnolia.cello.moframework.MoAccessException;

public class BatteryTestNotOngoingException extends MoAccessException {

	private static final long serialVersionUID = 7325447445507612705L;

	public BatteryTestNotOngoingException(String moType, String message) {
		super("BatteryTestNotOngoing");
		super.addVariableValue("moType", moType);
		super.addVariableValue("message", message);
	}
}
