/*
 * Creates one IpHostLink MO under the Ip MO, bound to the VpnInterface MO, choosing the address
 * attribute from the input. With autoConfig true no address attribute is set. Otherwise an address
 * containing ':' is sent as a single IPv6 struct with the default prefix length from
 * RbsConfigurationDefinitions, and any other address as a one-element ipv4Addresses array. execute
 * creates the MO through the caller's coordinator, then writes a report entry whose attribute name
 * follows the branch taken. Both handlers rethrow as RbsConfigurationFailedException.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.moframework.StructImpl;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Setup the configuration based on an VPN type.
 */
public class CreateIpHostLinkMoVpnTp implements TransactionPackage {
    private static final Class THIS_CLASS = CreateIpHostLinkMoVpnTp.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    private final MoRepositoryWrapper aMoRepository;
    private final MoFactoryMgrWrapper aMoFactoryMgr;
    private final String ipAddress;
    /**
     * When true the address is never read, because both branches test autoConfig first, so
     * ipAddress may then be null; when false a null address throws at indexOf.
     */
    private final boolean autoConfig;

    /**
     * VPN configuration case.
     * 
     * @param aGenericMaoContextIn
     *            the context
     * @param ipAddr
     *            the ip address.
     * @param autoConf
     *            if set to true, IP-address will be auto configured
     */
    public CreateIpHostLinkMoVpnTp(final GenericMaoContext aGenericMaoContextIn, final String ipAddr,
	    final boolean autoConf) {
	aMoRepository = aGenericMaoContextIn.getMoRepositoryWrapper();
	aMoFactoryMgr = aGenericMaoContextIn.getMoFactoryMgrWrapper();
	ipAddress = ipAddr;
	autoConfig = autoConf;
    }

    @Override
    public void execute(final Coordinator coordinator) throws MoAccessException {
	logger.traceEnter(THIS_CLASS, "execute()");
       // Starts as the IPv6 name and is changed only in the IPv4 branch, so the report names the
       // attribute that was actually set.
       String actionAttrName = "ipv6Addresses";
	final String anIpMoRef = "ManagedElement=1,IpOam=1,Ip=1";
	final ManagedObject anIpMo = aMoRepository.lookup(anIpMoRef);
	final String anIpInterfaceMoRef = "ManagedElement=1,IpSystem=1,VpnInterface=1";
	final ManagedObject anIpInterfaceMo = aMoRepository.lookup(anIpInterfaceMoRef);
	final MoFactory anIpHostLinkFactory = aMoFactoryMgr.lookup("IpHostLink");
	final AttrListImpl anIpHostLinkAttrList = new AttrListImpl();
	anIpHostLinkAttrList.addElement("ipInterfaceMoRef", anIpInterfaceMo);
	if (!autoConfig && ipAddress.indexOf(":") != -1) {
	    final String[] ipAddressAttributes = new String[] {
		    "ipAddress",
		    "prefixLength"
	    };
	    // The prefix length is always the configured default here, since this class receives no
	    // prefix length of its own.
	    final Object[] ipAddressValues = new Object[] {
		    ipAddress,
		    RbsConfigurationDefinitions.IPV6_INTERFACE_DEFAULT_PREFIX_LENGTH
	    };
	    final Struct anIpAddressStruct = new StructImpl(ipAddressAttributes, ipAddressValues);
	    final Struct[] ipv6Addresses = new Struct[] {
		    anIpAddressStruct
	    };
	    anIpHostLinkAttrList.addElement("ipv6Addresses", ipv6Addresses);
	} else if (!autoConfig) {
	    // IPv4 addresses go in as a plain string array, not as structs, with one element.
	    final String[] ipv4Address = new String[] {
		    ipAddress
	    };

	    anIpHostLinkAttrList.addElement("ipv4Addresses", ipv4Address);
                actionAttrName = "ipv4Addresses";
	}
	// The Ip MO is the parent and "1" the new MO's id; in the auto-config case the list holds only
	// ipInterfaceMoRef.
	anIpHostLinkFactory.createMo(anIpMo, anIpHostLinkAttrList, "1", null, coordinator);
	// In auto-config mode only the interface is logged, as no address was sent.
	if (autoConfig) {
	    ConfigurationReportLoggerFactory.getLogger().logAction("IpHostLink", "create",
		    new String[] {
			    "ipInterfaceMoRef"
		    }, new String[] {
			    anIpInterfaceMo.getRelativeDistinguishedName()
		    });

	} else {
	    ConfigurationReportLoggerFactory.getLogger().logAction("IpHostLink", "create",
		    new String[] { "ipInterfaceMoRef", actionAttrName },
		    new String[] { anIpInterfaceMo.getRelativeDistinguishedName(), ipAddress });
	}
	logger.traceReturn(THIS_CLASS, "execute()");
    }

    @Override
    public void handleExecutionException(final Exception exception) throws RbsConfigurationFailedException {
	// Always throws, wrapping the cause with a fixed summary for the create step.
	throw new RbsConfigurationFailedException("MO create failed", "Unable to create IpHostLink MO.", exception);
    }

    @Override
    public void handleTransactionException(final Exception exception) throws RbsConfigurationFailedException {
	throw new RbsConfigurationFailedException("Transaction exception", "Caught a transaction exception", exception);
    }

}
