package se.elnolia.crbs.cat.pmcommon;

/**
 * A Java interface based on which the implemented class can be deeply cloned.
 * 
 */
public interface PmDeepCloneable {

	/**
	 * Returns a deep clone of the object.
	 * 
	 * @return cloned object
	 */
	public PmDeepCloneable deepClone();
}
