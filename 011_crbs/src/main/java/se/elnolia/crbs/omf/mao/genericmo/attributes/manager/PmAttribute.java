package se.elnolia.crbs.omf.mao.genericmo.attributes.manager;

import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.ResourceUnavailableException;

/**
 * Gives raw PM counter values for an MO instance.
 */
public interface PmAttribute {
	/**
	 * Gives the Pm counter values with the given Pm counter names asked for the MO class of the MO instance
	 * on which this interface is being implemented. Pm counter names which are not a part of this MO class
	 * or which have been registered by somebody other than the caller of this function are being ignored
	 * by this function.
	 * 
	 * If pmCounters equals NULL or has zero elements, all the Pm counters which are registered for this
	 * MO class by the caller of this function are included in the result.
	 * This Pm counters include only the Pm counters which have been registered including their position.
	 *
	 * 
	 * @param pmCounters
	 *            The Pm counter names for which PM counter values are asked.
	 * @return The instrumentation values of the Pm counters asked for an MO
	 *         instance.
	 * @throws se.elnolia.crbs.omf.mao.commonmo.ResourceUnavailableException
	 *             If one or more resources referenced in the parameters are not
	 *             available.
	 * @throws se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException
	 *             If the PM counters could not be collected for another
	 *             internal reason.
	 */
	public int[][] getCounterValues(String moClassName, String[] pmCounters) throws ResourceUnavailableException, ProcessingFailureException;

}
