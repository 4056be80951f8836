package se.elnolia.crbs.cat.mao.rbsconfiguration.postset;

/**
 * Interface defining methods for postset handling in the RBS configuration process.
 */
public interface PostSetHandler {

    /**
     * Register and execute executor of specific configuration level.
     * 
     * @param configLevel
     *            Configuration level of executor to be registered and added.
     */
    public void registerExecutorBasedOnConfigLevel(Integer configLevel);

    /**
     * Register and execute executor based on unique class.
     * 
     * @param executor
     *            Instance of executor class
     */
    public void registerExecutor(PostSetExecutor executor);

    /**
     * Handles things related to the SECURITY_ACTIVATING, i.e <li>set security activation complete <li>create RBS
     * security MO instance <li>disable observer for access control policy
     */
    public void finalizeSecurityActivation();

    /**
     * Stops the handler's executing thread, waiting for it to end.
     */
    public void stop() throws InterruptedException;
}
