package se.elnolia.crbs.cat.mao.rbsconfiguration.npc.transactionpackages;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.npc.TermPointToMmeHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.npc.datastructure.NpcConfigData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;

/**
 * <p>
 * The class CreateMmesTp is the TransactionPackage creating and configuring the
 * MMEs.
 * 
 */
public class CreateMmesTp implements TransactionPackage {

    private final transient GenericMaoContext genericmaocontext;

    private final transient NpcConfigData npcConfigData;

    /**
     * <p>
     * Constructor for CreateMmesTp.
     * </p>
     * 
     * @param inGenericmaocontext
     *            the generic MAO context
     * @param inNpcConfigData
     *            the configuration data holding the transport network
     */
    public CreateMmesTp(final GenericMaoContext inGenericmaocontext, final NpcConfigData inNpcConfigData) {
        this.genericmaocontext = inGenericmaocontext;
        this.npcConfigData = inNpcConfigData;
    }

    /**
     * <p>
     * Execute.
     * </p>
     */
    public void execute(final Coordinator c) throws MoAccessException {
        final TermPointToMmeHelper termPointToMmeHelper = new TermPointToMmeHelper(this.genericmaocontext);
        // The transport network part of the configuration data is passed as is, so it must be set
        // before this package runs; a null value is not checked here.
        termPointToMmeHelper.createTermPointToMmeMo(npcConfigData.transportNetwork, c);
    }

    /**
     * <p>
     * Handle execution exception.
     * </p>
     */
    public void handleExecutionException(Exception e) throws RbsConfigurationFailedException {
        final String slogan = "Failure creating MO";
        final String msg = "Failed to create TermPointToMme MO.";
        // Always throws, so a failure while creating the MO ends the configuration with the caught
        // exception kept as the cause.
        throw new RbsConfigurationFailedException(slogan, msg, e);
    }

    /**
     * <p>
     * Handle transaction exception.
     * </p>
     */
    public void handleTransactionException(Exception e) throws RbsConfigurationFailedException {
        final String slogan = "Transaction failure";
        final String faultMsg = "The transaction used when creating the MME:s is inactive.";
        // Always throws; this is the path taken when the coordinator's transaction is no longer
        // active.
        throw new RbsConfigurationFailedException(slogan, faultMsg, e);
    }

}
