package se.elnolia.cello.ipoam;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: IpMo, with only what the load modules call.
 */

public interface IpMo extends ManagedObject {

    String getNodeIpAddress(Coordinator coordinator) throws MoAccessException;

    String getNodeIpv6Address(Coordinator coordinator) throws MoAccessException;

    ManagedObject getDnsAutoConfigInterfaceRef(Coordinator coordinator) throws MoAccessException;

    ManagedObject getIpAccessHostEtRef(Coordinator coordinator) throws MoAccessException;

    String getNodeIpv6InterfaceName(Coordinator coordinator) throws MoAccessException;

    int getWorkingMode(Coordinator coordinator) throws MoAccessException;

    void setDefDomainName(String defDomainName, Coordinator coordinator) throws MoAccessException;

    void setDnsAutoConfigInterfaceRef(ManagedObject interfaceRef, Coordinator coordinator) throws MoAccessException;

    void setDnsServerAddresses(String[] dnsServerAddresses, Coordinator coordinator) throws MoAccessException;

    void setIsDefDomainName(boolean isDefDomainName, Coordinator coordinator) throws MoAccessException;

    void setWorkingMode(int workingMode, Coordinator coordinator) throws MoAccessException;
}
