/*
 * Encodes and decodes the NodeSecurityIntegration NotAcceptedException for CORBA streams and Any
 * values. write lays out the repository ID, then dnOrIpAddress, then reason, and read consumes
 * them in the same order. insert and extract wrap an Any around those two methods, and type()
 * returns the matching exception TypeCode. The ID differs from the NodeDiscovery variant's, so the
 * two types cannot be read as each other.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.NodeSecurityIntegrationPackage;

public final class NotAcceptedExceptionHelper {
    private static String  _id = "IDL:OssNodeDiscovery/NodeSecurityIntegration/NotAcceptedException:1.0";

    public static void insert (org.omg.CORBA.Any a, se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.NodeSecurityIntegrationPackage.NotAcceptedException that) {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        // Rereading the written bytes with the TypeCode is what places the value inside the Any;
        // extract relies on that stream starting with the ID.
        a.read_value (out.create_input_stream (), type ());
    }

    public static se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.NodeSecurityIntegrationPackage.NotAcceptedException extract (org.omg.CORBA.Any a) {
        return read (a.create_input_stream ());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    public static org.omg.CORBA.TypeCode type () {
        // Created once on first use; the member order here must match the field order in read and
        // write.
        if (__typeCode == null) {
            __typeCode = org.omg.CORBA.ORB.init ().create_exception_tc (se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.NodeSecurityIntegrationPackage.NotAcceptedExceptionHelper.id (),"NotAcceptedException",
                new org.omg.CORBA.StructMember[] {
                    new org.omg.CORBA.StructMember ("dnOrIpAddress",org.omg.CORBA.ORB.init ().create_string_tc (0),null),
                    new org.omg.CORBA.StructMember ("reason",org.omg.CORBA.ORB.init ().create_string_tc (0),null)
            });        }
        return __typeCode;
    }

    public static String id () {
        return _id;
    }

    public static se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.NodeSecurityIntegrationPackage.NotAcceptedException read (org.omg.CORBA.portable.InputStream istream) {
        se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.NodeSecurityIntegrationPackage.NotAcceptedException value = new se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.NodeSecurityIntegrationPackage.NotAcceptedException ();
        // check the repository ID
        if (!istream.read_string ().equals (id ())) {
            // A mismatched leading ID aborts decoding with MARSHAL before either field is read.
            throw new org.omg.CORBA.MARSHAL ("wrong id");
        }

        value.dnOrIpAddress = istream.read_string ();
        value.reason = istream.read_string ();
        return value;
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream, se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.NodeSecurityIntegrationPackage.NotAcceptedException value) {
        // write the repository ID
        ostream.write_string (id ());

        ostream.write_string (value.dnOrIpAddress);
        ostream.write_string (value.reason);
    }

}
