package se.elnolia.crbs.cat.mao.rbsconfiguration.npc.datastructure;

import se.elnolia.cello.moframework.Struct;

/**
 * TDD specific cell data.
 */
public class CellDataTdd extends GenericCellData {

    /**
     * These names follow the generic ones, and their order must match the values written in
     * getAttributeValues, index for index.
     */
    private static final String[] tddAttributeNames =
        {"earfcn",
        "channelBandwidth",
        "frameStartOffset",
        "subframeAssignment",
        "specialSubframePattern"};

    /** EARFCN. */
    public final transient Integer earfcn;
    
    /** Channel bandwidth. */
    public final transient Integer channelBandwidth;
    
    /** Frame start offset struct. */
    public final transient Struct frameStartOffset;
    
    /** Subframe assignment. */
    public final transient Integer subframeAssignment;
    
    /** Special subframe pattern. */
    public final transient Integer specialSubframePattern;

    /**
     * Constructs a TDD cell data holder.
     * 
     * @param cellIdIn
     *            The id of the EUtranCellTDD.
     * @param physicalLayerCellIdGroupIn
     *            The group cell id.
     * @param physicalLayerSubCellIdIn
     *            The subgroup cell id.
     * @param sectorEquipmentFunctionIdIn
     *            The id of the SectorEquipmentFunction that the cell is
     *            connected to.
     * @param sectorCarriersIn
     *            The sector carriers.
     * @param tacIn
     *            The tracking area code.
     * @param keepLockedIn
     *            The variable signaling whether the cell should stay locked or
     *            not.
     * @param earfcnIn
     *            The EARFCN.
     * @param channelBandwidthIn
     *            The channel bandwidth.
     * @param frameStartOffsetIn
     *            The frame start offset.
     * @param subframeAssignmentIn
     *            The subframe assignment.
     * @param specialSubframePatternIn
     *            The special subframe pattern.
     */
    public CellDataTdd(final Integer cellIdIn, final Integer physicalLayerCellIdGroupIn, final Integer physicalLayerSubCellIdIn,
            final String sectorEquipmentFunctionIdIn, final String[] sectorCarriersIn, final Integer tacIn, final String keepLockedIn,
            final Integer earfcnIn, final Integer channelBandwidthIn, final Struct frameStartOffsetIn,
            final Integer subframeAssignmentIn, final Integer specialSubframePatternIn) {
        // The TDD fields are kept as given; frameStartOffset is held as the same Struct reference
        // passed in, not a copy.
        super(cellIdIn, physicalLayerCellIdGroupIn, physicalLayerSubCellIdIn, sectorEquipmentFunctionIdIn, sectorCarriersIn, tacIn, keepLockedIn);
        this.earfcn = earfcnIn;
        this.channelBandwidth = channelBandwidthIn;
        this.frameStartOffset = frameStartOffsetIn;
        this.subframeAssignment = subframeAssignmentIn;
        this.specialSubframePattern = specialSubframePatternIn;
    }

    @Override
    public String[] getAttributeNames() {
        // Generic names come first, then the five TDD names, making 9 names in all with the
        // current generic list.
        String[] genericAttributeNames = super.getAttributeNames();
        String[] attributeNames = new String[genericAttributeNames.length + tddAttributeNames.length];
        System.arraycopy(genericAttributeNames, 0, attributeNames, 0, genericAttributeNames.length);
        System.arraycopy(tddAttributeNames, 0, attributeNames, genericAttributeNames.length, tddAttributeNames.length);
        return attributeNames;
    }

    @Override
    public Object[] getAttributeValues() {
        final Object[] genericAttributeValues = super.getAttributeValues();
        final int nrOfGenericValues = genericAttributeValues.length;
        // The size comes from the TDD name count; if a name is added without a matching value
        // below, that slot stays null and names and values fall out of step.
        final Object[] attributeValues = new Object[nrOfGenericValues + tddAttributeNames.length];
        System.arraycopy(genericAttributeValues, 0, attributeValues, 0, nrOfGenericValues);
        // These offsets follow tddAttributeNames: 0 is earfcn, 1 bandwidth, 2 frame start offset,
        // 3 subframe assignment, 4 special subframe pattern.
        attributeValues[nrOfGenericValues] = earfcn;
        attributeValues[nrOfGenericValues + 1] = channelBandwidth;
        attributeValues[nrOfGenericValues + 2] = frameStartOffset;
        attributeValues[nrOfGenericValues + 3] = subframeAssignment;
        attributeValues[nrOfGenericValues + 4] = specialSubframePattern;
        return attributeValues;
    }
}
