package se.elnolia.crbs.omf.aue.step1.common;

/**
 * The helper interface for <code>AbstractRbsDataCollectorMopplet</code>.
 */
public interface AbstractRbsDataCollectorMoppletHelper {

    /**
     * Called as part of <code>AbstractRbsDataCollectorMopplet</code>'s <code>init</code> method and with a reference back to the instance.
     * All initialisation logic in implementations of this interface operates on the reference to supplied instance.
     * 
     * @param rbsDataCollectorMopplet
     *            A reference to the <code>AbstractRbsDataCollectorMopplet</code> instance being initialised.
     */
    public void init(final AbstractRbsDataCollectorMopplet rbsDataCollectorMopplet);

    /**
     * Called as part of <code>AbstractRbsDataCollectorMopplet</code>'s <code>start</code> method.
     */
    public void start();
}
