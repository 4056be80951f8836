package se.elnolia.crbs.cat.mao.rbsconfiguration.npc.datastructure;

/**
 * Generic cell data.
 */
public class GenericCellData {

    /**
     * The cell id and the SectorEquipmentFunction id are not listed here, so they are not part of
     * the name and value pairs; keep this order in step with getAttributeValues.
     */
    private static final String[] genericAttributeNames =
        {"physicalLayerCellIdGroup",
        "physicalLayerSubCellId",
        "tac",
        "sectorCarrierRef"};

    /** The cell id. */
    public final transient Integer cellId;
    
    /** The physical layer cell group id. */
    public final transient Integer physicalLayerCellIdGroup;
    
    /** The physical layer cell group sub level id. */
    public final transient Integer physicalLayerSubCellId;
    
    /** The id of the SectorEquipmentFunction MO that the cell is connected to. */
    public transient String sectorEquipmentFunctionId;
    
    /** The tracking area code. */
    public final transient Integer tac;
    
    /** The flag indicating if the cell admin state should be locked or not. */
    public final transient String keepLocked;

    /** The ids of the SectorCarrier MOs that the cell is connected to. */
    public final transient String[] sectorCarrierIds;

    /**
     * Constructs a generic cell data holder.
     * @param cellIdIn The id of the cell.
     * @param physicalLayerCellIdGroupIn The group cell id.
     * @param physicalLayerSubCellIdIn The subgroup cell id.
     * @param sectorEquipmentFunctionIdIn The id of the SectorEquipmentFunction that the cell is connected to.
     * @param sectorCarrierIdsIn The ids of the sector carriers.
     * @param tacIn The tracking area code.
     * @param keepLockedIn The variable signalling whether the cell should stay locked or not. 
     */
    public GenericCellData(final Integer cellIdIn, final Integer physicalLayerCellIdGroupIn, final Integer physicalLayerSubCellIdIn,
            final String sectorEquipmentFunctionIdIn, final String[] sectorCarrierIdsIn,
            final Integer tacIn, final String keepLockedIn) {
        this.cellId = cellIdIn;
        this.physicalLayerCellIdGroup = physicalLayerCellIdGroupIn;
        this.physicalLayerSubCellId = physicalLayerSubCellIdIn;
        this.sectorEquipmentFunctionId = sectorEquipmentFunctionIdIn;
        // The array reference is stored as given, not copied, so later changes by the caller show
        // through here.
        this.sectorCarrierIds = sectorCarrierIdsIn;
        this.tac = tacIn;
        this.keepLocked = keepLockedIn;
    }

    /**
     * Get the names for the attributes for generic cell data.
     * @return The array of generic cell data attribute names. 
     */
    public String[] getAttributeNames() {
        // This returns the shared static array itself, so a caller that writes into it changes the
        // names for every instance; subclasses copy it before extending.
        return genericAttributeNames;
    }
    
    /**
     * Get the values for the attributes for generic cell data.
     * @return The array of generic cell data attribute values 
     */
    public Object[] getAttributeValues() {
        // The order must match genericAttributeNames; sectorCarrierIds goes in whole as one array
        // value under the "sectorCarrierRef" name.
        final Object[] attributeValues = {physicalLayerCellIdGroup, physicalLayerSubCellId, tac, sectorCarrierIds};
        return attributeValues;
    }
}
