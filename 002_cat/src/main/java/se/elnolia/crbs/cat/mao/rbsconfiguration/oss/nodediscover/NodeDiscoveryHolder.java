/*
 * Holds one node-discovery reference for out and inout parameters; _read replaces value with a
 * reference decoded and narrowed by the helper, and _write writes it as an object reference.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover;

final public class NodeDiscoveryHolder
    implements org.omg.CORBA.portable.Streamable
{
    //
    // instance variable
    //
    public NodeDiscovery value;

    //
    // constructors
    //
    public NodeDiscoveryHolder ()
    {
    }
    public NodeDiscoveryHolder (final NodeDiscovery initial)
    {
        value = initial;
    }

    //
    // methods from org.omg.CORBA.portable.Streamable
    //
    public org.omg.CORBA.TypeCode _type ()
    {
        return NodeDiscoveryHelper.type ();
    }
    public void _read (final org.omg.CORBA.portable.InputStream in)
    {
        // A decoded reference of the wrong type makes narrow throw BAD_PARAM.
        value = NodeDiscoveryHelper.read (in);
    }
    public void _write (final org.omg.CORBA.portable.OutputStream out)
    {
        NodeDiscoveryHelper.write (out, value);
    }
}
