/*
 * Maps the integer values of the UpgradePackage progressHeader attribute to shared UpHeader
 * instances that carry a readable description. Static initialization builds the description table
 * first, then the map, then one constant per value, and each constructor registers its instance in
 * the map under its value. toUpHeader can therefore turn a raw notification integer back into its
 * single instance, and callers compare headers with ==. Values without a constant, such as 35 or
 * anything above 74, map to null, while -1 maps to the unspecified placeholder. isFailed and
 * isRebootRequested classify a header by its numeric value.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade.notification;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines UpgradePackage MO's progressHeader attribute values
 */
public class UpHeader {
	/**
	 * Indexed by header value: the one-argument constructor reads entry n for value n, so the
	 * table must cover every value from 0 up to the highest constant. Inserting or removing an
	 * entry shifts every description after it. Entry 35 has text but no constant.
	 */
	public static final String[] HEADER_DESCRIPTIONS = { "IDLE", // 0
			"DOWNLOADING_FILES", // 1
			"SAVING_CV", // 2
			"RECONFIGURE_MOS", // 3
			"INITIATE_LOADER_INFO", // 4
			"PRELOADING", // 5
			"CONV_OF_PERSISTENT_DATA", // 6
			"APPL_SPECIFIC_ACTION", // 7
			"NODE_RESTART_REQ", // 8
			"TAKE_NEW_SW_INTO_SERVICE", // 9
			"FINISH_AND_CLEAN_UP", // 10
			"ENTER_NORMAL_MODE", // 11
			"EXECUTION_FAILED", // 12
			"CANCEL_OF_INST_IS_EXECUTING", // 13
			"CANCEL_OF_INST_FAILED", // 14
			"VERIFICATION_INITIATED", // 15
			"VERIFY_UPGR_FROM_VER", // 16
			"VERIFY_CREATE_REQ_CVS", // 17
			"VERIFY_PIUS_SUPPORTED", // 18
			"VERIFY_CHECKSUM_FOR_LM", // 19
			"VERIFY_PIUS_NOT_FAULTY", // 20
			"VERIFICATION_FINISHED", // 21
			"VERIFICATION_FAILED", // 22
			"JVM_RESTART_REQ", // 23
			"ENTER_UPGRADE_MODE", // 24
			"PIU_UPGRADE_REQ", // 25
			"SOFT_PIU_UPGRADE_REQ", // 26
			"PROGRAM_ADD_REMOVE", // 27
			"NODE_UPGRADE_REQ", // 28
			"CONF_NORMAL_WORKING_STATE", // 29
			"HANDLING_FINAL_CV_FAILED", // 30
			"WAIT_FOR_CONF_UPGRADE", // 31
			"UPGRADE_EXECUTED", // 32
			"UPGRADE_REQUESTED", // 33
			"AUE_PROGRESS", // 34
			"Unknown header value #35", // 35
			"AUE_FAILURE", // 36
			"AUE_CONF_WITH_WARNING", // 37
			"VERIFY_INIT_CONF_PIUS", // 38
			"VERIFY_JVM_PIUS", // 39
			"VERIFY_FTC", // 40
			"VERIFY_LM_FILES", // 41
			"VERIFY_SUBRACK_TYPE", // 42
			"VERIFY_PIUTYPE_UNIQUE", // 43
			"VERIFYING_SLOTS_OF_PIUS_CONNECTED_TO_SWA", // 44
			"VERIFYING_LM_TYPE_ALLOWED", // 45
			"VERIFY_PIUTYPE_LOADLIST", // 46
			"VERIFY_PROGRAM_CONSISTENCY", // 47
			"SHRINK_SUCCESSFULLY_EXECUTED", // 48
			"SHRINK_INITIATED", // 49
			"IDENTIFYING_NOT_REQUIRED_LM_FILES", // 50
			"REMOVING_NOT_REQUIRED_LM_FILES", // 51
			"READREFERRINGCVINFORMATION_INITIATED", // 52
			"VALIDATION_OF_UCF", // 53
			"INITIATION_OF_UP", // 54
			"CALCULATION_OF_LM_FILES", // 55
			"PRE_UPGRADE_SU", // 56
			"DOWNGRADE_SU", // 57
			"AUE_LOAD_UNLOAD", // 58
			"VERIFY_INSTALL", // 59
			"VERIFY_UPGRADE", // 60
			"VERIFY_HARD_UPGRADE", // 61
			"VERIFY_SOFT_UPGRADE", // 62
			"VERIFY_UPDATE", // 63
			"VERIFY_AVAILABLE_DISK_SPACE", // 64
			"VERIFY_NODE_TYPE_LIST", // 65
			"VERIFY_DISK_HEALTH", // 66
			"VERIFY_MATCHED_LM_PATH", // 67
			"VERIFY_REPERTOIRE_REPLACEMENT", // 68
			"VERIFYING_LM_SM", // 69
			"VERIFY_UCF_SUPP_BY_NODE", // 70
			"VERIFYING_C_AUE_REPERTOIRES", // 71
			"VERIFYING_PROGRAM_AND_LOADMODULE_CONSISTENCY", // 72
			"WAIT_FOR_RESUME_UPGRADE", // 73
			"UPGRADE_RESUMED" }; // 74

