package se.elnolia.crbs.omf.aue.step2.common;

import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;

/**
 * This interface must be implemented by all logic that is registered by the AUE
 * RBS Converter as a conversion step. This will receive callbacks with the
 * Converter information.
 */
public interface RbsDataConverter {

	/**
	 * This is the main upgrade method that will be invoked while doing data
	 * model upgrade data conversion.
	 * 
	 * @param context
	 *            Context with environment objects that Converter may need.
	 * @param sequenceNumber
	 *            Sequence number to be converted by the Converter.
	 * @throws CrbsAueException
	 *             if the conversion fails
	 */
	void upgrade(ConverterContext context, Integer sequenceNumber)
			throws CrbsAueException;

}
