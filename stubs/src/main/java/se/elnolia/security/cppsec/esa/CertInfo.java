package se.elnolia.security.cppsec.esa;

/*
 * Stand-in of the node platform: CertInfo, with only what the load modules call.
 */

public interface CertInfo {

    String getSerialNumber();

    String getCertificateFingerprint();
}
