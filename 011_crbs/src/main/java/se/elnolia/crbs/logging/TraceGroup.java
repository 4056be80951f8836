package se.elnolia.crbs.logging;

/**
 * Immutable object that defines a trace group. Enables a common most basic use
 * cases to be included.
 *
 */
public class TraceGroup {

	/** General trace. */
	public static final TraceGroup GENERAL = new TraceGroup("General", 3);

	/** Debug trace. */
	public static final TraceGroup DEBUG = new TraceGroup("Debug", 5);

	/** Timer trace. */
	public static final TraceGroup TIMER = new TraceGroup("Timer", 2);

	/** Abnormal trace. */
	public static final TraceGroup ABNORMAL = new TraceGroup("Abnormal", 1);

	private final String debugString;
	private final int groupNumber;

	/**
	 * Private constructor: the four constants are the only instances, so groups may be compared by
	 * reference.
	 */
	private TraceGroup(final String name, final int groupNumber) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(name).append('[');
		buffer.append(groupNumber).append(']');
		// Built once, e.g. "Debug[5]", because toString is called for every trace line.
		debugString = buffer.toString();
		this.groupNumber = groupNumber;
	}

	/**
	 * Get a read only integer designator.
	 *
	 * @return group number
	 */
	public int getGroupNumber() {
		return groupNumber;
	}

	/** {@inheritDoc}. */
	public String toString() {
		return debugString;
	}

}
