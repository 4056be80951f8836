package se.elnolia.crbs.cat.mao.nodeaddresschange;

import java.util.ArrayList;

import se.elnolia.cello.ipoam.IpHostLinkMo;
import se.elnolia.cello.ipoam.IpMo;
import se.elnolia.cello.ipsec.VpnInterfaceMo;
import se.elnolia.cello.iptransport.IpInterfaceMo;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.crbs.cat.mao.interfaces.NodeAddressChangeInformer;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * @see Helper methods for retrieving data from MoRepository used in node address changed
 * detection and update.
 */
public class MoRepositoryHelper {

    /**
     * @see Class used for trace logging (shared with NodeAddressChangeHandler).
     */
    private static final Class THIS_CLASS = NodeAddressChangeHandler.class;
    /**
     * Logs under NodeAddressChangeHandler's name, so trace from this helper is grouped with the
     * handler's trace.
     */
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * @see The name of RbsConfiuration MO.
     */
    private static final String RBS_CONFIGURATION = "RbsConfiguration";
    /**
     * @see Configuration mode value of VpnInterface meaning IKE.
     */
    private static final int CONFIGURATION_MODE_IKE_VALUE = 1;
    /**
     * @see Configuration mode value of IpInterface meaning DHCP.
     */
    private static final int CONFIGURATION_MODE_DHCP_VALUE = 1;

    /**
     * @see Value passed to getCheckForHostLinkDynamicIpAddresses corresponding to
     * configuration mode IKE of VpnInterface.
     */
    public static final int DYNAMIC_CONFIGURATION_TYPE_IKE = 0;

    /**
     * @see Value passed to getCheckForHostLinkDynamicIpAddresses corresponding to
     * configuration mode DHCP of IpInterface.
     */
    public static final int DYNAMIC_CONFIGURATION_TYPE_DHCP = 1;

   
    /**
     * @param moRepository The repo.
     * @return The NodeAddressChangeInformer, <b>null</b> if not found.
     * @see Get the NodeAddressChangeInformer by looking at the RbsConfiguration
     * mo that implements the NodeAddressChangeInformer interface.
     */
    public static NodeAddressChangeInformer 
            getNodeAddressChangeInformer(MoRepositoryWrapper moRepository) {
        logger.traceEnter(THIS_CLASS, "getNodeAddressChangeInformer()");
        NodeAddressChangeInformer result = null;

        MoIterator moIterator = moRepository.lookupType(RBS_CONFIGURATION);

        // A null iterator is treated as no MOs of this type, so the method returns null.
        while (moIterator != null && moIterator.hasMoreElements()) {
            ManagedObject mo = moIterator.nextMo();
            // Only the first RbsConfiguration that implements the interface is used. Instances
            // that do not are logged and skipped.
            if (mo instanceof NodeAddressChangeInformer) {
                result = (NodeAddressChangeInformer) mo;
                break;
            } else {
                logger.traceAbnormal(THIS_CLASS,
                        "Found an instance of RbsConfiguration that does not"
                        + " implement NodeAddressChangeInformer");
            }
        }
        logger.traceReturn(THIS_CLASS, "getNodeAddressChangeInformer()");
        return result;
    }

    
    /**
     * @param moRepository The repo.
     * @return The ipv4 and/or ipv6 addresses found.
     * @see Get the ipv4- and/or ipv6-addresses from the IpMo.
     */
    public static String[] getIpMoAddresses(MoRepositoryWrapper moRepository) {
        logger.traceEnter(THIS_CLASS, "getIpMoAddresses()");
        MoIterator moIterator = moRepository.lookupType("Ip");
        String ipv4Address = null;
        String ipv6Address = null;
        // Every Ip MO is visited, and the last one read successfully wins. If its read fails part
        // way, values from an earlier MO may remain.
        while (moIterator != null && moIterator.hasMoreElements()) {
            ManagedObject mo = moIterator.nextMo();
            if (mo instanceof IpMo) {
                IpMo ipMo = (IpMo) mo;
                try {
                    ipv4Address = ipMo.getNodeIpAddress(null);
                    ipv6Address = ipMo.getNodeIpv6Address(null);
                } catch (MoAccessException e) {
                    logger.traceAbnormal(THIS_CLASS,
                        "getIpMoAddresses(): failed to get IpMo ipAddress");
                }
            }
        }
        int ipAddressCount = 0;
        // Only the ipv4 value is trimmed before the emptiness check. An ipv6 value made of blanks
        // still counts as present.
        boolean ipMoHasIpv4Address = ipv4Address != null 
            && ipv4Address.trim().length() != 0;
        boolean ipMoHasIpv6Address = ipv6Address != null 
            && ipv6Address.length() != 0;
        ipAddressCount += ipMoHasIpv4Address ? 1 : 0;
        ipAddressCount += ipMoHasIpv6Address ? 1 : 0;
        // The length is 0, 1 or 2. When both addresses are present, ipv4 is at index 0 and ipv6 at
        // index 1. An empty array means no usable address was found.
        String[] result = new String[ipAddressCount];
        int currentIpIndex = 0;
        if (ipMoHasIpv4Address) {
            result[currentIpIndex++] = ipv4Address;
            logger.traceDebug(THIS_CLASS, 
                    new StringBuffer().append("Found ipv4 address: ")
                        .append(ipv4Address).toString());
        }
        if (ipMoHasIpv6Address) {
            result[currentIpIndex++] = ipv6Address;
            logger.traceDebug(THIS_CLASS, 
                    new StringBuffer().append("Found ipv6 address: ")
                        .append(ipv6Address).toString());
        }
        logger.traceReturn(THIS_CLASS, "getIpMoAddresses()");
        return result;
    }

