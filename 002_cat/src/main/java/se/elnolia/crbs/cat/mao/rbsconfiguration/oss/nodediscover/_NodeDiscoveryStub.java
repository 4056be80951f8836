/*
 * Client-side CORBA stub for the NodeDiscovery interface that forwards nodeUp either through the
 * ORB or straight to a servant in the same process. For a remote target the address string is
 * marshalled into a request, and a RemarshalException makes the loop send it again. A declared
 * NotAcceptedException in the reply is unmarshalled and rethrown. For a colocated target the call
 * goes to the servant's NodeDiscoveryOperations method, bracketed by preinvoke and postinvoke.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover;

import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.NodeDiscoveryPackage.NotAcceptedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.NodeDiscoveryPackage.NotAcceptedExceptionHelper;

public class _NodeDiscoveryStub extends ObjectImpl implements NodeDiscovery {
	/**
	 * Repository id returned by _ids, which the ORB checks against requested type ids, so it must
	 * match the IDL name exactly.
	 */
	private String[] ids = { "IDL:OssNodeDiscovery/NodeDiscovery:1.0" };

	public String[] _ids() {
		return ids;
	}

	/**
	 * Resolved when the class initializes and passed to _servant_preinvoke as the type a colocated
	 * servant must provide.
	 */
	public static final Class _opsClass = loadClass("se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.NodeDiscoveryOperations");

	public void nodeUp(final java.lang.String dnOrIpAddress) throws NotAcceptedException {
		InputStream _is = null;
		for (;;) {
			if (!this._is_local()) {
				try {
					// The true flag asks for a reply, so _invoke waits for the result or an
					// exception.
					final OutputStream _os = this._request("nodeUp", true);
					_os.write_string(dnOrIpAddress);
					_is = this._invoke(_os);
					return;
				} catch (final RemarshalException _rx) {
					//retry loop
				} catch (final ApplicationException _ax) {
					// Only the NotAcceptedException repository id is declared for nodeUp; any
					// other user exception id ends in a RuntimeException carrying that id.
					final String _id = _ax.getId();
					if (_id.equals("IDL:OssNodeDiscovery/NodeDiscovery/NotAcceptedException:1.0")) {
						throw NotAcceptedExceptionHelper.read(_ax.getInputStream());
					}
					throw new RuntimeException("Unexpected exception " + _id);
				} finally {
					// Runs on success, retry and exception alike; _is is still null if _invoke did
					// not return.
					_releaseReply(_is);
				}
			} else {
				final ServantObject _so = _servant_preinvoke("nodeUp", _opsClass);
				// A null ServantObject means the ORB will not hand out the local servant, so the
				// call fails instead of retrying.
				if (_so == null) {
					throw new org.omg.CORBA.UNKNOWN("local invocations not supported!");
				}
				final NodeDiscoveryOperations _localServant = (NodeDiscoveryOperations) _so.servant;
				try {
					_localServant.nodeUp(dnOrIpAddress);
				} finally {
					_servant_postinvoke(_so);
				}
				return;
			}
		}
	}

    /**
     * Turns the checked ClassNotFoundException into an Error that keeps the original as its cause,
     * because a static field initializer cannot throw checked exceptions.
     */
    static Class loadClass(final String name) {
		try {
        return Class.forName(name);
		} catch (final ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
    }
}
