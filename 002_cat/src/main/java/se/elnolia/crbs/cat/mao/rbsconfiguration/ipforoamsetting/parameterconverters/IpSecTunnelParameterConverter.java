/*
 * Converts IpSecTunnelData into the attributes and LDN of an IpSecTunnel object under IpSec=1. The
 * constructor fills a map from protocol name to protocol number. convert() uses that map to turn
 * the tunnel's protocol name into a one-element int array, then adds the address ranges, label,
 * transforms, priority and two wrapped references. getLdn() adds "IpSecTunnel=<id>" under the same
 * fixed IpSec LDN that IpSecParameterConverter returns.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.parameterconverters;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.AttrList;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.rollback.StringReplacingManagedObject;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpSecTunnelData;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * This class is responsible to convert ipSecTunnelData and the related fields to AttrList.
 * 
 * 
 */
public class IpSecTunnelParameterConverter extends MoParameterConverterBase {
    private static final Class THIS_CLASS = IpSecTunnelParameterConverter.class;
    private static final AbstractLogger logger = LoggingService
            .getLogger(THIS_CLASS.getName());

    private final IpSecTunnelData ipSecTunnelData;
    
    // traffic selector protocol names
    private final String RAWIP = "RAWIP";
    private final String SCTP = "SCTP";
    private final String UDP = "UDP";
    private final String TCP = "TCP";
    private final String ICMP = "ICMP";
    private final String ANY = "ANY";
    
    /**
     * The map is filled once in the constructor and only read afterwards. Keys are upper-case
     * names, and values are the matching IP protocol numbers.
     */
    protected final Map tsProtocolsMap;
    
    public IpSecTunnelParameterConverter(final IpSecTunnelData inIpSecTunnelData){
        ipSecTunnelData = inIpSecTunnelData;
        tsProtocolsMap = new HashMap();
        tsProtocolsMap.put(ANY, new Integer(0));
        tsProtocolsMap.put(ICMP, new Integer(1));
        tsProtocolsMap.put(TCP, new Integer(6));
        tsProtocolsMap.put(UDP, new Integer(17));
        tsProtocolsMap.put(SCTP, new Integer(132));
        tsProtocolsMap.put(RAWIP, new Integer(255));
    }
        
    /**
     * 
     * @see se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.parameterconverters.
     * MoParameterConverterBase#convert()
     */
    @Override
    public AttrList convert() throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "convert()");
        final AttrListImpl attrList = new AttrListImpl();

        // The protocol name is turned into a number before any attribute is added. This lookup
        // never adds an error; unknown names become ANY.
        final int[] tsProtocol = handleTsProtocols(ipSecTunnelData.getTsProtocols());
        addElementCheckNull("tsRemoteIpAddressRanges", ipSecTunnelData
                .getTsRemoteIpAddressRanges(), attrList);
        addElementCheckNull("tsLocalIpAddressRanges", ipSecTunnelData
                .getTsLocalIpAddressRanges(), attrList);
        addElementCheckNull("tsProtocols", tsProtocol, attrList);
        
        addElementCheckNull("userLabel", ipSecTunnelData.getUserLabel(),
                attrList);
        addElementCheckNull("allowedTransforms", ipSecTunnelData
                .getAllowedTransforms(), attrList);
        
        // ikePeerRef and vpnInterfaceRef are added without any null check. A missing LDN is still
        // wrapped and stored, unlike the access control list reference in the interface converter.
        final StringReplacingManagedObject ikePeerRefLdnManagedObject = 
            new StringReplacingManagedObject(ipSecTunnelData.getIkePeerRefLdn());
        attrList.addElement("ikePeerRef", ikePeerRefLdnManagedObject);
            
        final StringReplacingManagedObject vpnInterfaceRefLdnManagedObject = 
            new StringReplacingManagedObject(ipSecTunnelData.getVpnInterfaceRefLdn());
        attrList.addElement("vpnInterfaceRef", vpnInterfaceRefLdnManagedObject);
        
        addElementCheckNull("priority", ipSecTunnelData.getPriority(),
                attrList);
        
        logger.traceReturn(THIS_CLASS, "convert()");
        return attrList;
    }
    
    /**
     * Converts the tsProtocols name to its protocol number.
     * 
     * @param tsProtocols
     * @return a single-element array with the protocol number; ANY if the name is null or unknown.
     */
    private int[] handleTsProtocols(final String tsProtocols) {

        logger.traceEnter(THIS_CLASS, "handleTsProtocols()");

        // The default is the ANY entry, 0. It is used when the name is null or does not match any
        // key.
        Integer returnValue = (Integer) tsProtocolsMap.get(ANY);
        // The match ignores case because the name is upper-cased with the default locale first.
        // For example, "udp" becomes "UDP", which maps to 17, while "foo" keeps the default of 0.
        if ((tsProtocols != null) && tsProtocolsMap.containsKey(tsProtocols.toUpperCase(Locale.getDefault()))) {

            returnValue = (Integer) tsProtocolsMap.get(tsProtocols.toUpperCase(Locale.getDefault()));
        }
        // The Integer is auto-unboxed into the array. It is never null here, because the ANY key
        // is always present in the map.
        int[] returnArray = {returnValue};
        logger.traceReturn(THIS_CLASS, "handleTsProtocols()");
        return returnArray;
    }

    @Override
    public String getLdn() throws RbsConfigurationFailedException {
        final String parentLdn = "ManagedElement=1,IpSystem=1," + "IpSec=1";
        // For example, a tunnel id of "2" gives
        // "ManagedElement=1,IpSystem=1,IpSec=1,IpSecTunnel=2".
        final String currentRdn = new StringBuffer().append(getMoType()).append("=")
                .append(ipSecTunnelData.getIpSecTunnelId()).toString();
        final String currentLdn = new StringBuffer(parentLdn).append(",")
                .append(currentRdn).toString();
        return currentLdn;
    }

    @Override
    public String getMoType() {
        return "IpSecTunnel";
    }

}
