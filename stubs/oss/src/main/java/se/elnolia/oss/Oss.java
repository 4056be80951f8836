package se.elnolia.oss;

import java.lang.reflect.Field;
import java.util.Properties;

import org.omg.CORBA.ORB;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContextExt;
import org.omg.CosNaming.NamingContextExtHelper;
import org.omg.CosNaming.NamingContextPackage.AlreadyBound;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.OssInformerHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.OssInformerImpl;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange.NodeIpAddressChangePOA;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange.Reason;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.IpSecLevel;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.NodeDiscoveryPOA;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.NodeSecurityIntegrationPOA;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.SecurityLevel;

/*
 * Stand-in of the OSS: a small CORBA server on this machine. Its name service listens on 127.0.0.1
 * at the port the node calls (OssInformerImpl's NAME_SERVER_PORT) and binds the services that
 * OssInformerHelper names, in their secure and unsecure (and V6) forms, to servants on the node's
 * own skeletons. Each servant accepts the call and prints what the node told it. bin/oss starts it;
 * a test starts it in its own JVM (start()).
 */
public final class Oss {

    private static ORB orb;

    private Oss() {
    }

    public static void main(final String[] args) throws Exception {
        start().run();
    }

    /** Starts the ORB, its name service and the servants, once in a JVM; the caller may run the ORB. */
    public static synchronized ORB start() throws Exception {
        if (orb != null) {
            return orb;
        }
        final Field portField = OssInformerImpl.class.getDeclaredField("NAME_SERVER_PORT");
        portField.setAccessible(true);
        final Properties props = new Properties();
        props.setProperty("com.sun.corba.ee.ORBServerHost", "127.0.0.1");
        props.setProperty("com.sun.corba.ee.ORBServerPort", String.valueOf(portField.getInt(null)));
        orb = ORB.init(new String[0], props);
        final POA poa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
        poa.the_POAManager().activate();
        new com.sun.corba.ee.impl.naming.cosnaming.TransientNameService((com.sun.corba.ee.spi.orb.ORB) orb);
        final NamingContextExt root = NamingContextExtHelper.narrow(orb.resolve_initial_references("NameService"));
        final org.omg.CORBA.Object discovery = poa.servant_to_reference(new Discovery());
        final org.omg.CORBA.Object security = poa.servant_to_reference(new Security());
        final org.omg.CORBA.Object ipChange = poa.servant_to_reference(new IpChange());
        // the unsecure and secure names, as an IPv4 and an IPv6 node ask for them
        for (int i = 0; i < 4; i++) {
            final boolean secure = i % 2 == 1;
            final OssInformerHelper names = new OssInformerHelper(null, null, i > 1) {
                public boolean isCorbaSecure() {
                    return secure;
                }
            };
            bind(root, names.getOssNodeDiscoveryServiceName(), discovery);
            bind(root, names.getOssNodeIpAddressChangeServiceName(), ipChange);
            bind(root, names.getOssNodeSecurityIntegrationServiceName(i > 1 ? "::1" : "127.0.0.1"), security);
        }
        System.out.println("OSS: name service at 127.0.0.1:" + portField.getInt(null));
        return orb;
    }

    private static void bind(final NamingContextExt root, final String name, final org.omg.CORBA.Object ref)
            throws Exception {
        final NameComponent[] path = root.to_name(name);
        for (int i = 1; i < path.length; i++) {
            final NameComponent[] context = new NameComponent[i];
            System.arraycopy(path, 0, context, 0, i);
            try {
                root.bind_new_context(context);
            } catch (final AlreadyBound bound) {
                // made for an earlier service
            }
        }
        root.rebind(path, ref);
    }

    private static void print(final String what) {
        System.out.println("OSS: " + what);
        System.out.flush();
    }

    private static String levels(final SecurityLevel wanted, final SecurityLevel minimum, final SecurityLevel reached,
            final IpSecLevel wantedIpSec, final IpSecLevel reachedIpSec) {
        return " wantedSecLevel=level_" + (wanted.value() + 1) + " minimumSecLevel=level_" + (minimum.value() + 1)
                + " reachedSecLevel=level_" + (reached.value() + 1) + " wantedIpSecLevel=" + wantedIpSec
                + " reachedIpSecLevel=" + reachedIpSec;
    }

    static final class Discovery extends NodeDiscoveryPOA {
        public void nodeUp(final String nodeName) {
            print("nodeUp " + nodeName);
        }
    }

    static final class Security extends NodeSecurityIntegrationPOA {
        public void nodeSecurityUp(final String ipAddress, final String sshKey, final String installerName,
                final SecurityLevel wantedSecLevel, final SecurityLevel minimumSecLevel,
                final SecurityLevel reachedSecLevel, final String securityChecksum, final String securityChecksumVersion,
                final String oamCertSerNo, final String oamCertFingerPrint, final IpSecLevel wantedIpSecLevel,
                final IpSecLevel reachedIpSecLevel, final String ipSecCertSerNo, final String ipSecCertFingerPrint) {
            print("nodeSecurityUp " + ipAddress + " installer=" + installerName
                    + levels(wantedSecLevel, minimumSecLevel, reachedSecLevel, wantedIpSecLevel, reachedIpSecLevel));
        }

        public void nodeSecurityAddressChanged(final String fdn, final String ipAddress, final String sshKey,
                final String installerName, final SecurityLevel wantedSecLevel, final SecurityLevel minimumSecLevel,
                final SecurityLevel reachedSecLevel, final String securityChecksum, final String securityChecksumVersion,
                final String oamCertSerNo, final String oamCertFingerPrint, final IpSecLevel wantedIpSecLevel,
                final IpSecLevel reachedIpSecLevel, final String ipSecCertSerNo, final String ipSecCertFingerPrint) {
            print("nodeSecurityAddressChanged " + fdn + " " + ipAddress + " installer=" + installerName
                    + levels(wantedSecLevel, minimumSecLevel, reachedSecLevel, wantedIpSecLevel, reachedIpSecLevel));
        }

        public void nodeAddressChanged(final String nodeName, final String newIpAddress) {
            print("nodeAddressChanged " + nodeName + " " + newIpAddress);
        }
    }

    static final class IpChange extends NodeIpAddressChangePOA {
        public void notificationOfChangedIpAddress(final String nodeId, final String oldIpAddress,
                final String newIpAddress, final Reason reason, final String notificationID) {
            print("notificationOfChangedIpAddress " + nodeId + " " + oldIpAddress + " -> " + newIpAddress + " reason=" + reason
                    + " id=" + notificationID);
        }
    }
}
