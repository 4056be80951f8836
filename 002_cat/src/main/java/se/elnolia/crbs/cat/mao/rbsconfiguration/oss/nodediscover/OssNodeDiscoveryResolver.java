/*
 * Contract for reaching the OSS node-discovery services through a CORBA name service. Two methods
 * resolve typed remote references, and verifyOssConnectivity only checks that the lookup succeeds.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover;

import org.omg.CosNaming.NamingContextPackage.CannotProceed;
import org.omg.CosNaming.NamingContextPackage.InvalidName;
import org.omg.CosNaming.NamingContextPackage.NotFound;

public interface OssNodeDiscoveryResolver {

    public NodeDiscovery resolveNodeDiscovery() throws OssNodeDiscoveryException;

    public void verifyOssConnectivity() throws NotFound, CannotProceed, InvalidName,
            OssNodeDiscoveryException;

    public NodeSecurityIntegration resolveNodeSecurityIntegration() 
            throws OssNodeDiscoveryException;
}
