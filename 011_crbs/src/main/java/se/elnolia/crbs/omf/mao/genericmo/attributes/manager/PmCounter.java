package se.elnolia.crbs.omf.mao.genericmo.attributes.manager;

/**
 * A PM counter name together with how many times it is registered, its multiplicity.
 */
public class PmCounter {

	private final String counterName;
	private final int multiplicity;

	/**
	 * Constructs an object of PM counter.
	 * 
	 * @param counterName
	 *            the PM counter name.
	 * @param multiplicity
	 *            the multiplicity of this PM Counter.
	 */
	public PmCounter(String counterName, int multiplicity) {

		// A null name is stored as an empty string, so getCounterName never returns null.
		if (counterName == null) {
			this.counterName = "";
		} else {
			this.counterName = counterName;
		}
		this.multiplicity = multiplicity;
	}

	public String getCounterName() {
		return counterName;
	}

	public int getMultiplicity() {
		return multiplicity;
	}
}
