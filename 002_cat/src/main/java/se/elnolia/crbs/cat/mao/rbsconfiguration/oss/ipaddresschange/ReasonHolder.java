/*
 * Wraps a mutable Reason so it can be passed as an out or inout parameter; reading, writing and
 * typing all go through ReasonHelper.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange;

public final class ReasonHolder implements org.omg.CORBA.portable.Streamable
{
  public Reason value;

  public ReasonHolder ()
  {
  }
  public ReasonHolder (Reason initial)
  {
    value = initial;
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return ReasonHelper.type();
  }

  public void _read (org.omg.CORBA.portable.InputStream istream)
  {
    value = ReasonHelper.read(istream);
  }

  public void _write (org.omg.CORBA.portable.OutputStream ostream)
  {
    ReasonHelper.write(ostream,value);
  }
}
