package se.elnolia.crbs.cat.mao.rbsconfiguration.npc.datastructure;

/**
 * Encapsulates all the data from the NPC configuration.
 */
public class NpcConfigData {

    /** The Node network parameters. */
    public final transient TransportNetworkData transportNetwork;

    /** The Node cell data. */
    public final transient GenericCellData[] cells;
    
    /** The Node cell relation data. */
    public final transient CellRelationData[] cellRelations;
    
    /** The Node sector carrier data. */
    public final transient SectorCarrierData[] sectorCarriers;

    /** Whether the cells are FDD; false means TDD. */
    private final transient boolean fddType;
    
    /**
     * Returns an object containing the current configuration for the Node.
     * @param transportNetworkIn The transport network data, i.e. IP addresses.
     * @param cellsIn The cells of the Node
     * @param cellRelationsIn The relations between the cells
     * @param sectorCarriersIn The sector carriers of the Node
     * @param fddTypeIn boolean value telling if eutranCells are FDD. False means cells are TDD
     */
    public NpcConfigData(final TransportNetworkData transportNetworkIn, final GenericCellData[] cellsIn,
            final CellRelationData[] cellRelationsIn, final SectorCarrierData[] sectorCarriersIn, final boolean fddTypeIn) {
        // No null checks are made here; CreateCellsTp reads cells without a null check, while
        // cellRelations is checked for null before use.
        this.transportNetwork = transportNetworkIn;
        this.cells = cellsIn;
        this.cellRelations = cellRelationsIn;
        this.sectorCarriers = sectorCarriersIn;
        this.fddType = fddTypeIn;
    }

    /**
     * Return if the eutran cells are FDD.
     * @return true if the mos are FDD, false otherwise.
     */
    public boolean isFddType() {
        // This one flag applies to every cell, so a config never mixes FDD and TDD cells; it picks
        // the cell MO type and the EARFCN attribute.
        return fddType;
    }

}
