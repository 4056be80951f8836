package se.elnolia.crbs.cat.mao.rbsconfiguration.state;

import se.elnolia.crbs.cat.common.StringHelper;

/**
 * Holder for the {@link StateExecutor} implementations, contains information if the state executor should continue with
 * the next step or not.
 */
public class StateHolder {

    /**
     * Both fields are final, so a StateHolder cannot change once built; executors make a new one
     * for each outcome.
     */
    private final boolean continueWithNextStep;
    /**
     * Only meaningful when continueWithNextStep is true, as the getter documents.
     */
    private final int nextState;

    /**
     * 
     * @param inContinueWithNextStep boolean - true if the state handler should continue with the next step.
     * @param inNextState the next state in the integration flow
     */
    public StateHolder(final boolean inContinueWithNextStep, final int inNextState) {
        this.continueWithNextStep = inContinueWithNextStep;
        this.nextState = inNextState;
    }

    /**
     * Contains information, if the state handler should continue with the next step in the configuration flow. If
     * integration has been interrupted etc.
     * 
     * @return boolean - true if the state handler should continue.
     */
    public boolean doContinueWithNextStep() {
        return continueWithNextStep;
    }

    /**
     * Contains information regarding what the next step would be in the integration flow. This is only valid when
     * continueWithNextStep returns true.
     * 
     * @return the next state
     */
    public int getNextState() {
        return nextState;
    }

    @Override
    public String toString() {
        // Example: new StateHolder(true, 30) prints Continue: "true", Next state: followed by 30
        // passed through StringHelper.doubleQuote.
        return new StringBuffer("Continue: \"").append(continueWithNextStep).append("\", Next state: ").append(
                StringHelper.doubleQuote(Integer.toString(nextState))).toString();

    }
}
