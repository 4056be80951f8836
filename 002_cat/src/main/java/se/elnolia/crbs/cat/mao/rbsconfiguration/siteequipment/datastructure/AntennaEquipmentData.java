package se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure;

/**
 * Class to hold AntennaEquipment objects from the SiteEquipment XML file.
 */
public class AntennaEquipmentData {

    /**
     * The array passed in is stored as is, so later changes by the caller show through here.
     */
    public final transient String[] rfbranchRef;

    public AntennaEquipmentData(String[] rfBranchRefIn) {
        rfbranchRef = rfBranchRefIn;
    }
}
