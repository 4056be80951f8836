/*
 * Changes the next hop of the node's default static route by asking the IP routing table MO to
 * swap one route entry for another within the coordinator's transaction. execute builds two route
 * structs that are identical except for the next hop address, passes them to
 * actionModifyStaticRoute and logs both to the configuration report. An execution failure is only
 * logged as information, while a transaction failure is rethrown as
 * RbsConfigurationFailedException.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages;

import se.elnolia.cello.ipoam.IpRoutingTableMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.moframework.StructImpl;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Transaction package that replaces the next hop of the default static route.
 */
public class ModifyDefaultStaticRouteTp implements TransactionPackage {

    private static final Class THIS_CLASS = ModifyDefaultStaticRouteTp.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private final MoRepositoryWrapper aMoRepository;
    private final String newNextHop;
    private final String oldNextHop;

    public ModifyDefaultStaticRouteTp(final GenericMaoContext aGenericMaoContext,
            final String inOldNextHop, final String inNewNextHop) {

        // Only the repository wrapper is kept from the context.
        aMoRepository = aGenericMaoContext.getMoRepositoryWrapper();
        oldNextHop = inOldNextHop;
        newNextHop = inNewNextHop;
    }

    @Override
    public void execute(final Coordinator coordinator) throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "execute()");

        final IpRoutingTableMo ipRoutingTableMo = (IpRoutingTableMo) aMoRepository
                .lookup("ManagedElement=1,IpOam=1,Ip=1,IpRoutingTable=1");

        // Names are paired with the value arrays below by position, so the order of names and
        // values must stay in step.
        final String[] staticRouteAttrNames = {
                "indexOfStaticRoute",
                "ipAddress",
                "networkMask",
                "nextHopIpAddr",
                "routeMetric",
                "redistribute" };

        final Object[] oldStaticRouteValues = { new Integer(1), "0.0.0.0",
                "0.0.0.0", oldNextHop, new Integer(16), Boolean.FALSE };

        // Matches the old values in every position except index 3, the next hop.
        final Object[] newStaticRouteValues = { new Integer(1), "0.0.0.0",
                "0.0.0.0", newNextHop, new Integer(16), Boolean.FALSE };

        final Struct oldStaticRoute = new StructImpl(staticRouteAttrNames,
                oldStaticRouteValues);

        final Struct newStaticRoute = new StructImpl(staticRouteAttrNames,
                newStaticRouteValues);

        ipRoutingTableMo.actionModifyStaticRoute(oldStaticRoute,
                newStaticRoute, coordinator);

        // Logged only after the action returns, so the report lists a change only when the action
        // call did not throw.
        ConfigurationReportLoggerFactory.getLogger().logAction(
                "IpRoutingTable", "actionModifyStaticRoute",
                new String[] { "oldStaticRoute", "newStaticRoute" },
                new Object[] { oldStaticRoute, newStaticRoute });

        logger.traceReturn(THIS_CLASS, "execute()");
    }

    @Override
    public void handleExecutionException(final Exception exception) {

        // A failure to modify is reported as information and not rethrown, so this package does
        // not stop the configuration on its own.
        ConfigurationReportLoggerFactory.getLogger().logInformation(
                "IpRoutingTable",
                new StringBuffer("Unable to modify the static route. ").append(
                        ExceptionHelper.convertToString(exception)).toString());
    }

    @Override
    public void handleTransactionException(final Exception exception)
            throws RbsConfigurationFailedException {
        // Unlike execution failures, transaction failures abort the configuration by wrapping the
        // cause.
        throw new RbsConfigurationFailedException("Transaction exception",
                "Caught a transaction exception", exception);
    }

}
