/*
 * Converts the refused-address-change exception to and from CORBA streams and Any values, and
 * describes it as an exception TypeCode. write emits the repository id first, then nodeId, oldIp,
 * newIp and reason as strings, and read expects exactly that order. insert and extract go through
 * write and read, so the order in those two methods is the wire format and must stay in step with
 * the TypeCode member list.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange.NodeIpAddressChangePackage;

final public class NotAcceptedExceptionHelper
{
    /**
     * Filled by the first call to type and reused for the life of the class.
     */
    private static org.omg.CORBA.TypeCode _type = null;

    public static org.omg.CORBA.TypeCode type ()
    {
        if (_type == null)
        {
            // Each member is an unbounded string (bound 0), listed in the same order that write
            // emits and read consumes.
            _type = org.omg.CORBA.ORB.init().create_exception_tc
                (se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange.NodeIpAddressChangePackage.NotAcceptedExceptionHelper.id(),
                 "NotAcceptedException",
                 new org.omg.CORBA.StructMember []
                    {
                        new org.omg.CORBA.StructMember("nodeId", 
                                                               org.omg.CORBA.ORB.init().create_string_tc (0),
                                                               null),
                        new org.omg.CORBA.StructMember("oldIp", 
                                                               org.omg.CORBA.ORB.init().create_string_tc (0),
                                                               null),
                        new org.omg.CORBA.StructMember("newIp", 
                                                               org.omg.CORBA.ORB.init().create_string_tc (0),
                                                               null),
                        new org.omg.CORBA.StructMember("reason", 
                                org.omg.CORBA.ORB.init().create_string_tc (0),
                                null)
                    });
        }
        return _type;
    }

    public static void insert (org.omg.CORBA.Any any, NotAcceptedException s)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
        // The Any first gets the exception TypeCode, the value is marshalled into a scratch
        // stream, and read_value then loads the Any from that stream under the same TypeCode.
        any.type (se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange.NodeIpAddressChangePackage.NotAcceptedExceptionHelper.type ());
        se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange.NodeIpAddressChangePackage.NotAcceptedExceptionHelper.write (out, s);
        any.read_value (out.create_input_stream (), se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange.NodeIpAddressChangePackage.NotAcceptedExceptionHelper.type ());
    }

    public static NotAcceptedException extract (org.omg.CORBA.Any any)
    {
        // Goes through read, so the Any's contents must start with this exception's id.
        return read (any.create_input_stream ());
    }

    public static String id ()
    {
        return "IDL:OssNodeIpAddressChange/NodeIpAddressChange/NotAcceptedException:1.0";
    }

    public static NotAcceptedException read (org.omg.CORBA.portable.InputStream in)
    {
        NotAcceptedException result = new NotAcceptedException ();
        // If the first string is any other id, such as another exception's, this throws MARSHAL
        // before any field is read.
        if (!in.read_string ().equals (se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange.NodeIpAddressChangePackage.NotAcceptedExceptionHelper.id ()))
            throw new org.omg.CORBA.MARSHAL ("wrong id");
        result.nodeId = in.read_string ();  
        result.oldIp = in.read_string ();
        result.newIp = in.read_string ();        
        result.reason = in.read_string ();
        return result;
    }

    public static void write (org.omg.CORBA.portable.OutputStream out, NotAcceptedException s)
    {
        // The id is written first so that read can check it before decoding the four fields.
        out.write_string (se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange.NodeIpAddressChangePackage.NotAcceptedExceptionHelper.id ());
        out.write_string (s.nodeId);
        out.write_string (s.oldIp);
        out.write_string (s.newIp);
        out.write_string (s.reason);
    }

}
