/*
 * Sets the Ip MO's IPv4 or IPv6 node interface name from an IpHostLink's interfaceName, as one
 * step run through a transaction Coordinator. execute does nothing when the CorbaOnSiteLan
 * parameter is set. Otherwise it blocks until the link's operationalState equals ENABLED, reads
 * the interface name, and decides the IP version from the link's addresses or its VPN interface.
 * That decision updates the isIpv4 field, which the constructor seeds and which stays unchanged
 * when neither version can be decided. Before writing, the old attribute value is pushed onto the
 * rollback stack when one was given, and the new value is reported to the configuration report
 * logger.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages;

import se.elnolia.cello.ipoam.IpHostLinkMo;
import se.elnolia.cello.ipsec.VpnInterfaceMo;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.IpParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.rollback.RollbackStack;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * This TP checks if we are to use IpV4 or IpV6 when the IpHostLink is <i>enabled</i>. Depending
 * on the result the Ip MO attributes nodeInterfaceName or nodeIpv6InterfaceName is set with the
 * value from the interfaceName attribute of the IpHostLink.
 * 
 */
public class SetNodeInterfaceNameTp implements TransactionPackage {

	private static final Class THIS_CLASS = SetNodeInterfaceNameTp.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	private final RbsConfigurationMao rbsConfigurationMao;
	private final MoRepositoryWrapper aMoRepository;
	/**
	 * Full LDN of the IpHostLink, built in the constructor from the RDN value under
	 * ManagedElement=1,IpOam=1,Ip=1; for an RDN value of 1 it becomes
	 * ManagedElement=1,IpOam=1,Ip=1,IpHostLink=1.
	 */
	private final String ipHostLinkLdn;
	/**
	 * May be null, in which case execute writes the attribute without recording its old value.
	 */
	private final RollbackStack rollbackStack;

	/**
	 * Chooses which Ip attribute execute writes. The constructor seeds it, and
	 * checkIpHostLinkVersion overwrites it only when it can decide the version, so the seed acts
	 * as the fallback.
	 */
	private boolean isIpv4 = true;

	public SetNodeInterfaceNameTp(final RbsConfigurationMao rbsConfigurationMaoIn, final GenericMaoContext genericMaoContextIn, final String ipHostLinkRdnValueIn, final RollbackStack rollbackStackIn, final boolean isIpv4In) {
		this.rbsConfigurationMao = rbsConfigurationMaoIn;
		this.aMoRepository = genericMaoContextIn.getMoRepositoryWrapper();
		this.ipHostLinkLdn = "ManagedElement=1,IpOam=1,Ip=1,IpHostLink=" + ipHostLinkRdnValueIn;
		this.rollbackStack = rollbackStackIn;
		this.isIpv4 = isIpv4In;
	}

