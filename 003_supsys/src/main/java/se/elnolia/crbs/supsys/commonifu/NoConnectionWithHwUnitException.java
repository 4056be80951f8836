package se.elnolia.crbs.supsys.commonifu;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * Exception class for reporting that no connection to a managed HW element
 * exists.
 * 
 */
public class NoConnectionWithHwUnitException extends MoAccessException {
	private static final long serialVersionUID = 1267108757510862907L;

	/**
	 * Constructs a new <code>NoConnectionWithHwUnitException</code>.
	 * 
	 * @param moType
	 *            the <code>ManagedObject</code> type
	 * @param message
	 *            an additional message describing the exception
	 */
	public NoConnectionWithHwUnitException(final String moType, final String message) {
		// The fixed key identifies this exception kind, and the two values below are attached as
		// named variables so the message can carry the MO type and detail text.
		super("NoConnectionWithHwUnit");
		addVariableValue("moType", moType);
		addVariableValue("message", message);
	}
}
