package se.elnolia.crbs.cat.mao.rbsconfiguration.npc.datastructure;

/**
 * FDD specific cell data.
 */
public class CellDataFdd extends GenericCellData {

    /**
     * These names are appended after the generic names, and their order must match the order of
     * the values written in getAttributeValues, index for index.
     */
    private static final String[] fddAttributeNames =
        {"earfcndl",
        "earfcnul",
        "dlChannelBandwidth",
        "ulChannelBandwidth"};

    /** DL EARFCN. */
    public final transient Integer earfcndl;
    
    /** UL EARFCN. */
    public final transient Integer earfcnul;
    
    /** DL channel bandwidth. */
    public final transient Integer dlChannelBandwidth;
    
    /** UL channel bandwidth. */
    public final transient Integer ulChannelBandwidth;

    /**
     * Constructs a FDD cell data holder.
     * 
     * @param cellIdIn
     *            The id of the EUtranCellFDD.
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
     * @param earfcndlIn
     *            The DL EARFCN.
     * @param earfcnulIn
     *            The UL EARFCN.
     * @param dlChannelBandwidthIn
     *            The DL channel bandwidth.
     * @param ulChannelBandwidthIn
     *            The UL channel bandwidth.
     */
    public CellDataFdd(final Integer cellIdIn, final Integer physicalLayerCellIdGroupIn, final Integer physicalLayerSubCellIdIn,
            final String sectorEquipmentFunctionIdIn, final String[] sectorCarriersIn, final Integer tacIn, final String keepLockedIn, final Integer earfcndlIn,
            final Integer earfcnulIn, final Integer dlChannelBandwidthIn, final Integer ulChannelBandwidthIn) {
        super(cellIdIn, physicalLayerCellIdGroupIn, physicalLayerSubCellIdIn,
                sectorEquipmentFunctionIdIn, sectorCarriersIn, tacIn, keepLockedIn);
        // Values are stored as given with no null or range check; a null ends up as a null entry
        // in getAttributeValues.
        this.earfcndl = earfcndlIn;
        this.earfcnul = earfcnulIn;
        this.dlChannelBandwidth = dlChannelBandwidthIn;
        this.ulChannelBandwidth = ulChannelBandwidthIn;
    }

    @Override
    public String[] getAttributeNames() {
        // The generic names come first, so the FDD names start at the index equal to the generic
        // count, which is 4 today, giving 8 names in all.
        String[] genericAttributeNames = super.getAttributeNames();
        // A new array is built on each call, so callers can change it without touching the shared
        // static name arrays.
        String[] attributeNames = new String[genericAttributeNames.length + fddAttributeNames.length];
        System.arraycopy(genericAttributeNames, 0, attributeNames, 0, genericAttributeNames.length);
        System.arraycopy(fddAttributeNames, 0, attributeNames, genericAttributeNames.length, fddAttributeNames.length);
        return attributeNames;
    }

    @Override
    public Object[] getAttributeValues() {
        final Object[] genericAttributeValues = super.getAttributeValues();
        final int nrOfGenericValues = genericAttributeValues.length;
        // The array is sized from the FDD name count, so adding a field means adding both a name
        // and a matching assignment below, or the slot stays null.
        final Object[] attributeValues = new Object[nrOfGenericValues + fddAttributeNames.length];
        System.arraycopy(genericAttributeValues, 0, attributeValues, 0, nrOfGenericValues);
        // These offsets follow fddAttributeNames: 0 is earfcndl, 1 earfcnul, 2 DL bandwidth, 3 UL
        // bandwidth.
        attributeValues[nrOfGenericValues] = earfcndl;
        attributeValues[nrOfGenericValues + 1] = earfcnul;
        attributeValues[nrOfGenericValues + 2] = dlChannelBandwidth;
        attributeValues[nrOfGenericValues + 3] = ulChannelBandwidth;
        return attributeValues;
    }
}
