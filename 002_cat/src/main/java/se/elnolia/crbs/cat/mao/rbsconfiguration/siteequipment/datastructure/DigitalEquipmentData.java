package se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.helpers.AttributesImpl;

import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.ParserHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.xml.XMLElement;

/**
 * Class to hold the contents of a DigitalEquipment section of a SiteEquipment XML file. This
 * section contains the RI port connections and the destination port by referring the port objects
 * in other units.
 */
public class DigitalEquipmentData {
    private static final AbstractLogger logger =
        LoggingService.getLogger(DigitalEquipmentData.class.getName());
    private static final Class THIS_CLASS = DigitalEquipmentData.class;

    private DigitalUnitData[] digitalUnit;

    /**
     * Set value of reference members.
     */
    public DigitalEquipmentData(DigitalUnitData[] digitalUnitIn) {
        setDigitalUnit(digitalUnitIn);
    }

    /**
     * Instantiates the DigitalUnitData object. Parses the XML.
     * 
     * @param typeElementMap XML data in a basic map format.
     * @throws IOException if there is more than one DigitalEquipment element.
     */
    public void createDigitalEquipment(final Map typeElementMap) throws IOException {
        logger.traceEnter(THIS_CLASS, "createDigitalEquipment()");
        // Keys in the type element map are lower case, so the tag is lowered with the same default
        // locale before the lookup.
        final String xmlTag = "DigitalEquipment".toLowerCase(Locale.getDefault());
        if (typeElementMap.containsKey(xmlTag)) {
            List elements = (List) typeElementMap.get(xmlTag);
            // At most one DigitalEquipment element is allowed. With none, the method leaves the
            // array set by the constructor in place.
            if (elements.size() > 1) {
                throw new IOException("Invalid XML file: DigitalEquipment is out of bounds. "
                        + "Min: 0 Max: 1.");
            } else if (elements.size() == 1) {
                ArrayList digitalUnits = new ArrayList();
                XMLElement element = null;
                AttributesImpl attributes = null;
                //Retrieve the list of all Children of DigitalEquipment
                List xmlChildren = ((XMLElement) elements.get(0)).getChildren();
                // Every child is treated as a DigitalUnit, whatever its tag. A missing unitId
                // gives a unit with a null id, and the lookup methods below then throw on it.
                for (int i = 0; i < xmlChildren.size(); i++) {
                    // Create DigitalUnit MOs carrying unit ID and the ID of the objects (Ex but
                    // not limits to: InterPiuLink, RiPort)
                    // at the next level
                    element = (XMLElement) xmlChildren.get(i);
                    attributes = element.getAttributes();
                    String val = attributes.getValue("unitId");
                    DigitalUnitData digitalUnitData = new DigitalUnitData(val);
                    // store the child objects carried by the current DigitalUnit obj into a map
                    List subElements = element.getChildren();
                    Map subElementMap = ParserHelper.createXmlTypeElementMap(subElements);
                    // starts processing the sub objects
                    String xmlTagInterPiuLink = "InterPiuLink".toLowerCase(Locale.getDefault());
                    if (subElementMap.containsKey(xmlTagInterPiuLink)) {
                        List interPiuLinks = (List) subElementMap.get(xmlTagInterPiuLink);
                        for (int interPiuLinkIdx = 0; interPiuLinkIdx < interPiuLinks.size(); interPiuLinkIdx++) {
                            element = (XMLElement) interPiuLinks.get(interPiuLinkIdx);
                            attributes = element.getAttributes();
                            String interPiuLinkRef = attributes.getValue("ref");
                            // InterPiuLink entries without a ref are skipped silently.
                            if (interPiuLinkRef != null) {
                                // create the InterPiuLink obj and add it to the DigitalUnitData
                                // Object
                                digitalUnitData.addInterPiuLink(new InterPiuLinkData(interPiuLinkRef));
                            }
                        }
                    }
                    String xmlTagRiPort = "RiPort".toLowerCase(Locale.getDefault());
                    if (subElementMap.containsKey(xmlTagRiPort)) {
                        List riPorts = (List) subElementMap.get(xmlTagRiPort);
                        for (int riPortIdx = 0; riPortIdx < riPorts.size(); riPortIdx++) {
                            element = (XMLElement) riPorts.get(riPortIdx);
                            attributes = element.getAttributes();
                            String riPortId = attributes.getValue("id");
                            String riPortRef = attributes.getValue("ref");
                            // RiPort entries that lack either an id or a ref are skipped silently.
                            if (null != riPortId && null != riPortRef) {
                                // create the RiPort obj and add it to the DigitalUnitData Object
                                digitalUnitData.addRiPort(new RiPortData(riPortId, riPortRef));
                            }
                        }
                    }
                    // store the DigitalUnit Obj with all children objects into an ArrayList
                    digitalUnits.add(digitalUnitData);
                }
                //store all DigitalUnit objects into a DigitalUnitData[]
                DigitalUnitData[] digitalUnitDatas = new DigitalUnitData[digitalUnits.size()];
                digitalUnits.toArray(digitalUnitDatas);
                // Replaces the whole array, so any units given to the constructor are discarded.
                setDigitalUnit(digitalUnitDatas);
            }
        }
        logger.traceReturn(THIS_CLASS, "createDigitalEquipment()");
    }

    /**
     * Get digitalUnit
     * 
     * @return the digitalUnit
     */
    public DigitalUnitData[] getDigitalUnit() {
        return digitalUnit;
    }

