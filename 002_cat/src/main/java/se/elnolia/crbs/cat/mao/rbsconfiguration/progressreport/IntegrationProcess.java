package se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.elnolia.crbs.cat.common.StringHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * This class holds the integration progress and builds its XML string representation 
 */
public class IntegrationProcess {
    /**
     * Constant declaration XML tags.  
     */
    public static final String TOP_XML_TAG = "IntegrationProcess";
    public static final String REVISION_XML_ATTRIBUTE = "revision";
    public static final String IP_ADDRESS_XML_TAG = "IpAddressAfterReboot";
    public static final String IP_ADDRESS_XML_ATTRIBUTE = "ipAddress";
    public static final String RBS_STATE_XML_ATTRIBUTE = "value";
    
    public static final String REVISION = "R1G";
    /**
     * Ends with its own newline, so it is a separate entry ahead of the root tag.
     */
    private static final String INTEGRATION_PROCESS_XML_HEADER = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n";
    private static final String INTEGRATION_PROCESS_START_XML_TAG = "<" + TOP_XML_TAG + " " + REVISION_XML_ATTRIBUTE + "=\"" + REVISION + "\">";
    private static final String INTEGRATION_PROCESS_END_XML_TAG = "</" + TOP_XML_TAG + ">";
    private static final String IP_ADDRESS_AFTER_REBOOT_START_XML_TAG = "<" + IP_ADDRESS_XML_TAG + " " + IP_ADDRESS_XML_ATTRIBUTE + "=";
    private static final String IP_ADDRESS_AFTER_REBOOT_LAST_START_XML_STRING = "/>";
    
    private static final Class THIS_CLASS = IntegrationProcess.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    
    private final List integrationGroupList;
    private final List erroneousInputsList;
    private final List rbsStatesList; 
    
    /**
     * An empty string suppresses the IpAddressAfterReboot element in getXmls.
     */
    private String currentIpAddress = ""; // RBS IP address after reboot.    
    private String revision;
    
    // constructor
    public IntegrationProcess(final String inputCurrentIpAddress)
    {
        integrationGroupList = new ArrayList();
        erroneousInputsList = new ArrayList();
        rbsStatesList = new ArrayList();
        currentIpAddress = inputCurrentIpAddress;
        revision = REVISION;
    }
    
    /**
     * Clear all nodes, erroneous data
     */
    public void reset()
    {
        logger.traceEnter(THIS_CLASS, "reset()");
        
        integrationGroupList.clear();
        erroneousInputsList.clear();
        rbsStatesList.clear(); 
               
        logger.traceReturn(THIS_CLASS, "reset()");
    }
    
    /**
     * @return
     *         The revision of this IntegrationProcess..
     */
    public String getRevision() {
        return revision;
    }
    
    /**
     * Set Revison
     * 
     * @param inputRevision The new revision.
     */
    public void setRevision(final String inputRevision) {
        logger.traceEnter( THIS_CLASS, new StringBuffer().append("setRevision(").append(inputRevision).append(")").toString());
        this.revision = inputRevision;
        logger.traceReturn( THIS_CLASS, new StringBuffer().append("setRevision(").append(inputRevision).append(")").toString());
    }  
     
    /**
     * Set current RBS IP address after reboot.
     * 
     * @param inputCurrentIpAddress The new current IP address after reboot.
     */
    public void setCurrentIpAddres(final String inputCurrentIpAddress)
    {
        logger.traceEnter( THIS_CLASS, new StringBuffer().append("setCurrentIpAddres(").append(inputCurrentIpAddress).append(")").toString());
        this.currentIpAddress = inputCurrentIpAddress;
        logger.traceReturn( THIS_CLASS, new StringBuffer().append("setCurrentIpAddres(").append(inputCurrentIpAddress).append(")").toString());
    }
    
    /**
     * Add erroneous input to this {@link IntegrationProcess}. Any equal erroneous input already present
     * is replaced.
     * 
     * @param erroneousInput The {@link ErroneousInput} to add to this {@link IntegrationProcess}
     */
    public void addErroneousInput(ErroneousInput erroneousInput) {
        // Remove any equal entry so it is not duplicated.
        removeErroneousInput(erroneousInput);

        erroneousInputsList.add(erroneousInput);
    }

