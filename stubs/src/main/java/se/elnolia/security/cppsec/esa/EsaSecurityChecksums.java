package se.elnolia.security.cppsec.esa;

/*
 * Stand-in of the node platform: EsaSecurityChecksums, with only what the load modules call.
 */

public interface EsaSecurityChecksums {

    String getSCSlvl1();

    String getSCSlvl2();

    String getSCSlvl3();

    String getSshdRSAfingerprint();
}
