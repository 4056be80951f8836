/*
 * Marshals the on/off enum as its int value, which CORBA writes as a long, and describes it as an
 * enum TypeCode whose member names are listed in value order.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover;

final public class IpSecLevelHelper
{
    private static org.omg.CORBA.TypeCode _type = null;

    public static org.omg.CORBA.TypeCode type ()
    {
        if (_type == null)
        {
            // Member order must match the int constants: off at index 0, on at index 1.
            _type = org.omg.CORBA.ORB.init().create_enum_tc
                    (se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.IpSecLevelHelper.id (),
                            "IpSecLevel",
                            new String[] {"off", "on" });

        }
        return _type;
    }

    public static void insert (org.omg.CORBA.Any any, IpSecLevel s)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
        // The value is written to a scratch stream and read back into the Any under the enum
        // TypeCode.
        any.type (se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.IpSecLevelHelper.type());
        se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.IpSecLevelHelper.write (out, s);
        any.read_value (out.create_input_stream (), se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.IpSecLevelHelper.type());
    }

    public static IpSecLevel extract (org.omg.CORBA.Any any)
    {
        return read (any.create_input_stream ());
    }

    public static String id ()
    {
        return "IDL:OssNodeDiscovery/IpSecLevel:1.0";
    }

    public static IpSecLevel read (org.omg.CORBA.portable.InputStream in)
    {
        // from_int rejects any value but 0 or 1 with BAD_PARAM.
        return IpSecLevel.from_int (in.read_long ());
    }

    public static void write (org.omg.CORBA.portable.OutputStream out, IpSecLevel s)
    {
        out.write_long (s.value ());
    }

}
