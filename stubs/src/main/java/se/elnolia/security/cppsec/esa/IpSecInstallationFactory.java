package se.elnolia.security.cppsec.esa;

/*
 * Stand-in of the node platform: IpSecInstallationFactory, with only what the load modules call.
 * The IPsec certificate installation of the node stand-in is plain: it reads the initial security
 * configuration file (ISCF) it is given, answers IPsec level 1 and a certificate whose fingerprint
 * is derived from the ISCF's content.
 */

public final class IpSecInstallationFactory {

    private IpSecInstallationFactory() {
    }

    public static IpSecInstallation createIpSecInstallation(final EsaMessageHandler messageHandler) {
        return new IpSecInstallation() {
            public IpSecReturnVal install(final String iscfFilePath, final String rbsIntegrationCode,
                    final String userName, final String logicalName, final String ipSecLdn)
                    throws IpSecInstallationInputException {
                final String fingerprint;
                try {
                    fingerprint = Iscf.digest(iscfFilePath, ipSecLdn);
                } catch (final SecurityActivationInputException e) {
                    throw new IpSecInstallationInputException(e.getMessage());
                }
                if (messageHandler != null) {
                    messageHandler.reportProgress("Installed IPsec certificates from " + iscfFilePath);
                }
                return new IpSecReturnVal() {
                    public int getWantedIPSecLevel() {
                        return 1;
                    }

                    public CertInfo[] getIPSecCUSCertInfo() {
                        return new CertInfo[] {Iscf.certInfo(logicalName, fingerprint)};
                    }
                };
            }
        };
    }
}
