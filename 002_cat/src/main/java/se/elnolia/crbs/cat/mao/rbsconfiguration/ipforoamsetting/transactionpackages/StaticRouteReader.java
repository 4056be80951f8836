/*
 * Reads every static route of the routing table managed object at
 * ManagedElement=1,IpOam=1,Ip=1,IpRoutingTable=1 and converts each route into a StaticRoutesData
 * object. execute must run before either getter, because the array stays null until then.
 * getStaticRoutesData hands back the whole array, while getStaticRoute searches it by next hop. If
 * a route cannot be converted, an RbsConfigurationFailedException leaves execute and the read
 * stops there. Both transaction handlers log the reason at error level and rethrow it wrapped
 * under one shared fault title.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.transactionpackages;

import se.elnolia.cello.ipoam.IpRoutingTableMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.IpOamConfigurationService;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.IpOamConfigurationServiceImpl;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.StaticRoutesData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Reads the static routes from the MO path: ManagedElement=1,IpOam=1,Ip=1,IpRoutingTable=1
 * 
 */
public class StaticRouteReader implements TransactionPackage {

    private static final Class THIS_CLASS = StaticRouteReader.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private static final String STATIC_ROUTE_READER_FAULT = "Fault in StaticRouteReader";

    /**
     * Holds one element per route, in the order the managed object returned them; it is null
     * before execute and replaced on each execute call.
     */
    private StaticRoutesData[] staticRoutesData;

    /**
     * @see se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage#execute(se.elnolia.cello.transaction.Coordinator)
     * 
     * @param coordinator
     *            the coordinator
     * @throws se.elnolia.cello.moframework.MoAccessException
     */
    @Override
    public void execute(Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "execute()");
        IpOamConfigurationService ipOamConfigurationService = IpOamConfigurationServiceImpl.getInstance();

        IpRoutingTableMo ipRoutingTableMo = (IpRoutingTableMo) ipOamConfigurationService.getMo(
                "ManagedElement=1,IpOam=1,Ip=1,IpRoutingTable=1");

        // Obtaining the static routes
        Struct[] staticRoutes = ipRoutingTableMo.getStaticRoutes(coordinator);
        Struct aStaticRoute = null;

        // Catching each parameter and pumping it into the StaticRoutesData object
        int n = staticRoutes.length;
        // The array length equals the route count, so a table with no static routes yields an
        // empty array rather than null.
        staticRoutesData = new StaticRoutesData[n];
        for (int i = 0; i < n; i++) {
            aStaticRoute = staticRoutes[i];
            // If conversion throws, the exception leaves execute and the elements from this index
            // onward stay null in the new array.
            staticRoutesData[i] = makeStaticRoutesData(aStaticRoute);
        }
        logger.traceReturn(THIS_CLASS, "execute()");
    }

    /**
     * 
     * Creating a StaticRouteData object.
     * 
     * @param staticRoute
     *            (Struct)
     * @return aStaticRoutesData (StaticRoutesData)
     * @throws RbsConfigurationFailedException
     */
    private StaticRoutesData makeStaticRoutesData(Struct staticRoute)
            throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "makeStaticRoutesData()");
        StaticRoutesData aStaticRoutesData = null;

        try {

            // The index, redistribute and metric values are turned into text with toString, while
            // the three address fields must already be Strings. A missing value
            // (NullPointerException) or a non-String address (ClassCastException) falls into the
            // catch below and is rethrown as a configuration failure.
            String indexOfStaticRoute = staticRoute.getValue("indexOfStaticRoute").toString();
            String ipAddress = (String) staticRoute.getValue("ipAddress");
            String networkMask = (String) staticRoute.getValue("networkMask");
            String nextHopIpAddr = (String) staticRoute.getValue("nextHopIpAddr");
            String redistribute = staticRoute.getValue("redistribute").toString();
            String routeMetric = staticRoute.getValue("routeMetric").toString();

            aStaticRoutesData = new StaticRoutesData(indexOfStaticRoute, ipAddress, networkMask,
                    nextHopIpAddr, redistribute, routeMetric);

        } catch (Exception e) {
            String reason = "Incorrect values in the retrieved data, unable to convert attributes to StaticRouteData";
            // The generic catch means any conversion problem is reported with this one reason, and
            // the real exception is kept as the cause.
            throw new RbsConfigurationFailedException(STATIC_ROUTE_READER_FAULT, reason, e);
        }
        logger.traceReturn(THIS_CLASS, "makeStaticRoutesData()");
        return aStaticRoutesData;
    }

    /**
     * @see se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage#handleExecutionException(java.lang.Exception)
     */
    @Override
    public void handleExecutionException(Exception e) throws RbsConfigurationFailedException {

        // The reason names the managed object path so the log entry shows which read failed; the
        // method always throws after logging.
        final String reason = "ExecutionException. Unable to read static routes of the MO: "
                + "ManagedElement=1,IpOam=1,Ip=1,IpRoutingTable=1";
        logger.traceError(THIS_CLASS, reason);
        throw new RbsConfigurationFailedException(STATIC_ROUTE_READER_FAULT, reason, e);
    }

    /**
     * @see se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage#handleTransactionException(java.lang.Exception)
     */
    @Override
    public void handleTransactionException(Exception e)
            throws RbsConfigurationFailedException {

        // Mirrors the execution handler, differing only in the reason text.
        final String reason = "TransactionException. Unable to read static routes of the MO: "
                + "ManagedElement=1,IpOam=1,Ip=1,IpRoutingTable=1";
        logger.traceError(THIS_CLASS, reason);

        throw new RbsConfigurationFailedException(STATIC_ROUTE_READER_FAULT, reason, e);

    }

    /**
     * @return the staticRoutesData
     */
    public StaticRoutesData[] getStaticRoutesData() {
        // Returns the stored array itself, so changes a caller makes to its elements are seen by
        // later getStaticRoute calls.
        return staticRoutesData;
    }

    /**
     * A linear search that returns the first route whose next hop equals the argument, or null if
     * none does. For example, with routes whose next hops are A, B and B, asking for B returns the
     * second route.
     */
    public StaticRoutesData getStaticRoute(String inHopIpAddress) {

        for (int i = 0; i < staticRoutesData.length; i++) {
            if (staticRoutesData[i].getNextHopIpAddr().equals(inHopIpAddress)) {
                return staticRoutesData[i];
            }
        }
        return null;
    }
}
