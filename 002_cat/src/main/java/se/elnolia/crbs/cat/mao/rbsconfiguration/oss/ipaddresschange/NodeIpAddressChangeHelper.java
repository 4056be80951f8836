/*
 * Converts between NodeIpAddressChange references and CORBA carriers: Any values, marshalling
 * streams and plain object references. Every read or extract path ends in narrow. That method
 * either returns an object already of the interface type or wraps the remote reference's delegate
 * in a new _NodeIpAddressChangeStub, so callers receive something they can invoke on.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange;

/**
 * Helper class to allow the CORBA framework to insert the {@link NodeIpAddressChange}
 * object in to the Any object container.
 */
public final class NodeIpAddressChangeHelper
{
  
  public static void insert (org.omg.CORBA.Any a, NodeIpAddressChange that)
  {
    a.insert_Object(that);
  }

  public static NodeIpAddressChange extract (org.omg.CORBA.Any a)
  {
    return narrow(a.extract_Object());
  }

  public static org.omg.CORBA.TypeCode type ()
  {
    return org.omg.CORBA.ORB.init().create_interface_tc(id(), "NodeIpAddressChange");
  }

  public static String id ()
  {
    return "IDL:OssNodeIpAddressChange/NodeIpAddressChange:1.0";
  }

  public static NodeIpAddressChange read (org.omg.CORBA.portable.InputStream istream)
  {
    return narrow(istream.read_Object());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, NodeIpAddressChange value)
  {
    ostream.write_Object(value);
  }

  /**
   * Null, or any object that is neither the interface nor a CORBA object, ends in BAD_PARAM here,
   * unlike the CORBA overload below, which returns null for null.
   */
  public static NodeIpAddressChange narrow (java.lang.Object obj)
  {
    if (obj instanceof NodeIpAddressChange)
    {
      return (NodeIpAddressChange)obj;
    }
    else if (obj instanceof org.omg.CORBA.Object)
    {
      return narrow((org.omg.CORBA.Object)obj);
    }
    throw new org.omg.CORBA.BAD_PARAM("Failed to narrow in helper");
  }

  public static NodeIpAddressChange narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
    {
      return null;
    }
    else if (obj instanceof NodeIpAddressChange)
    {
      return (NodeIpAddressChange)obj;
    }
    else if (!obj._is_a(id()))
    {
      throw new org.omg.CORBA.BAD_PARAM("Narrow failed");
    }
    else
    {
      _NodeIpAddressChangeStub stub = new _NodeIpAddressChangeStub();
      // The stub shares the original reference's delegate, so its calls reach the same target; obj
      // must be an ObjectImpl or this cast fails.
      stub._set_delegate(((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate());
      return stub;
    }
  }

  /**
   * Same as narrow but without the _is_a check, so any non-null CORBA reference is wrapped
   * whatever interface it supports.
   */
  public static NodeIpAddressChange unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
    {
      return null;
    }
    else if (obj instanceof NodeIpAddressChange)
    {
      return (NodeIpAddressChange)obj;
    }
    else
    {
      _NodeIpAddressChangeStub stub = new _NodeIpAddressChangeStub();
      stub._set_delegate(((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate());
      return stub;
    }
  }

}
