package se.elnolia.crbs.cat.mao.interfaces;

/**
 * Starts the autointegration state machine and receives notification when the mopplet has finished
 */
public interface AutoIntegrationStartStateMachine {
    /**
     * Begins autointegration; notifyMoppletFinished is the callback when the mopplet ends.
     */
    public void startStateMachine();

    public void notifyMoppletFinished();
}
