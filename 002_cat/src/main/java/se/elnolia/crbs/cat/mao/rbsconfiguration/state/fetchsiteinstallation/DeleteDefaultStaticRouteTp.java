/*
 * Deletes the first IP routing table entry whose next hop equals a given address, retrying until
 * it succeeds. execute walks the table by index, deletes the first match and sets successful. Each
 * failure handler stores the exception and logs an information line without throwing. loop is then
 * called with the number of attempts so far: it sleeps and returns true to ask for another attempt
 * while no deletion has succeeded, and throws once the count reaches NBR_OF_RETRIES.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.state.fetchsiteinstallation;

import se.elnolia.cello.ipoam.IpRoutingTableMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.moframework.NotHandledAttributeTypeException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.LoopableTransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Deletes the static route with the given next hop from the routing table.
 * The TP is looped, with a delay between attempts, until the route has been
 * removed or the number of retries is exhausted.
 */
public class DeleteDefaultStaticRouteTp implements LoopableTransactionPackage {
    private static final Class THIS_CLASS = DeleteDefaultStaticRouteTp.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    /**
     * Delay in milliseconds, as passed to Thread.sleep, so each retry waits one second.
     */
    private static final int DELAY_BETWEEN_RETRIES = 1000;
    private static final int NBR_OF_RETRIES = 20;

    private final MoRepositoryWrapper aMoRepository;
    private final String nextHop;
    /**
     * Static, so the two setters below change the delay for every instance at once; the reset
     * restores 1000 ms.
     */
    private static int delayBetweenRetries = DELAY_BETWEEN_RETRIES;
    /**
     * Never cleared once set, so after one deletion loop always returns false.
     */
    private boolean successful;
    /**
     * Last failure from either handler; it stays null if attempts only failed to find a matching
     * route.
     */
    private Exception exception;

    public DeleteDefaultStaticRouteTp(final GenericMaoContext aGenericMaoContext, final String inNextHop) {
        aMoRepository = aGenericMaoContext.getMoRepositoryWrapper();
        this.nextHop = inNextHop;
    }

    public static void setDelayBetweenRetriesForBT(final int delayBetweenRetriesIn) {
        delayBetweenRetries = delayBetweenRetriesIn;
    }

    public static void resetDelayBetweenRetriesForBT() {
        delayBetweenRetries = DELAY_BETWEEN_RETRIES;
    }

    @Override
    public void execute(final Coordinator aCoordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "execute()");
        final IpRoutingTableMo ipRoutingTableMo = (IpRoutingTableMo) aMoRepository.lookup("ManagedElement=1,IpOam=1,Ip=1,IpRoutingTable=1");

        // The route count is read once, and entries are fetched by index from 0 to that count
        // minus one.
        final int nrRoutingTableEntries = ipRoutingTableMo.actionNumberOfRoutes(aCoordinator);
        for (int i = 0; i < nrRoutingTableEntries; i++) {
            final Struct routingTableEntry = ipRoutingTableMo.actionGetRoutingTableEntry(i, aCoordinator);
            // Only the first route with this next hop is deleted per attempt, because the loop
            // breaks right after it.
            if (routingTableEntry.getValue("nextHopIpAddr").equals(nextHop)) {
                traceRoute(routingTableEntry);
                ipRoutingTableMo.actionDeleteStaticRoute(routingTableEntry, aCoordinator);
                successful = true;
                logger.traceDebug(THIS_CLASS, "Removed static route to " + nextHop);
                break;
            }
        }

        logger.traceReturn(THIS_CLASS, "execute()");
    }

    /**
     * Logs the route as "name=value" pairs joined by ", ", pairing names and values by index.
     */
    private void traceRoute(final Struct route) throws NotHandledAttributeTypeException, MoNotFoundException {
        final StringBuffer sb = new StringBuffer();
        final String[] names = route.getNames();
        final Object[] values = route.getValues();

        for (int n = 0; n < names.length; n++) {
            sb.append((n > 0 ? ", " : "") + names[n] + "=" + values[n]);
        }
        logger.traceDebug(THIS_CLASS, sb.toString());
    }

    @Override
    public void handleExecutionException(final Exception exceptionIn) {
        this.exception = exceptionIn;
        ConfigurationReportLoggerFactory.getLogger().logInformation("IpRoutingTable", "Unable to remove route. nextHopIpAddr: " + nextHop);
    }

    @Override
    public void handleTransactionException(final Exception exceptionIn) {
        // Transaction failures are handled the same way as execution failures.
        handleExecutionException(exceptionIn);
    }

    @Override
    public boolean loop(final int noOfLoops) throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "loop() " + noOfLoops);
        if (!successful) {
            if (noOfLoops >= NBR_OF_RETRIES) {
                final String msg = "Failed to remove static route to " + nextHop + ", reason: " + exception + " after "
                        + noOfLoops + " attempts";
                logger.traceDebug(THIS_CLASS, msg);
                // A stored RbsConfigurationFailedException is rethrown as is; anything else,
                // including a null when no route was ever found, becomes the cause of a new one.
                if (exception instanceof RbsConfigurationFailedException) {
                    throw (RbsConfigurationFailedException) exception;
                } else {
                    throw new RbsConfigurationFailedException("Static route", "Failed to remove static route", exception);
                }
            }

            try {
                Thread.sleep(delayBetweenRetries);
            } catch (InterruptedException willNotHappen) {
                logger.traceDebug(THIS_CLASS, "execute() Interrupted will sleeping before next attempt");
            }
            // Logged time uses the constant, not the current delay: noOfLoops 4 gives (5 * 1000) /
            // 1000 = 5 seconds.
            logger.traceDebug(THIS_CLASS, "loop() " + ((noOfLoops + 1) * DELAY_BETWEEN_RETRIES / 1000) + " seconds");
        }

        logger.traceReturn(THIS_CLASS, "loop() noOfLoops: " + noOfLoops + ", successfull: " + successful);
        // True asks for another attempt; false ends the loop once the route has been deleted.
        return !successful;
    }
}
