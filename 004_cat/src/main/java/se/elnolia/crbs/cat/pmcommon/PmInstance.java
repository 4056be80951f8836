package se.elnolia.crbs.cat.pmcommon;

/**
 * An MO instance id which includes MO instance id, MO instance name.<br>
 * This class is used only internally, you should not use this class directly
 * 
 */
public class PmInstance implements Comparable, PmDeepCloneable {
	/** Id of an MO instance */
	public final long moInstanceId;
	/** The LDN name of an MO instance */
	public final String moInstanceName;

	/**
	 * Constructor
	 * 
	 * @param mId
	 *            id
	 * @param mName
	 *            name
	 */
	public PmInstance(long mId, String mName) {
		// No check is made; a negative id such as SUSPECT_MARK_MO_INSTANCE is stored as given.
		this.moInstanceId = mId;
		this.moInstanceName = mName;
	}

	/**
	 * Compares two PmInstance objects.<br>
	 * Only compares MO instance ids.
	 * 
	 * @param o
	 *            the other PmInstance object
	 * @return 0 if two objects are identical; 1 if this object is large; -1 if this
	 * object is small or the other object is not PmInstance
	 */
	public int compareTo(Object o) {
		// Only moInstanceId is compared, so instances with equal ids and different names compare
		// as 0.
		if (o instanceof PmInstance) {
			PmInstance instance = (PmInstance) o;
			if (this.moInstanceId < instance.moInstanceId) {
				return -1;
			}
			if (this.moInstanceId > instance.moInstanceId) {
				return 1;
			}
			return 0;
		}
		// Non-PmInstance arguments, including null, always return -1.
		return -1;
	}

	/**
	 * Creates a deep copy of the PmInstance object.
	 * 
	 * @return the copied PmInstance object
	 */
	public PmDeepCloneable deepClone() {
		// Both fields are final and the name is an immutable String, so a new object with the same
		// values is a full copy.
		return (new PmInstance(this.moInstanceId, this.moInstanceName));
	}
}
