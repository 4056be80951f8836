package se.elnolia.crbs.cat.pmcommon;

/**
 * A counter definition which is mainly managed by PM Agent.<br>
 * This class is used only internally, you should not use this class directly
 * 
 */
public class PmCounterDefinition implements Comparable, PmDeepCloneable {
	/** Id of the counter */
	public final int counterId;
	/** Name of the counter */
	public final String counterName;
	/** Multiplicity of the counter */
	public final int multiplicity;

	/** Counter activation status; true if activated; otherwise false */
	private boolean m_isActivated;
	/** Counter enable-for-reporting status; true if enabled; otherwise false */
	private boolean m_isEnabled;

	/**
	 * Constructor
	 * 
	 * @param cid
	 *            the counter id
	 * @param cname
	 *            the counter name
	 * @param mlt
	 *            the counter multiplicity
	 */
	public PmCounterDefinition(int cid, String cname, int mlt) {
		// Values are stored as given; the id is not checked against MAX_NO_OF_COUNTERS and the
		// multiplicity is not checked against MAX_MULTIPLICITY.
		counterId = cid;
		counterName = cname;
		multiplicity = mlt;
	}

	/**
	 * Activates the counter.<br>
	 * Or updates counter status to activated.
	 */
	public void activateCounter() {
		// Activation leaves the reporting flag as it is, so a counter keeps its enabled state
		// across a later activate call.
		m_isActivated = true;
	}

	/**
	 * Deactivates the counter.
	 * Or updates counter status to deactivated.
	 */
	public void deactivateCounter() {
		// Deactivating also clears reporting, so a deactivated counter is never left enabled for
		// reporting.
		m_isActivated = false;
		m_isEnabled = false;
	}

	/**
	 * Returns the activation status.
	 * 
	 * @return true if activated; otherwise false
	 */
	public boolean isCounterActivated() {
		return m_isActivated;
	}

	/**
	 * Enables counter for PM reporting.<br>
	 * Or updates counter status to enabled.
	 */
	public void enableForReporting() {
		// Enabling does not check activation, so a counter can be enabled while not activated.
		m_isEnabled = true;
	}

	/**
	 * Returns the reporting enabling status.
	 * 
	 * @return true if enabled for reporting; otherwise false
	 */
	public boolean isEnabledForReporting() {
		return m_isEnabled;
	}

	/**
	 * Compares two PmCounterDefinition objects.<br>
	 * Only compares counter ids.
	 * 
	 * @param o
	 *            the other PmCounterDefinition object
	 * @return 0 if two objects are identical; 1 if this object is large; -1 if this
	 * object is small or the other object is not PmCounterDefinition
	 */
	public int compareTo(Object o) {
		// Ordering uses only counterId, so two definitions with the same id and different names or
		// flags compare as equal.
		if (o instanceof PmCounterDefinition) {
			PmCounterDefinition counterDef = (PmCounterDefinition) o;
			if (this.counterId < counterDef.counterId) {
				return -1;
			}
			if (this.counterId > counterDef.counterId) {
				return 1;
			}
			return 0;
		}
		// Any other type, including null, sorts as smaller. This is not symmetric with the other
		// object's own compareTo.
		return -1;
	}

	/**
	 * Creates a deep copy of the PmCounterDefinition object.
	 * 
	 * @return the copied PmCounterDefinition object
	 */
	public PmDeepCloneable deepClone() {
		PmCounterDefinition copy = new PmCounterDefinition(this.counterId, this.counterName,
				this.multiplicity);
		// The flags are private and not set by the constructor, so they must be copied here for
		// the clone to keep its status.
		copy.m_isActivated = this.m_isActivated;
		copy.m_isEnabled = this.m_isEnabled;
		return copy;
	}
}
