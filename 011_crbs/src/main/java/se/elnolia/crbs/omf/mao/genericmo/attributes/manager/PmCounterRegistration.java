package se.elnolia.crbs.omf.mao.genericmo.attributes.manager;

/**
 * Registers per-caller PM counters by MO class. Counters already registered for a class are
 * skipped.
 */
public interface PmCounterRegistration {
	/**
	 * Registers a caller specific list of Pm counters for provided moclass.
	 * The order of the registration has to be independent from the order in
	 * which the Pm counter values will be asked. Distinct sets of PM counters
	 * have to be aligned with distinct Pm counter date times of the application
	 * but may be skipped in case they are not needed.
	 *
	 * Counters are assigned in the order they are registered.
	 * 
	 * Counters that have been registered already
	 * for a specific MO class won't be registered again.
	 * 
	 * @param pmCounters
	 *            Array with the new distinct Pm counters of this caller.
	 * @return true if successful, false otherwise.
	 */
	public boolean registerCounters(PmMoClassCounterType[] pmCounters);

}
