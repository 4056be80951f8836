package se.elnolia.security.cppsec.esa;

/*
 * Stand-in of the node platform: IpSecInstallationInputException, with only what the load modules call.
 */

public class IpSecInstallationInputException extends Exception {
    public IpSecInstallationInputException() {
    }

    public IpSecInstallationInputException(String message) {
        super(message);
    }
}
