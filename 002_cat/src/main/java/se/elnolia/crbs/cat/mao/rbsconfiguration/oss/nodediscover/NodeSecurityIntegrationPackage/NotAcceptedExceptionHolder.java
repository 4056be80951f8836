/*
 * Holds one NodeSecurityIntegration NotAcceptedException as a Streamable. Its TypeCode, reading
 * and writing all come from the same package's helper, and _read replaces value rather than
 * filling the existing object.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.NodeSecurityIntegrationPackage;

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