    /**
     * @param ipAddresses The addresses to check.
     * @return checks if the ip addresses are found in a IpHostLinkMo.
     * @see If the ip addresses are found in a host link dynamic ip address.
     */
    public static String[] getCheckForHostLinkDynamicIpAddresses(
            MoRepositoryWrapper moRepository, String[] ipAddresses,
            int dynamicConfigurationType) {
        logger.traceEnter(THIS_CLASS, "getCheckForHostLinkDynamicIpAddresses()");
        // One flag per input address, so each address appears at most once in the result however
        // many host links carry it.
        boolean[] addressFound = new boolean[ipAddresses.length];
        for (int ipAddressIndex = 0; ipAddressIndex < addressFound.length; ipAddressIndex++) {
            addressFound[ipAddressIndex] = false;
        }
        IpHostLinkMo[] ipHostLinkIkeMOs = getDynamicIpHostLinkMOs(moRepository,
                dynamicConfigurationType);
        int numberOfIpAddressesFound = 0;
        for (int hostLinkIndex = 0; hostLinkIndex < ipHostLinkIkeMOs.length; hostLinkIndex++) {
            String[] hostLinkMoAddresses = getHostLinkAddresses(ipHostLinkIkeMOs[hostLinkIndex]);

            // A null address array from a host link is treated like an empty one. Its link adds
            // nothing to the matches.
            for (int hostLinkAddressIndex = 0; hostLinkMoAddresses != null && 
                    hostLinkAddressIndex < hostLinkMoAddresses.length; hostLinkAddressIndex++) {
                for (int ipAddressIndex = 0; ipAddressIndex < ipAddresses.length; ipAddressIndex++) {
                    // Matching is exact string equality, with no trimming or normalisation. Every
                    // input element must be non-null or this call throws.
                    if (ipAddresses[ipAddressIndex].equals(hostLinkMoAddresses[hostLinkAddressIndex])) {
                        if (!addressFound[ipAddressIndex]) {
                            numberOfIpAddressesFound++;
                        }
                        addressFound[ipAddressIndex] = true;
                        logger.traceDebug(THIS_CLASS, 
                                new StringBuffer().append("Found address: ")
                                    .append(addressFound[ipAddressIndex]).toString());
                    }
                }
            }
        }
        // The result is sized by the number of matches counted above. The fill loop below then
        // walks the inputs in their original order, so returned addresses keep the order of
        // ipAddresses.
        String[] result = new String[numberOfIpAddressesFound];
        int resultIndex = 0;
        for (int ipAddressIndex = 0; ipAddressIndex < addressFound.length; ipAddressIndex++) {
            if (addressFound[ipAddressIndex]) {
                result[resultIndex++] = ipAddresses[ipAddressIndex];
                logger.traceDebug(THIS_CLASS,
                        new StringBuffer().append("Returned address: ")
                        .append(ipAddresses[ipAddressIndex]).toString());
            }
        }
        logger.traceReturn(THIS_CLASS, "getCheckForHostLinkDynamicIpAddresses()");
        return result;
    }
    
    

