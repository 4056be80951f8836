package se.elnolia.crbs.omf.mao.commonmo.metadata;

/**
 * This class will provide an interface to the values in a range.
 * 
 */
public class StringRange extends AbstractRange {

  /**
   * Creates this range object with the provided maximum and minimum parameters.
   * 
   * @param min the minimum value
   * @param max the maximum value
   */
  public StringRange(Integer min, Integer max) {
    // Bounds are string lengths; the getters return strings of that many 'a' characters.
    this.min = min;
    this.max = max;
  }

  /**
   * @see se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeRange#getMax()
   */
  public Object getMax() {
    // A length of 5 gives "aaaaa"; a length of zero or less gives "".
    Integer maxValue = (Integer) max;
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < maxValue.intValue(); i++) {
      buffer.append('a');
    }
    return buffer.toString();
  }

  /**
   * @see se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeRange#getMaxPlusOne()
   */
  public Object getMaxPlusOne() {
    Integer maxValue = (Integer) max;
    StringBuffer buffer = new StringBuffer();
    // A length of 5 gives six 'a' characters.
    int maxPlusOne = maxValue.intValue() + 1;
    for (int i = 0; i < maxPlusOne; i++) {
      buffer.append('a');
    }
    return buffer.toString();
  }

  /**
   * @see se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeRange#getMin()
   */
  public Object getMin() {
    Integer minValue = (Integer) min;
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < minValue.intValue(); i++) {
      buffer.append('a');
    }
    return buffer.toString();
  }

  /**
   * @see se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeRange#getMinMinusOne()
   */
  public Object getMinMinusOne() {
    Integer minValue = (Integer) min;
    StringBuffer buffer = new StringBuffer();
    // A min of 0 or 1 gives "", the same as a min of 0.
    int minMinusOne = minValue.intValue() - 1;
    for (int i = 0; i < minMinusOne; i++) {
      buffer.append('a');
    }
    return buffer.toString();
  }
}
