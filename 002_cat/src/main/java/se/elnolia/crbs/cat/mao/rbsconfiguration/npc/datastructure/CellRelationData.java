package se.elnolia.crbs.cat.mao.rbsconfiguration.npc.datastructure;

/**
 * The cell neighbor relation data holder.
 */
public class CellRelationData {

    /** Source cell id. */
    public final transient String fromCellId;
    
    /** Target cell id. */
    public final transient String toCellId;
    
    /**
     * Constructs a new holding module for cell neighbor relation data.
     * @param fromCellIdIn The id of the source cell.
     * @param toCellIdIn The id of the target cell.
     */
    public CellRelationData(String fromCellIdIn, String toCellIdIn) {
        // The ids are stored without checks; CreateCellRelationsTp appends them to a cell LDN and
        // fails if no cell with that id exists.
        this.fromCellId = fromCellIdIn;
        this.toCellId = toCellIdIn;
    }
}
