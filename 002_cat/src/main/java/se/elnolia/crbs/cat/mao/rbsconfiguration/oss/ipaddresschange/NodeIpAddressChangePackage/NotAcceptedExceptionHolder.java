/*
 * Wraps one exception value so CORBA code can pass it as an out or inout parameter, leaving
 * TypeCode, reading and writing to the helper; _read replaces value with a newly decoded instance.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange.NodeIpAddressChangePackage;

final public class NotAcceptedExceptionHolder
implements org.omg.CORBA.portable.Streamable
{
    //
    // instance variable
    //
    public NotAcceptedException value;

    //
    // constructors
    //
    public NotAcceptedExceptionHolder ()
    {
    }
    public NotAcceptedExceptionHolder (NotAcceptedException a_val)
    {
        value = a_val;
    }

    //
    // methods from org.omg.CORBA.portable.Streamable
    //
    public org.omg.CORBA.TypeCode _type ()
    {
        return NotAcceptedExceptionHelper.type ();
    }
    public void _read (org.omg.CORBA.portable.InputStream in)
    {
        value = NotAcceptedExceptionHelper.read (in);
    }
    public void _write (org.omg.CORBA.portable.OutputStream out)
    {
        // value must be non-null here, because the helper reads its fields.
        NotAcceptedExceptionHelper.write (out, value);
    }
}
