package se.elnolia.cello.node;

import java.net.InetAddress;

/*
 * Stand-in of the node platform: actionPing of its IpOam MO pings the address from this machine and
 * answers as the node's ping does: "<address> is alive", or "no answer from <address>".
 */
final class IpOamActions implements PlatformActions {

    public Object invoke(PlatformMo mo, String operation, Object[] args) throws Throwable {
        if (!operation.equals("actionPing")) {
            return NOT_HANDLED;
        }
        String address = (String) args[0];
        return InetAddress.getByName(address).isReachable(1000) ? address + " is alive" : "no answer from " + address;
    }
}
