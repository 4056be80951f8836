package se.elnolia.crbs.cat.mao.rbsconfiguration.state;

/**
 * Interface for all State Executors that describe what should be done in each state of the integration process.
 */
public interface StateExecutor {

    /**
     * Returns the class name of the implementing state executor.
     * 
     * @return String with the executors class name.
     */
    public String getExecutorName();

    /**
     * Executes the current state.
     */
    public void execute();

    /**
     * Notifies the state executor that the node will now be restarted.
     * 
     * @return boolean - true if a node restart can be performed, false if the state executor wants to abort the restart
     */
    public boolean prepareNodeRestart();

    /**
     * Returns the state holder containing all information about how the next step should be configured. If this function
     * is called prematurely a null value may be returned.
     * 
     * @return the state holder
     */
    public StateHolder getStateHolder();

}
