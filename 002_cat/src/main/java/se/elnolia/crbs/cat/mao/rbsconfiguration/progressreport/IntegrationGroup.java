package se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helper class for the XML output of the group. It also holds the contained
 * integration steps and sub groups of the group.
 */
public class IntegrationGroup implements Comparable {
    /**
     * Constant declaration XML tags.  
     */
    public static final String TOP_XML_TAG = "IntegrationGroup";
    public static final String XML_NAME_ATTRIBUTE = "name";
    public static final String XML_GROUP_NUMBER_ATTRIBUTE = "group";
    public static final String XML_MESSAGE_ATTRIBUTE = "message";
    private static final String INTEGRATION_GROUP_START_XML_TAG = "<" + TOP_XML_TAG + " " + XML_NAME_ATTRIBUTE + "=\"";
    private static final String INTEGRATION_GROUP_GROUP_NUMBER_XML_TAG = "\" " + XML_GROUP_NUMBER_ATTRIBUTE + "=\"";
    private static final String INTEGRATION_GROUP_MESSAGE_XML_TAG = "\" " + XML_MESSAGE_ATTRIBUTE + "=\"";
    private static final String INTEGRATION_GROUP_END_START_XML_TAG = "\">";
    private static final String INTEGRATION_GROUP_END_XML_TAG = "</" + TOP_XML_TAG + ">";
    
    /**
     * Holds IntegrationStep and IntegrationGroup objects in the order they were added; getXmls
     * writes them in that order.
     */
    private final List subItems;
    private final int groupNumber;

    private String name;
    private String message;
    /**
     * Set by the group that adds this one through addIntegrationGroup; stays null for a top-level
     * group.
     */
    private IntegrationGroup parentIntegrationGroup = null;

    /**
     * Constructor 
     * 
     * @param inGroupNumber The number of the integration process group
     * @param inName The name of the integration process group
     * @param inMessage A message for this integration process group 
     */
    public IntegrationGroup(int inGroupNumber, String inName, String inMessage) {
        groupNumber = inGroupNumber;
        name = inName;
        message = inMessage;

        subItems = new ArrayList();
    }

    /**
     * Method creates and returns an array of XML strings for this group. It internally calls the similar
     * method for any IntegrationStep or IntegrationGroup object contained within this object.
     * 
     * @return An array of XML strings for the integration steps contained within this group
     */
    public String[] getXmls() {
        // The name and message are inserted into the attributes without escaping, so a quote or
        // angle bracket in them yields malformed output.
        final List xmlList = new ArrayList();
        final StringBuffer xmlBuf = new StringBuffer(1000);

        xmlBuf.append(INTEGRATION_GROUP_START_XML_TAG).append(name).append(INTEGRATION_GROUP_GROUP_NUMBER_XML_TAG)
                .append(groupNumber).append(INTEGRATION_GROUP_MESSAGE_XML_TAG).append(message).append(INTEGRATION_GROUP_END_START_XML_TAG);
        xmlList.add(xmlBuf.toString());

        // Each nesting level adds two more spaces, because the child's lines are indented again by
        // this loop.
        for (int i = 0; i < subItems.size(); i++) {
            final Object subItem = subItems.get(i);

            if (subItem instanceof IntegrationStep) {
                final IntegrationStep integrationStep = (IntegrationStep) subItem;

                final String[] xmls = integrationStep.getXmls();
                for (int j = 0; j < xmls.length; j++) {
                    xmlList.add("  " + xmls[j]);
                }

            } else if (subItem instanceof IntegrationGroup) {
                final IntegrationGroup integrationGroup = (IntegrationGroup) subItem;

                final String[] xmls = integrationGroup.getXmls();
                for (int j = 0; j < xmls.length; j++) {
                    xmlList.add("  " + xmls[j]);
                }
            }
        }

        xmlList.add(INTEGRATION_GROUP_END_XML_TAG);

        final String[] xmls = new String[xmlList.size()];
        xmlList.toArray(xmls);

        return xmls;
    }

