/*
 * An MO access error with the key PowerSystemAlarmRaised, which carries the caller's MO type and
 * message as the variables moType and message.
 */
package se.elnolia.crbs.supsys.batterybackup;

import se.elnolia.cello.moframework.MoAccessException;

public class PowerSystemAlarmRaisedException extends MoAccessException {

	private static final long serialVersionUID = -5262664920809682648L;

	public PowerSystemAlarmRaisedException(String moType, String message) {
		super("PowerSystemAlarmRaised");
		super.addVariableValue("moType", moType);
		super.addVariableValue("message", message);
	}
}
