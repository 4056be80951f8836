/*
 * Creates the sector carrier MOs listed in the NPC configuration data as one TransactionPackage.
 * Execute hands every entry of the sectorCarriers array to a single SectorCarrierHelper built from
 * the stored MAO context, passing the caller's Coordinator so all creations run under that
 * transaction. The two exception handlers never return normally. Each wraps the given exception in
 * an RbsConfigurationFailedException, and its slogan and message tell a creation failure apart
 * from an inactive transaction.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.npc.transactionpackages;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.npc.SectorCarrierHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.npc.datastructure.NpcConfigData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;

/**
 * <p>
 * The class CreateSectorCarriersTp is the TransactionPackage creating and
 * configuring the sector carriers.
 * 
 */
public class CreateSectorCarriersTp implements TransactionPackage {

    private final transient GenericMaoContext genericmaocontext;

    private final transient NpcConfigData npcConfigData;

    /**
     * <p>
     * Constructor for CreateSectorCarriersTp.
     * </p>
     * 
     * @param inGenericMaoContext
     *            the generic MAO context
     * @param inNpcConfigData
     *            the configuration data holding the sector carriers
     */
    public CreateSectorCarriersTp(final GenericMaoContext inGenericMaoContext,
            final NpcConfigData inNpcConfigData) {
        this.genericmaocontext = inGenericMaoContext;
        this.npcConfigData = inNpcConfigData;
    }

    /**
     * <p>
     * Execute.
     * </p>
     */
    public void execute(final Coordinator inCoordinator) throws MoAccessException {
        // A null or zero-length array makes execute a no-op, so no helper is built and no MO is
        // touched; for example, an array of length 0 skips both the helper and the loop.
        if (this.npcConfigData.sectorCarriers != null && this.npcConfigData.sectorCarriers.length > 0) {
            final SectorCarrierHelper sectorCarrierHelper = new SectorCarrierHelper(this.genericmaocontext);
            for (int i = 0; i < this.npcConfigData.sectorCarriers.length; i++) {
                // Carriers are created in array order; if one call throws, later carriers are not
                // attempted and the exception leaves execute.
                sectorCarrierHelper.createSectorCarrier(this.npcConfigData.sectorCarriers[i], inCoordinator);
            }
        }
    }

    /**
     * <p>
     * Handle execution exception.
     * </p>
     */
    public void handleExecutionException(final Exception e) throws RbsConfigurationFailedException {
        final String slogan = "Failure creating MO";
        final String msg = "Failed to create sector carrier MO.";
        // The original exception is kept as the cause so the MO failure detail is not lost.
        throw new RbsConfigurationFailedException(slogan, msg, e);
    }

    /**
     * <p>
     * Handle transaction exception.
     * </p>
     */
    public void handleTransactionException(final Exception e) throws RbsConfigurationFailedException {
        final String slogan = "Transaction failure";
        final String faultMsg = "The transaction used when creating the sector carriers is inactive.";
        throw new RbsConfigurationFailedException(slogan, faultMsg, e);
    }

}
