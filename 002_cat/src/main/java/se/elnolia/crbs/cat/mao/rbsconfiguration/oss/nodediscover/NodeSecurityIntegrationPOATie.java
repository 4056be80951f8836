/*
 * Delegation-based servant for NodeSecurityIntegration. Instead of subclassing the skeleton, an
 * application passes any NodeSecurityIntegrationOperations implementation. The inherited _invoke
 * unmarshals each request and calls the methods here, which forward it unchanged to that delegate.
 * A POA can optionally be fixed at construction to override the default one. The delegate can be
 * read or replaced after construction.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover;

import org.omg.PortableServer.POA;

import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.NodeSecurityIntegrationPackage.NotAcceptedException;

public class NodeSecurityIntegrationPOATie extends NodeSecurityIntegrationPOA {

    /**
     * Target of every forwarded call. Replacing it through _delegate(delegate) makes all later
     * requests reach the new object.
     */
    private NodeSecurityIntegrationOperations _delegate;

    /**
     * Null when the one-argument constructor is used, which makes _default_POA fall back to the
     * inherited default.
     */
    private POA _poa;

    /**
     * Leaves _poa null, so the inherited default POA is used.
     */
    public NodeSecurityIntegrationPOATie(final NodeSecurityIntegrationOperations delegate) {
        this._delegate = delegate;
    }

    public NodeSecurityIntegrationPOATie(final NodeSecurityIntegrationOperations delegate, final POA poa) {
        this._delegate = delegate;
        this._poa = poa;
    }

    /**
     * Repeats the skeleton's version, narrowing the reference obtained from _this_object.
     */
    public NodeSecurityIntegration _this() {
        return NodeSecurityIntegrationHelper.narrow(_this_object());
    }

    public NodeSecurityIntegration _this(final org.omg.CORBA.ORB orb) {
        return NodeSecurityIntegrationHelper.narrow(_this_object(orb));
    }

    public NodeSecurityIntegrationOperations _delegate() {
        return this._delegate;
    }

    public void _delegate(final NodeSecurityIntegrationOperations delegate) {
        this._delegate = delegate;
    }

    /**
     * Returning the supplied POA means implicit activation through _this() happens there instead
     * of in the ORB's root POA.
     */
    public POA _default_POA() {
        if (this._poa != null) {
            return this._poa;
        } else {
            return super._default_POA();
        }
    }

    /**
     * Arguments are passed through in the order they arrive. NotAcceptedException from the
     * delegate propagates, so the skeleton can send it back as an exception reply.
     */
    @Override
    public void nodeSecurityUp(final String dnOrIpAddress,
                               final String sshKey,
                               final String installerName,
                               final SecurityLevel wantedSecLevel,
                               final SecurityLevel minimumSecLevel,
                               final SecurityLevel reachedSecLevel,
                               final String securityChecksum,
                               final String securityChecksumVersion,
                               final String oamCertSerNo,
                               final String oamCertFingerPrint,
                               final IpSecLevel wantedIpSecLevel,
                               final IpSecLevel reachedIpSecLevel,
                               final String iPSecCUSCertSerNo,
                               final String iPSecCUSCertFingerPrint)
        throws NotAcceptedException {
        this._delegate.nodeSecurityUp(dnOrIpAddress, sshKey, installerName, wantedSecLevel,
                minimumSecLevel, reachedSecLevel, securityChecksum, securityChecksumVersion,
                oamCertSerNo, oamCertFingerPrint, wantedIpSecLevel, reachedIpSecLevel,
                iPSecCUSCertSerNo, iPSecCUSCertFingerPrint);
    }

    /**
     * Forwards all 15 arguments unchanged to the delegate; NotAcceptedException propagates to the
     * skeleton.
     */
    @Override
    public void nodeSecurityAddressChanged(final String fdn,
                                           final String IpAddress,
                                           final String sshKey,
                                           final String installerName,
                                           final SecurityLevel wantedSecLevel,
                                           final SecurityLevel minimumSecLevel,
                                           final SecurityLevel reachedSecLevel,
                                           final String securityChecksum,
                                           final String securityChecksumVersion,
                                           final String oamCertSerNo,
                                           final String oamCertFingerPrint,
                                           final IpSecLevel wantedIpSecLevel,
                                           final IpSecLevel reachedIpSecLevel,
                                           final String iPSecCUSCertSerNo,
                                           final String iPSecCUSCertFingerPrint)
        throws NotAcceptedException {
        this._delegate.nodeSecurityAddressChanged(fdn, IpAddress, sshKey, installerName,
                wantedSecLevel, minimumSecLevel, reachedSecLevel, securityChecksum,
                securityChecksumVersion, oamCertSerNo, oamCertFingerPrint, wantedIpSecLevel,
                reachedIpSecLevel, iPSecCUSCertSerNo, iPSecCUSCertFingerPrint);
    }

    /**
     * Forwards both strings; any NotAcceptedException is rethrown to the skeleton as is.
     */
    @Override
    public void nodeAddressChanged(final String fdn, final String IpAddress)
        throws NotAcceptedException {
        this._delegate.nodeAddressChanged(fdn, IpAddress);
    }

} // class NodeSecurityIntegrationPOATie
