package se.elnolia.crbs.omf.mao.commonmo.metadata;

/**
 * This interface defines a range. It is up to the concrete implementations
 * to correctly implement the interface.
 * 
 */
public interface AttributeRange {

  /**
   * Gets the maximum value of the range.
   * 
   * @return the maximum value
   */
  public Object getMax();

  /**
   * Gets the maximum value of the range plus one.
   * 
   * @return the maximum value plus one
   */
  public Object getMaxPlusOne();

  /**
   * Gets the minimum value of the range.
   * 
   * @return the minimum value
   */
  public Object getMin();

  /**
   * Gets the minimum value of the range minus one.
   * 
   * @return the minimum value minus one
   */
  public Object getMinMinusOne();

  /**
   * Returns a printable to represent this object.
   * 
   * @return this string representation
   */
  public String toString();

}
