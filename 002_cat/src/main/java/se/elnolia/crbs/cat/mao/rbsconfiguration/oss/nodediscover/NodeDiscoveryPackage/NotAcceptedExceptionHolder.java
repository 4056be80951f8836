/*
 * Wraps one NodeDiscovery NotAcceptedException as a Streamable, for example for out parameters.
 * _type, _read and _write delegate to NotAcceptedExceptionHelper, and _read replaces value with a
 * newly decoded instance.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.NodeDiscoveryPackage;

final public class NotAcceptedExceptionHolder implements org.omg.CORBA.portable.Streamable
{
  public NotAcceptedException value = null;

  public NotAcceptedExceptionHolder ()
  {
  }

  public NotAcceptedExceptionHolder (NotAcceptedException initial)
  {
    value = initial;
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return NotAcceptedExceptionHelper.type ();
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = NotAcceptedExceptionHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    NotAcceptedExceptionHelper.write (o,value);
  }
}
