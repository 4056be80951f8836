/*
 * Configures the transport network MOs from the NPC configuration data as one TransactionPackage.
 * Execute builds a TransportNetworkHelper from the stored MAO context and passes it the
 * transportNetwork data together with the caller's Coordinator. Both exception handlers turn
 * whatever they receive into an RbsConfigurationFailedException, one reporting a failed MO
 * creation and the other an inactive transaction.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.npc.transactionpackages;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.npc.AbstractTransportNetworkHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.npc.TransportNetworkHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.npc.datastructure.NpcConfigData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;

/**
 * <p>
 * The transaction package to create the transport network MOs.
 * 
 */
public class CreateTransportNetworkTp implements TransactionPackage {

    /**
     * Both fields are set once in the constructor and read only by execute; being transient, they
     * are left out if the package is serialized.
     */
    private final transient GenericMaoContext genericmaocontext;

    private final transient NpcConfigData npcConfigData;

    /**
     * <p>
     * Constructor for CreateTransportNetworkTp.
     * </p>
     * 
     * @param inGenericmaocontext
     *            the generic MAO context
     * @param inNpcConfigData
     *            the configuration data holding the transport network
     */
    public CreateTransportNetworkTp(final GenericMaoContext inGenericmaocontext,
            final NpcConfigData inNpcConfigData) {
        this.genericmaocontext = inGenericmaocontext;
        this.npcConfigData = inNpcConfigData;
    }

    /**
     * <p>
     * Execute.
     * </p>
     */
    public void execute(final Coordinator c) throws MoAccessException, InactiveTransactionException {
        // The helper is typed by its abstract base, so execute relies only on
        // configureTransportNetwork; the transportNetwork data is passed on here without a null
        // check.
        final AbstractTransportNetworkHelper transportNetworkHelper = new TransportNetworkHelper(
                this.genericmaocontext);
        // Besides MoAccessException, this call may raise InactiveTransactionException, which
        // execute declares and lets through unhandled.
        transportNetworkHelper.configureTransportNetwork(this.npcConfigData.transportNetwork, c);
    }

    /**
     * <p>
     * Handle execution exception.
     * </p>
     */
    public void handleExecutionException(final Exception e) throws RbsConfigurationFailedException {
        final String slogan = "Failure creating MO";
        final String faultMsg = "Failure during create of transport network MOs.";
        // Like the transaction handler below, this never returns normally, and the cause is
        // attached so the underlying failure stays visible.
        throw new RbsConfigurationFailedException(slogan, faultMsg, e);
    }

    /**
     * <p>
     * Handle transaction exception.
     * </p>
     */
    public void handleTransactionException(final Exception e) throws RbsConfigurationFailedException {
        final String slogan = "Transaction failure";
        final String faultMsg = "The transaction used when creating the transport network is inactive.";
        throw new RbsConfigurationFailedException(slogan, faultMsg, e);
    }

}