    /**
     * Remove the specified erroneous input. If the specified erroneous input does not exist nothing is done.
     * 
     * @param erroneousInput The {@link ErroneousInput} to to remove
     */
    public void removeErroneousInput(ErroneousInput erroneousInput) {
        // Loops because List.remove drops only the first match, and equality is by tag name
        // ignoring case.
        while (erroneousInputsList.contains(erroneousInput))
            erroneousInputsList.remove(erroneousInput);
    }
    
    /**
     * Retrieve the {@link IntegrationGroup} that matches the specified integration group name. If such
     * {@link IntegrationGroup} does not exist it returns null.
     * 
     * @param integrationGroupName The name of the {@link IntegrationGroup} to find
     * @return The {@link IntegrationGroup} with the specified group name. If such group does not exist it returns null
     */
    public IntegrationGroup getIntegrationGroup(String integrationGroupName) {
        IntegrationGroup integrationGroup = null;

        for (int i = 0; i < integrationGroupList.size(); i++) {
            final IntegrationGroup tmpIntegrationGroup = (IntegrationGroup) integrationGroupList.get(i);

            // The first name match ignoring case wins; a group whose name is null makes this
            // throw.
            if (tmpIntegrationGroup.getName().equalsIgnoreCase(integrationGroupName)) {
                integrationGroup = tmpIntegrationGroup;
                break;
            }
        }

        return integrationGroup;
    }

    /**
     * Retrieve all the {@link IntegrationGroup}'s that are directly present in this {@link IntegrationProcess}.
     * 
     * @return An array of all {@link IntegrationGroup}'s present in this {@link IntegrationProcess}
     */
    public IntegrationGroup[] getIntegrationGroups() {
        final IntegrationGroup[] integrationGroups = new IntegrationGroup[integrationGroupList.size()];
        integrationGroupList.toArray(integrationGroups);

        return integrationGroups;
    }
    
    /**
     * Method to be used for retrieving all {@link RbsStateHolder} present in this {@link IntegrationProcess}.
     * 
     * @return An array of all {@link RbsStateHolder} present in this {@link IntegrationProcess}
     */
    public RbsStateHolder[] getRbsStatusHolders() {
        final RbsStateHolder[] rbsStateHolders = new RbsStateHolder[rbsStatesList.size()];
        rbsStatesList.toArray(rbsStateHolders);

        return rbsStateHolders;
    }

    /**
     * Add an {@link IntegrationGroup} to the list of {@link IntegrationGroup}'s for this
     * {@link IntegrationProcess}. If the {@link IntegrationGroup} already exists in this
     * {@link IntegrationProcess} it's ignored.
     * 
     * @param integrationGroup The {@link IntegrationGroup} to add to this {@link IntegrationProcess}
     */
    public void addIntegrationGroup(IntegrationGroup integrationGroup) {
        // Groups with an existing group number are ignored.
        if (!integrationGroupList.contains(integrationGroup)) {
            integrationGroupList.add(integrationGroup);

            // Sort the integration group list to be presented in ascending order on the group number.
            final IntegrationGroup[] integrationGroups = new IntegrationGroup[integrationGroupList.size()];
            integrationGroupList.toArray(integrationGroups);
            // Sorting the whole list after each add keeps it in ascending group number order;
            // Arrays.sort is stable, so equal numbers keep their order.
            Arrays.sort(integrationGroups);
            integrationGroupList.clear();
            integrationGroupList.addAll(Arrays.asList(integrationGroups));
        }
    }
    
    /**
     * Add a new {@link RbsStateHolder} entry to the list of {@link RbsStateHolder}'s for this
     * {@link IntegrationProcess}.
     * 
     * @param xmlTagName The XML tag name
     * @param xmlTagValue The XML tag value
     */
    public void addRbsStatus(String xmlTagName, Boolean xmlTagValue) {
        // No duplicate check, so repeated calls with the same tag name add several entries.
        final RbsStateHolder rbsStateHolder = new RbsStateHolder(xmlTagName);
        rbsStateHolder.setXmlTagValue(xmlTagValue);
        rbsStatesList.add(rbsStateHolder);
    }
    
    /**
     * Method to be used for restoring {@link IntegrationProcess} from a String representation.
     * 
     * @param progressReport The string representation of a {@link IntegrationProcess}
     * @return A decoded {@link IntegrationProcess} based on the specified String as input parameter
     * @throws IOException IOException
     * @throws ClassNotFoundException ClassNotFoundException
     */
    public static IntegrationProcess restoreFromAttribute(String progressReport) throws IOException, ClassNotFoundException {
        return IntegrationProcessParser.parse(progressReport);
    }