	/**
	 * Must stay declared before the constants below, because static fields initialize in textual
	 * order and each constructor writes into this map, which would still be null if it were
	 * declared later. A second constant with the same value would replace the first one here.
	 */
	private static final Map upHeaderMap = new HashMap();

	/**
	 * Each constant is created once during class initialization. A value outside 0..74 would throw
	 * ArrayIndexOutOfBoundsException in the constructor and fail initialization of the whole
	 * class.
	 */
	public static final UpHeader HEADER_IDLE = new UpHeader(0);
	public static final UpHeader HEADER_DOWNLOADING_FILES = new UpHeader(1);
	public static final UpHeader HEADER_SAVING_CV = new UpHeader(2);
	public static final UpHeader HEADER_RECONFIGURE_MOS = new UpHeader(3);
	public static final UpHeader HEADER_INITIATE_LOADER_INFO = new UpHeader(4);
	public static final UpHeader HEADER_PRELOADING = new UpHeader(5);
	public static final UpHeader HEADER_CONV_OF_PERSISTENT_DATA = new UpHeader(6);
	public static final UpHeader HEADER_APPL_SPECIFIC_ACTION = new UpHeader(7);
	public static final UpHeader HEADER_NODE_RESTART_REQ = new UpHeader(8);
	public static final UpHeader HEADER_TAKE_NEW_SW_INTO_SERVICE = new UpHeader(9);
	public static final UpHeader HEADER_FINISH_AND_CLEAN_UP = new UpHeader(10);
	public static final UpHeader HEADER_ENTER_NORMAL_MODE = new UpHeader(11);
	public static final UpHeader HEADER_EXECUTION_FAILED = new UpHeader(12);
	public static final UpHeader HEADER_CANCEL_OF_INST_IS_EXECUTING = new UpHeader(13);
	public static final UpHeader HEADER_CANCEL_OF_INST_FAILED = new UpHeader(14);
	public static final UpHeader HEADER_VERIFICATION_INITIATED = new UpHeader(15);
	public static final UpHeader HEADER_VERIFY_UPGR_FROM_VER = new UpHeader(16);
	public static final UpHeader HEADER_VERIFY_CREATE_REQ_CVS = new UpHeader(17);
	public static final UpHeader HEADER_VERIFY_PIUS_SUPPORTED = new UpHeader(18);
	public static final UpHeader HEADER_VERIFY_CHECKSUM_FOR_LM = new UpHeader(19);
	public static final UpHeader HEADER_VERIFY_PIUS_NOT_FAULTY = new UpHeader(20);
	public static final UpHeader HEADER_VERIFICATION_FINISHED = new UpHeader(21);
	public static final UpHeader HEADER_VERIFICATION_FAILED = new UpHeader(22);
	public static final UpHeader HEADER_JVM_RESTART_REQ = new UpHeader(23);
	public static final UpHeader HEADER_ENTER_UPGRADE_MODE = new UpHeader(24);
	public static final UpHeader HEADER_PIU_UPGRADE_REQ = new UpHeader(25);
	public static final UpHeader HEADER_SOFT_PIU_UPGRADE_REQ = new UpHeader(26);
	public static final UpHeader HEADER_PROGRAM_ADD_REMOVE = new UpHeader(27);
	public static final UpHeader HEADER_NODE_UPGRADE_REQ = new UpHeader(28);
	public static final UpHeader HEADER_CONF_NORMAL_WORKING_STATE = new UpHeader(29);
	public static final UpHeader HEADER_HANDLING_FINAL_CV_FAILED = new UpHeader(30);
	public static final UpHeader HEADER_WAIT_FOR_CONF_UPGRADE = new UpHeader(31);
	public static final UpHeader HEADER_UPGRADE_EXECUTED = new UpHeader(32);
	public static final UpHeader HEADER_UPGRADE_REQUESTED = new UpHeader(33);
	public static final UpHeader HEADER_AUE_PROGRESS = new UpHeader(34);
	// no constant for header value 35
	public static final UpHeader HEADER_AUE_FAILURE = new UpHeader(36);
	public static final UpHeader HEADER_AUE_CONF_WITH_WARNING = new UpHeader(37);
	public static final UpHeader HEADER_VERIFY_INIT_CONF_PIUS = new UpHeader(38);
	public static final UpHeader HEADER_VERIFY_JVM_PIUS = new UpHeader(39);
	public static final UpHeader HEADER_VERIFY_FTC = new UpHeader(40);
	public static final UpHeader HEADER_VERIFY_LM_FILES = new UpHeader(41);
	public static final UpHeader HEADER_VERIFY_SUBRACK_TYPE = new UpHeader(42);

