/*
 * Client-side proxy. notificationOfChangedIpAddress marshals its five arguments into a request for
 * a remote object; when the ORB reports the target as local, it calls the servant directly
 * instead. Remote user exceptions come back as ApplicationException and are matched by repository
 * ID to NotAcceptedException.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange;

import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange.NodeIpAddressChangePackage.NotAcceptedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange.NodeIpAddressChangePackage.NotAcceptedExceptionHelper;

/**
 * Stub class generated to convert the java method call to OSS CORBA
 * call.
 */
public class _NodeIpAddressChangeStub extends org.omg.CORBA.portable.ObjectImpl implements NodeIpAddressChange
{
  private String[] ids = {"IDL:OssNodeIpAddressChange/NodeIpAddressChange:1.0"};
  public static final java.lang.Class _opsClass = classForName("se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange.NodeIpAddressChangeOperations");
  public String[] _ids()
  {
    return ids;
  }

  public void notificationOfChangedIpAddress (java.lang.String nodeId, java.lang.String oldIpAddress, java.lang.String newIpAddress, Reason reason, java.lang.String notificationID) throws NotAcceptedException
  {
    // The loop exists so that a RemarshalException, caught below without action, retries the whole
    // request; a successful invoke returns from inside the loop.
    while (!_is_local())
    {
      org.omg.CORBA.portable.InputStream _is = null;
      try
      {
        // true requests a reply; arguments are written in the order the POA reads them.
        org.omg.CORBA.portable.OutputStream _os = _request("notificationOfChangedIpAddress", true);
        _os.write_string(nodeId);
        _os.write_string(oldIpAddress);
        _os.write_string(newIpAddress);
        ReasonHelper.write(_os,reason);
        _os.write_string(notificationID);
        _is = _invoke(_os);
        return;
      }
      catch(org.omg.CORBA.portable.RemarshalException _rx)
      {
      }
      catch(org.omg.CORBA.portable.ApplicationException _ax)
      {
        String _id = _ax.getId();
        // Any user exception other than NotAcceptedException surfaces as a RuntimeException
        // carrying its repository ID.
        if (_id.equals("IDL:OssNodeIpAddressChange/NodeIpAddressChange/NotAcceptedException:1.0"))
          throw NotAcceptedExceptionHelper.read(_ax.getInputStream());
        
        else
          throw new RuntimeException("Unexpected exception " + _id);
      }
      finally
      {
        _releaseReply(_is);
      }
    }
    // Local path: obtains the servant through the ORB, checking it against the operations
    // interface held in _opsClass.
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("notificationOfChangedIpAddress", _opsClass);
    if (_so == null)
      throw new org.omg.CORBA.UNKNOWN("local invocations not supported!");
    NodeIpAddressChangeOperations _localServant = (NodeIpAddressChangeOperations)_so.servant;
    try
    {
      _localServant.notificationOfChangedIpAddress (nodeId, oldIpAddress, newIpAddress, reason, notificationID);
    }
    finally
    {
      // Always paired with the preinvoke above, even when the servant throws.
      _servant_postinvoke(_so);
    }
  }

  /**
   * This method replaces the normal class.forName method as it avoids the
   * repetitive try/catch statements. The method only throws a
   * NoClassDefFoundError that will ultimately cause termination.
   * @param className
   * @return The class pertaining to the className specified
   */
  static Class classForName(String className) {
      // Turns a missing class into NoClassDefFoundError, so a missing operations class makes
      // initialization of this stub fail through _opsClass.
      try {
          return Class.forName(className);
      }
      catch (final ClassNotFoundException cna) {
          throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cna);
      }
  }

}