    /**
     * @param ipHostLinkMo The host link to read.
     * @return The ipv4 addresses followed by the converted ipv6 addresses.
     * @see Get the ipv4- and ipv6-addresses from the IpHostLinkMo. The ipv4-addresses 
     * are expected to be an array of strings and the ipv6-addresses are expected to be
     * an array of IpAddressInfo structs.
     */
    public static String[] getHostLinkAddresses(IpHostLinkMo ipHostLinkMo) {
        logger.traceEnter(THIS_CLASS, "getHostLinkAddresses()");
        logger.traceDebug(THIS_CLASS, "");
        // Get the string array.
        String[] ipv4Addresses = null;
        try {
            ipv4Addresses = ipHostLinkMo.getIpv4Addresses(null);
        } catch (MoAccessException e1) {
            logger.traceAbnormal(THIS_CLASS, "Could not get hostLink ipv4Addresses.");
        }
        // A failed or null read becomes an empty array, so one broken attribute does not stop the
        // ipv6 addresses from being read.
        if (ipv4Addresses == null) {
            ipv4Addresses = new String[0];
        }
        logger.traceDebug(THIS_CLASS, 
                new StringBuffer().append("Found ").append(ipv4Addresses.length)
                .append(" ipv4 addresses").toString());
        // Get array of IpAddressInfo structs.
        Struct[] ipv6AddressStructs = null;
        try {
            ipv6AddressStructs = ipHostLinkMo.getIpv6Addresses(null);
        } catch (MoAccessException e1) {
            logger.traceAbnormal(THIS_CLASS, "Could not get hostLink ipv6Addresses.");
        }
        if (ipv6AddressStructs == null) {
            ipv6AddressStructs = new Struct[0];
        }
        logger.traceDebug(THIS_CLASS, 
                new StringBuffer().append("Found ").append(ipv6AddressStructs.length)
                .append(" ipv6 addresses").toString());

        // Extract the actual IP address from the IpAddressInfo struct.
        String[] ipv6Addresses = new String[ipv6AddressStructs.length];
        int successfullyConvertedIpv6Addresses = 0;
        for (int i = 0; i < ipv6AddressStructs.length; i++) {
            try {
                // Any failure here, including a missing field or a value that is not a String, is
                // caught below. Only that one struct is dropped.
                String ipv6Address = (String) ipv6AddressStructs[i].getValue("ipAddress");
                logger.traceDebug(THIS_CLASS, 
                        new StringBuffer().append("Converted ipv6AddressStruct: ")
                        .append(ipv6Address).toString());
                // Filled only on success, so a struct that fails to convert leaves no gap. For
                // example, three structs with the middle one failing put two addresses in slots 0
                // and 1, and successfullyConvertedIpv6Addresses is 2.
                ipv6Addresses[successfullyConvertedIpv6Addresses++] =  ipv6Address;
            } catch (Exception e) { 
                logger.traceAbnormal(THIS_CLASS, 
                        "Could not get ip address from Ipv6AddressInfo struct.");
            }
        }

        // Transfer the string array and successfully converted ipv6 addresses to
        // an array of strings. 
        String[] result = new String[ipv4Addresses.length 
                                     + successfullyConvertedIpv6Addresses];
        int ipAddressIndex = 0;
        for (int i = 0; i < ipv4Addresses.length; i++) {
            result[ipAddressIndex++] = ipv4Addresses[i];
            logger.traceDebug(THIS_CLASS, 
                    new StringBuffer().append("Returned address: ")
                        .append(ipv4Addresses[i]).toString());
        }
        for (int i = 0; i < successfullyConvertedIpv6Addresses; i++) {
            result[ipAddressIndex++] = ipv6Addresses[i];
            logger.traceDebug(THIS_CLASS, 
                    new StringBuffer().append("Returned address: ")
                        .append(ipv6Addresses[i]).toString());
        }
        logger.traceReturn(THIS_CLASS, "getHostLinkAddresses()");
        return result;
    }

