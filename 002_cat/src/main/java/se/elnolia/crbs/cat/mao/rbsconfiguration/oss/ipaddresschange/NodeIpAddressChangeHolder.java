package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange;

/**
 * Generated code. Holds a {@link NodeIpAddressChange} value and lets the
 * CORBA framework read, write and type it.
 */
public final class NodeIpAddressChangeHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * May be null; _write passes it to write_Object as it is.
   */
  public NodeIpAddressChange value;

  public NodeIpAddressChangeHolder ()
  {
  }
  /**
   * Used as an in/out or out parameter container by the CORBA framework.
   */
  public NodeIpAddressChangeHolder (NodeIpAddressChange initial)
  {
    value = initial;
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return NodeIpAddressChangeHelper.type();
  }

  public void _read (org.omg.CORBA.portable.InputStream istream)
  {
    value = NodeIpAddressChangeHelper.read(istream);
  }

  public void _write (org.omg.CORBA.portable.OutputStream ostream)
  {
    NodeIpAddressChangeHelper.write(ostream,value);
  }
}
