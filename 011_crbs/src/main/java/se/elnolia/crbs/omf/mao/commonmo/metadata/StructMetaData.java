package se.elnolia.crbs.omf.mao.commonmo.metadata;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import se.elnolia.crbs.omf.mao.commonmo.metadata.types.AttributeDataType;

/**
 * This class is used to store the meta data associated with
 * an ECIM struct definition.
 * 
 */
public class StructMetaData {
    private final String name;

    /**
     * The map is held as given, not copied, so changes made by the caller show through here and
     * through getMembers.
     */
    private final Map members;

    /**
     * Starts as an empty map so getDeprecatedMemberNames returns an empty array until
     * setDeprecated is called.
     */
    private Map deprecated = new TreeMap();

    public StructMetaData(String name, Map members) {
        this.name = name;
        this.members = members;
    }

    /**
     * @return the data of the member with the given name, or null if there is none
     */
    public AttributeDataType getMemberData(String memberName) {
        // Initialise
        AttributeDataType reqMember = null;

        // Get all the member data
        final Iterator structMemberIter = members.values().iterator();

        // Linear scan over the values, not a key lookup, so a match depends only on each member's
        // own attribute name; the first match wins.
        while (structMemberIter.hasNext()) {
            // The current member data
            final AttributeDataType currentMemberData = (AttributeDataType) structMemberIter.next();

            if (currentMemberData.getAttributeName().equals(memberName)) {
                // Found it
                reqMember = currentMemberData;
                break;
            }
        }

        return reqMember;
    }

    public String[] getMemberNames() {
        // The list of member names
        final String[] memberNames = new String[members.size()];

        // Get all the member data
        final Iterator structMemberIter = members.values().iterator();

        // The array is sized from members.size() before the loop, so the map must not change while
        // it is filled.
        int index = 0;
        while (structMemberIter.hasNext()) {
            // The current member data
            final AttributeDataType currentMemberData = (AttributeDataType) structMemberIter.next();

            // Add the name to the member list
            memberNames[index] = currentMemberData.getAttributeName();

            index++;
        }

        return memberNames;
    }

    public Map getMembers() {
        return members;
    }

    /**
     * @return the deprecatedMemberNames
     */
    public String[] getDeprecatedMemberNames() {
        // The list of member names
        final String[] deprecatedMemberNames = new String[deprecated.size()];

        // Get all the deprecated member data
        final Iterator structMemberIter = deprecated.values().iterator();

        // Names follow the deprecated map's iteration order, which is sorted by key only while the
        // default TreeMap is in place.
        int index = 0;
        while (structMemberIter.hasNext()) {
            // The current member data
            final AttributeDataType currentMemberData = (AttributeDataType) structMemberIter.next();

            // Add the name to the member list
            deprecatedMemberNames[index] = currentMemberData.getAttributeName();

            index++;
        }

        return deprecatedMemberNames;
    }

    /**
     * @param deprecated
     *            the deprecated members to set
     */
    public void setDeprecated(Map deprecated) {
        // Replaces the map by reference; a null here would make getDeprecatedMemberNames throw.
        this.deprecated = deprecated;
    }

    /**
     * @return the deprecated members
     */
    public Map getDeprecated() {
        return deprecated;
    }

    public String getName() {
        return name;
    }

}
