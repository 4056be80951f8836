/*
 * Reports a failed forced calibration as an MoAccessException built from a fixed string, with the
 * MO type and message stored as named variable values.
 */
package se.elnolia.crbs.cat.mao.retsubunit;

import se.elnolia.cello.moframework.MoAccessException;

public class ForceCalibrationFailureException extends MoAccessException {

	private static final long serialVersionUID = 1L;

	public ForceCalibrationFailureException(String moType, String message) {
		super("ForceCalibrationFailureException");
		addVariableValue("moType", moType);
		addVariableValue("message", message);
	}

}
