/*
 * Assigns an IP address, subnet mask and broadcast address to the EthernetLink=1 MO in one action,
 * run by TransactionHandler inside a transaction. execute looks up the link, calls the action with
 * the handler's coordinator and records it in the configuration report. A failing execute is only
 * traced and reported, so the run goes on, while a failed commit ends it with an
 * RbsConfigurationFailedException.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages;

import se.elnolia.cello.ipoam.EthernetLinkMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class AssignAllEthernetLinkIpAddressesTp implements TransactionPackage {
	private static final Class THIS_CLASS = AddStaticRouteTp.class;
	private final static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	private final MoRepositoryWrapper moRepositoryWrapper;
	private final String ipAddress;
	private final String subnetMask;
	private final String broadcastAddress;

	public AssignAllEthernetLinkIpAddressesTp(final GenericMaoContext inMaoContext, final String inIpAddress, final String inSubnetMask , final String inBroadcastAddress) {
		super();
		moRepositoryWrapper = inMaoContext.getMoRepositoryWrapper();

		this.ipAddress = inIpAddress;
		this.subnetMask = inSubnetMask;
		this.broadcastAddress = inBroadcastAddress;

	}

	/**
	 * {@inheritDoc}
	 * @throws InactiveTransactionException 
	 * @throws MoAccessException 
	 */
	@Override
	public void execute(final Coordinator inCoordinator) throws MoAccessException, InactiveTransactionException {
		logger.traceEnter(THIS_CLASS, "execute()");

		// The MO is found by its fixed distinguished name and cast directly. The report entry
		// below is written only after the action returns without throwing.
		EthernetLinkMo ethernetLink = (EthernetLinkMo)moRepositoryWrapper.lookup("ManagedElement=1,IpOam=1,Ip=1,EthernetLink=1");
		ethernetLink.actionAssignAllIpAddresses(ipAddress, subnetMask, broadcastAddress, inCoordinator);
		ConfigurationReportLoggerFactory.getLogger().logAction("EthernetLink", "actionAssignAllIpAddresses",
				new String[] { "ipAddress","subnetMask","broadcastAddress" }, new String[] { ipAddress,subnetMask,broadcastAddress });

		logger.traceReturn(THIS_CLASS, "execute()");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void handleExecutionException(final Exception inException) {
		// inException must not be null here, because its message is read without a check. The
		// report entry repeats the three values so that the failed assignment can be traced.
		logger.traceError(THIS_CLASS, "Unable to create assign all ip addresses: " + inException.getMessage());
		ConfigurationReportLoggerFactory.getLogger().logInformation("EthernetLink","Unable to assign all ip addresses. " + 
				"ipAddress: " + ipAddress + 
				" subnetMask: " + subnetMask +
				"  broadcastAddress: "   + broadcastAddress);


	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void handleTransactionException(final Exception inException) throws RbsConfigurationFailedException {
		// Wraps any commit failure together with its cause. For an InactiveTransactionException on
		// commit, TransactionHandler.run has already rolled back before calling this.
		throw new RbsConfigurationFailedException("Transaction exception", "Caught a transaction exception",
				inException);
	}
}
