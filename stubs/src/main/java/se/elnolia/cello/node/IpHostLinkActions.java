package se.elnolia.cello.node;

import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: its IpHostLink MO keeps the IPv4 address assigned to it, by
 * actionAssignIpAddress or as ipAddress given at create, in ipv4Addresses, in the transaction of the
 * request, so it rolls back with it.
 */
final class IpHostLinkActions implements PlatformActions {

    public Object invoke(PlatformMo mo, String operation, Object[] args) throws Throwable {
        Coordinator coordinator = (Coordinator) args[args.length - 1];
        if (operation.equals("create") && mo.get("ipAddress") != null && mo.get("ipv4Addresses") == null) {
            mo.set("ipv4Addresses", new String[] {(String) mo.get("ipAddress")}, coordinator);
        } else if (operation.equals("actionAssignIpAddress")) {
            // actionAssignIpAddress(ipAddress, networkPrefixLength, defaultRouter0, defaultRouter1, defaultRouter2, broadcastAddress)
            mo.set("ipv4Addresses", new String[] {(String) args[0]}, coordinator);
        } else {
            return NOT_HANDLED;
        }
        return null;
    }
}
