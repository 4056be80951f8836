/*
 * Servant that holds no logic of its own: each notificationOfChangedIpAddress request dispatched
 * by the inherited _invoke is forwarded to a separate NodeIpAddressChangeOperations delegate,
 * which can be replaced at runtime. An optional POA given at construction overrides the default
 * POA.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange;

import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange.NodeIpAddressChangePackage.NotAcceptedException;

/**
 * Generated code to facade as a POA delegate.
 */
public class NodeIpAddressChangePOATie extends NodeIpAddressChangePOA
{
  /**
   * Must be non-null before a request arrives, since notificationOfChangedIpAddress calls it
   * directly.
   */
  private NodeIpAddressChangeOperations _delegate;
  private org.omg.PortableServer.POA _poa;

  public NodeIpAddressChangePOATie(NodeIpAddressChangeOperations delegate) 
  {
    _delegate = delegate;
  }

  public NodeIpAddressChangePOATie(NodeIpAddressChangeOperations delegate, org.omg.PortableServer.POA poa) 
  {
    _delegate = delegate;
    _poa = poa;
  }

  public NodeIpAddressChange _this()
  {
    return NodeIpAddressChangeHelper.narrow(_this_object());
  }

  public NodeIpAddressChange _this(org.omg.CORBA.ORB orb)
  {
    return NodeIpAddressChangeHelper.narrow(_this_object(orb));
  }

  public NodeIpAddressChangeOperations _delegate()
  {
    return _delegate;
  }

  public void _delegate(NodeIpAddressChangeOperations delegate)
  {
    _delegate = delegate;
  }

  public org.omg.PortableServer.POA _default_POA()
  {
    // Without a POA from the constructor, this falls back to the inherited default.
    if (_poa != null)
    {
      return _poa;
    }
    else
    {
      return super._default_POA();
    }
  }

  public void notificationOfChangedIpAddress (java.lang.String nodeId, java.lang.String oldIpAddress, java.lang.String newIpAddress, Reason reason, java.lang.String notificationID) throws NotAcceptedException
  {
    _delegate.notificationOfChangedIpAddress(nodeId, oldIpAddress, newIpAddress, reason, notificationID);
  }

}
