package se.elnolia.security.cppsec.esa;

/*
 * Stand-in of the node platform: EsaReturnVal, with only what the load modules call.
 */

public interface EsaReturnVal {

    int getWantedSecurityLevel();

    int getMinimumSecurityLevel();

    CertInfo[] getOamCertInfo();
}
