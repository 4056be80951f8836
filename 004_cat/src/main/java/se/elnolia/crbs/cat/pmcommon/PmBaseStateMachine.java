/*
 * Base state machine that tracks a current state and a fixed terminated state. All tests compare
 * toInt() values, never object identity. Checks come in two strengths: checkState only logs on
 * mismatch, while the validate and updateState methods call terminate() on mismatch. Subclasses
 * hook in through onValidateState and onUpdateState; a false result from a hook makes the method
 * return false but does not terminate.
 */
package se.elnolia.crbs.cat.pmcommon;

public abstract class PmBaseStateMachine extends PmBase {

    private PmBaseState m_terminatedState;
    private PmBaseState m_currentState;

    protected PmBaseStateMachine(PmBaseState initialState,
				 PmBaseState terminatedState) {
	super();
	m_terminatedState = terminatedState;
	m_currentState = initialState;
    }

    protected PmBaseState getCurrentState() {
	return m_currentState;
    }

    /**
     * True once terminate() ran or any state with the same int code was set.
     */
    public boolean isTerminated() {
	return (m_terminatedState.toInt() == m_currentState.toInt());
    }

    public boolean isAtState(PmBaseState expectedState) {
	return (expectedState.toInt() == m_currentState.toInt());
    }

    /**
     * Inclusive at both ends: with from 0x10 and to 0x30, a current state of 0x30 gives true and
     * 0x31 gives false.
     */
    public boolean isBetweenStates(PmBaseState fromState, PmBaseState toState) {
	enter("isBetweenStates");
	return (fromState.toInt() <= m_currentState.toInt() &&
		m_currentState.toInt() <= toState.toInt());
    }

    /**
     * Soft check: a mismatch is logged at general level and the machine keeps running.
     */
    public boolean checkState(PmBaseState expectedState) {
	enter("checkState");
	if (m_currentState.toInt() != expectedState.toInt()) {
	    general("CHECK_STATE_FAILED - " + THIS_CLASS.getName() +
		    ". Expected: " + expectedState.toString() +
		    " actual: " + m_currentState.toString());
	    return false;
	}
	return true;
    }

    /**
     * A state mismatch terminates the machine. A failing onValidateState only returns false and
     * leaves the state unchanged.
     */
    public boolean validateState(PmBaseState expectedState) {
	enter("validateState");
	if (m_currentState.toInt() != expectedState.toInt()) {
	    error("VALIDATE_STATE_FAILED - " + THIS_CLASS.getName() +
		  ". Expected: " + expectedState.toString() +
		  " actual: " + m_currentState.toString());
	    terminate();
	    return false;
	}
	if (!onValidateState(m_currentState)) {
	    error("VALIDATE_STATE_FAILED - " + THIS_CLASS.getName() + 
		  ". onValidateState failed  " +
		  ". Expected: " + expectedState.toString() +
		  " actual: " + m_currentState.toString());
	    return false;
	}
	return true;
    }

    /**
     * Passes if the current state equals any entry. An empty array matches nothing, so the machine
     * terminates.
     */
    public boolean validateStates(PmBaseState[] expectedStates) {
	enter("validateStates");

	int currentAsInt = m_currentState.toInt();
	boolean found = false;

	for (int iter = 0 ; iter < expectedStates.length ; ++iter) {
	    int asInt = expectedStates[iter].toInt();
	    if (currentAsInt == asInt) {
		found = true;
		break;
	    }
	}

	if (!found) {
	    // Builds the expected list for the log only, for example "10, 20".
	    StringBuffer sb = new StringBuffer();
	    for (int iter = 0 ; iter < expectedStates.length ; ++iter) {
		if (iter > 0)
		    sb.append(", ");
		sb.append(expectedStates[iter].toString());
	    }

	    error("VALIDATE_STATE_FAILED - " + THIS_CLASS.getName() +
		  ". Expected any of: " + sb.toString() +
		  " actual: " + m_currentState.toString());
	    terminate();
	    return false;
	}

	if (!onValidateState(m_currentState)) {
	    error("VALIDATE_STATE_FAILED - " + THIS_CLASS.getName() + 
		  ". onValidateState failed  " +
		  ". Expected: " + expectedStates.toString() +
		  " actual: " + m_currentState.toString());
	    return false;
	}

	return true;
    }

    /**
     * Inclusive range, the same bounds as isBetweenStates, but a miss terminates the machine.
     */
    public boolean validateStateRange(PmBaseState fromState,
				      PmBaseState toState) {
	enter("validateStateRange");

	if (m_currentState.toInt() < fromState.toInt() ||
	    m_currentState.toInt() > toState.toInt()) {
	    error("VALIDATE_STATE_FAILED - " + THIS_CLASS.getName() +
		  ". Expected between: " + fromState.toString() +
		  ".." + toState.toString() + 
		  " actual: " + m_currentState.toString());
	    terminate();
	    return false;
	}

	if (!onValidateState(m_currentState)) {
	    error("VALIDATE_STATE_FAILED - " + THIS_CLASS.getName() + 
		  ". onValidateState failed  " +
		  ". Expected between: " + fromState.toString() +
		  ".." + toState.toString() + 
		  " actual: " + m_currentState.toString());
	    return false;
	}

	return true;
    }

    /**
     * fromState guards the transition: it must equal the current state, otherwise the machine
     * terminates and stays out of toState.
     */
    public boolean updateState(PmBaseState fromState, PmBaseState toState) {
	enter("updateState");

	if (fromState.toInt() != m_currentState.toInt()) {
	    error("UPDATE_STATE_FAILED - " + THIS_CLASS.getName() + 
		  ". Given from state is not the actual current state" +
		  ", given: " + fromState.toString() +
		  " actual: " + m_currentState.toString());
	    terminate();
	    return false;
	}

	general("UPDATE_STATE - " + THIS_CLASS.getName() +
		".From: " + fromState.toString() +
		" to: " + toState.toString());

	// Stored before the hook runs, so onUpdateState sees the new state. It stays in place even
	// when the hook returns false.
	m_currentState = toState;

	if (!onUpdateState(fromState, toState)) {
	    error("UPDATE_STATE_FAILED - " + THIS_CLASS.getName() + 
		  ". onUpdateState failed" + ", given: " + fromState.toString() +
		  " actual: " + m_currentState.toString());
	    return false;
	}
	    
	return true;
    }

    /**
     * Like updateState without the fromState check, so it can move out of any state, including the
     * terminated one.
     */
    public boolean forceState(PmBaseState toState) {
	PmBaseState fromState = m_currentState;

	general("FORCE_STATE - " + THIS_CLASS.getName() +
		".From: " + fromState.toString() +
		" to: " + toState.toString());

	m_currentState = toState;

	if (!onUpdateState(fromState, toState)) {
	    error("FORCE_UPDATE_STATE_FAILED - " + THIS_CLASS.getName() + 
		  ". onUpdateState failed" + ", given: " + fromState.toString() +
		  " actual: " + m_currentState.toString());
	    return false;
	}
	    
	return true;
    }

    /**
     * Default accepts every state; subclasses override to add checks.
     */
    protected boolean onValidateState(PmBaseState currentState) {
	return true;
    }

    protected boolean onUpdateState(PmBaseState fromState, 
				    PmBaseState toState) {
	return true;
    }

    public void terminate() {
	enter("terminate");
	error("TERMINATED");
	// Once here, isTerminated stays true until updateState or forceState sets another state.
	m_currentState = m_terminatedState;
    }

    public String toString() {
	return ("CURRENT_STATE - " + THIS_CLASS.getName() +
		". " + m_currentState.toString());
    }
}
