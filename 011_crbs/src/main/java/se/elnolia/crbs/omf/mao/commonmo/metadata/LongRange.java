package se.elnolia.crbs.omf.mao.commonmo.metadata;

/**
 * This class will provide an interface to the values in a range.
 * 
 */
public class LongRange extends AbstractRange {

  /**
   * Creates this range object with the provided maximum and minimum parameters.
   * 
   * @param min the minimum value
   * @param max the maximum value
   */
  public LongRange(Long min, Long max) {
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
    // Wraps to Long.MIN_VALUE when max is Long.MAX_VALUE.
    Long maxValue = (Long) max;
    long maxPlusOne = maxValue.longValue() + 1L;
    return new Long(maxPlusOne);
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
    // Wraps to Long.MAX_VALUE when min is Long.MIN_VALUE.
    Long minValue = (Long) min;
    long minMinusOne = minValue.longValue() - 1L;
    return new Long(minMinusOne);
  }

}
