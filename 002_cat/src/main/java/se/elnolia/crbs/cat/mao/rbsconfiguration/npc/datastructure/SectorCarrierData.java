package se.elnolia.crbs.cat.mao.rbsconfiguration.npc.datastructure;

/**
 * The SectorCarrier data.
 */
public class SectorCarrierData {

    /** The SectorCarrier id. */
    public final transient String sectorCarrierId;
    
    /** The id of the SectorEquipmentFunction that has a reference to this SectorCarrier MO. */
    public final transient String sectorEquipmentFunctionId;

    /**
     * Constructs a new data package for SectorCarriers.
     * @param sectorCarrierIdIn The id of the SectorCarrier MO.
     * @param sectorEquipmentFunctionIdIn The id of the SectorEquipmentFunction MO.
     */
    public SectorCarrierData (String sectorCarrierIdIn, String sectorEquipmentFunctionIdIn) {
        // Both ids are stored as given with no validation.
        this.sectorCarrierId = sectorCarrierIdIn;
        this.sectorEquipmentFunctionId = sectorEquipmentFunctionIdIn;
    }
    
}
