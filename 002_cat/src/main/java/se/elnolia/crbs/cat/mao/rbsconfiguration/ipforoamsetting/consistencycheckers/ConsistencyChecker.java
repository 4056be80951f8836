/*
 * Abstract base for the checks that compare IP-for-OAM configuration data against what is already
 * on the node before it is applied. The constructor takes the singleton helper and configuration
 * service, and the helper's map from MO type to LDN. It then copies out the data LDN for each of
 * seven MO types, each null when the data has no entry of that type. Subclasses implement
 * checkConsistency using these fields and the shared helpers below, which read the node through
 * getAttribute and the data through getAttributeFromConfigurationData. Every failure is raised as
 * RbsConfigurationFailedException carrying the common slogan.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.consistencycheckers;

import java.util.List;
import java.util.Map;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.IpForOamSettingHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.IpForOamSettingHelperImpl;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.IpOamConfigurationService;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.IpOamConfigurationServiceImpl;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.rollback.StringReplacingManagedObject;

public abstract class ConsistencyChecker {

    protected IpForOamSettingHelper ipOamHelper;

    protected IpOamConfigurationService ipOamService;

    /**
     * Keys are MO type names such as "IkePeer", and values are the LDNs of those MOs in the
     * configuration data.
     */
    protected Map moTypeToLdnMap;

    /**
     * Passed as the first argument of every exception raised by the checkers, so all consistency
     * failures share one headline.
     */
    protected String slogan = "Consistency check fails.";

    /**
     * Captured once at construction from the helper's list of referenced MOs.
     */
    protected List referencedMos;


    /**
     * These LDNs are copied at construction, so later changes to the helper's map are not seen by
     * an existing checker.
     */
    protected String ipAccessHostEtDataLdn;

    protected String ipInterfaceDataLdn;

    protected String ipHostLinkDataLdn;

    protected String ikePeerDataLdn;

    protected String vpnInterfaceDataLdn;

    protected String ipSecTunnelDataLdn;

    protected String accessControlListDataLdn;

    /**
     * Default ConsistencyChecker constructor.
     *
     */
    public ConsistencyChecker() {
        this.ipOamHelper = IpForOamSettingHelperImpl.getInstance();
        this.ipOamService = IpOamConfigurationServiceImpl.getInstance();
        // The map must be in place before the lookups below, which index it by MO type name.
        this.moTypeToLdnMap = IpForOamSettingHelperImpl.getInstance().getMoTypeToLdnMap();
        this.referencedMos = ipOamHelper.getReferencedMos();

        this.ipAccessHostEtDataLdn = (String) moTypeToLdnMap.get("IpAccessHostEt");
        this.ipInterfaceDataLdn = (String) moTypeToLdnMap.get("IpInterface");
        this.ipHostLinkDataLdn = (String) moTypeToLdnMap.get("IpHostLink");
        this.ikePeerDataLdn = (String) moTypeToLdnMap.get("IkePeer");
        this.vpnInterfaceDataLdn = (String) moTypeToLdnMap.get("VpnInterface");
        this.ipSecTunnelDataLdn = (String) moTypeToLdnMap.get("IpSecTunnel");
        this.accessControlListDataLdn = (String) moTypeToLdnMap.get("AccessControlList");
    }

    /**
     * Check the consistency.
     *
     * @throws RbsConfigurationFailedException
     *             if consistency fails or exception is thrown
     */
    public abstract void checkConsistency() throws RbsConfigurationFailedException;

    /**
     * Check if the MO type on node has the same identification or id as an entry in the ISC file.
     * If so return false, else true.
     *
     * @param ldnOnNode
     *            the LDN for the MO in node
     * @param idAttrName
     *            the name of the id attribute for the MO in node
     * @param moType
     *            the MO type
     * @return false if two MOs of the same type have same identification, else true
     * @throws RbsConfigurationFailedException
     *             if exception is thrown
     */
    protected boolean isMoIdUnique(String ldnOnNode, String idAttrName, String moType)
            throws RbsConfigurationFailedException {

        String idOnNode;
        try {
            // The id is read from the live node MO; a read failure is wrapped with the MO's LDN in
            // the message.
            idOnNode = (String) ipOamService.getAttribute(ldnOnNode, idAttrName);
        } catch (MoAccessException e) {

            String faultMsg = new StringBuffer().append("Could not access the MO ")
                    .append(ldnOnNode).append(".").toString();
            throw new RbsConfigurationFailedException(slogan, faultMsg, e);
        }

        // For example, a node id of "1" and a data id of "1" give false, and the caller decides
        // which error to raise.
        if (idOnNode.equals(ipOamHelper.getId(moType))) {
            return false;
        }
        return true;
    }

    /**
     * Reads ipInterfaceMoRef from the node and returns the referenced MO's local distinguished
     * name.
     */
    protected String getIpAccessHostEtsIpInterfaceMoRef(String ipAccessHostEtLdn) throws RbsConfigurationFailedException {
        ManagedObject ipInterfaceMo;
        try {
            ipInterfaceMo = (ManagedObject) ipOamService.getAttribute(ipAccessHostEtLdn,
                    "ipInterfaceMoRef");
        } catch (MoAccessException e) {
            String faultMsg = new StringBuffer()
                    .append("Could not fetch ipInterfaceMoRef attribute of MO ")
                    .append(ipAccessHostEtLdn).toString();
            throw new RbsConfigurationFailedException(slogan, faultMsg, e);
        }

        // A null reference is turned into an exception, so callers always get a non-null LDN or a
        // failure.
        if (ipInterfaceMo == null) {
            String faultMsg = new StringBuffer()
                    .append("The attribute ipInterfaceMoRef is null for MO ")
                    .append(ipAccessHostEtLdn).toString();
            throw new RbsConfigurationFailedException(slogan, faultMsg);
        }

        return ipInterfaceMo.getLocalDistinguishedName();
    }

    /**
     * Reads ipAccessHostEtRef from the configuration data rather than the node. The result is
     * returned unchecked, and callers call getLdn on it directly.
     */
    protected StringReplacingManagedObject getOamOuterIpAccessHostEt(String vpnInterfaceLdn)
            throws RbsConfigurationFailedException {
        StringReplacingManagedObject oamIpAccessHostEtLdn = (StringReplacingManagedObject) ipOamService
                .getAttributeFromConfigurationData(vpnInterfaceLdn, "ipAccessHostEtRef");

        return oamIpAccessHostEtLdn;
    }
}
