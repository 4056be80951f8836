package se.elnolia.crbs.cat.mao.rbsconfiguration.helper;

import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.AbstractParameters;

/**
 * Pairs are written as "ip-fqdn" in that order; toString and split use the same delimiter.
 */
public class FqdnIpAddressPair {

    public static final String FQDN_IP_ADDRESS_PAIR_DELIMITER = "-";

    private String ipAddress;
    private String fqdn;

    public FqdnIpAddressPair(final String ipAddressIn, final String fqdnIn) {
        ipAddress = ipAddressIn;
        fqdn = fqdnIn;
    }

    public final String getIpAddress() {
        return ipAddress;
    }

    public final String getFqdn() {
        return fqdn;
    }

    public void setIpAddress(final String ipAddressIn) {
        ipAddress = ipAddressIn;
    }

    public void setFqdn(final String fqdnIn) {
        fqdn = fqdnIn;
    }

    public String toString() {

        return ipAddress + FQDN_IP_ADDRESS_PAIR_DELIMITER + fqdn;
    }

    public static FqdnIpAddressPair[] split(final String addresses) {

        // A comma anywhere makes comma the only separator; otherwise input is trimmed and split on
        // spaces.
        if (addresses.indexOf(",") != -1) {
            return split(addresses, ",");
        } else {
            return split(addresses.trim(), " ");
        }
    }

    public static final FqdnIpAddressPair[] split(final String addresses, final String delimiter) {

        final String[] separatedValues = AbstractParameters.split(addresses, delimiter);
        if (separatedValues == null) {
            return new FqdnIpAddressPair[0];
        }

        // The result keeps the input length; entries that do not split into at least two parts stay
        // null, so callers must check each element.
        final FqdnIpAddressPair fqdnIpAddressPairs[] = new FqdnIpAddressPair[separatedValues.length];
        for (int i = 0; i < separatedValues.length; i++) {
            final String fqdnIpAddressPair[] = AbstractParameters.split(separatedValues[i], FQDN_IP_ADDRESS_PAIR_DELIMITER);
            // The first part is the IP address; any further parts belong to the FQDN, such as an FQDN
            // with a hyphen, and are joined back with the delimiter.
            if (fqdnIpAddressPair.length >= 2) {
                final StringBuilder fqdnBuilder = new StringBuilder(fqdnIpAddressPair[1]);
                for (int j = 2; j < fqdnIpAddressPair.length; j++) {
                    fqdnBuilder.append(FQDN_IP_ADDRESS_PAIR_DELIMITER).append(fqdnIpAddressPair[j]);
                }
                fqdnIpAddressPairs[i] = new FqdnIpAddressPair(fqdnIpAddressPair[0], fqdnBuilder.toString());
            }
        }

        return fqdnIpAddressPairs;
    }
}
