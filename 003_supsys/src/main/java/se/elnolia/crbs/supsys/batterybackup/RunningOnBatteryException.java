/*
 * An MO access error with the key RunningOnBattery, which carries the caller's MO type and message
 * as the variables moType and message.
 */
package se.elnolia.crbs.supsys.batterybackup;

import se.elnolia.cello.moframework.MoAccessException;

public class RunningOnBatteryException extends MoAccessException {

	private static final long serialVersionUID = 8445287487504094014L;

	public RunningOnBatteryException(String moType, String message) {
		super("RunningOnBattery");
		super.addVariableValue("moType", moType);
		super.addVariableValue("message", message);
	}
}
