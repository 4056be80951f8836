/*
 * An MO access error with the key NoBatteryTestPerformed, which carries the caller's MO type and
 * message as the variables moType and message.
 */
package se.elnolia.crbs.supsys.batterybackup;

import se.elnolia.cello.moframework.MoAccessException;

public class NoBatteryTestPerformedException extends MoAccessException {

	private static final long serialVersionUID = 1162212087664491304L;

	public NoBatteryTestPerformedException(String moType, String message) {
		super("NoBatteryTestPerformed");
		super.addVariableValue("moType", moType);
		super.addVariableValue("message", message);
	}
}
