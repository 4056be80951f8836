package se.elnolia.crbs.omf.mao.indications.avc;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

/**
 * This interface is implemented by MO-Objects used by the systems alarm
 * subscription handling.
 */
public interface TopologySubscriber {
    /**
     * Method invoked when a ManagedObject has been created.
     *
     * @param moStance The identification of the created ManagedObject.
     * @param coordinator The transaction coordinator. May be null which indicates that
     *            		  the framework does not handle the transaction but instead the
     *            		  caller of this method. Or simply there is no transaction (at restart).
     */
    public void reportMoCreated(final String moStance, final Coordinator coordinator);

    /**
     * Counterpart of reportMoCreated for a deleted ManagedObject. The coordinator may be null when
     * the caller handles the transaction itself, or when there is no transaction, as at restart.
     */
    public void reportMoDeleted(final String moStance, final Coordinator coordinator);

    /**
     * The system will invoke this method under certain circumstances. Possibly
     * if a subscription cannot be restored at restart of nead or at a restart
     * of MAOFW. This may happen if the class structure is modified between
     * restarts.
     * 
     * @param coordinator
     *            The transaction coordinator. May be null which indicates that
     *            the framework does not handle the transaction but instead the
     *            caller of this method. Or simply there is no transaction (at
     *            restart).
     * @throws MoAccessException
     *             In case of problems occurring in the "attribute repository".
     */
    public void reportSubscriptionProblem(final Coordinator coordinator) throws MoAccessException;
}
