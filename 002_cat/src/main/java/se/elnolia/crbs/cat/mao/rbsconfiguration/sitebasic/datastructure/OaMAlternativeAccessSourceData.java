/*
 * Holds an IP address and a network mask as two final strings, both set by the constructor and
 * read through getters, with no parsing or checking.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure;

public class OaMAlternativeAccessSourceData {
    private final transient String ipAddress;
    private final transient String networkMask;

    public OaMAlternativeAccessSourceData(final String inIpAddress, final String inNetworkMask) {
        this.ipAddress = inIpAddress;
        this.networkMask = inNetworkMask;
    }

    /**
     * @return the ipAddress
     */
    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * @return the networkMask
     */
    public String getNetworkMask() {
        return networkMask;
    }
}
