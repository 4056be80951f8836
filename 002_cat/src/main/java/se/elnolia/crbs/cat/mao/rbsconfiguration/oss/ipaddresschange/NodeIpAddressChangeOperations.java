/*
 * Declares the single operation that servants implement and stubs forward: reporting a node's old
 * and new IP address with a Reason and a notification ID.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange;

import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange.NodeIpAddressChangePackage.NotAcceptedException;

/**
 * Operations of the NodeIpAddressChange CORBA interface.
 */
public interface NodeIpAddressChangeOperations
{
  void notificationOfChangedIpAddress (java.lang.String nodeId, java.lang.String oldIpAddress, java.lang.String newIpAddress, Reason reason, java.lang.String notificationID) throws NotAcceptedException;
}
