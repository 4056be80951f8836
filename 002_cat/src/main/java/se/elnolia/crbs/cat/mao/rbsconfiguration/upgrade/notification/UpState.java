package se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade.notification;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import se.elnolia.cello.upgradepackage.util.constants.UpgradePackageState;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Representation of the UpgradePackage state
 */

public class UpState implements UpgradePackageState {

	private final static Class THIS_CLASS = UpState.class;
	private final static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	/**
	 * Must stay declared before the constants below, since each constructor call registers itself
	 * here and static initializers run in source order.
	 */
	private static final Map upStateMap = new HashMap();

	public static final UpState STATE_NOT_INSTALLED = new UpState(0);
	public static final UpState STATE_INSTALL_COMPLETED = new UpState(1);
	public static final UpState STATE_UPGRADE_EXECUTING = new UpState(2);
	public static final UpState STATE_AWAITING_CONFIRMATION = new UpState(3);
	public static final UpState STATE_ONLY_DELETEABLE = new UpState(4);

	public static final UpState STATE_INSTALL_EXECUTING = new UpState(5);
	public static final UpState STATE_INSTALL_NOT_COMPLETED = new UpState(6);
	public static final UpState STATE_UPGRADE_COMPLETED = new UpState(7);
	public static final UpState STATE_RESTORE_SU_EXECUTING = new UpState(8);
	public static final UpState STATE_VERIFICATION_EXECUTING = new UpState(9);
	public static final UpState WAITING_FOR_RESUME = new UpState(10);

	/**
	 * Registered under -1, so toUpState(-1) returns this constant rather than null.
	 */
	public static final UpState UNSPECIFED_STATE = new UpState(-1);

	private final transient int stateValue;
	private final transient String stateDescription;

	/**
	 * To create a constant since it is a "pseudo enum".
	 * 
	 * @param stateValue
	 *            The integer value of the state.
	 */
	private UpState(final int stateValue) {
		super();
		this.stateValue = stateValue;
		// Resolved once at construction; later reads of the description never use reflection
		// again.
		this.stateDescription = this.findStateDescription(stateValue);
		// A second constant with the same value would replace the earlier one in the lookup map.
		UpState.upStateMap.put(new Integer(stateValue), this);
	}

	/**
	 * To find the state description from UpgradePackageState.java interface
	 * 
	 * @param stateValue
	 *            The integer value of the state
	 * @return The String description of the state value. If cannot be found,
	 *         the return value will be: Unknown state value: "stateValue"
	 */
	private String findStateDescription(final int stateValue) {
		String description = "Unknown state value: \"" + stateValue + "\"";
		try {
			final Field[] fields = UpgradePackageState.class.getFields();
			for (int i = 0; i < fields.length; i++) {
				// Every public field of UpgradePackageState is read as an int, so a non-numeric
				// field there would throw IllegalArgumentException, which is not caught here.
				if (fields[i].getInt(null) == stateValue) {
					// No break: when several fields share a value, the last field returned by
					// getFields() gives the name.
					description = fields[i].getName();
				}
			}
		} catch (final IllegalAccessException iae) {
			// On failure the "Unknown state value" text is kept as the description.
			logger.traceDebug(THIS_CLASS, "Method getInt throw IllegalAccessException exception. " + iae);
		}
		return description;
	}

	/**
	 * To return a UpState object from the input integer value
	 * 
	 * @param stateValue
	 *            the integer value of the state
	 * @return UpState object depending on the value
	 */
	public static UpState toUpState(final int stateValue) {
		// Returns null for any value that has no constant, for example 11.
		return (UpState) UpState.upStateMap.get(new Integer(stateValue));
	}

	/**
	 * To retrieve the state value
	 * 
	 * @return The integer value
	 */
	public int getStateValue() {
		return this.stateValue;
	}

	/**
	 * To retrieve the state description
	 * 
	 * @return The state description in String type
	 */
	public String getStateDescription() {
		return this.stateDescription;
	}

	/**
	 * A convenience method to get the UpState description by type 'int' value. 
	 * @param upState, the int value of the UPState
	 * @return The state description in String type if the input state value is correct, else returns the default empty string.
	 */
	public static String getStateDescription(final int upState) {
		final UpState state = toUpState(upState);
		// Unknown values give an empty string, unlike the "Unknown state value" text produced
		// inside the constructor.
		return state != null ? state.getStateDescription() : "";  
	}
	
	public String toString() {
		return stateDescription;
	}
}
