package se.elnolia.crbs.cat.pmcommon;

import se.elnolia.crbs.omf.mao.genericmo.attributes.manager.PmCounter;

/**
 * A counter registration item which is used for counter registration.<br>
 * This class is used only internally, you should not use this class directly
 * 
 */
public class PmCounterRegistrationItem {
	/** Class name to register */
	public final String moClassName;
	/** Counters to register */
	public final PmCounter[] pmCounters;

	/**
	 * Object Constructor
	 * 
	 * @param moClassName
	 *            class name to register
	 * @param pmCounters
	 *            counters to register
	 */
	public PmCounterRegistrationItem(String moClassName, PmCounter[] pmCounters) {
		// The array reference is kept, not copied, so later changes by the caller show through
		// this item.
		this.moClassName = moClassName;
		this.pmCounters = pmCounters;
	}
}
