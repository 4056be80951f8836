/*
 * Adds one static route to the node's IP routing table as a transaction package that
 * TransactionHandler runs. execute makes the change through the given coordinator and records it
 * in the configuration report, unless the IP parameters have CorbaOnSiteLan set, in which case
 * nothing is added. A failure of execute is only logged and reported, so the caller carries on,
 * while any commit failure is turned into an RbsConfigurationFailedException.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages;

import se.elnolia.cello.ipoam.IpRoutingTableMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.IpParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class AddStaticRouteTp implements TransactionPackage {
	private static final Class THIS_CLASS = AddStaticRouteTp.class;
	private final static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	private final RbsConfigurationMao theMao;
	private static final String IP_ADDRESS_STATIC = "ipAddress";
	private final MoRepositoryWrapper aMoRepository;
	/**
	 * The route parameters are kept exactly as given and passed unchanged to the routing-table
	 * action and to the report; their format is not checked here.
	 */
	private final String destination;
	private final String subnetOrPrefixLength;
	private final String nextHop;
	private final int routeMetric;
	private final boolean redistribute;

	public AddStaticRouteTp(final RbsConfigurationMao inTheMao, final GenericMaoContext inMaoContext,
			final String inDestIp, final String inSubnetMask, final String inAddress, final int metric,
			final boolean redistribute) {
		super();
		theMao = inTheMao;
		aMoRepository = inMaoContext.getMoRepositoryWrapper();
		this.destination = inDestIp;
		this.subnetOrPrefixLength = inSubnetMask;
		this.nextHop = inAddress;
		this.routeMetric = metric;
		this.redistribute = redistribute;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @throws MoAccessException
	 *
	 */
	@Override
	public void execute(final Coordinator inCoordinator) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "execute()");

		// With CorbaOnSiteLan set, execute makes no call on the coordinator, so the transaction
		// that TransactionHandler then commits holds nothing from this package.
		if (IpParameters.instance(theMao).getCorbaOnSiteLan()) {
			logger.info(THIS_CLASS, "Skipped to add static route as CorbaOnSiteLan was set");

		} else {
			IpRoutingTableMo ipRoutingTableMo = (IpRoutingTableMo)aMoRepository.lookup("ManagedElement=1,IpOam=1,Ip=1,IpRoutingTable=1");
			// Runs the action within the handler's transaction. If it throws MoAccessException,
			// the report line below is skipped, and TransactionHandler.run rolls back and calls
			// handleExecutionException.
			ipRoutingTableMo.actionAddStaticRoute(destination, subnetOrPrefixLength, nextHop,routeMetric,redistribute, inCoordinator);
			ConfigurationReportLoggerFactory.getLogger().logAction("IpRoutingTable", "actionAddStaticRoute",
					new String[] { "ipAddress","networkMask","nextHopIpAddr","routeMetric","redistribute" }, new String[] { destination,subnetOrPrefixLength,nextHop,Integer.toString(routeMetric),Boolean.toString(redistribute) });

		}
		logger.traceReturn(THIS_CLASS, "execute()");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void handleExecutionException(final Exception inException) {
		// result stays empty when no exception is passed. The report entry below carries only the
		// route parameters, while the cause text goes to the error trace. Nothing is rethrown, so
		// TransactionHandler.run returns normally after a failed execute.
		String result = "";
		if (inException != null) {
			result = " Unable to create Static Route: " + inException.getMessage();
		}
		ConfigurationReportLoggerFactory.getLogger().logInformation("IpRoutingTable","Unable to add a static route." + 
				" Destination: " + destination + 
				" Subnet: " + subnetOrPrefixLength +
				"  nextHopIpAddr: "   + nextHop + 
				" routeMetric: "  + Integer.toString(routeMetric) + 
				" redistribute" + redistribute);
		logger.traceError(THIS_CLASS, result);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void handleTransactionException(final Exception inException) throws RbsConfigurationFailedException {
		// Every commit failure, whatever its type, is wrapped with the same message and keeps the
		// original as its cause.
		throw new RbsConfigurationFailedException("Transaction exception", "Caught a transaction exception",
				inException);
	}
}
