package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.transactionpackages;

import se.elnolia.cello.ipoam.IpRoutingTableMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.IpOamConfigurationService;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.IpOamConfigurationServiceImpl;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Transaction package for adding a static route.
 * 
 * 
 */
public class StaticRouteAdder implements TransactionPackage {

	/**
	 * This class for logging purposes.
	 */
	private static final Class THIS_CLASS = StaticRouteAdder.class;

	/**
	 * The logger for this class.
	 */
	private static final AbstractLogger logger = LoggingService
			.getLogger(THIS_CLASS.getName());

	/**
	 * The destination of the route.
	 */
	private final String destination;

	/**
	 * The subnet mask or prefix length of the destination.
	 */
	private final String subnetOrPrefixLength;

	/**
	 * The IP address of the next hop.
	 */
	private final String nextHop;

	/**
	 * The route metric.
	 */
	private final int routeMetric;

	/**
	 * Indicates if the static route should be redistributed.
	 */
	private final boolean redistribute;

	/**
	 * Primary constructor.
	 * 
	 * @param inDestination
	 *            The destination IP address (and Prefix)
	 * @param inSubnetOrPrefixLength
	 *            The subnet mask or prefix length.
	 * @param inNextHop
	 *            The next hop IP address.
	 * @param inRouteMetric
	 *            The route metric.
	 * @param inRedistribute
	 *            indicates if the static route should be redistributed.
	 */
	public StaticRouteAdder(final String inDestination,
			final String inSubnetOrPrefixLength, final String inNextHop,
			final int inRouteMetric,
			final boolean inRedistribute) {
		this.destination = inDestination;
		this.subnetOrPrefixLength = inSubnetOrPrefixLength;
		this.nextHop = inNextHop;
		this.routeMetric = inRouteMetric;
		this.redistribute = inRedistribute;
	}

	/**
	 * Constructor for default route.
	 * 
	 * @param inNextHop
	 *            The next hop IP address.
	 * @param inRouteMetric
	 *            The route metric.
	 */
	public StaticRouteAdder(final String inNextHop, final int inRouteMetric) {
		this("0.0.0.0", "0.0.0.0", inNextHop, inRouteMetric, false);
	}

	/**
	 * Adds the route through an action on the fixed IpRoutingTable MO, inside the caller's
	 * transaction, so a rollback leaves the table unchanged.
	 */
	@Override
	public void execute(final Coordinator coordinator)
			throws MoAccessException {

		logger.traceEnter(THIS_CLASS, "execute()");

		final IpOamConfigurationService ipOamConfigurationService = IpOamConfigurationServiceImpl
				.getInstance();
		final IpRoutingTableMo ipRoutingTableMo = (IpRoutingTableMo) ipOamConfigurationService
				.getMo("ManagedElement=1,IpOam=1,Ip=1,IpRoutingTable=1");
		// The argument order must match the action: destination, subnet or prefix length, next
		// hop, metric, redistribute.
		ipRoutingTableMo.actionAddStaticRoute(destination, subnetOrPrefixLength,
				nextHop, routeMetric, redistribute, coordinator);

		logger.traceReturn(THIS_CLASS, "execute()");
	}

	@Override
	public void handleExecutionException(final Exception exception)
			throws RbsConfigurationFailedException {
		// Every route parameter goes into the failure reason, one per line, so the rejected route
		// can be seen in the error. The redistribute value follows its label with no separator.
		final String reason = "Unable to add static route."
				+ "\nDestination: " + destination
				+ "\nSubnet: " + subnetOrPrefixLength
				+ "\nnextHopIpAddr: " + nextHop
				+ "\nrouteMetric: " + routeMetric
				+ "\nredistribute"+
				redistribute;
		logger.traceError(THIS_CLASS, reason);
		throw new RbsConfigurationFailedException(
				"Execution exception in StaticRouteAdder.", reason, exception);
	}

	@Override
	public void handleTransactionException(final Exception exception)
			throws RbsConfigurationFailedException {
		// Unlike execution failures, this reason leaves out the route parameters.
		final String reason = "Caught a transaction exception "
				+ "while adding static route in IpRoutingTable MO.";
		logger.traceError(THIS_CLASS, reason);
		throw new RbsConfigurationFailedException(
				"Transaction exception in StaticRouteAdder.", reason, exception);
	}

}
