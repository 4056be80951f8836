/*
 * Holds one on/off enum value for out and inout parameters, leaving TypeCode, reading and writing
 * to the helper, which encodes the value as an int.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover;

final public class IpSecLevelHolder implements org.omg.CORBA.portable.Streamable
{
    //
    // instance variable
    //
    public IpSecLevel value;

    //
    // constructors
    //
    public IpSecLevelHolder ()
    {
    }
    public IpSecLevelHolder (final IpSecLevel initial)
    {
        value = initial;
    }

    //
    // methods from org.omg.CORBA.portable.Streamable
    //
    public org.omg.CORBA.TypeCode _type ()
    {
        return IpSecLevelHelper.type ();
    }
    public void _read (final org.omg.CORBA.portable.InputStream in)
    {
        value = IpSecLevelHelper.read (in);
    }
    public void _write (final org.omg.CORBA.portable.OutputStream out)
    {
        // A null value fails here, because the helper calls value() on it.
        IpSecLevelHelper.write (out, value);
    }
}
