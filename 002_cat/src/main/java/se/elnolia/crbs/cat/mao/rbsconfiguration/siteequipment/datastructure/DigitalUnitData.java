package se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to hold data read from a SiteEquipment XML file about DigitalUnit objects.
 * Aggregates RiPortData and InterPiuLink data.
 **/
public class DigitalUnitData {
    
    public final transient String unitId;
    /**
     * Both lists start empty and are never null. The getters return the live lists, so callers can
     * change them.
     */
    private final List riPorts;
    private final List interPiuLinks;

    /**
     * Set value of DigitalUnit unique identifier and instantiate empty ArrayLists
     * 
     * @param unitIdIn The DigitalUnit unique identifier
     */
    public DigitalUnitData(String unitIdIn) {
        unitId = unitIdIn;
        riPorts = new ArrayList();
        interPiuLinks = new ArrayList();
    }

    /**
     * Duplicates are kept, and entries stay in the order they were added.
     */
    public final void addRiPort(RiPortData riPort) {
        riPorts.add(riPort);
    }

    public final void addInterPiuLink(InterPiuLinkData interPiuLink) {
        interPiuLinks.add(interPiuLink);
    }

    /**
     * @return the riPorts
     */
    public List getRiPorts() {
        return this.riPorts;
    }

    /**
     * @return the interPiuLinks
     */
    public List getInterPiuLinks() {
        return this.interPiuLinks;
    }

}
