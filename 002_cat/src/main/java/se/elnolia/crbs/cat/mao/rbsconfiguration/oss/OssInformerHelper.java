package se.elnolia.crbs.cat.mao.rbsconfiguration.oss;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.security.SecurityMo;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.SingleInstanceFinder;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Helper class with information about the services to use towards the oss.  
 *
 */
public class OssInformerHelper {
    
	private static final Class THIS_CLASS;

	private static final AbstractLogger logger;

	static {
		// Resolving the class by name at load time turns a ClassNotFoundException into a
		// NoClassDefFoundError.
		THIS_CLASS = loadClass("se.elnolia.crbs.cat.mao.rbsconfiguration.oss.OssInformerHelper");
		logger = LoggingService.getLogger(OssInformerHelper.THIS_CLASS.getName());
	}

    private final RbsConfigurationHelper helper;

    private final MoRepositoryWrapper moRepository;

    /**
     * Only when this is true can the node security service name get the V6 suffix.
     */
    private final boolean ipv6;
    
    /**
     * Constructor
     */
    public OssInformerHelper(
            final RbsConfigurationHelper helper, 
            final MoRepositoryWrapper moRepository, 
            final boolean isIpv6) {
        this.helper = helper;
        this.moRepository = moRepository;
        this.ipv6 = isIpv6;
    }
    
    /** 
     *  Get the address to the oss based on the configuration of the Rbs 
     * @return The address of the OSS CORBA name service.
     * @throws MoAccessException if there is a problem to access an MO.
     */
    public String getOssAddress() throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "getOssAddress()");
        final RbsConfigurationMao aConfig = SingleInstanceFinder.getRbsConfigurationInstance(moRepository);
        // The value is returned as stored on the RbsConfiguration MO, with no format check; it may
        // be null if the attribute is unset.
        final String address = (String) aConfig.getAttribute("ossCorbaNameServiceAddress");
        logger.traceReturn(THIS_CLASS, new StringBuffer().append("getOssAddress() - ").append(address).toString());
        return address;
    }

    /** 
     *  Get the name of the service used to discover nodes. 
     * @return The name of the Node Discovery service.
     */
    public String getOssNodeDiscoveryServiceName() {
        logger.traceEnter(THIS_CLASS, "getOssNodeDiscoveryServiceName()");
        String name;
        // Every service name has a secure and an unsecure form, chosen by the CORBA security state
        // read at each call.
        if (isCorbaSecure()) {
            name = "com/ericsson/nms/umts/ranos/WmaNodeDiscovery";
        } else {
            name = "com/ericsson/nms/umts/ranos/WmaNodeDiscoveryUnsecure";
        }
        logger.traceReturn(THIS_CLASS, new StringBuffer().append("getOssNodeDiscoveryServiceName() - ").append(name).toString());
        return name;
    }


    /** 
     *  Get the name of the service used to change nodes to a new Ip-address. 
     * @return The name of the Node Ip Address Change Node service.
     */
    public String getOssNodeIpAddressChangeServiceName() {
        logger.traceEnter(THIS_CLASS, "getOssNodeIpAddressChangeServiceName()");
        String name;
        if (isCorbaSecure()) {
            name = "com/ericsson/nms/umts/ranos/WmaNodeIpChange";
        } else {
            name = "com/ericsson/nms/umts/ranos/WmaNodeIpChangeUnsecure";
        }
        logger.traceReturn(THIS_CLASS, new StringBuffer().append("getOssNodeIpAddressChangeServiceName() - ").append(name).toString());
        return name;
    }


    /**
     * Get the name of the service used for the Node Security integration.
     * The "V6" variant is used when IPv6 is enabled and the address resolves to an IPv6 address.
     * @param ipAddress - a IPv4 or IPv6 address to use in case the IP version is uncertain
     * @return The name of the Node Security integration service
     */
    public String getOssNodeSecurityIntegrationServiceName( String ipAddress ) {
        logger.traceEnter(THIS_CLASS, new StringBuffer().append("getOssNodeSecurityIntegrationServiceName(): ipAddress=").append(ipAddress).toString());
    	String name;
        if (isCorbaSecure()) {
            name = "com/ericsson/nms/umts/ranos/WmaNodeSecurity";
        } else {
            name = "com/ericsson/nms/umts/ranos/WmaNodeSecurityUnsecure";
        }
        try {
			// The argument may be a literal address or a host name, and resolving a name may need
			// a lookup.
			InetAddress addresses[] = InetAddress.getAllByName(ipAddress);
			for (int i=0; i<addresses.length; ++i) {
				// One IPv6 result among several is enough; the break keeps the suffix from being
				// added more than once.
				if (ipv6 && (addresses[i] instanceof Inet6Address)) {
		            // For example, with security active and IPv6 enabled, an address like ::1
		            // gives the secure service name followed by V6.
		            name += "V6";
		            break;
				}
			}
        }
		catch (final UnknownHostException uhe) {
			// If the address does not resolve, the error is only logged and the name without the
			// V6 suffix is returned.
			logger.traceError(THIS_CLASS, new StringBuffer().append("Illegal ip address: ").append(ipAddress).toString());
		}
        logger.traceReturn(THIS_CLASS, new StringBuffer().append("getOssNodeSecurityIntegrationServiceName() - ").append(name).toString());
        return name;
    }

    
    /**
     * Reads the CORBA security flag from the Security MO; a missing MO counts as not secure.
     */
    public boolean isCorbaSecure() {
        boolean securityActive = false;
        try {
            SecurityMo securityMo = (SecurityMo) moRepository.lookup("ManagedElement=1,SystemFunctions=1,Security=1");
            securityActive = (securityMo != null && securityMo.getCorbaSecurityActive(null));
        } catch (final MoAccessException mae){
            // On an MO access failure, a fault reason is recorded and false is returned, so
            // callers get the unsecure service names.
            helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT, "MO Operation failure", "Failed to retrieve the current security on the Corba Interface.");
        }
        return securityActive;
    }
    

	static Class loadClass(final String className) {
		try {
			return Class.forName(className);
		}
		catch (final ClassNotFoundException e) {
			// NoClassDefFoundError has no cause constructor, so initCause attaches the original
			// exception and the cast restores the type.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
    
}
