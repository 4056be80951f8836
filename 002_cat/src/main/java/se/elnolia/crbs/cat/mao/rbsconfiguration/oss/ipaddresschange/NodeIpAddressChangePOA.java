/*
 * Server-side skeleton. The ORB hands each incoming request to _invoke, which looks up the
 * operation name in a static table, unmarshals the arguments and calls the abstract
 * notificationOfChangedIpAddress that a subclass supplies. A NotAcceptedException from that call
 * is turned into an exception reply, and the returned stream is the reply the ORB sends back.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange;

import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange.NodeIpAddressChangePackage.NotAcceptedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange.NodeIpAddressChangePackage.NotAcceptedExceptionHelper;

/**
 * Generated class allowing the CORBA framework to facade the NodeIpAddressChange
 * Impl class. 
 */
public abstract class NodeIpAddressChangePOA extends org.omg.PortableServer.Servant
 implements org.omg.CORBA.portable.InvokeHandler, NodeIpAddressChangeOperations
{

  /**
   * Maps operation names to switch indices; only notificationOfChangedIpAddress is registered, as
   * index 0.
   */
  private static final java.util.Hashtable m_opsHash = new java.util.Hashtable();
  static
  {
    m_opsHash.put ( "notificationOfChangedIpAddress", new java.lang.Integer(0));
  }
  private String[] ids = {"IDL:OssNodeIpAddressChange/NodeIpAddressChange:1.0"};
  public NodeIpAddressChange _this()
  {
    return NodeIpAddressChangeHelper.narrow(_this_object());
  }

  public NodeIpAddressChange _this(org.omg.CORBA.ORB orb)
  {
    return NodeIpAddressChangeHelper.narrow(_this_object(orb));
  }

  public org.omg.CORBA.portable.OutputStream _invoke(String method, org.omg.CORBA.portable.InputStream _input, org.omg.CORBA.portable.ResponseHandler handler) throws org.omg.CORBA.SystemException
  {
    org.omg.CORBA.portable.OutputStream _out = null;
    // Get the input stream parameters and invoke the requested operation
    java.lang.Integer opsIndex = (java.lang.Integer)m_opsHash.get(method);
    // An unregistered name is rejected with BAD_OPERATION before any argument is read.
    if ( null == opsIndex)
      throw new org.omg.CORBA.BAD_OPERATION(method + " not found");
    switch (opsIndex.intValue())
    {
      case 0: // OssNodeIpAddressChange/NodeIpAddressChange/notificationOfChangedIpAddress 
      {
        try {
            // Arguments are read in the exact order the stub writes them: three strings, the
            // Reason as a long, then notificationID.
            java.lang.String nodeId = _input.read_string();
            java.lang.String oldIpAddress = _input.read_string();
            java.lang.String newIpAddress = _input.read_string();
            Reason reason = ReasonHelper.read(_input);
            java.lang.String notificationID = _input.read_string();
            _out = handler.createReply();
            notificationOfChangedIpAddress(nodeId, oldIpAddress, newIpAddress, reason, notificationID);
        } catch(NotAcceptedException ex)
        {
          // The normal reply created above is replaced, so the caller receives the exception
          // instead of an empty result; other exceptions are not caught here.
          _out = handler.createExceptionReply();
          NotAcceptedExceptionHelper.write(_out, ex);
        }
      } break;
    }
    return _out;
  }

  public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objectId)
  {
    return ids;
  }

}
