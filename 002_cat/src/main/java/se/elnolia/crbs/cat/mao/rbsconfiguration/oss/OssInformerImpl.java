/*
 * Sends node events to the OSS over CORBA. Each public method builds a fresh OssInformerHelper
 * from the context and reads the OSS name service address through it. It then resolves the wanted
 * service at that address on NAME_SERVER_PORT and makes one remote call. Node discovery and
 * security integration calls wrap any exception in a logged IllegalStateException, while the IP
 * address change notification lets its checked exceptions through. Nothing is cached between
 * calls, so each call sees the current MO values, and the instance holds no state but its context.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationContext;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange.NodeIpAddressChangePackage.NotAcceptedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange.OssNodeIpAddressChangedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange.OssNodeIpAddressChangedResolverFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange.Reason;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.IpSecLevel;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.NodeSecurityIntegration;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.OssNodeDiscoveryException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.OssNodeDiscoveryResolver;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.OssNodeDiscoveryResolverFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.SecurityLevel;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Informs the OSS through its CORBA services, found in the OSS name service whose address the
 * RbsConfiguration MO holds: node discovery for a node that is up, node security integration for
 * a secured node and for changed addresses, and the node IP address change service. A call that
 * does not reach the OSS fails with an IllegalStateException, so the caller retries.
 */
public class OssInformerImpl implements OssInformer {

    private static final Class THIS_CLASS = OssInformerImpl.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * The port of the OSS name service.
     */
    private static final int NAME_SERVER_PORT = 50073;

    /**
     * Supplies the RbsConfigurationHelper and MO repository wrapper that every call builds its
     * helper from.
     */
    private final RbsConfigurationContext rbsConfigurationContext;

    public OssInformerImpl(final RbsConfigurationContext inRbsConfigurationContext) {
        rbsConfigurationContext = inRbsConfigurationContext;
    }

    private OssInformerHelper getHelper(final String ipAddress) {
        final boolean ipv6 = (ipAddress != null) && (ipAddress.indexOf(':') != -1);
        return new OssInformerHelper((RbsConfigurationHelper) rbsConfigurationContext.getHelper(RbsConfigurationHelper.class),
                rbsConfigurationContext.getMoRepositoryWrapper(), ipv6);
    }

    /**
     * Derives the IPv6 flag from the address by the same colon test as getHelper. The helper's
     * flag and the resolver's flag therefore agree for one address. getOssAddress can throw
     * MoAccessException before any CORBA work starts.
     */
    private OssNodeDiscoveryResolver getResolver(final OssInformerHelper ossInformerHelper, final String serviceName,
            final String ipAddress) throws MoAccessException {
        return OssNodeDiscoveryResolverFactory.createOssNodeDiscoveryResolver(ossInformerHelper.getOssAddress(),
                NAME_SERVER_PORT, serviceName, (ipAddress != null) && (ipAddress.indexOf(':') != -1));
    }

    /**
     * Used for both node security integration calls and for an address change of a named node. The
     * address chooses both the IPv6 flag and the service name the helper returns.
     */
    private NodeSecurityIntegration getNodeSecurityIntegration(final String ipAddress) throws MoAccessException,
            OssNodeDiscoveryException {
        final OssInformerHelper ossInformerHelper = getHelper(ipAddress);
        return getResolver(ossInformerHelper, ossInformerHelper.getOssNodeSecurityIntegrationServiceName(ipAddress),
                ipAddress).resolveNodeSecurityIntegration();
    }

    /**
     * Returns the exception rather than throwing it, so callers write "throw failure(...)" and the
     * compiler knows the method ends there. The cause's toString is part of the message, so the
     * logged trace shows the underlying CORBA or MO error.
     */
    private static IllegalStateException failure(final String what, final Exception cause) {
        final String message = new StringBuffer().append("Could not inform the OSS ").append(what).append(": ")
                .append(cause).toString();
        logger.traceError(THIS_CLASS, message);
        return new IllegalStateException(message, cause);
    }

    /**
     * Node security levels run from 1 to 3, the OSS's from level_1 to level_3.
     */
    private static SecurityLevel toSecurityLevel(final int level) {
        // level - 1 is clamped into the enum's range before from_int, so out-of-range node values
        // never reach from_int. IDL enum ordinals count from 0, so level 2 gives ordinal 1
        // (level_2), 0 clamps to level_1, and 7 clamps to level_3.
        return SecurityLevel.from_int(Math.max(SecurityLevel._level_1, Math.min(SecurityLevel._level_3, level - 1)));
    }

    private static IpSecLevel toIpSecLevel(final int level) {
        // Any positive level means IP security on; zero or a negative value means off.
        return IpSecLevel.from_int(level > 0 ? IpSecLevel._on : IpSecLevel._off);
    }