	/**
	 * Decides the IP version, with IPv4 taking priority. It picks IPv4 when the link has any IPv4
	 * address, or when its interface reference is a VpnInterface not in IKE mode with IP version
	 * V4. Otherwise it picks IPv6 by the same test on IPv6 addresses and version V6. If neither
	 * test passes, isIpv4 is left unchanged and the inputs are traced.
	 */
	private void checkIpHostLinkVersion(final Coordinator coordinator) throws MoAccessException {

		logger.traceEnter(THIS_CLASS, "checkIpHostLinkVersion");

		final IpHostLinkMo ipHostLinkMo = (IpHostLinkMo) this.aMoRepository.lookup(this.ipHostLinkLdn);
		final ManagedObject ipHostLinkRef = ipHostLinkMo.getIpInterfaceMoRef(coordinator);
		VpnInterfaceMo vpnInterfaceMo = null;
		// The link's interface reference counts only when it is a VpnInterface; any other MO type
		// leaves vpnInterfaceMo null, and the decision then rests on the address lists alone.
		if (ipHostLinkRef instanceof VpnInterfaceMo) {
			vpnInterfaceMo = (VpnInterfaceMo) ipHostLinkRef;
		}

		if (ipHostLinkMo != null) {

			final String[] ipv4Addresses = ipHostLinkMo.getIpv4Addresses(coordinator);

			// && binds tighter than ||, so a non-empty address array alone decides IPv4. For
			// example, with no IPv4 addresses but a VpnInterface whose configuration mode is not
			// IKE and whose version is V4, the right-hand group still selects IPv4.
			if (ipv4Addresses != null && ipv4Addresses.length > 0 || (vpnInterfaceMo != null && vpnInterfaceMo.getConfigurationMode(coordinator) != RbsConfigurationDefinitions.VPN_INTERFACE_CONF_MODE_IKE.intValue() && vpnInterfaceMo.getIpVersion(coordinator) == RbsConfigurationDefinitions.VPN_INTERFACE_IP_VERSION_V4.intValue())) {

				logger.traceDebug(THIS_CLASS, "IPv4");
				this.isIpv4 = true;

			} else {

				// IPv6 addresses are read only when the IPv4 test failed, so a link with both
				// kinds of address is treated as IPv4.
				final Struct[] ipv6Addresses = ipHostLinkMo.getIpv6Addresses(coordinator);

				if (ipv6Addresses != null && ipv6Addresses.length > 0 || (vpnInterfaceMo != null && vpnInterfaceMo.getConfigurationMode(coordinator) != RbsConfigurationDefinitions.VPN_INTERFACE_CONF_MODE_IKE.intValue() && vpnInterfaceMo.getIpVersion(coordinator) == RbsConfigurationDefinitions.VPN_INTERFACE_IP_VERSION_V6.intValue())) {

					this.isIpv4 = false;
					logger.traceDebug(THIS_CLASS, "IPv6");

				} else {
					// Could not decide if we are in IPv6 or IPv4 mode.
					logger.traceAbnormal(
						THIS_CLASS,
						new StringBuffer(512).append("Impossible to decide if we are in IPv6 or IPv4 mode. ").append("Value of isIpv4 = ").append(this.isIpv4).toString());

					logger.traceDebug(THIS_CLASS, new StringBuffer(512).append("IpHostLink = ").append(ipHostLinkMo.getRelativeDistinguishedName()).toString());

					if (ipv4Addresses != null) {
						logger.traceDebug(THIS_CLASS, new StringBuffer(512).append("ipv4Addresses.length = ").append(ipv4Addresses.length).toString());
					}

					if (ipv6Addresses != null) {
						logger.traceDebug(THIS_CLASS, new StringBuffer(512).append("ipv6Addresses.length = ").append(ipv6Addresses.length).toString());
					}

					if (vpnInterfaceMo != null) {
						logger.traceDebug(THIS_CLASS, new StringBuffer(512).append("vpnInterface.getConfigurationMode = ").append(vpnInterfaceMo.getConfigurationMode(coordinator)).toString());
					}

				}

			}

		}

		logger.traceReturn(THIS_CLASS, "checkIpHostLinkVersion");
	}

