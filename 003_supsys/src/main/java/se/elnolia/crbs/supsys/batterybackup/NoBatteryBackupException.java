/*
 * An MO access error with the key NoBatteryBackup, which carries the caller's MO type and message
 * as the variables moType and message.
 */
package se.elnolia.crbs.supsys.batterybackup;

import se.elnolia.cello.moframework.MoAccessException;

public class NoBatteryBackupException extends MoAccessException {

	private static final long serialVersionUID = -1276534536956133589L;

	public NoBatteryBackupException(String moType, String message) {
		super("NoBatteryBackup");
		super.addVariableValue("moType", moType);
		super.addVariableValue("message", message);
	}
}
