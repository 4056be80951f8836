package se.elnolia.crbs.cat.pmcommon;

/**
 * An instance group which contains one MO instance and a list of counter values
 * belonged.<br>
 * This class is used only internally, you should not use this class directly
 * 
 */
public class PmInstanceGroup implements Comparable, PmDeepCloneable {
	/** Id of an MO instance */
	public final long moInstanceId;
	/** A set of counter values belonged to the MO instance */
	private final PmMaps.PmCounterValueGroupMap counterValueGroupMap;

	/**
	 * Constructor; creates an empty counter value group.
	 * 
	 * @param mId
	 *            the MO instance id
	 */
	public PmInstanceGroup(long mId) {
		this.moInstanceId = mId;
		this.counterValueGroupMap = new PmMaps.PmCounterValueGroupMap();
	}

	/**
	 * Constructor; creates a counter value group with existing groups.
	 * 
	 * @param mId
	 *            the MO instance id
	 * @param groupMap
	 *            the existing groups
	 */
	public PmInstanceGroup(long mId, PmMaps.PmCounterValueGroupMap groupMap) {
		this.moInstanceId = mId;
		// The given map is shared, not copied, so changes made through either holder are seen by
		// the other.
		this.counterValueGroupMap = groupMap;
	}

	/**
	 * Adds one counter value into the counter value group map.
	 * 
	 * @param counterId
	 *            the counter id
	 * @param counterValue
	 *            the counter value
	 * @return true if success otherwise false
	 */
	public boolean addCounterValue(int counterId, long counterValue) {
		// The result is whatever the map's add reports, for example on a duplicate counter id.
		return this.counterValueGroupMap.add(counterId, counterValue);
	}

	/**
	 * Gets the value of a specified counter.
	 * 
	 * @param counterId
	 *            the counter id
	 * @return the counter value
	 */
	public long getCounterValue(int counterId) {
		// -1 is returned for a counter with no value, so a stored value of -1 cannot be told apart
		// from a missing one.
		return this.counterValueGroupMap.get(counterId, -1L);
	}

	/**
	 * Compares two PmInstanceGroup objects.<br>
	 * Only compares MO instance ids.
	 * 
	 * @param o
	 *            the other PmInstanceGroup object
	 * @return 0 if two objects are identical; 1 if this object is large; -1 if this
	 * object is small or the other object is not PmInstanceGroup
	 */
	public int compareTo(Object o) {
		// Counter values play no part in ordering; groups with the same instance id compare as 0.
		if (o instanceof PmInstanceGroup) {
			PmInstanceGroup group = (PmInstanceGroup) o;
			if (this.moInstanceId < group.moInstanceId) {
				return -1;
			}
			if (this.moInstanceId > group.moInstanceId) {
				return 1;
			}
			return 0;
		}
		return -1;
	}

	/**
	 * Returns a type-safe clone of the object.
	 * 
	 * @return a type safe clone
	 */
	public PmInstanceGroup typeSafeClone() {
		// The map is cloned, so the copy does not share counter values with this group.
		return new PmInstanceGroup(this.moInstanceId, this.counterValueGroupMap.typeSafeClone());
	}

	/**
	 * Returns a deep clone of the object.
	 * 
	 * @return a deep clone
	 */
	public PmDeepCloneable deepClone() {
		// This delegates so that deepClone and typeSafeClone always give the same copy.
		return typeSafeClone();
	}
}
