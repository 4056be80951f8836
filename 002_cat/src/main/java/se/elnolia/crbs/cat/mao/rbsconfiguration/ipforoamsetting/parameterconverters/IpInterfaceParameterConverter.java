/*
 * Turns one IpInterfaceData into the attribute list and LDN of an IpInterface managed object that
 * sits under a Gigabit Ethernet parent. convert() copies the prefix length, default router and
 * user label, always sets rps to false, picks the VLAN settings from the vid, and wraps any access
 * control list reference. getLdn() joins the parent LDN with the "IpInterface=<id>" RDN. Both
 * methods only read the IpInterfaceData passed to the constructor.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.parameterconverters;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.AttrList;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.rollback.StringReplacingManagedObject;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpInterfaceData;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class IpInterfaceParameterConverter extends MoParameterConverterBase {
    private static final Class THIS_CLASS = IpInterfaceParameterConverter.class;
    private static final AbstractLogger logger = LoggingService
            .getLogger(THIS_CLASS.getName());

    private final IpInterfaceData ipInterfaceData;

    public IpInterfaceParameterConverter(final IpInterfaceData inIpInterfaceData) {
        ipInterfaceData = inIpInterfaceData;
    }
    
    /**
     * 
     * @see se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.parameterconverters.
     * MoParameterConverterBase#convert()
     */
    @Override
    public AttrList convert()
            throws RbsConfigurationFailedException {

        logger.traceEnter(THIS_CLASS, "convert()");
        final AttrListImpl attrList = new AttrListImpl();

        addElementCheckNull("networkPrefixLength", ipInterfaceData
                .getNetworkPrefixLength(), attrList);
        addElementCheckNull("defaultRouter0", ipInterfaceData
                .getDefaultRouter0(), attrList);

        // rps is written as false on every call, whatever the input data holds.
        attrList.addElement("rps", Boolean.FALSE);

        addElementCheckNull("userLabel", ipInterfaceData.getUserLabel(),
                attrList);
        // A vid of -1 counts the same as a missing vid. For example, a vid of 100 gives vid=100
        // and vLan=true, while null or -1 gives vid=1 and vLan=false. So vid and vLan are always
        // present in the list.
        if (ipInterfaceData.getVid() != null && ipInterfaceData.getVid().intValue() != -1) {
            attrList.addElement("vid", ipInterfaceData.getVid());
            attrList.addElement("vLan", Boolean.TRUE);
        } else {
            attrList.addElement("vid", new Integer(1));
            attrList.addElement("vLan", Boolean.FALSE);
        }
        // accessControlListRef is added only when an LDN is given. The LDN string is wrapped in a
        // StringReplacingManagedObject rather than being stored as a plain string.
        if (ipInterfaceData.getAccessControlListRefLdn() != null) {
            final StringReplacingManagedObject ldnManagedObject = new StringReplacingManagedObject(ipInterfaceData
                    .getAccessControlListRefLdn());
            attrList.addElement("accessControlListRef", ldnManagedObject);
        }
        logger.traceReturn(THIS_CLASS, "convert()");
        return attrList;
    }

    @Override
    public String getLdn()
            throws RbsConfigurationFailedException {
        // For example, with an interface id of "1" the result is the Gigabit Ethernet parent LDN
        // followed by ",IpInterface=1". The RDN's type part comes from getMoType(), so renaming
        // the type changes the LDN too.
        final String parentLdn = this.getGigabitEthernetLdn();
        final String currentRdn = new StringBuffer().append(getMoType()).append(
                "=").append(ipInterfaceData.getIpInterfaceId()).toString();
        final String currentLdn = new StringBuffer().append(parentLdn).append(",")
                .append(currentRdn).toString();
        return currentLdn;
    }

    @Override
    public String getMoType() {
        return "IpInterface";
    }

}
