/*
 * Marshals Reason as its integer value, rebuilds it through Reason.from_int, and builds the
 * matching enum TypeCode.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange;

public final class ReasonHelper
{
  private static org.omg.CORBA.TypeCode _type = null;
  public static org.omg.CORBA.TypeCode type ()
  {
    // The TypeCode is built on first use and reused afterwards.
    if (_type == null)
      _type = org.omg.CORBA.ORB.init().create_enum_tc(id(), "Reason",
          new String[] { "complete", "rollback" });
    return _type;
  }

  public static void insert (org.omg.CORBA.Any a, Reason that)
  {
    // Writes the value into a scratch stream, then loads that encoded form into the Any with the
    // enum TypeCode.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
    a.type(type());
    write(out, that);
    a.read_value(out.create_input_stream(), type());
  }

  public static Reason extract (org.omg.CORBA.Any a)
  {
    return read(a.create_input_stream());
  }

  public static String id ()
  {
    return "IDL:OssNodeIpAddressChange/Reason:1.0";
  }

  public static Reason read (org.omg.CORBA.portable.InputStream istream)
  {
    return Reason.from_int(istream.read_long());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, Reason value)
  {
    ostream.write_long(value.value());
  }
}
