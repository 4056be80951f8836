/*
 * Server-side skeleton for the NodeSecurityIntegration CORBA interface. The ORB hands each
 * incoming request to _invoke, which looks the operation name up in a static table. It then
 * unmarshals that operation's arguments from the request stream in declared order and calls the
 * matching operation, which a subclass supplies. Replies are built through the ResponseHandler,
 * and NotAcceptedException becomes a user-exception reply. _this and _all_interfaces link the
 * servant to its typed reference and repository id.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover;

import java.util.Hashtable;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.NodeSecurityIntegrationPackage.NotAcceptedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.NodeSecurityIntegrationPackage.NotAcceptedExceptionHelper;

public abstract class NodeSecurityIntegrationPOA extends Servant implements
        InvokeHandler, NodeSecurityIntegrationOperations {
    /**
     * Maps each operation name to the case index used in the switch of _invoke, so these numbers
     * must stay in step with the case labels. A name missing from the table is rejected with
     * BAD_OPERATION. The table is filled once in the static block and only read afterwards.
     */
    private static final Hashtable m_opsHash = new Hashtable();

    /**
     * Repository id of the single interface this servant implements, returned by _all_interfaces
     * whatever POA or object id is passed.
     */
    private String[] ids = { "IDL:OssNodeDiscovery/NodeSecurityIntegration:1.0" };

    static {
        NodeSecurityIntegrationPOA.m_opsHash.put("nodeSecurityUp",
                new Integer(0));
        NodeSecurityIntegrationPOA.m_opsHash.put(
                "nodeSecurityAddressChanged", new Integer(1));
        NodeSecurityIntegrationPOA.m_opsHash.put("nodeAddressChanged",
                new Integer(2));
    }

    /**
     * Gets a reference for this servant through _this_object and narrows it to the typed
     * interface.
     */
    public NodeSecurityIntegration _this() {
        return NodeSecurityIntegrationHelper.narrow(_this_object());
    }

    /**
     * Same as _this(), but goes through the given ORB.
     */
    public NodeSecurityIntegration _this(final org.omg.CORBA.ORB orb) {
        return NodeSecurityIntegrationHelper.narrow(_this_object(orb));
    }

    public OutputStream _invoke(final String method,
                                final InputStream _input,
                                final ResponseHandler handler)
        throws SystemException {
        OutputStream _out = null;
        // quick lookup of operation
        final Integer opsIndex = (Integer) NodeSecurityIntegrationPOA.m_opsHash
                .get(method);
        if (null == opsIndex) {
            throw new BAD_OPERATION(method + " not found");
        }

        // Unboxes the table index. Each case reads its arguments in exactly the order the caller
        // marshaled them, so reordering or skipping a read would shift every later value.
        switch (opsIndex) {
        case 0:
            try {
                // nodeSecurityUp takes 14 arguments: three strings, three SecurityLevel values,
                // four strings, two IpSecLevel values and two more strings.
                final String _arg0 = _input.read_string();
                final String _arg1 = _input.read_string();
                final String _arg2 = _input.read_string();
                final SecurityLevel _arg3 = SecurityLevelHelper.read(_input);
                final SecurityLevel _arg4 = SecurityLevelHelper.read(_input);
                final SecurityLevel _arg5 = SecurityLevelHelper.read(_input);
                final String _arg6 = _input.read_string();
                final String _arg7 = _input.read_string();
                final String _arg8 = _input.read_string();
                final String _arg9 = _input.read_string();
                final IpSecLevel _arg10 = IpSecLevelHelper.read(_input);
                final IpSecLevel _arg11 = IpSecLevelHelper.read(_input);
                final String _arg12 = _input.read_string();
                final String _arg13 = _input.read_string();
                // The normal reply is opened before the call. If the operation throws
                // NotAcceptedException, the catch creates an exception reply instead and marshals
                // the exception into it. Any other exception leaves _invoke and goes to the ORB.
                _out = handler.createReply();
                this.nodeSecurityUp(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5,
                        _arg6, _arg7, _arg8, _arg9, _arg10, _arg11, _arg12,
                        _arg13);
                break;
            } catch (final NotAcceptedException _ex0) {
                _out = handler.createExceptionReply();
                NotAcceptedExceptionHelper.write(_out, _ex0);
                break;
            }
        case 1:
            try {
                // Same layout as nodeSecurityUp with one extra leading string, 15 arguments in
                // all.
                final String _arg0 = _input.read_string();
                final String _arg1 = _input.read_string();
                final String _arg2 = _input.read_string();
                final String _arg3 = _input.read_string();
                final SecurityLevel _arg4 = SecurityLevelHelper.read(_input);
                final SecurityLevel _arg5 = SecurityLevelHelper.read(_input);
                final SecurityLevel _arg6 = SecurityLevelHelper.read(_input);
                final String _arg7 = _input.read_string();
                final String _arg8 = _input.read_string();
                final String _arg9 = _input.read_string();
                final String _arg10 = _input.read_string();
                final IpSecLevel _arg11 = IpSecLevelHelper.read(_input);
                final IpSecLevel _arg12 = IpSecLevelHelper.read(_input);
                final String _arg13 = _input.read_string();
                final String _arg14 = _input.read_string();
                _out = handler.createReply();
                this.nodeSecurityAddressChanged(_arg0, _arg1, _arg2, _arg3,
                        _arg4, _arg5, _arg6, _arg7, _arg8, _arg9, _arg10,
                        _arg11, _arg12, _arg13, _arg14);
                break;
            } catch (final NotAcceptedException _ex0) {
                _out = handler.createExceptionReply();
                NotAcceptedExceptionHelper.write(_out, _ex0);
                break;
            }
        case 2:
            try {
                // Only two strings are read here; there are no enum fields.
                final String _arg0 = _input.read_string();
                final String _arg1 = _input.read_string();
                _out = handler.createReply();
                this.nodeAddressChanged(_arg0, _arg1);
                break;
            } catch (final NotAcceptedException _ex0) {
                _out = handler.createExceptionReply();
                NotAcceptedExceptionHelper.write(_out, _ex0);
                break;
            }
        }

        // Every table entry has a matching case, and each case assigns a reply stream, so _out has
        // been set by this point.
        return _out;
    } // _invoke

    public String[] _all_interfaces(final POA poa, final byte[] obj_id) {
        return ids;
    }

} // class NodeSecurityIntegrationPOA
