/*
 * Maps the two-valued IDL enum Reason to Java as fixed singleton instances, complete (0) and
 * rollback (1), so values can be compared by identity.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange;

/**
 * An enum object mapping Reason to Java.
 */
public final class Reason implements org.omg.CORBA.portable.IDLEntity
{
  private int value = -1;
  public static final int _complete = 0;
  public static final Reason complete = new Reason(_complete);
  public static final int _rollback = 1;
  public static final Reason rollback = new Reason(_rollback);

  public int value () {
    return value;
  }

  public static Reason from_int (int value) {
    switch (value) {
      case _complete: return complete;
      case _rollback: return rollback;
      // Any other integer, for example 2 read off the wire, is rejected with BAD_PARAM.
      default: throw new org.omg.CORBA.BAD_PARAM();
    }
  }

  public String toString () {
    switch (value) {
      case _complete: return "complete";
      case _rollback: return "rollback";
      default: throw new org.omg.CORBA.BAD_PARAM();
    }
  }

  protected Reason (int i) {
    value = i;
  }

  /**
   * Returns the shared singleton after deserialization, so identity comparison still holds.
   */
  java.lang.Object readResolve() throws java.io.ObjectStreamException {
    return Reason.from_int(value());
  }
} // Reason