	/**
	 * Will wait for the IpHostLink to be enabled and set either nodeInterfaceName or
	 * nodeIpv6InterfaceName (depending on isIpv4) on the Ip MO.
	 */
	@Override
	public void execute(final Coordinator coordinator) throws MoAccessException {

		logger.traceEnter(THIS_CLASS, "execute()");

		// When the CorbaOnSiteLan parameter is true, neither the wait nor any attribute write
		// takes place.
		final boolean corbaOnSiteLan = IpParameters.instance(this.rbsConfigurationMao).getCorbaOnSiteLan();

		if (corbaOnSiteLan) {
			logger.info(THIS_CLASS, "Skipped to set node interface name as CorbaOnSiteLan was set");
		} else {

			final IpHostLinkMo ipHostLinkMo = (IpHostLinkMo) this.aMoRepository.lookup(this.ipHostLinkLdn);

			// Blocks here until the link is enabled, so the interface name and version decision
			// below are taken from an enabled link.
			waitForIpHostLinkEnabled(coordinator, ipHostLinkMo);

			final ManagedObject ipMo = this.aMoRepository.lookup("ManagedElement=1,IpOam=1,Ip=1");
			final String nodeInterfaceName = ipHostLinkMo.getInterfaceName(coordinator);

			// Runs after the wait and updates isIpv4, which picks the attribute written below.
			checkIpHostLinkVersion(coordinator);

			if (this.isIpv4) {
				// Record the current value in the roll back stack
				if (this.rollbackStack != null) {
					String[] attributeNames = { "nodeInterfaceName" };
					// Pushes the attribute's current value before the set below, so a rollback can
					// restore the value that was there before this package ran.
					this.rollbackStack.pushSet("ManagedElement=1,IpOam=1,Ip=1", attributeNames, ipMo.getAttributes(attributeNames, coordinator), coordinator);
				}

				ipMo.setAttribute("nodeInterfaceName", nodeInterfaceName, coordinator);
				logger.traceDebug(THIS_CLASS, new StringBuffer(512).append("nodeInterfaceName").append(" for IPV4 is set to ").append(nodeInterfaceName).toString());
				// Records the new value in the configuration report under the Ip MO's RDN.
				ConfigurationReportLoggerFactory.getLogger().logAttribute(ipMo.getRelativeDistinguishedName(), "nodeInterfaceName", nodeInterfaceName);
			} else {
				// Record the current value in the roll back stack
				if (this.rollbackStack != null) {
					String[] attributeNames = { "nodeIpv6InterfaceName" };
					// Same rollback record as in the IPv4 branch, but only for the IPv6 attribute;
					// nodeInterfaceName is left untouched in this branch.
					this.rollbackStack.pushSet("ManagedElement=1,IpOam=1,Ip=1", attributeNames, ipMo.getAttributes(attributeNames, coordinator), coordinator);
				}

				ipMo.setAttribute("nodeIpv6InterfaceName", nodeInterfaceName, coordinator);
				logger.traceDebug(THIS_CLASS, new StringBuffer(512).append("nodeIpv6InterfaceName").append(" for IPV6 is set to ").append(nodeInterfaceName).toString());
				ConfigurationReportLoggerFactory.getLogger().logAttribute(ipMo.getRelativeDistinguishedName(), "nodeIpv6InterfaceName", nodeInterfaceName);
			}
		}

		logger.traceReturn(THIS_CLASS, "execute()");

	}

	/**
	 * Polls once a second with no upper limit, so a link that never becomes ENABLED blocks execute
	 * forever. A null operationalState counts as not enabled. An interrupt is logged, the interrupt
	 * flag is restored and the wait ends with an RbsConfigurationFailedException.
	 */
	private void waitForIpHostLinkEnabled(final Coordinator coordinator, final IpHostLinkMo ipHostLinkMo) throws MoAccessException, NoSuchAttributeException {
		logger.traceEnter(THIS_CLASS, new StringBuffer(128).append("waitForIpHostLinkEnabled(").append(ipHostLinkMo.getRelativeDistinguishedName()).append(")").toString());
		boolean ipHostLinkIsEnabled = false;

		while (!ipHostLinkIsEnabled) {
			final Integer operationalState = (Integer) ipHostLinkMo.getAttribute("operationalState", coordinator);

			if (operationalState != null) {
				logger.traceDebug(THIS_CLASS, new StringBuffer("Current IpHostLink state = ").append(operationalState).toString());
			}

			if (operationalState != null && operationalState.intValue() == RbsConfigurationDefinitions.ENABLED.intValue()) {
				ipHostLinkIsEnabled = true;
			} else {
				try {
					// Wait for one second and then try again.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					logger.traceDebug(THIS_CLASS, new StringBuffer("Interrupted while sleeping: ").append(e.getMessage()).toString());
					Thread.currentThread().interrupt();
					throw new RbsConfigurationFailedException("IpHostLink", "Interrupted while waiting for IpHostLink to be enabled", e);
				}
			}
		}

		logger.traceReturn(THIS_CLASS, "waitForIpHostLinkEnabled()");
	}

	@Override
	public void handleExecutionException(final Exception exception) throws RbsConfigurationFailedException {
		// Wraps the given exception in a failure whose message includes the IpHostLink LDN.
		throw new RbsConfigurationFailedException("IpHostLink", new StringBuffer("Unable to set nodeInterfaceName on IpMo for IpHostLink").append(this.ipHostLinkLdn).append(".").toString(), exception);
	}

	/**
	 * This should never be called!
	 */
	@Override
	public void handleTransactionException(final Exception exception) throws RbsConfigurationFailedException {
		throw new RbsConfigurationFailedException("Transaction exception", "Caught a transaction exception", exception);
	}

}
