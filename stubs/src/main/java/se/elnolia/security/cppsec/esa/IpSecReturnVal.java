package se.elnolia.security.cppsec.esa;

/*
 * Stand-in of the node platform: IpSecReturnVal, with only what the load modules call.
 */

public interface IpSecReturnVal {

    int getWantedIPSecLevel();

    CertInfo[] getIPSecCUSCertInfo();
}
