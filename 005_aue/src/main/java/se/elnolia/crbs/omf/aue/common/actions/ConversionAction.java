package se.elnolia.crbs.omf.aue.common.actions;

import java.util.Map;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;

/**
 * Interface to be implemented by an action performed during conversion to handle 
 * MO attribute.
 * 
 */

public interface ConversionAction {

	/**
	 * Initializes the action.
	 */

	void setMoActionArgs(Map inOptions);

	/**
	 * Perform necessary operations during the conversion.
	 * 
	 * @param inAueContext
	 *          the context of aue framework
	 */
	void convert(AueContext inAueContext) throws CrbsAueException, NoSuchTableException,
			TableAlreadyExistsException;

}
