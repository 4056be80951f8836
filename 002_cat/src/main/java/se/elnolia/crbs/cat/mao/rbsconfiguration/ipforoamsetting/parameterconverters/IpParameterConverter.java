/*
 * Builds the attribute list for the single Ip managed object from IpData. convert() logs the
 * input, adds the three DNS servers one by one, and also adds them as a dnsServerAddresses array.
 * It then adds dscp and the alternative O&M access settings. getLdn() returns a fixed LDN that
 * does not depend on the data.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.parameterconverters;

import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.AttrList;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpData;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class IpParameterConverter extends MoParameterConverterBase {
    private static final Class THIS_CLASS = IpParameterConverter.class;
    private static final AbstractLogger logger = LoggingService
            .getLogger(THIS_CLASS.getName());

    private final IpData ipData;

    public IpParameterConverter(final IpData inIpData) {
        ipData = inIpData;
    }

    /**
     * convert.
     * 
     * @see se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.parameterconverters.MoParameterConverterBase#convert()
     * @return AttrList
     * @throws RbsConfigurationFailedException
     */
    @Override
    public AttrList convert()
            throws RbsConfigurationFailedException {

        logger.traceEnter(THIS_CLASS, "convert()");
        // This debug trace prints the raw input values, including nulls, before any attribute is
        // built.
        logger.traceDebug(THIS_CLASS, "convert(),\nipData.dnsServer1=" + ipData.getDnsServer1()
                + "\nipData.dnsServer2=" + ipData.getDnsServer2() + "\nipData.dnsServer3="
                + ipData.getDnsServer3() + "\nipData.dscp=" + ipData.getDscp() + "\nipData.oaMAlternativeAccess=" 
                + ipData.getOaMAlternativeAccess() + "\nipData.oaMAlternativeAccessSourceData=" + ipData.getOaMAlternativeAccessSourceData());
        final AttrListImpl attrList = new AttrListImpl();

        // Each server is still added under its own name, in addition to the combined array built
        // below.
        addElementCheckNull("dnsServer1", ipData.getDnsServer1(), attrList);
        addElementCheckNull("dnsServer2", ipData.getDnsServer2(), attrList);
        addElementCheckNull("dnsServer3", ipData.getDnsServer3(), attrList);
        
        // collect the DNS servers that are set and not empty
        List dnsServers = new ArrayList();
        
        if (ipData.getDnsServer1() != null && ipData.getDnsServer1().length() != 0){
            dnsServers.add(ipData.getDnsServer1());
        }
         
        if (ipData.getDnsServer2() != null && ipData.getDnsServer2().length() != 0){
            dnsServers.add(ipData.getDnsServer2());
        }
         
        if (ipData.getDnsServer3() != null && ipData.getDnsServer3().length() != 0){
            dnsServers.add(ipData.getDnsServer3());
        }
        // Convert the list to an array
        String[] dnsArray = (String[]) dnsServers.toArray(new String[dnsServers.size()]);
        // toArray never returns null here. When no server is set, an empty array is passed instead
        // of the attribute being left out.
        addElementCheckNull("dnsServerAddresses", dnsArray, attrList);

        addElementCheckNull("dscp", ipData.getDscp(), attrList);
        addElementCheckNull("oaMAlternativeAccess", ipData
                .getOaMAlternativeAccess(), attrList);
        addElementCheckNull("oaMAlternativeAccessSource", ipData
                .getOaMAlternativeAccessSourceData(), attrList);

        logger.traceReturn(THIS_CLASS, "convert()");
        return attrList;
    }

    @Override
    public String getLdn() {
         // The LDN is a constant, so every IpParameterConverter names the same Ip=1 object under
         // IpOam=1.
         String currentLdn = "ManagedElement=1,IpOam=1,"
               + "Ip=1";
        return currentLdn;
    }

    @Override
    public String getMoType() {
        return "Ip";
    }

}
