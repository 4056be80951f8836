/*
 * Parses and formats address entries that are tagged with their kind: "ip-<value>" gives type 0
 * and "fqdn-<value>" gives type 1, and toString writes that same form back. The one-argument split
 * splits on commas if the input contains any, otherwise on spaces after trimming. It then hands
 * the pieces to the two-argument split, which builds one FqdnOrIpAddress per piece.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.helper;

import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.AbstractParameters;

public class FqdnOrIpAddress {

    public static final String FQDN_OR_IP_ADDRESS_DELIMITER = "-";

    private final int addressType;
    private final String addressValue;

    public FqdnOrIpAddress(final int addressTypeIn, final String addressValueIn) {
        addressType = addressTypeIn;
        addressValue = addressValueIn;
    }

    public final int getAddressType() {
        return addressType;
    }

    public final String getAddressValue() {
        return addressValue;
    }

    public String toString() {

        String addressTypeName = "ip";
        // address type 1 is fqdn, 0 is ip
        if (addressType == 1) {
            addressTypeName = "fqdn";
        }

        return addressTypeName + FQDN_OR_IP_ADDRESS_DELIMITER + addressValue;
    }

    public static FqdnOrIpAddress[] split(final String addresses) {

        // Commas take priority, so "ip-a, fqdn-b" is split only on the comma.
        if (addresses.indexOf(",") != -1) {
            return split(addresses, ",");
        } else {
            return split(addresses.trim(), " ");
        }
    }

    public static final FqdnOrIpAddress[] split(final String addresses, final String delimiter) {

        final String[] separatedValues = AbstractParameters.split(addresses, delimiter);
        if (separatedValues == null) {
            return new FqdnOrIpAddress[0];
        }

        // The result has one slot per piece. A slot stays null if its tag is not exactly "ip" or
        // "fqdn", or if it has no hyphen.
        final FqdnOrIpAddress fqdnOrIpAddresses[] = new FqdnOrIpAddress[separatedValues.length];
        for (int i = 0; i < separatedValues.length; i++) {
            // The limit of 2 splits only at the first hyphen, so "fqdn-my-host" gives the tag
            // "fqdn" and the value "my-host". "ip-" gives the value "".
            final String nameValuePair[] = separatedValues[i].split(FQDN_OR_IP_ADDRESS_DELIMITER, 2);
            if (nameValuePair.length == 2) {
                if (nameValuePair[0].equals("ip")) {
                    fqdnOrIpAddresses[i] = new FqdnOrIpAddress(0, nameValuePair[1]);
                } else if (nameValuePair[0].equals("fqdn")) {
                    fqdnOrIpAddresses[i] = new FqdnOrIpAddress(1, nameValuePair[1]);
                }
            }
        }

        return fqdnOrIpAddresses;
    }
}
