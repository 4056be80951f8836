package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure;

import java.io.IOException;

import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.ParserHelper;

/**
 * Container class for IPSEC attribute ipAddressRange
 */
public class TrafficSelectorIpAddressRange {

    /**
     * The address is kept as given; only the mask is parsed, so a bad mask fails construction with
     * an IOException.
     */
    private final transient String ipAddress;
    private final transient Integer mask;

    /**
     * Creates a TrafficSelectorIpAddressRange using snmp data
     * 
     * @param ipAddress
     *            The variable value
     * @param mask
     *            The variable value
     * @throws IOException
     *             If a variable <b>value</b> cannot be converted to the expected java type
     */
    public TrafficSelectorIpAddressRange(final String ipAddress, final String mask) throws IOException {
        this.ipAddress = ipAddress;
        this.mask = ParserHelper.convertIntegerAttribute("mask", mask);
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public Integer getMask() {
        return mask;
    }

}
