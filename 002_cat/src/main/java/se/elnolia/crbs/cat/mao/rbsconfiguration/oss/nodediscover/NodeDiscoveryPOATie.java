/*
 * Lets a class that only implements the operations interface act as a servant by forwarding each
 * nodeUp call to a delegate that can be replaced. When a POA is given at construction,
 * _default_POA returns it; otherwise the inherited default is used.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover;

import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.NodeDiscoveryPackage.NotAcceptedException;

public class NodeDiscoveryPOATie
    extends NodeDiscoveryPOA
{
    /**
     * Set by either constructor and replaceable later through _delegate(delegate); nodeUp needs it
     * to be non-null.
     */
    private NodeDiscoveryOperations _delegate;

    private org.omg.PortableServer.POA _poa;
    public NodeDiscoveryPOATie (final NodeDiscoveryOperations delegate)
    {
        _delegate = delegate;
    }
    public NodeDiscoveryPOATie (final NodeDiscoveryOperations delegate, final org.omg.PortableServer.POA poa)
    {
        _delegate = delegate;
        _poa = poa;
    }
    public NodeDiscovery _this ()
    {
        return NodeDiscoveryHelper.narrow(_this_object ());
    }
    public NodeDiscovery _this (final org.omg.CORBA.ORB orb)
    {
        return NodeDiscoveryHelper.narrow(_this_object (orb));
    }
    public NodeDiscoveryOperations _delegate ()
    {
        return _delegate;
    }
    public void _delegate (final NodeDiscoveryOperations delegate)
    {
        _delegate = delegate;
    }
    @Override
	public org.omg.PortableServer.POA _default_POA ()
    {
        if (_poa != null)
            return _poa;
        else
            return super._default_POA ();
    }
    @Override
	public void nodeUp (final String nodeName)
        throws NotAcceptedException
    {
        // A NotAcceptedException from the delegate propagates to _invoke, which sends it back as
        // an exception reply.
        _delegate.nodeUp (nodeName);
    }


}
