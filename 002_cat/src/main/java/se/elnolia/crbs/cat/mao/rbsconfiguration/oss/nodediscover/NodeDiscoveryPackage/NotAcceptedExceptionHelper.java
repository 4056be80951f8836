/*
 * Encodes and decodes the NodeDiscovery NotAcceptedException for CORBA streams and Any values.
 * write and read fix the wire layout: the repository ID string, then dnOrIpAddress, then reason.
 * insert and extract pass an Any through those same two methods, and type() supplies the matching
 * exception TypeCode.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.NodeDiscoveryPackage;

public final class NotAcceptedExceptionHelper {
    private static String  _id = "IDL:OssNodeDiscovery/NodeDiscovery/NotAcceptedException:1.0";

    public static void insert (org.omg.CORBA.Any a, se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.NodeDiscoveryPackage.NotAcceptedException that) {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        // Reading the freshly written bytes back with the TypeCode stores the encoded value inside
        // the Any, so extract later finds the same ID-first layout that read expects.
        a.read_value (out.create_input_stream (), type ());
    }

    public static se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.NodeDiscoveryPackage.NotAcceptedException extract (org.omg.CORBA.Any a) {
        return read (a.create_input_stream ());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    public static org.omg.CORBA.TypeCode type () {
        // Built on the first call and reused afterwards; both members are unbounded strings (bound
        // 0), listed in the same order that write emits them.
        if (__typeCode == null) {
            __typeCode = org.omg.CORBA.ORB.init ().create_exception_tc (se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.NodeDiscoveryPackage.NotAcceptedExceptionHelper.id (),"NotAcceptedException",
                new org.omg.CORBA.StructMember[] {
                    new org.omg.CORBA.StructMember ("dnOrIpAddress",org.omg.CORBA.ORB.init ().create_string_tc (0),null),
                    new org.omg.CORBA.StructMember ("reason",org.omg.CORBA.ORB.init ().create_string_tc (0),null)
            });        }
        return __typeCode;
    }

    public static String id () {
        return _id;
    }

    public static se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.NodeDiscoveryPackage.NotAcceptedException read (org.omg.CORBA.portable.InputStream istream) {
        se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.NodeDiscoveryPackage.NotAcceptedException value = new se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.NodeDiscoveryPackage.NotAcceptedException ();
        // check the repository ID
        if (!istream.read_string ().equals (id ())) {
            // The stream must begin with this package's ID, so the NodeSecurityIntegration
            // variant, whose ID differs, fails here before any field is read.
            throw new org.omg.CORBA.MARSHAL ("wrong id");
        }

        value.dnOrIpAddress = istream.read_string ();
        value.reason = istream.read_string ();
        return value;
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream, se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.NodeDiscoveryPackage.NotAcceptedException value) {
        // write the repository ID
        ostream.write_string (id ());

        ostream.write_string (value.dnOrIpAddress);
        ostream.write_string (value.reason);
    }

}
