/*
 * Wraps an int state code that state machines compare by value.
 */
package se.elnolia.crbs.cat.pmcommon;

public abstract class PmBaseState {

    private final int m_state;

    protected PmBaseState(int state) {
	m_state = state;
    }

    public String toString() {
	// Hexadecimal with no prefix; a state of 26 prints as "1a".
	return Integer.toHexString(m_state);
    }

    public int toInt() {
	return m_state;
    }
    
}
