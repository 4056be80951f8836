/*
 * Resolves one action's result from an array of action-result structs: each struct's integer
 * "actionId" is compared with the requested id, and for a match the integer "info" and
 * "typeOfInvokedAction" codes become names by indexing the two tables, while "additionalInfo" and
 * "time" are copied as strings.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade;

import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.moframework.NotHandledAttributeTypeException;
import se.elnolia.cello.moframework.Struct;

/**
 * Action result data for a particular action id, taken from an array of
 * action result structs.
 */
public class ActionResultData {
	// The TypeOfInvokedAction enum.
	protected static final String[] TYPE_OF_INVOKED_ACTION = new String[] { "",
			"VERIFY_UPGRADE", "UPGRADE", "INSTALL", "CANCEL_INSTALL" };

	// The InfoEnum enum.
	protected static final String[] INFO = new String[] { "EXECUTED",
			"UNSPECIFIED", "LM_CHECKSUM_VER_FAILED",
			"NOT_ENOUGH_AVAIL_DISK_SPACE", "MAX_NO_CV_WILL_BE_EXCEEDED",
			"UPGRADE_FROM_CURRENT_UP_NOT_ALLOWED", "NON_SUPPORTED_PIU",
			"FAULTY_PIU", "CREATION_OF_CV_FAILED", "ACTION_NOT_ALLOWED",
			"INST_MANUALLY_CANCELLED", "FTP_SERVER_NOT_ACCESSIBLE",
			"INSUF_DISK_FOR_LMS", "FTP_SERVER_IP_ADDR_ERROR",
			"DELTA_INSTALL_MERGE_ERROR", "SELECTIVE_INSTALL_ERROR",
			"EXECUTION_FAILED", "EXECUTED_WITH_WARNINGS" , "LM_FILES_NOT_INST", "NOT_SUPPORTED_SUBRACK_TYPE"};

	/** From action id argument. */
	public final transient int actionId;
	/**
	 * Empty when no struct matched; otherwise TYPE_OF_INVOKED_ACTION[code], so code 2 gives
	 * "UPGRADE" and code 0 gives "".
	 */
	public final transient String typeOfInvokedAction;
	public final transient String info;
	public final transient String additionalInfo;
	public final transient String time;

	/**
	 * Constructor.
	 */
	public ActionResultData(final int actionIdToMatch, final Object[] attrObjs)
			throws NotHandledAttributeTypeException,
			se.elnolia.cello.moframework.NoSuchFieldException,
			MoNotFoundException {

		// With no matching struct all four strings stay empty, though actionId is still set to the
		// requested id.
		int tmpActionId = -1;
		String tmpAdditionalInfo = "";
		String tmpInfo = "";
		String tmpTime = "";
		String tmpTypeOfInvokedAction = "";
		// The loop never stops early, so if several structs share the id the last one's values
		// win; each element must be a Struct or the cast throws ClassCastException.
		for (int index = 0; index < attrObjs.length; index++) {
			final Struct struct = (Struct) attrObjs[index];
			tmpActionId = ((Integer) struct.getValue("actionId"));

			if (tmpActionId == actionIdToMatch) {
				tmpAdditionalInfo = ((String) struct
						.getValue("additionalInfo"));
				final int infoIndex = ((Integer) struct.getValue("info"));
				// INFO has 20 entries, so code 2 gives "LM_CHECKSUM_VER_FAILED" and a code outside
				// 0..19 throws ArrayIndexOutOfBoundsException.
				tmpInfo = INFO[infoIndex];

				tmpTime = ((String) struct.getValue("time"));

				final int typeOfInvokedActionIndex = ((Integer) struct
						.getValue("typeOfInvokedAction"));
				tmpTypeOfInvokedAction = TYPE_OF_INVOKED_ACTION[typeOfInvokedActionIndex];
			}
		}
		actionId = actionIdToMatch;
		additionalInfo = tmpAdditionalInfo;
		info = tmpInfo;
		time = tmpTime;
		typeOfInvokedAction = tmpTypeOfInvokedAction;
	}
}
