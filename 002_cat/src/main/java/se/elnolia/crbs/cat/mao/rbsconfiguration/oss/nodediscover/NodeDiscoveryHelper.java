/*
 * Converts node-discovery object references to and from Any values and CORBA streams, and narrows
 * generic references to the typed interface. read and extract both go through narrow, so a decoded
 * reference either already is the interface or is wrapped in a stub that shares its delegate.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover;

final public class NodeDiscoveryHelper
{
    public static void insert (org.omg.CORBA.Any any, NodeDiscovery s)
    {
        any.insert_Object (s);
    }

    public static NodeDiscovery extract (org.omg.CORBA.Any any)
    {
        return narrow(any.extract_Object());
    }

    public static org.omg.CORBA.TypeCode type ()
    {
        // A new TypeCode is built on every call; nothing is cached.
        return org.omg.CORBA.ORB.init().create_interface_tc ("IDL:OssNodeDiscovery/NodeDiscovery:1.0", "NodeDiscovery");
    }

    public static String id ()
    {
        return "IDL:OssNodeDiscovery/NodeDiscovery:1.0";
    }

    public static NodeDiscovery read (org.omg.CORBA.portable.InputStream _in)
    {
        return narrow(_in.read_Object());
    }

    public static void write (org.omg.CORBA.portable.OutputStream _out, NodeDiscovery s)
    {
        _out.write_Object (s);
    }

    public static NodeDiscovery narrow (final Object obj)
    {
        // A plain Java object that is neither the interface nor a CORBA object throws BAD_PARAM.
        if (obj instanceof NodeDiscovery)
            return (NodeDiscovery)obj;
        else if (obj instanceof org.omg.CORBA.Object)
            return narrow ((org.omg.CORBA.Object)obj);
        else
            throw new org.omg.CORBA.BAD_PARAM("Failed to narrow in helper");
    }

    public static NodeDiscovery narrow (final org.omg.CORBA.Object obj)
    {
        if (obj == null) {
            return null;
        }

        try
        {
            return (NodeDiscovery)obj;
        }
        catch (final ClassCastException c)
        {
            // Asks the object whether it supports this repository id; a false answer falls through
            // to BAD_PARAM.
            if (obj._is_a ("IDL:OssNodeDiscovery/NodeDiscovery:1.0"))
            {
                final _NodeDiscoveryStub stub = new _NodeDiscoveryStub ();
                stub._set_delegate (((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ());
                return stub;
            }
        }

        throw new org.omg.CORBA.BAD_PARAM ("Narrow failed");
    }

    /**
     * Skips the _is_a check, so any non-null reference that is not already the interface is
     * wrapped in a stub without asking the object its type.
     */
    public static NodeDiscovery unchecked_narrow (final org.omg.CORBA.Object obj)
    {
        if (obj == null) {
            return null;
        }

        try
        {
            return (NodeDiscovery)obj;
        }
        catch (final ClassCastException c)
        {
            final _NodeDiscoveryStub stub = new _NodeDiscoveryStub ();
            stub._set_delegate (((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ());
            return stub;
        }
    }

}
