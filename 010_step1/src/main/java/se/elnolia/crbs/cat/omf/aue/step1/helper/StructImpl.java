/*
 * Array-backed implementation of the framework Struct, holding parallel name and value arrays
 * indexed alike. Name lookups scan linearly and throw the framework NoSuchFieldException when the
 * name is absent, and addElement grows both arrays together. compareStructs treats two Structs as
 * equal when their name sets match and every name maps to equal values, whatever the name order.
 */
package se.elnolia.crbs.cat.omf.aue.step1.helper;

import java.util.Arrays;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;

/**
 * This POJO class represents a StructImpl.
 *
 */
public class StructImpl implements Struct {
  private String[] names;
  private Object[] values;

  public StructImpl() {
    this(new String[0], new Object[0]);
  }

  /**
   * The arrays are kept as given rather than copied. size() reports the length of the names array,
   * so both arrays need equal length.
   */
  public StructImpl(String [] elementNames, Object [] elementValues) {
    this.names = elementNames;
    this.values = elementValues;
  }

  @Override
  public String[] getNames() {
    // Returns the live array; compareStructs clones it before sorting, which keeps this order
    // intact.
    return this.names;
  }

  @Override
  public Object getValue(String name) throws se.elnolia.cello.moframework.NoSuchFieldException {
    return this.values[indexOf(name)];
  }

  @Override
  public Object[] getValues() {
    return this.values;
  }

  /**
   * If a name appears twice, the first match wins. Entries must be non-null, since equals is
   * called on each one.
   */
  private int indexOf(String name) throws se.elnolia.cello.moframework.NoSuchFieldException {
    for (int i = 0; i < this.names.length; i++) {
      if (this.names[i].equals(name)) {
        return i;
      }
    }

    throw new se.elnolia.cello.moframework.NoSuchFieldException(name);
  }

  @Override
  public void setValue(String name, Object elementValue) throws se.elnolia.cello.moframework.NoSuchFieldException {
    this.values[indexOf(name)] = elementValue;
  }

  @Override
  public int size() {
    return this.names.length;
  }

  @Override
  public String toString() {
    String res = "[StructImpl with name-values: ";
    for (int i = 0; i < names.length; i++) {
      if (i > 0) {
        res += ":";
      }
      res += names[i] + "=" + values[i];
    }
    res += "]";
    return res;
  }

  // Appends a name-value pair, growing both arrays by one
  public void addElement(String name, Object value) {
    // Each append copies both arrays, so building n elements costs O(n²). Duplicate names are
    // accepted, but indexOf will reach only the first.
    int oldSize = this.names.length;
    int newSize = oldSize + 1;

    String namesNew[] = new String[newSize];
    Object valuesNew[] = new Object[newSize];

    for (int i = 0; i < oldSize; i++) {
      namesNew[i] = this.names[i];
      valuesNew[i] = this.values[i];
    }
    namesNew[newSize - 1] = name;
    valuesNew[newSize - 1] = value;

    this.names = namesNew;
    this.values = valuesNew;
  }

  /**
   * Null on either side gives false. Sorted clones make name order irrelevant, and values are
   * fetched per sorted name from both sides, so {a=1,b=2} equals {b=2,a=1}.
   */
  public static boolean compareStructs(Struct struct1, Struct struct2) {
    boolean result = (struct1 != null) && (struct2 != null);
    if (result) {
      try {
        String[] names1 = struct1.getNames().clone();
        String[] names2 = struct2.getNames().clone();

        result = names1.length == names2.length;
        if (result) {
          Arrays.sort(names1);
          Arrays.sort(names2);

          result = Arrays.equals(names1, names2);

          for (int n = 0; result && n < names1.length; n++) {
            result = compare(struct1.getValue(names1[n]), struct2.getValue(names1[n]));
          }
        }
      } catch (MoAccessException e) {
        // should not happen
        result = false;
      }
    }
    return result;
  }

  /**
   * A null on exactly one side gives false. Plain arrays use Arrays.equals, which compares their
   * elements with equals.
   */
  private static boolean compare(Object o1, Object o2) {
    boolean result = (o1 == null) == (o2 == null);
    if (o1 != null && o2 != null) {
      // Object[][] is also an Object[], so this check must come first; otherwise Arrays.equals
      // would compare the rows by reference instead of recursing.
      if (o1 instanceof Object[][] && o2 instanceof Object[][]) {
        Object[][] oaa1 = (Object[][]) o1;
        Object[][] oaa2 = (Object[][]) o2;
        result = oaa1.length == oaa2.length;
        for (int i = 0; result && i < oaa1.length; i++) {
          result = compare(oaa1[i], oaa2[i]);
        }
      } else if (o1 instanceof Object[] && o2 instanceof Object[]) {
        result = Arrays.equals((Object[]) o1, (Object[]) o2);
      } else {
        result = o1.equals(o2);
      }
    }
    return result;
  }
}
