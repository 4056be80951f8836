/*
 * Serves node-discovery calls on the server side. The ORB hands each request to _invoke, which
 * looks the operation name up in a table, unmarshals the node name and calls the subclass's
 * nodeUp. A NotAcceptedException from nodeUp becomes an exception reply carrying the marshalled
 * exception; _invoke catches no other exception.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover;

import java.util.Hashtable;

import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.NodeDiscoveryPackage.NotAcceptedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.NodeDiscoveryPackage.NotAcceptedExceptionHelper;

public abstract class NodeDiscoveryPOA
    extends org.omg.PortableServer.Servant
    implements org.omg.CORBA.portable.InvokeHandler, NodeDiscoveryOperations
{
    /**
     * Maps each operation name to a switch index; only nodeUp, at index 0, is present.
     */
    private final static Hashtable _m_opsHash = new Hashtable ();
    static {
       _m_opsHash.put ( "nodeUp", new Integer (0));
    }

    final private String[] ids = {"IDL:OssNodeDiscovery/NodeDiscovery:1.0"};

    public NodeDiscovery _this ()
    {
        return NodeDiscoveryHelper.narrow(_this_object ());
    }

    public NodeDiscovery _this (final org.omg.CORBA.ORB orb)
    {
        return NodeDiscoveryHelper.narrow(_this_object (orb));
    }

    @Override
	public org.omg.CORBA.portable.OutputStream _invoke (final String method,
                                                        final org.omg.CORBA.portable.InputStream _input,
                                                        final org.omg.CORBA.portable.ResponseHandler handler)
        throws org.omg.CORBA.SystemException
    {
        org.omg.CORBA.portable.OutputStream _out = null;

        // opsHash is an internal data structure that contains operation names of the interface
        final Integer opsIndex = (Integer)_m_opsHash.get (method);
        // A request for an unknown operation name is answered with BAD_OPERATION.
        if (null == opsIndex)
            throw new org.omg.CORBA.BAD_OPERATION (method + " not found");

        switch (opsIndex.intValue ())
        {

            case 0:
							try
							{
								final String _arg0 = _input.read_string ();
								// The normal reply is created before nodeUp runs; if nodeUp
								// throws, _out is replaced by an exception reply.
								_out = handler.createReply ();
								nodeUp (_arg0);
							}
							catch (final NotAcceptedException _ex0)
							{
								_out = handler.createExceptionReply ();
								NotAcceptedExceptionHelper.write (_out, _ex0);
							}
							break;
        }
        return _out;
    }

    @Override
	public String[] _all_interfaces (final org.omg.PortableServer.POA poa, final byte [] obj_id)
    {
        // The same single repository id is returned for any POA and object id.
        return ids;
    }

}
