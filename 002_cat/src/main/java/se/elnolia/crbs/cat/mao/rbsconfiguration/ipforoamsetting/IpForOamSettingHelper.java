package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting;

import java.util.List;
import java.util.Map;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpData;

/**
 * Helper class for change Ip for Oam Settings.
 * 
 */
public interface IpForOamSettingHelper {

    /**
     * Return list of all referenced MO LDNs which implicitly creates all
     * traffic MOs that needs to be created.
     * 
     * @return list of refercenced MO LDNs.
     */
    List getReferencedMos();

    /**
     * Return list of all traffic MO LDNs.
     * 
     * @return list of traffic MO LDNs.
     */
    List getTrafficMos();

    /**
     * Returns map containing MO type to MO LDN.
     * 
     * @return map of MO type to MO LDN.
     */
    Map getMoTypeToLdnMap();

    /**
     * Return map of current IP for Oam settings data.
     * 
     * @return current IP for Oam settings data.
     */
    Map getIpForOamSettingData();

    /**
     * Returns IpData object that contains all node configuration data
     * required for this use case.
     * @return IpData object that contains all node configuration data
     *         required for this use case.
     */
    IpData getIpData();

    /**
     * Sets IpData object that contains all node configuration data
     * required for this use case.
     * @param ipData an IpData object to set.
     */
    void setIpData(IpData ipData);

    /**
     * Gets ID for a managed object given type.
     * @param moType to get ID for.
     * @return ID as a String.
     */
    String getId(String moType);

    /**
     * Adds access control list and vlan mos for MO of given type.
     * 
     * @param moLdn LDN for the MO to process.
     * @throws MoAccessException in case of any fault.
     */
    void addAccessControlListAndVlanRef(String moLdn) throws MoAccessException;

    /**
     * Clears up configuration data related to this use case.
     */
    void clearData();

}
