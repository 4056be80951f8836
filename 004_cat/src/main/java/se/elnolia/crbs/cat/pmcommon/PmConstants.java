package se.elnolia.crbs.cat.pmcommon;

/**
 * Constants for PM.<br>
 * 
 * <h2>Supported resource constraints:</h2> <li>num of MO classes: 32 <li>num
 * of counters in a class or globally: 2^10 <li>multiplicity of each counter: 2^8 <li>num of
 * MOs per registered class: 2^13
 * 
 */
public class PmConstants {
	/** Default value for marking an invalid MO instance id */
	public static final int SUSPECT_MARK_MO_INSTANCE = -1;
	/** Default value for marking an invalid counter instance id */
	public static final int SUSPECT_MARK_COUNTER_INSTANCE = -2;
	/** Default value for marking a counter not set to report */
	public static final int SUSPECT_MARK_COUNTER_NOT_SET = -3;
	/** Max num of MO classes supported */
	public static final int MAX_NO_OF_MO_CLASSES = 32;
	/**
	 * Max num of counters supported in one class; Max num of counters supported globally
	 */
	public static final int MAX_NO_OF_COUNTERS = 1024;
	/** Max multiplicity supported for each counter */
	public static final int MAX_MULTIPLICITY = 256;
	/** Max num of instances supported for each registered MO class */
	public static final int MAX_NO_OF_INSTANCES = 8192;
	/** Max counter size in bytes */
	public static final int MAX_COUNTER_SIZE_IN_BYTES = 8;

	/** Max collection method supported */
	public static final int MAX_COLLECTION_METHOD = 2;
	/** Max aggregation type supported */
	public static final int MAX_AGGREGATION_TYPE = 5;
}
