/*
 * Fills the configuredOutputPower column of the table named by the Mo argument with each row's
 * confOutputPower times 1000, so 20 becomes 20000. A TableDataException while reading is only
 * logged, while a failed write aborts with CrbsAueException.
 */
package se.elnolia.crbs.cat.omf.aue.step1.actions;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.step1.actions.AbstractConversionAction;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;

public class CopyConfOutputPowerToConfiguredOutputPowerAction
	extends AbstractConversionAction {

	private static final Class  THIS_CLASS  = CopyConfOutputPowerToConfiguredOutputPowerAction.class;
	private static final AbstractLogger  logger =  LoggingService.getLogger(THIS_CLASS.getName());
	private static final String CONF_OUTPUT_POWER = "confOutputPower";
	private static final String CONFIGURED_OUTPUT_POWER = "configuredOutputPower";

	/**
	 * This class iterates over every value in one column and takes the value from one column to put it in another.
	 * This is done in the following manner:
	 * Every value is multiplied by 1000 and is then put in another column.
	 * <p>
	 */

	/* (non-Javadoc)
	 * @see se.elnolia.crbs.omf.aue.step1.actions.AbstractConversionAction#convert(se.elnolia.cello.aueframework.common.AueContext)
	 */
	@Override
	public void convert(final AueContext context) throws CrbsAueException {
		logger.traceEnter(THIS_CLASS, "convert()");

		final String froTypeName = getAndCheckParamMapString("Mo", paramMap,
				"The FRO type is not specified in " + AueUtil.doubleQuote(getClass().getName()));
		final TableHandler tableHandler = (TableHandler) context.getAttribute("CURRENT_TABLE_HANDLER");

		try {
			final TableData tableData = tableHandler.getTableData(froTypeName);

			// Every value must be an Integer because the loop casts it; each result is written
			// back to the same row index.
			final Object[] oldValues = tableData.getAttributeValues(CONF_OUTPUT_POWER);

			try {
				for (int i = 0; i < oldValues.length; i++) {
					tableData.setAttributeValue(i, CONFIGURED_OUTPUT_POWER, new Integer(((Integer) oldValues[i])
							.intValue() * 1000));
				}
			} catch (final TableDataException e) {
				// A failed write stops at that row, and rows already written keep their new
				// values.
				throw new CrbsAueException("It is not possible to set : " + froTypeName, e);
			}
		} catch (final TableDataException noTableData) {
			// Nothing is converted in this case; only a debug trace is left and the action returns
			// normally.
			logger.traceDebug(THIS_CLASS, "There is no table data for " + froTypeName);
		}
	}
}
