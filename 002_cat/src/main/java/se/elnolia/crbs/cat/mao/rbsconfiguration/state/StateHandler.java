package se.elnolia.crbs.cat.mao.rbsconfiguration.state;

import se.elnolia.cello.transaction.Coordinator;

/**
 * Interface to the state handler. It is responsible for calling the state executors in a correct order.
 */
public interface StateHandler {

    /**
     * Starts (or continues) the integration.
     * 
     */
    public void start();


    /**
     * Stops the current integration.
     * 
     */
    public void stop();

    /**
     * Restarts the state machine from the updated configuration state saved via the initial CV process.
     * 
     * @param overrideState
     *            value to override persistent state information with
     */
    public void reset(final int overrideState);

    /**
     * Returns the next state to be executed if reset() has been run before calling this method.
     * 
     * @return the next state
     */
    public int getNextStateExecutorIfReset();

    /**
     * Returns the RBS Configurations current state information.
     * 
     * @return the state information
     */
    public int getConfigurationState();
    
    /**
     * Implements the logic to see if it is okay to start the integration process In other words, this check must be successful before
     * the initial CV can be created and thereby before integration has really been started.
     * 
     * @param theCoordinator
     *            the coordinator
     * @return boolean
     */
    public boolean checkAndSetIntegrationCanBeStarted(final Coordinator theCoordinator);

    /**
     * Performs all the needed steps for rolling back the integration in a controlled fashion.
     */
    public void rollbackIntegration();

    /**
     * Waits until it is time for the ipSec check thread to start.
     * 
     * @return true if the integration hasn't already been cancelled, false if so.
     */
    public boolean checkOkToStartIpSecThread();
    
    /**
     * Functionality for when initial software installation is finished. Will ensure that initial
     * software installation and configuration step can be changed and is not waiting for a worker
     * thread.
     */
    public void continueWithInitialSoftwareInstallation();
    
    /**
     * May be called from anywhere during execution to wait for the user to explicitly start the next step.
     */
    public void waitForStartAutoIntegrationAction();

    /**
     * Used to set a state indicating if waitForStartAutoIntegrationAction is allowed to wait.
     * @param shouldWait - true if waitForStartAutoIntegrationAction() is allowed to wait
     */
    public void setIntegrationShouldWait(final boolean shouldWait);

    /**
     * Returns whether the integration is paused.
     * @return true if the integration is paused, else false
     */
    public boolean isIntegrationPaused();
    
    /**
     * Sets the flag that getWaitForIntegrate returns.
     */
    public void setWaitForIntegrate(final boolean waitForIntegrate);

    /**
     * Returns the value last given to setWaitForIntegrate.
     */
    public boolean getWaitForIntegrate();
}