    /**
     * Informs the OSS that the node is up at the address, or, when the node's name is given, that
     * its address changed.
     */
    public void informOss(final String nodeName, final String ipAddress) {
        logger.traceEnter(THIS_CLASS, "informOss()");
        try {
            // A null or empty node name means a node that is up for the first time, which goes to
            // node discovery. Otherwise the known node's new address goes to node security
            // integration.
            if (nodeName == null || nodeName.length() == 0) {
                final OssInformerHelper ossInformerHelper = getHelper(ipAddress);
                getResolver(ossInformerHelper, ossInformerHelper.getOssNodeDiscoveryServiceName(), ipAddress)
                        .resolveNodeDiscovery().nodeUp(ipAddress);
            } else {
                getNodeSecurityIntegration(ipAddress).nodeAddressChanged(nodeName, ipAddress);
            }
        } catch (final Exception e) {
            throw failure("that the node is up", e);
        }
        logger.traceReturn(THIS_CLASS, "informOss()");
    }

    /**
     * Informs the OSS that the node at the address is secured.
     */
    public void nodeSecurityUp(final String ipAddress, final String sshKey, final String installerName,
            final int wantedSecLevel, final int minimumSecLevel, final int reachedSecLevel, final String securityChecksums,
            final String securityChecksumVersion, final String oamCertSerNo, final String oamCertFingerPrint,
            final int wantedIpSecLevel, final int reachedIpSecLevel, final String ipSecCertSerNo,
            final String ipSecCertFingerPrint) {
        logger.traceEnter(THIS_CLASS, "nodeSecurityUp()");
        try {
            // Each of the three security levels and both IP security levels go through the same
            // conversions as nodeSecurityAddressChanged. The two OSS calls therefore see one
            // node's values the same way.
            getNodeSecurityIntegration(ipAddress).nodeSecurityUp(ipAddress, sshKey, installerName,
                    toSecurityLevel(wantedSecLevel), toSecurityLevel(minimumSecLevel), toSecurityLevel(reachedSecLevel),
                    securityChecksums, securityChecksumVersion, oamCertSerNo, oamCertFingerPrint,
                    toIpSecLevel(wantedIpSecLevel), toIpSecLevel(reachedIpSecLevel), ipSecCertSerNo, ipSecCertFingerPrint);
        } catch (final Exception e) {
            throw failure("that the node security is up", e);
        }
        logger.traceReturn(THIS_CLASS, "nodeSecurityUp()");
    }

    /**
     * Informs the OSS that the secured node has the new address.
     */
    public void nodeSecurityAddressChanged(final String nodeName, final String ipAddress, final String sshKey,
            final String installerName, final int wantedSecLevel, final int minimumSecLevel, final int reachedSecLevel,
            final String securityChecksums, final String securityChecksumVersion, final String oamCertSerNo,
            final String oamCertFingerPrint, final int wantedIpSecLevel, final int reachedIpSecLevel,
            final String ipSecCertSerNo, final String ipSecCertFingerPrint) {
        logger.traceEnter(THIS_CLASS, "nodeSecurityAddressChanged()");
        try {
            // The new address selects the service name and the IPv6 flag. The node name identifies
            // the node to the OSS.
            getNodeSecurityIntegration(ipAddress).nodeSecurityAddressChanged(nodeName, ipAddress, sshKey, installerName,
                    toSecurityLevel(wantedSecLevel), toSecurityLevel(minimumSecLevel), toSecurityLevel(reachedSecLevel),
                    securityChecksums, securityChecksumVersion, oamCertSerNo, oamCertFingerPrint,
                    toIpSecLevel(wantedIpSecLevel), toIpSecLevel(reachedIpSecLevel), ipSecCertSerNo, ipSecCertFingerPrint);
        } catch (final Exception e) {
            throw failure("of the changed node address", e);
        }
        logger.traceReturn(THIS_CLASS, "nodeSecurityAddressChanged()");
    }

    /**
     * Notifies the OSS's node IP address change service.
     */
    public void notificationOfChangedIpAddress(final String nodeId, final String oldIpAddress, final String newIpAddress,
            final Reason reason, final String notificationId) throws MoAccessException, NotAcceptedException,
            OssNodeIpAddressChangedException {
        logger.traceEnter(THIS_CLASS, "notificationOfChangedIpAddress()");
        // The IPv6 flag comes from the new address. The IP address change resolver factory takes
        // no such flag, only the address, port and service name.
        final OssInformerHelper ossInformerHelper = getHelper(newIpAddress);
        // Not wrapped in try/catch. MoAccessException, NotAcceptedException and
        // OssNodeIpAddressChangedException reach the caller as they are, and traceReturn runs only
        // when the call succeeds.
        OssNodeIpAddressChangedResolverFactory.createOssNodeIpAddressChangedResolver(ossInformerHelper.getOssAddress(),
                NAME_SERVER_PORT, ossInformerHelper.getOssNodeIpAddressChangeServiceName()).resolveNodeIpAddressChange()
                .notificationOfChangedIpAddress(nodeId, oldIpAddress, newIpAddress, reason, notificationId);
        logger.traceReturn(THIS_CLASS, "notificationOfChangedIpAddress()");
    }
}
