package se.elnolia.security.cppsec.esa;

/*
 * Stand-in of the node platform: IpSecInstallationException, with only what the load modules call.
 */

public class IpSecInstallationException extends Exception {
    public IpSecInstallationException() {
    }

    public IpSecInstallationException(String message) {
        super(message);
    }
}