	/**
	 * These constants lack the HEADER_ prefix but are built and registered the same way as the
	 * ones above.
	 */
	public static final UpHeader VERIFY_PIUTYPE_UNIQUE = new UpHeader(43);
	public static final UpHeader VERIFYING_SLOTS_OF_PIUS_CONNECTED_TO_SWA = new UpHeader(44);
	public static final UpHeader VERIFYING_LM_TYPE_ALLOWED = new UpHeader(45);
	public static final UpHeader VERIFY_PIUTYPE_LOADLIST = new UpHeader(46);
	public static final UpHeader VERIFY_PROGRAM_CONSISTENCY = new UpHeader(47);
	public static final UpHeader SHRINK_SUCCESSFULLY_EXECUTED = new UpHeader(48);
	public static final UpHeader SHRINK_INITIATED = new UpHeader(49);
	public static final UpHeader IDENTIFYING_NOT_REQUIRED_LM_FILES = new UpHeader(50);
	public static final UpHeader REMOVING_NOT_REQUIRED_LM_FILES = new UpHeader(51);
	public static final UpHeader READREFERRINGCVINFORMATION_INITIATED = new UpHeader(52);
	public static final UpHeader VALIDATION_OF_UCF = new UpHeader(53);
	public static final UpHeader INITIATION_OF_UP = new UpHeader(54);
	public static final UpHeader CALCULATION_OF_LM_FILES = new UpHeader(55);
	public static final UpHeader PRE_UPGRADE_SU = new UpHeader(56);
	public static final UpHeader DOWNGRADE_SU = new UpHeader(57);
	public static final UpHeader AUE_LOAD_UNLOAD = new UpHeader(58);
	public static final UpHeader VERIFY_INSTALL = new UpHeader(59);
	public static final UpHeader VERIFY_UPGRADE = new UpHeader(60);
	public static final UpHeader VERIFY_HARD_UPGRADE = new UpHeader(61);
	public static final UpHeader VERIFY_SOFT_UPGRADE = new UpHeader(62);
	public static final UpHeader VERIFY_UPDATE = new UpHeader(63);
	public static final UpHeader VERIFY_AVAILABLE_DISK_SPACE = new UpHeader(64);
	public static final UpHeader VERIFY_NODE_TYPE_LIST = new UpHeader(65);
	public static final UpHeader VERIFY_DISK_HEALTH = new UpHeader(66);
	public static final UpHeader VERIFY_MATCHED_LM_PATH = new UpHeader(67);
	public static final UpHeader VERIFY_REPERTOIRE_REPLACEMENT = new UpHeader(68);
	public static final UpHeader VERIFYING_LM_SM = new UpHeader(69);
	/**
	 * Uses the two-argument constructor because -1 has no table entry. It is still registered, so
	 * toUpHeader(-1) returns this placeholder.
	 */
	public static final UpHeader UNSPECIFED_HEADER = new UpHeader(-1, "Unspecified header value");

