package se.elnolia.crbs.omf.mao.genericmo.attributes.manager;

/**
 * The PmMoClassCounterType is a representation of a moclass with its
 * counters.
 *
 */

public class PmMoClassCounterType {
	private final String moClassName;
	private final PmCounter[] pmCounters;
	
	/**
	 * Constructor for object of type PmMoClassCounterType.
	 * Used to define moclass specific pm counters.
	 * @param moClassName the moclass name the pm counters belong to.
	 * @param pmCounters the pm counters of a moclass
	 */
	public PmMoClassCounterType(String moClassName, PmCounter[] pmCounters){
		// Nulls become an empty name and an empty array, so the getters never return null.
		if (moClassName == null) {
			this.moClassName = "";
		} else {
			this.moClassName = moClassName;
		}
		if (pmCounters == null) {
			this.pmCounters = new PmCounter[0];
		} else {
			// The caller's array is stored without copying, so later changes to it show through
			// getPmCounters.
			this.pmCounters = pmCounters;
		}
	}
	
	public String getMoClassName() {
		return moClassName;
	}

	public PmCounter[] getPmCounters() {
		return pmCounters;
	}

    
}
