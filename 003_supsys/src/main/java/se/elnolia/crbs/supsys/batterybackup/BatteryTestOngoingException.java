/*
 * An MO access error with the key BatteryTestOngoing, which carries the caller's MO type and
 * message as the variables moType and message.
 */
package se.elnolia.crbs.supsys.batterybackup;

import se.elnolia.cello.moframework.MoAccessException;

public class BatteryTestOngoingException extends MoAccessException {

	private static final long serialVersionUID = 3359076721088464956L;

	public BatteryTestOngoingException(String moType, String message) {
		super("BatteryTestOngoing");
		super.addVariableValue("moType", moType);
		super.addVariableValue("message", message);
	}
}