    public int getGroupNumber() {
        return groupNumber;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Set new message for this folder group
     * 
     * @param inMessage The new message
     */
    public void setMessage(String inMessage) {
        message = inMessage;
    }

    public String getName() {
        return name;
    }

    /**
     * Set new name for the folder group
     *  
     * @param inName The new name for the folder group
     */
    public void setName(String inName) {
        name = inName;
    }

    /**
     * Add an {@link IntegrationStep} to the sub-items list for this group. If the {@link IntegrationStep}
     * specified as input parameter already exists this is ignored.
     * 
     * @param integrationStep The {@link IntegrationStep} to add to the sub-items list for this group
     */
    public void addIntegrationStep(IntegrationStep integrationStep) {
        // Duplicates are detected through IntegrationStep.equals.
        if (!subItems.contains(integrationStep))
            subItems.add(integrationStep);
    }

    /**
     * Retrieve all the {@link IntegrationGroup}'s of this object. These are all {@link IntegrationGroup}'s
     * directly present in this object as well as all the contained instances in all the contained 
     * {@link IntegrationGroup}'s.
     *  
     * @return An array of {@link IntegrationGroup} present with this object i.e. the folder group
     */
    public IntegrationGroup[] getIntegrationGroups() {
        // Depth first: each direct subgroup is followed at once by all of its own descendants.
        final List tmpList = new ArrayList();

        for (int i = 0; i < subItems.size(); i++) {
            final Object subItem = subItems.get(i);

            if (subItem instanceof IntegrationGroup) {
                final IntegrationGroup integrationGroup = (IntegrationGroup) subItem;
                tmpList.add(integrationGroup);

                final IntegrationGroup[] subIntegrationGroups = integrationGroup.getIntegrationGroups();
                if (subIntegrationGroups.length > 0)
                    tmpList.addAll(Arrays.asList(subIntegrationGroups));
            }
        }

        final IntegrationGroup[] integrationGroups = new IntegrationGroup[tmpList.size()];
        tmpList.toArray(integrationGroups);

        return integrationGroups;
    }

    /**
     * Retrieve all the {@link IntegrationStep}'s of this object. These are all {@link IntegrationStep}'s
     * directly present in this object.
     *  
     * @return An array of {@link IntegrationStep} present with this object i.e. the folder group
     */
    public IntegrationStep[] getIntegrationSteps() {
        final List tmpList = new ArrayList();

        for (int i = 0; i < subItems.size(); i++) {
            final Object subItem = subItems.get(i);

            if (subItem instanceof IntegrationStep) {
                final IntegrationStep integrationStep = (IntegrationStep) subItem;
                tmpList.add(integrationStep);
            }
        }

        final IntegrationStep[] integrationSteps = new IntegrationStep[tmpList.size()];
        tmpList.toArray(integrationSteps);

        return integrationSteps;
    }

    /**
     * Add an {@link IntegrationGroup} to the sub-items list for this group. If the {@link IntegrationGroup}
     * specified as input parameter already exists this is ignored. The parent object of the added
     * {@link IntegrationGroup} is set to this object.
     * 
     * @param integrationGroup The {@link IntegrationGroup} to add to the sub-items list for this group
     */
    public void addIntegrationGroup(IntegrationGroup integrationGroup) {
        // Duplicates are found by group number, so a second group with the same number is ignored
        // and its parent is left unchanged.
        if (!subItems.contains(integrationGroup)) {
            integrationGroup.setParentIntegrationGroup(this);
            subItems.add(integrationGroup);
        }
    }

    public void setParentIntegrationGroup(IntegrationGroup inParentIntegrationGroup) {
        parentIntegrationGroup = inParentIntegrationGroup;
    }

    public IntegrationGroup getParentIntegrationGroup() {
        return parentIntegrationGroup;
    }

    /**
     * Group number is the whole identity; name and message play no part in equals or hashCode.
     */
    public int hashCode() {
        return groupNumber;
    }

    public boolean equals(Object otherObject) {
        boolean isEqual = false;

        if (otherObject instanceof IntegrationGroup) {
            final IntegrationGroup otherIntegrationGroup = (IntegrationGroup) otherObject;
            isEqual = (groupNumber == otherIntegrationGroup.getGroupNumber());
        }

        return isEqual;
    }

    /**
     * Sorting of the list is done based on {@link IntegrationGroup} groupNumber value.
     * 
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object otherObject) {
        // Any object that is not an IntegrationGroup compares as equal (0).
        int result = 0;

        if (otherObject instanceof IntegrationGroup) {
            final IntegrationGroup otherIntegrationGroup = (IntegrationGroup) otherObject;

            // Explicit comparison instead of subtraction, so extreme group numbers cannot
            // overflow.
            if (groupNumber < otherIntegrationGroup.getGroupNumber()) {
                result = -1;
            } else if (groupNumber > otherIntegrationGroup.getGroupNumber()) {
                result = 1;
            }
        }

        return result;
    }
}
