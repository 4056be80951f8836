package se.elnolia.cello.node;

import java.util.List;

import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.moframework.StructImpl;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: the actions of its IpRoutingTable MO. The routing table is the static
 * routes given, in the order added, kept in the attribute staticRoutes (indexOfStaticRoute, from 1 in that
 * order, ipAddress, networkMask, nextHopIpAddr, routeMetric, redistribute); the table entry i (from 0) is
 * route i as destinationIpAddr, destinationNetworkMask, nextHopIpAddr, routeMetric. Each change sets
 * staticRoutes in the action's transaction, so it rolls back with it.
 */
final class IpRoutingTableActions implements PlatformActions {

    private static final String[] ROUTE = {"indexOfStaticRoute", "ipAddress", "networkMask", "nextHopIpAddr",
        "routeMetric", "redistribute"};

    public Object invoke(PlatformMo mo, String operation, Object[] args) throws Throwable {
        Coordinator coordinator = (Coordinator) args[args.length - 1];
        List routes = mo.list("staticRoutes");
        if (operation.equals("actionNumberOfRoutes")) {
            return new Integer(routes.size());
        } else if (operation.equals("actionGetRoutingTableEntry")) {
            Struct route = (Struct) routes.get(((Integer) args[0]).intValue());
            return new StructImpl(new String[] {"destinationIpAddr", "destinationNetworkMask", "nextHopIpAddr", "routeMetric"},
                    new Object[] {route.getValue("ipAddress"), route.getValue("networkMask"), route.getValue("nextHopIpAddr"),
                        route.getValue("routeMetric")});
        } else if (operation.equals("actionAddStaticRoute")) {
            // actionAddStaticRoute(ipAddress, networkMask, nextHopIpAddr, routeMetric, redistribute)
            routes.add(new StructImpl(ROUTE, new Object[] {null, args[0], args[1], args[2], args[3], args[4]}));
        } else if (operation.equals("actionDeleteStaticRoute")) {
            // the table entry of the route
            Struct entry = (Struct) args[0];
            routes.remove(find(routes, entry.getValue("destinationIpAddr"), entry.getValue("destinationNetworkMask"),
                    entry.getValue("nextHopIpAddr")));
        } else if (operation.equals("actionModifyStaticRoute")) {
            // the old route and the new, as staticRoutes holds them
            Struct old = (Struct) args[0];
            int index = routes.indexOf(find(routes, old.getValue("ipAddress"), old.getValue("networkMask"),
                    old.getValue("nextHopIpAddr")));
            if (index >= 0) {
                routes.set(index, args[1]);
            }
        } else {
            return NOT_HANDLED;
        }
        Struct[] numbered = new Struct[routes.size()];
        for (int i = 0; i < numbered.length; i++) {
            Struct route = (Struct) routes.get(i);
            numbered[i] = new StructImpl(ROUTE, new Object[] {new Integer(i + 1), route.getValue("ipAddress"),
                route.getValue("networkMask"), route.getValue("nextHopIpAddr"), route.getValue("routeMetric"),
                route.getValue("redistribute")});
        }
        mo.set("staticRoutes", numbered, coordinator);
        return null;
    }

    /** The route to that destination through that next hop, or null. */
    private static Struct find(List routes, Object ipAddress, Object networkMask, Object nextHopIpAddr) throws Throwable {
        for (int i = 0; i < routes.size(); i++) {
            Struct route = (Struct) routes.get(i);
            if (route.getValue("ipAddress").equals(ipAddress) && route.getValue("networkMask").equals(networkMask)
                    && route.getValue("nextHopIpAddr").equals(nextHopIpAddr)) {
                return route;
            }
        }
        return null;
    }
}
