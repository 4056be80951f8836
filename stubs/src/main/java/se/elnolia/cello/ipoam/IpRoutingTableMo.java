package se.elnolia.cello.ipoam;

import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.ManagedObject;

/*
 * Stand-in of the node platform: IpRoutingTableMo, with only what the load modules call.
 */

public interface IpRoutingTableMo extends ManagedObject {

    void actionAddStaticRoute(String ipAddress, String networkMask, String nextHopIpAddr, int routeMetric, boolean redistribute, Coordinator coordinator) throws MoAccessException;

    void actionDeleteStaticRoute(Struct staticRoute, Coordinator coordinator) throws MoAccessException;

    Struct actionGetRoutingTableEntry(int index, Coordinator coordinator) throws MoAccessException;

    void actionModifyStaticRoute(Struct oldStaticRoute, Struct newStaticRoute, Coordinator coordinator) throws MoAccessException;

    int actionNumberOfRoutes(Coordinator coordinator) throws MoAccessException;

    int[] getIndexOfDeletableStaticRoutes(Coordinator coordinator) throws MoAccessException;

    Struct[] getStaticRoutes(Coordinator coordinator) throws MoAccessException;
}
