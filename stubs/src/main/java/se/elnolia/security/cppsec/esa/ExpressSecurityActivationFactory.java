package se.elnolia.security.cppsec.esa;

/*
 * Stand-in of the node platform: ExpressSecurityActivationFactory, with only what the load modules
 * call. The security activation of the node stand-in is plain: it reads the initial security
 * configuration file (ISCF) it is given, answers the node's security level 1 (activation raises no
 * level of the stand-in), and derives certificate fingerprints and checksums from the ISCF's
 * content.
 */

public final class ExpressSecurityActivationFactory {

    private ExpressSecurityActivationFactory() {
    }

    public static ExpressSecurityActivation createExpressSecurityActivation(final EsaMessageHandler messageHandler) {
        return new ExpressSecurityActivation() {

            public EsaReturnVal install(final String iscfFilePath, final String rbsIntegrationCode,
                    final String userName, final String logicalName) throws SecurityActivationInputException {
                final String fingerprint = Iscf.digest(iscfFilePath, "");
                report(messageHandler, "Installed security from " + iscfFilePath);
                return new EsaReturnVal() {
                    public int getWantedSecurityLevel() {
                        return Iscf.NODE_SECURITY_LEVEL;
                    }

                    public int getMinimumSecurityLevel() {
                        return Iscf.NODE_SECURITY_LEVEL;
                    }

                    public CertInfo[] getOamCertInfo() {
                        return new CertInfo[] {Iscf.certInfo(logicalName, fingerprint)};
                    }
                };
            }

            public void activateSecurity(final String iscfFilePath, final String rbsIntegrationCode,
                    final String userName) throws SecurityActivationInputException {
                Iscf.digest(iscfFilePath, "");
                report(messageHandler, "Activated security from " + iscfFilePath);
            }

            public EsaSecurityChecksums calculateChecksums(final String iscfFilePath, final String rbsIntegrationCode,
                    final String userName) throws SecurityActivationInputException {
                final String level1 = Iscf.digest(iscfFilePath, "1");
                final String level2 = Iscf.digest(iscfFilePath, "2");
                final String level3 = Iscf.digest(iscfFilePath, "3");
                final String sshKey = Iscf.digest(iscfFilePath, userName);
                return new EsaSecurityChecksums() {
                    public String getSCSlvl1() {
                        return level1;
                    }

                    public String getSCSlvl2() {
                        return level2;
                    }

                    public String getSCSlvl3() {
                        return level3;
                    }

                    public String getSshdRSAfingerprint() {
                        return sshKey;
                    }
                };
            }

            public void finalizeActivation() {
                report(messageHandler, "Security activation finalized");
            }

            public void reset() {
                report(messageHandler, "Security activation reset");
            }
        };
    }

    private static void report(final EsaMessageHandler messageHandler, final String information) {
        if (messageHandler != null) {
            messageHandler.reportProgress(information);
        }
    }
}