    //Get XMLs
    public String[] getXmls() {
        // Output order is header, root tag, groups, erroneous inputs, IP address, RBS states,
        // closing tag.
        final List xmlList = new ArrayList();
        xmlList.add(INTEGRATION_PROCESS_XML_HEADER);
        xmlList.add(INTEGRATION_PROCESS_START_XML_TAG);

        addIntegrationGroups(xmlList);
        addErroneousInputs(xmlList);

        // A null IP address is not equal to the empty string, so this branch would run and pass
        // null on to doubleQuote.
        if (!"".equals(currentIpAddress)) {
            final StringBuffer xmlBuf = new StringBuffer(500);
            xmlBuf.append(IP_ADDRESS_AFTER_REBOOT_START_XML_TAG).append(StringHelper.doubleQuote(currentIpAddress));
            xmlBuf.append(IP_ADDRESS_AFTER_REBOOT_LAST_START_XML_STRING);
            // The leading two spaces indent each child under the root tag.
            xmlList.add("  " + xmlBuf.toString());
        }
        
        for (int i = 0; i < rbsStatesList.size(); i++) {
            final RbsStateHolder rbsStateHolder = (RbsStateHolder) rbsStatesList.get(i);
            xmlList.add("  " + rbsStateHolder.getXml());
        }

        xmlList.add(INTEGRATION_PROCESS_END_XML_TAG);

        final String[] xmls = new String[xmlList.size()];
        xmlList.toArray(xmls);

        return xmls;
    }
    
    /**
     * =================================================================
     * 
     *                      P R I V A T E  
     *                      
     * =================================================================      
     */
    /**
     * Add to the XML list the XML representation of the erroneous inputs list. Converting from the list
     * of the erroneous inputs to a list of XML strings is done by querying each individual contained 
     * {@link ErroneousInput} object.
     * 
     * @param xmlList The list to that will contain all the individual XML representations as string
     */
    private void addErroneousInputs(List xmlList) {
        // The size check only skips the loop, which would do nothing anyway on an empty list.
        if (erroneousInputsList.size() > 0) {
            for (int i = 0; i < erroneousInputsList.size(); i++) {
                final ErroneousInput erroneousInput = (ErroneousInput) erroneousInputsList.get(i);
                final String[] erroneousInputXmls = erroneousInput.getXmls();
                for (int j = 0; j < erroneousInputXmls.length; j++) {
                    xmlList.add("  " + erroneousInputXmls[j]);
                }
            }
        }
    }

    /**
     * Add to the XML list the XML representation of the integration groups list. Converting from the list
     * of the integration groups to a list of XML strings is done by querying each individual contained 
     * {@link IntegrationGroup} object.
     * 
     * @param xmlList The list to that will contain all the individual XML representations as string
     */
    private void addIntegrationGroups(List xmlList) {
        for (int i = 0; i < integrationGroupList.size(); i++) {
            final IntegrationGroup integrationGroup = (IntegrationGroup) integrationGroupList.get(i);
            final String[] xmls = integrationGroup.getXmls();
            for (int j = 0; j < xmls.length; j++) {
                xmlList.add("  " + xmls[j]);
            }
        }
    }

    /**
     * ========================================================================
     * 
     *                        INNER CLASS
     * 
     * ========================================================================       
     */
    public static class RbsStateHolder {
        private static final char START_XML_CHAR = '<';
        private static final String VALUE_XML_STRING = " value=";
        private static final String END_XML_STRING = "/>";

        private final String xmlTagName;
        private Boolean xmlTagValue;

        public RbsStateHolder(String inputXmlTagName) {
            this.xmlTagName = inputXmlTagName;
        }

        public String getXmlTagName() {
            return xmlTagName;
        }

        public void setXmlTagValue(Boolean inputXmlTagValue) {
            this.xmlTagValue = inputXmlTagValue;
        }
        
        public Boolean getXmlTagValue() {
            return xmlTagValue;
        }
        
        public String getXml() {
            final StringBuffer xmlBuf = new StringBuffer(100);
            xmlBuf.append(START_XML_CHAR).append(xmlTagName);
            // Throws NullPointerException if no value was set; the tag name is written as given,
            // without escaping.
            xmlBuf.append(VALUE_XML_STRING).append(StringHelper.doubleQuote(xmlTagValue.toString()));
            xmlBuf.append(END_XML_STRING);

            return xmlBuf.toString();
        }
    }
}
