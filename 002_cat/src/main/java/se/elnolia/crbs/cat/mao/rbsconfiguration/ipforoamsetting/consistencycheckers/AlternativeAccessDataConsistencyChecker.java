/*
 * Validates the configuration data against alternative access already set on the node. Alternative
 * access counts as configured when the node's Ip MO has a non-null ipAccessHostEtRef. In that case
 * the data may omit oaMAlternativeAccess on the Ip MO only if three things hold. The IpHostLink's
 * ipInterfaceMoRef must point to a VpnInterface. The data must have no IpAccessHostEt entry. The
 * node's current alternative access host must be the same MO as the VpnInterface's outer
 * ipAccessHostEtRef. That outer reference is read from the configuration data when it has a
 * VpnInterface entry, and otherwise from the node.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.consistencycheckers;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.rollback.StringReplacingManagedObject;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class AlternativeAccessDataConsistencyChecker extends ConsistencyChecker {

    private static Class THIS_CLASS;

    private static AbstractLogger logger;

    private String faultMsg;

    public AlternativeAccessDataConsistencyChecker() {
        THIS_CLASS = AlternativeAccessDataConsistencyChecker.class;
        logger = LoggingService.getLogger(THIS_CLASS.getName());
    }

    @Override
    public void checkConsistency() throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "checkConsistency()");

        // A null reference means alternative access is not configured on the node, and the whole
        // check is skipped.
        ManagedObject ipAccessHostEtRef = getAlternativeAccessRef();

        if (ipAccessHostEtRef != null) {
            if (!xmlContainsAlternativeAccessData()) {
                // The IpHostLink reference comes from the configuration data, not the node,
                // because that is the link about to be applied.
                String ipInterfaceMoRef =
                        getIpHostLinksIpInterfaceMoRef().getLdn();
                String ipMoLdn = "ManagedElement=1,IpOam=1,Ip=1";
                String oaMAlternativeAccess = "oaMAlternativeAccess";

                // Without a VpnInterface there is no outer IpAccessHostEt that could keep serving
                // alternative access, so the missing attribute is an error.
                if (!isVpnInterface(ipInterfaceMoRef)) {
                    faultMsg = new StringBuffer().append("Missing required data for attribute ")
                            .append(oaMAlternativeAccess).append(" for MO ").append(ipMoLdn)
                            .append(" in the XML file.").toString();
                    throw new RbsConfigurationFailedException(slogan, faultMsg);
                }

                String oamIpAccessHostEtLdn;

                // Data takes precedence. For example, if the data defines a VpnInterface, its
                // ipAccessHostEtRef is used even when the node's VpnInterface points elsewhere.
                if (vpnInterfaceDataLdn != null) {
                    oamIpAccessHostEtLdn = getOamOuterIpAccessHostEt(vpnInterfaceDataLdn).getLdn();
                } else {
                    oamIpAccessHostEtLdn = getOamOuterIpAccessHostEtFromNode(ipInterfaceMoRef);
                }

                // Compares plain LDN strings, so both sides must use the same local distinguished
                // name form for a match.
                boolean reUsedReferencedMo = ipAccessHostEtRef.getLocalDistinguishedName()
                        .equals(oamIpAccessHostEtLdn);

                // Fails if the data brings its own IpAccessHostEt, or if the existing alternative
                // access host is not reused as the VPN's outer host.
                if (ipAccessHostEtDataLdn != null || !reUsedReferencedMo) {
                    faultMsg = new StringBuffer().append("Missing required data for attribute ")
                            .append(oaMAlternativeAccess).append(" for MO ").append(ipMoLdn)
                            .append(" in the XML file.").toString();
                    throw new RbsConfigurationFailedException(slogan, faultMsg);
                }
            }
        } else {
            logger.info(THIS_CLASS,
                    "Alternative Access is currently not configured on the node. Skipping consistency check.");
        }
        logger.traceReturn(THIS_CLASS, "checkConsistency()");

    }

    /**
     * Reads the node's live Ip MO. A null result is returned as is and treated by the caller as
     * not configured.
     */
    private ManagedObject getAlternativeAccessRef() throws RbsConfigurationFailedException {
        try {
            return (ManagedObject) ipOamService.getAttribute("ManagedElement=1,IpOam=1,Ip=1",
                    "ipAccessHostEtRef");
        } catch (MoAccessException e) {
            faultMsg = "Could not fetch attribute ipAccessHostEtRef from MO ManagedElement=1,IpOam=1,Ip=1";
            throw new RbsConfigurationFailedException(slogan, faultMsg, e);
        }
    }

    /**
     * Looks up the Ip MO's attribute list in the setting data by its LDN, then finds
     * oaMAlternativeAccess by name.
     */
    private boolean xmlContainsAlternativeAccessData() throws RbsConfigurationFailedException {
        String attrName = "oaMAlternativeAccess";
        AttrList ipAttrList =
                (AttrList) ipOamHelper.getIpForOamSettingData().get("ManagedElement=1,IpOam=1,Ip=1");
        int index = ipAttrList.indexOf(attrName);

        return !isAttributeValueNull(ipAttrList, index);
    }

    private boolean isAttributeValueNull(AttrList attrList, int index)
            throws RbsConfigurationFailedException {
        // An index of -1 means the attribute is absent from the list, and it is treated the same
        // as an explicit null value.
        if (index == -1) {
            return true;
        }

        try {
            return attrList.getValue(index) == null;
        } catch (MoAccessException e) {
            faultMsg = "Exception thrown while fetching attribute from AttrList.";
            throw new RbsConfigurationFailedException(slogan, faultMsg, e);
        }
    }

    /**
     * Unlike getOamOuterIpAccessHostEt, this reads the VpnInterface's ipAccessHostEtRef from the
     * node. It is used only when the data has no VpnInterface entry.
     */
    private String getOamOuterIpAccessHostEtFromNode(String vpnInterfaceLdn) throws RbsConfigurationFailedException {
        String attrIpAccessHostEtRef = "ipAccessHostEtRef";
        try {
            return ((ManagedObject) ipOamService.getAttribute(vpnInterfaceLdn,
                    attrIpAccessHostEtRef)).getLocalDistinguishedName();
        } catch (MoAccessException e) {
            faultMsg = new StringBuffer()
                    .append("Exception was thrown when fetching the attribute ")
                    .append(attrIpAccessHostEtRef)
                    .append(" from MO ").append(vpnInterfaceLdn).toString();
            throw new RbsConfigurationFailedException(slogan, faultMsg, e);
        }
    }

    private boolean isVpnInterface(String ldn) {
        // Plain substring test on the LDN, so any LDN that contains "VpnInterface" anywhere
        // matches.
        return ldn.indexOf("VpnInterface") > -1;
    }

    private StringReplacingManagedObject getIpHostLinksIpInterfaceMoRef()
            throws RbsConfigurationFailedException {

        // Uses ipHostLinkDataLdn captured by the base constructor; the value is read from the
        // configuration data rather than the node.
        StringReplacingManagedObject ipInterfaceMoRef = (StringReplacingManagedObject) ipOamService
                .getAttributeFromConfigurationData(ipHostLinkDataLdn, "ipInterfaceMoRef");

        return ipInterfaceMoRef;
    }
}