    /**
     * @param moRepository The repo.
     * @return Array with IpHostLinkMos that refer to a VpnInterface with configuration
     * mode IKE (IKE type) or an IpInterface with configuration mode DHCP (DHCP type).
     */
    public static IpHostLinkMo[] getDynamicIpHostLinkMOs(MoRepositoryWrapper moRepository, 
            int dynamicConfigurationType) {
        logger.traceEnter(THIS_CLASS, "getDynamicIpHostLinkMOs()");
        MoIterator moIterator = moRepository.lookupType("IpHostLink");
        ArrayList foundMOs = new ArrayList();

        while (moIterator != null && moIterator.hasMoreElements()) {
            ManagedObject mo = moIterator.nextMo();
            if (mo instanceof IpHostLinkMo) {
                IpHostLinkMo ipHostLinkMo = (IpHostLinkMo) mo;
                logger.traceDebug(THIS_CLASS, "Found IpHostLinkMo ");
                ManagedObject ipInterfaceMo = null;
                try {
                    ipInterfaceMo = ipHostLinkMo.getIpInterfaceMoRef(null);
                } catch (MoAccessException e1) {
                    logger.traceAbnormal(THIS_CLASS, "Failed to get ipInterfaceMoRef ");
                }
                if (ipInterfaceMo != null) {
                    // The reference type must match the requested mode: a VpnInterface for IKE, an
                    // IpInterface for DHCP. Links pointing anywhere else are ignored for that
                    // mode.
                    if ((dynamicConfigurationType == DYNAMIC_CONFIGURATION_TYPE_IKE 
                            && ipInterfaceMo instanceof VpnInterfaceMo)
                            || (dynamicConfigurationType == DYNAMIC_CONFIGURATION_TYPE_DHCP 
                                    && ipInterfaceMo instanceof IpInterfaceMo)) {
                        logger.traceDebug(THIS_CLASS, 
                                "Found IpHostLinkMo for dynamic configuration");

                        // Set before the try block so the log in the catch block names the
                        // interface whose mode read failed.
                        String interfaceType = "VpnInterface";
                        try {
                            if (dynamicConfigurationType 
                                    == DYNAMIC_CONFIGURATION_TYPE_IKE) {
                                VpnInterfaceMo vpnInterfaceMo = 
                                    (VpnInterfaceMo) ipInterfaceMo;
                                // Only links whose interface reports the mode value 1 are kept. A
                                // failed read skips this link but the loop goes on with the
                                // others.
                                if (vpnInterfaceMo.getConfigurationMode(null) 
                                        == CONFIGURATION_MODE_IKE_VALUE) {
                                    logger.traceDebug(THIS_CLASS, 
                                        "Found IpHostLinkMo with VpnInterfaceMo and "
                                        + "configuration mode IKE");
                                    foundMOs.add(mo);
                                }
                            } else {
                                interfaceType = "IpInterface";
                                IpInterfaceMo interfaceMo = (IpInterfaceMo) ipInterfaceMo;
                                if (interfaceMo.getConfigurationMode(null) 
                                        == CONFIGURATION_MODE_DHCP_VALUE) {
                                    logger.traceDebug(THIS_CLASS, 
                                        "Found IpHostLinkMo with IpInterfaceMo and "
                                        + "configuration mode DHCP");
                                    foundMOs.add(mo);
                                }        
                            }
                        } catch (MoAccessException e) {
                            logger.traceAbnormal(THIS_CLASS, 
                                    new StringBuffer().append("Could not get configuration "
                                            + "mode of ").append(interfaceType).append(".")
                                        .toString());
                        }
                    }
                }

            }
        }
        // The ArrayList is untyped, so the elements are cast back here. Only IpHostLinkMo
        // instances were added, so the cast holds.
        IpHostLinkMo[] result = new IpHostLinkMo[foundMOs.size()];
        for (int hostLinkIndex = 0; hostLinkIndex < result.length; hostLinkIndex++) {
            result[hostLinkIndex] = (IpHostLinkMo) foundMOs.get(hostLinkIndex);
        }
        logger.traceReturn(THIS_CLASS, "getDynamicIpHostLinkMOs()");
        return result;
    }

    /**
     * @param moRepository The repo.
     * @return The number of IpHostLink MO instances in the MoRepository.
     */
    public static int getIpHostLinkCount(MoRepositoryWrapper moRepository) {
        logger.traceEnter(THIS_CLASS, "getIpHostLinkCount()");
        // The same type name as in getDynamicIpHostLinkMOs, so the count covers all links that one
        // could inspect.
        MoIterator moIterator = moRepository.lookupType("IpHostLink");
        int ipHostLinkCount = 0;
        // Every IpHostLink instance is counted, whatever its interface type or mode.
        while (moIterator != null && moIterator.hasMoreElements()) {
            ipHostLinkCount++;
            moIterator.nextMo();
            
        }
        logger.traceReturn(THIS_CLASS, "getIpHostLinkCount()");
        return ipHostLinkCount;
    }

    /**
     * 
     * @param moRepository The repo.
     * @param ipAddressesToCheck The ip addresses for the ManagedElement.
     * @return True if the reachable ip address is dynamically assigned:
     *     -- It's found in a IpHostLink MO associated with a VpnInterface MO
     *        with configuarationMode 'typeIKE'.
     *     -- It's found in the list of returned ip addresses from the 
     *        ManagedElement as the only ip address. 
     *     False otherwise.
     */
    public static boolean hasDynamicConfigurationMode(MoRepositoryWrapper moRepository,
            String[] ipAddressesToCheck, int dynamicConfigurationModeType) {

        // Check IPsec MOs first.
        IpHostLinkMo[] ipHostLinksDynamic = 
            getDynamicIpHostLinkMOs(moRepository, dynamicConfigurationModeType);

        // Get those IpHostLink MOs" ip addresses that corresponds to the ip 
        // address of the ManagedElement given.
        String[] addressesDynamic =
            getCheckForHostLinkDynamicIpAddresses(moRepository, ipAddressesToCheck,
                dynamicConfigurationModeType);

        // True when at least one qualifying IpHostLink exists for the given type, even if none of
        // its addresses match, or when exactly one of the given addresses is matched. For example,
        // two matched addresses alone give false.
        return (ipHostLinksDynamic != null && ipHostLinksDynamic.length > 0)
            || addressesDynamic.length == 1;
    }    
}
