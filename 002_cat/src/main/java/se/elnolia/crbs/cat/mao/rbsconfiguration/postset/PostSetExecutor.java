package se.elnolia.crbs.cat.mao.rbsconfiguration.postset;

import se.elnolia.cello.transaction.Coordinator;

/**
 * Interface defining methods for all post set executors that are registered and handled by {@link PostSetHandlerImpl}.
 * 
 */
public interface PostSetExecutor {
    /**
     * Returns the name of the executor which is the name of the class.
     * 
     * @return The executor name
     */
    public String getExecutorName();

    /**
     * Returns true if the executor is based on the configuration level.
     * 
     * @return The value of this property for this class.
     */
    public boolean isBasedOnConfigLevel();

    /**
     * Returns the configuration level this executor handles.
     * 
     * @return The configuration level
     */
    public Integer getConfigurationLevel();

    /**
     * Execute this Executor instance.
     * 
     * @param coordinator
     *            Transaction coordinator
     */
    public void execute(Coordinator coordinator);
}
