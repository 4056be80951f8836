/*
 * Client-side CORBA stub for the NodeSecurityIntegration interface, with three void operations
 * that report a node's security setup or a change of its address. When the target is remote, each
 * method marshals every argument in declaration order into a request, invokes it, and loops to
 * resend if the ORB raises RemarshalException. A reply carrying this interface's
 * NotAcceptedException id is unmarshalled and rethrown. When the target is colocated, the same
 * arguments go straight to the servant obtained from _servant_preinvoke, and _servant_postinvoke
 * is always called afterwards. All three methods share the ids array and _opsClass.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover;

import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.NodeSecurityIntegrationPackage.NotAcceptedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.NodeSecurityIntegrationPackage.NotAcceptedExceptionHelper;

public class _NodeSecurityIntegrationStub extends ObjectImpl implements NodeSecurityIntegration {
	/**
	 * Sole repository id reported by _ids, used by the ORB for type checks such as _is_a against
	 * this reference.
	 */
	private String[] ids = { "IDL:OssNodeDiscovery/NodeSecurityIntegration:1.0" };

	public String[] _ids() {
		return ids;
	}

	/**
	 * Operations interface a colocated servant must implement; _servant_preinvoke receives it so
	 * the servant can be cast below, and it is loaded once at class initialization.
	 */
	public static final Class _opsClass = loadClass("se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.NodeSecurityIntegrationOperations");



	/**
	 * Marshals fourteen arguments, and the receiving side reads them by position, so adding,
	 * removing or reordering a parameter here must match the interface definition and the server
	 * exactly.
	 */
	public void nodeSecurityUp(final java.lang.String dnOrIpAddress, final java.lang.String sshKey, final java.lang.String installerName, final se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.SecurityLevel wantedSecLevel, final se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.SecurityLevel minimumSecLevel, final se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.SecurityLevel reachedSecLevel, final java.lang.String securityChecksum, final java.lang.String securityChecksumVersion, final java.lang.String oamCertSerNo, final java.lang.String oamCertFingerPrint, final se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.IpSecLevel wantedIpSecLevel, final se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.IpSecLevel reachedIpSecLevel, final java.lang.String iPSecCUSCertSerNo, final java.lang.String iPSecCUSCertFingerPrint) throws NotAcceptedException {

		// Holds the reply stream so the finally block can release it; it stays null when _invoke
		// throws before assigning it.
		InputStream _is = null;
		// The loop repeats only after a RemarshalException; every other exit is a return or a
		// thrown exception.
		for (;;) {
			if (!this._is_local()) {
				try {
					final OutputStream _os = this._request("nodeSecurityUp", true);
					_os.write_string(dnOrIpAddress);
					_os.write_string(sshKey);
					_os.write_string(installerName);
					// The three SecurityLevel values are encoded by their helper between the
					// string fields, at positions fixed by the interface definition.
					SecurityLevelHelper.write(_os, wantedSecLevel);
					SecurityLevelHelper.write(_os, minimumSecLevel);
					SecurityLevelHelper.write(_os, reachedSecLevel);
					_os.write_string(securityChecksum);
					_os.write_string(securityChecksumVersion);
					_os.write_string(oamCertSerNo);
					_os.write_string(oamCertFingerPrint);
					IpSecLevelHelper.write(_os, wantedIpSecLevel);
					IpSecLevelHelper.write(_os, reachedIpSecLevel);
					_os.write_string(iPSecCUSCertSerNo);
					_os.write_string(iPSecCUSCertFingerPrint);
					// Waits for the reply; returning from inside try still runs the finally block
					// that releases the reply stream.
					_is = this._invoke(_os);
					return;
				} catch (final RemarshalException _rx) {
					//retry loop
				} catch (final ApplicationException _ax) {
					// User exceptions arrive as ApplicationException, and the id string tells
					// which one; only NotAcceptedException from NodeSecurityIntegrationPackage is
					// declared here.
					final String _id = _ax.getId();
					if (_id.equals("IDL:OssNodeDiscovery/NodeSecurityIntegration/NotAcceptedException:1.0")) {
						throw NotAcceptedExceptionHelper.read(_ax.getInputStream());
					}
					throw new RuntimeException("Unexpected exception " + _id);
				} finally {
					_releaseReply(_is);
				}
			} else {
				// On the colocated path the arguments are handed directly to the servant's method,
				// without being written to a stream.
				final ServantObject _so = _servant_preinvoke("nodeSecurityUp", _opsClass);
				// Null means the ORB refuses local dispatch for this operation; the stub throws
				// UNKNOWN rather than falling back to the remote path.
				if (_so == null) {
					throw new org.omg.CORBA.UNKNOWN("local invocations not supported!");
				}
				final NodeSecurityIntegrationOperations _localServant = (NodeSecurityIntegrationOperations) _so.servant;
				try {
					_localServant.nodeSecurityUp(dnOrIpAddress, sshKey, installerName, wantedSecLevel, minimumSecLevel, reachedSecLevel, securityChecksum, securityChecksumVersion, oamCertSerNo, oamCertFingerPrint, wantedIpSecLevel, reachedIpSecLevel, iPSecCUSCertSerNo, iPSecCUSCertFingerPrint);
				} finally {
					// Must run even if the servant throws, so the ORB can undo whatever
					// _servant_preinvoke set up.
					_servant_postinvoke(_so);
				}
				return;
			}
		}
	}

	/**
	 * Same wire layout as nodeSecurityUp, except that the address is split into two leading
	 * strings, fdn and IpAddress, giving fifteen arguments; their order here must match the
	 * server's reader.
	 */
	public void nodeSecurityAddressChanged(final java.lang.String fdn, final java.lang.String IpAddress, final java.lang.String sshKey, final java.lang.String installerName, final se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.SecurityLevel wantedSecLevel, final se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.SecurityLevel minimumSecLevel, final se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.SecurityLevel reachedSecLevel, final java.lang.String securityChecksum, final java.lang.String securityChecksumVersion, final java.lang.String oamCertSerNo, final java.lang.String oamCertFingerPrint, final se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.IpSecLevel wantedIpSecLevel, final se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.IpSecLevel reachedIpSecLevel, final java.lang.String iPSecCUSCertSerNo, final java.lang.String iPSecCUSCertFingerPrint) throws NotAcceptedException

	{

	            InputStream _is = null;
	            for (;;)
	            {
	                if (!this._is_local())
	                {
	                    try
	                    {
	                        final OutputStream _os = this._request("nodeSecurityAddressChanged", true);
	                        _os.write_string(
	                            fdn
	                        );
	                        _os.write_string(
	                            IpAddress
	                        );
	                        _os.write_string(
	                            sshKey
	                        );
	                        _os.write_string(
	                            installerName
	                        );
	                        SecurityLevelHelper.write(
	                            _os,
	                            wantedSecLevel
	                        );
	                        SecurityLevelHelper.write(
	                            _os,
	                            minimumSecLevel
	                        );
	                        SecurityLevelHelper.write(
	                            _os,
	                            reachedSecLevel
	                        );
	                        _os.write_string(
	                            securityChecksum
	                        );
	                        _os.write_string(
	                            securityChecksumVersion
	                        );
	                        _os.write_string(
	                            oamCertSerNo
	                        );
	                        _os.write_string(
	                            oamCertFingerPrint
	                        );
	                        IpSecLevelHelper.write(
	                            _os,
	                            wantedIpSecLevel
	                        );
	                        IpSecLevelHelper.write(
	                            _os,
	                            reachedIpSecLevel
	                        );
	                        _os.write_string(
	                            iPSecCUSCertSerNo
	                        );
	                        _os.write_string(
	                            iPSecCUSCertFingerPrint
	                        );
	                        _is = this._invoke(_os);
	                        return;
	                    }
	                    catch (final RemarshalException _rx)
	                    {
	                    }
	                    catch (final ApplicationException _ax)
	                    {
	                        final String _id = _ax.getId();
	                        // Same id as in the other two methods, since all three share the
	                        // interface's single declared exception.
	                        if (_id.equals("IDL:OssNodeDiscovery/NodeSecurityIntegration/NotAcceptedException:1.0"))
	                        {
	                            throw NotAcceptedExceptionHelper.read(_ax.getInputStream());
	                        }
	                        // Any other user exception id is not declared for this operation and
	                        // is raised as an unchecked RuntimeException naming the id.
	                        throw new RuntimeException("Unexpected exception " + _id);
	                    }
	                    finally
	                    {
	                        this._releaseReply(_is);
	                    }
	                }
	                else
	                {
	                    final ServantObject _so = _servant_preinvoke("nodeSecurityAddressChanged",_opsClass);
	                    if (_so == null)
	                       throw new org.omg.CORBA.UNKNOWN("local invocations not supported!");
	                    final NodeSecurityIntegrationOperations _local = (NodeSecurityIntegrationOperations)_so.servant;
	                    try
	                    {
	                        _local.nodeSecurityAddressChanged(
	                            fdn,
	                            IpAddress,
	                            sshKey,
	                            installerName,
	                            wantedSecLevel,
	                            minimumSecLevel,
	                            reachedSecLevel,
	                            securityChecksum,
	                            securityChecksumVersion,
	                            oamCertSerNo,
	                            oamCertFingerPrint,
	                            wantedIpSecLevel,
	                            reachedIpSecLevel,
	                            iPSecCUSCertSerNo,
	                            iPSecCUSCertFingerPrint
	                        );
	                    }
	                    finally
	                    {
	                        _servant_postinvoke(_so);
	                    }
	                    return;
	                }
	            }
	}

	/**
	 * Reports only the address pair, fdn then IpAddress, with no security data; retries and errors
	 * follow the same paths as the other two methods.
	 */
	public void nodeAddressChanged(final java.lang.String fdn, final java.lang.String IpAddress) throws NotAcceptedException {
		InputStream _is = null;
		for (;;) {
			if (!this._is_local()) {
				try {
					final OutputStream _os = this._request("nodeAddressChanged", true);
					_os.write_string(fdn);
					_os.write_string(IpAddress);
					_is = this._invoke(_os);
					return;
				} catch (final RemarshalException _rx) {
					//retry loop
				} catch (final ApplicationException _ax) {
					final String _id = _ax.getId();
					if (_id.equals("IDL:OssNodeDiscovery/NodeSecurityIntegration/NotAcceptedException:1.0")) {
						throw NotAcceptedExceptionHelper.read(_ax.getInputStream());
					}
					throw new RuntimeException("Unexpected exception " + _id);
				} finally {
					_releaseReply(_is);
				}
			} else {
				final ServantObject _so = _servant_preinvoke("nodeAddressChanged", _opsClass);
				if (_so == null) {
					throw new org.omg.CORBA.UNKNOWN("local invocations not supported!");
				}
				final NodeSecurityIntegrationOperations _local = (NodeSecurityIntegrationOperations) _so.servant;
				try {
					_local.nodeAddressChanged(fdn, IpAddress);
				} finally {
					_servant_postinvoke(_so);
				}
				return;
			}
		}
	}

	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError with the cause kept, because the
	 * _opsClass static initializer cannot throw a checked exception.
	 */
	static Class loadClass(final String name) {
		try {
			return Class.forName(name);
		} catch (final ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
