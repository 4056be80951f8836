package se.elnolia.crbs.omf.mao.commonmo.metadata;

/**
 * The abstract implementation of the {@link AttributeRange AttributeRange API} interface.
 *        
 */
public abstract class AbstractRange implements AttributeRange {

	/** The value that is lower limit. */
	protected Object min;
	/** The value that is upper limit. */
	protected Object max;
	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Used as a suffix, hence the leading space, e.g. " min value: 1 max value: 10".
		return new StringBuffer().append(" min value: ").append(min).append(" max value: ").append(max).toString();		
	}
}
