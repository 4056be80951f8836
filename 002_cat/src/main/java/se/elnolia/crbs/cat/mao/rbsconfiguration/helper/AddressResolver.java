package se.elnolia.crbs.cat.mao.rbsconfiguration.helper;

import java.net.InetAddress;
import java.net.UnknownHostException;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class AddressResolver {

    private static final Class THIS_CLASS = AddressResolver.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * This method is used to get an ip address from DNS based on the fqdn
     * 
     * @param fqdn
     *            fqdn to resolve
     * @return resolved ip address
     */
    public static String getIpAddressFromFqdn(String fqdn) throws UnknownHostException {

        logger.traceDebug(THIS_CLASS, "Resolve FQDN from DNS: " + fqdn);

        // Throws UnknownHostException when the name cannot be resolved, so callers never get a
        // result for an unknown name.
        InetAddress inetAddress = InetAddress.getByName(fqdn);

        String result = null;
        if (inetAddress != null) {
            result = inetAddress.getHostAddress();
        }

        logger.traceDebug(THIS_CLASS, "Succeed to resolve FQDN from DNS: " + fqdn + " " + result);

        return result;
    }

    /**
     * This method is used to get the fqdn from DNS based on the ip address
     * 
     * @param ipAddress
     *            ip address to resolve
     * @return resolved fqdn, or an empty string if the address could not be resolved to a name
     */
    public static String getFqdnFromIpAddress(String ipAddress) throws UnknownHostException {

        logger.traceDebug(THIS_CLASS, "Resolve IP from DNS: " + ipAddress);

        final InetAddress inetAddress = InetAddress.getByName(ipAddress);

        // getCanonicalHostName returns the literal address text when reverse lookup fails, which
        // is mapped to an empty string here.
        String result = inetAddress.getCanonicalHostName();
        // Case-insensitive because IPv6 literals may differ only in letter case.
        if (result.equalsIgnoreCase(ipAddress)) {
            result = "";
        }

        logger.traceDebug(THIS_CLASS, "Succeed to resolve IP from DNS: " + ipAddress + "" + result);

        return result;
    }

}
