package se.elnolia.crbs.omf.aue.common;

import java.util.List;

/**
 * Callback for performing the collected conversion actions of one MO.
 */
public interface ConversionActionListener {
	
	/**
	 * Called as soon as all conversion actions for an MO have been collected, giving the
	 * listener an opportunity to perform them.
	 * 
	 * @param ldn
	 * 		 The LDN of the MO
	 * @param actions
	 * 		 The list containing the actions
	 * @throws CrbsAueException
	 *         If the conversion fails
	 */
	public void moConversionActionsCollected(final String ldn, final List actions) throws CrbsAueException;

}
