/*
 * An MO access error with the key EqualizeChargingIsNotActive, which carries the caller's MO type
 * and message as the variables moType and message.
 */
package se.elnolia.crbs.supsys.batterybackup;

import se.elnolia.cello.moframework.MoAccessException;

public class EqualizeChargingIsNotActiveException extends MoAccessException {

	private static final long serialVersionUID = -7335815411295897785L;

	public EqualizeChargingIsNotActiveException(String moType, String message) {
		super("EqualizeChargingIsNotActive");
		super.addVariableValue("moType", moType);
		super.addVariableValue("message", message);
	}
}
