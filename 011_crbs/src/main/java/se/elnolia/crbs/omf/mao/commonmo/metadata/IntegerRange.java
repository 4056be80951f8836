package se.elnolia.crbs.omf.mao.commonmo.metadata;

/**
 * This class will provide an interface to the values in a range.
 * 
 */
public class IntegerRange extends AbstractRange {

  /**
   * Creates this range object with the provided maximum and minimum parameters.
   * 
   * @param min
   *          the minimum value
   * @param max
   *          the maximum value
   */
  public IntegerRange(Integer min, Integer max) {
    this.min = min;
    this.max = max;
  }

  /**
   * @see se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeRange#getMax()
   */
  public Object getMax() {
    return max;
  }

  /**
   * @see se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeRange#getMaxPlusOne()
   */
  public Object getMaxPlusOne() {
    // Wraps to Integer.MIN_VALUE when max is Integer.MAX_VALUE; min must be a non-null Integer.
    Integer maxValue = (Integer) max;
    int maxPlusOne = maxValue.intValue() + 1;
    return new Integer(maxPlusOne);
  }

  /**
   * @see se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeRange#getMin()
   */
  public Object getMin() {
    return min;
  }

  /**
   * @see se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeRange#getMinMinusOne()
   */
  public Object getMinMinusOne() {
    // Wraps to Integer.MAX_VALUE when min is Integer.MIN_VALUE.
    Integer minValue = (Integer) min;
    int minMinusOne = minValue.intValue() - 1;
    return new Integer(minMinusOne);
  }

}
