package se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.helpers.AttributesImpl;

import se.elnolia.crbs.cat.common.StringHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.ParserHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.xml.XMLElement;

/**
 * Class to hold the contents of a NodeData section of an XML file for SiteEquipment 
 * Information: the site, load sharing and redundant control system and the lock state of the
 * LMT ports.
 **/
public class NodeData {
    /**
     * Holds the attributes of the single NodeData element. Until createNodeData runs, the fields
     * keep the values passed to the constructor.
     */
    private static final AbstractLogger logger =
        LoggingService.getLogger(NodeData.class.getName());
    private static final Class THIS_CLASS = NodeData.class;
    private String site;
    private boolean loadSharingControlSystem;
    private boolean redundantControlSystem;
    private boolean lmtPortsLocked;

    /**
     * Set value of NodeData reference members
     */
    public NodeData(final String siteIn, final boolean loadSharingControlSystemIn,
            final boolean redundantControlSystemIn, final boolean lmtPortsLockedIn) {
        setSite(siteIn);
        setLoadSharingControlSystem(loadSharingControlSystemIn);
        setRedundantControlSystem(redundantControlSystemIn);
        setLmtPortsLocked(lmtPortsLockedIn);
    }

    /**
     * Creates the NodeData representation and throws an IOException where appropriate
     * @param typeElementMap XML stored in a basic data structure
     * @throws IOException if the NodeData element is missing or present more than once
     */
    public void createNodeData(final Map typeElementMap) throws IOException {
        logger.traceEnter(THIS_CLASS, "createNodeData()");
        final String xmlTag = "NodeData".toLowerCase(Locale.getDefault());
        // NodeData is mandatory: a missing tag throws an IOException. A tag whose element list is
        // empty passes without changing anything.
        if (typeElementMap.containsKey(xmlTag)) {
            List elements = (List) typeElementMap.get(xmlTag);
            if (elements.size() > 1) {
                throw new IOException("Invalid XML file: There are more than one element of type NodeData.");
            } else if (!elements.isEmpty()) {
                // An absent or empty attribute falls back to "NO", which is read as false.
                final String defaultLoadSharingControlSystem = "NO";
                String localLoadSharingControlSystem = defaultLoadSharingControlSystem;
                final String defaultRedundantControlSystem = "NO";
                String localRedundantControlSystem = defaultRedundantControlSystem;
                
                AttributesImpl attributes = null;
                Map attrNameValueMap = null;
                attributes = ((XMLElement) elements.get(0)).getAttributes();
                attrNameValueMap = ParserHelper.createAttrNameValueMap(attributes);
                localLoadSharingControlSystem = getStringValueEmptyStringToDefault(
                    attrNameValueMap, "loadSharingControlSystem",
                    defaultLoadSharingControlSystem);
                localRedundantControlSystem = getStringValueEmptyStringToDefault(
                        attrNameValueMap, "redundantControlSystem",
                    defaultRedundantControlSystem);
                // A missing site is stored as an empty string rather than null.
                this.setSite(getStringValueEmptyStringToDefault(
                    attrNameValueMap, "site", ""));
                String lmtPortsState = getStringValueEmptyStringToDefault(attrNameValueMap, "lmtPorts", "");
                logger.traceDebug(THIS_CLASS, new StringBuffer().append("The value of lmtPorts in site equipment file: ").append(lmtPortsState).toString());             
                // Only "LOCKED", in any case, sets the ports locked. Any other value, including an
                // empty one, unlocks them, overwriting the value from the constructor.
                this.setLmtPortsLocked(lmtPortsState.equalsIgnoreCase("LOCKED"));
                // The two flags are only ever set to true here, never cleared, so a true value
                // from the constructor survives a "NO" in the XML.
                if (localLoadSharingControlSystem.equalsIgnoreCase("yes")) {
                    this.setLoadSharingControlSystem(true);
                }
                if (localRedundantControlSystem.equalsIgnoreCase("yes")) {
                    this.setRedundantControlSystem(true);
                }
            }
            logger.traceReturn(THIS_CLASS, "createNodeData()");
        } else {
            throw new IOException("Invalid XML file: Elemnt of type NodeData is missing.");
        }

    }

    /**
     * Helper method to retrieve a String value for a key in a Map. If that value is empty then the
     * passed in default value is returned. Otherwise the value from the Map is returned
     * 
     * @param attrNameValueMap
     * @param key
     * @param defaultValue
     * @return String - the value for the key in the map, if not empty. Else the default value.
     */
    private String getStringValueEmptyStringToDefault(Map attrNameValueMap, final String key,
            final String defaultValue) {
        // Keys are lowered with the default locale to match the lower-cased attribute names in the
        // map.
        String value = StringHelper.emptyStringToDefault((String) attrNameValueMap.get(key
                .toLowerCase(Locale.getDefault())), defaultValue);
        return value;
    }

    /**
     * Get site
     * @return the site
     */
    public String getSite() {
        return site;
    }

    /**
     * Set site
     * @param inSite the site to set
     */
    public void setSite(String inSite) {
        this.site = inSite;
    }

    /**
     * if the node is load shared or not
     * @return the loadSharingControlSystem
     */
    public boolean isLoadSharingControlSystem() {
        return this.loadSharingControlSystem;
    }

    /**
     * Set load shared or not
     * @param inLoadSharingControlSystem the loadSharingControlSystem to set
     */
    public void setLoadSharingControlSystem(boolean inLoadSharingControlSystem) {
        this.loadSharingControlSystem = inLoadSharingControlSystem;
    }

    /**
     * if the node is redundantControlSystem or not
     * @return the redundantControlSystem
     */
    public boolean isRedundantControlSystem() {
        return this.redundantControlSystem;
    }

    /**
     * Set redundant control system or not
     * @param inRedundantControlSystem the redundantControlSystem to set
     */
    public void setRedundantControlSystem(boolean inRedundantControlSystem) {
        this.redundantControlSystem = inRedundantControlSystem;
    }

    /**
     * 
     * @return the lmtPorts value
     */
    public boolean isLmtPortsLocked() {
        return this.lmtPortsLocked;
    }
    
    /**
     * Sets the lockState of LmtPorts parameter
     * @param lmtPortsLockedIn 
     */
    public void setLmtPortsLocked (final boolean lmtPortsLockedIn) {
        this.lmtPortsLocked = lmtPortsLockedIn;
    }
}
