package se.elnolia.crbs.omf.mao.genericmo.attributes.manager;

import se.elnolia.cello.moframework.Struct;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.ResourceUnavailableException;

/**
 * Like PmAttribute, but returns counters as structs; a counter with multiplicity above one returns
 * an array of that size.
 */
public interface PmFlexAttribute {
	/**
	 * Gives the Pm counter values with the given Pm counter names asked for the MO class of the MO instance
	 * on which this interface is being implemented as  list of Strings. Pm counter names which are not a part of this MO class
	 * or which have been registered by somebody other than the caller of this function are being ignored
	 * by this function. Pm counters that are registered several times i.e. multiplicity>1, 
	 * are returned as a struct with an counter name array of size multiplicity.
	 * 
	 * If pmCounters equals NULL or has zero elements, all the Pm counters which are registered for this
	 * MO class by the caller of this function are included in the result.
	 * This Pm counters include only the Pm counters which have been registered including their position.
	 *
	 * 
	 * @param pmCounters
	 *            The Pm counter names for which PM counter values are asked.
	 * @throws se.elnolia.crbs.omf.mao.commonmo.ResourceUnavailableException
	 *             If one or more resources referenced in the parameters are not
	 *             available.
	 * @throws se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException
	 *             If the PM counters could not be collected for another
	 *             internal reason.
	 * @return an array of struct objects where each struct contains fields
	 * with counter values. The order of counters remain the same.
	 */
	public Struct[] getFlexCounterValues(String moClassName, String[] pmCounters) throws ResourceUnavailableException, ProcessingFailureException;
}
