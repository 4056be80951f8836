/*
 * Holds the id, user label and entries of an AccessControlList and turns them into the MO's
 * attribute list through the AccessControlList parameter converter, which is given this container.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.parameterconverters.AccessControlListParameterConverter;

/**
 * A data container for an AccessControlList MO under IpSystem and its entries.
 */
public class AccessControlListData {

    private final transient String accessControlListId;
    private final transient String userLabel;
    private final transient AclEntriesData[] aclEntriesData;

    public AccessControlListData(final String inAccessControlListId, final String inUserLabel,
            final AclEntriesData[] inAclEntriesData) {
        accessControlListId = inAccessControlListId;
        userLabel = inUserLabel;
        // The entries array is stored as given, and getAclEntriesData returns that same array, so
        // later changes made by either side are seen by the other.
        aclEntriesData = inAclEntriesData;
    }

    /**
     * Builds the attribute list for the AccessControlList MO, as the AccessControlList parameter
     * converter does.
     */
    public AttrListImpl createAccessControlListAttrList() throws RbsConfigurationFailedException {
        // A new converter is made on each call, built on this container.
        return (AttrListImpl) new AccessControlListParameterConverter(this).convert();
    }

    public String getAccessControlListId() {
        return accessControlListId;
    }

    public String getUserLabel() {
        return userLabel;
    }

    public AclEntriesData[] getAclEntriesData() {
        return aclEntriesData;
    }
}