    /**
     * Get the digital unit with the id of the parameter
     * 
     * @param unitId
     * @return the digital unit with the id of the parameter
     */
    public DigitalUnitData getDigitalUnitForId(String unitId) {
        DigitalUnitData unitData = null;
        // Returns the first unit whose id matches, or null if none does. Throws if the array or
        // any unit id is null.
        for (int i = 0; i < this.digitalUnit.length; i++) {
            if (this.digitalUnit[i].unitId.equals(unitId)) {
                unitData = this.digitalUnit[i];
                break;
            }
        }
        return unitData;
    }

    /**
     * Set digitalUnit
     * 
     * @param inDigitalUnit the digitalUnit to set
     */
    public void setDigitalUnit(DigitalUnitData[] inDigitalUnit) {
        this.digitalUnit = inDigitalUnit;
    }

    /**
     * This method checks if the site has one or more DUs.
     * 
     * @return true in case the site has a DU other than DU-1. false otherwise
     */
    public boolean checkMultiDu() {
        boolean checkMulti = false;
        // True if any unit id is not "DU-1". The result is the same whether or not DU-1 itself is
        // present.
        for (int i = 0; i < this.digitalUnit.length; i++) {

            if (!this.digitalUnit[i].unitId.equals("DU-1")) {
                checkMulti = true;
            }
        }
        return checkMulti;
    }

    /**
     * This method checks if the site has a DU-3.
     * 
     * @return true in case the site has a DU-3. false otherwise
     */
    public boolean has3Dus() {
        boolean has3Dus = false;
        // Only tests for the id "DU-3". Units DU-1 and DU-2 are not checked.
        for (int i = 0; i < this.digitalUnit.length; i++) {

            if (this.digitalUnit[i].unitId.equals("DU-3")) {
                has3Dus = true;
            }
        }
        return has3Dus;
    }

    /**
     * Checks that the RI port referred to by the given port refers back to it.
     * 
     * @param duName name of the DU owning riPort
     * @param riPort the RI port whose ref has the form "DU name-port id"
     * @return true if the referred port refers back to riPort, false otherwise
     */
    public boolean checkIDL2Link(String duName, RiPortData riPort) {
        logger.traceEnter(THIS_CLASS, "checkIDL2Link()");

        boolean ret = false;

        String curRiPortId = riPort.getId();
        String curRiPortRef = riPort.getRef();

        // The ref is split at its last '-', so a ref like "DU-2-3" gives DU name "DU-2" and port
        // "3". A ref with no '-' makes idx -1, and substring then throws
        // StringIndexOutOfBoundsException.
        int idx = curRiPortRef.lastIndexOf('-');

        String enderDuName = curRiPortRef.substring(0, idx);
        String enderRiPortId = curRiPortRef.substring(idx+1);

        // The expected back reference is the owner name joined to this port id. For example, port
        // 3 on DU-1 expects "DU-1-3".
        String enderRiPortRef = new StringBuffer()
            .append(duName)
            .append("-")
            .append(curRiPortId)
            .toString();


        for (int i = 0; i < this.digitalUnit.length; i++) {
            if (this.digitalUnit[i].unitId.equals(enderDuName)) {
                List tmpRiPortList = this.digitalUnit[i].getRiPorts();
                for (int j = 0; j < tmpRiPortList.size(); j++) {
                    RiPortData tmpRiPort = (RiPortData)tmpRiPortList.get(j);
                    // Both id and ref must match exactly, compared case sensitively.
                    if (tmpRiPort.getId().equals(enderRiPortId) && tmpRiPort.getRef().equals(enderRiPortRef)) {
                        ret = true;
                    }
                }
            }
        }

        logger.traceReturn(THIS_CLASS, "checkIDL2Link()");

        return ret;
    }

    /**
     * This method checks if a digital unit has a valid link to DU-1, which can be through an interpiu link or as its only digital unit
     * @param duName DU to check for valid du-1 link
     * @return true if a valid du-1 link exists, false otherwise
     */
    public boolean checkInterPiuLinkToDU1(String duName) {
       
        //Loop though the digital units. The checked digital unit is valid if it has
        //neither interpiu links nor RI ports.
        //
        //If DU-1 is found, look through its interpiu links for the checked unit. If a link exists
        //then it is valid
        for (int digitalUnitIndex = 0; digitalUnitIndex < this.digitalUnit.length; digitalUnitIndex ++) {
            final DigitalUnitData curDU = this.digitalUnit[digitalUnitIndex];
            // A unit with no links and no ports counts as linked. This check runs before the DU-1
            // search, so the unit's position in the array does not matter.
            if (curDU.unitId.equals(duName) && curDU.getInterPiuLinks().isEmpty() && curDU.getRiPorts().isEmpty()) {
                return true;
            }
            if (curDU.unitId.equals("DU-1")) {
                for (int interPiuLinkIndex = 0; interPiuLinkIndex < curDU.getInterPiuLinks().size(); interPiuLinkIndex ++) {
                    final InterPiuLinkData interPiuLink = (InterPiuLinkData)curDU.getInterPiuLinks().get(interPiuLinkIndex);
                    // The InterPiuLink ref is compared with the whole unit name, for example
                    // "DU-2".
                    if (interPiuLink.getRef().equals(duName))
                        return true;
                }
            }
        }
        //nothing found
        return false;
    }
}
