package se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure;

/**
 * Holds the unit name that a DigitalUnit links to, stored as read from the XML.
 */
public class InterPiuLinkData {
    private final String ref;
    /**
     * Set value of InterPiuLink reference
     */
    public InterPiuLinkData(String aRef) {
        this.ref = aRef;
    }
    
    /**
     * get ref value
     * @return the value of the reference attribute of InterPiuLink
     */
    public String getRef() {
        return this.ref;
    }
}
