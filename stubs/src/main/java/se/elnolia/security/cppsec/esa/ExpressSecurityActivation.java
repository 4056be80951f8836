package se.elnolia.security.cppsec.esa;

/*
 * Stand-in of the node platform: ExpressSecurityActivation, with only what the load modules call.
 */

public interface ExpressSecurityActivation {

    EsaReturnVal install(String iscfFilePath, String rbsIntegrationCode, String userName, String logicalName)
            throws SecurityActivationException, SecurityActivationInputException;

    void activateSecurity(String iscfFilePath, String rbsIntegrationCode, String userName)
            throws SecurityActivationException, SecurityActivationInputException;

    EsaSecurityChecksums calculateChecksums(String iscfFilePath, String rbsIntegrationCode, String userName)
            throws SecurityActivationInputException;

    void finalizeActivation();

    void reset() throws SecurityActivationException;
}
