package se.elnolia.security.cppsec.esa;

/*
 * Stand-in of the node platform: IpSecInstallation, with only what the load modules call.
 */

public interface IpSecInstallation {

    IpSecReturnVal install(String iscfFilePath, String rbsIntegrationCode, String userName, String logicalName,
            String ipSecLdn) throws IpSecInstallationException, IpSecInstallationInputException;
}
