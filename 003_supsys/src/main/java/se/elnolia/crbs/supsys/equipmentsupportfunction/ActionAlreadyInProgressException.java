package se.elnolia.crbs.supsys.equipmentsupportfunction;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * Thrown when an action is requested while the same action is already in progress.
 */
public class ActionAlreadyInProgressException extends MoAccessException {
	
	private static final long serialVersionUID = 2539640207303666000L;

	public ActionAlreadyInProgressException(String moType, String message) {
		// The fixed key "ActionAlreadyInProgress" names the error; the MO type and message go in
		// as variables rather than as text.
		super("ActionAlreadyInProgress");
		addVariableValue("moType", moType);
		addVariableValue("message", message);
	}

}
