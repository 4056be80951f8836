/*
 * Represents a two-value CORBA enum, off as 0 and on as 1, with one shared instance per value so
 * that callers can compare by identity.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover;

public final class IpSecLevel implements org.omg.CORBA.portable.IDLEntity
{
    //
    // IDL:OssNodeDiscovery/IpSecLevel:1.0
    //

    //
    // instance variables
    //
    private int __value = -1;
    public static final int _off = 0;
    public static final IpSecLevel
        off = new IpSecLevel(_off);

    public static final int _on = 1;
    public static final IpSecLevel
        on = new IpSecLevel(_on);

    //
    // accessor
    //
    public int value ()
    {
        return __value;
    }

    //
    // static factory from an int
    //
    public static IpSecLevel from_int (int value)
    {
        // Any int other than 0 or 1 throws BAD_PARAM, so an out-of-range value read from a stream
        // fails here.
        switch (value)
        {
            case _off:
                return off;
            case _on:
                return on;
            default: throw new org.omg.CORBA.BAD_PARAM();
        }
    }

    //
    // convert to a string
    //
    @Override
	public String toString ()
    {
        switch (__value)
        {
            case _off:
                return "off";
            case _on:
                return "on";
            default: throw new org.omg.CORBA.BAD_PARAM();
        }
    }

    //
    // hide the constructor
    //
    protected IpSecLevel (int v)
    {
        __value = v;
    }
    
    /**
     * Deserialization returns the shared instance for the stored value instead of a fresh copy, so
     * a deserialized off or on is the same object as the constant.
     */
    Object readResolve() throws java.io.ObjectStreamException {
        return from_int ( value() );
    }
   
}
