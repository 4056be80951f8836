package se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade;

import se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade.notification.UpState;

/**
 * Holds current UP progress state.
 */
public class UpStatus {
	/**
	 * Current upgrade progress.
	 */
	public final transient UpState state;

	/**
	 * Represents status in Array of Architecture element in Node, in upgrade
	 * direction.
	 */
	public final transient int header;

	/**
	 * Current status of installation .
	 */
	public final transient int count;

	/**
	 * Total number of header that will be upgraded.
	 */
	public final transient int total;

	/**
	 * Constructs an instance with all mandatory attributes.
	 *
	 * @param stateIn
	 * @param headerIn
	 * @param countIn
	 * @param totalIn
	 */
	public UpStatus (final UpState stateIn, final int headerIn, final int countIn, final int totalIn) {
		// The constructor does not check the values, so count and total are stored as given
		// without any range check.
		state = stateIn;
		header = headerIn;
		count = countIn;
		total = totalIn;

	}

	@Override
	public String toString () {
		return "[state=" + state + ", header=" + header + ", count=" + count + ", total=" + total + "]";
	}
}
