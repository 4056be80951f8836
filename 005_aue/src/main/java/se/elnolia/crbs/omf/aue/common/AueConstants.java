/*
 * Shared string constants: the names of two database tables and one column, plus key names used to
 * store and look up values.
 */
package se.elnolia.crbs.omf.aue.common;

public final class AueConstants {
	public static final String PERFORMED_UPGRADES_TABLE_NAME="performedUpgrades";

	/**
	 * Rows naming tables to drop later are inserted here by registerTableForDeletion.
	 */
	public static final String CLEAN_UP_TABLE_NAME = "cleanup_table_for_rbs_aue";
	public static final String CLEAN_UP_TABLE_COLUMN_NAME = "tables_to_be_removed";

	/**
	 * Key strings must match exactly wherever a value is stored and later read back.
	 */
	public static final String BEFORE_REBOOT_KEY = "BEFORE_REBOOT_KEY";
	public static final String FROM_MOM_VERSION = "FROM_MOM_VERSION";
	public static final String TEMPORARY_AUE_MO = "TEMPORARY_AUE_MO";
	public static final String CURRENT_TABLE_HANDLER = "CURRENT_TABLE_HANDLER";
	// The Mo that the Step2 is handling in this iteration
	public static final String CURRENT_STEP2_HANDLER = "CURRENT_STEP2_HANDLER";


}
