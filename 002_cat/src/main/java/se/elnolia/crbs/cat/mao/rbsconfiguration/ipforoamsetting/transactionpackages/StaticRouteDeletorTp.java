/*
 * Deletes at most one static route from the routing table managed object at
 * ManagedElement=1,IpOam=1,Ip=1,IpRoutingTable=1, picking the route whose next hop and destination
 * equal the two constructor arguments. execute reads the route count, fetches the entries one by
 * one by index within the given coordinator's transaction, and deletes the first match. Each
 * deletion is written to the trace log and to the configuration report logger. Both exception
 * handlers log the failure and always rethrow it wrapped in RbsConfigurationFailedException,
 * keeping the original as the cause.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.transactionpackages;

import se.elnolia.cello.ipoam.IpRoutingTableMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.IpOamConfigurationService;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.IpOamConfigurationServiceImpl;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class StaticRouteDeletorTp implements TransactionPackage {

    private static final Class THIS_CLASS = StaticRouteDeletorTp.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private final String nextHop;
    private final String destinationIpAddr;
    /**
     * Taken from the singleton when the object is built, and used only to look up the routing
     * table managed object by its fixed path.
     */
    private IpOamConfigurationService ipOamConfigurationService = IpOamConfigurationServiceImpl.getInstance();

    public StaticRouteDeletorTp(String inDestinationIp, String inNextHop) {
        destinationIpAddr = inDestinationIp;
        nextHop = inNextHop;
    }

    @Override
    public void execute(Coordinator coordinator) throws MoAccessException, InactiveTransactionException {
        logger.traceEnter(THIS_CLASS, "execute()");

        IpRoutingTableMo ipRoutingTableMo = (IpRoutingTableMo) ipOamConfigurationService.getMo("ManagedElement=1,IpOam=1,Ip=1,IpRoutingTable=1");
        // The count is read once, so the loop visits indices 0 to count-1 as they stood at that
        // moment, each fetched through the same coordinator.
        int nrRoutingTableEntries = ipRoutingTableMo.actionNumberOfRoutes(coordinator);
        Struct routingTableEntry;
        for (int i = 0; i < nrRoutingTableEntries; i++) {
            routingTableEntry = ipRoutingTableMo.actionGetRoutingTableEntry(i, coordinator);
            // A route matches only when both fields equal the constructor arguments; if no entry
            // matches, nothing is deleted and execute returns normally.
            if (routingTableEntry.getValue("nextHopIpAddr").equals(nextHop) && routingTableEntry.getValue("destinationIpAddr").equals(destinationIpAddr)) {
                ipRoutingTableMo.actionDeleteStaticRoute(routingTableEntry, coordinator);
                logger.traceDebug(THIS_CLASS, "Delete one static route with destinationIpAddr=" + routingTableEntry.getValue("destinationIpAddr") + ", nextHopIpAddr=" + routingTableEntry.getValue("nextHopIpAddr") );
                // The report entry records every field name and value of the deleted route, in the
                // struct's own order.
                ConfigurationReportLoggerFactory.getLogger().logAction("IpRoutingTable", "actionDeleteStaticRoute", routingTableEntry.getNames(), routingTableEntry.getValues());
                // Only the first matching route is deleted
                break;
            }
        }

        logger.traceReturn(THIS_CLASS, "execute()");
    }

    @Override
    public void handleExecutionException(Exception exception) throws RbsConfigurationFailedException {
        logger.traceAbnormal(THIS_CLASS, "Unexpected exception during deleting of static routes: " + exception);
        // Always throws, so the caller sees any execution failure as a configuration failure with
        // the original exception attached.
        throw new RbsConfigurationFailedException("Execution exception while deleting static routes", "Caught an execution exception", exception);

    }

    @Override
    public void handleTransactionException(Exception exception) throws RbsConfigurationFailedException {
        logger.traceAbnormal(THIS_CLASS, "Unexpected transactional failure during deleting of static routes: " + exception);
        // Same pattern as the execution handler, but with a message naming a transaction failure.
        throw new RbsConfigurationFailedException("Transaction exception while deleting static routes", "Caught a transaction exception", exception);
    }

}
