/*
 * Creates the node's cell MOs in a caller-supplied transaction. execute hands each entry of the
 * config's cells array, in order, to one CellHelper along with the shared coordinator. The two
 * handlers turn failures into RbsConfigurationFailedException, and the execution handler names the
 * FDD or TDD cell type taken from the config.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.npc.transactionpackages;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.npc.CellHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.npc.datastructure.NpcConfigData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;

/**
 * Transaction package that creates the cells.
 */
public class CreateCellsTp implements TransactionPackage {

    /**
     * Passed to CellHelper, which does the actual MO work.
     */
    private final transient GenericMaoContext genericmaocontext;
    /**
     * Supplies the cells to create and the FDD flag used in error messages.
     */
    private final transient NpcConfigData npcConfigData;

    /**
     * Constructs a transaction package for creating the cells.
     * @param inGenericMaoContext A reference to the generic mao context
     * @param inNpcConfigData The NPC config data for the Node
     */
    public CreateCellsTp(final GenericMaoContext inGenericMaoContext, final NpcConfigData inNpcConfigData) {
        this.genericmaocontext = inGenericMaoContext;
        this.npcConfigData = inNpcConfigData;
    }

    @Override
    public void execute(final Coordinator coordinator) throws MoAccessException {
        // One helper is built per execute call and reused for all cells.
        final CellHelper cellHelper = new CellHelper(genericmaocontext);
        // An empty cells array creates nothing. Cells are handled in array order, so a failure
        // leaves the later cells unprocessed.
        for (int cellIndex = 0; cellIndex < npcConfigData.cells.length; cellIndex++) {
            cellHelper.createCell(npcConfigData.cells[cellIndex], coordinator);
        }
    }

    @Override
    public void handleExecutionException(final Exception exception) throws RbsConfigurationFailedException {
        // "Undefined" is used only when no config data was given, so the message can still be
        // built.
        String cellType = "Undefined";
        if (npcConfigData != null) {
            cellType = npcConfigData.isFddType() ? "EUtranCellFDD" : "EUtranCellTDD";
        }
        final String slogan = "Failure creating MO";
        final String msg = new StringBuffer().append("Failed to create: ").append(cellType).append(" MO.").toString();
        throw new RbsConfigurationFailedException(slogan, msg, exception);
    }

    @Override
    public void handleTransactionException(final Exception exception) throws RbsConfigurationFailedException {
        // The wrapped exception keeps the original cause for the caller.
        final String slogan = "Transaction failure";
        final String faultMsg = "The transaction used when creating the cells is inactive.";
        throw new RbsConfigurationFailedException(slogan, faultMsg, exception);
    }

}