	/**
	 * Declared after the placeholder but still found by value; declaration order only matters
	 * relative to the table and the map.
	 */
	public static final UpHeader VERIFY_UCF_SUPP_BY_NODE = new UpHeader(70);
	public static final UpHeader VERIFYING_C_AUE_REPERTOIRES = new UpHeader(71);
	public static final UpHeader VERIFYING_PROGRAM_AND_LOADMODULE_CONSISTENCY = new UpHeader(72);

	public static final UpHeader WAIT_FOR_RESUME_UPGRADE = new UpHeader(73);
	public static final UpHeader UPGRADE_RESUMED = new UpHeader(74);

	private final transient int headerValue; // integer passed by the object
												// defining notification
	private final transient String headerDescription; // text defining
														// notification

	/**
	 * Initializes the header. Constructs one of type defined in range 0..n
	 * 
	 * @param headerValueIn
	 *            numeric code for notification
	 */
	private UpHeader(final int headerValueIn) {
		// For example, new UpHeader(12) takes HEADER_DESCRIPTIONS[12], "EXECUTION_FAILED", as its
		// description.
		this(headerValueIn, HEADER_DESCRIPTIONS[headerValueIn]);
	}

	/**
	 * Constructs header with given integer value and text
	 * 
	 * @param headerValueIn
	 *            numeric value
	 * @param headerDescriptionIn
	 *            notification text
	 */
	private UpHeader(final int headerValueIn, final String headerDescriptionIn) {
		headerValue = headerValueIn;
		headerDescription = headerDescriptionIn;
		// Registration happens in the constructor, so every instance, including the placeholder,
		// can be found through toUpHeader as soon as it is built. Because the constructor is
		// private, the set of instances is fixed to the constants in this class.
		upHeaderMap.put(new Integer(headerValueIn), this);
	}

	/**
	 * Returns UpHeader object from given integer value
	 * 
	 * @param headerValueIn
	 *            key from which the UpHeader object is returned
	 */
	public static UpHeader toUpHeader(final int headerValueIn) {
		// Returns the registered instance, or null when nothing is registered under the value;
		// InstallSubscriber replaces null with UNSPECIFED_HEADER. For example, toUpHeader(22)
		// gives HEADER_VERIFICATION_FAILED, while toUpHeader(75) gives null.
		return (UpHeader) upHeaderMap.get(new Integer(headerValueIn));
	}

	/**
	 * Returns header value
	 */
	public int getHeaderValue() {
		return headerValue;
	}

	/**
	 * Returns header description
	 */
	public String getHeaderDescription() {
		return headerDescription;
	}

	/**
	 * Is a node or JVM restart requested
	 */
	public boolean isRebootRequested() {
		// Only values 8 and 23 count as restart requests, and every other header, including the
		// placeholder, returns false.
		return headerValue == HEADER_NODE_RESTART_REQ.getHeaderValue() // Node
																		// restart
																		// required
																		// (8)
				|| headerValue == HEADER_JVM_RESTART_REQ.getHeaderValue(); // JVM
																			// restart
																			// required
																			// (23)
	}

	/**
	 * Is the current software update failed
	 */
	public boolean isFailed() {
		// The failure set is fixed to 12 EXECUTION_FAILED, 14 CANCEL_OF_INST_FAILED, 22
		// VERIFICATION_FAILED, 30 HANDLING_FINAL_CV_FAILED and 36 AUE_FAILURE; other values,
		// including the placeholder -1, are not failures. When this returns true,
		// InstallSubscriber fetches the action result and sets a fault reason.
		return headerValue == 12 || headerValue == 14 || headerValue == 22 || headerValue == 30 || headerValue == 36;
	}

	/**
	 * Returns the header description
	 */
	public String toString() {
		// Returns only the description, such as "SAVING_CV" for value 2, and this is the text
		// InstallSubscriber writes to the configuration report.
		return headerDescription;
	}
}
