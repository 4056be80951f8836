package se.elnolia.crbs.cat.mao.rbsconfiguration.npc.datastructure;

import java.io.IOException;

/**
 * Transport Network parameters.
 */
public class TransportNetworkData {

    /** The RBS IP address. */
    public final transient String ipAddress;
    
    /** The Default Router IP address. */
    public final transient String defaultRouter;
    
    /** Network Prefix Length. */
    public final transient Integer networkPrefixLength;
    
    /** The Enodeb ID. */
    public final transient String eNBId;

    /** The ENB PLMN ID. */
    public final transient String eNBPlmnId;

    /** MME Ip address. */
    public final transient String mmeIpAddress;

    /** Domain Name. */
    public final transient String domainName;
    
    /**
     * Construct a transport network data object.
     * @param ipAddressIn The ip address.
     * @param defaultRouterIn The default router address.
     * @param subnetworkMaskIn The subnetwork mask, which is transformed to the network prefix length. 
     * @param eNBIdIn The eNBId.
     * @param eNBPlmnIdIn The PLMN ID.
     * @param mmeIpAddressIn The MME IP address.
     * @param domainNameIn The domain name.
     * @throws IOException if data input is corrupted.
     */
    public TransportNetworkData(final String ipAddressIn, final String defaultRouterIn,
            final String subnetworkMaskIn, final String eNBIdIn,
            final String eNBPlmnIdIn, final String mmeIpAddressIn, final String domainNameIn) throws IOException {
        // The checks run first so that a missing mandatory value gives a clear IOException before
        // the mask is parsed.
        verifyInputParams(ipAddressIn, defaultRouterIn, subnetworkMaskIn, mmeIpAddressIn);
        this.ipAddress = ipAddressIn;
        this.defaultRouter = defaultRouterIn;
        // This can throw IOException for a non-contiguous mask and NumberFormatException for
        // non-numeric parts.
        this.networkPrefixLength = convertSubnetToNetworkPrefix(subnetworkMaskIn);
        this.eNBId = eNBIdIn;
        this.eNBPlmnId = eNBPlmnIdIn;
        this.mmeIpAddress = mmeIpAddressIn;
        this.domainName = domainNameIn;
    }

    private void verifyInputParams(final String ipAddressInput, final String defaultRouterInput, final String subnetworkMaskInput,
            final String mmeIpAddressInput) throws IOException {
        if (ipAddressInput == null) {
            throw new IOException("Invalid NPC Configuration file: ipAddress is missing.");
        }
        if (defaultRouterInput == null) {
            throw new IOException("Invalid NPC Configuration file: defaultRouter is missing.");
        }
        if (subnetworkMaskInput == null) {
            throw new IOException("Invalid NPC Configuration file: subnetworkMask is missing.");
        }
        if (mmeIpAddressInput == null) {
            throw new IOException("Invalid NPC Configuration file: mmeIpAddress is missing.");
        }
    }

    private Integer convertSubnetToNetworkPrefix(final String subnetworkMask) throws IOException {
        // This takes a dotted four-part mask; a mask with fewer dots makes the substring calls
        // throw at runtime.
        String networkPrefixBinary = "";
        final int firstPeriod = subnetworkMask.indexOf('.');
        final int secondPeriod = subnetworkMask.indexOf('.', firstPeriod + 1);
        final int thirdPeriod = subnetworkMask.indexOf('.', secondPeriod + 1);
        final int snFieldA = Integer.parseInt(subnetworkMask.substring(0, firstPeriod));
        final int snFieldB = Integer.parseInt(subnetworkMask.substring(firstPeriod + 1, secondPeriod));
        final int snFieldC = Integer.parseInt(subnetworkMask.substring(secondPeriod + 1, thirdPeriod));
        final int snFieldD = Integer.parseInt(subnetworkMask.substring(thirdPeriod + 1));
        networkPrefixBinary = new StringBuffer().append(Integer.toBinaryString(snFieldA)).append(Integer.toBinaryString(snFieldB))
                                        .append(Integer.toBinaryString(snFieldC)).append(Integer.toBinaryString(snFieldD)).toString();
        
        // A valid mask has no zero bit before its last one bit
        final int lastOne = networkPrefixBinary.lastIndexOf('1');
        final int firstZero = networkPrefixBinary.indexOf('0');
        // With a contiguous mask the ones run from the start; an all-zero string has no '1', so
        // lastOne is -1 and it passes.
        if (firstZero != -1 && firstZero < lastOne) {
            final String msg = new StringBuffer().append("SubnetworkMask ").append(subnetworkMask).append(" is not a valid mask").toString();
            throw new IOException(msg);
        }
        return new Integer(networkPrefixBinary.lastIndexOf('1') + 1);
    }
}
