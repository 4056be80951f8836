package se.elnolia.crbs.omf.mao.indications.avc;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

/**
 * This interface is implemented by MO-Objects used by the systems alarm
 * subscription handling.
 */
public interface AvcSubscriber {
    /**
     * Method invoked when an AVC-RANet subscription has been set up.
     * 
     * @param moStance
     *            The identification of the ManagedObject to which a
     *            subscription has been established.
     * @param avcPath
     *            The name of the attribute for which a subscription has been
     *            established.
     * @param currentValue
     *            The current value of the monitored attribute.
     * @param coordinator
     *            The transaction coordinator. May be null which indicates that
     *            the framework does not handle the transaction but instead the
     *            caller of this method. Or simply there is no transaction (at
     *            restart).
     * @throws MoAccessException
     *             In case of problems occurring in the "attribute repository".
     */
    public void reportAvc(final String moStance, final String avcPath, final Object currentValue, final Coordinator coordinator)
        throws MoAccessException;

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
