package se.elnolia.crbs.omf.aue.step1.common;

import se.elnolia.cello.aueframework.collector.CollectorContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;

/**
 * The interface for a data collector.
 * <p>
 * The purpose of collectors is to extract data from a specific data source to be converted later on.
 * </p>
 *
 */
public interface RbsDataCollector {

	/**
	 * This method is responsible to collect values or sequences of data from a data source.
	 *
	 * @param context
	 *            is the java bean holding the methods to access to the data.
	 * @param rbsSequenceNumber
	 *            is the wanted RBS sequence number.
	 * @throws CrbsAueException
	 *             - if something goes wrong in the data collecting process.
	 */
	public void collect(final CollectorContext context, final Integer rbsSequenceNumber) throws CrbsAueException;
}
